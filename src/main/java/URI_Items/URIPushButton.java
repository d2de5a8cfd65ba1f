/*
 * A draggable push-button item for a visual dashboard builder, wrapping a JButton together with
 * one "on mouse pressed" action held as a URIExpression that sets a variable or an IO output.
 * The properties panel shows that action in a read-only text field; pressing the field opens the
 * contribution's expression editor, whose submit callback rewrites the expression and refreshes
 * the field. getURIXMLInfo and applyXMLToComponent write and read the action under an
 * Actions/OnMousePressed element. The raw text kept in sMousePressedURIExpr is filled by XML
 * loading or by convertOldVersion through reflection and is written back only by bcGetURIXMLInfo.
 */
package URI_Items;

import Style.GUI;

import UR.Variable;

import URIExpression.URIExpressionSubmitCallback;
import URIExpression.URIExpression;

import URI_Builder.URI_Builder_contribution;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Text-based item whose only extra state beyond the inherited properties is the mouse-pressed
 * action.
 */
public class URIPushButton extends URI_TextItem {
	//attributes
	private JButton button;
	/**
	 * Action run when the button is pressed; getCopy gives each copy its own instance through the
	 * copy constructor, so edits on one item do not reach the other.
	 */
	private URIExpression mousePressedURIExpr;// additional property
	/**
	 * Raw action text as last read from XML or taken from another item in convertOldVersion; stays
	 * null until then, and bcGetURIXMLInfo writes it only when non-null.
	 */
	private String sMousePressedURIExpr; // for backwards compatibility
	/**
	 * Created only when getPropertyOnMousePressed builds the properties panel, so it is null
	 * before that and every update path checks for null.
	 */
	private JTextField uriExpressTextField;

	//LIB strings
	private static final String LIB_TEXT = "PushButton";
	
	//xml strings
	private static final String ATTRIBUTE_ACTIONS = "Actions";
	/**
	 * Name of the child element inside Actions that carries the mouse-pressed expression text.
	 */
	private static final String ATTRIBUTE_ACTIONS_ONMOUSEPRESSED = "OnMousePressed";

	public URIPushButton(String uniqueID, JComponent rootPanelComp){
		super(uniqueID, rootPanelComp);
		//initialize attributes
		Variable.VariableType[] variableTypesAllowed = {Variable.VariableType.Boolean, Variable.VariableType.Integer, 
				Variable.VariableType.Decimal, Variable.VariableType.String};
		URIExpression.ObjectTypesAllowed[] objectTypesAllowed = {URIExpression.ObjectTypesAllowed.IOOutput, URIExpression.ObjectTypesAllowed.Variables};

		// The expression is limited to Set actions on Boolean, Integer, Decimal or String
		// variables, with IO outputs or variables as the target object.
		mousePressedURIExpr= new URIExpression(URIExpression.ActionTypes.Set, variableTypesAllowed, objectTypesAllowed, true);
		sMousePressedURIExpr = null;
		
		// create visible component
		button = new JButton();
		
		//initiate border with original border
		border = button.getBorder();
	} // constructor
	
	@Override
	public String[] getCustomizableAttributes(){
		// Attribute names that can be customized for this item; text and font are not among them
		// even though setters for both exist below.
		return new String[]{"Parent", "Visible", 
				"Location", "Size", "BackgroundColor",
				"ForegroundColor"};
	}
	
	@Override
	public void deleteItem(URI_Builder_contribution contribution){
		// Only the listeners on the button are removed; the contribution argument is not used
		// here.
		deleteListeners(button);
	}
	
	@Override
	public void initialize(URI_Builder_contribution contribution){
		initializeComponent(button);
		disabledActionKeyMap(button);
		setMouseListenerMoveComponent(button, contribution, true);
		addDashboardActionListeners(button, contribution);
		// Opaque painting is needed so that the colour set through
		// setNewBackgroundColorToComponent actually fills the button.
		button.setOpaque(true);
	}
	
	/**
	 * Create the GUI part of creating this URI item.
	 */
	public static JPanel getLibComponent(final URI_Builder_contribution contribution){
		// Builds the library palette entry: a label above a sample button, stacked top to bottom.
		JPanel panel = new JPanel(); panel.setAlignmentY(Component.TOP_ALIGNMENT); panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JTextArea libButtonText = new JTextArea();
		libButtonText.setAlignmentX(Component.LEFT_ALIGNMENT);
		libButtonText.setText(LIB_TEXT);
		libButtonText.setEditable(false);
		libButtonText.setHighlighter(null);
		// Pinning the maximum to the preferred size keeps BoxLayout from stretching the label
		// across the palette.
		libButtonText.setMaximumSize(libButtonText.getPreferredSize());
		
		final JButton libButton = new JButton();
		libButton.setText("Text");
		libButton.setAlignmentX(Container.LEFT_ALIGNMENT);
		libButton.setPreferredSize(LIBOBJECTSIZE);
		// Equal minimum, preferred and maximum sizes fix the sample button at LIBOBJECTSIZE.
		libButton.setMinimumSize(libButton.getPreferredSize());libButton.setMaximumSize(libButton.getPreferredSize());
		// The press listener is keyed by URIPushButton.class, which tells the contribution which
		// item type to create when the sample is dragged.
		libButton.addMouseListener(contribution.getLibComponentMouseListener(URIPushButton.class));
		libButton.addMouseMotionListener(contribution.getLibComponentMouseMotionListener(libButton));
		
		panel.add(libButtonText);
		panel.add(GUI.createVerySmallVerticalSpacing());
		panel.add(libButton);
		panel.setMaximumSize(panel.getPreferredSize());
		return panel;
	}
	
	@Override
	public JComponent getComponent() {
		return button;
	}

	@Override
	public JPanel getProperties(URI_Builder_contribution contribution) {
		// Property rows are stacked vertically in a fixed order, with small spacers between them
		// and the mouse-pressed action last.
		JPanel propPanel = new JPanel();
		propPanel.setAlignmentX(Container.LEFT_ALIGNMENT); propPanel.setLayout(new BoxLayout(propPanel, BoxLayout.Y_AXIS));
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
		propPanel.add(getPropertyText(true, contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		propPanel.add(getPropertyForegroundColor(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());

		//additional property(s)
		propPanel.add(getPropertyOnMousePressed(contribution));
		
		propPanel.setMinimumSize(propPanel.getPreferredSize());
		return propPanel;
	}

	/**
	 * Builds the OnMousePressed section: a caption line, then an indented row holding an empty
	 * text area and the expression field.
	 */
	private JPanel getPropertyOnMousePressed(final URI_Builder_contribution contribution){
		JPanel mousePressedPanel = new JPanel();
		mousePressedPanel.setAlignmentX(Container.LEFT_ALIGNMENT);mousePressedPanel.setLayout(new BoxLayout(mousePressedPanel, BoxLayout.Y_AXIS));
		mousePressedPanel.setBackground(PANEL_BACKGROUND);
		JPanel uriExpressPanel = new JPanel();
		uriExpressPanel.setAlignmentX(Container.LEFT_ALIGNMENT);uriExpressPanel.setLayout(new BoxLayout(uriExpressPanel, BoxLayout.X_AXIS));
		uriExpressPanel.setBackground(mousePressedPanel.getBackground());
		
		JTextArea mousePressedTextArea= new JTextArea();
		mousePressedTextArea.setText("OnMousePressed:");
		mousePressedTextArea.setAlignmentX(Container.LEFT_ALIGNMENT);
		mousePressedTextArea.setMinimumSize(mousePressedTextArea.getPreferredSize());
		mousePressedTextArea.setMaximumSize(mousePressedTextArea.getPreferredSize());
		mousePressedTextArea.setEditable(false);
		
		JTextArea uriExpressTextArea = new JTextArea();
		uriExpressTextArea.setAlignmentX(Container.LEFT_ALIGNMENT);
		uriExpressTextArea.setMinimumSize(uriExpressTextArea.getPreferredSize());
		uriExpressTextArea.setMaximumSize(uriExpressTextArea.getPreferredSize());
		uriExpressTextArea.setEditable(false);
		
		String uriExpreStr = mousePressedURIExpr.toString();
		// An expression whose string form is empty is shown as the placeholder "Press to edit"
		// instead of a blank field.
		String textFieldText = uriExpreStr.isEmpty()?"Press to edit":uriExpreStr;
		// The field is reassigned each time the panel is built, so only the most recently built
		// panel receives later updates.
		uriExpressTextField = new JTextField();
		uriExpressTextField.setText(textFieldText);
		uriExpressTextField.setAlignmentX(Container.LEFT_ALIGNMENT);
		uriExpressTextField.setMinimumSize(GUI.getSizeStringTextField());
		uriExpressTextField.setPreferredSize(GUI.getSizeStringTextField());
		uriExpressTextField.setMaximumSize(GUI.getSizeStringTextField());
		// Not editable by typing; the expression changes only through the editor opened by the
		// press listener below.
		uriExpressTextField.setEditable(false);
		
		uriExpressTextField.addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent e) {
				// Passes this item's id, the live expression object and a fresh callback, so the
				// editor's submit comes back through callBackFunction.
				contribution.openURIExpressionEditor("On mouse pressed:", id, mousePressedURIExpr, callBackFunction());
			}
		}); 
		
		uriExpressPanel.add(GUI.createHorizontalSpacing());
		uriExpressPanel.add(uriExpressTextArea);
		uriExpressPanel.add(GUI.createSmallHorizontalSpacing());
		uriExpressPanel.add(uriExpressTextField);
		uriExpressPanel.setMinimumSize(uriExpressPanel.getPreferredSize());
		
		mousePressedPanel.add(mousePressedTextArea);
		mousePressedPanel.add(GUI.createVerySmallVerticalSpacing());
		mousePressedPanel.add(uriExpressPanel);
		mousePressedPanel.setMinimumSize(mousePressedPanel.getPreferredSize());
		return mousePressedPanel;
	}
	
	/**
	 * Submit callback expecting a String[] of object name, object type name and value; any other
	 * value type is ignored. args[1] must match an ObjectTypes constant name, since valueOf throws
	 * IllegalArgumentException otherwise.
	 */
	private URIExpressionSubmitCallback callBackFunction(){
		return new URIExpressionSubmitCallback() {
			@Override
			public <T> void onSubmit(T value) {
				if(!(value instanceof String[])) return;
				String[] args = (String[]) value;
				// If any of the three entries is empty, object type, object and value are all
				// cleared together rather than left partly set.
				if(!(args[0].isEmpty() || args[1].isEmpty() || args[2].isEmpty())){
					mousePressedURIExpr.setObjectType(URIExpression.ObjectTypes.valueOf(args[1]));// object type
					// The object type must be set first, because the lookup reads it back through
					// getObjectType to resolve the name.
					mousePressedURIExpr.setObject(URIExpression.getObjectForObjectNameAndType(args[0], mousePressedURIExpr.getObjectType()));// object to set
					mousePressedURIExpr.setValue(args[2]); // value of object (string)
				} else {
					// object, type or value is missing -> reset everything
					mousePressedURIExpr.setObjectType(null);// object type
					mousePressedURIExpr.setObject(null);// object to set
					mousePressedURIExpr.setValue(null); // value of object (string)
				}
				// Refreshes the properties field in both branches so it matches the expression
				// just set or cleared.
				updateURIExpression();
			}
		};
	}
	
	private void updateURIExpression(){
		if(uriExpressTextField != null){
			// Same placeholder rule as when the field is first built.
			String textFieldText = mousePressedURIExpr.toString().isEmpty()?"Press to edit":mousePressedURIExpr.toString();
			uriExpressTextField.setText(textFieldText);
		}
	}
	
	@Override
	public void refresh() {
		button.repaint();
	}

	@Override
	public void applyXMLToComponent(Node componentXMLNode) {
		// General properties are applied first; then only Actions children are used for the
		// item-specific part.
		super.applyXML(componentXMLNode);
		//get all properties of this component
		NodeList listOfAttributes = componentXMLNode.getChildNodes();
		for(int i = 0; i < listOfAttributes.getLength(); i++){
			Node attribute = listOfAttributes.item(i);
			if(ATTRIBUTE_ACTIONS.equals(attribute.getNodeName())){
				setActionsInfo(attribute);
			}
		}
	}
	/**
	 * Iterate over all actions and set the specific action for this component. 
	 * @param actionsNode
	 */
	private void setActionsInfo(Node actionsNode){
		NodeList actionNodes = actionsNode.getChildNodes();
		for(int j = 0; j < actionNodes.getLength(); j++){
			Node actionNode = actionNodes.item(j);
			//set action
			if(ATTRIBUTE_ACTIONS_ONMOUSEPRESSED.equals(actionNode.getNodeName())){
				// Trimming strips the whitespace around the text content before it is kept raw and
				// parsed into the expression.
				sMousePressedURIExpr = actionNode.getTextContent().trim();
				mousePressedURIExpr.xmlToURIExpression(sMousePressedURIExpr);
			}
		}
		// update text field in properties panel
		if(uriExpressTextField != null){
			// Here the field gets toString directly, without the "Press to edit" placeholder used
			// elsewhere.
			uriExpressTextField.setText(mousePressedURIExpr.toString());
		}
	}

	@Override
	public void getURIXMLInfo(Element xmlURIComponent, Document document) {
		// General information is written first, then a single Actions element is appended after
		// it.
		getGeneralURIXMLInfo(xmlURIComponent, document);
		xmlURIComponent.appendChild(getURIActionsInfo(xmlURIComponent, document));
	}
	
	private Element getURIActionsInfo(Element xmlURIComponent, Document document){
		Element actionsElement = document.createElement(ATTRIBUTE_ACTIONS);
		
		Element onMousePressedActionElement = document.createElement(ATTRIBUTE_ACTIONS_ONMOUSEPRESSED);
		// The OnMousePressed element is always written, with whatever toXML returns, even for an
		// empty expression.
		onMousePressedActionElement.appendChild(document.createTextNode(mousePressedURIExpr.toXML()));
		
		actionsElement.appendChild(onMousePressedActionElement);
		return actionsElement;
	}
	
	@Override
	public URI_Item getCopy() {
		// The copy gets the id "copy" and the same parent component; general properties are copied
		// by the inherited helper.
		URIPushButton copyOfItem = new URIPushButton("copy", parentComp);
		copyGeneralProperties(copyOfItem);
		// update additional properties
		copyOfItem.mousePressedURIExpr = new URIExpression(mousePressedURIExpr);
		return copyOfItem;
	}
	
	/**
	 * When a variable is changed in the dashboard, this method will be fired.
	 * @param variable The variable.
	 */
	@Override
	public void fireVariableChanged(Variable variable){
		// check if this variable is used in this item
		if(mousePressedURIExpr.getObject() == variable){
			// The check compares object identity. If the variable is gone from the variable list,
			// or its type is no longer in the expression's allowed list, the whole action is
			// cleared.
			boolean bVariableExist = Variable.isVariableInList(variable);
			if(bVariableExist){
				Variable.VariableType variableType = variable.getType();
				boolean bTypeValid = Arrays.asList(mousePressedURIExpr.getVariableTypesAllowed()).contains(variableType);
				bVariableExist = bTypeValid;
			}
			if(!bVariableExist){
				//reset expression
				mousePressedURIExpr.setObjectType(null);// object type
				mousePressedURIExpr.setObject(null);// object to set
				mousePressedURIExpr.setValue(null); // value of object (string)
			}
			// The field is refreshed whether or not the action was cleared.
			updateURIExpression();
		}
	}

	
	/*
	 * ---------------------------------------------------------
	 * |  Below are methods that apply new property values      |  
	 * |  to the component.                                     |
	 * ---------------------------------------------------------
	 */
	/**
	 * Set new id to the component.
	 * @param newID The new id.
	 */
	@Override
	protected void setNewIDToComponent(String newID){
		// Only the Swing component name changes here.
		button.setName(newID);
	}
	/**
	 * Set new visible property to the component.
	 * @param bVisible Shall be visible.
	 */
	@Override
	protected void setNewVisibleToComponent(boolean bVisible){
		button.setVisible(bVisible);
	}
	/**
	 * Set new text to the component.
	 * @param newText The new text.
	 */
	@Override
	protected void setNewTextToComponent(String newText){
		button.setText(newText);
	}
	/**
	 * Set new location to the component.
	 * @param newLocation The new location.
	 */
	@Override
	protected void setNewLocationToComponent(Point newLocation){
		button.setLocation(newLocation);
	}
	/**
	 * Set new size to the component.
	 * @param newSize The new size.
	 */
	@Override
	protected void setNewSizeToComponent(Dimension newSize){
		button.setSize(newSize);
	}
	/**
	 * Set new background color to the component.
	 * @param newColor The new background color.
	 */
	@Override
	protected void setNewBackgroundColorToComponent(Color newColor){
		button.setBackground(newColor);
	}
	/**
	 * Set new text color to the component.
	 * @param newColor The new text color.
	 */
	@Override
	protected void setNewForegroundColorToComponent(Color newColor){
		button.setForeground(newColor);
	}
	/**
	 * Set new font to the component.
	 * @param newFont The new font.
	 */
	@Override
	protected void setNewFontToComponent(Font newFont){
		button.setFont(newFont);
	}
	/**
	 * Border type is not applied to this component.
	 * @param border The new border.
	 */
	@Override
	protected void setNewBorderTypeToComponent(Border border){
	}
	
	/**
	 * 
	 * BACKWARDS-COMPATIBILITY
	 * 
	 */
	
	public String bcGetMousePressedURIExpression(){
		// Read through reflection by convertOldVersion on another item, so the method name must
		// stay as it is.
		return sMousePressedURIExpr;
	}
	
	@Override
	public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		// General properties are converted first. The raw action text is then fetched by calling
		// bcGetMousePressedURIExpression reflectively, which throws NoSuchMethodException if the
		// given class lacks it.
		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);
		// get specific information
		Method bcGetMousePressedURIExpr_method = oldURI_Items_class.getMethod("bcGetMousePressedURIExpression");
		String oldURI_mousePressedURIXMLExpr = (String) bcGetMousePressedURIExpr_method.invoke(old_uri_item);
		// Only the raw text is stored; it is not parsed into mousePressedURIExpr here.
		sMousePressedURIExpr = oldURI_mousePressedURIXMLExpr; 
	}
	
	@Override
	public void bcGetURIXMLInfo(Element xmlURIComponent, Document document){
		// Writer counterpart of convertOldVersion, built from the raw text rather than from the
		// parsed expression.
		bcGetGeneralURIXMLInfo(xmlURIComponent, document);
		//specific information
		Element actionsElement = document.createElement(ATTRIBUTE_ACTIONS);
		
		Element onMousePressedActionElement = document.createElement(ATTRIBUTE_ACTIONS_ONMOUSEPRESSED);
		// When no raw text exists, an empty OnMousePressed element is still written inside
		// Actions.
		if(sMousePressedURIExpr != null){
			onMousePressedActionElement.appendChild(document.createTextNode(sMousePressedURIExpr));
		}
		
		actionsElement.appendChild(onMousePressedActionElement);
		xmlURIComponent.appendChild(actionsElement);
	}
}
