/*
 * Keeps the confirm-action expression of a text field so it can be carried between item versions.
 * bcApplyXMLToComponent passes the node to the inherited bcApplyXML, then follows Actions to
 * OnMousePressed to OnOK and stores the trimmed text of the OnOK element. convertOldVersion copies
 * the general properties and then reads the same value by reflection from an older item through
 * bcGetOnOkURIExpression, which this class also exposes.
 */
package BackwardCompatibility.URI_Items_1_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JTextField;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the URI TextField components. 
 */
public class URITextField extends URI_TextItem {
	
	/**
	 * Created only in the constructor to supply the default font and border; nothing else in this
	 * class reads it.
	 */
	private JTextField textField;
	
	// URI_Action properties
	private String sMousePressedOnOKURIExpr = null;//OnOK
	
	// Constants
	private static final String ATTRIBUTE_ACTIONS = "Actions";
	/**
	 * Used only as the middle step of the path Actions, then OnMousePressed, then OnOK; its own
	 * text is never stored.
	 */
	private static final String ATTRIBUTE_ACTIONS_ONMOUSEPRESSED = "OnMousePressed";
	private static final String ATTRIBUTE_ACTIONS_ONOK = "OnOK";
	
	/**
	 * Constructor.
	 * 
	 * @param id The item unique ID
	 */
	public URITextField(String id) {
		super(id);
		
		// Get original default item values
		textField = new JTextField();
		font = textField.getFont();
		// Only font and border are seeded here; the inherited text is not touched by this
		// constructor.
		border = textField.getBorder();
		
	}
	
	/* * * * * * * * * * * * * * * 
	 * Backward Compatibility    *
	 * * * * * * * * * * * * * * */
	
	/** 
	 * Reads XML properties and applies them to the corresponding view component. 
	 * 
	 * @param componentXMLNode The XML node which contains the information.
	 */
	@Override
	public void bcApplyXMLToComponent(Node componentXMLNode) {
	
		// Read URI_TextItem properties
		bcApplyXML(componentXMLNode);
		
		// Read source specific properties
		NodeList listOfAttributes = componentXMLNode.getChildNodes();
		// Only direct children are scanned; each Actions child is handled in turn, so a later one
		// overwrites values from an earlier one.
		for(int i = 0; i < listOfAttributes.getLength(); i++) {
			
			Node attribute = listOfAttributes.item(i);
			
			 if (ATTRIBUTE_ACTIONS.equals(attribute.getNodeName())) {
				 setActionsInfo(attribute);
			}
		}
	}
	
	/** 
	 * Reads actions property.
	 * 
	 * @param actionsNode The XML node which contains the information.
	 */
	private void setActionsInfo(Node actionsNode) {
		
		NodeList actionNodes = actionsNode.getChildNodes();
		
		for(int j = 0; j < actionNodes.getLength(); j++) {
			
			Node actionValueNode = actionNodes.item(j);
			
			if (ATTRIBUTE_ACTIONS_ONMOUSEPRESSED.equals(actionValueNode.getNodeName())) {
				
				NodeList actionOnMousePressedNodes = actionValueNode.getChildNodes();
				for(int l = 0; l < actionOnMousePressedNodes.getLength(); l++) {
					
					Node onMousePressedNode = actionOnMousePressedNodes.item(l);
					// An OnOK element directly under Actions is never reached, since only children
					// of OnMousePressed are checked here.
					if (ATTRIBUTE_ACTIONS_ONOK.equals(onMousePressedNode.getNodeName())) {
						// Overwritten on each match, so the last OnOK in document order is kept;
						// trim removes the surrounding indentation.
						sMousePressedOnOKURIExpr = onMousePressedNode.getTextContent().trim();
					}
				}
			}
		}
	}
	
	/** 
	 * Gets the onOkURIExpression property of TextField component.
	 * This is the accessor needed for backward compatibility management.
	 * 
	 * @return The onOkURIExpression property of TextField component.
	 */
	public String bcGetOnOkURIExpression() {
		// Returns null when no OnOK element was read and nothing was copied.
		return sMousePressedOnOKURIExpr;
	}
	
	/** 
	 * Converts the old version of the item to the new one.
	 * (synonimous to clone but the source and the destination classes are different but related).
	 * 
	 * @param old_uri_item A reference to the old item of the previous version of the class.
	 * @param oldURI_Items_class A reference to the generated old dependency java class.
	 * 
	 * @throws NoSuchMethodException 
	 * @throws SecurityException 
	 * @throws IllegalAccessException 
	 * @throws IllegalArgumentException 
	 * @throws InvocationTargetException 
	 */
	@Override
	public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) 
			throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		
		// Copy common URI_Item properties
		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);
		
		// Get specific property of the class : on OK ...
		Method bcGetOnOkURIExpr_method = oldURI_Items_class.getMethod("bcGetOnOkURIExpression");
		// getMethod finds only public methods; a missing accessor throws NoSuchMethodException
		// after the general properties are already copied, and a null result stays null.
		String oldURI_onOkURIXMLExpr = (String) bcGetOnOkURIExpr_method.invoke(old_uri_item);
		
		// Set the good values of this new class
		sMousePressedOnOKURIExpr = oldURI_onOkURIXMLExpr;
		
	}
	
}
