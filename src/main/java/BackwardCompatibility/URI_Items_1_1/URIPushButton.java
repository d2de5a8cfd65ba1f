/*
 * Keeps the press-action expression of a push button so it can be carried from one item version to
 * the next. The value arrives in one of two ways. bcApplyXMLToComponent passes the node to the
 * inherited bcApplyXML, then finds an Actions child and stores the trimmed text of its
 * OnMousePressed child. convertOldVersion instead copies the general properties, then pulls the
 * expression by reflection from an older item object. bcGetMousePressedURIExpression exposes the
 * stored value under the same name that convertOldVersion looks up, so a newer class can read this
 * one in the same way.
 */
package BackwardCompatibility.URI_Items_1_1;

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
	 * Created only in the constructor as a source of the default font and border; no other code in
	 * this class reads it.
	 */
	private JButton button;
	/**
	 * Stays null until XML or an old item supplies a value; when several OnMousePressed elements
	 * are read, the last one wins.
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
		// font and border are inherited fields, seeded from a fresh JButton so they start with the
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
		// Only direct children are scanned; each Actions child is handled in turn, so values from
		// a later one overwrite those from an earlier one.
		for(int i = 0; i < listOfAttributes.getLength(); i++) {
			
			Node attribute = listOfAttributes.item(i);
			
			 // Text and whitespace nodes report names such as "#text", so only elements named
			 // Actions pass this test.
			 if (ATTRIBUTE_ACTIONS.equals(attribute.getNodeName())) {
				 setActionsInfo(attribute);
			}
		}
	}
	
	/** 
	 * Reads actions property.
	 * @param actionsNode The XML node which contains the information.
	 */
	private void setActionsInfo(Node actionsNode) {
		
		NodeList actionNodes = actionsNode.getChildNodes();
		
		for(int j = 0; j < actionNodes.getLength(); j++) {
			
			Node actionNode = actionNodes.item(j);
			
			// Only direct children of Actions are checked; getTextContent joins all text below the
			// element, and trim drops the indentation around it.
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
		// Returns null when no OnMousePressed element was read and nothing was copied.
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
		convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);
		
		// Get specific property of the class : mouse pressed ...
		Method bcGetMousePressedURIExpr_method = oldURI_Items_class.getMethod("bcGetMousePressedURIExpression");
		// getMethod finds only public methods; a missing accessor throws NoSuchMethodException
		// after the general properties are already copied, and a null result passes through the
		// cast unchanged.
		String oldURI_mousePressedURIXMLExpr = (String) bcGetMousePressedURIExpr_method.invoke(old_uri_item);
		
		sMousePressedURIExpr = oldURI_mousePressedURIXMLExpr;
		
		// Runs after the general copy, so the converted button always ends with a null border,
		// whatever the constructor or the general copy set.
		border = null;
		
	}
	
}
