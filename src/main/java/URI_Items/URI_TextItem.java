/*
 * Abstract base for items that show text in a chosen font. It keeps the text and a URIFont and
 * pushes them onto a Swing component. It builds a property panel whose controls edit them, and it
 * writes and reads them as Text and Font child elements of an item's XML node. Changes from the
 * panel, from XML or from setNewText reach the subclass through the abstract hooks
 * setNewTextToComponent and setNewFontToComponent, which update the subclass's own component. Old
 * item objects are converted by calling their public bcGetText and bcGetFont methods through
 * reflection.
 */
package URI_Items;

import IC_File.IC_File;

import IC_Image.ImageIconTools;

import Style.GUI;
import Style.URIFont;

import URI_Builder.URI_Builder_contribution;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shared state: text holds the formatted text and font holds the current URIFont; both are saved
 * to XML and copied between items. The panel listeners, setNewText, setFontInfo and the conversion
 * methods all change these two fields.
 */
public abstract class URI_TextItem extends URI_Item {

	// VARIABLES
	protected String text;
	/**
	 * Replaced by a new instance in setFontInfo and convertOldVersionGeneralProperties, but
	 * changed in place by the family, style, underline and size listeners of the property panel.
	 */
	protected URIFont font;

	/**
	 * Null until getPropertyText has run, so setNewText checks it before mirroring text into it,
	 * for example when XML is applied before any panel exists.
	 */
	private JTextField textFieldText;
	/**
	 * Assigned in getPropertyText and shows the current point size, which is read back from it
	 * only when the user presses Enter.
	 */
	private JTextField textFieldFontSize;

	// ID
	protected static final String ATTRIBUTE_TEXT = "Text";
	/**
	 * These element names are written by getURIFontInfo and matched exactly by setFontInfo and
	 * applyXML, so renaming one breaks the reading of files saved with the old name.
	 */
	protected static final String ATTRIBUTE_FONT = "Font";
	protected static final String ATTRIBUTE_FONT_FAMILY = "Family";
	protected static final String ATTRIBUTE_FONT_STYLE = "Style";
	protected static final String ATTRIBUTE_FONT_SIZE = "Size";
	protected static final String ATTRIBUTE_FONT_UNDERLINE = "Underline";

	// CONSTRUCTOR

	/**
	 * Constructs a URI_TextItem object.<br>
	 *
	 * @param id
	 * @param rootPanelComp
	 *            is a URI_RootPanel on which is the item and null if not.
	 */
	protected URI_TextItem(final String id, final JComponent rootPanelComp) {
		// Defaults used when no XML or older object supplies values: literal text and a plain 13
		// point Dialog font.
		super(id, rootPanelComp);
		text = "Text";
		// The last argument -1 is the same underline value that setFontInfo uses when a Font
		// element has no Underline child, and that getURIFontInfo writes when the font has no
		// Integer underline attribute.
		font = new URIFont("Dialog", Font.PLAIN, 13, -1);
	}

	// METHODS

	/**
	 * Sets text and font for the graphical component for the item.<br>
	 *
	 * @param comp
	 * @see URI_Item#initializeComponent(JComponent)
	 */
	@Override
	protected void initializeComponent(final JComponent comp) {
		super.initializeComponent(comp);

		// AbstractButton and JTextComponent each declare setText but share no interface for it, so
		// each needs its own cast; other components receive only the font.
		if (comp instanceof AbstractButton) {
			((AbstractButton) comp).setText(text);
		} else if (comp instanceof JTextComponent) {
			((JTextComponent) comp).setText(text);
		}
		comp.setFont(font.getFont());
	}

	/**
	 * Returns a graphic panel that can be inserted in any properties panels
	 * (item or root component).
	 *
	 * @param bTextFieldPresent
	 *            specifies if the text parameter is visible.
	 * @param contribution
	 *            is the main object.
	 * @return the panel holding the text and font settings.
	 */
	protected JPanel getPropertyText(final boolean bTextFieldPresent,
									 final URI_Builder_contribution contribution) {

		final JPanel jPanelText = new JPanel();
		jPanelText.setAlignmentX(Component.LEFT_ALIGNMENT);
		jPanelText.setLayout(new BoxLayout(jPanelText, BoxLayout.Y_AXIS));
		jPanelText.setBackground(PANEL_BACKGROUND);

		final JPanel jSubPanelText = new JPanel();
		jSubPanelText.setAlignmentX(Component.LEFT_ALIGNMENT);
		jSubPanelText.setLayout(new BoxLayout(jSubPanelText, BoxLayout.X_AXIS));
		jSubPanelText.setBackground(jPanelText.getBackground());

		final JPanel jPanelTextSettings = new JPanel();
		jPanelTextSettings.setAlignmentY(Component.TOP_ALIGNMENT);
		jPanelTextSettings
				.setLayout(new BoxLayout(jPanelTextSettings, BoxLayout.Y_AXIS));
		jPanelTextSettings.setBackground(jPanelText.getBackground());

		final JTextArea textAreaText = new JTextArea();
		textAreaText.setText("Text:");
		textAreaText.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Pinning the minimum and maximum to the preferred size stops BoxLayout from stretching
		// the label across the panel.
		textAreaText.setMinimumSize(textAreaText.getPreferredSize());
		textAreaText.setMaximumSize(textAreaText.getPreferredSize());
		textAreaText.setEditable(false);

		textFieldText = new JTextField();
		// The field shows the unformatted form, while the text field keeps the formatted form
		// produced by setNewText.
		textFieldText.setText(unformatText(text));
		textFieldText.setAlignmentX(Component.LEFT_ALIGNMENT);
		textFieldText.setMinimumSize(GUI.getSizeStringTextField());
		textFieldText.setPreferredSize(GUI.getSizeStringTextField());
		textFieldText.setMaximumSize(GUI.getSizeStringTextField());
		// When hidden, the field is still built and keeps its listener, so setNewText continues to
		// update it.
		textFieldText.setVisible(bTextFieldPresent);

		textFieldText.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Fires when Enter is pressed. The raw field text is stored first, then setNewText
				// overwrites text with its formatted form, and the file is marked as edited.
				text = ((JTextField) e.getSource()).getText();

				setNewText(text);

				contribution.setFileEdited(true);
			}
		});

		// FONT
		final JPanel jPanelFont = new JPanel();
		jPanelFont.setAlignmentX(Component.LEFT_ALIGNMENT);
		jPanelFont.setLayout(new BoxLayout(jPanelFont, BoxLayout.Y_AXIS));
		jPanelFont.setBackground(jPanelText.getBackground());

		// TITLE
		final JTextArea textAreaFont = new JTextArea();
		textAreaFont.setText("Font:");
		textAreaFont.setAlignmentX(Component.LEFT_ALIGNMENT);
		textAreaFont.setAlignmentY(Component.CENTER_ALIGNMENT);
		textAreaFont.setMinimumSize(textAreaFont.getPreferredSize());
		textAreaFont.setMaximumSize(textAreaFont.getPreferredSize());
		textAreaFont.setEditable(false);

		// FONT FAMILY
		final JPanel jPanelFontFamily = new JPanel();
		jPanelFontFamily.setAlignmentX(Component.LEFT_ALIGNMENT);
		jPanelFontFamily.setLayout(new BoxLayout(jPanelFontFamily, BoxLayout.X_AXIS));
		jPanelFontFamily.setBackground(jPanelFont.getBackground());

		final JTextArea textAreaFontFamily = new JTextArea();
		textAreaFontFamily.setText("Family:");
		textAreaFontFamily.setAlignmentY(Component.CENTER_ALIGNMENT);
		textAreaFontFamily.setMinimumSize(textAreaFontFamily.getPreferredSize());
		textAreaFontFamily.setMaximumSize(textAreaFontFamily.getPreferredSize());
		textAreaFontFamily.setEditable(false);

		final JComboBox<URIFont.FontFamilies> comboboxFontFamily =
				new JComboBox<>(URIFont.FontFamilies.values());
		comboboxFontFamily.setAlignmentY(Component.CENTER_ALIGNMENT);
		// Preselects the family of the current font so that the panel opens on the font in use.
		comboboxFontFamily.setSelectedItem(font.getFontFamily());
		comboboxFontFamily.setMinimumSize(comboboxFontFamily.getPreferredSize());

		comboboxFontFamily
				.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						// The enum constant's label is passed as the family name. The component
						// then gets the rebuilt Font from font.getFont().
						font.setNewFontFamily(((URIFont.FontFamilies) ((JComboBox) e
								.getSource()).getSelectedItem()).label);
						setNewFontToComponent(font.getFont());
						contribution.setFileEdited(true);
					}
				});

		jPanelFontFamily.add(GUI.createHorizontalSpacing());
		jPanelFontFamily.add(textAreaFontFamily);
		jPanelFontFamily.add(GUI.createSmallHorizontalSpacing());
		jPanelFontFamily.add(comboboxFontFamily);
		jPanelFontFamily.setMinimumSize(jPanelFontFamily.getPreferredSize());

		// FONT STYLE
		final JPanel jPanelFontStyle = new JPanel();
		jPanelFontStyle.setAlignmentX(Component.LEFT_ALIGNMENT);
		jPanelFontStyle.setLayout(new BoxLayout(jPanelFontStyle, BoxLayout.X_AXIS));
		jPanelFontStyle.setBackground(jPanelFont.getBackground());

		final JTextArea textAreaFontStyle = new JTextArea();
		textAreaFontStyle.setText("Style:");
		textAreaFontStyle.setAlignmentY(Component.CENTER_ALIGNMENT);
		textAreaFontStyle.setMinimumSize(textAreaFontStyle.getPreferredSize());
		textAreaFontStyle.setMaximumSize(textAreaFontStyle.getPreferredSize());
		textAreaFontStyle.setEditable(false);

		final JPanel jPanelFontStyleButtons = new JPanel();
		jPanelFontStyleButtons.setAlignmentY(Component.CENTER_ALIGNMENT);
		jPanelFontStyleButtons.setLayout(new BoxLayout(jPanelFontStyleButtons, BoxLayout.X_AXIS));
		jPanelFontStyleButtons.setBackground(jPanelFontStyle.getBackground());
		final JToggleButton buttonBoldStyle = new JToggleButton();
		buttonBoldStyle.setBackground(jPanelFontStyleButtons.getBackground());
		buttonBoldStyle.setToolTipText("Bold");
		buttonBoldStyle.setEnabled(true);
		buttonBoldStyle.setFocusable(false);
		buttonBoldStyle
				.setSelected(font.isFontActive(Font.BOLD));

		buttonBoldStyle.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {

				// Starts from the current style and flips only the BOLD bit, so italic is kept.
				// For example, bold and italic is 1|2 = 3; deselecting bold gives 3 & ~1 = 2,
				// which is italic only.
				int newFontStyle = font.getFont().getStyle();

				if(buttonBoldStyle.isSelected()){
					newFontStyle |= Font.BOLD;
				} else {
					newFontStyle &= ~Font.BOLD;
				}

				font.setNewFontStyle(newFontStyle);
				setNewFontToComponent(font.getFont());
				contribution.setFileEdited(true);
			}
		});


		final JToggleButton buttonItalicStyle = new JToggleButton();
		buttonItalicStyle.setBackground(jPanelFontStyleButtons.getBackground());
		buttonItalicStyle.setToolTipText("Italic");
		buttonItalicStyle.setEnabled(true);
		buttonItalicStyle.setFocusable(false);
		buttonItalicStyle
				.setSelected(font.isFontActive(Font.ITALIC));

		buttonItalicStyle.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {

				// Same bit logic for ITALIC. Selecting it on a plain font gives 0 | 2 = 2; on a
				// bold font it gives 1 | 2 = 3.
				int newFontStyle = font.getFont().getStyle();

				if(buttonItalicStyle.isSelected()){
					newFontStyle |= Font.ITALIC;
				} else {
					newFontStyle &= ~Font.ITALIC;
				}

				font.setNewFontStyle(newFontStyle);
				setNewFontToComponent(font.getFont());
				contribution.setFileEdited(true);
			}
		});

		final JToggleButton buttonUnderlineStyle = new JToggleButton();
		buttonUnderlineStyle.setBackground(jPanelFontStyleButtons.getBackground());
		buttonUnderlineStyle.setToolTipText("Underline");
		buttonUnderlineStyle.setEnabled(true);
		buttonUnderlineStyle.setFocusable(false);
		buttonUnderlineStyle
				.setSelected(font.isUnderlineFontActive());

		buttonUnderlineStyle.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {

				// Underline is not one of the Font style bits, so it goes through its own URIFont
				// setter instead of setNewFontStyle.
				font.setUnderlineFontStyle(buttonUnderlineStyle.isSelected());

				setNewFontToComponent(font.getFont());
				contribution.setFileEdited(true);
			}
		});

		// Icons are loaded through the class loader. If any load throws IOException, the stack
		// trace is printed, and the buttons remaining are left at their default size, while their
		// listeners, already attached above, still work.
		try {

			final Dimension iconSize = new Dimension(15,15);
			// Each button is 25 by 25 pixels, which leaves a 10 pixel margin around the 15 by 15
			// icon.
			final Dimension buttonSize = new Dimension(iconSize.width+10, iconSize.height+10);

			final ImageIcon iconBold = ImageIconTools.getScaledImageIcon(
					ImageIconTools.getIcon(IC_File.getResourceInputStream(
					URI_TextItem.class.getClassLoader(), "Icons/bold.png")), true, iconSize);
			final ImageIcon iconItalic = ImageIconTools.getScaledImageIcon(
					ImageIconTools.getIcon(IC_File.getResourceInputStream(
							URI_TextItem.class.getClassLoader(), "Icons/italics.png")), true, iconSize);
			final ImageIcon iconUnderline = ImageIconTools.getScaledImageIcon(
					ImageIconTools.getIcon(IC_File.getResourceInputStream(
							URI_TextItem.class.getClassLoader(), "Icons/underline.png")), true, iconSize);

			buttonBoldStyle.setIcon(iconBold);
			buttonItalicStyle.setIcon(iconItalic);
			buttonUnderlineStyle.setIcon(iconUnderline);

			buttonBoldStyle.setPreferredSize(buttonSize);
			// The minimum and maximum are fixed to the same size so BoxLayout keeps the three
			// toggle buttons square.
			buttonBoldStyle.setMinimumSize(buttonBoldStyle.getPreferredSize());
			buttonBoldStyle.setMaximumSize(buttonBoldStyle.getPreferredSize());
			buttonItalicStyle.setPreferredSize(buttonSize);
			buttonItalicStyle.setMinimumSize(buttonItalicStyle.getPreferredSize());
			buttonItalicStyle.setMaximumSize(buttonItalicStyle.getPreferredSize());
			buttonUnderlineStyle.setPreferredSize(buttonSize);
			buttonUnderlineStyle.setMinimumSize(buttonUnderlineStyle.getPreferredSize());
			buttonUnderlineStyle.setMaximumSize(buttonUnderlineStyle.getPreferredSize());

		} catch (IOException e) {
			e.printStackTrace();
		}


		// Bold, italic and underline are laid out left to right with small gaps between them.
		jPanelFontStyleButtons.add(buttonBoldStyle);
		jPanelFontStyleButtons.add(GUI.createSmallHorizontalSpacing());
		jPanelFontStyleButtons.add(buttonItalicStyle);
		jPanelFontStyleButtons.add(GUI.createSmallHorizontalSpacing());
		jPanelFontStyleButtons.add(buttonUnderlineStyle);
		jPanelFontStyleButtons.setMinimumSize(jPanelFontStyleButtons.getPreferredSize());

		jPanelFontStyle.add(GUI.createHorizontalSpacing());
		jPanelFontStyle.add(textAreaFontStyle);
		jPanelFontStyle.add(GUI.createSmallHorizontalSpacing());
		jPanelFontStyle.add(jPanelFontStyleButtons);
		jPanelFontStyle.setMinimumSize(jPanelFontStyle.getPreferredSize());

		// FONT SIZE
		final JPanel jPanelFontSize = new JPanel();
		jPanelFontSize.setAlignmentX(Component.LEFT_ALIGNMENT);
		jPanelFontSize.setLayout(new BoxLayout(jPanelFontSize, BoxLayout.X_AXIS));
		jPanelFontSize.setBackground(jPanelFont.getBackground());

		final JTextArea textAreaFontSize = new JTextArea();
		textAreaFontSize.setText("Size:");
		textAreaFontSize.setAlignmentY(Component.CENTER_ALIGNMENT);
		textAreaFontSize.setMinimumSize(textAreaFontSize.getPreferredSize());
		textAreaFontSize.setMaximumSize(textAreaFontSize.getPreferredSize());
		textAreaFontSize.setEditable(false);

		textFieldFontSize = new JTextField();
		// The field starts from the current point size of the font, for example 13 for the
		// constructor default.
		textFieldFontSize.setText(Integer.toString(font.getFont()
				.getSize()));
		textFieldFontSize.setAlignmentY(Component.CENTER_ALIGNMENT);
		textFieldFontSize.setMinimumSize(GUI.getSizeIntTextField());
		textFieldFontSize.setPreferredSize(GUI.getSizeIntTextField());
		textFieldFontSize.setMaximumSize(GUI.getSizeIntTextField());

		textFieldFontSize.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {

				// Input that is not an integer makes parseInt throw NumberFormatException before
				// the font is touched, so the size and the edited flag stay as they were.
				int newFontSize = Integer.parseInt(((JTextField) e.getSource()).getText());

				font.setNewFontSize(newFontSize);
				setNewFontToComponent(font.getFont());
				contribution.setFileEdited(true);
			}
		});

		jPanelFontSize.add(GUI.createHorizontalSpacing());
		jPanelFontSize.add(textAreaFontSize);
		jPanelFontSize.add(GUI.createSmallHorizontalSpacing());
		jPanelFontSize.add(textFieldFontSize);
		jPanelFontSize.setMinimumSize(jPanelFontSize.getPreferredSize());

		// The font block stacks the title, family, style and size rows vertically, each separated
		// by a very small spacer.
		jPanelFont.add(textAreaFont);
		jPanelFont.add(GUI.createVerySmallVerticalSpacing());
		jPanelFont.add(jPanelFontFamily);
		jPanelFont.add(GUI.createVerySmallVerticalSpacing());
		jPanelFont.add(jPanelFontStyle);
		jPanelFont.add(GUI.createVerySmallVerticalSpacing());
		jPanelFont.add(jPanelFontSize);
		jPanelFont.setMinimumSize(jPanelFont.getPreferredSize());

		// The text field sits above the font block, and jSubPanelText indents both with a
		// horizontal spacer below the Text label.
		jPanelTextSettings.add(textFieldText);
		jPanelTextSettings.add(GUI.createVerySmallVerticalSpacing());
		jPanelTextSettings.add(jPanelFont);
		jPanelTextSettings.setMinimumSize(jPanelTextSettings.getPreferredSize());

		jSubPanelText.add(GUI.createHorizontalSpacing());
		jSubPanelText.add(jPanelTextSettings);
		jSubPanelText.setMinimumSize(jSubPanelText.getPreferredSize());

		jPanelText.add(textAreaText);
		jPanelText.add(GUI.createVerySmallVerticalSpacing());
		jPanelText.add(jSubPanelText);
		jPanelText.setMinimumSize(jPanelText.getPreferredSize());


		// The result is a vertical panel made of the Text label and the indented settings. Each
		// nested panel's minimum size was set to its preferred size after its children were added.
		return jPanelText;
	}

	/**
	 * Gets all parameters data from a XML item node and applies it on the
	 * actual object.<br>
	 * All unknown parameters are ignored.<br>
	 * Method works as {@link URI_Item#applyXML(Node)}.
	 *
	 * @param xmlItemNode
	 *            is the XML node which contains item's parameters.
	 * @see URI_Item#applyXML(Node)
	 */
	@Override
	protected void applyXML(final Node xmlItemNode) {
		// The generic item parameters from the superclass are applied before the text and font are
		// read.
		super.applyXML(xmlItemNode);

		final NodeList listOfAttributes = xmlItemNode.getChildNodes();

		// Only the Text and Font children are handled. Whitespace text nodes are named #text and
		// so are skipped, and if a name repeats, the last child wins.
		for (int i = 0; i < listOfAttributes.getLength(); i++) {
			final Node attribute = listOfAttributes.item(i);
			if ((ATTRIBUTE_TEXT).equals(attribute.getNodeName())) {
				setTextInfo(attribute);
			} else if ((ATTRIBUTE_FONT).equals(attribute.getNodeName())) {
				setFontInfo(attribute);
			}
		}
	}

	/**
	 * Gets text information in the XML text node and applies it on the actual
	 * object.
	 *
	 * @param textNode
	 *            is the XML node which contains text parameters.
	 */
	private void setTextInfo(final Node textNode) {
		// Trimming removes the whitespace added by indented XML, so leading and trailing spaces of
		// the item text are not restored.
		final String pureText = textNode.getTextContent().trim();
		text = pureText;
		setNewText(text);
	}

	/**
	 * Gets font information in the XML font node and applies it on the actual
	 * object.
	 *
	 * @param fontNode
	 *            is the XML node which contains font parameters.
	 */
	private void setFontInfo(final Node fontNode) {
		final NodeList fontAttributes = fontNode.getChildNodes();
		// Family, style and size start from the current font, so a child element that is missing
		// keeps its current value. Underline starts at -1 instead of the current setting.
		String fontFamily = font.getFont().getFamily();
		int fontStyle = font.getFont().getStyle();
		int fontSize = font.getFont().getSize();
		int fontUnderline = -1;

		for (int j = 0; j < fontAttributes.getLength(); j++) {
			final Node attribute = fontAttributes.item(j);
			if ((ATTRIBUTE_FONT_FAMILY).equals(attribute.getNodeName())) {
				fontFamily = attribute.getTextContent().trim();
			} else if ((ATTRIBUTE_FONT_STYLE).equals(attribute.getNodeName())) {
				// Content that is not an integer makes parseInt throw NumberFormatException, which
				// leaves applyXML with the font unchanged.
				fontStyle = Integer.parseInt(attribute.getTextContent().trim());
			} else if ((ATTRIBUTE_FONT_SIZE).equals(attribute.getNodeName())) {
				fontSize = Integer.parseInt(attribute.getTextContent().trim());
			} else if ((ATTRIBUTE_FONT_UNDERLINE).equals(attribute.getNodeName())) {
				fontUnderline = Integer.parseInt(attribute.getTextContent().trim());
			}
		}
		// For example, a Font element holding only Size 20 gives the current family and style,
		// size 20 and underline -1. A new URIFont replaces the field rather than changing the old
		// instance.
		font = new URIFont(fontFamily, fontStyle, fontSize, fontUnderline);
		setNewFontToComponent(font.getFont());
	}

	/**
	 * Updates the XML document in the specified node element. All the main
	 * parameters of this class are registered in the document.<br>
	 *
	 * @param xmlURIComponent
	 *            is a XML node element which contains all a particular URI
	 *            item/ URI root item parameters.
	 * @param document
	 *            is the XML document containing all the items and root items
	 *            for an URI file.
	 * @see URI_Item#getGeneralURIXMLInfo(Element, Document)
	 * @see #getURIFontInfo(Document)
	 * @see #getURITextInfo(Document)
	 */
	@Override
	protected void getGeneralURIXMLInfo(final Element xmlURIComponent,
										final Document document) {
		// The superclass data is written first, then Text and then Font, so these two are always
		// the last children appended here.
		super.getGeneralURIXMLInfo(xmlURIComponent, document);

		// SET TEXT INFORMATION
		xmlURIComponent.appendChild(getURITextInfo(document));

		// SET FONT INFORMATION
		xmlURIComponent.appendChild(getURIFontInfo(document));
	}

	/**
	 * Returns a XML node containing text parameters data.
	 *
	 * @param document
	 *            is the XML document which contains the text parameters data.
	 * @return The XML element containing the data.
	 */
	private Element getURITextInfo(final Document document) {
		final Element textElement = document.createElement(ATTRIBUTE_TEXT);
		// A null text still produces an empty Text element, which setTextInfo reads back as an
		// empty string.
		if (text != null) {
			textElement.appendChild(document.createTextNode(text));
		}
		return textElement;
	}

	/**
	 * Returns a XML node containing font parameters data.
	 *
	 * @param document
	 *            is the XML document which contains the data.
	 * @return The XML element containing the data.
	 */
	private Element getURIFontInfo(final Document document) {
		final Element fontElement = document.createElement(ATTRIBUTE_FONT);
		final Element fontFamilyElement = document
				.createElement(ATTRIBUTE_FONT_FAMILY);
		final Element fontStyleElement = document
				.createElement(ATTRIBUTE_FONT_STYLE);
		final Element fontSizeElement = document.createElement(ATTRIBUTE_FONT_SIZE);
		final Element fontUnderlineElement = document.createElement(ATTRIBUTE_FONT_UNDERLINE);

		// With a null font, the four child elements are still appended but left empty.
		if (font != null) {
			fontFamilyElement.appendChild(document.createTextNode(font
					.getFont().getFamily()));
			fontStyleElement.appendChild(document.createTextNode(Integer
					.toString(font.getFont().getStyle())));
			fontSizeElement.appendChild(document.createTextNode(Integer
					.toString(font.getFont().getSize())));
			int iUnderline = -1;
			// Underline is kept as TextAttribute.UNDERLINE in the font's attribute map. A font
			// underlined with TextAttribute.UNDERLINE_ON, which is Integer 0, writes 0; an absent
			// or non-Integer value writes -1.
			Object oUnderlineValue = font.getFont().getAttributes().get(TextAttribute.UNDERLINE);
			if(oUnderlineValue != null && oUnderlineValue instanceof Integer){
				iUnderline = (int) oUnderlineValue;
			}
			fontUnderlineElement.appendChild(document.createTextNode(Integer
					.toString(iUnderline)));
		}
		// All four children are appended whatever the font value, so the Font element always has
		// the same structure.
		fontElement.appendChild(fontFamilyElement);
		fontElement.appendChild(fontStyleElement);
		fontElement.appendChild(fontSizeElement);
		fontElement.appendChild(fontUnderlineElement);

		return fontElement;
	}

	/**
	 * Updates all general parameters of the object on which the method is
	 * called. Extends {@link URI_Item#copyGeneralProperties(URI_Item)} in order
	 * to execute some specific instructions.<br>
	 *
	 * @param copyOfItem
	 *            must be an existing URI_TextItem object.
	 * @see URI_Item#copyGeneralProperties(URI_Item)
	 */
	@Override
	protected void copyGeneralProperties(final URI_Item copyOfItem) {
		// The cast throws ClassCastException when copyOfItem is not a URI_TextItem. The copy gets
		// its own URIFont, so a font change on one item leaves the other as it is.
		super.copyGeneralProperties(copyOfItem);

		((URI_TextItem) copyOfItem).text = text;
		((URI_TextItem) copyOfItem).font = new URIFont(font);
	}

	// REDEFINITION

	protected void setNewText(String newText){
		// The text field keeps the formatted form and the visible field gets the unformatted form.
		String formattedText = formatText(newText);
		String unformattedText = unformatText(newText);
		text = formattedText;
		// Null until getPropertyText has built the panel.
		if(textFieldText != null) {
			textFieldText.setText(unformattedText);
			// An empty or null text clears the tooltip instead of setting an empty one.
			if(unformattedText == null || unformattedText.isEmpty()){
				textFieldText.setToolTipText(null);
			} else {
				textFieldText.setToolTipText(unformattedText);
			}
		}
		// The subclass receives the formatted text to show on its own component.
		setNewTextToComponent(formattedText);
	}

	/**
	 * Called from setNewText with the formatted text every time the text changes.
	 */
	protected abstract void setNewTextToComponent(String newText);

	/**
	 * Called after every font change from the panel listeners and after setFontInfo, always with
	 * font.getFont().
	 */
	protected abstract void setNewFontToComponent(Font newFont);

	// BACKWARD COMPATIBILITY
	public String bcGetText() {
		// convertOldVersionGeneralProperties looks this method up by name through getMethod, so it
		// must stay public and keep this exact name.
		return text;
	}

	public Font bcGetFont() {
		// Returns the built Font, so reflective callers receive a java.awt.Font and not the
		// URIFont wrapper.
		return font.getFont();
	}

	@Override
	protected void convertOldVersionGeneralProperties(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// getMethod finds only public methods, so a class without public bcGetText and bcGetFont
		// raises NoSuchMethodException. The text is assigned directly without setNewText, so no
		// component is updated at this step.
		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);

		Method bcGetText_method = oldURI_Items_class.getMethod("bcGetText");
		String oldURI_text = (String) bcGetText_method.invoke(old_uri_item);
		text = oldURI_text;

		Method bcGetFont_method = oldURI_Items_class.getMethod("bcGetFont");
		Font oldURI_font = (Font) bcGetFont_method.invoke(old_uri_item);
		// The old java.awt.Font is wrapped in a new URIFont, which replaces the current one.
		font = new URIFont(oldURI_font);
	}

	/**
	 * Each concrete subclass implements the full conversion, presumably calling
	 * convertOldVersionGeneralProperties for the shared fields.
	 */
	@Override
	public abstract void convertOldVersion(final Object old_uri_item, final Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException;

	@Override
	protected void bcGetGeneralURIXMLInfo(Element xmlURIComponent, Document document) {
		// Appends the same Text and Font elements as getGeneralURIXMLInfo, after whatever the
		// superclass's backward-compatible variant has written.
		super.bcGetGeneralURIXMLInfo(xmlURIComponent, document);

		// SET TEXT INFORMATION
		xmlURIComponent.appendChild(getURITextInfo(document));

		// SET FONT INFORMATION
		xmlURIComponent.appendChild(getURIFontInfo(document));
	}
}
