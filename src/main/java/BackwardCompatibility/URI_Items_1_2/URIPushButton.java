/*
 * Keeps the press-action expression of a push button so it can be carried between item versions.
 * bcApplyXMLToComponent passes the node to the inherited bcApplyXML, then finds an Actions child
 * and stores the trimmed text of its OnMousePressed child. convertOldVersion copies the general
 * properties first and then reads the expression by reflection from an older item through
 * bcGetMousePressedURIExpression, the accessor this class also exposes for the next version.
 */
package BackwardCompatibility.URI_Items_1_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JButton;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the URI PushBUtton components. 
 */
public class URIPushButton extends URI_TextItem {
	
	/**
	 * Created only in the constructor to supply the default font and border; nothing else in this
	 * class reads it.
	 */
	private JButton button;
	/**
	 * Stays null until XML or an old item supplies a value; with several OnMousePressed elements,
	 * the last one read wins.
	 */
	private String sMousePressedURIExpr = null;//mouse pressed
	
	
	// Constants
	private static final String ATTRIBUTE_ACTIONS = "Actions";
	private static final String ATTRIBUTE_ACTIONS_ONMOUSEPRESSED = "OnMousePressed";
	
	/**
	 * Constructor.
	 * 
	 * @param uniqueID
	 *            The item unique ID
	 */
	public URIPushButton(String uniqueID) {
		super(uniqueID);
		button = new JButton();
		// font and border are inherited fields, seeded from a fresh JButton so they hold the
		// current Swing defaults.
		font = button.getFont();
		border = button.getBorder();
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
		for(int i = 0; i < listOfAttributes.getLength(); i++) {
			
			Node attribute = listOfAttributes.item(i);
			
			 // Whitespace and text nodes report names such as "#text", so only Actions elements
			 // that are direct children match.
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
			
			Node actionNode = actionNodes.item(j);
			
			// Only direct children of Actions are checked; getTextContent joins all text below the
			// element, and trim drops the indentation.
			if (ATTRIBUTE_ACTIONS_ONMOUSEPRESSED.equals(actionNode.getNodeName())) {
				sMousePressedURIExpr = actionNode.getTextContent().trim();
			}
		}
	}
	
	/** 
	 * Gets the mousePressed property of the PushButton component.
	 * This is the accessor needed for backward compatibility management.
	 * 
	 * @return The mousePressed property of the PushButton component.
	 */
	public String bcGetMousePressedURIExpression() {
		// Returns null when nothing was read or copied.
		return sMousePressedURIExpr;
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
		
		// Get specific property of the class : mouse pressed ...
		Method bcGetMousePressedURIExpr_method = oldURI_Items_class.getMethod("bcGetMousePressedURIExpression");
		// A missing public accessor throws NoSuchMethodException after the general properties have
		// already been copied; a null result stays null.
		String oldURI_mousePressedURIXMLExpr = (String) bcGetMousePressedURIExpr_method.invoke(old_uri_item);
		
		// Only this field is set here, so font and border keep whatever values they hold after the
		// general copy.
		sMousePressedURIExpr = oldURI_mousePressedURIXMLExpr;
		
		
	}
	
}
