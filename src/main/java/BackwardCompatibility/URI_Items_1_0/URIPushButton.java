/*
 * Reads a version 1.0 push button item from its XML node. The base class's bcApplyXML sets the
 * shared properties first, then each "Actions" child is searched for an "OnMousePressed" element
 * whose trimmed text becomes the pressed expression. convertOldVersion instead fills the same
 * fields from an item of another class through reflection: first the general properties, then that
 * expression. The JButton supplies the default font and border.
 */
package BackwardCompatibility.URI_Items_1_0;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JButton;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// URIPushButton, a push button item read from the XML description
public class URIPushButton extends URI_TextItem {
    private JButton button;
    /**
     * Stays null until an OnMousePressed element is read or an old item is converted, so
     * bcGetMousePressedURIExpression can return null.
     */
    private String sMousePressedURIExpr; // Each button can have a Pushbutton pressed action associated to it

    // Attribute names in the XML objects
    private static final String ATTRIBUTE_ACTIONS = "Actions";
    private static final String ATTRIBUTE_ACTIONS_ONMOUSEPRESSED= "OnMousePressed";

    // Constructor
    public URIPushButton(String uniqueID) {
        super(uniqueID);

        sMousePressedURIExpr = null;

        button = new JButton();
        // The base constructor sets no font, so without this line font would stay null; the button
        // border also replaces the empty border the base constructor set.
        font = button.getFont();
        border = button.getBorder();
    }

    // This is called when the XML file using this class has changed
    // Reads the 1.0 format as it is.
    @Override
    public void bcApplyXMLToComponent(Node componentXMLNode) {
        // The general pass and the loop below both walk the same children; bcApplyXML ignores
        // "Actions", so the action has to be read here.
        bcApplyXML(componentXMLNode);

        NodeList listOfAttributes = componentXMLNode.getChildNodes();
        for (int i = 0; i < listOfAttributes.getLength(); i++) {
            Node attribute = listOfAttributes.item(i);

            // Look for the right attribute
            if (ATTRIBUTE_ACTIONS.equals(attribute.getNodeName())) {
                // Set the information on what the button does
                setActionsInfo(attribute);
            }
        }
    }

    // Specific code for each type of component
    private void setActionsInfo(Node actionsNode) {
        NodeList actionNodes = actionsNode.getChildNodes();
        for (int j = 0; j < actionNodes.getLength(); j++) {
            Node actionNode = actionNodes.item(j);

            // If several OnMousePressed elements appear, the last one read wins.
            if (ATTRIBUTE_ACTIONS_ONMOUSEPRESSED.equals(actionNode.getNodeName()))
                sMousePressedURIExpr = actionNode.getTextContent().trim();
        }
    }

    public String bcGetMousePressedURIExpression() { return sMousePressedURIExpr; }

    // Always do the superclass function
    // use reflection to call bcGetMousePressedURIExpression on the old item
    @Override
    public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Have the superclass do its conversion
        convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);
        // No 1.0 to 1.0 conversion required

        Method bcGetMousePressedURIExpr_method = oldURI_Items_class.getMethod("bcGetMousePressedURIExpression");
        // getMethod finds only public methods, so the old class needs a public no-argument
        // bcGetMousePressedURIExpression; otherwise NoSuchMethodException propagates after the
        // general properties were already copied, leaving this field unchanged.
        String oldURI_mousePressedURIXMLExpr = (String)bcGetMousePressedURIExpr_method.invoke(old_uri_item);
        sMousePressedURIExpr = oldURI_mousePressedURIXMLExpr;
    }
}
