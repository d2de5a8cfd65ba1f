/*
 * A builder item that wraps a Swing radio button and binds its on/off value to a URIExpression
 * that accepts only Boolean variables, IO inputs and IO outputs. getProperties builds the general
 * text-item properties plus a value section: a read-only field that opens the expression editor on
 * mouse press, and a Get/Set combo box. The editor's callback rewrites the expression and
 * refreshes that field. getURIXMLInfo writes the expression as a "Value" child element, and
 * applyXMLToComponent reads it back through setValueInfo. The raw string is also buffered in
 * sValueURIExpr for the backward-compatibility methods, which copy it between item versions by
 * reflection.
 */
package URI_Items;

import Style.GUI;

import UR.Variable;
import UR.Variable.VariableType;

import URIExpression.URIExpressionSubmitCallback;
import URIExpression.URIExpression;
import URIExpression.URIExpression.ActionTypes;
import URIExpression.URIExpression.ObjectTypesAllowed;

import URI_Builder.URI_Builder_contribution;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Most visual property changes arrive from URI_TextItem through the protected setNew...ToComponent
 * hooks, which forward each value straight to the wrapped radio button.
 */
public class URIRadioButton extends URI_TextItem {
	
	private JRadioButton radioButton;
	private URIExpression valueURIExpr;
	/**
	 * Null until setValueInfo or convertOldVersion fills it. It is read only by
	 * bcGetValueURIExpression and bcGetURIXMLInfo, never by the current XML writer.
	 */
	private String sValueURIExpr;			// buffered value string used to convert old UR files
	/**
	 * Stays null until getPropertyValue builds the properties panel, so updateURIExpression and
	 * setValueInfo check it before writing the text.
	 */
	private JTextField uriExpressTextField;
	
	private static final String LIB_TEXT = "RadioButton";
	private static final String ATTRIBUTE_VALUE = "Value";
	
	public URIRadioButton(String id, JComponent rootPanelComp) {
		
		super(id, rootPanelComp);
		
		// Initialize the expression so that it can only identify Boolean variables
		Variable.VariableType[] variableTypesAllowed = { VariableType.Boolean };
		ObjectTypesAllowed[] objectTypesAllowed = { ObjectTypesAllowed.IOInput, ObjectTypesAllowed.IOOutput, 
				ObjectTypesAllowed.Variables };		
		// Starts as a Get expression with the same three object types that setNewActionType
		// assigns for Get, so a freshly created item matches what choosing Get in the combo box
		// would produce.
		valueURIExpr = new URIExpression(ActionTypes.Get, variableTypesAllowed, objectTypesAllowed, false);
		
		sValueURIExpr = null;

		radioButton = new JRadioButton();
		radioButton.setBorderPainted(true);
	}

	@Override
	public String[] getCustomizableAttributes() {

		return new String []{"Parent", "Visible", "Location", "Size", "BackgroundColor", "ForegroundColor"};
	}

	@Override
	public void deleteItem(URI_Builder_contribution contribution) {

		// Detaches the listeners that initialize attached to the radio button.
		deleteListeners(radioButton);
	}

	@Override
	public void initialize(URI_Builder_contribution contribution) {

		// initialize must run before the button is placed on the dashboard, because it installs
		// the key-map, drag and dashboard listeners that make the item editable in the builder.
		initializeComponent(radioButton);
		
		disabledActionKeyMap( radioButton);
		setMouseListenerMoveComponent(radioButton, contribution, true);
		addDashboardActionListeners( radioButton, contribution);
		
		// The shared static listener clears the selection after every action event, so a placed
		// button returns to unselected after each click, just like the library sample.
		radioButton.addActionListener(actionListener);
	}

	/***
	 * Creates the radio button to be shown in the library of objects in the URI Builder
	 * @return panel for the library
	 */
	public static JPanel getLibComponent(URI_Builder_contribution contribution){
		
		JPanel panel = new JPanel();
		panel.setAlignmentY(Component.TOP_ALIGNMENT);
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		
		JTextArea libRadioButtonText = new JTextArea();
		libRadioButtonText.setAlignmentX(Component.LEFT_ALIGNMENT);
		libRadioButtonText.setText(LIB_TEXT);
		libRadioButtonText.setEditable(false);
		libRadioButtonText.setHighlighter(null);
		libRadioButtonText.setMaximumSize(libRadioButtonText.getPreferredSize());
		
		// Sample button shown in the object library. Dragging it, through the contribution's mouse
		// listeners, creates a URIRadioButton.
		JRadioButton libRadioButton = new JRadioButton("Text");
		libRadioButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		libRadioButton.setPreferredSize(LIBOBJECTSIZE);
		libRadioButton.addMouseListener(contribution.getLibComponentMouseListener(URIRadioButton.class));
		libRadioButton.addMouseMotionListener(contribution.getLibComponentMouseMotionListener(libRadioButton));
        
		// Keeps the library sample from staying selected when it is clicked.
		libRadioButton.addActionListener(actionListener);
		
		panel.add(libRadioButtonText);
		panel.add(GUI.createVerySmallVerticalSpacing());
		panel.add(libRadioButton);
		panel.setMaximumSize(panel.getPreferredSize());
		
		return panel;
	}
	

	@Override
	public JComponent getComponent() {

		return radioButton;
	}

	@Override
	public JPanel getProperties(URI_Builder_contribution contribution) {
		

		JPanel propPanel = new JPanel();
		propPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		propPanel.setLayout(new BoxLayout(propPanel,BoxLayout.Y_AXIS));
		propPanel.setBackground(PANEL_BACKGROUND);
		
		propPanel.add( getPropertyType(LIB_TEXT, contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		
		propPanel.add( getPropertyId(contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		
		propPanel.add( getPropertyParent(contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		
		propPanel.add( getPropertyLayeredPosition(contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		
		propPanel.add(getPropertyVisible(contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		
		propPanel.add( getPropertyLocation(contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		
		propPanel.add( getPropertySize( contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
				
		propPanel.add( getPropertyBackgroundColor( contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		
		propPanel.add( getPropertyText( true, contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		
		propPanel.add( getPropertyForegroundColor( contribution));
		propPanel.add( GUI.createSmallVerticalSpacing());
		
		// The value section comes last, after the general properties supplied by URI_TextItem.
		propPanel.add( getPropertyValue(contribution)); 
			
		propPanel.setMinimumSize(propPanel.getPreferredSize());	
						
		return propPanel;
	}
	
	private JPanel getPropertyValue(URI_Builder_contribution contribution) {	
		
		JPanel valuePanel = new JPanel();
		valuePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		valuePanel.setLayout(new BoxLayout(valuePanel,BoxLayout.Y_AXIS));
		valuePanel.setBackground(PANEL_BACKGROUND);
		
		JPanel uriExpressPanel = new JPanel();
		uriExpressPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		uriExpressPanel.setLayout(new BoxLayout(uriExpressPanel,BoxLayout.X_AXIS));
		uriExpressPanel.setBackground(valuePanel.getBackground());
		
		JPanel uriExpressGetSetPanel = new JPanel();
		uriExpressGetSetPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		uriExpressGetSetPanel.setLayout(new BoxLayout(uriExpressGetSetPanel,BoxLayout.X_AXIS));
		uriExpressGetSetPanel.setBackground(valuePanel.getBackground());
		
		JTextArea valueTextArea = new JTextArea();		
		valueTextArea.setText("Value:");		
		valueTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
		valueTextArea.setMinimumSize(valueTextArea.getPreferredSize());
		valueTextArea.setMaximumSize(valueTextArea.getPreferredSize());
		valueTextArea.setEditable(false);
		
		JTextArea uriExpressTextArea = new JTextArea();		
		uriExpressTextArea.setText("Expression:");		
		uriExpressTextArea.setAlignmentY(Component.CENTER_ALIGNMENT);
		uriExpressTextArea.setMinimumSize(uriExpressTextArea.getPreferredSize());
		uriExpressTextArea.setMaximumSize(uriExpressTextArea.getPreferredSize());
		uriExpressTextArea.setEditable(false);
		
		// An empty expression string shows the "Press to edit" hint instead of a blank field.
		// updateURIExpression applies the same rule.
		String uriExpreStr = valueURIExpr.toString();
		String textFieldText = uriExpreStr.isEmpty() ? "Press to edit" : uriExpreStr;
		uriExpressTextField = new JTextField();
		uriExpressTextField.setText(textFieldText);
		uriExpressTextField.setAlignmentY(Component.CENTER_ALIGNMENT);
		uriExpressTextField.setMinimumSize(GUI.getSizeStringTextField());
		uriExpressTextField.setPreferredSize(GUI.getSizeStringTextField());
		uriExpressTextField.setMaximumSize(GUI.getSizeStringTextField());
		uriExpressTextField.setEditable(false);
		uriExpressTextField.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				
				// Hands the editor this item's own valueURIExpr together with a callback, so the
				// editor's submit lands in onSubmit below and updates this item.
				contribution.openURIExpressionEditor("Value:", id, valueURIExpr, callBackFunction());
			}
	    });
		
		JTextArea getSetTextArea = new JTextArea();		
		getSetTextArea.setText("Action type:");		
		getSetTextArea.setAlignmentY(Component.CENTER_ALIGNMENT);
		getSetTextArea.setMinimumSize(getSetTextArea.getPreferredSize());
		getSetTextArea.setMaximumSize(getSetTextArea.getPreferredSize());
		getSetTextArea.setEditable(false);
		
		ActionTypes[] actionTypes = { ActionTypes.Get, ActionTypes.Set };
		JComboBox<ActionTypes> actionTypeComboBox = new JComboBox<ActionTypes>();
		actionTypeComboBox = new JComboBox<>(actionTypes);
		actionTypeComboBox.setAlignmentY(Component.CENTER_ALIGNMENT);
		actionTypeComboBox.setMinimumSize(actionTypeComboBox.getPreferredSize());
		// The current action type is selected before the listener is added, so building the panel
		// never calls setNewActionType and never resets the allowed object types.
		actionTypeComboBox.setSelectedItem(getActionType());
		actionTypeComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {	
				
				// The combo box holds only Get and Set, so the selected item can be cast to
				// ActionTypes directly.
				setNewActionType((ActionTypes)(((JComboBox)e.getSource()).getSelectedItem()));
			}
			
		});
					
		uriExpressPanel.add(GUI.createHorizontalSpacing());
		uriExpressPanel.add(uriExpressTextArea);
		uriExpressPanel.add(GUI.createVerySmallVerticalSpacing());
		uriExpressPanel.add(uriExpressTextField);
		uriExpressPanel.setMinimumSize(uriExpressPanel.getPreferredSize());
		
		uriExpressGetSetPanel.add(GUI.createHorizontalSpacing());
		uriExpressGetSetPanel.add(getSetTextArea);
		uriExpressGetSetPanel.add(GUI.createVerySmallVerticalSpacing());
		uriExpressGetSetPanel.add(actionTypeComboBox);
		uriExpressGetSetPanel.setMinimumSize(uriExpressGetSetPanel.getPreferredSize());
		
		valuePanel.add(valueTextArea);
		valuePanel.add(GUI.createVerySmallVerticalSpacing());
		valuePanel.add(uriExpressPanel);
		valuePanel.add(GUI.createVerySmallVerticalSpacing());
		valuePanel.add(uriExpressGetSetPanel);
		valuePanel.setMinimumSize(valuePanel.getPreferredSize());		
			
		return valuePanel;
	}
	
	private URIExpressionSubmitCallback callBackFunction() {
		return new URIExpressionSubmitCallback() {

			@Override
			public <T> void onSubmit(T value) {
				
				// Values that are not a String[] are ignored. Otherwise the code reads two
				// entries: index 0 holds the object name and index 1 holds the name of an
				// ObjectTypes constant.
				if(!(value instanceof String[])) return;
				String[] args = (String[]) value;
				
				// If either entry is empty, for example {"", "x"}, the expression is unbound by
				// clearing its object type and object. It is then shown as "Press to edit"
				// whenever its text is empty.
				if (!args[0].isEmpty() && !args[1].isEmpty()) {
					
					// Update the URIExpression
					valueURIExpr.setObjectType(URIExpression.ObjectTypes.valueOf(args[1]));
					// The object type must be set on the previous line first, because the lookup
					// here reads it back through getObjectType(). ObjectTypes.valueOf throws
					// IllegalArgumentException for a name that matches no constant.
					valueURIExpr.setObject(URIExpression.getObjectForObjectNameAndType(args[0], valueURIExpr.getObjectType()));					
				} else {
					
					valueURIExpr.setObjectType(null);
					valueURIExpr.setObject(null);
				}
				
				// Update the textfield
				updateURIExpression();
			}			
		};
	}
	
	private void updateURIExpression() {
		
		if(uriExpressTextField != null) {
			
			// Keeps the properties field in step with valueURIExpr after the editor callback or a
			// variable change. It does nothing while the properties panel has not been built.
			String textFieldText = valueURIExpr.toString().isEmpty() ? "Press to edit" : valueURIExpr.toString();
			uriExpressTextField.setText(textFieldText);
		}
	}

	@Override
	public void refresh() {
		
		radioButton.repaint();
	}

	@Override
	public void applyXMLToComponent(Node componentXMLNode) {
		
		// Apply properties of the general type of component
		super.applyXML( componentXMLNode);
				
		// Apply XML attributes specific to the radio button
		NodeList listOfAttributes = componentXMLNode.getChildNodes();
		// Only child nodes named "Value" are applied. If there are several, each one is parsed in
		// turn and the last one wins.
		for (int i = 0; i< listOfAttributes.getLength(); i++){
			
			Node attribute = listOfAttributes.item(i);
			if(ATTRIBUTE_VALUE.equals(attribute.getNodeName()))	setValueInfo( attribute);
		}
	}
	
	/***
	 * Configures the URIExpression that sets the RadioButton
	 * @param valueNode XML object with the value of the on/off value the radiobutton represents
	 */
	private void setValueInfo(Node valueNode) {
		
		// Extract the text from the XML node (note that trim needs to be applied to delete /t /n that may have been included by 
		// the XML print function to better visualize the XML file
		sValueURIExpr = valueNode.getTextContent().trim();
		
		// Set the URIExpression using the XML string
		valueURIExpr.xmlToURIExpression(sValueURIExpr);
		
		// Update the URIExpression in the properties editor
		if(uriExpressTextField != null) uriExpressTextField.setText(valueURIExpr.toString());	
	}
	
	@Override
	public void getURIXMLInfo(Element xmlURIComponent, Document document) {
		
		// Get the basic information versus component and append it to the XML
		getGeneralURIXMLInfo( xmlURIComponent, document);
				
		// Get the value info and append it to the XML
		xmlURIComponent.appendChild(getURIValueInfo( xmlURIComponent, document));
	}
	
	/***
	 * Get the XML element with the URI expression that sets the radiobutton on and off
	 */
	private Element getURIValueInfo(Element xmlURIComponent, Document document) {
		
		Element valueElement = document.createElement(ATTRIBUTE_VALUE);
		// The expression is stored as a text node of the "Value" element. applyXMLToComponent
		// reverses this by trimming the text and parsing it with xmlToURIExpression.
		valueElement.appendChild(document.createTextNode(valueURIExpr.toXML()));
		
		return valueElement;
	}
	

	@Override
	public URI_Item getCopy() {
		
		// The copy starts with the id "copy" and shares this item's parent component. The general
		// properties and the expression are then applied to it.
		URIRadioButton copyOfItem = new URIRadioButton("copy", parentComp);
		
		// Copy all the general attributes in URI_TextItem
		copyGeneralProperties( copyOfItem);
		
		// Copy the expression
		copyOfItem.valueURIExpr = new URIExpression(valueURIExpr);
		
		return copyOfItem;
	}

	@Override
	public void fireVariableChanged(Variable variable) {
		
		// Reference comparison: the method reacts only when the changed Variable is the very
		// object this expression is bound to.
		if(valueURIExpr.getObject() == variable) {
			
			// Check if the variable has been deleted or the type has changed to an unacceptable one for this URIExpression
			boolean bVariableExist = Variable.isVariableInList(variable);
			boolean bTypeValid = false;
			if(bVariableExist) {
				
				Variable.VariableType variableType = variable.getType();
				List<Variable.VariableType> variableTypesAllowed = Arrays.asList(valueURIExpr.getVariableTypesAllowed());
				bTypeValid = variableTypesAllowed.contains(variableType);
			}
			
			if(!bTypeValid) {
				
				valueURIExpr.setObjectType(null);
				valueURIExpr.setObject(null);				
			}
			
			// Refreshes the properties field whenever the bound variable changed, whether or not
			// the binding was cleared.
			updateURIExpression();
		}
	}
	
	@Override
	protected void setNewIDToComponent(String newID) {
		
		this.radioButton.setName(newID);
	}

	@Override
	protected void setNewVisibleToComponent(boolean bVisible) {
		
		this.radioButton.setVisible(bVisible);	
	}

	@Override
	protected void setNewTextToComponent(String newText) {
		
		this.radioButton.setText(newText);
	}

	@Override
	protected void setNewLocationToComponent(Point newLocation) {
		
		this.radioButton.setLocation(newLocation);
	}

	@Override
	protected void setNewSizeToComponent(Dimension newSize) {
		
		radioButton.setSize(newSize);
	}

	@Override
	protected void setNewFontToComponent(Font newFont) {
		
		radioButton.setFont(newFont);
	}

	@Override
	protected void setNewBackgroundColorToComponent(Color newColor) {
		
		radioButton.setBackground(newColor);
	}

	@Override
	protected void setNewForegroundColorToComponent(Color newColor) {
		
		radioButton.setForeground(newColor);
	}
		
	@Override
	protected void setNewBorderTypeToComponent(Border border) {
		
		radioButton.setBorder(border);
	}
	
	private ActionTypes getActionType() {
		
		return valueURIExpr.getActionType();
	}
	
	private void setNewActionType(ActionTypes newActionType) {

		// Compares names, which selects the same branch as comparing the enum constants. Get
		// allows IO inputs, IO outputs and variables, while Set allows only IO outputs and
		// variables.
		if(ActionTypes.Get.name().equals(newActionType.name())) {
			
			valueURIExpr.setObjectTypesAllowed(new URIExpression.ObjectTypesAllowed[] { URIExpression.ObjectTypesAllowed.IOInput, 
				URIExpression.ObjectTypesAllowed.IOOutput, URIExpression.ObjectTypesAllowed.Variables });					
		} else if(ActionTypes.Set.name().equals(newActionType.name())) {
			
			valueURIExpr.setObjectTypesAllowed(new URIExpression.ObjectTypesAllowed[] { URIExpression.ObjectTypesAllowed.IOOutput, 
				URIExpression.ObjectTypesAllowed.Variables });					
		} else {
		
			// For any other action type the allowed object types are left unchanged, but the
			// action type below is still applied.
			System.out.println("bug! newActionType: " + newActionType + ", not recognized!");
		}
	
		// Whatever the branch, the new action type is stored and the expression's bNewURIUpdate
		// flag is set to true.
		valueURIExpr.setActionType(newActionType);
		valueURIExpr.bNewURIUpdate = true;
	}
	

	
	///////////////////////////		BACKWARD COMPATIBILITY PORTION 			//////////////////////////// 
	
	/***
	 * Returns the buffered XML string of the value expression (looked up by name when converting old versions)
	 */
	public String bcGetValueURIExpression() {
		
		// Looked up by name through reflection in convertOldVersion. It may return null when no
		// Value was ever read or converted.
		return sValueURIExpr;
	}
		
	@Override
	public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		
		// Retrieve the general properties of a text item
		super.convertOldVersionGeneralProperties( old_uri_item, oldURI_Items_class);
		
		// Retrieve the value specific to RadioButton
		
		// Create an instance of the method that retrieved the value in a previous version of the software		
		Method bcGetValueURIExpr_method = oldURI_Items_class.getMethod("bcGetValueURIExpression", new Class<?>[] {});
		
		// Read-out the value of the selected property from the old version and set it in the current version
			String oldURI_valueURIXMLExpr = (String) bcGetValueURIExpr_method.invoke( old_uri_item);
			// Only the buffered string is set here. valueURIExpr itself is not rebuilt from it in
			// this method.
			sValueURIExpr = oldURI_valueURIXMLExpr;
	}
	

	@Override
	/**
	 * Function that mimics the old_getURIXMLInfo of RadioButton before the backward compatibility modifications
	 */
	public void bcGetURIXMLInfo(Element xmlURIComponent, Document document) {
		
		// Get the basic information versus component and append it to the XML
		bcGetGeneralURIXMLInfo( xmlURIComponent, document);
		
		// Get the value info and append it to the XML
		Element valueElement = document.createElement(ATTRIBUTE_VALUE);
		// When nothing was buffered, an empty "Value" element is still written, so the element is
		// always present in the output.
		if(sValueURIExpr != null) valueElement.appendChild(document.createTextNode(sValueURIExpr));
		xmlURIComponent.appendChild(valueElement);		
	}
	
	/***
	 * ActionListener used to ensure that radiobuttons in the library are never selected
	 */
	private static ActionListener actionListener = new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
	    	((JRadioButton)e.getSource()).setSelected(false);	       
	    }
	};	
}
