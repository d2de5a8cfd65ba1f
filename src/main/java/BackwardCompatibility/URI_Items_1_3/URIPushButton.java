/*
 * Reads the settings of a legacy push button from an XML component node, or copies them by
 * reflection from an item of another class. The button keeps one trimmed expression taken from
 * Actions/OnMousePressed. Conversion also clears the border, so the converted button carries none.
 */
package BackwardCompatibility.URI_Items_1_3;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JButton;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class URIPushButton extends URI_TextItem
{
	/**
	 * Used only in the constructor, to read the default button border.
	 */
	private JButton button;

	private String sMousePressedURIExpr = null;

	// XML NODES : BUTTON ACTIONS
	private static final String ATTRIBUTE_ACTIONS					  = "Actions";
	private static final String ATTRIBUTE_ACTIONS_ONMOUSEPRESSED 	  = "OnMousePressed";




	/**
	 * CONSTRUCTOR
	 *
	 * @param uniqueID
	 */
	public URIPushButton(String uniqueID)
	{
		super(uniqueID);

		button = new JButton();

		// This border is kept when the item is read from XML, but convertOldVersion later replaces
		// it with null.
		border = button.getBorder();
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

		// The superclass applies its own part of the node first; only the Actions children are
		// examined here.
		for(int i = 0; i < listOfAttributes.getLength(); i++)
		{
			// Getting the ith attribute
			Node attribute = listOfAttributes.item(i);

	    	// ith attribute == "Actions"
	    	if(ATTRIBUTE_ACTIONS.equals(attribute.getNodeName()))
    		{
	    		setActionsInfo(attribute);
    		}
		}
	}



	/**
	 * PRIVATE METHODS, USED TO FETCH DATA FORM XML
	 * AND STORE THEM INSIDE BUTTON (URI_ITEM) OBJECTS
	 */

	private void setActionsInfo(Node actionsNode)
	{
		// First level sub-nodes : "OnMousePressed"
		NodeList actionNodes = actionsNode.getChildNodes();

		// Unlike the text and password fields, OnMousePressed holds the expression as its own
		// text; if several are present, the last one wins.
		for (int j = 0; j < actionNodes.getLength(); j++)
		{
			Node actionNode = actionNodes.item(j);

			// actionNode == "OnMousePressed"
			if(ATTRIBUTE_ACTIONS_ONMOUSEPRESSED.equals(actionNode.getNodeName()))
			{
				sMousePressedURIExpr = actionNode.getTextContent().trim();
			}
		}
	}



	/**
	 * GETTERS OF BUTTON (URI_ITEM) CLASS MEMBERS
	 */

	public String bcGetMousePressedURIExpression()
	{
		return sMousePressedURIExpr;
	}


	/**
	 * CONVERTS AN OLD_URI_ITEM IN A CURRENT_URI_ITEM
	 *
	 * @param Object: old_uri_item, class Class: oldURI_Items_class, Exceptions
	 */
	@Override
	public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		// The border is cleared after the shared copy, so any border set by the constructor or by
		// convertOldVersionGeneralProperties is dropped.
		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);

		// Remove current border (if any)
		border = null;

		// Read  "OnMousePressed" expression
		Method bcGetMousePressedURIExpr_method = oldURI_Items_class.getMethod("bcGetMousePressedURIExpression");
		// A null result is copied as is; a result of another type throws ClassCastException.
		String oldURI_mousePressedURIXMLExpr = (String)bcGetMousePressedURIExpr_method.invoke(old_uri_item);
		sMousePressedURIExpr = oldURI_mousePressedURIXMLExpr;
	}

}
