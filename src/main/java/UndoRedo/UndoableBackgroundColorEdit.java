/*
 * Records one background color change on a URI item so that a Swing undo manager can reverse and
 * reapply it. Undo and redo each let the base class check and flip its done state first. They then
 * set the stored color on the item and have the contribution reload its properties, so the shown
 * values match the item.
 */
package UndoRedo;

import URI_Builder.URI_Builder_contribution;

import URI_Items.URI_Item;

import java.awt.Color;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Provides undo functionality for URI Items - background color change
 * 
 */
public class UndoableBackgroundColorEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = -8618274966966146880L;

	private URI_Builder_contribution contribution;

	private URI_Item itemObject;

	private Color oldBackgroundColor;

	private Color newBackgroundColor;

	private boolean isSignificant;

	public UndoableBackgroundColorEdit(URI_Item itemObject,
			Color oldBackgroundColor, Color newBackgroundColor,
			boolean isSignificant, URI_Builder_contribution contribution) {

		this.contribution = contribution;
		this.itemObject = itemObject;
		this.oldBackgroundColor = oldBackgroundColor;
		this.newBackgroundColor = newBackgroundColor;
		this.isSignificant = isSignificant;
	}

	public String getPresentationName() {
		return "Background color change of URI Item";
	}

	public boolean isSignificant() {
		return isSignificant;
	}

	public void redo() {

		// Throws CannotRedoException if the edit is not currently undone, before the item is
		// touched.
		super.redo();

		itemObject.setNewBackgroundColor(newBackgroundColor);
		contribution.loadProperties();
	}

	public void undo() {

		super.undo();

		itemObject.setNewBackgroundColor(oldBackgroundColor);
		contribution.loadProperties();
	}

}
