/*
 * Keeps the selection as a list of item selectors sorted by their z paths and places them in a
 * shared JLayeredPane built by buildPanel. Adding or removing a selected container reselects the
 * later items that belong to it, and each change ends by renumbering frame and component
 * positions. setEnable(false) takes every selection off screen but keeps the items in a stored
 * list, which setEnable(true) selects again.
 */
package Selection;

import URI_Items.URI_Item;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class Selection {

	private ArrayList<URI_ItemSelector> selectedItems;
	/**
	 * Items hidden by setEnable(false), in selection order; null when there are none.
	 */
	private ArrayList<URI_Item> storedSelectedItems;
	private JLayeredPane selectionPanel;
	private boolean bEnabled = true;
	
	public static final String SELECTIONPANEL_NAME = "SelectionPanel";
	
	public Selection() {
		selectedItems = new ArrayList<URI_ItemSelector>();
	}
	
	/**
	 * The panel copies the result pane's bounds and is transparent; it is not added to any
	 * container here.
	 */
	public void buildPanel(JLayeredPane resultPane) {
		selectionPanel = new JLayeredPane();
		selectionPanel.setName(SELECTIONPANEL_NAME);
		selectionPanel.setLocation(resultPane.getLocation());
		selectionPanel.setSize(resultPane.getSize());
		selectionPanel.setOpaque(false);
	}
	
	/**
	 * An item waiting in the stored list is taken out of it and selected at once.
	 */
	public void addItemToSelection(URI_Item uriItem) {
		
		if ((storedSelectedItems != null) && storedSelectedItems.contains(uriItem)) {
			storedSelectedItems.remove(uriItem);
			if (storedSelectedItems.isEmpty())
				storedSelectedItems = null;
		}
		
		addSelection(uriItem);
	}
	
	/**
	 * A stored item is not on screen, so it is only dropped from the list.
	 */
	public void removeItemFromSelection(URI_Item uriItem) {
		
		if ((storedSelectedItems != null) && storedSelectedItems.contains(uriItem)) {
			storedSelectedItems.remove(uriItem);
			if (storedSelectedItems.isEmpty())
				storedSelectedItems = null;
		} else {
			removeSelection(uriItem);
		}
	}
	
	/**
	 * Inserted before the first selector that ranks at or after it, which keeps the list sorted.
	 */
	private void addSelection(URI_Item uriItem) {
		
		URI_ItemSelector newSelection = new URI_ItemSelector(uriItem, selectedItems);
		
		int index = 0;
		for (index = 0; index < selectedItems.size(); index++) {
			
			URI_ItemSelector selection_i = selectedItems.get(index);
			
			if (selection_i.compare(newSelection) >= 0)
				break;
		}
		
		selectedItems.add(index, newSelection);
		newSelection.select(selectionPanel);
		// Later selectors whose original parent is the new container are reselected, so they move
		// inside it.
		if (newSelection.getComponent() instanceof JPanel || 
			newSelection.getComponent() instanceof JLayeredPane) {
			for (int i = index + 1; i < selectedItems.size(); i++) {
				URI_ItemSelector selected_i = selectedItems.get(i);
				if (selected_i.isSameParent(newSelection.getComponent())) {
					selected_i.unselect();
					selected_i.select(selectionPanel);
				}
			}
		}
		revalidate();
		
	}
	
	/**
	 * Expects the item to be selected. Later selectors still inside a removed container are
	 * reselected, which moves them to the next selected ancestor or to the selection panel.
	 */
	private void removeSelection(URI_Item uriItem) {
		
		URI_ItemSelector selectorToRemove = null;
		int index = -1;
		for (URI_ItemSelector selected_i : selectedItems) {
			
			if (selected_i.getId().equals(uriItem.getID())) {
				
				selectorToRemove = selected_i;
				selected_i.unselect();
				index = selectedItems.indexOf(selected_i);
				selectedItems.remove(selected_i);
				break;
			}
		}
		
		if (selectorToRemove.getComponent() instanceof JPanel ||
			selectorToRemove.getComponent() instanceof JLayeredPane) {
			for (int i = index; i < selectedItems.size(); i++) {
				URI_ItemSelector selected_i = selectedItems.get(i);
				if (selected_i.getComponent().getParent() == selectorToRemove.getComponent()) {
					selected_i.unselect();
					selected_i.select(selectionPanel);
				}
			}
		}
		
		revalidate();
		
	}
	
	public void clearSelection() {
		
		// Runs backward, so items inside a container are unselected before the container itself.
		for (int i = selectedItems.size() - 1; i > -1; i--) {
			selectedItems.get(i).unselect();
			selectedItems.remove(i);
		}
		
		bEnabled = true;
		storedSelectedItems = null;
	}
	
	public void setEnable(boolean bEnable) {
		
		if (bEnabled != bEnable) {
			
			bEnabled = bEnable;
			
			if (bEnabled) {
				
				if (storedSelectedItems != null) {
					for (URI_Item selectedItem_i : storedSelectedItems)
						addSelection(selectedItem_i);
					storedSelectedItems = null;
				}
				
			} else {
				
				storedSelectedItems = new ArrayList<URI_Item>();
				// Removes from the end, while add(0) keeps the stored list in the original order.
				for (int i = selectedItems.size() - 1; i > -1; i--) {
					URI_Item itemSelected = selectedItems.get(i).getURIItem();
					removeSelection(itemSelected);
					storedSelectedItems.add(0, itemSelected);
				}
			}
		}
	}
	
	public boolean isEnabled() {
		return bEnabled;
	}
	
	public boolean isSelected(URI_Item item) {
		
		boolean bSelected = false;
		
		for (URI_ItemSelector selected_i : selectedItems) {
			
			bSelected = selected_i.getId().equals(item.getID());
			if (bSelected)
				break;
		}
		
		if (!bSelected && storedSelectedItems != null)
			for (URI_Item storedSelectedItem : storedSelectedItems) {
				bSelected = storedSelectedItem.getID().equals(item.getID());
				if (bSelected)
					break;
			}
		
		return bSelected;
	}
	
	private void revalidate() {
		revalidate(selectionPanel, -1);
	}
	
	/**
	 * Gives each selector in the run after indexParentComp whose parent is parentComp an even slot
	 * for its frame and the next slot for its component. It recurses into selected containers and
	 * returns the first index outside parentComp. Example: [P, c1, c2, Q] places P at 0/1, c1 at
	 * 0/1 and c2 at 2/3 inside P, then Q at 2/3.
	 */
	private int revalidate(JComponent parentComp, int indexParentComp) {
		
		int index = indexParentComp + 1;
		int zPosInParent = 0;
		
		while (index < selectedItems.size()) {
			
			URI_ItemSelector selected_i = selectedItems.get(index);
			
			if (selected_i.getComponent().getParent() == parentComp) {
				
				if (parentComp instanceof JLayeredPane) {
					((JLayeredPane)parentComp).setPosition(selected_i.getSelectionComponent(), zPosInParent);
					((JLayeredPane)parentComp).setPosition(selected_i.getComponent(), zPosInParent + 1);
				} else if (parentComp instanceof JPanel) {
					((JPanel)parentComp).setComponentZOrder(selected_i.getSelectionComponent(), zPosInParent);
					((JPanel)parentComp).setComponentZOrder(selected_i.getComponent(), zPosInParent + 1);
				}
				
				zPosInParent = zPosInParent + 2;
				if (selected_i.getComponent() instanceof JPanel || selected_i.getComponent() instanceof JLayeredPane)
					index = revalidate(selected_i.getComponent(), index) - 1;
				
			} else {
				break;
			}
			
			index++;
		}
		
		return index;
	}

	public JLayeredPane getSelectionPanel() {
		return selectionPanel;
	}
}
