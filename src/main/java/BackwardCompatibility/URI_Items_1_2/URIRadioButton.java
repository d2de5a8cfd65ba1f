/*
 * Keeps a radio button's value expression so it can be carried between item versions.
 * bcApplyXMLToComponent passes the node to the inherited bcApplyXML and then stores the trimmed
 * text of any Value child. convertOldVersion copies the general properties and then reads the
 * value by reflection from an older item through bcGetValueURIExpression, which this class also
 * exposes.
 */
package BackwardCompatibility.URI_Items_1_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JRadioButton;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the URI RadioButton components. 
 */
public class URIRadioButton extends URI_TextItem {
	
	/**
	 * Created only in the constructor to supply the default font; nothing else in this class reads
	 * it.
	 */
	private JRadioButton radioButton;
	/**
	 * Stays null until a Value element is read or an old item supplies one.
	 */
	private String sValueURIExpr = null;
	
	// Constants
	private static final String ATTRIBUTE_VALUE = "Value";
	
	/**
	 * Constructor.
	 * @param id item ID
	 */
	public URIRadioButton(String id) {
		super(id);
		
		// Get original default item values
		radioButton = new JRadioButton();
		// Only font is seeded from the JRadioButton; this constructor does not set border.
		font = radioButton.getFont();
		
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
		
		// Read source specific propertie
		
		NodeList listOfAttributes = componentXMLNode.getChildNodes();
		for(int i = 0; i < listOfAttributes.getLength(); i++) {
			
			Node attribute = listOfAttributes.item(i);
			 // Only direct children named Value match; when there are several, the text of the
			 // last one is kept.
			 if (ATTRIBUTE_VALUE.equals(attribute.getNodeName())) {
				 setValueInfo(attribute);
			}
		}
	}
	
	/** 
	 * Reads value property.
	 * 
	 * @param valueNode The XML node which contains the information.
	 */
	private void setValueInfo(Node valueNode) {
		// getTextContent includes all text below the element, and trim removes the surrounding
		// whitespace.
		sValueURIExpr = valueNode.getTextContent().trim();
	}
	
	/** 
	 * Gets the value property of the RadioButton component.
	 * This is the accessor needed for backward compatibility management.
	 * 
	 * @return The value property of the RadioButton component.
	 */
	public String bcGetValueURIExpression() {
		return sValueURIExpr;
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
		
		// Get specific property of the class 
		Method bcGetValueURIExpr_method = oldURI_Items_class.getMethod("bcGetValueURIExpression");
		// A missing public accessor throws NoSuchMethodException after the general properties are
		// already copied; a null result passes through the cast unchanged.
		String oldURI_valueURIXMLExpr = (String) bcGetValueURIExpr_method.invoke(old_uri_item);
		
		sValueURIExpr = oldURI_valueURIXMLExpr;
		
	}
	
}
