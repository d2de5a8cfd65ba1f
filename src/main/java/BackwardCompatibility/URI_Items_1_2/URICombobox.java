/*
 * Keeps a combo box's content settings so they can be carried between item versions. Content is
 * either a variable content expression or a fixed list of values held in a list model; a content
 * type of Fixed or Variable records which, and selected-item and selected-index expressions go
 * with it. bcApplyXMLToComponent passes the node to the inherited bcApplyXML, then sends Content,
 * SelectedItem and SelectedIndex children to their readers, and setContentInfo picks the content
 * type from the Content text. convertOldVersion fills the same fields by reflection from an older
 * item, through bcGet accessors that this class also exposes.
 */
package BackwardCompatibility.URI_Items_1_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the URI Combobox components. 
 */
public class URICombobox extends URI_Item {
	
	/**
	 * Built only to supply the default border; no items are ever added to it.
	 */
	private JComboBox<String> combobox;
	
	// URI_Content properties
	private DefaultListModel<String> model=new DefaultListModel<String>();
	private String sVariableContentURIExpr; //variable content (if fixed content --> model with values)
	private String sSelectedItemURIExpr;//selected item
	private String sSelectedIndexURIExpr;//selected index
	/**
	 * Holds COMBOBOX_CONTENT_FIXED or COMBOBOX_CONTENT_VARIABLE when set from XML; after
	 * conversion it holds whatever string the old item returned.
	 */
	private String contentType;//variable or fixed

	// Constants
	private static final String ATTRIBUTE_CONTENT = "Content";
	private static final String ATTRIBUTE_SELECTEDITEM = "SelectedItem";
	private static final String ATTRIBUTE_SELECTEDINDEX = "SelectedIndex";
	private static final String COMBOBOX_CONTENT_FIXED = "Fixed";
	private static final String COMBOBOX_CONTENT_VARIABLE = "Variable";

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            The item unique ID
	 */
	public URICombobox(String id) {
		super(id);
		
		// Get original default item values
		combobox = new JComboBox<String>(new String[0]);

		// A new item starts as Fixed with an empty model and no expressions.
		contentType= COMBOBOX_CONTENT_FIXED; 
		sVariableContentURIExpr=null; 
		sSelectedItemURIExpr=null;
		sSelectedIndexURIExpr=null;

		border = combobox.getBorder();
		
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
	
		// Read URI_Item properties
		bcApplyXML(componentXMLNode);
		
		// Read source specific properties
		NodeList listOfAttributes = componentXMLNode.getChildNodes();
		for(int i = 0; i < listOfAttributes.getLength(); i++) {
			
			Node attribute = listOfAttributes.item(i);
			
			// Children are checked in document order; a repeated element with any of these three
			// names overwrites the earlier value.
			if (ATTRIBUTE_CONTENT.equals(attribute.getNodeName())) {
				setContentInfo(attribute);
			}
			else if (ATTRIBUTE_SELECTEDITEM.equals(attribute.getNodeName())) {
				setSelectedItemInfo(attribute);
			}
			else if (ATTRIBUTE_SELECTEDINDEX.equals(attribute.getNodeName())) {
				setSelectedIndexInfo(attribute);
			}
		}
	}
	
	/** 
	 * Reads content property.
	 * @param contentNode The XML node which contains the information.
	 */
	private void setContentInfo(Node contentNode) {
		
		String sURIExpr = contentNode.getTextContent().trim();
		
		// Any text containing the marker URI_EXPR is taken as a variable expression; any other
		// text is parsed as a bracketed list.
		if (sURIExpr.contains("URI_EXPR"))
		{
			setNewContentType(COMBOBOX_CONTENT_VARIABLE);
			// The model is left as it was, so values from an earlier fixed Content element stay in
			// it.
			sVariableContentURIExpr=sURIExpr;
			
		}
		else
		{
			setNewContentType(COMBOBOX_CONTENT_FIXED);

			String valuesString = contentNode.getTextContent().trim();
			// Keeps the text between the first [ and the first ], so "[ Red, Green ,Blue ]"
			// becomes " Red, Green ,Blue ". Without a [ the start is 0; without a ], or with ]
			// before [, substring throws StringIndexOutOfBoundsException.
			valuesString=valuesString.substring(valuesString.indexOf("[")+1,valuesString.indexOf("]"));
 
			// Splits on commas, so a value cannot itself contain a comma; "[]" gives one empty
			// string, which becomes a single empty entry.
			String[] fixedValues=valuesString.split("\\,");

			// Previous fixed values are dropped before the new ones are added, while
			// sVariableContentURIExpr keeps any earlier value.
			model.removeAllElements();
			for(String fixedValue: fixedValues)
			{
				// Each value is trimmed, giving Red, Green and Blue for the example above.
				model.addElement(fixedValue.trim());
			}
		}		       
	}
	
	/** 
	 * Sets current parameters for a new value of the content type
	 */
	private void setNewContentType(String newContentType)
	{
		// Stores only the type; neither the model nor the variable expression is changed here.
		contentType = newContentType;	
	}
	
	/** 
	 * Reads selected item property.
	 * @param selectedItemNode The XML node which contains the information.
	 */
	private void setSelectedItemInfo(Node selectedItemNode) {
		sSelectedItemURIExpr = selectedItemNode.getTextContent().trim();
	}
	
	/** 
	 * Reads selected index property.
	 * @param selectedIndexNode The XML node which contains the information.
	 */
	private void setSelectedIndexInfo(Node selectedIndexNode) {
		sSelectedIndexURIExpr = selectedIndexNode.getTextContent().trim();
	}
	
	/** 
	 * Gets the variable content property of the Combobox component.
	 * This is the accessor needed for backward compatibility management.
	 * 
	 * @return The variable content property of the Combobox component.
	 */
	public String bcGetVariableContentURIExpression() {
		return sVariableContentURIExpr;
	}
	
	/** 
	 * Gets the selected item property of the Combobox component.
	 * This is the accessor needed for backward compatibility management.
	 * 
	 * @return The selected item property of the Combobox component.
	 */
	public String bcGetSelectedItemURIExpression() {
		return sSelectedItemURIExpr;
	}

	/** 
	 * Gets the selected index property of the Combobox component.
	 * This is the accessor needed for backward compatibility management.
	 * 
	 * @return The selected index property of the Combobox component.
	 */
	public String bcGetSelectedIndexURIExpression() {
		return sSelectedIndexURIExpr;
	}

	
	/** 
	 * Gets the model of the content (fixed values) property of the Combobox component.
	 * This is the accessor needed for backward compatibility management.
	 * 
	 * @return The model of the content (fixed values) property of the Combobox component.
	 */
	public DefaultListModel<String> bcGetModel() {
		// Returns the model held in the field itself, so a caller that changes it also changes
		// this item.
		return model;
	}
	
	/** 
	 * Gets the content type (fixed/variable) property of the Combobox component.
	 * This is the accessor needed for backward compatibility management.
	 * 
	 * @return The model of the content type (fixed/variable) property of the Combobox component.
	 */
	public String bcGetContentType() {
		return contentType;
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
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) 
			throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		
		// Copy common URI_Item properties
		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);
	
		// Get specific property of the class : variable content ...
		Method bcGetVariableContentURIExpr_method = oldURI_Items_class.getMethod("bcGetVariableContentURIExpression");
		// Fields are replaced one by one; if a later lookup or call throws, the fields set before
		// it keep their new values.
		String oldURI_variableContentURIXMLExpr = (String) bcGetVariableContentURIExpr_method.invoke(old_uri_item);
		
		sVariableContentURIExpr=oldURI_variableContentURIXMLExpr;

		// Get specific property of the class : selected item ...
		Method bcGetSelectedItemURIExpr_method = oldURI_Items_class.getMethod("bcGetSelectedItemURIExpression");
		String oldURI_selectedItemURIXMLExpr = (String) bcGetSelectedItemURIExpr_method.invoke(old_uri_item);

		sSelectedItemURIExpr=oldURI_selectedItemURIXMLExpr;

		// Get specific property of the class : selected index ...
		Method bcGetSelectedIndexURIExpr_method = oldURI_Items_class.getMethod("bcGetSelectedIndexURIExpression");
		String oldURI_selectedIndexURIXMLExpr = (String) bcGetSelectedIndexURIExpr_method.invoke(old_uri_item);

		sSelectedIndexURIExpr=oldURI_selectedIndexURIXMLExpr;

		// Get specific property of the class : model ...
		Method bcGetModel_method = oldURI_Items_class.getMethod("bcGetModel");
		// Raw cast of the old model; its elements are treated as String when added below, so a
		// non-String element causes a ClassCastException.
		DefaultListModel<String> oldURI_model = (DefaultListModel) bcGetModel_method.invoke(old_uri_item);

		// Copying into a fresh model keeps this item from sharing the old item's list; a null old
		// model causes a NullPointerException at getSize.
		DefaultListModel<String> newModel=new DefaultListModel<String>();
		
		for (int i=0; i<oldURI_model.getSize(); i++){
			newModel.addElement(oldURI_model.elementAt(i));
		}
		model=newModel;

		// Get specific property of the class : content type ...
		Method bcGetContentType_method = oldURI_Items_class.getMethod("bcGetContentType");
		String oldURI_contentType = (String) bcGetContentType_method.invoke(old_uri_item);
		
		// Copied as is, without checking it against Fixed or Variable.
		contentType = oldURI_contentType;

	}
	
}
