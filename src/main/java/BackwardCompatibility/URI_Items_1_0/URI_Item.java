/*
 * Base for the version 1.0 items read from XML. The constructor sets defaults (parent "URI",
 * visible, location 0,0, size 60x20, empty border). A subclass's bcApplyXMLToComponent calls
 * bcApplyXML, which walks the node's children and hands each known element to a private setter
 * that overwrites one field. The border setters all work on the shared border field: Type builds a
 * new border, while Color and Text only change one that exists, so the order of children in the
 * XML matters. convertOldVersionGeneralProperties copies the same fields from another item through
 * its public bcGet getters by reflection.
 */
package BackwardCompatibility.URI_Items_1_0;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class of the URI items of version 1.0, read from their XML description.
 */
public abstract class URI_Item {
    // Version of this set of items, of the form X.Y
    public static final String version = "1.0";

    // The lowest URIURCap version which can be used with this URIBuilder version
    public static final String lowest_compatible_URIURCap_version = "1.0.0";

    // The lowest URIBuilder version compatible with this class
    public static final String lowest_compatible_URIBuilder_version = "1.0.0.0";

    // The highest URIBuilder version of this class
    public static final String highest_compatible_URIBuilder_version = "1.0.1.6";

    // Item type names in the XML objects
    public static final String URITYPE_PANELS = "Panels";
    /**
     * Each plural collection name holds elements named by its _CHILD partner; bcGetAttributeNames
     * returns the two together.
     */
    public static final String URITYPE_PANELS_CHILD = "Panel";
    public static final String URITYPE_PUSHBUTTONS = "PushButtons";
    public static final String URITYPE_PUSHBUTTONS_CHILD = "PushButton";
    public static final String URITYPE_RADIOBUTTONS = "RadioButtons";
    public static final String URITYPE_RADIOBUTTONS_CHILD = "RadioButton";
    public static final String URITYPE_TEXTAREAS = "TextAreas";
    public static final String URITYPE_TEXTAREAS_CHILD = "TextArea";
    public static final String URITYPE_TEXTFIELDS = "TextFields";
    public static final String URITYPE_TEXTFIELDS_CHILD = "TextField";
    public static final String URITYPE_LABELS = "Labels";
    public static final String URITYPE_LABELS_CHILD = "Label";
    public static final String URITYPE_LISTS = "Lists";
    public static final String URITYPE_LISTS_CHILD = "List";

    // The various possible types for borders in URC
    private enum BorderTypes { Empty, Line, Title };

    // Every component has an identifier
    protected String id;

    // Component information
    protected String parent;
    /**
     * Left null by this constructor; it is set by a Text element, by a subclass constructor, or by
     * conversion.
     */
    protected String text;
    protected Point location;
    protected Dimension size;
    /**
     * Not set here; subclass constructors take it from their Swing component.
     */
    protected Font font;
    protected Border border;
    protected boolean bVisible;

    // Attribute names in the XML objects
    private static final String ROOTPARENT_NAME = "URI";
    protected static final String ATTRIBUTE_ID = "ID";
    protected static final String ATTRIBUTE_PARENT = "Parent";
    protected static final String ATTRIBUTE_VISIBLE = "Visible";
    protected static final String ATTRIBUTE_LOCATION = "Location";
    protected static final String ATTRIBUTE_LOCATION_X = "x";
    protected static final String ATTRIBUTE_LOCATION_Y = "y";
    protected static final String ATTRIBUTE_SIZE = "Size";
    protected static final String ATTRIBUTE_SIZE_WIDTH = "Width";
    protected static final String ATTRIBUTE_SIZE_HEIGHT = "Height";
    protected static final String ATTRIBUTE_BORDER = "Border";
    protected static final String ATTRIBUTE_BORDER_TYPE = "Type";
    protected static final String ATTRIBUTE_BORDER_COLOR = "Color";
    /**
     * Same string as the item-level "Text" element, but this one is only matched among a Border's
     * children, so the two levels do not clash.
     */
    protected static final String ATTRIBUTE_BORDER_TEXT = "Text";

    // The available border colors
    protected static final String COLOR_BLACK = "Black";
    /**
     * getColor and setNewBorderColor map these names to the matching Color constants, and
     * getBorderColor maps the constants back; unknown names fall back to black or leave the border
     * unchanged.
     */
    protected static final String COLOR_BLUE = "Blue";
    protected static final String COLOR_RED = "Red";
    protected static final String COLOR_GREEN = "Green";

    // Constructor
    protected URI_Item(String id) {
        // These defaults hold for every field that the XML or a conversion does not later
        // overwrite.
        this.id = id;

        // Set parent attribute to root name by default
        parent = ROOTPARENT_NAME;

        // Set visible to true by default
        bVisible = true;

        // Default location
        location = new Point(0, 0);

        // Default size
        size = new Dimension(60, 20);

        // Default border
        border = BorderFactory.createEmptyBorder();
    }

    // This is called when the XML file using this class has changed
    public abstract void bcApplyXMLToComponent(Node componentXMLNode);

    // Generic function to apply changes among all components
    protected void bcApplyXML(Node xmlItemNode) {
        // Only direct children are examined, in document order; unmatched names such as whitespace
        // text nodes are skipped, and a repeated element overwrites the earlier value.
        NodeList listOfAttributes = xmlItemNode.getChildNodes();
        for (int i = 0; i < listOfAttributes.getLength(); i++) {
            Node attribute = listOfAttributes.item(i);

            // Look for the right attribute
            if (ATTRIBUTE_ID.equals(attribute.getNodeName())) {
                // Set the identifier
                setIDInfo(attribute);
            }
            else if (ATTRIBUTE_PARENT.equals(attribute.getNodeName())) {
                // Set the parent
                setParentInfo(attribute);
            }
            else if (ATTRIBUTE_VISIBLE.equals(attribute.getNodeName())) {
                setVisibleInfo(attribute);
            }
            else if ("Text".equals(attribute.getNodeName())) {
                // Set the text
                setTextInfo(attribute);
            }
            else if (ATTRIBUTE_LOCATION.equals(attribute.getNodeName())) {
                // Set the location
                setLocationInfo(attribute);
            }
            else if (ATTRIBUTE_SIZE.equals(attribute.getNodeName())) {
                // Set the size
                setSizeInfo(attribute);
            }
            else if (ATTRIBUTE_BORDER.equals(attribute.getNodeName())) {
                // For a URIPanel the order against Text matters: a Text element after Border
                // rebuilds a black titled border and drops the Border settings.
                setBorderInfo(attribute);
            }
        }
    }

    // Specific code for each type of component
    private void setIDInfo(Node identifierNode) { id = identifierNode.getTextContent().trim(); }

    /**
     * An empty or whitespace-only Parent falls back to "URI", so parent is never left empty by
     * this setter.
     */
    private void setParentInfo(Node parentNode) {
        // Get the assigned parent
        String sParent = parentNode.getTextContent().trim();
        // If there is no parent, set parent name to root name
        if (sParent.isEmpty())
            sParent = ROOTPARENT_NAME;

        parent = sParent;
    }

    /**
     * Empty text means visible. Otherwise parseBoolean gives true only for "true" in any letter
     * case, so "yes" or "1" make the item invisible.
     */
    private void setVisibleInfo(Node visibleNode) {
        // Get the assigned visible value
        String sVisible = visibleNode.getTextContent().trim();
        // If there is no visible, set visible name to true
        if (sVisible.isEmpty())
            sVisible = "true";

        bVisible = Boolean.parseBoolean(sVisible);
    }

    /**
     * On a URIPanel this replaces whatever border was set before with a black line titled by the
     * text.
     */
    private void setTextInfo(Node textNode) {
        // Get the assigned text info
        String pureText = textNode.getTextContent().trim();         // remove leading and trailing whitespace
        text = pureText;

        // Initialize the border of the URIPanel to TitledBorder with its current text
        if (this instanceof URIPanel)
            border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), text);
    }

    private void setLocationInfo(Node locationNode) {
        // A fresh Point resets both coordinates to 0, so <Location><x>15</x></Location> gives (15,
        // 0). Non-integer text throws NumberFormatException out of bcApplyXML.
        location = new Point();

        NodeList locationValueNodes = locationNode.getChildNodes();
        for (int j = 0; j < locationValueNodes.getLength(); j++) {
            Node locationValueNode = locationValueNodes.item(j);

            if (ATTRIBUTE_LOCATION_X.equals(locationValueNode.getNodeName()))
                location.x = Integer.parseInt(locationValueNode.getTextContent().trim());
            else if (ATTRIBUTE_LOCATION_Y.equals(locationValueNode.getNodeName()))
                location.y = Integer.parseInt(locationValueNode.getTextContent().trim());
        }
    }

    private void setSizeInfo(Node sizeNode) {
        // A fresh Dimension is 0x0, so a Size with only Width 100 gives 100x0; it does not keep
        // the default height of 20.
        size = new Dimension();

        NodeList sizeValueNodes = sizeNode.getChildNodes();
        for (int j = 0; j < sizeValueNodes.getLength(); j++) {
            Node sizeValueNode = sizeValueNodes.item(j);

            if (ATTRIBUTE_SIZE_WIDTH.equals(sizeValueNode.getNodeName()))
                size.width = Integer.parseInt(sizeValueNode.getTextContent().trim());
            else if (ATTRIBUTE_SIZE_HEIGHT.equals(sizeValueNode.getNodeName()))
                size.height = Integer.parseInt(sizeValueNode.getTextContent().trim());
        }
    }

    // Set border information based on XML settings
    private void setBorderInfo(Node borderNode) {
        // Color and Text only modify an existing line or titled border, so they take effect only
        // when they come after a Type that built such a border. A Color before Type is ignored on
        // an empty border, and a Text before a Title type is lost because the new titled border
        // copies the old title.
        NodeList borderAttributes = borderNode.getChildNodes();
        for (int j = 0; j < borderAttributes.getLength(); j++) {
            Node attribute = borderAttributes.item(j);

            if (ATTRIBUTE_BORDER_TYPE.equals(attribute.getNodeName())) {
                String borderType = attribute.getTextContent().trim();
                // valueOf is case-sensitive and throws IllegalArgumentException for anything other
                // than Empty, Line or Title; for example "line" fails.
                setNewBorderType(BorderTypes.valueOf(borderType));
            }
            else if (ATTRIBUTE_BORDER_COLOR.contentEquals(attribute.getNodeName())) {
                String borderColor = attribute.getTextContent().trim();
                setNewBorderColor(borderColor);
            }
            else if (ATTRIBUTE_BORDER_TEXT.contentEquals(attribute.getNodeName())) {
                setNewBorderTitleText(attribute.getTextContent().trim());
            }
        }
    }

    // Set the border type of the item
    private void setNewBorderType(BorderTypes newBorderType) {
        // The Line and Title cases reuse the current color through getBorderColor and getColor, so
        // a type change keeps the color; starting from an empty border, getBorderColor returns
        // null and getColor turns that into black.
        switch (newBorderType) {
            case Empty:
                border = BorderFactory.createEmptyBorder();
                break;
            // On a URIPanel with text, the line border is wrapped in a titled border carrying the
            // item text, so a panel keeps its caption.
            case Line:
                // Use color if in the XML file
                border = BorderFactory.createLineBorder(getColor(getBorderColor()));
                // Add the title if needed
                if (this instanceof URIPanel && !text.isEmpty())
                    border = BorderFactory.createTitledBorder(border, text);
                break;
            // The title comes from getBorderText, which is the current border's title if it is
            // already titled and "" otherwise; a later Text child under Border sets it.
            case Title:
                // Use color if in the XML file
                border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(getColor(getBorderColor())), getBorderText());
                break;
        }
    }

    // Set the border color of the item
    private void setNewBorderColor(String newBorderColor) {
        // Get only the type of compatible borders (Line or Title)
        if (!(border instanceof LineBorder) && !(border instanceof TitledBorder))
            return;

        // Get the right border to set the color in
        Border newBorder = border;
        // For a titled border only the inner line is recoloured, so the title is kept.
        if (border instanceof TitledBorder)
            newBorder = ((TitledBorder) border).getBorder();

        // Set anew border with the right color
        switch (newBorderColor) {
            // An unknown color name leaves newBorder as the current line border, so the assignment
            // below changes nothing.
            case COLOR_RED:
                newBorder = BorderFactory.createLineBorder(Color.RED);
                break;
            case COLOR_BLUE:
                newBorder = BorderFactory.createLineBorder(Color.BLUE);
                break;
            case COLOR_BLACK:
                newBorder = BorderFactory.createLineBorder(Color.BLACK);
                break;
            case COLOR_GREEN:
                newBorder = BorderFactory.createLineBorder(Color.GREEN);
                break;
        }

        // Assign the change
        if (border instanceof TitledBorder)
            ((TitledBorder) border).setBorder(newBorder);
        else
            border = newBorder;
    }

    // Set the title text of the border item
    private void setNewBorderTitleText(String text) {
        // Get only the types of border with text information
        if (!(border instanceof TitledBorder))
            return;
        ((TitledBorder) border).setTitle(text);
    }

    // Get the border color of the item
    private String getBorderColor() {
        // Get only the types of borders with color information (Line or Title)
        if (!(border instanceof LineBorder) && !(border instanceof TitledBorder))
            return null;
        // The inner border of a titled border is cast to LineBorder; the setters in this class
        // create it with createLineBorder.
        LineBorder lineBorder = null;
        if (border instanceof LineBorder)
            lineBorder = (LineBorder) border;
        else
            lineBorder = (LineBorder) ((TitledBorder) border).getBorder();

        Color color = lineBorder.getLineColor();
        // Colors are compared by reference against the constants, so an equal color held in a
        // different object, such as new Color(255, 0, 0), is reported as "Black".
        if (color == Color.BLACK)
            return COLOR_BLACK;
        else if (color == Color.BLUE)
            return COLOR_BLUE;
        else if (color == Color.RED)
            return COLOR_RED;
        else if (color == Color.GREEN)
            return COLOR_GREEN;
        return COLOR_BLACK;
    }

    // Get the border text of the TitledBorder item
    private String getBorderText() {
        // Get only types of borders with title information (Title type)
        String borderTitleText = "";
        // Any border that is not titled yields "".
        if (border instanceof TitledBorder)
            borderTitleText = ((TitledBorder) border).getTitle();
        return borderTitleText;
    }

    // Get the color from a Text to a more Java friendly Color
    private Color getColor(String color) {
        // Default color is black
        if (color == null)
            return Color.BLACK;

        // The null check above is needed because a switch on a null String throws
        // NullPointerException.
        switch (color) {
            case COLOR_RED: return Color.RED;
            case COLOR_BLUE: return Color.BLUE;
            case COLOR_BLACK: return Color.BLACK;
            case COLOR_GREEN: return Color.GREEN;
        }
        // Any unknown name also gives black.
        return Color.BLACK;
    }

    //***** Public Methods *****
    public String bcGetID() {
        return id;
    }

    public String bcGetParent() {
        return parent;
    }

    public String bcGetText() {
        return text;
    }

    public Point bcGetLocation() {
        // Returns the stored Point itself, so a caller that changes it changes this item.
        return location;
    }

    public Dimension bcGetSize() {
        return size;
    }

    public Font bcGetFont() {
        return font;
    }

    public Border bcGetBorder() {
        return border;
    }

    public boolean bcGetVisible() {
        return bVisible;
    }

    //**** conversion of old version (URI_Items_X.java) to new version (URI_Items_Y.java) ****
    // Always do the superclass function
    // use reflection to call the getters of the old item
    protected void convertOldVersionGeneralProperties(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // No 1.0 to 1.0 conversion required
        Method bcGetID_method = oldURI_Items_class.getMethod("bcGetID");
        // getMethod finds public methods, including inherited ones, on the given class.
        // old_uri_item must be an instance of that class, or invoke throws
        // IllegalArgumentException. Each field is overwritten as soon as its getter returns, so a
        // failure part way leaves the earlier fields already replaced.
        String oldURI_id = (String) bcGetID_method.invoke(old_uri_item);
        id = oldURI_id;

        Method bcGetParent_method = oldURI_Items_class.getMethod("bcGetParent");
        String oldURI_parent = (String) bcGetParent_method.invoke(old_uri_item);
        parent = oldURI_parent;

        Method bcGetText_method = oldURI_Items_class.getMethod("bcGetText");
        String oldURI_text = (String) bcGetText_method.invoke(old_uri_item);
        text = oldURI_text;

        Method bcGetLocation_method = oldURI_Items_class.getMethod("bcGetLocation");
        Point oldURI_location = (Point) bcGetLocation_method.invoke(old_uri_item);
        // The Point, Dimension, Font and Border objects are assigned as returned, so they are
        // shared with the old item rather than copied here.
        location = oldURI_location;

        Method bcGetSize_method = oldURI_Items_class.getMethod("bcGetSize");
        Dimension oldURI_size = (Dimension) bcGetSize_method.invoke(old_uri_item);
        size = oldURI_size;

        Method bcGetFont_method = oldURI_Items_class.getMethod("bcGetFont");
        Font oldURI_font = (Font) bcGetFont_method.invoke(old_uri_item);
        font = oldURI_font;

        Method bcGetBorder_method = oldURI_Items_class.getMethod("bcGetBorder");
        Border oldURI_border = (Border) bcGetBorder_method.invoke(old_uri_item);
        border = oldURI_border;

        Method bcGetVisible_method = oldURI_Items_class.getMethod("bcGetVisible");
        // invoke returns the boolean boxed as a Boolean, and the cast unboxes it.
        boolean oldURI_visible = (boolean) bcGetVisible_method.invoke(old_uri_item);
        bVisible = oldURI_visible;
    }

    public abstract void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException;

    /**
     * Maps each of the seven collection names to {collection, child}; for example "Lists" gives
     * {"Lists", "List"}. Any other name, including a child name like "List", returns null. A
     * message is printed for such a name unless it is "#text", the DOM node name of text such as
     * whitespace between elements.
     */
    public static String[] bcGetAttributeNames(String attributeRootName) {
        String[] attributeNames = null;
        switch (attributeRootName) {
            case URITYPE_PANELS:
                attributeNames = new String[] {URITYPE_PANELS, URITYPE_PANELS_CHILD};
                break;
            case URITYPE_PUSHBUTTONS:
                attributeNames = new String[] {URITYPE_PUSHBUTTONS, URITYPE_PUSHBUTTONS_CHILD};
                break;
            case URITYPE_RADIOBUTTONS:
                attributeNames = new String[] {URITYPE_RADIOBUTTONS, URITYPE_RADIOBUTTONS_CHILD};
                break;
            case URITYPE_TEXTAREAS:
                attributeNames = new String[] {URITYPE_TEXTAREAS, URITYPE_TEXTAREAS_CHILD};
                break;
            case URITYPE_TEXTFIELDS:
                attributeNames = new String[] {URITYPE_TEXTFIELDS, URITYPE_TEXTFIELDS_CHILD};
                break;
            case URITYPE_LABELS:
                attributeNames = new String[] {URITYPE_LABELS, URITYPE_LABELS_CHILD};
                break;
            case URITYPE_LISTS:
                attributeNames = new String[] {URITYPE_LISTS, URITYPE_LISTS_CHILD};
                break;
            default:
                if (!"#text".equals(attributeRootName))
                    System.out.println("in method bcGetAttributeNames of URI_Item_1_0, unknown attribute name " + attributeRootName);
        }
        return attributeNames;
    }

    /**
     * Version 1.0 uses the same names as the version it is read against, so the mapping is the
     * identity and simply delegates.
     */
    public static String[] bcGetCorrespondingAttributeNames(String attributeRootNamePrevVersion) {
        // no change in attribute names for this version
        return bcGetAttributeNames(attributeRootNamePrevVersion);
    }
}
