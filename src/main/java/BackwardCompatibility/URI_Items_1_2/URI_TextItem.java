/*
 * Base of the version 1.2 items that show a text. The text and font fields, and the reading of the
 * Text element, are those of URI_Item. The font starts as the plain Dialog font that an item
 * without a Swing component of its own keeps.
 */
package BackwardCompatibility.URI_Items_1_2;

import java.awt.Font;

/**
 * Base class of the URI items of version 1.2 that show a text.
 */
public abstract class URI_TextItem extends URI_Item {

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            The item unique ID
	 */
	protected URI_TextItem(String id) {
		super(id);
		font = new Font("Dialog", Font.PLAIN, 13);
	}
}
