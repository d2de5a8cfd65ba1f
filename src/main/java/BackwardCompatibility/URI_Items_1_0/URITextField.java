/*
 * Reads a version 1.0 text field item from XML. bcApplyXML in the base class sets the shared
 * properties, then the nested path Actions, OnMousePressed, OnOK yields the trimmed text stored as
 * the OK expression. convertOldVersion copies the general properties and then that expression from
 * an item of another class through reflection. The JTextField provides the default font and
 * border, and text starts as an empty string instead of the null the base class leaves.
 */
package BackwardCompatibility.URI_Items_1_0;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JTextField;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// URITextField, a text field item read from the XML description
// Text comes from URI_Item by inheritance
public class URITextField extends URI_TextItem {
    private JTextField textField;
    /**
     * Null until an Actions/OnMousePressed/OnOK element is read or an old item is converted;
     * bcGetOnOkURIExpression then returns null.
     */
    private String sMousePressedOnOKURIExpr; // Each text field can have a OnOK action associated to it

    // Attribute names in the XML objects
    private static final String ATTRIBUTE_ACTIONS = "Actions";
    private static final String ATTRIBUTE_ACTIONS_ONMOUSEPRESSED = "OnMousePressed";
    /**
     * OnOK is only looked for inside OnMousePressed, never directly under Actions.
     */
    private static final String ATTRIBUTE_ACTIONS_ONOK = "OnOK";

    // Constructor
    public URITextField(String id) {
        super(id);

        sMousePressedOnOKURIExpr = null;

        textField = new JTextField();
        font = textField.getFont();
        border = textField.getBorder();
        // With this, bcGetText returns "" rather than null when the XML has no Text element.
        text = "";
    }

    // This is called when the XML file using this class has changed
    // Reads the 1.0 format as it is.
    @Override
    public void bcApplyXMLToComponent(Node componentXMLNode) {
        bcApplyXML(componentXMLNode);

        NodeList listOfAttributes = componentXMLNode.getChildNodes();
        for (int i = 0; i < listOfAttributes.getLength(); i++) {
            Node attribute = listOfAttributes.item(i);

            // Look for the right attribute
            if (ATTRIBUTE_ACTIONS.equals(attribute.getNodeName())) {
                // Set the information on what the text field does
                setActionsInfo(attribute);
            }
        }
    }

    // Specific code for each type of component
    private void setActionsInfo(Node actionsNode) {
        NodeList actionNodes = actionsNode.getChildNodes();
        for (int j = 0; j < actionNodes.getLength(); j++) {
            Node actionValueNode = actionNodes.item(j);

            // Only the nested form counts: an OnOK placed directly under Actions is ignored, and
            // when several OnOK elements are found the last one wins.
            if (ATTRIBUTE_ACTIONS_ONMOUSEPRESSED.equals(actionValueNode.getNodeName())) {
                NodeList actionOnMousePressedNodes = actionValueNode.getChildNodes();
                for (int l = 0; l < actionOnMousePressedNodes.getLength(); l++) {
                    Node onMousePressedNode = actionOnMousePressedNodes.item(l);

                    if (ATTRIBUTE_ACTIONS_ONOK.equals(onMousePressedNode.getNodeName()))
                        sMousePressedOnOKURIExpr = onMousePressedNode.getTextContent().trim();
                }
            }
        }
    }

    public String bcGetOnOkURIExpression() { return sMousePressedOnOKURIExpr; }

    // Always do the superclass function
    // use reflection to call bcGetOnOkURIExpression on the old item
    @Override
    public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Have the superclass do its conversion
        convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);
        // No 1.0 to 1.0 conversion required

        Method bcGetOnOkURIExpr_method = oldURI_Items_class.getMethod("bcGetOnOkURIExpression");
        // The old class must expose a public no-argument bcGetOnOkURIExpression, or
        // NoSuchMethodException propagates after the general properties have already been
        // overwritten.
        String oldURI_onOkURIXMLExpr = (String)bcGetOnOkURIExpr_method.invoke(old_uri_item);
        sMousePressedOnOKURIExpr = oldURI_onOkURIXMLExpr;
    }
}
