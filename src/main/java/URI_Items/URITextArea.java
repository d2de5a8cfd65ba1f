/*
 * Implements a read-only text area item for the UI builder whose content is either plain text or a
 * "valueOf(...)" display bound through a URIExpression to a variable or IO object. Clicking the
 * expression field in the properties panel opens the expression editor, whose callback rebinds the
 * expression and then calls updateURIExpression to refresh both the field and the area. When
 * saving, getURIXMLInfo briefly puts the expression XML into the inherited text so it is written
 * as the Text element, and applyXMLToComponent reads that element back through setTextInfo.
 * Setting plain text resets the expression, so text and binding replace each other. The raw
 * expression string is kept for converting old versions, which read it through reflection.
 */
package URI_Items;

import Style.GUI;

import UR.Variable;

import URIExpression.URIExpressionSubmitCallback;
import URIExpression.URIExpression;

import URI_Builder.URI_Builder_contribution;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class URITextArea extends URI_TextItem {
	/**
	 * The component shown on the dashboard. The constructor makes it non-editable and removes its
	 * highlighter, so text cannot be selected or changed at runtime.
	 */
	private JTextArea textArea = new JTextArea();
	/**
	 * The current binding. emptyURIExpression replaces it with a fresh unbound instance, so code
	 * holding the old reference keeps a detached object.
	 */
	private URIExpression textAreaURIExpress;
	/**
	 * Raw expression text, null until setTextInfo or convertOldVersion sets it; it is read by
	 * bcGetTextURIExpression and bcGetURIXMLInfo.
	 */
	private String sTextAreaURIExpress; // To convert old versions
	/**
	 * Exists only after getProperties has built the panel, so every update to it is guarded by a
	 * null check.
	 */
	private JTextField uriExpressTextField;


	private static final String LIB_TEXT = "TextArea";

	public URITextArea(String id, JComponent rootPanelComp) {
		super(id, rootPanelComp);
		textArea.setEditable(false);
		textArea.setHighlighter(null);
	
		// Gives the item an unbound expression from the start, so later calls on
		// textAreaURIExpress never see null.
		emptyURIExpression();
		sTextAreaURIExpress = null;
	}

	

	@Override
	public String[] getCustomizableAttributes() {

		// These names decide which general properties the builder lets the user customize for this
		// item; Text and Font are not listed here.
		return new String[]{"Parent", "Visible", "Location", "Size", "Border","BackgroundColor", "ForegroundColor"};
	}



	@Override
	public void deleteItem(URI_Builder_contribution contribution) {
		// Only the listeners are removed here; the expression and its references stay with the
		// object.
		deleteListeners(textArea);
	}
	/**
	 * create empty uri expression to include in the text
	 */
	private void emptyURIExpression() {
		// The editor is limited to these four variable types; fireVariableChanged also checks
		// against this list, through getVariableTypesAllowed, to decide whether an existing
		// binding is still valid.
		Variable.VariableType[] variableTypesAllowed = {Variable.VariableType.Boolean, Variable.VariableType.Integer,  Variable.VariableType.Decimal, Variable.VariableType.String}; 
		URIExpression.ObjectTypesAllowed[] objectTypesAllowed = {URIExpression.ObjectTypesAllowed.IOInput,URIExpression.ObjectTypesAllowed.IOOutput, URIExpression.ObjectTypesAllowed.Variables};  	
		// Builds a Get expression, meaning a read of the object's value for display. Any binding
		// on the previous expression is dropped.
		textAreaURIExpress = new URIExpression(URIExpression.ActionTypes.Get,variableTypesAllowed, objectTypesAllowed, false);
		if (uriExpressTextField!=null) {
			// Keeps the open properties field from still showing an expression that has just been
			// cleared.
			uriExpressTextField.setText("Press to edit");
		}
	}

	@Override
	public void initialize(URI_Builder_contribution contribution) {

		// Initialize the component
		initializeComponent(textArea);

		// Disable enter action
		disabledActionKeyMap(textArea);
		// Set the default text
		if (!textAreaURIExpress.toString().isEmpty()) {
			// A binding loaded before initialize runs is shown as, for example, "valueOf(x)" in
			// place of the stored text.
			textArea.setText("valueOf("+textAreaURIExpress.toString()+ ")");
		}

		// Add listener to move the component
		setMouseListenerMoveComponent(textArea, contribution, true);

		// Set the dashboard listener, any action performed in the dashboard with this event is going 
		// to be deliver as an event for this component
		addDashboardActionListeners(textArea, contribution);

	}

	/**
	 * Create the component to be included in the library panel
	 * 
	 * @param contribution to perform the binding. DragListener
	 * @return panel whit components to be added to the library panel
	 */
	public static JPanel getLibComponent(URI_Builder_contribution contribution){


		// Builds the palette entry: a caption plus a sample area that the mouse listeners make
		// draggable into the design.
		JPanel panel = new JPanel();
		panel.setAlignmentY(Component.TOP_ALIGNMENT);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JTextArea libTextAreaText = new JTextArea();
		libTextAreaText.setAlignmentX(Component.LEFT_ALIGNMENT);
		libTextAreaText.setText(LIB_TEXT);
		libTextAreaText.setEditable(false);
		libTextAreaText.setHighlighter(null);
		// Capping the size at the preferred size stops BoxLayout from stretching the caption
		// across the palette width.
		libTextAreaText.setMaximumSize(libTextAreaText.getPreferredSize());


		JTextArea libTextArea = new JTextArea("Text"); 
		libTextArea.setBorder(BorderFactory.createEmptyBorder());
		libTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
		libTextArea.setEditable(false);
		libTextArea.setHighlighter(null);
		libTextArea.setPreferredSize(LIBOBJECTSIZE);
		// Passes the class so the drop handler knows which item type to create.
		libTextArea.addMouseListener(contribution.getLibComponentMouseListener(URITextArea.class));	
		libTextArea.addMouseMotionListener(contribution.getLibComponentMouseMotionListener(libTextArea));

		panel.add(libTextAreaText);
		panel.add(GUI.createVerySmallVerticalSpacing());
		panel.add(libTextArea);
		panel.setMaximumSize(panel.getPreferredSize());
		return panel;
	}
	@Override
	public JComponent getComponent() {

		return textArea;
	}

	@Override
	public JPanel getProperties(URI_Builder_contribution contribution) {

		// The order of the add calls below is the on-screen order of the properties.
		JPanel propPanel = new JPanel();
		propPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		propPanel.setLayout(new BoxLayout(propPanel, BoxLayout.Y_AXIS));
		propPanel.setBackground(PANEL_BACKGROUND);			
		propPanel.add(getPropertyType(LIB_TEXT, contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());

		propPanel.add(getPropertyId(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());	

		propPanel.add(getPropertyParent(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());	

		propPanel.add(getPropertyLayeredPosition(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());	

		propPanel.add(getPropertyVisible(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());

		propPanel.add(getPropertyLocation(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());

		propPanel.add(getPropertySize(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());

		propPanel.add(getPropertyBorder(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());	

		propPanel.add(getPropertyBackgroundColor(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());

		propPanel.add(getPropertyText(true, contribution));	
		propPanel.add(GUI.createSmallVerticalSpacing());
		
		// Placed after the plain text property, because the expression field is an alternative to
		// that text.
		propPanel.add(getPropertyTextURIExpression(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		
		propPanel.add(getPropertyForegroundColor(contribution));
		propPanel.setMinimumSize(propPanel.getPreferredSize());

		return propPanel;
	}

	private JPanel getPropertyTextURIExpression(URI_Builder_contribution contribution) {
		// Creates a new uriExpressTextField each time it is called and stores it in the field, so
		// later updates go to the most recently built panel.
		JPanel uriExpressTextPanel = new JPanel();
		uriExpressTextPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		uriExpressTextPanel.setLayout(new BoxLayout(uriExpressTextPanel,BoxLayout.Y_AXIS));

		uriExpressTextPanel.setBackground(PANEL_BACKGROUND);

		JPanel uriExpressTextSubPanel = new JPanel();
		uriExpressTextSubPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		uriExpressTextSubPanel.setLayout(new BoxLayout(uriExpressTextSubPanel,BoxLayout.X_AXIS));
		uriExpressTextSubPanel.setBackground(uriExpressTextPanel.getBackground());


		JTextArea uriExpressIntoText = new JTextArea();
		uriExpressIntoText.setText("Or text is iSee Ui Expression:");
		uriExpressIntoText.setAlignmentX(Component.LEFT_ALIGNMENT);
		uriExpressIntoText.setMinimumSize(uriExpressIntoText.getPreferredSize());
		uriExpressIntoText.setMaximumSize(uriExpressIntoText.getPreferredSize());
		uriExpressIntoText.setEditable(false);



		JTextArea uriExpressText = new JTextArea();
		uriExpressText.setText("Text:");
		uriExpressText.setAlignmentY(JComponent.CENTER_ALIGNMENT);
		uriExpressText.setMinimumSize(uriExpressText.getPreferredSize());
		uriExpressText.setMaximumSize(uriExpressText.getPreferredSize());
		uriExpressText.setEditable(false);


		String uriExpreStr = "valueOf("+textAreaURIExpress.toString()+ ")";
		// An unbound expression has an empty object name, and the field then shows the "Press to
		// edit" prompt instead of "valueOf()".
		String textFieldText = textAreaURIExpress.getObjectName().isEmpty() ?
				"Press to edit" : uriExpreStr;
		// The area text is overwritten only when a binding exists, so plain text typed earlier
		// survives opening the panel.
		if (!textAreaURIExpress.getObjectName().isEmpty()) {
			textArea.setText(textFieldText);
		}
		
		uriExpressTextField = new JTextField();
		uriExpressTextField.setText(textFieldText);
		uriExpressTextField.setToolTipText(textFieldText);
		uriExpressTextField.setAlignmentY(JComponent.CENTER_ALIGNMENT);
		uriExpressTextField.setMinimumSize(GUI.getSizeStringTextField());
		uriExpressTextField.setPreferredSize(GUI.getSizeStringTextField());
		uriExpressTextField.setMaximumSize(GUI.getSizeStringTextField());

		// The field is display-only; the binding changes only through the editor opened on mouse
		// press.
		uriExpressTextField.setEditable(false);
		uriExpressTextField.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// Open the URI expression editor
				contribution.openURIExpressionEditor("Value of:",id,textAreaURIExpress,callBackFunction());
			}
		});

		uriExpressTextSubPanel.add(GUI.createHorizontalSpacing());
		uriExpressTextSubPanel.add(uriExpressText);
		uriExpressTextSubPanel.add(GUI.createSmallHorizontalSpacing());
		uriExpressTextSubPanel.add(uriExpressTextField);


		uriExpressTextSubPanel.setMinimumSize(uriExpressTextSubPanel.getPreferredSize());
		uriExpressTextSubPanel.setMaximumSize(uriExpressTextSubPanel.getPreferredSize());
		
		uriExpressTextPanel.add(uriExpressIntoText);
		uriExpressTextPanel.add(GUI.createVerySmallVerticalSpacing());
		uriExpressTextPanel.add(uriExpressTextSubPanel);

		uriExpressTextPanel.setMinimumSize(uriExpressTextPanel.getPreferredSize());
		uriExpressTextPanel.setMaximumSize(uriExpressTextPanel.getPreferredSize());
		return uriExpressTextPanel;
	}

	/**
	 * Create the call back function to be used when the text expression is submitted in the editor
	 * @return callback that applies the submitted expression to this item
	 */
	private URIExpressionSubmitCallback callBackFunction() {
		// Expects the editor to submit a String array with the object name at index 0 and the
		// object type name at index 1; any other value is ignored.
		return new URIExpressionSubmitCallback() {
			@Override
			public <T> void onSubmit(T value) {

				if (!(value instanceof String[])) return;

				// We received that 0 is the objectName and 1 is the objectType
				String[] args = (String[]) value;

				String newText = "";
				// Either part empty means the user cleared the binding. The area falls back to
				// "Text" only if something was bound before, and the object is then set to null.
				if (args[0].isEmpty() || args[1].isEmpty()) {
					if (!textAreaURIExpress.toString().isEmpty()) {
						setNewText("Text");
					}
					textAreaURIExpress.setObjectType(null);
					textAreaURIExpress.setObject(null);

				} else {
					// Runs before the new object is set. The backup in setTextInfo shows that
					// setNewText resets the expression, so calling it afterwards would wipe the
					// binding just made.
					setNewText(newText);
					// The type is resolved from the submitted name, and the object is then looked
					// up by name under that type.
					textAreaURIExpress.setObjectType(URIExpression.ObjectTypes.valueOf(args[1]));
					textAreaURIExpress.setObject(URIExpression.getObjectForObjectNameAndType(args[0], textAreaURIExpress.getObjectType()));
				}
				updateURIExpression();
			}
		};
	}

	/**
	 * To update the uri expression created
	 */
	private void updateURIExpression() {
		// For example, an expression whose string form is "speed" gives "valueOf(speed)", and an
		// unbound one gives "Press to edit".
		String textFieldText = textAreaURIExpress.toString().isEmpty() ? 
				"Press to edit" : "valueOf("+textAreaURIExpress.toString()+ ")";
		
		// If the property panel is not open, uriExpressTextField is null
		if (uriExpressTextField != null) {
			uriExpressTextField.setText(textFieldText);
			uriExpressTextField.setToolTipText(textFieldText);
		}
		// When unbound, the area is left as it is, keeping any fallback text that the callback or
		// fireVariableChanged has already set.
		if (!textAreaURIExpress.toString().isEmpty()) {
			textArea.setText(textFieldText);
			textArea.setToolTipText(textFieldText);

		}
		
	}

	@Override
	public void refresh() {


		textArea.repaint();
	}


	@Override
	public void applyXMLToComponent(Node componentXMLNode) {

		// The general attributes are applied first; the loop afterwards handles only the Text
		// child, which may carry an expression.
		super.applyXML(componentXMLNode);
		NodeList listOfAttributes = componentXMLNode.getChildNodes();

		for (int i = 0; i < listOfAttributes.getLength(); i++) {

			Node attribute = listOfAttributes.item(i);

			if ("Text".equals(attribute.getNodeName())) {				
				setTextInfo(attribute);
			}	
		}
	}

	/**
	 * Reads the Text element written by getURIXMLInfo and parses it back into an expression. Plain
	 * text parses to an empty object name and leaves the area alone.
	 */
	private void setTextInfo(Node textNode) {
		String text = "";

		// Starts from an unbound expression, so the parse never merges with an earlier binding.
		emptyURIExpression();
		// Stores the trimmed raw string, even when it is plain text, for the
		// backward-compatibility path.
		sTextAreaURIExpress= textNode.getTextContent().trim();
		textAreaURIExpress.xmlToURIExpression(sTextAreaURIExpress);

		if (!textAreaURIExpress.getObjectName().isEmpty()) {
			URIExpression backup = textAreaURIExpress; // setNewText will reset it but we need to recover it
			// Clears the inherited text so the saved value is not the raw XML, then puts the
			// parsed binding back.
			setNewText(text);
			textAreaURIExpress = backup;
			String uriExpreStr = "valueOf("+textAreaURIExpress.toString()+ ")";
			String textFieldText = textAreaURIExpress.getObjectName().isEmpty() ?
					"Press to edit" : uriExpreStr;
			if (!textAreaURIExpress.getObjectName().isEmpty()) {
				textArea.setText(textFieldText);
				textArea.setToolTipText(textFieldText);

			} 
			
			// If the property panel is not open, uriExpressTextField is null
			if (uriExpressTextField != null) {
				uriExpressTextField.setText(textFieldText);
				uriExpressTextField.setToolTipText(textFieldText);

			}		
		}
	}
	


	@Override
	public void getURIXMLInfo(Element xmlURIComponent, Document document) {
		
		// Swaps text in only for the duration of the general write and then restores it, so the
		// item keeps its plain text afterwards. If the item is unbound, the plain text is saved
		// unchanged.
		String initialText = text;
		if (!textAreaURIExpress.getObjectName().isEmpty()) {
			text = textAreaURIExpress.toXML();
		}
		
		
		getGeneralURIXMLInfo(xmlURIComponent, document);
		
		text = initialText;
	}

	@Override
	public URI_Item getCopy() {

		// The copy gets the fixed id "copy" and the same parent component.
		URITextArea copyOfItem = new URITextArea("copy", parentComp);

		copyGeneralProperties(copyOfItem);
		// Builds a new URIExpression from this one, so the copy and the original do not share a
		// single expression object.
		copyOfItem.textAreaURIExpress =  new URIExpression(textAreaURIExpress);
		return copyOfItem;
	}

	@Override
	public void fireVariableChanged(Variable variable) {

		
		// Only need to update if the variable is linked to the item
		if (textAreaURIExpress.getObject() == variable) {
			// A variable that has left the list, or whose type is no longer among the allowed
			// ones, leaves bTypeValid false.
			boolean bVariableExist = (Variable.isVariableInList(variable));
			boolean bTypeValid = false;
			if (bVariableExist) {
				Variable.VariableType variableType = variable.getType();
				bTypeValid = (Arrays.asList(textAreaURIExpress.getVariableTypesAllowed()).contains(variableType));
			}

			if (!bTypeValid) {
				// Drops the binding and shows "Text". updateURIExpression then sets only the
				// properties field to "Press to edit", because the expression is now empty.
				setNewText("Text");
				textAreaURIExpress.setObjectType(null);
				textAreaURIExpress.setObject(null);
			}	

			updateURIExpression();
		}       

	}

	@Override
	protected void setNewIDToComponent(String newID) {
		textArea.setName(newID);
	}

	@Override
	protected void setNewVisibleToComponent(boolean bVisible) {
		textArea.setVisible(bVisible);
	}

	@Override
	protected void setNewTextToComponent(String newText) {		
		// Any plain text, including empty text, replaces the binding. This is why callers that
		// want to keep a binding save the expression around setNewText.
		emptyURIExpression();
		textArea.setText(newText);
		if (!newText.isEmpty()) {
			textArea.setToolTipText(newText);
		} else {
			// An empty string gives no tooltip rather than an empty one.
			textArea.setToolTipText(null);
		}
	}

	@Override
	protected void setNewLocationToComponent(Point newLocation) {
		textArea.setLocation(newLocation);	
	}

	@Override
	protected void setNewSizeToComponent(Dimension newSize) {
		textArea.setSize(newSize);
	}

	@Override
	protected void setNewBackgroundColorToComponent(Color newColor) {
		textArea.setBackground(newColor);
	}

	@Override
	protected void setNewForegroundColorToComponent(Color newColor) {
		textArea.setForeground(newColor);
	}

	@Override
	protected void setNewFontToComponent(Font newFont) {
		textArea.setFont(newFont);
	}

	@Override
	protected void setNewBorderTypeToComponent(Border border) {
		textArea.setBorder(border);
		// A new border can change the insets, so layout is recomputed before repainting.
		textArea.revalidate();
		textArea.repaint();

	}


	// ------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------
	// ---------------  Methods to support backward compatibility
	// ------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------

	public String bcGetTextURIExpression() {
		// Called by name through reflection from convertOldVersion on the next version's class, so
		// the name and its public access must stay as they are.
		return sTextAreaURIExpress;
	}

	@Override
	public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) 
			throws NoSuchMethodException, SecurityException, IllegalAccessException, 
			IllegalArgumentException, InvocationTargetException {

		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);

		// getMethod finds only public methods, so an old class without this getter makes this
		// throw NoSuchMethodException.
		Method bcGetTextURIExpr_method = oldURI_Items_class.getMethod("bcGetTextURIExpression");
		String oldURI_textURIXMLExpr = (String) bcGetTextURIExpr_method.invoke(old_uri_item);

		// Only the raw string is carried over; textAreaURIExpress stays unbound until the string
		// is written out again and reloaded.
		sTextAreaURIExpress = oldURI_textURIXMLExpr;
	}

	@Override
	public void bcGetURIXMLInfo(Element xmlURIComponent, Document document) {
		
		// Only a string containing the "URI_EXPR" marker is written as the item text; anything
		// else leaves the inherited text in place.
		if (sTextAreaURIExpress != null && sTextAreaURIExpress.contains("URI_EXPR")) {
			text = sTextAreaURIExpress;
		} 
		
		bcGetGeneralURIXMLInfo(xmlURIComponent, document);

	}
	// *****************************************************************************************************

}
