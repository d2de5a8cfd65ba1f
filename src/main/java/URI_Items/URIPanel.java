/*
 * Wraps a white JPanel with absolute positioning as an item of the URI builder, and keeps shared
 * state such as id, location, size, border and colors in the inherited URI_Item fields. initialize
 * attaches the builder's mouse, key and dashboard listeners to the panel, and deleteItem removes
 * them again. Saving, loading, copying and version conversion delegate to URI_Item's general
 * helpers, and the protected setNew...ToComponent hooks apply each changed value to the panel.
 * getLibComponent is static and builds the palette entry with no instance involved.
 */
package URI_Items;

import Style.GUI;

import UR.Variable;

import URI_Builder.URI_Builder_contribution;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Contains a simple JPanel, inherits most properties from URI_Item.
 *
 */
public class URIPanel extends URI_Item {
	
	// ***********************************************************************************
	// General methods + instances/variables
	// ***********************************************************************************
	
	/**
	 * Instances/variables
	 */
	private JPanel panel = new JPanel(); // The panel of the component
	/**
	 * Shared by the palette caption and the type row of the property panel.
	 */
	private static final String LIB_TEXT = "Panel";
	
	/**
	 * Constructor
	 */
	public URIPanel(String id, JComponent rootPanelComp) {
		
		// Call superclass constructor
		super(id, rootPanelComp);
		
		// Setup simple panel
		panel.setLayout(null);
		// A JPanel is opaque under the standard look and feels, so setting the color is enough for
		// it to be painted.
		panel.setBackground(Color.WHITE);
		
		// Setup the default border setting
		this.border = BorderFactory.createLineBorder(Color.BLACK);
		
		// Setup the default foreground color
		foregroundColor = null; // this item has no foreground
	}
	
	
	/**
	 * The URIPanel has the following attributes:
	 * Parent
	 * Visible
	 * Location
	 * Size
	 * Border
	 * BackgroundColor
	 * 
	 * @return The names of the attributes that the user can customize.
	 */
	public String[] getCustomizableAttributes(){
		// A fresh array is built on each call, so editing the result does not affect later calls.
		String[] customizable= {"Parent","Visible","Location","Size","Border","BackgroundColor"};
		return customizable;
	}
	

	/**
	 * Removes all listeners from this item.
	 */
	public void deleteItem(URI_Builder_contribution contribution) {
		
		// Delete the listeners of the panel
		deleteListeners(panel);
	}


	/**
	 * Prepares this item so it can be added to the component tree.
	 * Additional listeners are added here.
	 */
	public void initialize(URI_Builder_contribution contribution) {
		
		// initialize the general listeners of every component 
		initializeComponent(panel);
		
		// disable the key actions for this component
		disabledActionKeyMap(panel);
		
		// Add the "move/select" URI Builder mouse listeners
		setMouseListenerMoveComponent(panel, contribution, true);
		
		// add the listeners for the dashboard
		addDashboardActionListeners(panel, contribution);
	}

	
	/**
	 * Creates and returns the "pallet" item for the gui builder when a object is offered in the library
	 */
	public static JPanel getLibComponent(URI_Builder_contribution contribution){
		
		// Create top-panel
		JPanel panel = new JPanel();
		panel.setAlignmentY(Component.TOP_ALIGNMENT);
		// Places the caption above the preview, stacked vertically.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		// Create text
		JTextArea libPanelText = new JTextArea();
		libPanelText.setAlignmentX(Component.LEFT_ALIGNMENT);
		libPanelText.setText(LIB_TEXT);
		libPanelText.setEditable(false);
		libPanelText.setHighlighter(null);
		// The maximum equals the preferred size, so the vertical BoxLayout keeps the caption at
		// the width of its text.
		libPanelText.setMaximumSize(libPanelText.getPreferredSize());
		
		// Create panel for object
		JPanel libPanel = new JPanel();
		libPanel.setAlignmentX(Component.LEFT_ALIGNMENT);	
		// The titled border draws the word Text into the outline of the preview.
		libPanel.setBorder( BorderFactory.createTitledBorder("Text"));
		// The preview is ten pixels taller than LIBOBJECTSIZE. Unlike the caption, its maximum
		// size is not capped here.
		libPanel.setPreferredSize( new Dimension(LIBOBJECTSIZE.width,LIBOBJECTSIZE.height+10) ); // add textheight
		libPanel.setBackground(Color.WHITE);
		// The mouse listener is built for URIPanel.class and the motion listener for the preview
		// itself. The contribution decides what a press and drag on the palette entry do.
		libPanel.addMouseListener(contribution.getLibComponentMouseListener(URIPanel.class));
		libPanel.addMouseMotionListener(contribution.getLibComponentMouseMotionListener(libPanel));
		
		// Assemble
		panel.add( libPanelText);
		panel.add(GUI.createVerySmallVerticalSpacing());
		panel.add(libPanel);
		panel.setMinimumSize(panel.getPreferredSize());
		// Minimum and maximum both equal the preferred size, so a layout manager that honors them
		// keeps the entry at its natural size.
		panel.setMaximumSize(panel.getPreferredSize());
		return panel;
	}
	
	
	// ***********************************************************************************
	// GUI-Builder-Methods
	// ***********************************************************************************

	
	/**
	 * Returns the panel.
	 */
	public JComponent getComponent(){
		// Returns the one panel instance that all the hooks below change, so callers see updates
		// as they happen.
		return panel;
	}

	
	// ***********************************************************************************
	// Properties
	// ***********************************************************************************
	
	/**
	 * Returns the property panel of this URI_Item.
	 */
	public JPanel getProperties(URI_Builder_contribution contribution) {
		
		// Create top-panel
		JPanel propPanel = new JPanel();
		propPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		propPanel.setLayout(new BoxLayout(propPanel, BoxLayout.Y_AXIS));
		propPanel.setBackground(PANEL_BACKGROUND);
		
		// Assemble
		propPanel.add(getPropertyType(LIB_TEXT, contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		// id
		propPanel.add(getPropertyId(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		// parent
		propPanel.add(getPropertyParent(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		// layered-position
		propPanel.add(getPropertyLayeredPosition(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		// visible
		propPanel.add(getPropertyVisible(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		// location
		propPanel.add(getPropertyLocation(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		// size
		propPanel.add(getPropertySize(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		// border
		propPanel.add(getPropertyBorder(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		// background-color
		propPanel.add(getPropertyBackgroundColor(contribution));
		// Only the minimum is pinned, so the container cannot shrink this panel below its
		// preferred size.
		propPanel.setMinimumSize(propPanel.getPreferredSize());
		return propPanel;
	}

	
	// ***********************************************************************************
	// Getter/setter methods
	// ***********************************************************************************

	/**
	 * Refreshes the panel.
	 */
	public void refresh() {
		
		// we only need to repaint the panel
		panel.repaint();
	}

	
	// ***********************************************************************************
	// Application-runner-methods
	// ***********************************************************************************
	
	/**
	 * Applies the settings of the given XML node to this component
	 * 
	 * @param componentXMLNode The URI-Node containing the settings of this component
	 */
	public void applyXMLToComponent(Node componentXMLNode){
		
		// the panel has no special XML parameter,
		// just apply all settings defined in URI_Item
		super.applyXML(componentXMLNode);
	}
	
	// ***********************************************************************************
	// XML-methods (UI/UR/MUR XML files)
	// ***********************************************************************************

	/**
	 * Gets the XML-node for this component
	 * 
	 * @param xmlURIComponent The XML container where this element should be saved
	 * @param document
	 */
	public void getURIXMLInfo(Element xmlURIComponent, Document document){
		// The panel has no settings of its own, so the general URI information is all that gets
		// written.
		getGeneralURIXMLInfo(xmlURIComponent, document);
	}

	/**
	 * Returns a copy of this item with the general properties copied.
	 * The copy is created with the id "copy".
	 */
	public URI_Item getCopy() {

		// The copy is given this item's parentComp, and copyGeneralProperties transfers the
		// inherited settings. No other state needs copying because the constructor builds the
		// panel itself.
		URIPanel copyOfItem = new URIPanel("copy", parentComp );
		copyGeneralProperties(copyOfItem);
		return copyOfItem;
	}

	// ***********************************************************************************
	// Reaction on changes (Observer-observable)
	// ***********************************************************************************

	public void fireVariableChanged(Variable var_new) {}

	// ***********************************************************************************
	// Private auxiliary methods
	// ***********************************************************************************

	@Override
	protected void setNewIDToComponent(String newID) {
				
		//newID is already set in URI_Item
		panel.setName(newID);
	}

	/**
	 * Hiding the panel also hides every item inside it, since Swing does not show the children of
	 * an invisible container.
	 */
	@Override
	protected void setNewVisibleToComponent(boolean bVisible) {
		
		//newVisible is already set in URI_Item
		panel.setVisible(bVisible);
	}

	@Override
	protected void setNewLocationToComponent(Point newLocation) {
		
		//newLocation is already set in URI_Item
		panel.setLocation(newLocation);
	}

	/**
	 * Because the panel has a null layout, resizing it leaves the bounds of its child items
	 * untouched; any part past the new edge is clipped.
	 */
	@Override
	protected void setNewSizeToComponent(Dimension newSize) {
		//newSize is already set in URI_Item
		panel.setSize(newSize);
	}

	@Override
	protected void setNewBackgroundColorToComponent(Color newColor) {
		
		//newColor is already set in URI_Item
		panel.setBackground(newColor);
	}

	/**
	 * foregroundColor stays null from the constructor and the panel draws no text, so nothing is
	 * applied.
	 */
	@Override
	protected void setNewForegroundColorToComponent(Color newColor) {
		// nothing to do, because there is no font
	}

	/**
	 * The border is applied directly and a repaint follows, so the new outline shows at once.
	 */
	@Override
	protected void setNewBorderTypeToComponent(Border border) {
		// set the changed border
		panel.setBorder( border );
		panel.repaint();
	}

	
	// **********************************************************************************
	// Backwards-Compatibility
	// **********************************************************************************
	
	@Override
	public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class)
			throws NoSuchMethodException, SecurityException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		
		// Convert general properties
		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);
	}

	/**
	 * Gets the XML-node for this component
	 * 
	 * @param xmlURIComponent The XML container where this element should be saved
	 * @param document
	 */
	public void bcGetURIXMLInfo(Element xmlURIComponent, Document document){

		// Save all general URI information as defined in URI_Item class
		bcGetGeneralURIXMLInfo(xmlURIComponent, document);
	}
}
