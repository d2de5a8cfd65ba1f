/*
 * Tracks one item's component while it is shown as selected. On select it moves the component into
 * the selection panel, or into an already selected ancestor, at the same screen spot, and puts a
 * dashed red frame panel just ahead of it. On unselect it moves the component back and restores
 * its parent's child order. The constructor records the original parent, the layer, the parent's
 * child names in order, and a path of sibling indexes from the "iSee Ui" container down to the
 * component; compare ranks selections by that path. For ancestors that are already selected, and
 * so already moved, the original parent and sibling list are read from the other selectors passed
 * in.
 */
package Selection;

import URI_Builder.URI_Builder_contribution;

import URI_Items.URI_Item;

import URI_Tools.UITools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class URI_ItemSelector {
	
	private URI_Item uriItem;
	private JComponent uriComponent;
	/**
	 * Parent the component had when this selector was built; unselect returns the component here
	 * and isSameParent compares against it.
	 */
	private JComponent parentComponent;
	/**
	 * Frame panel created by select and set back to null by unselect.
	 */
	private JComponent selectionComponent;
	/**
	 * Index 0 holds the ComponentListener and index 1 the AncestorListener; select adds both and
	 * unselect removes both.
	 */
	private EventListener[] compListener;
	
	/**
	 * Layer in a JLayeredPane parent, or -1 for a JPanel parent; any other parent leaves it at 0.
	 * unselect reapplies it.
	 */
	private int initialLayer;
	/**
	 * Visibility that unselect restores; set in select and kept current by the shown and hidden
	 * events.
	 */
	private boolean initialVisible = false;
	
	/**
	 * Sibling indexes from the outermost level down to the component, e.g. [0, 2] for the third
	 * child of the first child of the "iSee Ui" container.
	 */
	private ArrayList<Integer> overallZPosition;
	/**
	 * Names of the original parent's children in their original order, which unselect sorts the
	 * parent back to; null when the parent is neither a JLayeredPane nor a JPanel.
	 */
	private ArrayList<String> positionedSiblings;
	
	private final int SELECTION_SPACING = 5;
	/**
	 * One border instance is shared by every frame, so isComponentSelected can spot a frame by
	 * comparing border identity.
	 */
	private static final Border SELECTION_BORDER = BorderFactory.createDashedBorder(Color.RED, 5, 5);
	
	public URI_ItemSelector(URI_Item uriItem, ArrayList<URI_ItemSelector> selectedItems) {
		
		this.uriItem = uriItem;
		uriComponent = uriItem.getComponent();
		parentComponent = (JComponent)uriComponent.getParent();
		
		if (parentComponent instanceof JPanel)
			initialLayer = -1;
		else if (parentComponent instanceof JLayeredPane)
			initialLayer = JLayeredPane.getLayer(uriComponent);
			
		// The sibling names must exist first, because the z path starts from them.
		determinePositionedSiblings(selectedItems);
		determineOverallZPosition(selectedItems);
	}
	
	/**
	 * Climbs toward the "iSee Ui" container and prepends the child's index in its sibling list at
	 * each level, so the outermost index ends up first. A parent that sits directly in the
	 * selection panel has been moved by its own selection, so its selector supplies the original
	 * parent and sibling list. A name that is not in the list yields -1.
	 */
	private void determineOverallZPosition(ArrayList<URI_ItemSelector> selectedItems) {
		
		overallZPosition = new ArrayList<Integer>();
		
		JComponent childComp = uriComponent, parentComp = parentComponent;
		ArrayList<String> childPositionedSiblings = positionedSiblings;
		
		boolean bMainPanelFound = false;
		while (!bMainPanelFound) {
			
			int position = childPositionedSiblings.indexOf(childComp.getName());
			overallZPosition.add(0, position);
			
			// The climb stops here, so the top container's own index is never recorded.
			if (parentComp.getName().equals(URI_Builder_contribution.ROOTPANEL_NAME)) {
				bMainPanelFound = true;
				
			} else {
				
				childComp = parentComp;
				
				if (parentComp.getParent().getName().equals(Selection.SELECTIONPANEL_NAME)) {
					for (URI_ItemSelector selectedItem_i : selectedItems) {
						if (selectedItem_i.uriComponent == parentComp) {
							parentComp = selectedItem_i.parentComponent;
							childPositionedSiblings = selectedItem_i.positionedSiblings;
						}
					}
				} else {
					parentComp = (JComponent) childComp.getParent();
					childPositionedSiblings = determinePositionedSiblings(parentComp, selectedItems);
				}
			}
		}
	}
	
	private void determinePositionedSiblings(ArrayList<URI_ItemSelector> selectedItems) {
		this.positionedSiblings = determinePositionedSiblings(parentComponent, selectedItems);
	}
	
	/**
	 * Reuses a copy from a selector with the same original parent, because that parent may already
	 * have lost children to the selection panel. An empty copy is rebuilt from the live children.
	 * A child whose position differs from its list index is reported through throwError but is
	 * still added.
	 */
	private ArrayList<String> determinePositionedSiblings(JComponent parentComponent, ArrayList<URI_ItemSelector> selectedItems) {
		
		ArrayList<String> positionedSiblings = null;
		
		if (parentComponent instanceof JLayeredPane || parentComponent instanceof JPanel) {
			
			for (URI_ItemSelector selected_i : selectedItems) {
				if (selected_i.isSameParent(parentComponent)) {
					positionedSiblings = new ArrayList<String>(selected_i.positionedSiblings);
					break;
				}
			}
			
			if (positionedSiblings == null || positionedSiblings.isEmpty()) {
				
				positionedSiblings = new ArrayList<String>();
				for (Component child_i : parentComponent.getComponents()) {
					if (parentComponent instanceof JLayeredPane) {
						if (positionedSiblings.size() != ((JLayeredPane)parentComponent).getPosition(child_i))
							URI_Builder_contribution.throwError(new Exception("Something went wrong in selection. Components are not sorted!"), false);
					} else {
						if (positionedSiblings.size() != ((JPanel)parentComponent).getComponentZOrder(child_i))
							URI_Builder_contribution.throwError(new Exception("Something went wrong in selection. Components are not sorted!"), false);	
					}
						
					positionedSiblings.add(child_i.getName());	
				}
			}
		} 
		
		return positionedSiblings;
	}
	
	/**
	 * Keeps the screen position by subtracting the new parent's screen origin. For example, a
	 * component at screen (300, 200) with a new parent at (100, 50) gets the local location (200,
	 * 150).
	 */
	public void select(JComponent selectionPanel) {
	
		JComponent parentSelection = findSuitableParent(uriComponent, selectionPanel);
		JComponent oldParent = (JComponent)uriComponent.getParent();
		
		// Recorded before the move so unselect can restore it; afterwards the component is visible
		// only if it was actually showing.
		initialVisible = uriComponent.isVisible();
		boolean bCompShowing = uriComponent.isShowing();
		Point absLocation = UITools.getLocationOnScreen(uriComponent);
		Point parentAbsLocation = UITools.getLocationOnScreen(parentSelection);
		
		if (uriComponent.getParent() != parentSelection) {
			parentSelection.add(uriComponent);
			if (parentSelection instanceof JLayeredPane)
				((JLayeredPane)parentSelection).setLayer(uriComponent, JLayeredPane.getLayer(uriComponent));
		}
		
		uriComponent.setVisible(bCompShowing);
		uriComponent.setLocation(new Point(absLocation.x - parentAbsLocation.x, absLocation.y - parentAbsLocation.y));
		
		selectionComponent = new JPanel();
		selectionComponent.setOpaque(false);
		selectionComponent.setBorder(SELECTION_BORDER);
		selectionComponent.setVisible(bCompShowing);
		updateSelectionComponent();
		
		compListener = new EventListener[2];
		// Keeps the frame aligned with moves and resizes and mirrors show and hide, which also
		// updates the visibility that unselect restores.
		compListener[0] = new ComponentListener() {
			
			public void componentShown(ComponentEvent e) {
				initialVisible = true;
				selectionComponent.setVisible(true);
			}
			
			public void componentResized(ComponentEvent e) {
				updateSelectionComponent();
			}
			
			public void componentMoved(ComponentEvent e) {
				updateSelectionComponent();
			}
			
			public void componentHidden(ComponentEvent e) {
				initialVisible = false;
				selectionComponent.setVisible(false);
			}
		};
		uriComponent.addComponentListener((ComponentListener)compListener[0]);
		
		// When the ancestor chain changes, the frame is moved into the component's own parent on
		// the component's layer, unless it is already there.
		compListener[1] = new AncestorListener() {
			
			public void ancestorRemoved(AncestorEvent event) { 	
			}
			
			public void ancestorAdded(AncestorEvent event) {
				
				if (selectionComponent != null && selectionComponent.getParent() != uriComponent.getParent()) {
					
					uriComponent.getParent().add(selectionComponent);
					if (uriComponent.getParent() instanceof JLayeredPane)
						((JLayeredPane)uriComponent.getParent()).setLayer(selectionComponent, JLayeredPane.getLayer(uriComponent));
				}
			}
			
			public void ancestorMoved(AncestorEvent event) {
			}
		};
		uriComponent.addAncestorListener((AncestorListener)compListener[1]);
		
		if (parentSelection instanceof JLayeredPane)
			((JLayeredPane)parentSelection).setLayer(selectionComponent, JLayeredPane.getLayer(uriComponent));
		
		// Inserted one slot before the last child, so after the component has been appended the
		// frame sits directly ahead of it in child order. isComponentSelected checks for exactly
		// that adjacency.
		parentSelection.add(selectionComponent, parentSelection.getComponentCount() - 1);
		
		oldParent.revalidate();
		oldParent.repaint();
		parentSelection.revalidate();
		parentSelection.repaint();
	}
	
	/**
	 * Returns the first ancestor that is itself selected, or the selection panel once the walk
	 * reaches it or the "iSee Ui" container.
	 */
	private JComponent findSuitableParent(JComponent comp, JComponent selectionPanel) {
		
		JComponent suitableParent = null;
		boolean bFound = false;
		while (!bFound) {
			
			JComponent parentComp = (JComponent)comp.getParent();
			
			if (parentComp == selectionPanel || parentComp.getName().equals(URI_Builder_contribution.ROOTPANEL_NAME)) {
				suitableParent = selectionPanel;
				bFound = true;
				
			} else {
				boolean bSelected = this.isComponentSelected(parentComp);
				if (bSelected) {
					suitableParent = parentComp;
					bFound = true;
				
				} else {
					comp = parentComp;
				}
			}
		}
		
		return suitableParent;
	}
	
	/**
	 * A first child never counts as selected, because no frame can precede it.
	 */
	private boolean isComponentSelected(JComponent comp) {
		
		boolean bSelected = false;
		
		JComponent parentComp = (JComponent)comp.getParent();
		int indexInParent = parentComp.getComponentZOrder(comp);
		if (indexInParent > 0) {
			JComponent precedingComp = (JComponent)parentComp.getComponent(indexInParent - 1);
			bSelected = (precedingComp.getBorder() == URI_ItemSelector.SELECTION_BORDER);
		}
		
		return bSelected;
	}

	/**
	 * For example, a component at (40, 60) sized 100x30 gets a frame at (35, 55) sized 110x40.
	 */
	private void updateSelectionComponent() {
		
		Point compLocation = uriComponent.getLocation();
		Dimension compSize = uriComponent.getSize();
		
		selectionComponent.setLocation(compLocation.x - SELECTION_SPACING, compLocation.y - SELECTION_SPACING);
		selectionComponent.setSize(compSize.width + (2 * SELECTION_SPACING), compSize.height + (2 * SELECTION_SPACING));
	}

	/**
	 * Must follow select, because it dereferences the frame and the listener array. The component
	 * returns to its original parent at the same screen spot, with its original layer and
	 * visibility.
	 */
	public void unselect() {
		
		JComponent oldParent = (JComponent)selectionComponent.getParent();
		
		selectionComponent.getParent().remove(selectionComponent);
		selectionComponent = null;
		
		uriComponent.removeComponentListener((ComponentListener)compListener[0]);
		uriComponent.removeAncestorListener((AncestorListener)compListener[1]);
		compListener = null;
		
		// The component stays where it is when it never left its original parent, for example when
		// select found that parent already selected.
		if (!isSameParent((JComponent)uriComponent.getParent())) {
			
			Point absLocation = UITools.getLocationOnScreen(uriComponent);
			Point parentAbsLocation = UITools.getLocationOnScreen(parentComponent);
			
			if (parentComponent instanceof JLayeredPane) {
				((JLayeredPane)parentComponent).setLayer(uriComponent, initialLayer);
			}
			parentComponent.add(uriComponent);
			uriComponent.setLocation(new Point(absLocation.x - parentAbsLocation.x, absLocation.y - parentAbsLocation.y));
		}
		
		uriComponent.setVisible(initialVisible);
		
		// Sorts in place. Each named child moves back past later-ranked neighbours, or forward
		// past earlier-ranked ones, and the index advances only when neither move is needed.
		// Example: recorded [A, B, C], current [A, C, B]; at B the backward scan passes C and
		// stops at A, so B moves to index 1.
		if ((parentComponent instanceof JLayeredPane || parentComponent instanceof JPanel) && parentComponent.getComponentCount() > 1) {
			
			boolean bSorted = false;
			int i = 0;
			
			while (!bSorted) {
				
				JComponent comp_i = (JComponent)parentComponent.getComponent(i);
				if (comp_i.getName() != null && !comp_i.getName().isEmpty()) {
					
					if (i > 0) {
						
						int prevIndex = i;
						boolean bSearchFw = true;
						while (bSearchFw) {
							
							// Stops at the first earlier child that is not ranked after comp_i.
							if (--prevIndex >= 0) {
								JComponent prevComp_i = (JComponent)parentComponent.getComponent(prevIndex);
								bSearchFw = (positionedSiblings.indexOf(comp_i.getName()) < positionedSiblings.indexOf(prevComp_i.getName()));
							
							} else {
								bSearchFw = false;
							}
						}	
						
						if (prevIndex + 1 < i) {
							if (parentComponent instanceof JLayeredPane) {
								JLayeredPane layeredPane = (JLayeredPane)parentComponent;
								layeredPane.setPosition(comp_i, prevIndex + 1 - (layeredPane.getIndexOf(comp_i) - layeredPane.getPosition(comp_i)));
							} else {
								((JPanel)parentComponent).setComponentZOrder(comp_i, prevIndex + 1);
							}
							// The same index is checked again, because a different child now sits
							// there.
							continue;
						}
					}
					
					if (i < parentComponent.getComponentCount() - 1) {
						
						int nextIndex = i;
						int notNullIndex = i;
						boolean bSearchBw = true;
						
						// Skips unnamed children; notNullIndex ends on the last named child
						// examined, either one ranked after comp_i or the final one.
						while (bSearchBw) {
							nextIndex++;
							if (nextIndex < parentComponent.getComponentCount()) {
								JComponent nextComp_i = (JComponent)parentComponent.getComponent(nextIndex);
								if (nextComp_i.getName() != null && !nextComp_i.getName().isEmpty()) {
									notNullIndex = nextIndex;
									bSearchBw = (positionedSiblings.indexOf(comp_i.getName()) > positionedSiblings.indexOf(nextComp_i.getName()));
								}
							} else {
								bSearchBw = false;
							}
						}
						
						if (notNullIndex - 1 > i) {
							if (parentComponent instanceof JLayeredPane) {
								JLayeredPane layeredPane = (JLayeredPane)parentComponent;
								layeredPane.setPosition(comp_i, notNullIndex - 1 - (layeredPane.getIndexOf(comp_i) - layeredPane.getPosition(comp_i)));
							} else {
								((JPanel)parentComponent).setComponentZOrder(comp_i, notNullIndex - 1);
							}
							continue;
						}
					}
					
					i++;
					if (i >= parentComponent.getComponentCount())
						bSorted = true;
					
				} else {
					
					// An unnamed child, such as a frame, moves to the last slot whenever a named
					// child follows it, and the same index is checked again; once only unnamed
					// children remain, the sort ends.
					boolean bNullFound = true;
					for (int j = i + 1; j < parentComponent.getComponentCount(); j++) {
						JComponent comp_j = (JComponent)parentComponent.getComponent(j);
						if (comp_j.getName() != null && !comp_j.getName().isEmpty()) {
							bNullFound = false;
							break;
						}
					}
					
					if (!bNullFound) {
						if (parentComponent instanceof JLayeredPane) {
							((JLayeredPane)parentComponent).setPosition(comp_i, -1);
						} else {
							((JPanel)parentComponent).setComponentZOrder(comp_i, parentComponent.getComponentCount() - 1);
						}
					} else {
						bSorted = true;
					}
				}
			}
		}
		
		oldParent.revalidate();
		oldParent.repaint();
		parentComponent.revalidate();
		parentComponent.repaint();
	}

	/**
	 * Compares against the original parent, not the current one.
	 */
	public boolean isSameParent(JComponent parentToCompare) {
		return (parentComponent == parentToCompare);
	}

	/**
	 * The first differing index decides the order; when one path is a prefix of the other, the
	 * shorter one ranks first. Equal paths return 1, never 0. Example: [0, 2] against [0, 2, 1]
	 * gives -1, and [0, 3] against [0, 2, 5] gives 1.
	 */
	public int compare(URI_ItemSelector selectorToCompare) {
		
		int comp = 0;
		ArrayList<Integer> positionToCompare = selectorToCompare.overallZPosition;
	
		for (int i = 0; i < Math.min(overallZPosition.size(), positionToCompare.size()); i++) {
			
			int overallPos_i = overallZPosition.get(i);
			int comparePos_i = positionToCompare.get(i);
			
			if (overallPos_i < comparePos_i) {
				comp = -1;
				break;
			} else if (overallPos_i > comparePos_i) {
				comp = 1;
				break;
			}
			
		}
		
		if (comp == 0) {
			if (overallZPosition.size() < positionToCompare.size()) {
				comp = -1;
			} else {
				comp = 1;
			}
		}
				
		return comp;
	}
	
	public String getId() {
		return uriItem.getID();
	}
	
	public URI_Item getURIItem() {
		return uriItem;
	}
	
	public JComponent getComponent() {
		return uriComponent;
	}
	
	public JComponent getSelectionComponent() {
		return selectionComponent;
	}
	
}
