/*
 * Records a visibility change of a URI item for undo and redo. Each direction runs the base class
 * state check, sets the old or new visible flag on the item, then reloads the contribution's
 * properties.
 */
package UndoRedo;

import URI_Builder.URI_Builder_contribution;

import URI_Items.URI_Item;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Provides undo functionality for URI Items - visible change
 * 
 */
public class UndoableVisibleEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 7613474762386430055L;

	private URI_Builder_contribution contribution;

	private URI_Item itemObject;

	private boolean oldVisible;

	private boolean newVisible;

	/**
	 * When false, an UndoManager undoes or redoes this edit together with the next significant
	 * edit instead of as its own step.
	 */
	private boolean isSignificant;

	public UndoableVisibleEdit(URI_Item itemObject, boolean oldVisible,
			boolean newVisible, boolean isSignificant,
			URI_Builder_contribution contribution) {

		this.contribution = contribution;
		this.itemObject = itemObject;
		this.oldVisible = oldVisible;
		this.newVisible = newVisible;
		this.isSignificant = isSignificant;
	}

	public String getPresentationName() {
		return "Visible change of URI Item";
	}

	public boolean isSignificant() {
		return isSignificant;
	}

	public void redo() {

		super.redo();

		itemObject.setNewVisible(newVisible);
		contribution.loadProperties();
	}

	public void undo() {

		super.undo();

		itemObject.setNewVisible(oldVisible);
		contribution.loadProperties();
	}

}
