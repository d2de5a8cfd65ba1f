/*
 * Reads a version 1.0 panel item from its XML node: only the general properties of URI_Item, whose
 * Text element gives the panel a black titled border.
 */
package BackwardCompatibility.URI_Items_1_0;

import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Node;

// URIPanel, a panel item read from the XML description
public class URIPanel extends URI_Item {

    // Constructor
    public URIPanel(String id) {
        super(id);

        // A Line border type adds the title when the text is not empty
        text = "";
    }

    // This is called when the XML file using this class has changed
    @Override
    public void bcApplyXMLToComponent(Node componentXMLNode) {
        bcApplyXML(componentXMLNode);
    }

    // Always do the superclass function
    @Override
    public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);
    }
}
