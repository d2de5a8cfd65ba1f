/*
 * Tests drive one builder view and its contribution, opened once for the whole class, through
 * placing items, undo and redo, deleting, changing IDs and parents, editing in the properties
 * panel, file dialogs, saving and opening, and hybrid encryption. The view and contribution are
 * static and shared, so each editing test starts with newFile and does not depend on items left by
 * earlier tests. Swing steps run through BuilderTestSupport.onEdt. Calls that open a blocking
 * dialog are started with invokeLater, the dialog is found by polling with waitForDialog, and its
 * controls are located with the depth-first find helper.
 */
package URI_Builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import File.URIFileBrowser;

import IC_Util_EncryptDecrypt.HybridEncription;

import URIExpression.URIExpression;

import URI_Items.URILabel;
import URI_Items.URIPanel;
import URI_Items.URIPushButton;
import URI_Items.URI_Item;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.zip.ZipException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuilderJobsTest {

	/**
	 * Shared by every test and set only in openBuilder, so state left by one test stays visible to
	 * the next until newFile is called.
	 */
	private static URI_Builder_view view;
	private static URI_Builder_contribution contribution;

	/**
	 * JUnit gives each test a fresh temporary directory for the files written by the chooser, save
	 * and open tests.
	 */
	@TempDir
	File folder;

	/**
	 * Runs once before all tests, because the fields it fills are static.
	 */
	@BeforeAll
	static void openBuilder() throws Exception {
		view = BuilderTestSupport.openBuilder();
		contribution = view.getContribution();
	}

	@Test
	void placeUndoRedoAndDelete() throws Exception {
		BuilderTestSupport.onEdt(() -> {
			contribution.newFile();
			URI_Item button = contribution.addNewComponentToURI(URIPushButton.class, new Point(20, 30));
			contribution.addNewComponentToURI(URILabel.class, new Point(20, 80));
			assertEquals(2, contribution.getItems().size());
			// Each placement is expected to be its own undo step, so two undos remove the label
			// and then the button.
			contribution.undo();
			contribution.undo();
			assertTrue(contribution.getItems().isEmpty());
			contribution.redo();
			contribution.redo();
			assertEquals(2, contribution.getItems().size());
			contribution.selectItem(button, false);
			contribution.deleteSelectedItems();
			assertFalse(contribution.getItems().contains(button));
			contribution.undo();
			assertTrue(contribution.getItems().contains(button));
			// Redo deletes the button again, which leaves only the label: 2 - 1 = 1.
			contribution.redo();
			assertEquals(1, contribution.getItems().size());
			assertFalse(contribution.getItems().contains(button));
		});
	}

	@Test
	void deletingAPanelTakesItsUnselectedChildAndOneUndoBringsBothBack() throws Exception {
		BuilderTestSupport.onEdt(() -> {
			contribution.newFile();
			URI_Item panel = contribution.addNewComponentToURI(URIPanel.class, new Point(0, 0));
			URI_Item button = contribution.addNewComponentToURI(URIPushButton.class, new Point(200, 200));
			// Moves the button into the panel at (5, 5). Only the panel is then selected, yet the
			// test expects the delete to take both items and a single undo to restore both, with
			// the button's component back inside the panel's.
			contribution.applyParentIDChange(button, button.getID(), panel.getID(), new Point(5, 5));
			contribution.selectItem(panel, false);
			contribution.deleteSelectedItems();
			assertTrue(contribution.getItems().isEmpty());
			contribution.undo();
			assertEquals(2, contribution.getItems().size());
			assertSame(panel.getComponent(), button.getComponent().getParent());
		});
	}

	@Test
	void fontChangedInThePanelMarksTheFileEditedAndStaysWithItsOwnItem() throws Exception {
		BuilderTestSupport.onEdt(() -> {
			contribution.newFile();
			URI_Item button = contribution.addNewComponentToURI(URIPushButton.class, new Point(10, 10));
			contribution.selectItem(button, false);
			// Ctrl+C followed by Ctrl+V with the button selected makes a copy, which the test
			// expects at index 1 of getItems.
			contribution.dashboardKeyPressed(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, 'c'));
			contribution.dashboardKeyPressed(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_V, 'v'));
			contribution.selectItem(contribution.getItems().get(1), false);
			// Clears the edited flag so that only the Bold click can set it again.
			contribution.setFileEdited(false);
			find(contribution.getPropertiesPanel(), JToggleButton.class, toggle -> "Bold".equals(toggle.getToolTipText())).doClick();
			assertTrue(contribution.isFileEdited());
			contribution.selectItem(button, false);
			// Reselecting the original must show Bold off, which proves the font change stayed
			// with the copy.
			assertFalse(find(contribution.getPropertiesPanel(), JToggleButton.class, toggle -> "Bold".equals(toggle.getToolTipText())).isSelected());
		});
	}

	@Test
	void projectAndBackupNamesKeepTheirOwnExtension() throws Exception {
		// A backup name with a numbered suffix is expected to report the shared backup extension,
		// while "uribackup" is returned unchanged.
		assertEquals(URIFileBrowser.backupFileExtension, URIFileBrowser.getURIFileNameExtension("cell.isui_backup_3"));
		assertEquals("uribackup", URIFileBrowser.getURIFileNameExtension("cell.uribackup"));
		// Choosing "cell" with no extension in the open dialog is expected to come back as
		// "cell.isui".
		assertEquals(new File(folder, "cell.isui"), choose(() -> URIFileBrowser.getURIFileChooser(view, "Open UI", "Open", true), new File(folder, "cell")));
		File backup = new File(folder, "cell.isui_backup_3");
		// The empty file only has to exist so the backup chooser can accept it.
		Files.writeString(backup.toPath(), "");
		assertEquals(backup, choose(() -> URIFileBrowser.getURIBackupFileChooser(view, folder, "Open backup", "Open", false), backup));
	}

	/**
	 * Opens the file dialog, chooses the given file in it and returns what the dialog gives.
	 */
	private static File choose(Callable<File> dialog, File choice) throws Exception {
		// The dialog call blocks until the dialog closes, so it runs later as a FutureTask while
		// this thread finds and drives the chooser. get returns the chosen file, rethrows any
		// failure, or times out after 5 seconds.
		FutureTask<File> result = new FutureTask<>(dialog);
		SwingUtilities.invokeLater(result);
		final JFileChooser shown = find(waitForDialog(), JFileChooser.class, fileChooser -> true);
		BuilderTestSupport.onEdt(() -> {
			shown.setSelectedFile(choice);
			shown.approveSelection();
		});
		return result.get(5, TimeUnit.SECONDS);
	}

	/**
	 * Waits up to five seconds for a dialog to show and returns it, or null.
	 */
	private static JDialog waitForDialog() throws InterruptedException {
		// 50 polls of 100 ms each give the five seconds. The first showing JDialog in
		// Window.getWindows order is returned.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			for (Window window_i : Window.getWindows()) {
				if (window_i instanceof JDialog && window_i.isShowing()) {
					return (JDialog) window_i;
				}
			}
		}
		return null;
	}

	@Test
	void idChangeRefusesEmptyAndUsedIds() throws Exception {
		BuilderTestSupport.onEdt(() -> {
			contribution.newFile();
			URI_Item first = contribution.addNewComponentToURI(URIPushButton.class, new Point(0, 0));
			URI_Item second = contribution.addNewComponentToURI(URIPushButton.class, new Point(0, 50));
			// Reusing the first item's ID and using an empty ID must both return false. A new
			// unused ID is then accepted and stored.
			assertFalse(contribution.applyObjectIDChange(second, second.getID(), first.getID()));
			assertFalse(contribution.applyObjectIDChange(second, second.getID(), ""));
			assertTrue(contribution.applyObjectIDChange(second, second.getID(), "start"));
			assertEquals("start", second.getID());
		});
	}

	@Test
	void parentChangeMovesItemIntoPanelAndChildrenFollowTheIdChange() throws Exception {
		BuilderTestSupport.onEdt(() -> {
			contribution.newFile();
			URI_Item panel = contribution.addNewComponentToURI(URIPanel.class, new Point(0, 0));
			URI_Item button = contribution.addNewComponentToURI(URIPushButton.class, new Point(200, 200));
			// The button is offered two possible parent IDs and the panel one.
			assertEquals(2, contribution.getPossibleParentIDs(button).length);
			assertEquals(1, contribution.getPossibleParentIDs(panel).length);
			contribution.applyParentIDChange(button, button.getID(), panel.getID(), new Point(5, 5));
			contribution.getSelectedItems().forEach(item -> contribution.selectItem(item, true));
			assertSame(panel.getComponent(), button.getComponent().getParent());
			// Renaming the panel is expected to rewrite its child's parent ID as well.
			contribution.applyObjectIDChange(panel, panel.getID(), "frame");
			assertEquals("frame", button.getParentID());
		});
	}

	@Test
	void locationTypedInThePropertiesIsUndoneAndRedone() throws Exception {
		BuilderTestSupport.onEdt(() -> {
			contribution.newFile();
			URI_Item button = contribution.addNewComponentToURI(URIPushButton.class, new Point(10, 20));
			// Finds the properties row whose first child is a JTextArea reading "Location x, y:".
			// The first JTextField inside that row is taken as the x field.
			Container locationRow = find(contribution.getPropertiesPanel(), JPanel.class, row -> row.getComponentCount() > 0
					&& row.getComponent(0) instanceof JTextArea && "Location x, y:".equals(((JTextArea) row.getComponent(0)).getText()));
			JTextField xField = find(locationRow, JTextField.class, field -> true);
			xField.setText("70");
			// postActionEvent fires the field's action listeners as pressing Enter would. Only x
			// changes, so y stays 20.
			xField.postActionEvent();
			assertEquals(new Point(70, 20), button.getComponent().getLocation());
			contribution.undo();
			assertEquals(new Point(10, 20), button.getLocation());
			contribution.redo();
			assertEquals(new Point(70, 20), button.getLocation());
		});
	}

	@Test
	void buttonOnPressActionIsSetInTheActionEditor() throws Exception {
		// A one-element array lets a lambda store the field and later lambdas read it, since
		// captured locals must be effectively final.
		final JTextField[] expressionField = new JTextField[1];
		BuilderTestSupport.onEdt(() -> {
			contribution.newFile();
			contribution.addNewComponentToURI(URIPushButton.class, new Point(0, 0));
			expressionField[0] = find(contribution.getPropertiesPanel(), JTextField.class, field -> "Press to edit".equals(field.getText()));
		});
		// Pressing the field opens the action editor dialog, so the event is queued with
		// invokeLater rather than sent inside onEdt. It is one left-button press with a click
		// count of 1 at (1, 1).
		SwingUtilities.invokeLater(() -> expressionField[0].dispatchEvent(new MouseEvent(expressionField[0], MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
		final JDialog actionEditor = waitForDialog();
		BuilderTestSupport.onEdt(() -> {
			// Picks the combo box whose first entry is IO and selects IO. The first enabled text
			// field then gets "True", and Submit should write "digital_out[0] := True" back into
			// the properties field.
			find(actionEditor, JComboBox.class, box -> ((JComboBox<?>) box).getItemAt(0) == URIExpression.ObjectTypes.IO).setSelectedItem(URIExpression.ObjectTypes.IO);
			find(actionEditor, JTextField.class, field -> field.isEnabled()).setText("True");
			find(actionEditor, JButton.class, button -> "Submit".equals(button.getText())).doClick();
		});
		BuilderTestSupport.onEdt(() -> assertEquals("digital_out[0] := True", expressionField[0].getText()));
	}

	/**
	 * Searches depth-first in component order and checks a container itself before its children,
	 * so the outermost, earliest match wins. Returns null when nothing matches.
	 */
	private static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
		for (Component component_i : container.getComponents()) {
			if (type.isInstance(component_i) && test.test(type.cast(component_i))) {
				return type.cast(component_i);
			}
			if (component_i instanceof Container) {
				T found = find((Container) component_i, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void saveNewOpenRoundTrip() throws Exception {
		File file = new File(folder, "round.isui");
		BuilderTestSupport.onEdt(() -> {
			contribution.newFile();
			URI_Item panel = contribution.addNewComponentToURI(URIPanel.class, new Point(10, 10));
			URI_Item button = contribution.addNewComponentToURI(URIPushButton.class, new Point(40, 60));
			contribution.applyParentIDChange(button, button.getID(), panel.getID(), new Point(3, 4));
			// Adds a variable so the round trip can check that variables are saved too; exactly
			// one is expected after reopening.
			UR.Variable.addNewVariable();
			contribution.saveFile(file);
			contribution.newFile();
			// newFile must empty the items, so the later counts come only from the opened file.
			assertTrue(contribution.getItems().isEmpty());
			contribution.openFile(file);
			assertEquals(2, contribution.getItems().size());
			URI_Item readButton = contribution.getItem(button.getID());
			// The button keeps its location (3, 4) relative to the panel and reopens inside the
			// panel's component.
			assertEquals(new Point(3, 4), readButton.getLocation());
			assertFalse(readButton.getComponent().getBorder() instanceof javax.swing.border.EmptyBorder);
			assertSame(contribution.getItem(panel.getID()).getComponent(), readButton.getComponent().getParent());
			assertEquals(1, UR.Variable.getNumberOfVariables());
		});
	}

	@Test
	void damagedFileIsRefusedAndChangesNothing() throws Exception {
		File file = new File(folder, "text.isui");
		// Plain text, so the file is not a zip archive.
		Files.writeString(file.toPath(), "not a project");
		BuilderTestSupport.onEdt(() -> {
			contribution.newFile();
			contribution.addNewComponentToURI(URIPushButton.class, new Point(0, 0));
			// Clearing the recorded dialog text means the later check sees only a message from
			// this open.
			BuilderTestSupport.lastDialogText = null;
			// Opening through the view must keep the one existing item. Opening through the
			// contribution must throw an IOException caused by a ZipException.
			view.openFile(file);
			assertEquals(1, contribution.getItems().size());
			assertTrue(assertThrows(java.io.IOException.class, () -> contribution.openFile(file)).getCause() instanceof ZipException);
		});
		// Waits 600 ms off the event thread before checking that the recorded message names the
		// file.
		Thread.sleep(600);
		assertNotNull(BuilderTestSupport.lastDialogText);
		assertTrue(BuilderTestSupport.lastDialogText.contains("text.isui"));
	}

	@Test
	void hybridEncriptionRoundTripAndPlainDetection() throws Exception {
		// A 2048-bit RSA pair: the writer uses the private key and the reader uses the public key
		// with the same transformation.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		byte[] plain = "<iSee_Ui_content/>".getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		// try-with-resources closes the encrypting stream before the bytes are read back.
		try (OutputStream out = new HybridEncription(keys.getPrivate(), "RSA/ECB/PKCS1Padding").encryptStream(encrypted)) {
			out.write(plain);
		}
		HybridEncription reader = new HybridEncription(keys.getPublic(), "RSA/ECB/PKCS1Padding");
		// One buffered stream serves both isEncrypted and decryptStream, so the check must leave
		// the bytes that decryption reads.
		BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(encrypted.toByteArray()));
		assertTrue(reader.isEncrypted(in));
		assertEquals(new String(plain, StandardCharsets.UTF_8), new String(reader.decryptStream(in).readAllBytes(), StandardCharsets.UTF_8));
		// Unencrypted XML bytes must not be reported as encrypted.
		assertFalse(reader.isEncrypted(new BufferedInputStream(new ByteArrayInputStream(plain))));
	}
}
