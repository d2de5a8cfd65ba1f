/*
 * Wraps a white, opaque JLayeredPane with absolute positioning as an item of the URI builder, and
 * keeps shared state such as id, location, size, border and colors in the inherited URI_Item
 * fields. The constructor sets the defaults, initialize attaches the builder's mouse, key and
 * dashboard listeners to the pane, and deleteItem removes them again. Saving, loading, copying and
 * version conversion hand off to the general helpers of URI_Item. The protected
 * setNew...ToComponent hooks push each changed value onto the pane, while the static
 * getLibComponent builds the palette preview without any instance.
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
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Contains a simple layered panel, inherits most properties from URI_Item.
 *
 */
public class URILayeredPane extends URI_Item {
	
	// ***********************************************************************************
	// General methods + instances/variables
	// ***********************************************************************************
	
	/**
	 * Instances/variables
	 */
	private JLayeredPane layeredPane = new JLayeredPane(); // The JLayeredPane of the component
	/**
	 * Used both as the caption of the palette entry and as the type name in the property panel, so
	 * the two show the same label.
	 */
	private static final String LIB_TEXT = "Layered panel";
	
	/**
	 * Constructor
	 */
	public URILayeredPane(String id, JComponent rootPanelComp) {
		
		// Call superclass constructor
		super(id, rootPanelComp);
		
		// Setup layered panel
		layeredPane.setLayout(null);
		layeredPane.setBackground(Color.WHITE);
		// A JLayeredPane is not opaque by default and then paints no background, so without this
		// neither the white default nor a color set later through setNewBackgroundColorToComponent
		// would appear.
		layeredPane.setOpaque(true);
		
		// Setup the default border setting
		this.border = BorderFactory.createLineBorder(Color.BLACK);
		
		// Setup the default foreground color
		foregroundColor = null; // this item has no foreground
	}
	
	
	/**
	 * The URILayeredPane has the following attributes:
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
		// A new array is built on each call, so a caller that edits the result leaves later calls
		// unchanged.
		String[] customizable= {"Parent","Visible","Location","Size","Border","BackgroundColor"};
		return customizable;
	}
	

	/**
	 * Removes all listeners from this item.
	 */
	public void deleteItem(URI_Builder_contribution contribution) {
		
		// Delete the listeners of the layered pane
		deleteListeners(layeredPane);
	}


	/**
	 * Prepares this item so it can be added to the component tree.
	 * Additional listeners are added here.
	 */
	public void initialize(URI_Builder_contribution contribution) {
		
		// initialize the general listeners of every component 
		initializeComponent(layeredPane);
		
		// disable the key actions for this component
		disabledActionKeyMap(layeredPane);
		
		// Add the "move/select" URI Builder mouse listeners
		setMouseListenerMoveComponent(layeredPane, contribution, true);
		
		// add the listeners for the dashboard
		addDashboardActionListeners(layeredPane, contribution);
	}

	
	/**
	 * Creates and returns the "pallet" item for the gui builder when a object is offered in the library
	 */
	public static JPanel getLibComponent(URI_Builder_contribution contribution){
		
		// Create top-panel
		JPanel panel = new JPanel();
		panel.setAlignmentY(Component.TOP_ALIGNMENT);
		// Stacks the caption above the preview, from top to bottom.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		// Create text
		JTextArea libLayeredPaneText = new JTextArea();
		libLayeredPaneText.setAlignmentX(Component.LEFT_ALIGNMENT);
		libLayeredPaneText.setText(LIB_TEXT);
		libLayeredPaneText.setEditable(false);
		libLayeredPaneText.setHighlighter(null);
		// Capping the maximum at the preferred size stops the vertical BoxLayout from stretching
		// the caption across the full width of the palette.
		libLayeredPaneText.setMaximumSize(libLayeredPaneText.getPreferredSize());
		
		// Create layered pane for object
		JLayeredPane libLayeredPane = new JLayeredPane();
		libLayeredPane.setAlignmentX(Component.LEFT_ALIGNMENT);	
		libLayeredPane.setLayout(null);
		libLayeredPane.setBorder( BorderFactory.createLineBorder( Color.GRAY ) );
		// The preview is ten pixels taller than LIBOBJECTSIZE. The child geometry below reads this
		// preferred size rather than the real size, because the pane has not been laid out yet and
		// its real size is still zero.
		libLayeredPane.setPreferredSize( new Dimension(LIBOBJECTSIZE.width, LIBOBJECTSIZE.height+10) ); // add textheight
		libLayeredPane.setMaximumSize(libLayeredPane.getPreferredSize());
		libLayeredPane.setBackground(Color.WHITE);
		libLayeredPane.addMouseListener(contribution.getLibComponentMouseListener(URILayeredPane.class));
		// The motion listener receives the preview component itself, while the mouse listener
		// above receives the item class; both come from the contribution, which decides what a
		// press and drag on the palette entry do.
		libLayeredPane.addMouseMotionListener(contribution.getLibComponentMouseMotionListener(libLayeredPane));
		
		// Create objects for layeredPane
		JPanel objectBottom = new JPanel();
		objectBottom.setBorder(BorderFactory.createLineBorder(GUI.ICGray, 2));
		objectBottom.setBackground(Color.WHITE);
		// Each child is half the preview in each dimension. With a 100 by 70 preview this gives 50
		// by 35, and the int cast truncates, so half of an odd value such as 71 also yields 35.
		objectBottom.setSize( new Dimension( (int)( libLayeredPane.getPreferredSize().width*0.50 ), (int)( libLayeredPane.getPreferredSize().height*0.50 ) ) );
		// The back square starts at 15 percent of each dimension, which is (15, 10) for 100 by 70
		// because 10.5 is truncated.
		objectBottom.setLocation( new Point ((int)( libLayeredPane.getPreferredSize().width*0.15 ), (int)( libLayeredPane.getPreferredSize().height*0.15 ) ));
		JPanel objectTop = new JPanel();
		objectTop.setBorder(BorderFactory.createLineBorder(GUI.ICGreen, 2));
		objectTop.setBackground(Color.WHITE);
		objectTop.setSize( new Dimension( (int)( libLayeredPane.getPreferredSize().width*0.50 ), (int)( libLayeredPane.getPreferredSize().height*0.50 ) ) );
		// The front square starts at 35 percent, which is (35, 24) for 100 by 70. The two squares
		// then overlap from x 35 to 65 and from y 24 to 45, which shows the stacking this item
		// offers.
		objectTop.setLocation( new Point ((int)( libLayeredPane.getPreferredSize().width*0.35 ), (int)( libLayeredPane.getPreferredSize().height*0.35 ) ));

		// Add objects to layeredPane
		libLayeredPane.setLayer( objectBottom, JLayeredPane.DEFAULT_LAYER );
		// Both children share one layer. The layer is set before adding because add without a
		// layer constraint reads the layer already stored on the component.
		libLayeredPane.setLayer( objectTop, JLayeredPane.DEFAULT_LAYER );
		// Inside one layer, index 0 is the frontmost position. Adding objectTop at 0 and
		// objectBottom at 1 therefore draws the green-bordered square over the gray one.
		libLayeredPane.add( objectTop, 0 );
		libLayeredPane.add( objectBottom, 1 );
		
		// Assemble
		panel.add( libLayeredPaneText);
		panel.add(GUI.createVerySmallVerticalSpacing());
		panel.add(libLayeredPane);
		panel.setMinimumSize(panel.getPreferredSize());
		// Fixing minimum and maximum to the preferred size keeps any layout manager that honors
		// these bounds from resizing the palette entry.
		panel.setMaximumSize(panel.getPreferredSize());
		return panel;
	}
	
	
	// ***********************************************************************************
	// GUI-Builder-Methods
	// ***********************************************************************************

	
	/**
	 * Returns the layered panel
	 */
	public JComponent getComponent(){
		// Returns the same pane on every call. The setNew...ToComponent hooks change that
		// instance, so a caller sees updates without fetching the pane again.
		return layeredPane;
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
		// Only the minimum is fixed here, so the enclosing container may still stretch this panel
		// but cannot shrink it below its preferred size.
		propPanel.setMinimumSize(propPanel.getPreferredSize());
		return propPanel;
	}

	
	// ***********************************************************************************
	// Getter/setter methods
	// ***********************************************************************************

	/**
	 * Refreshes the the layered panel.
	 */
	public void refresh() {
		
		// we only need to repaint the layered pane
		layeredPane.repaint();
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

		// the layeredPane has no special XML parameter,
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
		
		// Save all general URI information as defined in URI_Item class
		getGeneralURIXMLInfo(xmlURIComponent, document);
	}

	/**
	 * Returns a copy of this item with the general properties copied.
	 * The copy is created with the id "copy".
	 */
	public URI_Item getCopy() {

		// The copy shares this item's parentComp, and copyGeneralProperties fills in the inherited
		// settings. The pane holds no state of its own beyond what the constructor sets, so
		// nothing else needs copying.
		URILayeredPane copyOfItem = new URILayeredPane( "copy", parentComp);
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
		layeredPane.setName(newID);
	}

	/**
	 * Hiding the pane also hides every item placed inside it, because Swing does not show the
	 * children of an invisible container.
	 */
	@Override
	protected void setNewVisibleToComponent(boolean bVisible) {
		
		//newVisible is already set in URI_Item
		layeredPane.setVisible(bVisible);
	}

	@Override
	protected void setNewLocationToComponent(Point newLocation) {
		
		//newLocation is already set in URI_Item
		layeredPane.setLocation(newLocation);
	}

	/**
	 * With the null layout set in the constructor, resizing the pane neither moves nor resizes the
	 * items inside it; any part lying past the new edge is clipped.
	 */
	@Override
	protected void setNewSizeToComponent(Dimension newSize) {
		//newSize is already set in URI_Item
		layeredPane.setSize(newSize);
	}

	/**
	 * The constructor made the pane opaque, which is what lets this color be painted.
	 */
	@Override
	protected void setNewBackgroundColorToComponent(Color newColor) {
		
		//newColor is already set in URI_Item
		layeredPane.setBackground(newColor);
	}

	/**
	 * The constructor leaves foregroundColor null and a layered pane draws no text, so no value is
	 * applied here.
	 */
	@Override
	protected void setNewForegroundColorToComponent(Color newColor) {
		// nothing to do, because there is no font
	}

	/**
	 * The border arrives as a ready Border object, and repaint follows so that the new outline is
	 * drawn at once.
	 */
	@Override
	protected void setNewBorderTypeToComponent(Border border) {
		// set the changed border
		layeredPane.setBorder( border );
		layeredPane.repaint();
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
