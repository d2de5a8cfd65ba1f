/*
 * The model and controller of the builder: it holds the items placed on the canvas, the selection,
 * the undo history, the variables and the open project file, and it applies every change that the
 * items, the undo edits and the menus ask for. The canvas is a JLayeredPane named "iSee Ui" on which
 * the items with the parent "URI" are placed; the selection panel of Selection lies above it.
 */
package URI_Builder;

import File.URIFileBrowser;
import File.XMLURIReadWriter;

import Selection.Selection;

import IC_File.IC_File;

import IC_Image.ImageIconTools;

import URIExpression.URIExpressionSubmitCallback;
import URIExpression.URIExpression;

import UR.IO;
import UR.Variable;

import URIFile.URIFile;

import UndoRedo.UndoableURIItemAddRemoveEdit;

import URI_Items.URILayeredPane;
import URI_Items.URIPanel;
import URI_Items.URI_Item;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds all items of the UI that is built and applies the changes made to them.
 */
public class URI_Builder_contribution {

	// ***********************************************************************************
	// Static members, shared by the items
	// ***********************************************************************************

	/**
	 * The frame of the builder, parent of its dialogs.
	 */
	public static JFrame parentFrame;

	public static final String ROOTPANEL_NAME = "iSee Ui";
	public static final Dimension CANVAS_SIZE = new Dimension(800, 600);
	private static final String DEFAULT_ICON_NAME = "defaultIcon";
	private static final String FILE_PRIVATE_KEY = "FileFormat/uri_file_private.key";
	private static final String FILE_PUBLIC_KEY = "FileFormat/uri_file_public.key";
	private static final int NUMBER_OF_BACKUPS = 10;

	/**
	 * The version of this builder, compared with the lowest builder version a file names, and the
	 * version of the items it writes.
	 */
	public static final String BUILDER_VERSION = "1.4.0.0";
	public static final String ITEMS_VERSION = "1.4";

	private static HashMap<String, ImageIcon> imageIcons = new HashMap<String, ImageIcon>();
	private static File tempFolder;

	/**
	 * Shows the error to the user (and in the debug log) and prints its stack trace.
	 *
	 * @param bFatal true ends the application after the message
	 */
	public static void throwError(Exception e, boolean bFatal) {
		e.printStackTrace();
		URI_Builder_view.showMessage("Error: " + e.getMessage());
		if (bFatal) {
			System.exit(1);
		}
	}

	/**
	 * Returns the icon stored under the name; an icon not stored yet is loaded from the temp
	 * folder, the default icon from the resources.
	 */
	public static ImageIcon getImageIcon(String name) {
		ImageIcon icon = imageIcons.get(name);
		if (icon == null) {
			try {
				if (DEFAULT_ICON_NAME.equals(name)) {
					icon = ImageIconTools.getIcon(IC_File.getResourceInputStream(URI_Builder_contribution.class.getClassLoader(), "Icons/defaultIcon.png"));
				} else if (fileExistsInTempFolder(name)) {
					icon = ImageIconTools.getIcon(getFileInTempFolder(name));
				}
			} catch (IOException e) {
				throwError(e, false);
			}
			if (icon != null) {
				imageIcons.put(name, icon);
			}
		}
		return icon;
	}

	public static void setImageIcon(String name, ImageIcon icon) {
		imageIcons.put(name, icon);
	}

	/**
	 * The folder that holds the application (the folder of its jar or classes), ending with a
	 * separator.
	 */
	public static String getApplicationFolderPath() {
		try {
			File codeSource = new File(URI_Builder_contribution.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return codeSource.getParentFile().getAbsolutePath() + File.separator;
		} catch (Exception e) {
			return new File("").getAbsolutePath() + File.separator;
		}
	}

	// ***********************************************************************************
	// Temp folder, holding the images of the open UI
	// ***********************************************************************************

	public static File getTempFolder() throws IOException {
		if (tempFolder == null || !tempFolder.exists()) {
			tempFolder = Files.createTempDirectory("uri_builder_images").toFile();
			tempFolder.deleteOnExit();
		}
		return tempFolder;
	}

	public static File copyFileToTempFolder(File file) throws IOException {
		return copyFileToTempFolder(file, new File(getTempFolder(), file.getName()));
	}

	public static File copyFileToTempFolder(File file, File fileInTempFolder) throws IOException {
		File destination = new File(getTempFolder(), fileInTempFolder.getName());
		Files.copy(file.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
		destination.deleteOnExit();
		return destination;
	}

	public static boolean fileExistsInTempFolder(String fileName) throws IOException {
		return new File(getTempFolder(), fileName).exists();
	}

	public static File getFileInTempFolder(String fileName) throws IOException {
		return new File(getTempFolder(), fileName);
	}

	/**
	 * A name not used in the temp folder, made by adding _1, _2 ... to the file's name.
	 */
	public static File getUniqueFileNameInTempFolder(File file) throws IOException {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot < 0 ? name : name.substring(0, dot);
		String extension = dot < 0 ? "" : name.substring(dot);
		File unique = new File(getTempFolder(), name);
		for (int i = 1; unique.exists(); i++) {
			unique = new File(getTempFolder(), base + "_" + i + extension);
		}
		return unique;
	}

	public static boolean isFileSameToFileInTempFolder(File file) throws IOException {
		File fileInTempFolder = getFileInTempFolder(file.getName());
		return fileInTempFolder.exists() && Files.mismatch(file.toPath(), fileInTempFolder.toPath()) == -1;
	}

	private static void clearTempFolder() throws IOException {
		for (File file_i : getTempFolder().listFiles()) {
			file_i.delete();
		}
		imageIcons.keySet().removeIf(name -> !DEFAULT_ICON_NAME.equals(name));
	}

	// ***********************************************************************************
	// Instance members
	// ***********************************************************************************

	private ArrayList<URI_Item> items = new ArrayList<URI_Item>();
	private JLayeredPane rootPanel;
	private JLayeredPane canvas;
	private Selection selection = new Selection();
	private URI_Item propertiesItem;
	private JPanel propertiesPanel = new JPanel(new BorderLayout());
	private UndoManager undoManager = new UndoManager();
	private DefaultListModel<Variable> variableListModel = new DefaultListModel<Variable>();
	private ArrayList<URI_Item> copiedItems = new ArrayList<URI_Item>();
	private File currentFile;
	private boolean bFileEdited = false;
	private boolean bLibComponentDragged = false;

	public URI_Builder_contribution(JFrame frame) {
		parentFrame = frame;

		rootPanel = new JLayeredPane();
		rootPanel.setName(ROOTPANEL_NAME);
		rootPanel.setOpaque(true);
		rootPanel.setBackground(URI_Item.PANEL_BACKGROUND);
		rootPanel.setBorder(BorderFactory.createLineBorder(java.awt.Color.GRAY));
		rootPanel.setBounds(0, 0, CANVAS_SIZE.width, CANVAS_SIZE.height);
		rootPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				rootPanel.requestFocusInWindow();
				selection.clearSelection();
				loadProperties();
			}
		});

		selection.buildPanel(rootPanel);
		canvas = new JLayeredPane();
		canvas.setPreferredSize(CANVAS_SIZE);
		canvas.add(rootPanel, JLayeredPane.DEFAULT_LAYER);
		canvas.add(selection.getSelectionPanel(), JLayeredPane.PALETTE_LAYER);

		Variable.setVariableListModel(variableListModel);
		Variable.createEmptyList();
	}

	public JComponent getCanvas() {
		return canvas;
	}

	public JLayeredPane getRootPanel() {
		return rootPanel;
	}

	public JPanel getPropertiesPanel() {
		return propertiesPanel;
	}

	public ArrayList<URI_Item> getItems() {
		return items;
	}

	public URI_Item getItem(String id) {
		for (URI_Item item_i : items) {
			if (item_i.getID().equals(id)) {
				return item_i;
			}
		}
		return null;
	}

	// ***********************************************************************************
	// Placing items
	// ***********************************************************************************

	/**
	 * The listener of a palette entry: a click places a new item of the class at the top left of
	 * the canvas, a drag places it where the mouse is released on the canvas.
	 */
	public MouseListener getLibComponentMouseListener(final Class<? extends URI_Item> itemClass) {
		return new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				bLibComponentDragged = false;
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (!bLibComponentDragged) {
					return;
				}
				Point onCanvas = new Point(e.getLocationOnScreen());
				Point rootOnScreen = rootPanel.getLocationOnScreen();
				onCanvas.translate(-rootOnScreen.x, -rootOnScreen.y);
				if (rootPanel.contains(onCanvas)) {
					addNewComponentToURI(itemClass, onCanvas);
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				addNewComponentToURI(itemClass, new Point(0, 0));
			}
		};
	}

	public MouseMotionListener getLibComponentMouseMotionListener(final JComponent libComponent) {
		return new MouseAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				bLibComponentDragged = true;
			}
		};
	}

	/**
	 * Creates an item of the class with a unique id. With a location, the item is placed on the
	 * canvas there (an undoable edit) and selected; without one (the file reader), it is only kept
	 * until placeReadItems puts all read items on their parents.
	 */
	public URI_Item addNewComponentToURI(Class<? extends URI_Item> itemClass, Point location) {
		URI_Item item;
		try {
			Constructor<? extends URI_Item> constructor = itemClass.getConstructor(String.class, JComponent.class);
			item = constructor.newInstance(getUniqueID(itemClass.getSimpleName().replaceFirst("^URI", "")), rootPanel);
		} catch (ReflectiveOperationException e) {
			throwError(e, false);
			return null;
		}
		if (location == null) {
			items.add(item);
			return item;
		}
		item.setNewLocation(location);
		addComponentToURI(item);
		initializeURIComponent(item);
		addUndoableEdit(new UndoableURIItemAddRemoveEdit(item, true, true, this));
		selectItem(item, false);
		return item;
	}

	private String getUniqueID(String base) {
		int number = 1;
		while (getItem(base + "_" + number) != null) {
			number++;
		}
		return base + "_" + number;
	}

	/**
	 * Puts the item's component on its parent at its layer position.
	 */
	public void addComponentToURI(URI_Item item) {
		applyItemChange(() -> {
			if (!items.contains(item)) {
				items.add(item);
			}
			JComponent parentComp = getParentComponent(item.getParentID());
			int position = Math.min(Math.max(item.getLayerPosition(), 0), parentComp.getComponentCount());
			parentComp.add(item.getComponent(), position);
			updateLayerPositions(parentComp);
		});
	}

	public void initializeURIComponent(URI_Item item) {
		item.initialize(this);
		item.getComponent().revalidate();
		item.getComponent().repaint();
	}

	/**
	 * Places the items read from a file on their parents, in the order of their layer positions.
	 */
	private void placeReadItems() {
		ArrayList<URI_Item> readItems = new ArrayList<URI_Item>(items);
		readItems.sort(Comparator.comparingInt(URI_Item::getLayerPosition));
		for (URI_Item item_i : readItems) {
			if (getParentComponent(item_i.getParentID()) == rootPanel && !item_i.getParentID().equals(URI_Item.ROOTPARENT_NAME)) {
				item_i.setNewParentID(URI_Item.ROOTPARENT_NAME);
			}
		}
		for (URI_Item item_i : readItems) {
			JComponent parentComp = getParentComponent(item_i.getParentID());
			parentComp.add(item_i.getComponent());
			initializeURIComponent(item_i);
		}
		for (URI_Item item_i : readItems) {
			updateLayerPositions(getParentComponent(item_i.getParentID()));
		}
		rootPanel.repaint();
	}

	/**
	 * Removes the item from the canvas. With an edit, the items inside it are removed first and
	 * every removal is added to the edit, so that undoing it puts them back.
	 */
	public void deleteComponentFromURI(URI_Item item, CompoundEdit edit) {
		applyItemChange(() -> {
			if (edit != null) {
				for (URI_Item child_i : getChildren(item.getID())) {
					deleteComponentFromURI(child_i, edit);
				}
			}
			if (selection.isSelected(item)) {
				selection.removeItemFromSelection(item);
			}
			JComponent comp = item.getComponent();
			if (comp.getParent() != null) {
				JComponent parentComp = (JComponent) comp.getParent();
				parentComp.remove(comp);
				updateLayerPositions(parentComp);
				parentComp.repaint();
			}
			item.deleteItem(this);
			items.remove(item);
			if (edit != null) {
				edit.addEdit(new UndoableURIItemAddRemoveEdit(item, false, true, this));
			}
		});
		setFileEdited(true);
		loadProperties();
	}

	public void deleteSelectedItems() {
		CompoundEdit edit = new CompoundEdit();
		for (URI_Item item_i : getSelectedItems()) {
			if (items.contains(item_i)) {
				deleteComponentFromURI(item_i, edit);
			}
		}
		edit.end();
		addUndoableEdit(edit);
	}

	private ArrayList<URI_Item> getChildren(String parentID) {
		ArrayList<URI_Item> children = new ArrayList<URI_Item>();
		for (URI_Item item_i : items) {
			if (item_i.getParentID().equals(parentID)) {
				children.add(item_i);
			}
		}
		return children;
	}

	private JComponent getParentComponent(String parentID) {
		URI_Item parentItem = getItem(parentID);
		return parentItem == null ? rootPanel : parentItem.getComponent();
	}

	public Dimension getParentSize(URI_Item item) {
		return getParentComponent(item.getParentID()).getSize();
	}

	/**
	 * The ids the item can be placed in: the canvas and every panel or layered pane that is not
	 * the item itself or inside it.
	 */
	public String[] getPossibleParentIDs(URI_Item item) {
		ArrayList<String> parentIDs = new ArrayList<String>();
		parentIDs.add(URI_Item.ROOTPARENT_NAME);
		for (URI_Item item_i : items) {
			if ((item_i instanceof URIPanel || item_i instanceof URILayeredPane) && !isInside(item_i, item)) {
				parentIDs.add(item_i.getID());
			}
		}
		return parentIDs.toArray(new String[0]);
	}

	private boolean isInside(URI_Item item, URI_Item container) {
		for (URI_Item item_i = item; item_i != null; item_i = getItem(item_i.getParentID())) {
			if (item_i == container) {
				return true;
			}
		}
		return false;
	}

	// ***********************************************************************************
	// Changing items
	// ***********************************************************************************

	/**
	 * Runs a change of the items with the selection taken off the canvas, so that every component
	 * is in its own parent during the change.
	 */
	public void applyItemChange(Runnable change) {
		boolean bWasEnabled = selection.isEnabled();
		selection.setEnable(false);
		try {
			change.run();
		} finally {
			selection.setEnable(bWasEnabled);
		}
		rootPanel.repaint();
	}

	/**
	 * Gives the item a new id; an empty id or one that is already used is refused with a message.
	 *
	 * @return true when the id was changed
	 */
	public boolean applyObjectIDChange(URI_Item item, String oldID, String newID) {
		if (newID == null || newID.trim().isEmpty()) {
			URI_Builder_view.showMessage("The ID may not be empty.");
			return false;
		}
		if (newID.equals(oldID)) {
			return false;
		}
		if (getItem(newID) != null || newID.equals(URI_Item.ROOTPARENT_NAME)) {
			URI_Builder_view.showMessage("The ID \"" + newID + "\" is already used.");
			return false;
		}
		for (URI_Item child_i : getChildren(oldID)) {
			child_i.setNewParentID(newID);
		}
		item.setNewID(newID);
		setFileEdited(true);
		loadProperties();
		return true;
	}

	/**
	 * Moves the item into a new parent, at the location given or else at its own location.
	 */
	public void applyParentIDChange(URI_Item item, String id, String newParentID, Point location) {
		applyItemChange(() -> {
			JComponent comp = item.getComponent();
			JComponent oldParent = (JComponent) comp.getParent();
			if (oldParent != null) {
				oldParent.remove(comp);
				updateLayerPositions(oldParent);
				oldParent.repaint();
			}
			item.setNewParentID(newParentID);
			JComponent newParent = getParentComponent(newParentID);
			newParent.add(comp, 0);
			updateLayerPositions(newParent);
			if (location != null) {
				item.setNewLocation(location);
			}
			newParent.revalidate();
			newParent.repaint();
		});
		setFileEdited(true);
	}

	/**
	 * Moves the component to the position among its siblings (0 is in front).
	 *
	 * @return the position it got
	 */
	public int setComponentLayerPosition(JComponent comp, int position, boolean bRepaint, JComponent parent) {
		int[] newPosition = new int[1];
		applyItemChange(() -> {
			JComponent parentComp = parent != null ? parent : (JComponent) comp.getParent();
			newPosition[0] = Math.min(Math.max(position, 0), parentComp.getComponentCount() - 1);
			parentComp.setComponentZOrder(comp, newPosition[0]);
			updateLayerPositions(parentComp);
			if (bRepaint) {
				parentComp.repaint();
			}
		});
		setFileEdited(true);
		return newPosition[0];
	}

	private void updateLayerPositions(JComponent parentComp) {
		for (URI_Item item_i : items) {
			if (item_i.getComponent().getParent() == parentComp) {
				item_i.setNewLayerPosition(parentComp.getComponentZOrder(item_i.getComponent()), parentComp instanceof JLayeredPane);
			}
		}
	}

	// ***********************************************************************************
	// Selection and properties
	// ***********************************************************************************

	/**
	 * Selects the item; with bMulti it is added to or removed from the selection.
	 */
	public void selectItem(URI_Item item, boolean bMulti) {
		if (bMulti && selection.isSelected(item)) {
			selection.removeItemFromSelection(item);
		} else if (!selection.isSelected(item)) {
			if (!bMulti) {
				selection.clearSelection();
			}
			selection.addItemToSelection(item);
		}
		propertiesItem = item;
		loadProperties();
		// The item's own key listener takes Delete, Ctrl+C, Ctrl+V, Ctrl+Z and Ctrl+Y
		item.getComponent().requestFocusInWindow();
	}

	public ArrayList<URI_Item> getSelectedItems() {
		ArrayList<URI_Item> selectedItems = new ArrayList<URI_Item>();
		for (URI_Item item_i : items) {
			if (selection.isSelected(item_i)) {
				selectedItems.add(item_i);
			}
		}
		return selectedItems;
	}

	/**
	 * Shows the properties of the selected item in the properties panel.
	 */
	public void loadProperties() {
		propertiesPanel.removeAll();
		if (propertiesItem != null && items.contains(propertiesItem) && selection.isSelected(propertiesItem)) {
			propertiesPanel.add(propertiesItem.getProperties(this), BorderLayout.NORTH);
		}
		resizePropertiesPanel();
	}

	public void resizePropertiesPanel() {
		propertiesPanel.revalidate();
		propertiesPanel.repaint();
	}

	/**
	 * The builder's keys on an item: Delete, Ctrl+C, Ctrl+V, Ctrl+Z and Ctrl+Y.
	 */
	public void dashboardKeyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			deleteSelectedItems();
		} else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C) {
			copiedItems = getSelectedItems();
		} else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) {
			pasteItems();
		} else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_Z) {
			undo();
		} else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_Y) {
			redo();
		}
	}

	private void pasteItems() {
		for (URI_Item item_i : copiedItems) {
			URI_Item copy = item_i.getCopy();
			copy.setNewID(getUniqueID(item_i.getClass().getSimpleName().replaceFirst("^URI", "")));
			if (getItem(copy.getParentID()) == null) {
				copy.setNewParentID(URI_Item.ROOTPARENT_NAME);
			}
			copy.setNewLocation(new Point(item_i.getLocation().x + 10, item_i.getLocation().y + 10));
			copy.setNewLayerPosition(0, false);
			addComponentToURI(copy);
			initializeURIComponent(copy);
			addUndoableEdit(new UndoableURIItemAddRemoveEdit(copy, true, true, this));
		}
	}

	// ***********************************************************************************
	// Undo and redo
	// ***********************************************************************************

	public void addUndoableEdit(UndoableEdit edit) {
		undoManager.addEdit(edit);
		setFileEdited(true);
	}

	public void undo() {
		if (undoManager.canUndo()) {
			applyItemChange(undoManager::undo);
			setFileEdited(true);
			loadProperties();
		}
	}

	public void redo() {
		if (undoManager.canRedo()) {
			applyItemChange(undoManager::redo);
			setFileEdited(true);
			loadProperties();
		}
	}

	// ***********************************************************************************
	// Variables and the action editor
	// ***********************************************************************************

	/**
	 * The list of variables with buttons to add and remove one.
	 */
	public JPanel getVariablesPanel() {
		final JList<Variable> variableList = new JList<Variable>(variableListModel);
		JButton addButton = new JButton("Add variable");
		addButton.addActionListener(e -> {
			Variable.addNewVariable();
			setFileEdited(true);
		});
		JButton removeButton = new JButton("Remove variable");
		removeButton.addActionListener(e -> {
			if (variableList.getSelectedValue() != null) {
				Variable.removeVariable(variableList.getSelectedValue());
				setFileEdited(true);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(addButton);
		buttons.add(removeButton);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Variables"));
		panel.add(new JScrollPane(variableList), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Opens the dialog in which the user chooses the object (a variable or an IO) and the value of
	 * the expression; Submit hands {object name, object type, value} to the callback, Clear hands
	 * empty strings.
	 */
	public void openURIExpressionEditor(String title, String id, URIExpression expression, final URIExpressionSubmitCallback callback) {
		final JDialog dialog = new JDialog(parentFrame, id + " - " + title, true);
		final JComboBox<String> objectBox = new JComboBox<String>();
		final JComboBox<URIExpression.ObjectTypes> typeBox = new JComboBox<URIExpression.ObjectTypes>();
		for (URIExpression.ObjectTypesAllowed allowed_i : expression.getObjectTypesAllowed()) {
			URIExpression.ObjectTypes type = allowed_i == URIExpression.ObjectTypesAllowed.Variables ? URIExpression.ObjectTypes.Variables
					: allowed_i == URIExpression.ObjectTypesAllowed.Function ? URIExpression.ObjectTypes.Function : URIExpression.ObjectTypes.IO;
			if (((javax.swing.DefaultComboBoxModel<URIExpression.ObjectTypes>) typeBox.getModel()).getIndexOf(type) < 0) {
				typeBox.addItem(type);
			}
		}
		typeBox.addActionListener(e -> fillObjectBox(objectBox, (URIExpression.ObjectTypes) typeBox.getSelectedItem(), expression));
		if (expression.getObjectType() != null) {
			typeBox.setSelectedItem(expression.getObjectType());
		}
		fillObjectBox(objectBox, (URIExpression.ObjectTypes) typeBox.getSelectedItem(), expression);
		objectBox.setSelectedItem(expression.getObjectName());
		final JTextField valueField = new JTextField(expression.getValue() == null ? "" : expression.getValue(), 15);
		valueField.setEnabled(expression.bGetNewValueToBeGiven());

		JButton submitButton = new JButton("Submit");
		submitButton.addActionListener(e -> {
			String objectName = objectBox.getSelectedItem() == null ? "" : (String) objectBox.getSelectedItem();
			String objectType = typeBox.getSelectedItem() == null ? "" : typeBox.getSelectedItem().toString();
			callback.onSubmit(new String[] { objectName, objectType, valueField.getText().trim() });
			setFileEdited(true);
			dialog.dispose();
		});
		JButton clearButton = new JButton("Clear");
		clearButton.addActionListener(e -> {
			callback.onSubmit(new String[] { "", "", "" });
			setFileEdited(true);
			dialog.dispose();
		});

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel("Action: " + expression.getActionType()));
		panel.add(labeled("Object type:", typeBox));
		panel.add(labeled("Object:", objectBox));
		panel.add(labeled("Value:", valueField));
		panel.add(labeled("", submitButton, clearButton));
		dialog.setContentPane(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(parentFrame);
		dialog.setVisible(true);
	}

	private static JPanel labeled(String caption, Component... components) {
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.add(new JLabel(caption));
		for (Component component_i : components) {
			row.add(component_i);
		}
		return row;
	}

	private static void fillObjectBox(JComboBox<String> objectBox, URIExpression.ObjectTypes type, URIExpression expression) {
		objectBox.removeAllItems();
		if (type == URIExpression.ObjectTypes.Variables) {
			for (Variable variable_i : Variable.getVariablesList()) {
				if (Arrays.asList(expression.getVariableTypesAllowed()).contains(variable_i.getType())) {
					objectBox.addItem(variable_i.getName());
				}
			}
		} else if (type == URIExpression.ObjectTypes.IO) {
			ArrayList<String> ios = new ArrayList<String>();
			for (URIExpression.ObjectTypesAllowed allowed_i : expression.getObjectTypesAllowed()) {
				if (allowed_i == URIExpression.ObjectTypesAllowed.IOInput) {
					ios.addAll(Arrays.asList(IO.digitalInputs));
					ios.addAll(Arrays.asList(IO.analogInputs));
				} else if (allowed_i == URIExpression.ObjectTypesAllowed.IOOutput) {
					ios.addAll(Arrays.asList(IO.digitalOutputs));
					ios.addAll(Arrays.asList(IO.analogOutputs));
				}
			}
			ios.forEach(objectBox::addItem);
		}
	}

	// ***********************************************************************************
	// Project files
	// ***********************************************************************************

	public File getCurrentFile() {
		return currentFile;
	}

	public boolean isFileEdited() {
		return bFileEdited;
	}

	/**
	 * Marks the UI as changed since it was saved; the frame's title shows it with a *.
	 */
	public void setFileEdited(boolean bEdited) {
		bFileEdited = bEdited;
		if (parentFrame != null) {
			parentFrame.setTitle((bEdited ? "*" : "") + (currentFile == null ? "Untitled" : currentFile.getName()) + " - " + URI_Builder_view.TITLE);
		}
	}

	/**
	 * Writes the items of the class (or the variables) into the section of the document, one
	 * element with the tag each.
	 */
	public void writeURIToXML(Element section, String tag, Class<?> itemClass, Document document) {
		if (itemClass == Variable.class) {
			for (Variable variable_i : Variable.getVariablesList()) {
				Element element = document.createElement(tag);
				variable_i.getVariableXMLInfo(element, document);
				section.appendChild(element);
			}
			return;
		}
		for (URI_Item item_i : items) {
			if (item_i.getClass() == itemClass) {
				Element element = document.createElement(tag);
				item_i.getURIXMLInfo(element, document);
				section.appendChild(element);
			}
		}
	}

	/**
	 * Removes every item and variable and forgets the file.
	 */
	public void newFile() throws IOException {
		selection.clearSelection();
		for (URI_Item item_i : new ArrayList<URI_Item>(items)) {
			item_i.deleteItem(this);
		}
		items.clear();
		rootPanel.removeAll();
		rootPanel.repaint();
		Variable.createEmptyList();
		undoManager.discardAllEdits();
		copiedItems.clear();
		clearTempFolder();
		currentFile = null;
		propertiesItem = null;
		loadProperties();
		setFileEdited(false);
	}

	/**
	 * Saves the UI in the file: the encrypted content.xml and the images of the temp folder.
	 * Before a file is overwritten, it is kept as its newest backup.
	 */
	public void saveFile(File file) throws Exception {
		if (file.exists()) {
			makeBackup(file);
		}
		File xmlFile = File.createTempFile("uri_content", ".xml");
		try {
			applyItemChange(() -> {
				try {
					XMLURIReadWriter.writeToXML(xmlFile, this);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			URIFile uriFile = new URIFile(file);
			uriFile.startWriting();
			try {
				for (File image_i : getTempFolder().listFiles()) {
					try (InputStream imageStream = new FileInputStream(image_i)) {
						uriFile.writeImage(URIFile.getImageFolderName() + "/" + image_i.getName(), imageStream, null);
					}
				}
				try (InputStream xmlStream = new FileInputStream(xmlFile)) {
					uriFile.writeXMLFile(URIFile.getContentFileName(), xmlStream, getFilePrivateKey());
				}
			} finally {
				uriFile.stopWriting();
			}
		} finally {
			xmlFile.delete();
		}
		currentFile = file;
		setFileEdited(false);
	}

	/**
	 * Keeps up to ten backups of the file in AppData/Backups: name.isui_backup_0 is the newest.
	 */
	private void makeBackup(File file) throws IOException {
		File backupFolder = URI_License.getAppDataFile("Backups");
		backupFolder.mkdirs();
		String baseName = file.getName();
		int dot = baseName.lastIndexOf('.');
		baseName = (dot < 0 ? baseName : baseName.substring(0, dot)) + "." + URIFileBrowser.backupFileExtension + "_";
		new File(backupFolder, baseName + (NUMBER_OF_BACKUPS - 1)).delete();
		for (int i = NUMBER_OF_BACKUPS - 2; i >= 0; i--) {
			File backup_i = new File(backupFolder, baseName + i);
			if (backup_i.exists()) {
				backup_i.renameTo(new File(backupFolder, baseName + (i + 1)));
			}
		}
		Files.copy(file.toPath(), new File(backupFolder, baseName + 0).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Opens the project file; a file that cannot be read changes nothing and throws.
	 */
	public void openFile(File file) throws Exception {
		URIFile uriFile = new URIFile(file);
		Document document;
		try {
			InputStream xmlStream = uriFile.getURIXMLInputStream();
			if (xmlStream == null) {
				throw new IOException("The file holds no UI content.");
			}
			InputStream decrypted = uriFile.decryptXMLInputStream(xmlStream, getFilePublicKey());
			if (decrypted == null) {
				decrypted = uriFile.getURIXMLInputStream();
			}
			byte[] content = decrypted.readAllBytes();
			document = XMLURIReadWriter.readDocumentFromInputStream(new ByteArrayInputStream(content));
			String version = document.getDocumentElement().getAttribute(XMLURIReadWriter.URI_VERSION);
			if (!version.isEmpty() && compareVersions(version, ITEMS_VERSION) < 0) {
				document = convertOldDocument(document, version);
			}
		} catch (Exception e) {
			throw new IOException("\"" + file.getName() + "\" is not a UI project file that can be opened (" + e.getMessage() + ").", e);
		} finally {
			uriFile.close();
		}
		String lowestBuilderVersion = document.getDocumentElement().getAttribute(XMLURIReadWriter.URI_BUILDER_LOWVERSION);
		if (!lowestBuilderVersion.isEmpty() && compareVersions(lowestBuilderVersion, BUILDER_VERSION) > 0) {
			throw new IOException("\"" + file.getName() + "\" needs a builder of version " + lowestBuilderVersion + " or later; this builder is version " + BUILDER_VERSION + ".");
		}

		newFile();
		for (String image_i : URIFile.getImagesFolderContent(file)) {
			try (InputStream imageStream = uriFile.getURIImageInputStream(image_i)) {
				URIFile.writeImage(imageStream, new File(getTempFolder(), image_i));
			}
		}
		uriFile.close();
		XMLURIReadWriter.readURIFromXML(document, this);
		placeReadItems();
		currentFile = file;
		setFileEdited(false);
	}

	/**
	 * Compares two versions of the form 1.3.0.0 part by part; a missing part counts as 0.
	 */
	private static int compareVersions(String version1, String version2) {
		String[] parts1 = version1.split("\\.");
		String[] parts2 = version2.split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			int difference = Integer.compare(i < parts1.length ? Integer.parseInt(parts1[i]) : 0, i < parts2.length ? Integer.parseInt(parts2[i]) : 0);
			if (difference != 0) {
				return difference;
			}
		}
		return 0;
	}

	/**
	 * Rewrites the content of a file of an older item version in the current version: each item is
	 * read with its class of that version (or of the nearest older version that has one), converted
	 * into the current item by convertOldVersion and written again by bcGetURIXMLInfo. Items and
	 * variables that no older class reads are kept as they are.
	 */
	private Document convertOldDocument(Document oldDocument, String version) throws Exception {
		Document document = XMLURIReadWriter.getNewXMLDocument();
		Element root = (Element) document.importNode(oldDocument.getDocumentElement(), false);
		document.appendChild(root);
		NodeList sections = oldDocument.getDocumentElement().getChildNodes();
		for (int i = 0; i < sections.getLength(); i++) {
			Node newSection = root.appendChild(document.importNode(sections.item(i), false));
			NodeList nodes = sections.item(i).getChildNodes();
			for (int j = 0; j < nodes.getLength(); j++) {
				Node node_j = nodes.item(j);
				Class<?> oldClass = getOldItemClass(version, node_j.getNodeName());
				if (oldClass == null) {
					newSection.appendChild(document.importNode(node_j, true));
					continue;
				}
				BackwardCompatibility.URI_Items_1_0.URI_Item oldItem = (BackwardCompatibility.URI_Items_1_0.URI_Item) oldClass.getConstructor(String.class).newInstance(node_j.getNodeName());
				oldItem.bcApplyXMLToComponent(node_j);
				URI_Item item = Class.forName("URI_Items.URI" + node_j.getNodeName()).asSubclass(URI_Item.class).getConstructor(String.class, JComponent.class).newInstance(node_j.getNodeName(), rootPanel);
				item.convertOldVersion(oldItem, oldClass);
				Element element = document.createElement(node_j.getNodeName());
				item.bcGetURIXMLInfo(element, document);
				newSection.appendChild(element);
			}
		}
		return document;
	}

	private static Class<?> getOldItemClass(String version, String tag) {
		for (int minor = Integer.parseInt(version.split("\\.")[1]); minor >= 0; minor--) {
			try {
				return Class.forName("BackwardCompatibility.URI_Items_1_" + minor + ".URI" + tag);
			} catch (ClassNotFoundException e) {
				// the item did not change in this version
			}
		}
		return null;
	}

	private static PrivateKey getFilePrivateKey() throws Exception {
		byte[] key = IC_File.getResourceInputStream(URI_Builder_contribution.class.getClassLoader(), FILE_PRIVATE_KEY).readAllBytes();
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
	}

	private static PublicKey getFilePublicKey() throws Exception {
		byte[] key = IC_File.getResourceInputStream(URI_Builder_contribution.class.getClassLoader(), FILE_PUBLIC_KEY).readAllBytes();
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
	}
}
