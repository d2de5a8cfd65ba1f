/*
 * Records adding or removing a URI item so that either action can be undone and redone. One flag
 * picks the direction: redo repeats the original action and undo performs its opposite. Both act
 * on the same item instance given at construction.
 */
package UndoRedo;

import URI_Builder.URI_Builder_contribution;

import URI_Items.URI_Item;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Provides undo functionality for URI Items - adding or removing from URI
 * 
 */
public class UndoableURIItemAddRemoveEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = -8495239629299161252L;

	private URI_Builder_contribution contribution;

	private URI_Item itemObject;

	private boolean isSignificant;

	/**
	 * True when the recorded action added the item, false when it removed it.
	 */
	private boolean isAddAction;

	public UndoableURIItemAddRemoveEdit(URI_Item itemObject,
			boolean isAddAction, boolean isSignificant,
			URI_Builder_contribution contribution) {

		this.itemObject = itemObject;
		this.isAddAction = isAddAction;
		this.isSignificant = isSignificant;
		this.contribution = contribution;
	}

	public String getPresentationName() {
		return "Adding or removing a URI Item change";
	}

	public boolean isSignificant() {

		return isSignificant;

	}

	public void redo() {

		super.redo();

		if (isAddAction) {
			// adds the block
			contribution.addComponentToURI(itemObject);
			// The item is initialized only after it has been added to the URI; undo uses the same
			// order when it re-adds a removed item.
			contribution.initializeURIComponent(itemObject);
		} else {
			// removes the block
			contribution.deleteComponentFromURI(itemObject, null);
		}
	}

	public void undo() {

		super.undo();

		// works in conjunction for the redo() action
		if (isAddAction) {
			// removes the block
			contribution.deleteComponentFromURI(itemObject, null);
		} else {
			// adds the block
			contribution.addComponentToURI(itemObject);
			contribution.initializeURIComponent(itemObject);
		}
	}

}
