/*
 * Reads the value expression of a legacy radio button from the trimmed text of a Value child node,
 * or copies it by reflection from an item of another class. Conversion also sets the border to
 * null.
 */
package BackwardCompatibility.URI_Items_1_3;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class URIRadioButton extends URI_TextItem
{
	/**
	 * Stays null until a Value node is read or a conversion copies one.
	 */
	private String 	sValueURIExpr = null;

	// XML NODES : RADIO BUTTON ATTRIBUTES
	private static final String ATTRIBUTE_VALUE = "Value";




	/**
	 * CONSTRUCTOR
	 *
	 * @param id
	 */
	public URIRadioButton(String id)
	{
		// Unlike the other items, no Swing component is built here, so the constructor sets no
		// border.
		super(id);
	}

	@Override
	public String[] getCustomizableAttributes()
	{
		return new String[]{"Parent", "Visible", "Location", "Size", "BackgroundColor", "ForegroundColor"};
	}



	/**
	 * OVERRIDDEN METHODS OF (URI_ITEM) CLASS
	 */
	
	@Override
	public void bcApplyXMLToComponent(Node componentXMLNode)
	{
		super.bcApplyXML(componentXMLNode);

		NodeList listOfAttributes = componentXMLNode.getChildNodes();

		// The superclass applies its own part of the node first; if several Value children appear,
		// the last one is kept.
		for(int i = 0; i < listOfAttributes.getLength(); i++)
		{
			// Getting the ith attribute
			Node attribute = listOfAttributes.item(i);

	    	// ith attribute == "Value"
	    	if(ATTRIBUTE_VALUE.equals(attribute.getNodeName()))
    		{
	    		sValueURIExpr = attribute.getTextContent().trim();
    		}
		}
	}



	/**
	 * GETTERS OF RADIO_BUTTON (URI_ITEM) CLASS MEMBERS
	 */

	public String bcGetValueURIExpression()
	{
		return sValueURIExpr;
	}


	/**
	 * CONVERTS AN OLD_URI_ITEM IN A CURRENT_URI_ITEM
	 *
	 * @param Object: old_uri_item, class Class: oldURI_Items_class, Exceptions
	 */
	@Override
	public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		// The border is nulled after the shared copy, so a converted radio button never keeps one.
		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);

		// Remove current border (if any)
		border = null;

		// Read  "Value" expression
		Method bcGetValueURIExpr_method = oldURI_Items_class.getMethod("bcGetValueURIExpression");
		String oldURI_valueURIXMLExpr = (String)bcGetValueURIExpr_method.invoke(old_uri_item);
		sValueURIExpr = oldURI_valueURIXMLExpr;
	}
}
