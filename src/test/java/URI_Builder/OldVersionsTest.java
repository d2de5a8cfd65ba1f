/*
 * Builds project files in a temporary folder, each a zip with one content.xml entry that holds
 * either a classpath sample or inline text. It opens them through one builder contribution shared
 * by all tests. The builder window opens once before all tests, and each test runs its opens and
 * checks on the event thread through onEdt. Because the contribution is shared, each test calls
 * openFile or newFile before it looks at items.
 */
package URI_Builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import URI_Items.URICombobox;
import URI_Items.URIPushButton;
import URI_Items.URIRadioButton;
import URI_Items.URI_Item;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens project files of the item versions 1.0, 1.2 and 1.3 through the builder's open path.
 */
class OldVersionsTest {

	private static URI_Builder_contribution contribution;

	/**
	 * With the default per-method lifecycle, JUnit gives each test a fresh folder and deletes it
	 * afterwards, so file names only need to be unique within one test.
	 */
	@TempDir
	File folder;

	@BeforeAll
	static void openBuilder() throws Exception {
		contribution = BuilderTestSupport.openBuilder().getContribution();
	}

	/**
	 * Writes the content as the plain content.xml of a project file.
	 */
	private File projectFile(String name, byte[] content) throws IOException {
		File file = new File(folder, name);
		// Closing the stream through try-with-resources writes the zip's central directory, which
		// the file needs before it can be opened as a zip.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("content.xml"));
			zip.write(content);
			zip.closeEntry();
		}
		return file;
	}

	private File sampleFile(String version) throws IOException {
		// getResourceAsStream returns null for a resource that is not there, and readAllBytes
		// would then throw a NullPointerException.
		try (InputStream in = getClass().getResourceAsStream("/OldVersions/items_" + version + ".xml")) {
			// For version "1_0", this reads /OldVersions/items_1_0.xml and writes it as 1_0.isui.
			return projectFile(version + ".isui", in.readAllBytes());
		}
	}

	@Test
	void version1_0ButtonInTitledPanelAndTextField() throws Exception {
		File file = sampleFile("1_0");
		BuilderTestSupport.onEdt(() -> {
			contribution.openFile(file);
			// The file gives exactly three items: Start, Frame and Speed.
			assertEquals(3, contribution.getItems().size());
			URI_Item button = contribution.getItem("Start");
			assertEquals("Go", ((AbstractButton) button.getComponent()).getText());
			assertEquals(new Point(20, 30), button.getLocation());
			assertEquals("URI_EXPR/IO/Set/digital_out[0]/True", ((URIPushButton) button).bcGetMousePressedURIExpression());
			URI_Item panel = contribution.getItem("Frame");
			assertEquals("Settings", URI_Item.getBorderText(panel.getBorder()));
			assertEquals(Color.BLUE, URI_Item.getBorderColor(panel.getBorder()));
			// The button's Swing parent is the panel's component, so nesting in the file is
			// rebuilt as nesting of components.
			assertEquals(panel.getComponent(), button.getComponent().getParent());
			assertEquals(new Point(20, 250), contribution.getItem("Speed").getLocation());
		});
	}

	@Test
	void version1_2RadioButtonAndCombobox() throws Exception {
		File file = sampleFile("1_2");
		BuilderTestSupport.onEdt(() -> {
			contribution.openFile(file);
			assertEquals("URI_EXPR/IO/Get/digital_in[1]", ((URIRadioButton) contribution.getItem("Fast")).bcGetValueURIExpression());
			// The model's toString lists the entries in the order they were read from the file.
			assertEquals("[Red, Green, Blue]", ((URICombobox) contribution.getItem("Mode")).bcGetModel().toString());
		});
	}

	@Test
	void version1_3ColoursAndLabelThenSavedAsCurrentVersion() throws Exception {
		File file = sampleFile("1_3");
		File saved = new File(folder, "saved.isui");
		BuilderTestSupport.onEdt(() -> {
			contribution.openFile(file);
			assertEquals(Color.GREEN, contribution.getItem("Start").getBackgroundColor());
			assertEquals(Color.RED, contribution.getItem("Title").getForegroundColor());
			assertEquals("[Red, Green]", ((URICombobox) contribution.getItem("Mode")).bcGetModel().toString());
			// The content type comes back as the text "Variable".
			assertEquals("Variable", ((URICombobox) contribution.getItem("Speed")).bcGetContentType());
			// The file is saved in the current format and opened again, and the colour and the
			// button text must survive the round trip.
			contribution.saveFile(saved);
			contribution.openFile(saved);
			assertEquals(Color.GREEN, contribution.getItem("Start").getBackgroundColor());
			assertEquals("Fast", ((AbstractButton) contribution.getItem("Fast").getComponent()).getText());
		});
	}

	@Test
	void fileOfANewerBuilderIsRefusedAndChangesNothing() throws Exception {
		File file = projectFile("newer.isui", "<iSee_Ui_content Version=\"9.0\" Builder_lowest_version=\"9.0.0.0\"/>".getBytes(StandardCharsets.UTF_8));
		BuilderTestSupport.onEdt(() -> {
			contribution.newFile();
			// One item is added first so the test can prove that the refused open leaves the item
			// count unchanged.
			contribution.addNewComponentToURI(URIPushButton.class, new Point(0, 0));
			IOException refusal = assertThrows(IOException.class, () -> contribution.openFile(file));
			// The refusal message must name the required builder version.
			assertTrue(refusal.getMessage().contains("9.0.0.0"));
			assertEquals(1, contribution.getItems().size());
		});
	}
}
