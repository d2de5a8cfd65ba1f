/*
 * Reads the settings of a legacy combobox from an XML component node, or copies them by reflection
 * from an item of another class, and keeps them for later reading through the bc getters. The
 * component's children named Content, SelectedItem and SelectedIndex are stored as trimmed text. A
 * Content text without URI_EXPR is also split into a fixed list of items held in model. The
 * combobox itself is created only so that its default border can be taken.
 */
package BackwardCompatibility.URI_Items_1_3;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class URICombobox extends URI_Item
{

	/**
	 * Built once with two placeholder entries; the code below reads only its border.
	 */
	private JComboBox<String> combobox;

	/**
	 * Holds the fixed item list; it stays empty until a fixed Content node is read or
	 * convertOldVersion runs.
	 */
	DefaultListModel<String> model = new DefaultListModel<>();

	/**
	 * Trimmed text of the last Content node read, kept for fixed and variable content alike.
	 */
	private String sVariableContentURIExpr = null;
	private String sSelectedItemURIExpr = null;
	private String sSelectedIndexURIExpr = null;

	/**
	 * Holds COMBOBOX_CONTENT_FIXED or COMBOBOX_CONTENT_VARIABLE once a Content node is read, or
	 * whatever value convertOldVersion copies.
	 */
	private String contentType;

	// XML NODES
	private static final String ATTRIBUTE_CONTENT 	 	  = "Content";
	private static final String ATTRIBUTE_SELECTEDITEM   = "SelectedItem";
	private static final String ATTRIBUTE_SELECTEDINDEX  = "SelectedIndex";


	// COMBOBOX___XML ATTRIBUTES
	private static final String COMBOBOX_CONTENT_FIXED	 = "Fixed";
	private static final String COMBOBOX_CONTENT_VARIABLE = "Variable";



	public URICombobox(String id)
	{
		super(id);

		// The two entries are never read; the box exists so its look-and-feel border can be copied
		// into the inherited border field.
		combobox = new JComboBox<>(new String[] {"Items", "Items" });

		border = combobox.getBorder();
	}

	@Override
	public String[] getCustomizableAttributes()
	{
		// Builds a new array on each call, so a caller may change it without touching other
		// callers.
		return new String[]{"Parent", "Visible", "Location", "Size"};
	}



	/**
	 * OVERRIDDEN METHODS OF (URI_ITEM) CLASS
	 */
	
	@Override
	public void bcApplyXMLToComponent(Node componentXMLNode)
	{
		// The superclass reads its own part of the node before the combobox-specific children are
		// scanned.
		super.bcApplyXML(componentXMLNode);

		NodeList listOfAttributes = componentXMLNode.getChildNodes();

		// Only direct children are checked and names are compared exactly. When the same child
		// name appears twice, the later one overwrites the earlier one.
		for(int i = 0; i < listOfAttributes.getLength(); i++)
		{
			// Getting the ith attribute
			Node attribute = listOfAttributes.item(i);

			// ith attribute == "Content"
	    	if(ATTRIBUTE_CONTENT.equals(attribute.getNodeName()))
    		{
	    		setContentInfo(attribute);
    		}

	    	// ith attribute == "SelectedItem"
	    	else if(ATTRIBUTE_SELECTEDITEM.equals(attribute.getNodeName()))
    		{
	    		setSelectedItemInfo(attribute);
    		}

	    	// ith attribute == "SelectedIndex"
	    	else if(ATTRIBUTE_SELECTEDINDEX.equals(attribute.getNodeName()))
    		{
	    		setSelectedIndexInfo(attribute);
    		}
		}
	}




	/**
	 * PRIVATE METHODS, USED TO FETCH DATA FORM XML
	 * AND STORE THEM INSIDE COMBOBOX (URI_ITEM) OBJECTS
	 */

	private void setContentInfo(Node contentNode)
	{
		// Stored before the type check, so even fixed content keeps its raw text here.
		sVariableContentURIExpr = contentNode.getTextContent().trim();

		// In case of a LIST of content (fixed); an expression marked URI_EXPR is variable content
		if(!sVariableContentURIExpr.contains("URI_EXPR"))
		{
			setNewContentType(COMBOBOX_CONTENT_FIXED);

			// Remove spaces form XML line (leaving [expressions] 1, 2, 3, etc] in)
			String valuesString = contentNode.getTextContent().trim();

			// Get only elements: { "expression1, expression2, expression3, etc" }
			valuesString = valuesString.substring( valuesString.indexOf("[") + 1, valuesString.indexOf("]")) ;

			// Split expressions in valuesString
			String[] fixedValues = valuesString.split("\\,");

			// Cleared first, so a second fixed Content node replaces the items instead of adding to
			// them.
			model.removeAllElements();

			// Each piece is trimmed, so "e1, e2 ,e3" becomes the three items "e1", "e2" and "e3".
			// An empty piece, such as the one from "[]", still becomes an empty item.
			for (String fixedValue : fixedValues)
				model.addElement(fixedValue.trim());
		}

		// In case of single (variable) content
		else
		{
			// The model is left as it was, so items from an earlier fixed Content node remain.
			setNewContentType(COMBOBOX_CONTENT_VARIABLE);
		}
	}

	private void setNewContentType(String newContentType)
	{
		contentType = newContentType;
	}

	private void setSelectedItemInfo(Node selectedItemNode)
	{
		sSelectedItemURIExpr = selectedItemNode.getTextContent().trim();
	}

	private void setSelectedIndexInfo(Node selectedIndexNode)
	{
		sSelectedIndexURIExpr = selectedIndexNode.getTextContent().trim();
	}



	/**
	 * GETTERS OF COMBOBOX (URI_ITEM) CLASS MEMBERS
	 */

	public String bcGetVariableContentURIExpression()
	{
		return sVariableContentURIExpr;
	}

	public String bcGetSelectedItemURIExpression()
	{
		return sSelectedItemURIExpr;
	}

	public String bcGetSelectedIndexURIExpression()
	{
		return sSelectedIndexURIExpr;
	}

	public DefaultListModel<String> bcGetModel()
	{
		return model;
	}

	public String bcGetContentType()
	{
		return contentType;
	}


	/**
	 * CONVERTS AN OLD_URI_ITEM IN A CURRENT_URI_ITEM
	 *
	 * @param Object : old_uri_item, class Class: oldURI_Items_class, Exceptions
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		// Shared properties are copied first; each getter below is then looked up by name with
		// getMethod, which finds only public methods and throws NoSuchMethodException when one is
		// absent.
		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);

		// Read variable content XML
		Method bcGetVariableContentURIExpr_method = oldURI_Items_class.getMethod("bcGetVariableContentURIExpression");
		// The cast throws ClassCastException if the old getter returns anything other than a
		// String; a null return is copied as null.
		String oldURI_variableContentURIXMLExpr = (String)bcGetVariableContentURIExpr_method.invoke(old_uri_item);
		sVariableContentURIExpr = oldURI_variableContentURIXMLExpr;

		// Read selected item XML
		Method bcGetSelectedItemURIExpr_method = oldURI_Items_class.getMethod("bcGetSelectedItemURIExpression");
		String oldURI_selectedItemURIXMLExpr = (String)bcGetSelectedItemURIExpr_method.invoke(old_uri_item);
		sSelectedItemURIExpr = oldURI_selectedItemURIXMLExpr;

		// Read selected index XML
		Method bcGetSelectedIndexURIExpr_method = oldURI_Items_class.getMethod("bcGetSelectedIndexURIExpression");
		String oldURI_selectedIndexURIXMLExpr = (String)bcGetSelectedIndexURIExpr_method.invoke(old_uri_item);
		sSelectedIndexURIExpr = oldURI_selectedIndexURIXMLExpr;

		// Copy old model
		Method bcGetModel_method = oldURI_Items_class.getMethod("bcGetModel");
		DefaultListModel<String> oldURI_model = (DefaultListModel<String>)bcGetModel_method.invoke(old_uri_item);
		// The items are copied one by one into a fresh model, so later edits to either object's
		// list do not affect the other.
		DefaultListModel<String> newModel = new DefaultListModel<>();

		for (int i = 0; i < oldURI_model.getSize(); i++)
			newModel.addElement(oldURI_model.elementAt(i));

		model = newModel;

		// Copy content type value
		Method bcGetContentType_method = oldURI_Items_class.getMethod("bcGetContentType");
		String oldURI_contentType = (String)bcGetContentType_method.invoke(old_uri_item);
		contentType = oldURI_contentType;
	}
}
