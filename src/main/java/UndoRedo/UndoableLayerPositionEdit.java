/*
 * Records a change of a URI item's layer position for undo and redo. Each direction first asks the
 * contribution to place the item's component at the stored layer position. It then records on the
 * item whatever position that call returns, along with whether the item sits in a layered pane.
 */
package UndoRedo;

import URI_Builder.URI_Builder_contribution;

import URI_Items.URI_Item;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Provides undo functionality for URI Items - layer position change
 * 
 */
public class UndoableLayerPositionEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 1971404401598252669L;

	private URI_Builder_contribution contribution;

	private URI_Item itemObject;

	private int oldLayerPosition;

	private int newLayerPosition;

	private boolean isSignificant;
	/**
	 * Fixed at construction and passed unchanged to the item on both undo and redo.
	 */
	private boolean isInLayeredPane;

	public UndoableLayerPositionEdit(URI_Item itemObject,
			int oldLayerPosition, int newLayerPosition,
			boolean isInLayeredPane, boolean isSignificant,
			URI_Builder_contribution contribution) {

		this.contribution = contribution;
		this.itemObject = itemObject;
		this.oldLayerPosition = oldLayerPosition;
		this.newLayerPosition = newLayerPosition;
		this.isSignificant = isSignificant;
		this.isInLayeredPane = isInLayeredPane;
	}

	public String getPresentationName() {
		return "Layer position change of URI Item";
	}

	public boolean isSignificant() {
		return isSignificant;
	}

	public void redo() {

		super.redo();

		// The item receives the value returned by setComponentLayerPosition, not newLayerPosition
		// itself.
		itemObject
				.setNewLayerPosition(contribution.setComponentLayerPosition(
						itemObject.getComponent(), newLayerPosition, true,
						null), isInLayeredPane);
	}

	public void undo() {

		super.undo();

		itemObject
				.setNewLayerPosition(contribution.setComponentLayerPosition(
						itemObject.getComponent(), oldLayerPosition, true,
						null), isInLayeredPane);
	}

}
