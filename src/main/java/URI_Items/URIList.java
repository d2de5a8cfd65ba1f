/*
 * Provides a list item for the user-interface builder: a JList wrapped in a JScrollPane, and the
 * scroll pane is what gets placed, moved, bordered and returned by getComponent. The item keeps
 * two scrollbar policies and a store-data flag as its own state. The properties panel edits them
 * through combo boxes and a radio button, and each change marks the contribution's file as edited.
 * applyXMLToComponent reads the same Scrollbars and StoreData elements that getURIXMLInfo and
 * bcGetURIXMLInfo write, with the Never, As Needed and Always strings as the stored form of the
 * Swing policy constants. Test entries typed into the properties panel only fill the preview list
 * model and are never written to XML.
 */
package URI_Items;

import Style.GUI;

import UR.Variable;

import URI_Builder.URI_Builder_contribution;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each instance owns one list and one scroll pane. Geometry, visibility and border setters act on
 * the scroll pane, while colours and names are applied to both.
 */
public class URIList extends URI_Item {
	/**
	 * Inner list shown in the scroll pane's viewport; its model is testListModel, so its entries
	 * come only from the test-data buttons.
	 */
	private JList<String> list;
	/**
	 * Replaced each time getPropertyTestData builds a panel; the add button's listener reads this
	 * field, not a local, so it uses whichever text field was built last.
	 */
	private JTextField testDataTextField;
	private JButton buttonAddToList;
	/**
	 * Preview entries for the list; they are not saved to XML and not transferred by getCopy.
	 */
	private DefaultListModel<String> testListModel = new DefaultListModel<String>();
	
	/**
	 * The component the builder positions and sizes; getComponent returns it and
	 * getListOfComponent unwraps it back to the list.
	 */
	private JScrollPane scrollPane;
	
	//Scrollbar options
	private int horizScrollbarPolicy;
	/**
	 * Both hold JScrollPane policy constants, start at the NEVER values and change through the
	 * setNew...ScrollBarPolicy methods, getCopy or convertOldVersion.
	 */
	private int vertScrollbarPolicy;
	
	/**
	 * Saved and loaded as the StoreData element and shown by the radio button; nothing here
	 * changes the list's display based on it.
	 */
	private boolean bStoreData;
	
	//Library text, XML attribute names and scrollbar option strings
	private static final String LIB_TEXT = "List";
	/**
	 * XML element names: Scrollbars wraps one Horizontal and one Vertical child, and StoreData is
	 * written as its sibling under the item element.
	 */
	private static final String ATTRIBUTE_SCROLLBARS = "Scrollbars";
	private static final String ATTRIBUTE_SCROLLBARS_HORIZONTAL = "Horizontal";
	private static final String ATTRIBUTE_SCROLLBARS_VERTICAL = "Vertical";
	private static final String ATTRIBUTE_STORE_DATA = "StoreData";

	/**
	 * Stored text of each policy; getStringScrollBarPolicy and the setNew...ScrollBarPolicy
	 * methods convert between these and the Swing constants, and the combo boxes list them in this
	 * order.
	 */
	private static final String SCROLLBAR_NEVER = "Never";
	private static final String SCROLLBAR_AS_NEEDED = "As Needed";
	private static final String SCROLLBAR_ALWAYS= "Always";
	
	/**
	 * Builds the scroll pane around the list with both scrollbars off and store-data false;
	 * listeners, key maps and names are left to initialize.
	 */
	public URIList(String uniqueID, JComponent rootPanelComp) {
		super( uniqueID, rootPanelComp);
		
		list = new JList<String>( testListModel);
		
		scrollPane = new JScrollPane( list);
		scrollPane.setBackground( Color.WHITE);
		
		// Sets the inherited border field to a black line; the constructor itself does not put it
		// on the scroll pane.
		border = BorderFactory.createLineBorder( Color.BLACK);
		
		horizScrollbarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
		vertScrollbarPolicy = JScrollPane.VERTICAL_SCROLLBAR_NEVER;
		scrollPane.setHorizontalScrollBarPolicy( horizScrollbarPolicy);
		scrollPane.setVerticalScrollBarPolicy( vertScrollbarPolicy);
		
		bStoreData = false;
	}
	
	@Override
	public String[] getCustomizableAttributes() {
		// Names of the general attributes this item exposes; the scrollbar and store-data settings
		// are not among them and are edited only through this item's own properties panel.
		return new String[] { "Parent", "Visible", "Location", "Size",
				"Border", "BackgroundColor", "ForegroundColor"};
	}
	
	@Override
	public void deleteItem( URI_Builder_contribution contribution) {
		// Both components received listeners in initialize, so both are cleared.
		deleteListeners( list);
		deleteListeners( scrollPane);
	}
	
	@Override
	public void initialize( URI_Builder_contribution contribution) {
		initializeComponent( scrollPane);
		
		disabledActionKeyMap( scrollPane);
		disabledActionKeyMap( list);
		
		//Set border to empty into list because only outer border of scrollpane is needed
		list.setBorder( BorderFactory.createEmptyBorder());
		
		// Listeners go on the list as well as the scroll pane because Swing delivers mouse events
		// to the deepest component, and the list fills most of the viewport.
		setMouseListenerMoveComponent( list, contribution, true);
		setMouseListenerMoveComponent( scrollPane, contribution, true);
		
		addDashboardActionListeners( list, contribution);
		addDashboardActionListeners( scrollPane, contribution);
		
		// Order matters: the list first takes the scroll pane's name, then the scroll pane gets
		// that name plus _scrollPane, matching setNewIDToComponent; swapping the lines would give
		// the list the suffixed name.
		list.setName( scrollPane.getName());
		scrollPane.setName( list.getName() + "_scrollPane");
	}
	
	/**
	 * Builds the palette entry: a caption over an empty sample list whose mouse listeners come
	 * from the contribution and carry URIList.class, so dragging it creates this item type.
	 */
	public static JPanel getLibComponent( URI_Builder_contribution contribution) {
		JPanel panel = new JPanel();
		panel.setAlignmentY(Component.TOP_ALIGNMENT);
		panel.setLayout( new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		JTextArea libListText = new JTextArea();
		libListText.setAlignmentX( Component.LEFT_ALIGNMENT);
		libListText.setText( LIB_TEXT);
		libListText.setEditable( false);
		libListText.setHighlighter( null);
		libListText.setMaximumSize( libListText.getPreferredSize());
		
		DefaultListModel<String> libListModel = new DefaultListModel<String>();
		JList<String> libList = new JList<String>( libListModel);
		libList.setAlignmentX( Component.LEFT_ALIGNMENT);
		libList.addMouseListener( contribution.getLibComponentMouseListener( URIList.class));
		libList.addMouseMotionListener( contribution.getLibComponentMouseMotionListener( libList));
		
		JScrollPane libListScrollPane = new JScrollPane( libList,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Both scrollbars are always shown and narrowed to 10 pixels, so the preferred size is
		// LIBOBJECTSIZE plus 10 in each direction; for a size of 60 by 40 the pane asks for 70 by
		// 50.
		libListScrollPane.getVerticalScrollBar().setPreferredSize( new Dimension(10,
				libListScrollPane.getVerticalScrollBar().getPreferredSize().height));
		
		libListScrollPane.getHorizontalScrollBar().setPreferredSize( new Dimension(
				libListScrollPane.getHorizontalScrollBar().getPreferredSize().width, 10));
		libListScrollPane.setPreferredSize( new Dimension(LIBOBJECTSIZE.width +
				libListScrollPane.getVerticalScrollBar().getPreferredSize().width,
				LIBOBJECTSIZE.height +
				libListScrollPane.getHorizontalScrollBar().getPreferredSize().height));
		
		panel.add( libListText);
		panel.add( GUI.createVerySmallVerticalSpacing());
		panel.add( libListScrollPane);
		// Capping the maximum at the preferred size keeps an enclosing BoxLayout from stretching
		// the entry.
		panel.setMaximumSize( panel.getPreferredSize());
		return panel;
	}
	
	@Override
	public JComponent getComponent() {
		return scrollPane;
	}
	
	/**Get the JList component part of the JScrollPane in the JComponent parameter*/
	public static JList<?> getListOfComponent( JComponent uriListComponent) {
		JList<?> listComp = null;
		
		// Any component that is not a JScrollPane yields null; otherwise the code takes child 0 of
		// the pane as its viewport and child 0 of that viewport as the list, as it is in scroll
		// panes built by this class's constructor.
		if ( uriListComponent instanceof JScrollPane) {
			JScrollPane scrollComp = (JScrollPane)uriListComponent;
			listComp = (JList<?>)( (JViewport)scrollComp.getComponent( 0)).getComponent( 0);
		}

		return listComp;
	}
	
	/**
	 * Stacks the shared property rows from the base class first, then the scrollbar, options and
	 * test-data sections, each separated by a small vertical gap; the minimum size is pinned to
	 * the preferred size so the panel does not shrink.
	 */
	@Override
	public JPanel getProperties( URI_Builder_contribution contribution) {
		JPanel propPanel = new JPanel();
		propPanel.setAlignmentX( Container.LEFT_ALIGNMENT);
		propPanel.setLayout( new BoxLayout(propPanel, BoxLayout.Y_AXIS));
		propPanel.setBackground( PANEL_BACKGROUND);
		
		propPanel.add( getPropertyType( LIB_TEXT, contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		propPanel.add( getPropertyId( contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		propPanel.add( getPropertyParent( contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		propPanel.add( getPropertyLayeredPosition( contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		propPanel.add( getPropertyVisible( contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		propPanel.add( getPropertyLocation( contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		propPanel.add( getPropertySize( contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		propPanel.add( getPropertyBorder( contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		propPanel.add( getPropertyBackgroundColor( contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		propPanel.add( getPropertyForegroundColor( contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		propPanel.add( getPropertyScrollbars( contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		propPanel.add( getPropertyListOptions( contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		propPanel.add( getPropertyTestData());
		propPanel.setMinimumSize( propPanel.getPreferredSize());
		return propPanel;
	}
	
	/**
	 * Builds the Scrollbar section: a caption over two indented rows, each a label and a combo box
	 * offering Never, As Needed and Always.
	 */
	private JPanel getPropertyScrollbars( URI_Builder_contribution contribution) {
		JPanel scrollBarPanel = new JPanel();
		scrollBarPanel.setAlignmentX( Component.LEFT_ALIGNMENT);
		scrollBarPanel.setLayout( new BoxLayout(scrollBarPanel, BoxLayout.Y_AXIS));
		scrollBarPanel.setBackground( PANEL_BACKGROUND);

		JPanel horizScrollBarPanel = new JPanel();
		horizScrollBarPanel.setAlignmentX( Component.LEFT_ALIGNMENT);
		horizScrollBarPanel.setLayout( new BoxLayout(horizScrollBarPanel, BoxLayout.X_AXIS));
		horizScrollBarPanel.setBackground( scrollBarPanel.getBackground());
		
		JPanel vertScrollBarPanel = new JPanel();
		vertScrollBarPanel.setAlignmentX( Component.LEFT_ALIGNMENT);
		vertScrollBarPanel.setLayout( new BoxLayout(vertScrollBarPanel, BoxLayout.X_AXIS));
		vertScrollBarPanel.setBackground( scrollBarPanel.getBackground());
		
		JTextArea scrollBarTextArea = new JTextArea();
		scrollBarTextArea.setText( "Scrollbar:");
		scrollBarTextArea.setAlignmentX( Component.LEFT_ALIGNMENT);
		scrollBarTextArea.setMinimumSize( scrollBarTextArea.getPreferredSize());
		scrollBarTextArea.setMaximumSize( scrollBarTextArea.getPreferredSize());
		scrollBarTextArea.setEditable( false);
		
		JTextArea horizScrollBarTextArea = new JTextArea();
		horizScrollBarTextArea.setText( "Horizontal:");
		horizScrollBarTextArea.setAlignmentY( Component.CENTER_ALIGNMENT);
		horizScrollBarTextArea.setMinimumSize( horizScrollBarTextArea.getPreferredSize());
		horizScrollBarTextArea.setMaximumSize( horizScrollBarTextArea.getPreferredSize());
		horizScrollBarTextArea.setEditable( false);
		
		JTextArea vertScrollBarTextArea = new JTextArea();
		vertScrollBarTextArea.setText( "Vertical:");
		vertScrollBarTextArea.setAlignmentY( Component.CENTER_ALIGNMENT);
		vertScrollBarTextArea.setMinimumSize( vertScrollBarTextArea.getPreferredSize());
		vertScrollBarTextArea.setMaximumSize( vertScrollBarTextArea.getPreferredSize());
		vertScrollBarTextArea.setEditable( false);
		
		String[] scrollBarSettings = new String[] { SCROLLBAR_NEVER, SCROLLBAR_AS_NEEDED, SCROLLBAR_ALWAYS};
		
		JComboBox<String> horizScrollBarOptions = new JComboBox<String>( scrollBarSettings);
		horizScrollBarOptions.setAlignmentY( Component.CENTER_ALIGNMENT);
		// The current policy is selected before the listener is attached, so building the panel
		// neither calls the setter nor marks the file edited.
		horizScrollBarOptions.setSelectedItem( getStringScrollBarPolicy( horizScrollbarPolicy));
		horizScrollBarOptions.setMinimumSize( horizScrollBarOptions.getPreferredSize());
		horizScrollBarOptions.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chosen string goes through setNewHorizontalScrollBarPolicy, which updates
				// both the field and the live scroll pane at once.
				setNewHorizontalScrollBarPolicy( (String)((JComboBox<?>)e.getSource()).getSelectedItem());

				contribution.setFileEdited( true);
			}
		});
		
		JComboBox<String> vertScrollBarOptions = new JComboBox<String>( scrollBarSettings);
		vertScrollBarOptions.setAlignmentY( Component.CENTER_ALIGNMENT);
		vertScrollBarOptions.setSelectedItem( getStringScrollBarPolicy( vertScrollbarPolicy));
		vertScrollBarOptions.setMinimumSize( vertScrollBarOptions.getPreferredSize());
		vertScrollBarOptions.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setNewVerticalScrollBarPolicy( (String)((JComboBox<?>)e.getSource()).getSelectedItem());
				
				contribution.setFileEdited( true);
			}
		});
		
		horizScrollBarPanel.add( GUI.createHorizontalSpacing());
		horizScrollBarPanel.add( horizScrollBarTextArea);
		horizScrollBarPanel.add( GUI.createSmallHorizontalSpacing());
		horizScrollBarPanel.add( horizScrollBarOptions);
		horizScrollBarPanel.setMinimumSize( horizScrollBarPanel.getPreferredSize());
		
		vertScrollBarPanel.add( GUI.createHorizontalSpacing());
		vertScrollBarPanel.add( vertScrollBarTextArea);
		vertScrollBarPanel.add( GUI.createSmallHorizontalSpacing());
		vertScrollBarPanel.add( vertScrollBarOptions);
		vertScrollBarPanel.setMinimumSize( vertScrollBarPanel.getPreferredSize());
		
		scrollBarPanel.add( scrollBarTextArea);
		scrollBarPanel.add( GUI.createVerySmallVerticalSpacing());
		scrollBarPanel.add( horizScrollBarPanel);
		scrollBarPanel.add( GUI.createVerySmallVerticalSpacing());
		scrollBarPanel.add( vertScrollBarPanel);
		scrollBarPanel.setMinimumSize( scrollBarPanel.getPreferredSize());
		
		return scrollBarPanel;
	}
	
	/**
	 * Builds the Options section with a single radio button bound to bStoreData; toggling it only
	 * updates the flag and marks the file edited.
	 */
	private JPanel getPropertyListOptions( URI_Builder_contribution contribution) {
		JPanel optionsPanel = new JPanel();
		optionsPanel.setAlignmentX( Component.LEFT_ALIGNMENT);
		optionsPanel.setLayout( new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
		optionsPanel.setBackground( PANEL_BACKGROUND);

		JTextArea optionsText = new JTextArea();
		optionsText.setAlignmentX( Component.LEFT_ALIGNMENT);
		optionsText.setText( "Options:");
		optionsText.setMinimumSize( optionsText.getPreferredSize());
		optionsText.setMaximumSize( optionsText.getPreferredSize());
		optionsText.setEditable( false);
		
		optionsPanel.add( optionsText);
		
		JPanel storeDataPanel = new JPanel();
		storeDataPanel.setAlignmentX( Component.LEFT_ALIGNMENT);
		storeDataPanel.setLayout( new BoxLayout(storeDataPanel, BoxLayout.Y_AXIS));
		storeDataPanel.setBackground( optionsPanel.getBackground());
		
		// Not placed in a ButtonGroup, so it toggles on and off by itself like a check box.
		JRadioButton buttonStoreData = new JRadioButton();
		buttonStoreData.setAlignmentY( Component.CENTER_ALIGNMENT);
		buttonStoreData.setText( "Store list data");
		buttonStoreData.setSelected( bStoreData);
		buttonStoreData.setMinimumSize( buttonStoreData.getPreferredSize());
		buttonStoreData.setBackground( storeDataPanel.getBackground());
		buttonStoreData.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setStoreData( ((JRadioButton)e.getSource()).isSelected());
				
				contribution.setFileEdited( true);
			}
		});

		storeDataPanel.add( GUI.createHorizontalSpacing());
		storeDataPanel.add( buttonStoreData);
		storeDataPanel.setMinimumSize( storeDataPanel.getPreferredSize());
		
		optionsPanel.add( GUI.createVerySmallVerticalSpacing());
		optionsPanel.add( storeDataPanel);
		optionsPanel.setMinimumSize( optionsPanel.getPreferredSize());
		
		return optionsPanel;
	}
	
	/**
	 * Builds the Test data section, which lets the designer fill the preview list without changing
	 * what is saved for the item.
	 */
	private JPanel getPropertyTestData() {
		JPanel testDataPanel = new JPanel();
		testDataPanel.setAlignmentX( Component.LEFT_ALIGNMENT);
		testDataPanel.setLayout( new BoxLayout(testDataPanel, BoxLayout.Y_AXIS));
		testDataPanel.setBackground( PANEL_BACKGROUND);
		
		JPanel testDataDataPanel = new JPanel();
		testDataDataPanel.setAlignmentX( Component.LEFT_ALIGNMENT);
		testDataDataPanel.setLayout( new BoxLayout(testDataDataPanel, BoxLayout.X_AXIS));
		testDataDataPanel.setBackground( testDataPanel.getBackground());
		
		JPanel testDataButtonPanel = new JPanel();
		testDataButtonPanel.setAlignmentX( Component.LEFT_ALIGNMENT);
		testDataButtonPanel.setLayout( new BoxLayout(testDataButtonPanel, BoxLayout.X_AXIS));
		testDataButtonPanel.setBackground( testDataPanel.getBackground());

		JTextArea testDataTextArea = new JTextArea();
		testDataTextArea.setText( "Test data:");
		testDataTextArea.setAlignmentX( Component.LEFT_ALIGNMENT);
		testDataTextArea.setMinimumSize( testDataTextArea.getPreferredSize());
		testDataTextArea.setMaximumSize( testDataTextArea.getPreferredSize());
		testDataTextArea.setEditable( false);
		
		// Kept in a field so the add button's listener reads the text present at the moment of the
		// press.
		testDataTextField = new JTextField();
		testDataTextField.setText( "");
		testDataTextField.setAlignmentY( Component.CENTER_ALIGNMENT);
		testDataTextField.setMinimumSize( GUI.getSizeStringTextField());
		testDataTextField.setPreferredSize( GUI.getSizeStringTextField());
		testDataTextField.setMaximumSize( GUI.getSizeStringTextField());
		testDataTextField.setEditable( true);
		
		buttonAddToList = new JButton();
		buttonAddToList.setAlignmentY( Component.CENTER_ALIGNMENT);
		buttonAddToList.setText( "Add to list");
		buttonAddToList.setMinimumSize( buttonAddToList.getPreferredSize());
		buttonAddToList.addMouseListener( new MouseAdapter() {
			@Override
			public void mousePressed( MouseEvent e) {
				String data = URIList.this.testDataTextField.getText();
				// Empty text is skipped, but duplicates and whitespace-only text are appended as
				// typed; the file is not marked edited because this data is never saved.
				if ( !data.isEmpty()) {
					testListModel.addElement( data);
				}
			}
		});
		
		JButton buttonClearList = new JButton();
		buttonClearList.setAlignmentY( Component.CENTER_ALIGNMENT);
		buttonClearList.setText( "Clear list");
		buttonClearList.setMinimumSize( buttonClearList.getPreferredSize());
		buttonClearList.addMouseListener( new MouseAdapter() {
			@Override
			public void mousePressed( MouseEvent e) {
				// Removes every preview entry; the saved settings of the item are unaffected.
				testListModel.clear();
			}
		});
		testDataDataPanel.add( GUI.createHorizontalSpacing());
		testDataDataPanel.add( testDataTextField);
		testDataDataPanel.add( GUI.createSmallHorizontalSpacing());
		testDataDataPanel.add( buttonAddToList);
		testDataDataPanel.setMinimumSize( testDataDataPanel.getPreferredSize());
		
		testDataButtonPanel.add( GUI.createHorizontalSpacing());
		testDataButtonPanel.add( buttonClearList);
		testDataButtonPanel.setMinimumSize( testDataButtonPanel.getPreferredSize());
		
		testDataPanel.add( testDataTextArea);
		testDataPanel.add( GUI.createVerySmallVerticalSpacing());
		testDataPanel.add( testDataDataPanel);
		testDataPanel.add( GUI.createVerySmallVerticalSpacing());
		testDataPanel.add( testDataButtonPanel);
		testDataPanel.setMinimumSize( testDataPanel.getPreferredSize());

		return testDataPanel;
	}
	
	@Override
	public void refresh() {
		// Revalidate first so the scroll pane lays out its viewport and scrollbars again after a
		// move or resize, then repaint both so the new layout is drawn.
		scrollPane.revalidate();
		list.repaint();
		scrollPane.repaint();
	}
	
	@Override
	public void applyXMLToComponent( Node componentXMLNode) {
		// General attributes are applied by the base class first; the loop then acts only on
		// children named Scrollbars or StoreData and ignores every other node, such as whitespace
		// text.
		super.applyXML( componentXMLNode);
		
		NodeList listOfAttributes = componentXMLNode.getChildNodes();
		for ( int i = 0; i < listOfAttributes.getLength(); i++) {
			
			Node attribute = listOfAttributes.item( i);
			if ( ATTRIBUTE_SCROLLBARS.equals( attribute.getNodeName())) {
				setScrollbarsInfo( attribute);
			}
			else if ( ATTRIBUTE_STORE_DATA.equals( attribute.getNodeName())) {
				setStoreDataInfo( attribute);
			}
		}
	}
	
	/**
	 * Each Horizontal or Vertical child is trimmed and mapped; a missing child leaves that policy
	 * unchanged, and unrecognised text keeps the previous policy because the setter reassigns only
	 * on a match.
	 */
	private void setScrollbarsInfo( Node scrollbarsNode) {
		NodeList scrollbarNodes = scrollbarsNode.getChildNodes();
		for ( int j = 0; j < scrollbarNodes.getLength(); j++) {
			Node scrollbarNode = scrollbarNodes.item( j);
			
			if ( ATTRIBUTE_SCROLLBARS_HORIZONTAL.equals( scrollbarNode.getNodeName())) {
				setNewHorizontalScrollBarPolicy( scrollbarNode.getTextContent().trim());
			}
			else if ( ATTRIBUTE_SCROLLBARS_VERTICAL.equals( scrollbarNode.getNodeName())) {
				setNewVerticalScrollBarPolicy( scrollbarNode.getTextContent().trim());
			}
		}
	}
	
	private void setStoreDataInfo( Node storeDataNode) {
		// Boolean.parseBoolean gives true only for the text true in any letter case, so an empty
		// or misspelt value loads as false.
		setStoreData( Boolean.parseBoolean( storeDataNode.getTextContent().trim()));
	}
	
	@Override
	public void getURIXMLInfo( Element xmlURIComponent, Document document) {
		// Writes general attributes through the base class, then appends Scrollbars and StoreData;
		// applyXMLToComponent matches children by name, so reading does not depend on this order.
		getGeneralURIXMLInfo( xmlURIComponent, document);
		
		xmlURIComponent.appendChild( getURIScrollbarsInfo( xmlURIComponent, document));
		xmlURIComponent.appendChild( getURIStoreDataInfo( xmlURIComponent, document));
	}
	
	private Element getURIScrollbarsInfo( Element xmlURIComponent, Document document) {
		Element scrollbarsElement = document.createElement( ATTRIBUTE_SCROLLBARS);
		
		Element horizontalScrollbarElement = document.createElement( ATTRIBUTE_SCROLLBARS_HORIZONTAL);
		Element verticalScrollbarElement = document.createElement( ATTRIBUTE_SCROLLBARS_VERTICAL);
		
		// Stored as text, e.g. JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED becomes As Needed, which
		// setScrollbarsInfo maps back on load.
		horizontalScrollbarElement.appendChild( document.createTextNode(
				getStringScrollBarPolicy( horizScrollbarPolicy)));
		verticalScrollbarElement.appendChild( document.createTextNode(
				getStringScrollBarPolicy( vertScrollbarPolicy)));
		
		scrollbarsElement.appendChild( horizontalScrollbarElement);
		scrollbarsElement.appendChild( verticalScrollbarElement);
		return scrollbarsElement;
	}
	
	private Element getURIStoreDataInfo( Element xmlURIComponent, Document document) {
		Element storeDataElement = document.createElement( ATTRIBUTE_STORE_DATA);
		// Written as true or false so setStoreDataInfo can parse it back.
		storeDataElement.appendChild( document.createTextNode( Boolean.toString( bStoreData)));
		return storeDataElement;
	}
	
	@Override
	public URI_Item getCopy() {
		// The copy starts with the ID copy and the same parent component; apart from the general
		// properties, only the scrollbar policies and store-data flag are carried over, so test
		// entries stay behind.
		URIList copyOfItem = new URIList( "copy", parentComp);
		copyGeneralProperties( copyOfItem);
		
		// Fields are assigned directly, skipping the string setters; the two lines after this
		// block then push them onto the copy's scroll pane, which would otherwise keep the NEVER
		// policies from its constructor.
		copyOfItem.horizScrollbarPolicy = horizScrollbarPolicy;
		copyOfItem.vertScrollbarPolicy = vertScrollbarPolicy;
		copyOfItem.bStoreData = bStoreData;
		
		((JScrollPane)copyOfItem.getComponent()).setVerticalScrollBarPolicy( copyOfItem.vertScrollbarPolicy);
		((JScrollPane)copyOfItem.getComponent()).setHorizontalScrollBarPolicy( copyOfItem.horizScrollbarPolicy);
		
		return copyOfItem;
	}
	
	@Override
	public void fireVariableChanged( Variable variable) {
		// Do nothing
	}

	@Override
	protected void setNewIDToComponent( String newID) {
		// Same naming scheme as initialize: the list carries the plain ID and the scroll pane the
		// ID with _scrollPane added.
		list.setName( newID);
		scrollPane.setName( newID + "_scrollPane");
	}

	@Override
	protected void setNewVisibleToComponent( boolean bVisible) {
		// Hiding the scroll pane hides the list inside it as well.
		scrollPane.setVisible( bVisible);
	}

	@Override
	protected void setNewLocationToComponent( Point newLocation) {
		scrollPane.setLocation( newLocation);
		refresh();
	}

	@Override
	protected void setNewSizeToComponent( Dimension newSize) {
		scrollPane.setSize( newSize);
		refresh();
	}

	@Override
	protected void setNewBackgroundColorToComponent( Color newColor) {
		// Set on both so the list and the scroll pane around it share the same colour.
		scrollPane.setBackground( newColor);
		list.setBackground( newColor);
	}

	@Override
	protected void setNewForegroundColorToComponent( Color newColor) {
		scrollPane.setForeground( newColor);
		list.setForeground( newColor);
	}

	@Override
	protected void setNewBorderTypeToComponent( Border border) {
		// The border goes on the scroll pane only; initialize gives the list an empty border so no
		// second border shows inside.
		scrollPane.setBorder( border);
		scrollPane.repaint();
	}
	
	/**
	 * Maps the stored string to the vertical constant and applies it at once; a string that
	 * matches none of the three leaves the field as it was, and that value is still set on the
	 * pane again.
	 */
	private void setNewVerticalScrollBarPolicy( String verticalScrollBarPolicy) {
		if ( verticalScrollBarPolicy.equals( SCROLLBAR_NEVER)) {
			vertScrollbarPolicy = JScrollPane.VERTICAL_SCROLLBAR_NEVER;
		}
		else if ( verticalScrollBarPolicy.equals( SCROLLBAR_AS_NEEDED)) {
			vertScrollbarPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
		}
		else if ( verticalScrollBarPolicy.equals( SCROLLBAR_ALWAYS)) {
			vertScrollbarPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
		}
		scrollPane.setVerticalScrollBarPolicy( vertScrollbarPolicy);
	}
	
	private void setNewHorizontalScrollBarPolicy( String horizontalScrollBarPolicy) {
		if ( horizontalScrollBarPolicy.equals( SCROLLBAR_NEVER)) {
			horizScrollbarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
		}
		else if ( horizontalScrollBarPolicy.equals( SCROLLBAR_AS_NEEDED)) {
			horizScrollbarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
		}
		else if ( horizontalScrollBarPolicy.equals( SCROLLBAR_ALWAYS)) {
			horizScrollbarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
		}
		scrollPane.setHorizontalScrollBarPolicy( horizScrollbarPolicy);
	}
	
	/**
	 * Accepts either orientation's constant, since Swing uses different numbers for horizontal and
	 * vertical policies; any other value yields an empty string, which the setters match to
	 * nothing on load.
	 */
	private String getStringScrollBarPolicy( int scrollBarPolicy) {
		if ( scrollBarPolicy == JScrollPane.HORIZONTAL_SCROLLBAR_NEVER ||
				scrollBarPolicy == JScrollPane.VERTICAL_SCROLLBAR_NEVER) {
			return SCROLLBAR_NEVER;
		}
		else if ( scrollBarPolicy == JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED ||
				scrollBarPolicy == JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED) {
			return SCROLLBAR_AS_NEEDED;
		}
		else if ( scrollBarPolicy == JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS ||
				scrollBarPolicy == JScrollPane.VERTICAL_SCROLLBAR_ALWAYS) {
			return SCROLLBAR_ALWAYS;
		}
		return "";
	}
	
	/**
	 * Only stores the flag; no component is changed by it.
	 */
	private void setStoreData( boolean bStoreData) {
		this.bStoreData = bStoreData;
	}
	
	/**
	 * Public getters bearing the same names that convertOldVersion looks up by reflection on the
	 * old item's class.
	 */
	public int bcGetHorizScrollbarPolicy() {
		return horizScrollbarPolicy;
	}
	
	public int bcGetVertScrollbarPolicy() {
		return vertScrollbarPolicy;
	}
	
	public boolean bcGetStoreData() {
		return bStoreData;
	}
	
	@Override
	public void convertOldVersion( Object old_uri_item, Class<?> oldURI_Items_class)
			throws NoSuchMethodException, SecurityException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		// Copies general properties through the base class, then reads each list setting by
		// calling the old class's public getter of the same name; a missing getter throws
		// NoSuchMethodException and a failure inside the getter arrives as
		// InvocationTargetException.
		super.convertOldVersionGeneralProperties( old_uri_item, oldURI_Items_class);
		
		Method bcGetHorizScrollbarPolicy_method = oldURI_Items_class.getMethod( "bcGetHorizScrollbarPolicy");
		// The cast unboxes the returned Integer; the policy number is taken as it is, without the
		// string mapping the other setters use.
		int oldURI_horizScrollbarPolicy = (int)bcGetHorizScrollbarPolicy_method.invoke( old_uri_item);
		horizScrollbarPolicy = oldURI_horizScrollbarPolicy;
		
		Method bcGetVertScrollbarPolicy_method = oldURI_Items_class.getMethod( "bcGetVertScrollbarPolicy");
		int oldURI_vertScrollbarPolicy = (int)bcGetVertScrollbarPolicy_method.invoke( old_uri_item);
		vertScrollbarPolicy = oldURI_vertScrollbarPolicy;
		scrollPane.setHorizontalScrollBarPolicy( horizScrollbarPolicy);
		scrollPane.setVerticalScrollBarPolicy( vertScrollbarPolicy);
		
		Method bcGetStoreData_method = oldURI_Items_class.getMethod( "bcGetStoreData");
		boolean oldURI_bStoreData = (boolean)bcGetStoreData_method.invoke( old_uri_item);
		bStoreData = oldURI_bStoreData;
	}
	
	//BC XML saving methods
	@Override
	public void bcGetURIXMLInfo( Element xmlURIComponent, Document document) {
		// Writes the same Scrollbars and StoreData elements as getURIXMLInfo, but after the base
		// class's bc variant of the general attributes.
		bcGetGeneralURIXMLInfo( xmlURIComponent, document);
		
		xmlURIComponent.appendChild( bcGetURIScrollbarsInfo( xmlURIComponent, document));
		xmlURIComponent.appendChild( bcGetURIStoreDataInfo( xmlURIComponent, document));
	}
	
	private Element bcGetURIScrollbarsInfo( Element xmlURIComponent, Document document) {
		Element scrollbarsElement = document.createElement( ATTRIBUTE_SCROLLBARS);
		
		Element horizontalScrollbarElement = document.createElement( ATTRIBUTE_SCROLLBARS_HORIZONTAL);
		Element verticalScrollbarElement = document.createElement( ATTRIBUTE_SCROLLBARS_VERTICAL);
		
		horizontalScrollbarElement.appendChild( document.createTextNode(
				getStringScrollBarPolicy( horizScrollbarPolicy)));
		verticalScrollbarElement.appendChild( document.createTextNode(
				getStringScrollBarPolicy( vertScrollbarPolicy)));
		
		scrollbarsElement.appendChild( horizontalScrollbarElement);
		scrollbarsElement.appendChild( verticalScrollbarElement);
		return scrollbarsElement;
	}
	
	private Element bcGetURIStoreDataInfo( Element xmlURIComponent, Document document) {
		Element storeDataElement = document.createElement( ATTRIBUTE_STORE_DATA);
		storeDataElement.appendChild( document.createTextNode( Boolean.toString( bStoreData)));
		return storeDataElement;
	}
}
