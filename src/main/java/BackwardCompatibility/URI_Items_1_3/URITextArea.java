/*
 * Keeps the trimmed text of a legacy text area's Text child node, or copies it by reflection from
 * an item of another class. The value is returned by bcGetTextURIExpression.
 */
package BackwardCompatibility.URI_Items_1_3;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class URITextArea extends URI_TextItem
{
	/**
	 * Stays null until a Text node is read or a conversion copies one.
	 */
	private String sTextAreaURIExpress = null;



	/**
	 * CONSTRUCTOR
	 *
	 * @param id
	 */

	public URITextArea(String id)
	{
		super(id);
	}

	@Override
	public String[] getCustomizableAttributes()
	{
		// Of these items, only the text area offers Border together with both colours.
		return new String[]{"Parent", "Visible", "Location", "Size", "Border", "BackgroundColor", "ForegroundColor"};
	}



	/**
	 * OVERRIDDEN METHODS OF (URI_ITEM) CLASS
	 */
	
	@Override
	public void bcApplyXMLToComponent(Node componentXMLNode)
	{
		super.bcApplyXML(componentXMLNode);

		NodeList listOfAttributes = componentXMLNode.getChildNodes();

		// The child name is matched against the literal "Text"; when it repeats, the last one read
		// wins.
		for(int i = 0; i < listOfAttributes.getLength(); i++)
		{
			// Getting the ith attribute
			Node attribute = listOfAttributes.item(i);

			// ith attribute == "Text"
	    	if("Text".equals(attribute.getNodeName()))
    		{
	    		sTextAreaURIExpress = attribute.getTextContent().trim();
    		}
		}
	}


	/**
	 * GETTERS OF TEXT_AREA (URI_ITEM) CLASS MEMBERS
	 */

	public String bcGetTextURIExpression()
	{
		return sTextAreaURIExpress;
	}


	/**
	 * CONVERTS AN OLD_URI_ITEM IN A CURRENT_URI_ITEM
	 *
	 * @param Object: old_uri_item, class Class: oldURI_Items_class, Exceptions
	 */
	@Override
	public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		// Only the text expression is copied after the shared properties. A missing public getter
		// throws NoSuchMethodException and a non-String result throws ClassCastException.
		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);

		// Read  "Text" expression
		Method bcGetTextURIExpr_method = oldURI_Items_class.getMethod("bcGetTextURIExpression");
		String oldURI_textURIXMLExpr = (String)bcGetTextURIExpr_method.invoke(old_uri_item);
		sTextAreaURIExpress = oldURI_textURIXMLExpr;
}
}
