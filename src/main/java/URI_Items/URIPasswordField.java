/*
 * Builds a builder item shown as a read-only, unmasked password field that stands for one action:
 * on mouse press (OK), write the field's value to a variable. The item owns one expression, which
 * may target only Integer or String variables. The properties panel opens an editor for that
 * expression, and the editor's callback updates the expression, the panel's text field and the
 * component text together. XML is read from and written to the nesting Actions > OnMousePressed >
 * OnOK. A separate raw string holds that OnOK text as it was read, or as convertOldVersion fetched
 * it by reflection, and the bc methods return or write only that string.
 */
package URI_Items;

import Style.GUI;

import UR.Variable;

import URIExpression.URIExpressionSubmitCallback;
import URIExpression.URIExpression;

import URI_Builder.URI_Builder_contribution;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class URIPasswordField extends URI_TextItem{
	private JPasswordField passwordField;
	/**
	 * Action expression built with action type Set, allowed variable types Integer and String, and
	 * variables as the only object type; the component shows it as writeTo(...).
	 */
	private URIExpression mousePressedOnOKURIExpr; //OnMousePressed: On OK
	/**
	 * Raw OnOK text from setActionsInfo or convertOldVersion, null until one of them sets it; only
	 * the bc methods read it.
	 */
	private String sMousePressedOnOKURIExpr; //OnMousePressed: On OK, to be used internally from backward compatible class
	/**
	 * Created only when getPropertyMousePressed builds the properties panel, so it is null before
	 * that; every writer checks for null.
	 */
	private JTextField uriExpressTextField;

	private final static String LIB_TEXT		= "PasswordField";
	
	private final static String ATTRIBUTE_ACTIONS				                = "Actions";

	private final static String ATTRIBUTE_ACTIONS_ONMOUSEPRESSED       			= "OnMousePressed";
	private final static String ATTRIBUTE_ACTIONS_ONOK       					= "OnOK";
	private final static String ATTRIBUTE_ACTIONS_ONCANCEL              		= "OnCancel";

	public URIPasswordField(String id, JComponent rootPanelComp) {
		super(id, rootPanelComp);
		
		Variable.VariableType[] variableTypesAllowed = new Variable.VariableType[]{Variable.VariableType.Integer, Variable.VariableType.String};
		URIExpression.ObjectTypesAllowed[] objectTypesAllowed = new URIExpression.ObjectTypesAllowed[]{URIExpression.ObjectTypesAllowed.Variables};
		mousePressedOnOKURIExpr = new URIExpression(URIExpression.ActionTypes.Set, variableTypesAllowed, objectTypesAllowed, false);
		sMousePressedOnOKURIExpr = null;
		
		passwordField = new JPasswordField();
		// An echo char of 0 turns masking off, so the descriptive text such as writeTo(...) shows
		// in clear.
		passwordField.setEchoChar((char)0);
		// Keeps the field's default border in the inherited border field before anything else can
		// change it.
		border = passwordField.getBorder();
		passwordField.setEditable(false);
		passwordField.setHighlighter(null); //remove highlighting when texting
		// A fresh expression normally prints as empty, giving "Incomplete"; an expression printing
		// "x" would give "writeTo(x)".
		String compText = mousePressedOnOKURIExpr.toString().isEmpty() ? "Incomplete" : "writeTo(" + mousePressedOnOKURIExpr.toString() + ")";
		setNewText(compText);
	}

	/**
	 * Lists the general attributes this item exposes; the action is not among them and is edited
	 * only through the properties panel.
	 */
	public String[] getCustomizableAttributes() {
		return new String[]{"Parent", "Visible", "Location", "Size", "BackgroundColor", "ForegroundColor"};
	}
	
	@Override
	public void deleteItem(URI_Builder_contribution contribution) {
		// Removes the listeners that initialize attached to the field.
		deleteListeners(passwordField);
	}

	@Override
	public void initialize(final URI_Builder_contribution contribution) {
		// The key map is cleared so the read-only field reacts to no keyboard bindings; moving and
		// dashboard mouse handling are added after that.
		initializeComponent(passwordField);
		
		//remove all keyboard actions from component
		disabledActionKeyMap(passwordField);

		setMouseListenerMoveComponent(passwordField, contribution, true);
		
		//Add mouse actions for dashboard
		addDashboardActionListeners(passwordField, contribution);
	}
	
	/**
	 * Static palette preview: a label over a sample field whose mouse listener is looked up by
	 * this class, so the contribution can tell which item type the preview stands for.
	 */
	public static JPanel getLibComponent(final URI_Builder_contribution contribution) {
		final JPanel panel = new JPanel();

		panel.setAlignmentY(JComponent.TOP_ALIGNMENT);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		final JTextArea libPasswordFieldText = new JTextArea();
		libPasswordFieldText.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		libPasswordFieldText.setText(LIB_TEXT);
		libPasswordFieldText.setEditable(false);
		libPasswordFieldText.setHighlighter(null); //remove highlighting when texting
		// Capping the maximum at the preferred size stops the vertical BoxLayout from stretching
		// the label.
		libPasswordFieldText.setMaximumSize(libPasswordFieldText.getPreferredSize());

		// Unlike the item itself, the sample keeps the default echo char, so "Text" shows masked.
		final JPasswordField libPasswordField = new JPasswordField("Text");	//place the text on it
		libPasswordField.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		libPasswordField.setPreferredSize(LIBOBJECTSIZE);
		libPasswordField.setEditable(false);
		libPasswordField.setHighlighter(null); //remove highlighting when texting
		libPasswordField.addMouseListener(contribution.getLibComponentMouseListener(URIPasswordField.class));
		libPasswordField.addMouseMotionListener(contribution.getLibComponentMouseMotionListener(libPasswordField));

		//Composite
		panel.add(libPasswordFieldText);
		panel.add(GUI.createVerySmallVerticalSpacing());
		panel.add(libPasswordField);
		panel.setMaximumSize(panel.getPreferredSize());

		return panel;
	}

	public JComponent getComponent() {
		return passwordField;
	}

	/**
	 * Adds the sections in a fixed order, each after a small spacer; the last is the action
	 * editor, which also creates uriExpressTextField.
	 */
	public JPanel getProperties(final URI_Builder_contribution contribution) {
		JPanel propPanel = new JPanel();
		propPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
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
		propPanel.add(getPropertyBackgroundColor(contribution));

		propPanel.add(GUI.createSmallVerticalSpacing());
		propPanel.add(getPropertyForegroundColor(contribution));

		propPanel.add(GUI.createSmallVerticalSpacing());
		propPanel.add(this.getPropertyMousePressed(contribution));

		propPanel.setMinimumSize(propPanel.getPreferredSize());

		return propPanel;
	}
	
	//OnMousePressed: On Ok
	private JPanel getPropertyMousePressed(final URI_Builder_contribution contribution) {
		// Builds the "OnMousePressed:" label above a row that holds "On OK:" and a read-only field
		// showing the expression, or "Press to edit" when the expression prints empty.
		JPanel mousePressedPanel = new JPanel();
		mousePressedPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		mousePressedPanel.setLayout(new BoxLayout(mousePressedPanel, BoxLayout.Y_AXIS));
		mousePressedPanel.setBackground(PANEL_BACKGROUND);
		
		JPanel uriExpressPanel = new JPanel();
		uriExpressPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		uriExpressPanel.setLayout(new BoxLayout(uriExpressPanel, BoxLayout.X_AXIS));
		uriExpressPanel.setBackground(mousePressedPanel.getBackground());

		final JTextArea mousePressedTextArea = new JTextArea();  
		mousePressedTextArea.setText(ATTRIBUTE_ACTIONS_ONMOUSEPRESSED + ":");
		mousePressedTextArea.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		mousePressedTextArea.setMinimumSize(mousePressedTextArea.getPreferredSize());
		mousePressedTextArea.setMaximumSize(mousePressedTextArea.getPreferredSize());
		mousePressedTextArea.setEditable(false);
		
		final JTextArea uriExpressOnOKTextArea = new JTextArea();  
		uriExpressOnOKTextArea.setText("On OK:");
		uriExpressOnOKTextArea.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		uriExpressOnOKTextArea.setMinimumSize(uriExpressOnOKTextArea.getPreferredSize());
		uriExpressOnOKTextArea.setMaximumSize(uriExpressOnOKTextArea.getPreferredSize());
		uriExpressOnOKTextArea.setEditable(false);
		
		final String uriExpreStr = mousePressedOnOKURIExpr.toString();
		String textFieldText = uriExpreStr.isEmpty()? "Press to edit" : uriExpreStr;
		
		// Each call replaces the field, so later updates reach only the field from the most recent
		// panel.
		uriExpressTextField = new JTextField();  
		uriExpressTextField.setText(textFieldText);
		uriExpressTextField.setToolTipText(textFieldText);
		uriExpressTextField.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		uriExpressTextField.setMinimumSize(GUI.getSizeStringTextField());
		uriExpressTextField.setPreferredSize(GUI.getSizeStringTextField());
		uriExpressTextField.setMaximumSize(GUI.getSizeStringTextField());
		uriExpressTextField.setEditable(false);
		
		// Pressing the field opens the editor with this item's id, the live expression and a new
		// submit callback.
		uriExpressTextField.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				contribution.openURIExpressionEditor("On mouse pressed:", id, mousePressedOnOKURIExpr, callBackFunction());
			}
		});

		uriExpressPanel.add(GUI.createHorizontalSpacing());
		uriExpressPanel.add(uriExpressOnOKTextArea);
		uriExpressPanel.add(GUI.createSmallHorizontalSpacing());		
		uriExpressPanel.add(uriExpressTextField);
		uriExpressPanel.setMinimumSize(uriExpressPanel.getPreferredSize());
		
		//Composite
		mousePressedPanel.add(mousePressedTextArea);
		mousePressedPanel.add(GUI.createVerySmallVerticalSpacing());
		mousePressedPanel.add(uriExpressPanel);
		mousePressedPanel.setMinimumSize(mousePressedPanel.getPreferredSize());
		
		return mousePressedPanel;
	}
	
	/**
	 * Expects a String[] with the object name in entry 0 and the object type name in entry 1, so
	 * it needs at least two entries; any other value type is ignored and nothing changes.
	 */
	private URIExpressionSubmitCallback callBackFunction() {
		return new URIExpressionSubmitCallback() {
			//URIExpressionSubmitCallback
			public <T> void onSubmit(T value) {
				if (!(value instanceof String[])) {
					return;
				}
				
				String[] args = (String[]) value;
				
				// An empty name or an empty type clears both the object and its type.
				if (args[0].isEmpty() || args[1].isEmpty()) {
					//No Object has been selected
					mousePressedOnOKURIExpr.setObjectType(null);
					mousePressedOnOKURIExpr.setObject(null);
				}
				else {
					//An Object has been selected
					mousePressedOnOKURIExpr.setObjectType(URIExpression.ObjectTypes.valueOf(args[1]));
					// The type is set first because the name lookup reads it back through
					// getObjectType; a type name with no matching constant makes valueOf throw
					// IllegalArgumentException.
					mousePressedOnOKURIExpr.setObject(URIExpression.getObjectForObjectNameAndType(args[0], mousePressedOnOKURIExpr.getObjectType()));
				}
				
				updateURIExpression();
			}
		};
	}
	
	/**
	 * Syncs the panel field (with the "Press to edit" placeholder) and the component text
	 * ("Incomplete" or writeTo(...)) from the current expression.
	 */
	private void updateURIExpression() {
		if (uriExpressTextField != null) {
			final String uriExpressTextFieldText = mousePressedOnOKURIExpr.toString().isEmpty() ? "Press to edit" : mousePressedOnOKURIExpr.toString();
			
			uriExpressTextField.setText(uriExpressTextFieldText);
			uriExpressTextField.setToolTipText(uriExpressTextFieldText);
		}
		
		if (mousePressedOnOKURIExpr.toString().isEmpty())
			setNewText("Incomplete");
		else {
			// setNewText receives an empty string, and only the component receives the
			// writeTo(...) text.
			setNewText("");
			setNewTextToComponent("writeTo(" + mousePressedOnOKURIExpr.toString() + ")");
		}
	}
	
	public void refresh() {
		passwordField.repaint();
	}

	/**
	 * Applies the general XML first, then scans only the direct children for Actions nodes.
	 */
	public void applyXMLToComponent(Node componentXMLNode) {
		super.applyXML(componentXMLNode);

		//Get and apply information for URIPasswordField
		NodeList listOfAttributes = componentXMLNode.getChildNodes();

		//Go over the attributes
		for (int i=0; i<listOfAttributes.getLength(); i++) {				
			Node attribute = listOfAttributes.item(i);

			if (ATTRIBUTE_ACTIONS.equals(attribute.getNodeName()))
				setActionsInfo(attribute);
		}
		
		return ;
	}
	
	private void setActionsInfo(Node actionsNode) {
		NodeList actionNodes = actionsNode.getChildNodes();
		
		// An OnCancel node is read past without effect; if there are several OnOK nodes, the last
		// one wins for both the raw string and the expression.
		for (int j=0; j<actionNodes.getLength(); j++) {				
			Node actionValueNode = actionNodes.item(j);
			
			if (ATTRIBUTE_ACTIONS_ONMOUSEPRESSED.equals(actionValueNode.getNodeName())) {
				NodeList actionOnMousePressedNodes = actionValueNode.getChildNodes();
				
				for (int l=0; l<actionOnMousePressedNodes.getLength(); l++) {
					Node onMousePressedNode = actionOnMousePressedNodes.item(l);
					
					if (ATTRIBUTE_ACTIONS_ONOK.equals(onMousePressedNode.getNodeName())) {
						// The trimmed text is kept raw and also parsed into the live expression.
						sMousePressedOnOKURIExpr = onMousePressedNode.getTextContent().trim();
						mousePressedOnOKURIExpr.xmlToURIExpression(sMousePressedOnOKURIExpr);
					}
					else if (ATTRIBUTE_ACTIONS_ONCANCEL.equals(onMousePressedNode.getNodeName())) {
						//'OnCancel' node from source file, not in use
					}
				}
			}
		}
		
		// Runs even when no OnOK node was found, so the component shows "Incomplete" for an
		// expression that prints empty.
		String compText = mousePressedOnOKURIExpr.toString().isEmpty() ? "Incomplete" : "writeTo(" + mousePressedOnOKURIExpr.toString() + ")";
		setNewTextToComponent(compText);
		//update 'uriExpressTextField'
		if (uriExpressTextField != null)
			uriExpressTextField.setText(mousePressedOnOKURIExpr.toString());
	}

	/**
	 * Writes the general item info first, then appends the Actions subtree.
	 */
	public void getURIXMLInfo(Element xmlURIComponent, Document document) {
		getGeneralURIXMLInfo(xmlURIComponent, document); 
		
		//Actions info
		xmlURIComponent.appendChild(getURIActionsInfo(xmlURIComponent, document));
	}
	
	//To write information for 'Actions'
	private Element getURIActionsInfo(Element xmlURIComponent, Document document) {
		//Actions info
		Element actionsElement = document.createElement(ATTRIBUTE_ACTIONS);
		
		//OnMousePressed
		Element onMousePressedActionElement = document.createElement(ATTRIBUTE_ACTIONS_ONMOUSEPRESSED);
		
		//OnOK
		Element onOK = document.createElement(ATTRIBUTE_ACTIONS_ONOK);
		// Serialized with toXML, the counterpart of the xmlToURIExpression call used when loading.
		onOK.appendChild(document.createTextNode(mousePressedOnOKURIExpr.toXML()));
		onMousePressedActionElement.appendChild(onOK);
		actionsElement.appendChild(onMousePressedActionElement);
		
		return actionsElement;
	}

	public URI_Item getCopy() {
		// The copy gets the id "copy" and the same parent; its constructor-made expression is then
		// replaced by one built from this item's expression.
		URIPasswordField copyOfItem = new URIPasswordField("copy", parentComp);
		
		copyGeneralProperties(copyOfItem);
		
		copyOfItem.mousePressedOnOKURIExpr = new URIExpression(mousePressedOnOKURIExpr);

		return (URI_Item)copyOfItem;
	}
	
	/**
	 * Matches by identity: the expression is only checked when its object is this exact variable
	 * instance.
	 */
	public void fireVariableChanged(Variable variable) {//called when the variable is changed    
		if (mousePressedOnOKURIExpr.getObject() == variable) {
			//URIExpression WAS associated with this variable
			boolean bVariableExist = Variable.isVariableInList(variable);
			boolean bTypeValid = false;
			
			if (bVariableExist) {
				final Variable.VariableType variableType = variable.getType();
				// The type check runs only if the variable is still in the list, so a deleted
				// variable leaves bTypeValid false and the target is cleared.
				bTypeValid = Arrays.asList(mousePressedOnOKURIExpr.getVariableTypesAllowed()).contains(variableType);
			}
			
			if (!bTypeValid) {
				//The variable has been deleted or its type is not allowed
				mousePressedOnOKURIExpr.setObjectType(null);
				mousePressedOnOKURIExpr.setObject(null);
			}
			
			//Update the URIExpression info
			updateURIExpression();
		}
	}	
	
	protected void setNewIDToComponent(String newID) {
		passwordField.setName(newID);
	}

	protected void setNewVisibleToComponent(boolean bVisible) {
		passwordField.setVisible(bVisible);
	}

	protected void setNewLocationToComponent(Point newLocation) {
		passwordField.setLocation(newLocation);
	}

	protected void setNewSizeToComponent(Dimension newSize) {
		passwordField.setSize(newSize);
	}

	/**
	 * A non-empty text also becomes the tooltip; null or empty text removes the tooltip.
	 */
	protected void setNewTextToComponent(String newText) {
		passwordField.setText(newText);
		//update tooltip
		if (newText != null && !newText.isEmpty())
			passwordField.setToolTipText(newText);
		else
			passwordField.setToolTipText(null);
	}

	protected void setNewFontToComponent(Font newFont) {
		passwordField.setFont(newFont);
	}

	protected void setNewBackgroundColorToComponent(Color newColor) {
		passwordField.setBackground(newColor);
	}
	
	protected void setNewForegroundColorToComponent(Color newColor) {
		passwordField.setForeground(newColor);
	}

	protected void setNewBorderTypeToComponent(Border border) {
		passwordField.setBorder(border);
	}
	
	/**
	 * convertOldVersion calls this same-named method on another item class by reflection.
	 */
	public String bcGetOnOkURIExpression() {
		return sMousePressedOnOKURIExpr;
	}
	
	/**
	 * Copies the general properties, then calls bcGetOnOkURIExpression on the other object by
	 * reflection; the result goes only into the raw string and is not parsed into the expression.
	 * A missing method raises NoSuchMethodException to the caller.
	 */
	public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);
		
		Method bcGetOnOkURIExpr_method = oldURI_Items_class.getMethod("bcGetOnOkURIExpression");
		String oldURI_onOkURIXMLExpr = (String) bcGetOnOkURIExpr_method.invoke(old_uri_item);
		sMousePressedOnOKURIExpr = oldURI_onOkURIXMLExpr;
	}
	
	/**
	 * Writes the same nesting as getURIXMLInfo, but fills OnOK from the raw string and leaves it
	 * empty when that string is null.
	 */
	public void bcGetURIXMLInfo(Element xmlURIComponent, Document document) {
		bcGetGeneralURIXMLInfo(xmlURIComponent, document);
		
		//Actions
		Element actionsElement = document.createElement(ATTRIBUTE_ACTIONS);
		xmlURIComponent.appendChild(actionsElement);
		
		//On mouse pressed
		Element onMousePressedActionElement = document.createElement(ATTRIBUTE_ACTIONS_ONMOUSEPRESSED);
		actionsElement.appendChild(onMousePressedActionElement);
		
		//On OK
		Element onOK = document.createElement(ATTRIBUTE_ACTIONS_ONOK);
		onMousePressedActionElement.appendChild(onOK);
		if (sMousePressedOnOKURIExpr != null)
			onOK.appendChild(document.createTextNode(sMousePressedOnOKURIExpr));
	}
}
