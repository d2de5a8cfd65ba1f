/*
 * Records one foreground color change on a URI item so it can be undone and redone through Swing's
 * undo framework. Each direction checks state through the base class, writes the remembered color
 * to the item, then reloads the contribution's properties. The colors are kept as given, which is
 * enough because Color objects are immutable.
 */
package UndoRedo;

import URI_Builder.URI_Builder_contribution;

import URI_Items.URI_Item;

import java.awt.Color;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Provides undo functionality for URI Items - foreground color change
 * 
 */
public class UndoableForegroundColorEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 8232985641319901434L;

	private URI_Builder_contribution contribution;

	private URI_Item itemObject;

	private Color oldForegroundColor;

	private Color newForegroundColor;

	private boolean isSignificant;

	public UndoableForegroundColorEdit(URI_Item itemObject,
			Color oldForegroundColor, Color newForegroundColor,
			boolean isSignificant, URI_Builder_contribution contribution) {

		this.contribution = contribution;
		this.itemObject = itemObject;
		this.oldForegroundColor = oldForegroundColor;
		this.newForegroundColor = newForegroundColor;
		this.isSignificant = isSignificant;
	}

	public String getPresentationName() {
		return "Foreground color change of URI Item";
	}

	public boolean isSignificant() {
		return isSignificant;
	}

	public void redo() {

		super.redo();

		itemObject.setNewForegroundColor(newForegroundColor);
		contribution.loadProperties();
	}

	public void undo() {

		// Throws CannotUndoException unless the edit is currently done, so a repeated undo does
		// not reset the color a second time.
		super.undo();

		itemObject.setNewForegroundColor(oldForegroundColor);
		contribution.loadProperties();
	}
}
