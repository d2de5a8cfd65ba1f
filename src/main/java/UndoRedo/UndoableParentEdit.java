/*
 * Records a change of a URI item's parent, held as parent ID strings, for undo and redo. Both
 * directions delegate to the contribution with the item, its ID read at that moment, and the
 * target parent, then reload the contribution's properties.
 */
package UndoRedo;

import URI_Builder.URI_Builder_contribution;

import URI_Items.URI_Item;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Provides undo functionality for URI Items - parent change
 * 
 */
public class UndoableParentEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = -2581623077874233819L;

	private URI_Builder_contribution contribution;

	private URI_Item itemObject;

	private String oldParent;

	private String newParent;

	private boolean isSignificant;

	public UndoableParentEdit(URI_Item itemObject, String oldParent,
			String newParent, boolean isSignificant,
			URI_Builder_contribution contribution) {

		this.contribution = contribution;
		this.itemObject = itemObject;
		this.oldParent = oldParent;
		this.newParent = newParent;
		this.isSignificant = isSignificant;
	}

	public String getPresentationName() {
		return "Parent change of URI Item";
	}

	public boolean isSignificant() {
		return isSignificant;
	}

	public void redo() {

		super.redo();

		// Reading getID() here rather than storing it at construction means a later ID change on
		// the item is reflected when this edit is replayed.
		contribution.applyParentIDChange(itemObject, itemObject.getID(),
				newParent, null);
		contribution.loadProperties();
	}

	public void undo() {

		super.undo();

		contribution.applyParentIDChange(itemObject, itemObject.getID(),
				oldParent, null);
		contribution.loadProperties();
	}
}
