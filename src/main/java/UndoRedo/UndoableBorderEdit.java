/*
 * Records one border change on a URI item for Swing undo and redo. Both directions run the base
 * class state check first, then set the old or new border on the item and reload the
 * contribution's properties.
 */
package UndoRedo;

import URI_Builder.URI_Builder_contribution;

import URI_Items.URI_Item;

import javax.swing.border.Border;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Provides undo functionality for URI Items - border change
 * 
 */
public class UndoableBorderEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = -2939472565092621786L;

	private URI_Builder_contribution contribution;

	private URI_Item itemObject;

	private Border oldBorder;

	private Border newBorder;

	/**
	 * When false, an UndoManager undoes or redoes this edit together with the adjacent significant
	 * edit rather than as a step of its own.
	 */
	private boolean isSignificant;

	public UndoableBorderEdit(URI_Item itemObject, Border oldBorder,
			Border newBorder, boolean isSignificant,
			URI_Builder_contribution contribution) {

		this.contribution = contribution;
		this.itemObject = itemObject;
		this.oldBorder = oldBorder;
		this.newBorder = newBorder;
		this.isSignificant = isSignificant;
	}

	public String getPresentationName() {
		return "Border change of URI Item";
	}

	public boolean isSignificant() {
		return isSignificant;
	}

	public void redo() {

		super.redo();

		itemObject.setNewBorder(newBorder);
		contribution.loadProperties();
	}

	public void undo() {

		super.undo();

		itemObject.setNewBorder(oldBorder);
		contribution.loadProperties();
	}
}
