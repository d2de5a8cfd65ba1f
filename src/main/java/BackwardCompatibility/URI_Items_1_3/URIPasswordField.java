/*
 * Reads the settings of a legacy password field from an XML component node, or copies them by
 * reflection from an item of another class. Only the path Actions, then OnMousePressed, then OnOK
 * is kept, as a trimmed expression returned by bcGetOnOkURIExpression. The JPasswordField is built
 * only so that its default border can be taken.
 */
package BackwardCompatibility.URI_Items_1_3;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JPasswordField;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class URIPasswordField extends URI_TextItem
{
	/**
	 * Used only in the constructor, to read its default border.
	 */
	private JPasswordField passwordField;

	// Password field actions
	private String sMousePressedOnOKURIExpr = null;

	// XML NODES : ACTIONS
	private static final String ATTRIBUTE_ACTIONS					  = "Actions";
	private static final String ATTRIBUTE_ACTIONS_ONMOUSEPRESSED 	  = "OnMousePressed";
	private static final String ATTRIBUTE_ACTIONS_ONOK 				  = "OnOK";
	private static final String ATTRIBUTE_ACTIONS_ONCANCEL 			  = "OnCancel";



	/**
	 * CONSTRUCTOR
	 */
	public URIPasswordField(String id)
	{
		super(id);

		passwordField = new JPasswordField();

		border = passwordField.getBorder();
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
		// The superclass applies its own part of the node first; this loop looks only for Actions.
		super.bcApplyXML(componentXMLNode);

		NodeList listOfAttributes = componentXMLNode.getChildNodes();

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
	 * AND STORE THEM INSIDE PASSWORD (URI_ITEM) OBJECTS
	 */

	private void setActionsInfo(Node actionsNode)
	{
		// First level sub-nodes : "OnMousePressed"
		NodeList actionNodes = actionsNode.getChildNodes();

		// Every OnMousePressed child is walked, and an OnOK node inside a later one overwrites the
		// value from an earlier one.
		for (int j = 0; j < actionNodes.getLength(); j++)
		{
			Node actionValueNode = actionNodes.item(j);

			// actionNode == "OnMousePressed"
			if(ATTRIBUTE_ACTIONS_ONMOUSEPRESSED.equals(actionValueNode.getNodeName()))
			{
				// Second level sub-nodes : "OnOK", "OnCancel"
				NodeList actionOnMousePressedNodes = actionValueNode.getChildNodes();

				for (int l = 0; l < actionOnMousePressedNodes.getLength(); l++)
				{
					Node onMousePressedNode = actionOnMousePressedNodes.item(l);
					
					// onMousePressedNode == "OnOK"
					if(ATTRIBUTE_ACTIONS_ONOK.equals(onMousePressedNode.getNodeName()))
					{
						// Set the URI_Expression of the node
						sMousePressedOnOKURIExpr = onMousePressedNode.getTextContent().trim();
					}

					// onMousePressedNode == "OnCancel" : not handled
					else if(ATTRIBUTE_ACTIONS_ONCANCEL.equals(onMousePressedNode.getNodeName()))
					{
					}
				}
			}
		}
	}



	/**
	 * GETTERS OF PASSWORD (URI_ITEM) CLASS MEMBERS
	 */

	public String bcGetOnOkURIExpression()
	{
		return sMousePressedOnOKURIExpr;
	}

	/**
	 * CONVERTS AN OLD_URI_ITEM IN A CURRENT_URI_ITEM
	 *
	 * @param Object: old_uri_item, class Class: oldURI_Items_class, Exceptions
	 */
	@Override
	public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		// After the shared properties, the single OnOK expression is read through the public
		// getter of the same name. A missing getter throws NoSuchMethodException and a non-String
		// result throws ClassCastException.
		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);

		// Read  "OnMousePressed" + "OnOK" expression
		Method bcGetOnOkURIExpr_method = oldURI_Items_class.getMethod("bcGetOnOkURIExpression");
		String oldURI_onOkURIXMLExpr = (String)bcGetOnOkURIExpr_method.invoke(old_uri_item);
		sMousePressedOnOKURIExpr = oldURI_onOkURIXMLExpr;
	}
}
