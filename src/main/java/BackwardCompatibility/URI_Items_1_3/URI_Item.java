/*
 * Base of the version 1.3 items read from XML. Version 1.3 adds the background and foreground
 * colours to the general properties of version 1.2: the BackgroundColor and ForegroundColor
 * elements hold a colour as its RGB integer, and an empty or missing element leaves it null. Each
 * item names the general properties it can customize.
 */
package BackwardCompatibility.URI_Items_1_3;

import java.awt.Color;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class of the URI items of version 1.3, read from their XML description.
 */
public abstract class URI_Item extends BackwardCompatibility.URI_Items_1_2.URI_Item {

	/**
	 * Version of this set of items, of the form X.Y
	 */
	public static final String version = "1.3";

	// Attribute names in the XML objects
	protected static final String ATTRIBUTE_BACKGROUNDCOLOR = "BackgroundColor";
	protected static final String ATTRIBUTE_FOREGROUNDCOLOR = "ForegroundColor";

	/**
	 * Null when the item keeps the colours of its Swing component.
	 */
	protected Color backgroundColor;
	protected Color foregroundColor;

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            The item unique ID
	 */
	protected URI_Item(String id) {
		super(id);
	}

	/**
	 * Gives the names of the general properties that the item can customize.
	 * 
	 * @return The names of the properties.
	 */
	public abstract String[] getCustomizableAttributes();

	/**
	 * Reads the general properties of version 1.2, then the colours.
	 * 
	 * @param xmlItemNode The XML node which contains the information.
	 */
	@Override
	protected void bcApplyXML(Node xmlItemNode) {
		super.bcApplyXML(xmlItemNode);

		NodeList listOfAttributes = xmlItemNode.getChildNodes();
		for (int i = 0; i < listOfAttributes.getLength(); i++) {
			Node attribute = listOfAttributes.item(i);
			String content = attribute.getTextContent().trim();

			if (ATTRIBUTE_BACKGROUNDCOLOR.equals(attribute.getNodeName()) && !content.isEmpty()) {
				backgroundColor = new Color(Integer.parseInt(content));
			}
			else if (ATTRIBUTE_FOREGROUNDCOLOR.equals(attribute.getNodeName()) && !content.isEmpty()) {
				foregroundColor = new Color(Integer.parseInt(content));
			}
		}
	}

	public Color bcGetBackgroundColor() {
		return backgroundColor;
	}

	public Color bcGetForegroundColor() {
		return foregroundColor;
	}
}
