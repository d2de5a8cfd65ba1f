/*
 * Records one move of a URI item for undo and redo. The constructor copies both points, so later
 * changes to the caller's Point objects do not alter what undo and redo restore. Each direction
 * then sets the stored location on the item and reloads the contribution's properties.
 */
package UndoRedo;

import URI_Builder.URI_Builder_contribution;

import URI_Items.URI_Item;

import java.awt.Point;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Provides undo functionality for URI Items - location change
 * 
 */
public class UndoableLocationEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 7692849192207267986L;

	private URI_Builder_contribution contribution;

	private URI_Item itemObject;

	private Point oldLocation;

	private Point newLocation;

	private boolean isSignificant;

	public UndoableLocationEdit(URI_Item itemObject, Point oldLocation,
			Point newLocation, boolean isSignificant,
			URI_Builder_contribution contribution) {

		this.contribution = contribution;
		this.itemObject = itemObject;
		// Copying throws NullPointerException if either point is null.
		this.oldLocation = new Point(oldLocation);
		this.newLocation = new Point(newLocation);
		this.isSignificant = isSignificant;
	}

	public String getPresentationName() {
		return "Location change of URI Item";
	}

	public boolean isSignificant() {
		return isSignificant;
	}

	public void redo() {

		super.redo();

		itemObject.setNewLocation(newLocation);
		contribution.loadProperties();
	}

	public void undo() {

		super.undo();

		itemObject.setNewLocation(oldLocation);
		contribution.loadProperties();
	}

}
