/*
 * Records one resize of a URI item for undo and redo. The constructor copies both Dimension
 * objects, so the stored sizes stay fixed even if the caller reuses them. Each direction sets the
 * stored size on the item, then reloads the contribution's properties.
 */
package UndoRedo;

import URI_Builder.URI_Builder_contribution;

import URI_Items.URI_Item;

import java.awt.Dimension;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Provides undo functionality for URI Items - size change
 * 
 */
public class UndoableSizeEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 6118086934113340079L;

	private URI_Builder_contribution contribution;

	private URI_Item itemObject;

	private Dimension oldSize;

	private Dimension newSize;

	private boolean isSignificant;

	public UndoableSizeEdit(URI_Item itemObject, Dimension oldSize,
			Dimension newSize, boolean isSignificant,
			URI_Builder_contribution contribution) {

		this.contribution = contribution;
		this.itemObject = itemObject;
		// A null size makes this copy throw NullPointerException.
		this.oldSize = new Dimension(oldSize);
		this.newSize = new Dimension(newSize);
		this.isSignificant = isSignificant;
	}

	public String getPresentationName() {
		return "Size change of URI Item";
	}

	public boolean isSignificant() {
		return isSignificant;
	}

	public void redo() {

		super.redo();

		itemObject.setNewSize(newSize);
		contribution.loadProperties();
	}

	public void undo() {

		super.undo();

		itemObject.setNewSize(oldSize);
		contribution.loadProperties();
	}

}
