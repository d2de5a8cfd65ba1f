/*
 * Base of the version 1.0 items that show a text: push buttons and text fields. The text and font
 * fields, and the reading of the Text element, are those of URI_Item.
 */
package BackwardCompatibility.URI_Items_1_0;

/**
 * Base class of the URI items of version 1.0 that show a text.
 */
public abstract class URI_TextItem extends URI_Item {

    // Constructor
    protected URI_TextItem(String id) {
        super(id);
    }
}
