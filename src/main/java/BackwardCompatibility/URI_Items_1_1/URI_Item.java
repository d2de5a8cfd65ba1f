/*
 * Base of the version 1.1 items read from XML. The general properties, their XML elements and the
 * public bcGet accessors that the newer classes read by reflection are those of version 1.0.
 */
package BackwardCompatibility.URI_Items_1_1;

/**
 * Base class of the URI items of version 1.1, read from their XML description.
 */
public abstract class URI_Item extends BackwardCompatibility.URI_Items_1_0.URI_Item {

	/**
	 * Version of this set of items, of the form X.Y
	 */
	public static final String version = "1.1";

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            The item unique ID
	 */
	protected URI_Item(String id) {
		super(id);
	}
}
