/*
 * The main window of the builder and its start. main loads the settings and checks the licence;
 * only with a valid licence does openBuilder show the palette, the canvas and the properties
 * panel. Without one the window offers the licence actions and the licence settings.
 */
package URI_Builder;

import Settings.Settings;

import File.URIFileBrowser;

import MelreDex.URIBuilderLicenseData;

import Socket.LicenseServerClientSocket;

import URI_Items.URICombobox;
import URI_Items.URILabel;
import URI_Items.URILayeredPane;
import URI_Items.URIList;
import URI_Items.URIPanel;
import URI_Items.URIPasswordField;
import URI_Items.URIPushButton;
import URI_Items.URIRadioButton;
import URI_Items.URITextArea;
import URI_Items.URITextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The main window of the URI Builder.
 */
public class URI_Builder_view extends JFrame {

	private static final long serialVersionUID = 2906338413866287014L;

	public static final String TITLE = "URI Builder";

	/**
	 * Set by the constructor to the newest window and kept static, so showMessage and getFrame
	 * reach the window without a reference; it is null until the constructor runs, and a message
	 * shown before then has no parent window.
	 */
	private static URI_Builder_view frame;
	/**
	 * Created together with the window; showMessage writes to it only once it exists, so a message
	 * shown before the window is built goes only to the dialog.
	 */
	private static URI_DebugLog debugLog;

	/**
	 * Null until openBuilder runs, which is why exit tests it: the window can be closed while only
	 * the licence panel is shown.
	 */
	private URI_Builder_contribution contribution;
	private JPanel libraryPanel;

	public URI_Builder_view() {
		super(TITLE);
		frame = this;
		debugLog = new URI_DebugLog(this);
		// Swing must not close the window itself: closing goes through exit, which can ask about
		// unsaved changes, return a floating licence, or stay open when the user cancels.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		setSize(1300, 800);
		setLocationRelativeTo(null);
	}

	public static JFrame getFrame() {
		return frame;
	}

	/**
	 * Shows the message to the user and writes it in the debug log.
	 */
	public static void showMessage(String message) {
		// Guarded because showMessage is static and can be called before any window, and so before
		// any debug log, exists.
		if (debugLog != null) {
			debugLog.printlnToLog(message);
		}
		JOptionPane.showMessageDialog(frame, message, TITLE, JOptionPane.INFORMATION_MESSAGE);
	}

	public URI_Builder_contribution getContribution() {
		return contribution;
	}

	// ***********************************************************************************
	// Start
	// ***********************************************************************************

	public static void main(String[] args) {
		// start builds and shows Swing components, so it is run on the event dispatch thread
		// rather than on the main thread.
		SwingUtilities.invokeLater(URI_Builder_view::start);
	}

	private static void start() {
		// A failure to load the settings is reported through throwError with false, and start
		// still goes on to build the window and check the licence.
		try {
			Settings.loadProperties();
		} catch (IOException e) {
			URI_Builder_contribution.throwError(e, false);
		}
		// The window is made visible before the licence check, so it is already the parent of any
		// dialog that the check or its result shows.
		URI_Builder_view view = new URI_Builder_view();
		view.setVisible(true);
		// A null result opens the builder; any other result is both shown on the licence panel and
		// raised as a dialog.
		String licenseMessage = checkLicense();
		if (licenseMessage == null) {
			view.openBuilder();
		} else {
			view.openLicensePanel(licenseMessage);
			showMessage(licenseMessage);
		}
	}

	/**
	 * Checks the licence of the type chosen in the settings.
	 *
	 * @return null when a valid licence is in use, else what the user is told
	 */
	public static String checkLicense() {
		// Any exception that leaves the checks clears the licence and becomes a message that
		// carries the exception text, so checkLicense returns rather than throwing.
		try {
			// Only a setting exactly equal to the Floating constant name takes the server path;
			// any other value, including a missing one, falls through to the local licences below.
			if (URIBuilderLicenseData.LicenseKeyType.Floating.name().equals(Settings.getProperty(Settings.SettingsFields.LicenseTypeSelected))) {
				String ip = Settings.getProperty(Settings.SettingsFields.LicenseSeverIPAddress);
				String port = Settings.getProperty(Settings.SettingsFields.licenseServerPort);
				// An empty address or port returns before any connection is tried.
				if (ip.isEmpty() || port.isEmpty()) {
					return "No licence server address and port are set in the licence settings.";
				}
				// Only ConnectException becomes the unreachable message; a port such as "abc"
				// throws NumberFormatException from parseInt, which reaches the outer catch and
				// becomes the "could not be checked" message.
				try {
					LicenseServerClientSocket.connect(ip, Integer.parseInt(port));
					LicenseServerClientSocket.requestLicense();
				} catch (ConnectException e) {
					return "The licence server at " + ip + ":" + port + " cannot be reached (" + e.getMessage() + ").";
				}
				// The socket is closed only when no licence arrived; after a successful request it
				// stays open, so exit can later release the licence over it.
				if (URI_License.isNull()) {
					LicenseServerClientSocket.close();
					return "The licence server has no licence available for this computer.";
				}
				return null;
			}
			// The commuted licence is tried first and the fixed one only when no licence was
			// loaded, so a commuted licence takes precedence on this computer.
			URI_License.loadCommutedLicense();
			if (URI_License.isNull()) {
				URI_License.loadFixedLicense();
			}
			if (URI_License.isNull()) {
				return "No licence is present on this computer.";
			}
			// A licence that fails verification is cleared, so URI_License.isNull is true again
			// after this message.
			if (!URI_License.verifyLicense()) {
				URI_License.setLicense(null);
				return "The licence is not valid for this computer.";
			}
			return null;
		} catch (Exception e) {
			URI_License.setLicense(null);
			return "The licence could not be checked: " + e.getMessage();
		}
	}

	private void exit() {
		// Returning here leaves the window open: the user cancelled the save prompt, or chose to
		// save and the save failed.
		if (contribution != null && contribution.isFileEdited() && !askSaveChanges()) {
			return;
		}
		try {
			// A floating licence is released only while the socket is still connected; an
			// IOException is printed and exit carries on, so a failed release never keeps the
			// program running.
			if (LicenseServerClientSocket.isConnected()) {
				LicenseServerClientSocket.releaseLicense();
				LicenseServerClientSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		dispose();
		// Ends the whole process, including any threads still running, after the window is
		// disposed.
		System.exit(0);
	}

	// ***********************************************************************************
	// Licence panel
	// ***********************************************************************************

	/**
	 * Shows the licence actions: without a valid licence they are all the window offers.
	 */
	public void openLicensePanel(String message) {
		// Replaces the whole content pane; the menu bar is removed below, so none of the builder's
		// menus can be reached without a licence.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		panel.add(new JLabel(message));
		// A grid with zero rows and one column takes any number of buttons; the left-aligned
		// FlowLayout holder keeps the grid at its preferred width instead of letting the box
		// layout stretch it.
		JPanel buttons = new JPanel(new GridLayout(0, 1, 5, 5));
		buttons.add(button("Save licence request file", e -> saveLicenseRequest()));
		buttons.add(button("Load licence file", e -> loadLicense()));
		buttons.add(button("Save deactivation request file", e -> saveDeactivationRequest()));
		buttons.add(button("Load deactivation file", e -> loadDeactivation()));
		buttons.add(button("Commute floating licence", e -> commuteLicense()));
		buttons.add(button("Release commuted licence", e -> releaseCommutedLicense()));
		buttons.add(button("Licence settings", e -> openLicenseSettings()));
		buttons.add(button("Check licence again", e -> checkLicenseAgain()));
		JPanel buttonsHolder = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonsHolder.add(buttons);
		panel.add(buttonsHolder);
		setContentPane(panel);
		setJMenuBar(null);
		// Needed after swapping the content pane of a window that is already visible, or the old
		// content can stay on screen.
		revalidate();
		repaint();
	}

	private static JButton button(String text, ActionListener listener) {
		JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}

	/**
	 * Repeats the branch in start on the current window, so a valid licence replaces the licence
	 * panel with the builder at once.
	 */
	private void checkLicenseAgain() {
		String licenseMessage = checkLicense();
		if (licenseMessage == null) {
			openBuilder();
		} else {
			openLicensePanel(licenseMessage);
			showMessage(licenseMessage);
		}
	}

	public void saveLicenseRequest() {
		File requestFile = URIFileBrowser.getLicenseRequestChooser(this, "license", "Save licence request", "Save");
		// A null file means the chooser was cancelled, and nothing is written.
		if (requestFile == null) {
			return;
		}
		try {
			Files.write(requestFile.toPath(), URI_License.convertLicenseClassToByteArray(URI_License.makeLicenseRequest()));
			showMessage("The licence request is saved in " + requestFile.getAbsolutePath());
		} catch (IOException e) {
			URI_Builder_contribution.throwError(e, false);
		}
	}

	private void loadLicense() {
		File licenseFile = URIFileBrowser.getLicenseChooser(this, "license", "Load licence", "Load");
		if (licenseFile == null) {
			return;
		}
		try {
			// The chosen file is copied into the application data under LICENSE_FILE_NAME,
			// replacing any earlier one; mkdirs runs first because the copy fails when the parent
			// folder is missing.
			File storedLicense = URI_License.getAppDataFile(URI_License.LICENSE_FILE_NAME);
			storedLicense.getParentFile().mkdirs();
			Files.copy(licenseFile.toPath(), storedLicense.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// The licence is checked straight after the copy, so a good licence file opens the
			// builder without a restart.
			checkLicenseAgain();
		} catch (IOException e) {
			URI_Builder_contribution.throwError(e, false);
		}
	}

	private void saveDeactivationRequest() {
		File requestFile = URIFileBrowser.getLicenseDeactivateRequestChooser(this, "license", "Save deactivation request", "Save");
		if (requestFile == null) {
			return;
		}
		try {
			// Only the fixed licence is loaded here, not a commuted one, so the request always
			// names the fixed licence.
			URI_License.loadFixedLicense();
			if (URI_License.isNull()) {
				showMessage("No licence is present on this computer.");
				return;
			}
			// The request is an array of two strings, the licence id and the serialized licence
			// request; ISO-8859-1 maps each byte to exactly one char, so every byte value survives
			// inside the string.
			Files.write(requestFile.toPath(), URI_License.convertLicenseClassToByteArray(new String[] { URI_License.getLicenseId(),
					new String(URI_License.convertLicenseClassToByteArray(URI_License.makeLicenseRequest()), java.nio.charset.StandardCharsets.ISO_8859_1) }));
			showMessage("The deactivation request is saved in " + requestFile.getAbsolutePath());
		} catch (Exception e) {
			URI_Builder_contribution.throwError(e, false);
		}
	}

	private void loadDeactivation() {
		File deactivationFile = URIFileBrowser.getLicenseDeactivateChooser(this, "license", "Load deactivation", "Load");
		// A cancelled chooser does nothing; otherwise the stored licence file is deleted and the
		// licence in memory cleared, so the next check finds no local licence.
		if (deactivationFile != null) {
			URI_License.getAppDataFile(URI_License.LICENSE_FILE_NAME).delete();
			URI_License.setLicense(null);
			showMessage("The licence of this computer is deactivated.");
		}
	}

	private void commuteLicense() {
		// Offers 7 as the default; null means the dialog was cancelled. The text is trimmed, so "
		// 14 " asks for 14 days, while "two" throws NumberFormatException and is shown by the
		// catch below.
		String days = JOptionPane.showInputDialog(this, "Number of days to commute the floating licence:", "7");
		if (days == null) {
			return;
		}
		try {
			connectToLicenseServer();
			LicenseServerClientSocket.commuteLicense(Integer.parseInt(days.trim()));
			// Success is judged by whether URI_License holds a commuted licence after the request,
			// not by the request returning.
			showMessage(URI_License.getCommutedLicense() == null ? "The licence server did not commute a licence."
					: "The licence is commuted until " + URI_License.getCommutedDateAsString() + ".");
		} catch (Exception e) {
			showMessage("The licence could not be commuted: " + e.getMessage());
		}
	}

	private void releaseCommutedLicense() {
		try {
			// Without a commuted licence no connection to the server is made.
			if (URI_License.getCommutedLicense() == null) {
				showMessage("No commuted licence is present on this computer.");
				return;
			}
			connectToLicenseServer();
			LicenseServerClientSocket.releaseCommutedLicense();
			showMessage("The commuted licence is released.");
		} catch (Exception e) {
			showMessage("The commuted licence could not be released: " + e.getMessage());
		}
	}

	/**
	 * Reuses an open connection, such as the one a successful floating check leaves open, and
	 * connects from the settings only when there is none.
	 */
	private static void connectToLicenseServer() throws Exception {
		if (!LicenseServerClientSocket.isConnected()) {
			LicenseServerClientSocket.connect(Settings.getProperty(Settings.SettingsFields.LicenseSeverIPAddress),
					Integer.parseInt(Settings.getProperty(Settings.SettingsFields.licenseServerPort)));
		}
	}

	/**
	 * The settings of the licence: its type and the address and port of the licence server.
	 */
	private void openLicenseSettings() {
		JComboBox<URIBuilderLicenseData.LicenseKeyType> typeBox = new JComboBox<URIBuilderLicenseData.LicenseKeyType>(URIBuilderLicenseData.LicenseKeyType.values());
		// valueOf throws when the stored type is not the name of a LicenseKeyType constant, and
		// the dialog is then not shown.
		typeBox.setSelectedItem(URIBuilderLicenseData.LicenseKeyType.valueOf(Settings.getProperty(Settings.SettingsFields.LicenseTypeSelected)));
		JTextField ipField = new JTextField(Settings.getProperty(Settings.SettingsFields.LicenseSeverIPAddress), 15);
		JTextField portField = new JTextField(Settings.getProperty(Settings.SettingsFields.licenseServerPort), 6);
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		panel.add(new JLabel("Licence type:"));
		panel.add(typeBox);
		panel.add(new JLabel("Licence server address:"));
		panel.add(ipField);
		panel.add(new JLabel("Licence server port:"));
		panel.add(portField);
		// Cancel, or closing the dialog, returns before anything is written, so the settings stay
		// as they were.
		if (JOptionPane.showConfirmDialog(this, panel, "Licence settings", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return;
		}
		// Address and port are stored trimmed, so the empty check in checkLicense sees a blank
		// entry as empty.
		Settings.setProperty(Settings.SettingsFields.LicenseTypeSelected, ((URIBuilderLicenseData.LicenseKeyType) typeBox.getSelectedItem()).name());
		Settings.setProperty(Settings.SettingsFields.LicenseSeverIPAddress, ipField.getText().trim());
		Settings.setProperty(Settings.SettingsFields.licenseServerPort, portField.getText().trim());
		try {
			// The AppData folder under the application folder is created before the settings are
			// stored; a failure is reported through throwError.
			new File(URI_Builder_contribution.getApplicationFolderPath() + "AppData").mkdirs();
			Settings.storeProperties();
		} catch (IOException e) {
			URI_Builder_contribution.throwError(e, false);
		}
	}

	// ***********************************************************************************
	// Builder
	// ***********************************************************************************

	/**
	 * Shows the builder: the palette of items, the canvas and the properties panel, with the
	 * menus. It is opened only behind a valid licence.
	 */
	public void openBuilder() {
		// Each call builds a fresh contribution, so reopening the builder after a licence check
		// starts from a new state.
		contribution = new URI_Builder_contribution(this);

		libraryPanel = new JPanel();
		libraryPanel.setName("Library");
		libraryPanel.setLayout(new BoxLayout(libraryPanel, BoxLayout.Y_AXIS));
		libraryPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JComponent[] libComponents;
		try {
			// The array order is the order of the palette; an IOException from any entry is
			// reported with true and returns before the content pane is replaced, so the window
			// keeps what it showed.
			libComponents = new JComponent[] { URIPanel.getLibComponent(contribution), URILayeredPane.getLibComponent(contribution),
				URILabel.getLibComponent(contribution), URIPushButton.getLibComponent(contribution),
				URIRadioButton.getLibComponent(contribution), URITextField.getLibComponent(contribution),
				URIPasswordField.getLibComponent(contribution), URITextArea.getLibComponent(contribution),
				URIList.getLibComponent(contribution), URICombobox.getLibComponent(contribution) };
		} catch (IOException e) {
			URI_Builder_contribution.throwError(e, true);
			return;
		}
		// Each palette entry is followed by an 8-pixel gap, so the last entry also has a gap below
		// it.
		for (JComponent libComponent_i : libComponents) {
			libraryPanel.add(libComponent_i);
			libraryPanel.add(javax.swing.Box.createVerticalStrut(8));
		}

		// The left-aligned FlowLayout keeps the canvas at its preferred size in the top-left
		// corner instead of stretching it to fill the scroll pane.
		JPanel canvasHolder = new JPanel(new FlowLayout(FlowLayout.LEFT));
		canvasHolder.setName("Canvas");
		canvasHolder.add(contribution.getCanvas());

		JPanel propertiesHolder = new JPanel(new BorderLayout());
		propertiesHolder.setName("Properties");
		propertiesHolder.add(new JScrollPane(contribution.getPropertiesPanel()), BorderLayout.CENTER);
		propertiesHolder.add(contribution.getVariablesPanel(), BorderLayout.SOUTH);
		propertiesHolder.setPreferredSize(new Dimension(330, 600));

		JSplitPane right = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(canvasHolder), propertiesHolder);
		// A weight of 1.0 gives all extra width to the canvas side when the window grows, so the
		// properties panel keeps its width of about 330.
		right.setResizeWeight(1.0);
		JScrollPane libraryScrollPane = new JScrollPane(libraryPanel);
		// The minimum size is set to the preferred size, so the divider cannot be dragged far
		// enough to cut the palette.
		libraryScrollPane.setMinimumSize(libraryScrollPane.getPreferredSize());
		JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, libraryScrollPane, right);
		setContentPane(main);
		setJMenuBar(buildMenuBar());

		// The progress panel sits on the popup layer, above the content pane and its split panes,
		// instead of taking space in the layout.
		final JPanel progressPanel = URI_ProgressBar.buildProgressPanel(Color.WHITE);
		getLayeredPane().add(progressPanel, javax.swing.JLayeredPane.POPUP_LAYER);
		// Keeps the progress panel at the centre of the layered pane: a layered pane of 1284 by
		// 741 gives the point (642, 370), with integer division dropping the half pixel.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				URI_ProgressBar.updatePanelLocation(new Point(getLayeredPane().getWidth() / 2, getLayeredPane().getHeight() / 2));
			}
		});
		// Placed once now as well, because no resize event may arrive while the window keeps its
		// current size.
		URI_ProgressBar.updatePanelLocation(new Point(getLayeredPane().getWidth() / 2, getLayeredPane().getHeight() / 2));
		// Marked unedited once the builder is built, so its setup counts as no change and a fresh
		// builder closes or opens a file without the save prompt.
		contribution.setFileEdited(false);
		revalidate();
		repaint();
	}

	private JMenuBar buildMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.add(menuItem("New", KeyEvent.VK_N, e -> newFile()));
		fileMenu.add(menuItem("Open...", KeyEvent.VK_O, e -> openFile()));
		fileMenu.add(menuItem("Open backup...", 0, e -> openBackup()));
		fileMenu.add(menuItem("Save", KeyEvent.VK_S, e -> saveFile(false)));
		fileMenu.add(menuItem("Save as...", 0, e -> saveFile(true)));
		fileMenu.addSeparator();
		fileMenu.add(menuItem("Exit", 0, e -> exit()));
		menuBar.add(fileMenu);

		JMenu editMenu = new JMenu("Edit");
		editMenu.add(menuItem("Undo", KeyEvent.VK_Z, e -> contribution.undo()));
		editMenu.add(menuItem("Redo", KeyEvent.VK_Y, e -> contribution.redo()));
		editMenu.add(menuItem("Delete", 0, e -> contribution.deleteSelectedItems()));
		menuBar.add(editMenu);

		JMenu viewMenu = new JMenu("View");
		viewMenu.add(menuItem("Debug log", 0, e -> debugLog.setVisible(true)));
		menuBar.add(viewMenu);
		return menuBar;
	}

	/**
	 * A ctrlKey of 0 means no shortcut; any other key code becomes Ctrl plus that key, so VK_S
	 * gives Ctrl+S.
	 */
	private static JMenuItem menuItem(String text, int ctrlKey, ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		if (ctrlKey != 0) {
			item.setAccelerator(KeyStroke.getKeyStroke(ctrlKey, InputEvent.CTRL_DOWN_MASK));
		}
		item.addActionListener(listener);
		return item;
	}

	// ***********************************************************************************
	// File menu
	// ***********************************************************************************

	/**
	 * Asks whether to save the changed file.
	 *
	 * @return false when the user cancels
	 */
	private boolean askSaveChanges() {
		// Yes returns the result of saving, so a failed or cancelled save counts as a cancel; No
		// returns true, and Cancel or closing the dialog returns false.
		int choice = JOptionPane.showConfirmDialog(this, "The UI has changed. Save it first?", TITLE, JOptionPane.YES_NO_CANCEL_OPTION);
		if (choice == JOptionPane.YES_OPTION) {
			return saveFile(false);
		}
		return choice == JOptionPane.NO_OPTION;
	}

	private void newFile() {
		// Same guard as exit: an unsaved change must be saved or dropped before the current UI is
		// replaced.
		if (contribution.isFileEdited() && !askSaveChanges()) {
			return;
		}
		try {
			contribution.newFile();
		} catch (IOException e) {
			URI_Builder_contribution.throwError(e, false);
		}
	}

	private void openFile() {
		if (contribution.isFileEdited() && !askSaveChanges()) {
			return;
		}
		File file = URIFileBrowser.getURIFileChooser(this, "Open UI", "Open", true);
		if (file != null) {
			openFile(file);
		}
	}

	private void openBackup() {
		if (contribution.isFileEdited() && !askSaveChanges()) {
			return;
		}
		// The backups folder in the application data is created first, so the chooser always has a
		// folder to open in.
		File backupFolder = URI_License.getAppDataFile("Backups");
		backupFolder.mkdirs();
		File file = URIFileBrowser.getURIBackupFileChooser(this, backupFolder, "Open backup", "Open", true);
		if (file != null) {
			openFile(file);
		}
	}

	/**
	 * Opens the file in the builder; a file that cannot be opened is reported and changes nothing.
	 */
	public void openFile(File file) {
		try {
			// Any exception is shown with its message instead of being passed on, so the builder
			// keeps running.
			contribution.openFile(file);
		} catch (Exception e) {
			showMessage(e.getMessage());
		}
	}

	/**
	 * @return true when the file was saved
	 */
	private boolean saveFile(boolean bSaveAs) {
		File file = contribution.getCurrentFile();
		// The chooser opens for Save as, for a UI with no file yet, and for a file whose extension
		// starts with the backup extension, so a plain Save of an opened backup asks for a new
		// name.
		if (bSaveAs || file == null || URIFileBrowser.getURIFileNameExtension(file.getName()).startsWith(URIFileBrowser.backupFileExtension)) {
			file = URIFileBrowser.getURIFileChooser(this, "Save UI", "Save", false);
			if (file == null) {
				return false;
			}
		}
		try {
			contribution.saveFile(file);
			return true;
		} catch (Exception e) {
			// A failed save is reported and gives false, which askSaveChanges passes on as a
			// cancel, so a new, open or exit does not go ahead.
			URI_Builder_contribution.throwError(e, false);
			return false;
		}
	}
}
