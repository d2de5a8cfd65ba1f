/*
 * Reads the settings of a legacy text field from an XML component node, or copies them by
 * reflection from an item of another class. Only the OnOK expression nested under Actions and then
 * OnMousePressed is kept, trimmed. The JTextField is created only so that its default border can
 * be taken.
 */
package BackwardCompatibility.URI_Items_1_3;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JTextField;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class URITextField extends URI_TextItem
{
	/**
	 * Used only in the constructor, to read the default text field border.
	 */
	private JTextField textField;

	// Text field actions
	private String sMousePressedOnOKURIExpr = null;

	// XML NODES : ACTIONS
	private static final String ATTRIBUTE_ACTIONS					  = "Actions";
	private static final String ATTRIBUTE_ACTIONS_ONMOUSEPRESSED 	  = "OnMousePressed";
	private static final String ATTRIBUTE_ACTIONS_ONOK 				  = "OnOK";
	private static final String ATTRIBUTE_ACTIONS_ONCANCEL 			  = "OnCancel";



	/**
	 * CONSTRUCTOR
	 */
	public URITextField(String id)
	{
		super(id);

		textField = new JTextField();

		border = textField.getBorder();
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
	 * AND STORE THEM INSIDE TEXT_FIELD (URI_ITEM) OBJECTS
	 */

	private void setActionsInfo(Node actionsNode)
	{
		// First level sub-nodes : "OnMousePressed"
		NodeList actionNodes = actionsNode.getChildNodes();

		// All OnMousePressed children are scanned, so the last OnOK found across them is the one
		// kept.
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
	 * GETTERS OF TEXT_FIELD (URI_ITEM) CLASS MEMBERS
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
		// Unlike the push button, the border is left as the shared copy set it. The OnOK getter
		// must be public on the old class, and it must return a String or null.
		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);

		// Read  "OnMousePressed" + "OnOK" expression
		Method bcGetOnOkURIExpr_method = oldURI_Items_class.getMethod("bcGetOnOkURIExpression");
		String oldURI_onOkURIXMLExpr = (String)bcGetOnOkURIExpr_method.invoke(old_uri_item);
		sMousePressedOnOKURIExpr = oldURI_onOkURIXMLExpr;
	}
}
