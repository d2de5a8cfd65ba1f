/*
 * Records a change of a URI item's ID for undo and redo. Rather than setting the ID itself, both
 * directions hand the item and a from/to ID pair to the contribution, with the pair swapped for
 * undo.
 */
package UndoRedo;

import URI_Builder.URI_Builder_contribution;

import URI_Items.URI_Item;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Provides undo functionality for URI Items - ID change
 * 
 */
public class UndoableIdEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = -1023014185883354434L;

	private URI_Builder_contribution contribution;

	private URI_Item itemObject;

	private String oldId;

	private String newId;

	private boolean isSignificant;

	public UndoableIdEdit(URI_Item itemObject, String oldId, String newId,
			boolean isSignificant, URI_Builder_contribution contribution) {

		this.contribution = contribution;
		this.itemObject = itemObject;
		this.oldId = oldId;
		this.newId = newId;
		this.isSignificant = isSignificant;
	}

	public String getPresentationName() {
		return "ID change of URI Item";
	}

	public boolean isSignificant() {
		return isSignificant;
	}

	public void redo() {

		super.redo();

		// Redo passes the change as oldId to newId; undo passes newId to oldId, returning the item
		// to its first ID.
		contribution.applyObjectIDChange(itemObject, oldId, newId);
	}

	public void undo() {

		super.undo();

		contribution.applyObjectIDChange(itemObject, newId, oldId);
	}

}
