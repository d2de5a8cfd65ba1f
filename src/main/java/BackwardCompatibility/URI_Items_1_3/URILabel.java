/*
 * Reads the settings of a legacy label from an XML component node, or copies them by reflection
 * from an item of another class. The FixedRatio, Icon and Actions/OnMousePressed children fill a
 * ratio flag, an image file name and a mouse-press expression. The bc getters expose these values.
 */
package BackwardCompatibility.URI_Items_1_3;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class URILabel extends URI_Item
{
	// Content of label
	private boolean bFixedRatio = true;
	private String  sImageFileName = null;

	// Label actions
	private String sMousePressedURIExpr;

	// XML NODES
	private static final String ATTRIBUTE_FIXED_RATIO = "FixedRatio";
	private static final String ATTRIBUTE_ICON		  = "Icon";

	// LABEL ACTIONS
	private static final String ATTRIBUTE_ACTIONS					  = "Actions";
	private static final String ATTRIBUTE_ACTIONS_ONMOUSEPRESSED 	  = "OnMousePressed";



	/**
	 * CONSTRUCTOR
	 */
	public URILabel(String id) throws IOException
	{
		super(id);

		// Background and foreground color: default is null

		backgroundColor	= null;
		foregroundColor = null;
		sMousePressedURIExpr  = null;
	}

	@Override
	public String[] getCustomizableAttributes()
	{
		// Unlike the text items, the list offers Border and leaves out the two colours.
		return new String[]{"Parent", "Visible", "Location", "Size", "Border"};
	}




	/**
	 * OVERRIDDEN METHODS OF (URI_ITEM) CLASS
	 */
	
	@Override
	public void bcApplyXMLToComponent(Node componentXMLNode)
	{
		// The superclass applies its own part of the node before the label children are scanned.
		super.bcApplyXML(componentXMLNode);

		NodeList listOfAttributes = componentXMLNode.getChildNodes();

		for(int i = 0; i < listOfAttributes.getLength(); i++)
		{
			// Getting the ith attribute
			Node attribute = listOfAttributes.item(i);

			// ith attribute == "FixedRatio"
	    	if(ATTRIBUTE_FIXED_RATIO.equals(attribute.getNodeName()))
    		{
	    		setFixedRatioInfo(attribute);
    		}

	    	// ith attribute == "Icon"
	    	else if(ATTRIBUTE_ICON.equals(attribute.getNodeName()))
    		{
	    		setIconInfo(attribute);
    		}

	    	// ith attribute == "Actions"
	    	else if(ATTRIBUTE_ACTIONS.equals(attribute.getNodeName()))
    		{
	    		setActionsInfo(attribute);
    		}
		}
	}



	/**
	 * PRIVATE METHODS, USED TO FETCH DATA FORM XML
	 * AND STORE THEM INSIDE LABEL (URI_ITEM) OBJECTS
	 */

	private void setFixedRatioInfo(Node fixedRatioNode)
	{
		String sFixedRatio = fixedRatioNode.getTextContent().trim();
		// parseBoolean returns true only for "true" in any letter case; "yes", "1" or an empty
		// text all give false.
		bFixedRatio = Boolean.parseBoolean(sFixedRatio);
	}

	private void setIconInfo(Node iconNode)
	{
		sImageFileName = iconNode.getTextContent().trim();

		// In case of empty XML node
		if(sImageFileName.isEmpty())
			sImageFileName = null;
	}

	private void setActionsInfo(Node actionsNode)
	{
		// First level sub-nodes : "OnMousePressed"
		NodeList actionNodes = actionsNode.getChildNodes();

		// If several OnMousePressed children exist, the last one read is kept.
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
	 * GETTERS OF LABEL (URI_ITEM) CLASS MEMBERS
	 */

	public boolean bcGetFixedRatio()
	{
		return bFixedRatio;
	}

	public String bcGetImageFileName()
	{
		return sImageFileName;
	}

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
		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);

		// Read fixed ratio
		Method bcGetFixedRatio_method = oldURI_Items_class.getMethod("bcGetFixedRatio");
		// The Boolean result is unboxed, so a null from the old getter throws
		// NullPointerException; a result of another type throws ClassCastException.
		boolean oldURI_fixedRatio = (Boolean)bcGetFixedRatio_method.invoke(old_uri_item);
		bFixedRatio = oldURI_fixedRatio;

		// Read image filename
		Method bcGetImageFileName_method = oldURI_Items_class.getMethod("bcGetImageFileName");
		String oldURI_imageFileName = (String)bcGetImageFileName_method.invoke(old_uri_item);
		sImageFileName = oldURI_imageFileName;

		// The onMousePressed action is not converted
		sMousePressedURIExpr = null;
	}
}
