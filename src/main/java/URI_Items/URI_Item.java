/*
 * Base of every item that can be placed on the canvas of the URI builder. It keeps the general
 * settings of an item (id, parent, visible, location, size, border, colours and layer position),
 * builds the property rows that edit them, reads and writes them as XML children of the item's
 * node and copies them between items. Each change reaches the subclass through the protected
 * setNew...ToComponent hooks, which update the subclass's own Swing component. Changes made by the
 * user are recorded as undoable edits in the contribution.
 */
package URI_Items;

import Settings.Settings;

import IC_Image.ImageIconTools;

import ColorChooser.URIColorChooser;

import Style.GUI;

import UR.Variable;

import URI_Builder.URI_Builder_contribution;

import UndoRedo.UndoableBackgroundColorEdit;
import UndoRedo.UndoableBorderEdit;
import UndoRedo.UndoableForegroundColorEdit;
import UndoRedo.UndoableIdEdit;
import UndoRedo.UndoableLayerPositionEdit;
import UndoRedo.UndoableLocationEdit;
import UndoRedo.UndoableParentEdit;
import UndoRedo.UndoableSizeEdit;
import UndoRedo.UndoableVisibleEdit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class of all URI items.
 */
public abstract class URI_Item {

	// ***********************************************************************************
	// General variables
	// ***********************************************************************************

	/**
	 * Size of the preview of an item in the library (palette).
	 */
	public static final Dimension LIBOBJECTSIZE = new Dimension(80, 30);

	/**
	 * Background of the property panels.
	 */
	public static final Color PANEL_BACKGROUND = Color.WHITE;

	/**
	 * Parent id of an item placed directly on the canvas.
	 */
	public static final String ROOTPARENT_NAME = "URI";

	/**
	 * The border types an item can have.
	 */
	public enum BorderTypes { Empty, Line, Title };

	/**
	 * Used as the Swing component name by initializeComponent and written as the ID child by
	 * getGeneralURIXMLInfo; change it through setNewID so the component hook follows.
	 */
	protected String id;
	/**
	 * Items start directly on the canvas; applyXML also falls back to this value when the Parent
	 * child is empty.
	 */
	protected String parent = ROOTPARENT_NAME;
	/**
	 * The root panel (canvas) on which the item is placed, null if none.
	 */
	protected JComponent parentComp;
	protected boolean bVisible = true;
	protected Point location = new Point(0, 0);
	/**
	 * A new Dimension is made so that resizing one item never changes the shared LIBOBJECTSIZE
	 * constant or another item.
	 */
	protected Dimension size = new Dimension(LIBOBJECTSIZE);
	protected Border border = BorderFactory.createEmptyBorder();
	protected Color backgroundColor = Color.WHITE;
	protected Color foregroundColor = Color.BLACK;
	protected String text;
	protected Font font;
	/**
	 * Set directly by applyXML and through setNewLayerPosition; neither path calls a component
	 * hook, so the component's actual layer is placed by the contribution's
	 * setComponentLayerPosition.
	 */
	protected int layerPosition = 0;
	protected boolean bInLayeredPane = false;

	// the listeners added by this class, removed again by deleteListeners
	private MouseAdapter moveListener;
	/**
	 * Kept so that deleteListeners can remove exactly this listener, as for moveListener above.
	 */
	private KeyListener dashboardListener;

	// XML names of the general settings
	protected static final String ATTRIBUTE_ID = "ID";
	protected static final String ATTRIBUTE_PARENT = "Parent";
	protected static final String ATTRIBUTE_VISIBLE = "Visible";
	protected static final String ATTRIBUTE_LOCATION = "Location";
	/**
	 * The x and y names are children of the Location element, and Width and Height are children of
	 * Size, not children of the item node.
	 */
	protected static final String ATTRIBUTE_LOCATION_X = "x";
	protected static final String ATTRIBUTE_LOCATION_Y = "y";
	protected static final String ATTRIBUTE_SIZE = "Size";
	protected static final String ATTRIBUTE_SIZE_WIDTH = "Width";
	protected static final String ATTRIBUTE_SIZE_HEIGHT = "Height";
	protected static final String ATTRIBUTE_BORDER = "Border";
	/**
	 * Type, Color and Text are children of the Border element; Type holds a BorderTypes name and
	 * Color an RGB integer.
	 */
	protected static final String ATTRIBUTE_BORDER_TYPE = "Type";
	protected static final String ATTRIBUTE_BORDER_COLOR = "Color";
	protected static final String ATTRIBUTE_BORDER_TEXT = "Text";
	protected static final String ATTRIBUTE_BACKGROUNDCOLOR = "BackgroundColor";
	protected static final String ATTRIBUTE_FOREGROUNDCOLOR = "ForegroundColor";
	protected static final String ATTRIBUTE_LAYERPOSITION = "LayerPosition";

	// size of the corner in which a drag resizes instead of moves
	private static final int RESIZE_CORNER = 8;

	/**
	 * @param id unique identifier of the item
	 * @param rootPanelComp the root panel on which the item is placed, null if not
	 */
	protected URI_Item(String id, JComponent rootPanelComp) {
		// The remaining fields keep their defaults until applyXML, copyGeneralProperties or
		// convertOldVersionGeneralProperties replaces them.
		this.id = id;
		this.parentComp = rootPanelComp;
	}

	// ***********************************************************************************
	// Methods every item implements
	// ***********************************************************************************

	public abstract JComponent getComponent();

	/**
	 * Built from the getProperty... rows below; each row's listener writes the change back to this
	 * item and records an undoable edit.
	 */
	public abstract JPanel getProperties(URI_Builder_contribution contribution);

	/**
	 * getGeneralURIXMLInfo checks this list for ATTRIBUTE_BORDER to decide whether the border is
	 * written to XML.
	 */
	public abstract String[] getCustomizableAttributes();

	public abstract void initialize(URI_Builder_contribution contribution);

	public abstract void deleteItem(URI_Builder_contribution contribution);

	public abstract void refresh();

	/**
	 * Subclasses are expected to call applyXML for the general children and read their own
	 * children themselves.
	 */
	public abstract void applyXMLToComponent(Node componentXMLNode);

	public abstract void getURIXMLInfo(Element xmlURIComponent, Document document);

	public abstract URI_Item getCopy();

	public abstract void fireVariableChanged(Variable var_new);

	/**
	 * The old item is read only through reflection on the given class, as in
	 * convertOldVersionGeneralProperties.
	 */
	public abstract void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException;

	public abstract void bcGetURIXMLInfo(Element xmlURIComponent, Document document);

	/**
	 * The setNew... hooks only update the subclass's Swing component; the public setters have
	 * already stored the value in the field when a hook runs.
	 */
	protected abstract void setNewIDToComponent(String newID);

	protected abstract void setNewVisibleToComponent(boolean bVisible);

	protected abstract void setNewLocationToComponent(Point newLocation);

	protected abstract void setNewSizeToComponent(Dimension newSize);

	protected abstract void setNewBackgroundColorToComponent(Color newColor);

	protected abstract void setNewForegroundColorToComponent(Color newColor);

	/**
	 * Receives the whole Border object, which createBorder builds from a type, colour and title.
	 */
	protected abstract void setNewBorderTypeToComponent(Border border);

	/**
	 * Items that keep a fixed ratio (image labels) fit the requested size to it.
	 */
	protected Dimension getFixedRatioSize(Dimension requestedSize, ImageIconTools.FixedRatioTypes ratioType) {
		// The base class keeps the requested size unchanged; the drag handler and the size row
		// always pass their size through here, so an override changes both paths.
		return requestedSize;
	}

	// ***********************************************************************************
	// Getters and setters
	// ***********************************************************************************

	public String getID() {
		// Items are looked up by this id, so uniqueness is kept by the contribution's
		// applyObjectIDChange, not here.
		return id;
	}

	public String getParentID() {
		return parent;
	}

	public Point getLocation() {
		// A copy is returned so that callers cannot move the item by changing the Point without
		// going through setNewLocation.
		return new Point(location);
	}

	public Dimension getSize() {
		// Returns a copy for the same reason as getLocation.
		return new Dimension(size);
	}

	public boolean isVisible() {
		return bVisible;
	}

	public Border getBorder() {
		return border;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public Color getForegroundColor() {
		return foregroundColor;
	}

	public int getLayerPosition() {
		return layerPosition;
	}

	public void setNewID(String newID) {
		// The field is set before the hook so that a subclass hook reading getID already sees the
		// new value.
		id = newID;
		setNewIDToComponent(newID);
	}

	public void setNewParentID(String newParent) {
		// Only the field changes; moving the component to another container is left to the
		// contribution's applyParentIDChange.
		parent = newParent;
	}

	public void setNewVisible(boolean bNewVisible) {
		bVisible = bNewVisible;
		setNewVisibleToComponent(bNewVisible);
	}

	public void setNewLocation(Point newLocation) {
		// The argument is copied so that a Point the caller keeps and changes later does not move
		// the item.
		location = new Point(newLocation);
		setNewLocationToComponent(location);
	}

	public void setNewSize(Dimension newSize) {
		size = new Dimension(newSize);
		setNewSizeToComponent(size);
	}

	public void setNewBorder(Border newBorder) {
		border = newBorder;
		setNewBorderTypeToComponent(newBorder);
	}

	public void setNewBackgroundColor(Color newColor) {
		backgroundColor = newColor;
		setNewBackgroundColorToComponent(newColor);
	}

	public void setNewForegroundColor(Color newColor) {
		foregroundColor = newColor;
		setNewForegroundColorToComponent(newColor);
	}

	/**
	 * The contribution chooses the position it actually applies, and getPropertyLayeredPosition
	 * passes that value in here.
	 */
	public void setNewLayerPosition(int newLayerPosition, boolean bNewInLayeredPane) {
		layerPosition = newLayerPosition;
		bInLayeredPane = bNewInLayeredPane;
	}

	// ***********************************************************************************
	// Component set-up
	// ***********************************************************************************

	/**
	 * Applies all general settings to the graphical component of the item.
	 */
	protected void initializeComponent(JComponent comp) {
		// The component's name is set to the id, which lets Swing code find the item's component
		// by name.
		comp.setName(id);
		comp.setLocation(location);
		comp.setSize(size);
		comp.setBorder(border);
		comp.setVisible(bVisible);
		// Colours go through the hooks rather than setBackground, so each subclass decides which
		// of its parts takes the colour; null colours leave the component's own colours.
		if (backgroundColor != null) {
			setNewBackgroundColorToComponent(backgroundColor);
		}
		if (foregroundColor != null) {
			setNewForegroundColorToComponent(foregroundColor);
		}
	}

	/**
	 * Takes the key actions of the component away, so that typing on an item of the canvas does
	 * not act on it (the builder's own keys still work).
	 */
	protected void disabledActionKeyMap(JComponent comp) {
		// Empty input maps drop every key binding of the component, for example a text field's
		// typing and Enter actions.
		comp.setInputMap(JComponent.WHEN_FOCUSED, new InputMap());
		comp.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, new InputMap());
		// Swing requires a ComponentInputMap for WHEN_IN_FOCUSED_WINDOW and throws
		// IllegalArgumentException for a plain InputMap.
		comp.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, new ComponentInputMap(comp));
	}

	/**
	 * Lets the user select the item with a click (with Ctrl for a multiple selection), move it by
	 * dragging and, if resizable, resize it by dragging its bottom right corner.
	 */
	protected void setMouseListenerMoveComponent(final JComponent comp, final URI_Builder_contribution contribution, final boolean bResizable) {
		// A single adapter serves as both mouse and mouse motion listener, so the state fields
		// below are shared by press, drag and release of one gesture.
		moveListener = new MouseAdapter() {
			private Point pressedOnScreen;
			private Point startLocation;
			private Dimension startSize;
			private Point startCompLocation;
			private boolean bResize;

			@Override
			public void mousePressed(MouseEvent e) {
				// Asking for focus lets the key listener from addDashboardActionListeners receive
				// the builder's keys after a click.
				comp.requestFocusInWindow();
				contribution.selectItem(URI_Item.this, e.isControlDown());
				// Screen coordinates are used because the component moves during the drag; event
				// points relative to the component would shift with it.
				pressedOnScreen = e.getLocationOnScreen();
				startLocation = new Point(location);
				startSize = new Dimension(size);
				startCompLocation = comp.getLocation();
				// Whether a drag moves or resizes is chosen once at the press, so a drag that
				// leaves the corner keeps resizing.
				bResize = bResizable && isInResizeCorner(comp, e.getPoint());
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// Guards against drag and release events that arrive without a press on this
				// component, or after the release cleared the press point.
				if (pressedOnScreen == null) {
					return;
				}
				int dx = e.getLocationOnScreen().x - pressedOnScreen.x;
				int dy = e.getLocationOnScreen().y - pressedOnScreen.y;
				Dimension parentSize = contribution.getParentSize(URI_Item.this);
				// The setting is read on every drag event, so a change takes effect during the
				// next drag; when it is true, items may leave the parent.
				boolean bInBounds = !Boolean.parseBoolean(Settings.getProperty(Settings.SettingsFields.SettingObjectAllowedOutOfBounds));
				if (bResize) {
					// Width and height stay at least 1; a start size of 80 by 30 dragged by -100,
					// -10 gives 1 by 20.
					Dimension newSize = new Dimension(Math.max(1, startSize.width + dx), Math.max(1, startSize.height + dy));
					if (bInBounds && parentSize != null) {
						// Limits the size to the room left right of and below the current
						// location; at x 350 in a parent 400 wide the width can grow to at most
						// 50.
						newSize.width = Math.min(newSize.width, parentSize.width - location.x);
						newSize.height = Math.min(newSize.height, parentSize.height - location.y);
					}
					// Only the size hook is called, not setNewSize; the location stays as it was
					// because resizing pulls only the bottom right corner.
					size = getFixedRatioSize(newSize, ImageIconTools.FixedRatioTypes.FixedTangential);
					setNewSizeToComponent(size);
				} else {
					Point newLocation = new Point(startLocation.x + dx, startLocation.y + dy);
					if (bInBounds && parentSize != null) {
						// Clamps the item fully inside the parent; in a 400 by 300 parent an item
						// 80 wide dragged to x 390 stops at 320, and a negative x stops at 0.
						newLocation.x = Math.max(0, Math.min(newLocation.x, parentSize.width - size.width));
						newLocation.y = Math.max(0, Math.min(newLocation.y, parentSize.height - size.height));
					}
					// The field is updated without setNewLocationToComponent; the component is
					// placed by the offset on the next line instead.
					location = newLocation;
					// the component may sit in the selection panel, so it moves by the same offset
					comp.setLocation(startCompLocation.x + newLocation.x - startLocation.x, startCompLocation.y + newLocation.y - startLocation.y);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (pressedOnScreen == null) {
					return;
				}
				pressedOnScreen = null;
				// A gesture either moves or resizes, so at most one edit is recorded; a click that
				// changes nothing records no edit and leaves the file unedited.
				if (!location.equals(startLocation)) {
					contribution.addUndoableEdit(new UndoableLocationEdit(URI_Item.this, startLocation, new Point(location), true, contribution));
				} else if (!size.equals(startSize)) {
					contribution.addUndoableEdit(new UndoableSizeEdit(URI_Item.this, startSize, new Dimension(size), true, contribution));
				} else {
					return;
				}
				// The properties are reloaded so that the location and size fields show the values
				// after the drag.
				contribution.setFileEdited(true);
				contribution.loadProperties();
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				// Shows the south-east resize cursor over the same corner that mousePressed tests,
				// and only for resizable items.
				comp.setCursor(bResizable && isInResizeCorner(comp, e.getPoint())
						? Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR) : Cursor.getDefaultCursor());
			}
		};
		comp.addMouseListener(moveListener);
		comp.addMouseMotionListener(moveListener);
	}

	private static boolean isInResizeCorner(JComponent comp, Point point) {
		// The corner is RESIZE_CORNER pixels square at the bottom right; for an 80 by 30 component
		// it holds points with x at least 72 and y at least 22.
		return point.x >= comp.getWidth() - RESIZE_CORNER && point.y >= comp.getHeight() - RESIZE_CORNER;
	}

	/**
	 * Adds the builder's keys to the component: Delete removes the selected items, Ctrl+C and
	 * Ctrl+V copy and paste them, Ctrl+Z and Ctrl+Y undo and redo.
	 */
	protected void addDashboardActionListeners(JComponent comp, final URI_Builder_contribution contribution) {
		// A component that is not focusable receives no key events, so the key listener below
		// would never run.
		comp.setFocusable(true);
		dashboardListener = new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Every key press is passed on, and the contribution decides which keys act on the
				// selected items.
				contribution.dashboardKeyPressed(e);
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}
		};
		comp.addKeyListener(dashboardListener);
	}

	/**
	 * Removes the listeners that this class added to the component.
	 */
	protected void deleteListeners(JComponent comp) {
		// Each listener is removed only if its set-up method was called for this item; otherwise
		// it is null.
		if (moveListener != null) {
			comp.removeMouseListener(moveListener);
			comp.removeMouseMotionListener(moveListener);
		}
		if (dashboardListener != null) {
			comp.removeKeyListener(dashboardListener);
		}
	}

	// ***********************************************************************************
	// Property panels
	// ***********************************************************************************

	/**
	 * A row of the property panel: a caption followed by the given fields.
	 */
	private static JPanel getPropertyRow(String caption, JComponent... fields) {
		JPanel row = new JPanel();
		row.setAlignmentX(Component.LEFT_ALIGNMENT);
		row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
		row.setBackground(PANEL_BACKGROUND);
		JTextArea captionText = new JTextArea(caption);
		captionText.setEditable(false);
		captionText.setHighlighter(null);
		// A maximum size equal to the preferred size stops BoxLayout from stretching the caption.
		captionText.setMaximumSize(captionText.getPreferredSize());
		row.add(captionText);
		for (JComponent field : fields) {
			row.add(GUI.createSmallHorizontalSpacing());
			// Fields are held at their preferred size for the same reason, so wide panels add
			// space around them rather than widening them.
			field.setMaximumSize(field.getPreferredSize());
			row.add(field);
		}
		row.setMinimumSize(row.getPreferredSize());
		// The row may grow only in width; its height stays at the preferred height, so rows do not
		// spread out in a tall panel.
		row.setMaximumSize(new Dimension(Short.MAX_VALUE, row.getPreferredSize().height));
		return row;
	}

	private static JTextField getPropertyTextField(String value, Dimension fieldSize) {
		JTextField field = new JTextField(value);
		field.setPreferredSize(fieldSize);
		return field;
	}

	/**
	 * Reads an integer from a property field; shows a message and gives null when it holds none.
	 */
	private static Integer getIntegerFromField(JTextField field) {
		try {
			// Surrounding spaces are allowed by the trim; text such as "12.5" or an empty field
			// shows the error and gives null.
			return Integer.parseInt(field.getText().trim());
		} catch (NumberFormatException e) {
			URI_Builder_contribution.throwError(new Exception("\"" + field.getText() + "\" is not a whole number."), false);
			return null;
		}
	}

	protected JPanel getPropertyType(String libText, URI_Builder_contribution contribution) {
		JTextArea typeText = new JTextArea(libText);
		typeText.setEditable(false);
		return getPropertyRow("Type:", typeText);
	}

	protected JPanel getPropertyId(final URI_Builder_contribution contribution) {
		final JTextField idField = getPropertyTextField(id, GUI.getSizeStringTextField());
		idField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String oldId = id;
				String newId = idField.getText().trim();
				// The contribution decides whether the new id is accepted; an undo edit is
				// recorded only then.
				if (contribution.applyObjectIDChange(URI_Item.this, oldId, newId)) {
					contribution.addUndoableEdit(new UndoableIdEdit(URI_Item.this, oldId, newId, true, contribution));
				} else {
					// On refusal the field is reset to the id the item still holds, so the panel
					// never shows an id that was not applied.
					idField.setText(id);
				}
			}
		});
		return getPropertyRow("ID:", idField);
	}

	protected JPanel getPropertyParent(final URI_Builder_contribution contribution) {
		final JComboBox<String> parentBox = new JComboBox<String>(contribution.getPossibleParentIDs(this));
		parentBox.setSelectedItem(parent);
		parentBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String oldParent = parent;
				String newParent = (String) parentBox.getSelectedItem();
				// Re-selecting the current parent fires the action too, but changes and records
				// nothing.
				if (newParent != null && !newParent.equals(oldParent)) {
					contribution.applyParentIDChange(URI_Item.this, id, newParent, null);
					contribution.addUndoableEdit(new UndoableParentEdit(URI_Item.this, oldParent, newParent, true, contribution));
					// The panel is rebuilt, since after a parent change the fields show values
					// that may have changed.
					contribution.loadProperties();
				}
			}
		});
		return getPropertyRow("Parent:", parentBox);
	}

	protected JPanel getPropertyLayeredPosition(final URI_Builder_contribution contribution) {
		final JTextField positionField = getPropertyTextField(Integer.toString(layerPosition), GUI.getSizeIntTextField());
		positionField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Does nothing when the field holds no whole number, after getIntegerFromField has
				// shown its message.
				Integer newPosition = getIntegerFromField(positionField);
				if (newPosition == null) {
					return;
				}
				int oldPosition = layerPosition;
				// The position the contribution actually applied is used for the field and the
				// undo edit, so both match the component even when it differs from the typed
				// value.
				int setPosition = contribution.setComponentLayerPosition(getComponent(), newPosition, true, null);
				setNewLayerPosition(setPosition, bInLayeredPane);
				contribution.addUndoableEdit(new UndoableLayerPositionEdit(URI_Item.this, oldPosition, setPosition, bInLayeredPane, true, contribution));
				contribution.loadProperties();
			}
		});
		return getPropertyRow("Layered position:", positionField);
	}

	protected JPanel getPropertyVisible(final URI_Builder_contribution contribution) {
		final JCheckBox visibleBox = new JCheckBox();
		visibleBox.setBackground(PANEL_BACKGROUND);
		visibleBox.setSelected(bVisible);
		visibleBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean bOldVisible = bVisible;
				contribution.applyItemChange(() -> setNewVisible(visibleBox.isSelected()));
				// The new value is taken from bVisible after applyItemChange, so the edit records
				// the value the item holds at that point.
				contribution.addUndoableEdit(new UndoableVisibleEdit(URI_Item.this, bOldVisible, bVisible, true, contribution));
			}
		});
		return getPropertyRow("Visible:", visibleBox);
	}

	protected JPanel getPropertyLocation(final URI_Builder_contribution contribution) {
		final JTextField xField = getPropertyTextField(Integer.toString(location.x), GUI.getSizeIntTextField());
		final JTextField yField = getPropertyTextField(Integer.toString(location.y), GUI.getSizeIntTextField());
		ActionListener locationListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Both fields share one listener, so pressing Enter in either applies x and y
				// together; if one of them is not a whole number, nothing changes.
				Integer x = getIntegerFromField(xField);
				Integer y = getIntegerFromField(yField);
				if (x == null || y == null) {
					return;
				}
				Point oldLocation = new Point(location);
				Point newLocation = new Point(x, y);
				contribution.applyItemChange(() -> setNewLocation(newLocation));
				contribution.addUndoableEdit(new UndoableLocationEdit(URI_Item.this, oldLocation, newLocation, true, contribution));
			}
		};
		xField.addActionListener(locationListener);
		yField.addActionListener(locationListener);
		return getPropertyRow("Location x, y:", xField, yField);
	}

	protected JPanel getPropertySize(final URI_Builder_contribution contribution) {
		final JTextField widthField = getPropertyTextField(Integer.toString(size.width), GUI.getSizeIntTextField());
		final JTextField heightField = getPropertyTextField(Integer.toString(size.height), GUI.getSizeIntTextField());
		ActionListener sizeListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Integer width = getIntegerFromField(widthField);
				Integer height = getIntegerFromField(heightField);
				if (width == null || height == null) {
					return;
				}
				Dimension oldSize = new Dimension(size);
				// The field in which Enter was pressed is kept fixed by a fixed-ratio item, and
				// the other side is fitted to the ratio.
				Dimension newSize = getFixedRatioSize(new Dimension(width, height), e.getSource() == heightField
						? ImageIconTools.FixedRatioTypes.FixedHeight : ImageIconTools.FixedRatioTypes.FixedWidth);
				contribution.applyItemChange(() -> setNewSize(newSize));
				contribution.addUndoableEdit(new UndoableSizeEdit(URI_Item.this, oldSize, newSize, true, contribution));
				// Reloaded because getFixedRatioSize may have changed the value that was not
				// typed.
				contribution.loadProperties();
			}
		};
		widthField.addActionListener(sizeListener);
		heightField.addActionListener(sizeListener);
		return getPropertyRow("Size w, h:", widthField, heightField);
	}

	protected JPanel getPropertyBorder(final URI_Builder_contribution contribution) {
		final JComboBox<BorderTypes> typeBox = new JComboBox<BorderTypes>(BorderTypes.values());
		typeBox.setSelectedItem(getBorderType(border));
		final JTextField titleField = getPropertyTextField(getBorderText(border), GUI.getSizeStringTextField());
		final JButton colorButton = new JButton(" ");
		colorButton.setBackground(getBorderColor(border));
		ActionListener borderListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The colour starts from the current border, so changing only the type or the
				// title keeps it; an empty border gives black.
				Color color = getBorderColor(border);
				if (e.getSource() == colorButton) {
					color = URIColorChooser.openColorChooser(colorButton, "Border color", color, URIColorChooser.SourceType.Border, null, null);
					// Closing the chooser without a colour leaves the border unchanged and records
					// no edit.
					if (color == null) {
						return;
					}
					colorButton.setBackground(color);
				}
				Border oldBorder = border;
				// All three controls feed one listener, and every change rebuilds the whole
				// border; the title text is used only for the Title type.
				Border newBorder = createBorder((BorderTypes) typeBox.getSelectedItem(), color, titleField.getText());
				// Unlike the other rows, this one does not go through applyItemChange and marks
				// the file edited itself.
				setNewBorder(newBorder);
				contribution.addUndoableEdit(new UndoableBorderEdit(URI_Item.this, oldBorder, newBorder, true, contribution));
				contribution.setFileEdited(true);
			}
		};
		typeBox.addActionListener(borderListener);
		titleField.addActionListener(borderListener);
		colorButton.addActionListener(borderListener);
		return getPropertyRow("Border:", typeBox, colorButton, titleField);
	}

	protected JPanel getPropertyBackgroundColor(final URI_Builder_contribution contribution) {
		return getPropertyColor("Background color:", URIColorChooser.SourceType.Background, contribution);
	}

	protected JPanel getPropertyForegroundColor(final URI_Builder_contribution contribution) {
		return getPropertyColor("Foreground color:", URIColorChooser.SourceType.Foreground, contribution);
	}

	private JPanel getPropertyColor(final String caption, final URIColorChooser.SourceType sourceType, final URI_Builder_contribution contribution) {
		// One method serves both colour rows; bBackground selects the field, the setter and the
		// kind of undo edit.
		final boolean bBackground = sourceType == URIColorChooser.SourceType.Background;
		final JButton colorButton = new JButton(" ");
		colorButton.setBackground(bBackground ? backgroundColor : foregroundColor);
		colorButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The old colour is read when the button is pressed, not when the row was built,
				// so it is correct after earlier changes.
				Color oldColor = bBackground ? backgroundColor : foregroundColor;
				Color newColor = URIColorChooser.openColorChooser(colorButton, caption, oldColor, sourceType, null, null);
				if (newColor == null) {
					return;
				}
				colorButton.setBackground(newColor);
				if (bBackground) {
					setNewBackgroundColor(newColor);
					contribution.addUndoableEdit(new UndoableBackgroundColorEdit(URI_Item.this, oldColor, newColor, true, contribution));
				} else {
					setNewForegroundColor(newColor);
					contribution.addUndoableEdit(new UndoableForegroundColorEdit(URI_Item.this, oldColor, newColor, true, contribution));
				}
				contribution.setFileEdited(true);
			}
		});
		return getPropertyRow(caption, colorButton);
	}

	// ***********************************************************************************
	// Borders
	// ***********************************************************************************

	public static Border createBorder(BorderTypes type, Color color, String title) {
		// Any type other than Line and Title, which is only Empty, gives an empty border; the
		// colour and title are then not used.
		switch (type) {
			case Line:
				return BorderFactory.createLineBorder(color);
			case Title:
				return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), title);
			default:
				return BorderFactory.createEmptyBorder();
		}
	}

	public static BorderTypes getBorderType(Border border) {
		// TitledBorder is tested first; its inner line border is not looked at here.
		if (border instanceof TitledBorder) {
			return BorderTypes.Title;
		}
		return border instanceof LineBorder ? BorderTypes.Line : BorderTypes.Empty;
	}

	public static Color getBorderColor(Border border) {
		// For a titled border the colour is taken from the border it wraps, which createBorder
		// makes a LineBorder.
		Border lineBorder = border instanceof TitledBorder ? ((TitledBorder) border).getBorder() : border;
		return lineBorder instanceof LineBorder ? ((LineBorder) lineBorder).getLineColor() : Color.BLACK;
	}

	public static String getBorderText(Border border) {
		// Non-titled borders have no title; the empty string is what getGeneralURIXMLInfo writes
		// for them.
		return border instanceof TitledBorder ? ((TitledBorder) border).getTitle() : "";
	}

	// ***********************************************************************************
	// Text
	// ***********************************************************************************

	/**
	 * Turns the line breaks a user types as \n into a text that Swing shows on several lines.
	 */
	protected String formatText(String newText) {
		// The check looks for a backslash followed by n as typed characters, not for a newline
		// character.
		if (newText == null || !newText.contains("\\n")) {
			return newText;
		}
		// Typed text "A\nB" becomes "<html>A<br>B</html>", which Swing labels show on two lines.
		return "<html>" + newText.replace("\\n", "<br>") + "</html>";
	}

	/**
	 * The reverse of formatText: gives the text as the user types it.
	 */
	protected String unformatText(String newText) {
		// Text that does not start with "<html>" is returned unchanged, so plain texts pass both
		// methods untouched.
		if (newText == null || !newText.startsWith("<html>")) {
			return newText;
		}
		// Cuts the first six and the last seven characters, so the text must also end with
		// "</html>" as formatText writes it.
		return newText.substring("<html>".length(), newText.length() - "</html>".length()).replace("<br>", "\\n");
	}

	// ***********************************************************************************
	// XML
	// ***********************************************************************************

	/**
	 * Applies the general settings found among the children of the item node; unknown children
	 * are ignored.
	 */
	protected void applyXML(Node xmlItemNode) {
		// Children are matched by name, so their order in the file does not matter; whitespace
		// text nodes are named #text and fall through the switch.
		NodeList listOfAttributes = xmlItemNode.getChildNodes();
		for (int i = 0; i < listOfAttributes.getLength(); i++) {
			Node attribute = listOfAttributes.item(i);
			String content = attribute.getTextContent().trim();
			switch (attribute.getNodeName()) {
				case ATTRIBUTE_ID:
					// setNewID is used so that the component name follows the id read from the
					// file.
					setNewID(content);
					break;
				case ATTRIBUTE_PARENT:
					// Only the field is set, as the component is not yet placed in another
					// container at this point.
					parent = content.isEmpty() ? ROOTPARENT_NAME : content;
					break;
				case ATTRIBUTE_VISIBLE:
					// A missing or empty value means visible; any text other than "true" (case
					// ignored) means hidden.
					setNewVisible(content.isEmpty() || Boolean.parseBoolean(content));
					break;
				case ATTRIBUTE_LOCATION:
					// A missing x or y child reads as 0 through getChildInt.
					setNewLocation(new Point(getChildInt(attribute, ATTRIBUTE_LOCATION_X), getChildInt(attribute, ATTRIBUTE_LOCATION_Y)));
					break;
				case ATTRIBUTE_SIZE:
					setNewSize(new Dimension(getChildInt(attribute, ATTRIBUTE_SIZE_WIDTH), getChildInt(attribute, ATTRIBUTE_SIZE_HEIGHT)));
					break;
				case ATTRIBUTE_BORDER:
					// The Type child must hold a BorderTypes name, since valueOf throws
					// IllegalArgumentException for any other text.
					setNewBorder(createBorder(BorderTypes.valueOf(getChildText(attribute, ATTRIBUTE_BORDER_TYPE)),
							new Color(getChildInt(attribute, ATTRIBUTE_BORDER_COLOR)), getChildText(attribute, ATTRIBUTE_BORDER_TEXT)));
					break;
				case ATTRIBUTE_BACKGROUNDCOLOR:
					// An empty value, which getGeneralURIXMLInfo writes for a null colour, keeps
					// the colour the item already has.
					if (!content.isEmpty()) {
						// new Color(int) ignores the alpha byte, so a saved black of -16777216
						// gives opaque black.
						setNewBackgroundColor(new Color(Integer.parseInt(content)));
					}
					break;
				case ATTRIBUTE_FOREGROUNDCOLOR:
					if (!content.isEmpty()) {
						setNewForegroundColor(new Color(Integer.parseInt(content)));
					}
					break;
				case ATTRIBUTE_LAYERPOSITION:
					// The field is set without setNewLayerPosition, so bInLayeredPane keeps its
					// value.
					layerPosition = Integer.parseInt(content);
					break;
			}
		}
	}

	private static String getChildText(Node node, String childName) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (childName.equals(children.item(i).getNodeName())) {
				// The first child with the name is used; later duplicates are ignored.
				return children.item(i).getTextContent().trim();
			}
		}
		return "";
	}

	private static int getChildInt(Node node, String childName) {
		String childText = getChildText(node, childName);
		// A missing child reads as 0; text that is not a whole number throws
		// NumberFormatException.
		return childText.isEmpty() ? 0 : Integer.parseInt(childText);
	}

	private static Element createElement(Document document, String name, String content) {
		Element element = document.createElement(name);
		element.appendChild(document.createTextNode(content));
		return element;
	}

	/**
	 * Appends the general settings of the item to its XML node.
	 */
	protected void getGeneralURIXMLInfo(Element xmlURIComponent, Document document) {
		xmlURIComponent.appendChild(createElement(document, ATTRIBUTE_ID, id));
		xmlURIComponent.appendChild(createElement(document, ATTRIBUTE_PARENT, parent));
		xmlURIComponent.appendChild(createElement(document, ATTRIBUTE_VISIBLE, Boolean.toString(bVisible)));

		Element locationElement = document.createElement(ATTRIBUTE_LOCATION);
		locationElement.appendChild(createElement(document, ATTRIBUTE_LOCATION_X, Integer.toString(location.x)));
		locationElement.appendChild(createElement(document, ATTRIBUTE_LOCATION_Y, Integer.toString(location.y)));
		xmlURIComponent.appendChild(locationElement);

		Element sizeElement = document.createElement(ATTRIBUTE_SIZE);
		sizeElement.appendChild(createElement(document, ATTRIBUTE_SIZE_WIDTH, Integer.toString(size.width)));
		sizeElement.appendChild(createElement(document, ATTRIBUTE_SIZE_HEIGHT, Integer.toString(size.height)));
		xmlURIComponent.appendChild(sizeElement);

		// an item whose border is not customized keeps the border of its Swing component
		if (Arrays.asList(getCustomizableAttributes()).contains(ATTRIBUTE_BORDER)) {
			Element borderElement = document.createElement(ATTRIBUTE_BORDER);
			borderElement.appendChild(createElement(document, ATTRIBUTE_BORDER_TYPE, getBorderType(border).name()));
			borderElement.appendChild(createElement(document, ATTRIBUTE_BORDER_COLOR, Integer.toString(getBorderColor(border).getRGB())));
			borderElement.appendChild(createElement(document, ATTRIBUTE_BORDER_TEXT, getBorderText(border)));
			xmlURIComponent.appendChild(borderElement);
		}

		// Null colours are written as empty text, which applyXML skips when reading back.
		xmlURIComponent.appendChild(createElement(document, ATTRIBUTE_BACKGROUNDCOLOR, backgroundColor == null ? "" : Integer.toString(backgroundColor.getRGB())));
		xmlURIComponent.appendChild(createElement(document, ATTRIBUTE_FOREGROUNDCOLOR, foregroundColor == null ? "" : Integer.toString(foregroundColor.getRGB())));
		// bInLayeredPane is not written; only the position number is saved.
		xmlURIComponent.appendChild(createElement(document, ATTRIBUTE_LAYERPOSITION, Integer.toString(layerPosition)));
	}

	/**
	 * The general settings as written for the backward compatible items: the same as the current
	 * version.
	 */
	protected void bcGetGeneralURIXMLInfo(Element xmlURIComponent, Document document) {
		// Subclasses call this from bcGetURIXMLInfo, so the general part of both formats has one
		// source.
		getGeneralURIXMLInfo(xmlURIComponent, document);
	}

	/**
	 * Copies the general settings of this item to the given item.
	 */
	protected void copyGeneralProperties(URI_Item copyOfItem) {
		// The id is not copied, so the copy keeps the id it was made with; bInLayeredPane and
		// parentComp also keep the copy's own values.
		copyOfItem.parent = parent;
		copyOfItem.bVisible = bVisible;
		// Location and size get new objects, so moving or resizing the copy leaves the original as
		// it is; the border and colours are shared.
		copyOfItem.location = new Point(location);
		copyOfItem.size = new Dimension(size);
		copyOfItem.border = border;
		copyOfItem.backgroundColor = backgroundColor;
		copyOfItem.foregroundColor = foregroundColor;
		copyOfItem.layerPosition = layerPosition;
	}

	// ***********************************************************************************
	// Backward compatibility
	// ***********************************************************************************

	/**
	 * Copies the general settings of an item of an older version through its public bcGet...
	 * getters, called by reflection.
	 */
	protected void convertOldVersionGeneralProperties(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Each required getter is looked up with getMethod, which throws NoSuchMethodException
		// when the old class lacks it.
		id = (String) invokeGetter(old_uri_item, oldURI_Items_class, "bcGetID");
		parent = (String) invokeGetter(old_uri_item, oldURI_Items_class, "bcGetParent");
		location = new Point((Point) invokeGetter(old_uri_item, oldURI_Items_class, "bcGetLocation"));
		size = new Dimension((Dimension) invokeGetter(old_uri_item, oldURI_Items_class, "bcGetSize"));
		border = (Border) invokeGetter(old_uri_item, oldURI_Items_class, "bcGetBorder");
		bVisible = (boolean) invokeGetter(old_uri_item, oldURI_Items_class, "bcGetVisible");
		// the colours exist from version 1.1 on
		for (Method method : oldURI_Items_class.getMethods()) {
			// Scanning getMethods instead of calling getMethod lets an old class without colour
			// getters pass; the colours then keep their defaults.
			if (method.getName().equals("bcGetBackgroundColor")) {
				backgroundColor = (Color) method.invoke(old_uri_item);
			} else if (method.getName().equals("bcGetForegroundColor")) {
				foregroundColor = (Color) method.invoke(old_uri_item);
			}
		}
	}

	private static Object invokeGetter(Object old_uri_item, Class<?> oldURI_Items_class, String getterName) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// getMethod finds only public methods, so the old class's bcGet... getters must be public.
		return oldURI_Items_class.getMethod(getterName).invoke(old_uri_item);
	}
}
