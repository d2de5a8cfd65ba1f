/*
 * Models a builder item that shows a read-only JTextField and carries one action, the OnOK branch
 * of OnMousePressed, held as a URIExpression that targets a variable or an IO output. The
 * constructor builds the expression and the field, and initialize hooks the field into the
 * builder's drag and dashboard listeners. getProperties builds the editing panel, whose expression
 * field opens the expression editor; the editor's callback updates the expression, and
 * updateURIExpression then refreshes both the panel field and the shown text. XML is read through
 * applyXMLToComponent and setActionsInfo, and written by getURIXMLInfo as Actions, OnMousePressed,
 * OnOK. The bc-prefixed methods and convertOldVersion instead move the raw OnOK XML string,
 * sMousePressedOnOKURIExpr, between item versions.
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

/**
 * Builds on URI_TextItem, whose border, parentComp and setNewText members are used here.
 */
public class URITextField extends URI_TextItem {
  private JTextField textField;
  /**
   * The item's only action: its toString decides the shown text ("Incomplete" or "writeTo(...)")
   * and its toXML is what getURIXMLInfo saves.
   */
  private URIExpression mousePressedOnOKURIExpr;
  /**
   * Raw OnOK XML text, set only by setActionsInfo and convertOldVersion; it stays null until one
   * of them runs, and the editor callback does not change it.
   */
  private String sMousePressedOnOKURIExpr;
  /**
   * Expression field of the property panel; it is null until getProperties runs, which is why
   * updateURIExpression and setActionsInfo check it first.
   */
  private JTextField uriExpressTextField;

  // Static
  private static final String LIB_TEXT = "TextField";

  /**
   * Element names of the nesting Actions > OnMousePressed > OnOK / OnCancel used for both reading
   * and writing XML.
   */
  private static final String ATTRIBUTE_ACTIONS = "Actions";
  private static final String ATTRIBUTE_ACTIONS_ONMOUSEPRESSED = "OnMousePressed";
  private static final String ATTRIBUTE_ACTIONS_ONOK = "OnOK";
  private static final String ATTRIBUTE_ACTIONS_ONCANCEL = "OnCancel";

  public URITextField(String id, JComponent rootPanelComp) {
    super(id, rootPanelComp);

    // The target variable types; fireVariableChanged later reads this same list back through
    // getVariableTypesAllowed.
    Variable.VariableType[] variableTypesAllowed = { 
      Variable.VariableType.Integer, Variable.VariableType.Decimal, Variable.VariableType.String
    }; 
    // The expression may target only an IO output or a variable.
    URIExpression.ObjectTypesAllowed[] objectTypesAllowed = { URIExpression.ObjectTypesAllowed.IOOutput, URIExpression.ObjectTypesAllowed.Variables };

    mousePressedOnOKURIExpr = new URIExpression(URIExpression.ActionTypes.Set, variableTypesAllowed, objectTypesAllowed, false);
    sMousePressedOnOKURIExpr = null;

    textField = new JTextField();
    // Keeps the field's default border in the inherited border field before anything else can
    // replace it.
    border = textField.getBorder();
    // The canvas field is not editable and has no highlighter, so clicks on it cannot type into it
    // or select text, leaving the mouse for the builder's listeners.
    textField.setEditable(false);
    textField.setHighlighter(null);

    // A new expression whose toString is empty shows "Incomplete"; otherwise the field shows
    // writeTo(expression).
    String compText = mousePressedOnOKURIExpr.toString().isEmpty() ? "Incomplete" : "writeTo(" + mousePressedOnOKURIExpr.toString() + ")";
    setNewText(compText);
  }

  /**
   * Returns a new array on each call, so a caller may change it without affecting later calls.
   */
  public String[] getCustomizableAttributes() {
    String[] sCustomizableAttributes = { 
      "Parent", 
      "Visible", 
      "Location", 
      "Size", 
      "BackgroundColor", 
      "ForegroundColor"
    };
    return sCustomizableAttributes;
  }

  public void deleteItem(URI_Builder_contribution contribution) {
    // Removes the listeners that initialize added to the canvas field.
    deleteListeners(textField);
  }

  public void initialize(URI_Builder_contribution contribution) {
    // Prepares the field, turns off its action keys, then adds the move/drag listener and the
    // dashboard listeners, all through the contribution.
    initializeComponent(textField);
    disabledActionKeyMap(textField);

    setMouseListenerMoveComponent(textField, contribution, true);
    addDashboardActionListeners(textField, contribution);
  }

  /**
   * Builds the palette entry: a "TextField" label over a sample "Input" field; the mouse listener
   * gets URITextField.class, which lets the contribution know what kind of item the entry stands
   * for.
   */
  public static JPanel getLibComponent(URI_Builder_contribution contribution) {
    JPanel panel = new JPanel();
    panel.setAlignmentY(Component.TOP_ALIGNMENT);
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    JTextArea libTextFieldText = new JTextArea();
    libTextFieldText.setAlignmentX(Component.LEFT_ALIGNMENT);
    libTextFieldText.setText(LIB_TEXT);
    libTextFieldText.setEditable(false);
    libTextFieldText.setHighlighter(null);
    // Capping the maximum size at the preferred size stops BoxLayout from stretching the label;
    // the panel is capped the same way further down.
    libTextFieldText.setMaximumSize(libTextFieldText.getPreferredSize());

    JTextField libTextField = new JTextField("Input");
    libTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
    libTextField.setPreferredSize(LIBOBJECTSIZE);
    libTextField.setEditable(false);
    libTextField.setHighlighter(null);
    libTextField.addMouseListener(contribution.getLibComponentMouseListener(URITextField.class));
    libTextField.addMouseMotionListener(contribution.getLibComponentMouseMotionListener(libTextField));

    panel.add(libTextFieldText);
    panel.add(GUI.createVerySmallVerticalSpacing());
    panel.add(libTextField);
    panel.setMaximumSize(panel.getPreferredSize());

    return panel;
  }

  public JComponent getComponent() {
    return textField;
  }

  /**
   * Stacks the property editors in a fixed vertical order, with small spacers between them; the
   * mouse-pressed action section comes last.
   */
  public JPanel getProperties(URI_Builder_contribution contribution) {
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
    propPanel.add(getPropertyBackgroundColor(contribution));
    propPanel.add(GUI.createSmallVerticalSpacing());
    propPanel.add(getPropertyText(true, contribution));
    propPanel.add(GUI.createSmallVerticalSpacing());
    propPanel.add(getPropertyForegroundColor(contribution));
    propPanel.add(GUI.createSmallVerticalSpacing());
    propPanel.add(getPropertyMousePressed(contribution));
    // Setting the minimum size to the preferred size keeps the panel from being squeezed smaller
    // than its content.
    propPanel.setMinimumSize(propPanel.getPreferredSize());
    return propPanel;
  }

  /**
   * Builds the "OnMousePressed:" heading with an indented "On OK:" row, whose read-only field
   * shows the expression and opens the editor when pressed.
   */
  private JPanel getPropertyMousePressed(URI_Builder_contribution contribution) {
    JPanel mousePressedPanel = new JPanel();
    mousePressedPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    mousePressedPanel.setLayout(new BoxLayout(mousePressedPanel, BoxLayout.Y_AXIS));
    mousePressedPanel.setBackground(PANEL_BACKGROUND);

    JPanel uriExpressPanel = new JPanel();
    uriExpressPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    uriExpressPanel.setLayout(new BoxLayout(uriExpressPanel, BoxLayout.X_AXIS));
    uriExpressPanel.setBackground(mousePressedPanel.getBackground());

    JTextArea mousePressedTextArea = new JTextArea();
    mousePressedTextArea.setText("OnMousePressed:");
    mousePressedTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
    mousePressedTextArea.setMinimumSize(mousePressedTextArea.getPreferredSize());
    mousePressedTextArea.setMaximumSize(mousePressedTextArea.getPreferredSize());
    mousePressedTextArea.setEditable(false);

    JTextArea uriExpressOnOKTextArea = new JTextArea();
    uriExpressOnOKTextArea.setText("On OK:");
    uriExpressOnOKTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
    uriExpressOnOKTextArea.setMinimumSize(uriExpressOnOKTextArea.getPreferredSize());
    uriExpressOnOKTextArea.setMaximumSize(uriExpressOnOKTextArea.getPreferredSize());
    uriExpressOnOKTextArea.setEditable(false);

    String uriExpreStr = mousePressedOnOKURIExpr.toString();
    // An empty expression shows the "Press to edit" prompt instead of blank text.
    String textFieldText = uriExpreStr.isEmpty() ? "Press to edit" : uriExpreStr;

    // A new field is made on each call and stored in the member, so later updates go to the panel
    // built most recently.
    uriExpressTextField = new JTextField();
    uriExpressTextField.setText(textFieldText);
    uriExpressTextField.setToolTipText(textFieldText);
    uriExpressTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
    uriExpressTextField.setMinimumSize(GUI.getSizeStringTextField());
    uriExpressTextField.setPreferredSize(GUI.getSizeStringTextField());
    uriExpressTextField.setMaximumSize(GUI.getSizeStringTextField());
    uriExpressTextField.setEditable(false);
    uriExpressTextField.addMouseListener(new MouseAdapter() {

      @Override
      public void mousePressed(MouseEvent e) {
        // The editor gets the live expression object together with a callback; that callback, not
        // this listener, applies the user's choice.
        contribution.openURIExpressionEditor("On mouse pressed:", id, mousePressedOnOKURIExpr, callBackFunction());
      }
    });

    uriExpressPanel.add(GUI.createHorizontalSpacing());
    uriExpressPanel.add(uriExpressOnOKTextArea);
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
   * The callback only accepts a String[] whose first element is the object name and whose second
   * is an ObjectTypes constant name; any other value is ignored. If either element is empty the
   * target is cleared, an array shorter than two elements throws, and valueOf throws for a name
   * that is not a constant.
   */
  private URIExpressionSubmitCallback callBackFunction() {
    return new URIExpressionSubmitCallback() {

      @SuppressWarnings("unchecked")
      public <T> void onSubmit(T value) {
        if (!(value instanceof String[])) {
          return;
        }
        String[] args = (String[]) value;
        if (args[0].isEmpty() || args[1].isEmpty()) {
          mousePressedOnOKURIExpr.setObjectType(null);
          mousePressedOnOKURIExpr.setObject(null);
        } else {
          mousePressedOnOKURIExpr.setObjectType(URIExpression.ObjectTypes.valueOf(args[1]));
          // The object is looked up by name within the type just set, so the type has to be set
          // before this line.
          mousePressedOnOKURIExpr.setObject(URIExpression.getObjectForObjectNameAndType(args[0], mousePressedOnOKURIExpr.getObjectType()));
        }
        updateURIExpression();
      }
    };
  }

  /**
   * Brings the panel field (when it exists) and the canvas text up to date with the current
   * expression; the editor callback and fireVariableChanged both call it.
   */
  private void updateURIExpression() {
    // Set text in component.
    if (uriExpressTextField != null) {
      String uriExpressTextFieldText = mousePressedOnOKURIExpr.toString().isEmpty() ? "Press to edit" : mousePressedOnOKURIExpr.toString();
      uriExpressTextField.setText(uriExpressTextFieldText);
      uriExpressTextField.setToolTipText(uriExpressTextFieldText);
    }

    if (mousePressedOnOKURIExpr.toString().isEmpty()) {
      setNewText("Incomplete");
    } else {
      setNewText(""); // Make sure that there is an event to repaint (change text)
      // This writes only to the Swing field, so after the empty setNewText the field shows
      // writeTo(...).
      setNewTextToComponent("writeTo(" + mousePressedOnOKURIExpr.toString() + ")");
    }
  }

  public void refresh() {
    // Repaints the canvas field only; no state is recomputed.
    textField.repaint();
  }

  /**
   * General properties go through the parent first; then every child named Actions is passed on,
   * and other children are ignored here.
   */
  public void applyXMLToComponent(Node componentXMLNode) {
    // General properties
    super.applyXML(componentXMLNode);

    // Specific properties
    NodeList listOfAttributes = componentXMLNode.getChildNodes();

    for (int i = 0; i < listOfAttributes.getLength(); i++) {
      Node attribute = listOfAttributes.item(i);

      if (ATTRIBUTE_ACTIONS.equals(attribute.getNodeName())) {
        setActionsInfo(attribute);
      }
    }
  }

  /**
   * Scans OnMousePressed children for OnOK; if there are several OnOK elements the last one wins,
   * and OnCancel is skipped. The shown texts are updated even if no OnOK element was found.
   */
  private void setActionsInfo(Node actionsNode) {
    NodeList actionNodes = actionsNode.getChildNodes();

    for (int j = 0; j < actionNodes.getLength(); j++) {
      Node actionValueNode = actionNodes.item(j);

      if (ATTRIBUTE_ACTIONS_ONMOUSEPRESSED.equals(actionValueNode.getNodeName())) {
        NodeList actionOnMousePressedNodes = actionValueNode.getChildNodes();
        for (int l = 0; l < actionOnMousePressedNodes.getLength(); l++) {
          Node onMousePressedNode = actionOnMousePressedNodes.item(l);
          if (ATTRIBUTE_ACTIONS_ONOK.equals(onMousePressedNode.getNodeName())) {
            // Trimming removes whitespace around the text, such as XML indentation, before it is
            // stored and parsed.
            sMousePressedOnOKURIExpr = onMousePressedNode.getTextContent().trim();
            mousePressedOnOKURIExpr.xmlToURIExpression(sMousePressedOnOKURIExpr);
          } else if (ATTRIBUTE_ACTIONS_ONCANCEL.equals(onMousePressedNode.getNodeName())) {
            // Ignore on cancel
          }
        }
      }
    }
    String compText = mousePressedOnOKURIExpr.toString().isEmpty() ? "Incomplete" : "writeTo(" + mousePressedOnOKURIExpr.toString() + ")";
    setNewTextToComponent(compText);
    if (uriExpressTextField != null) {
      // The panel field gets the expression text as it is, so an empty expression leaves the field
      // blank here.
      uriExpressTextField.setText(mousePressedOnOKURIExpr.toString());
    }
  }

  /**
   * Writes the general properties, then adds one Actions child built from the live expression.
   */
  public void getURIXMLInfo(Element xmlURIComponent, Document document) {
    getGeneralURIXMLInfo(xmlURIComponent, document);
    xmlURIComponent.appendChild(getURIActionsInfo(xmlURIComponent, document));
  }

  /**
   * Only OnOK is written under OnMousePressed; no OnCancel element is produced.
   */
  private Element getURIActionsInfo(Element xmlURIComponent, Document document) {
    Element actionsElement = document.createElement(ATTRIBUTE_ACTIONS);

    Element onMousePressedActionElement = document.createElement(ATTRIBUTE_ACTIONS_ONMOUSEPRESSED);
    Element onOK = document.createElement(ATTRIBUTE_ACTIONS_ONOK);
    // The expression's XML is added as a text node, so the DOM escapes it as character data rather
    // than adding it as child elements.
    onOK.appendChild(document.createTextNode(mousePressedOnOKURIExpr.toXML()));
    onMousePressedActionElement.appendChild(onOK);
    actionsElement.appendChild(onMousePressedActionElement);

    return actionsElement;
  }

  /**
   * The copy gets the fixed id "copy" and the same parent component; its expression is a new
   * object built from this one, so it is not shared with the original.
   */
  public URI_Item getCopy() {
    URITextField copyOfItem = new URITextField("copy", parentComp);

    copyGeneralProperties(copyOfItem);

    copyOfItem.mousePressedOnOKURIExpr = new URIExpression(mousePressedOnOKURIExpr);

    return copyOfItem;
  }

  /**
   * Acts only when the changed variable is the very object the expression targets (an identity
   * check). If the variable is no longer in the list, or its type is now outside Integer, Decimal
   * and String, the target is cleared and the canvas shows "Incomplete".
   */
  public void fireVariableChanged(Variable variable) {
    if (mousePressedOnOKURIExpr.getObject() == variable) {
      // Check if var still exists and if type is still valid
      boolean bVariableExist = Variable.isVariableInList(variable);
      boolean bTypeValid = false;
      if (bVariableExist) {
        Variable.VariableType variableType = variable.getType();
        bTypeValid = Arrays.asList(mousePressedOnOKURIExpr.getVariableTypesAllowed()).contains(variableType);
      }

      if (!bTypeValid) {
        mousePressedOnOKURIExpr.setObjectType(null);
        mousePressedOnOKURIExpr.setObject(null);
      }
      updateURIExpression();
    }
  }

  // Partial get/set functionality
  protected void setNewIDToComponent(String newID) {
    textField.setName(newID);
  }

  protected void setNewVisibleToComponent(boolean bVisible) {
    textField.setVisible(bVisible);
  }

  protected void setNewLocationToComponent(Point newLocation) {
    textField.setLocation(newLocation);
  }

  protected void setNewSizeToComponent(Dimension newSize) {
    textField.setSize(newSize);
  }

  /**
   * An empty or null text clears the tooltip, so no empty tooltip box appears.
   */
  protected void setNewTextToComponent(String newText) {
    textField.setText(newText);
    if (newText != null && !newText.isEmpty()) {
      textField.setToolTipText(newText);
    } else {
      textField.setToolTipText(null);
    }
  }

  protected void setNewFontToComponent(Font newFont) {
    textField.setFont(newFont);
  }

  protected void setNewBackgroundColorToComponent(Color newColor) {
    textField.setBackground(newColor);
  }

  protected void setNewForegroundColorToComponent(Color newColor) {
    textField.setForeground(newColor);
  }

  protected void setNewBorderTypeToComponent(Border border) {
    textField.setBorder(border);
  }

  /**
   * Returns the raw string, not the live expression; a newer item reads it through reflection in
   * its convertOldVersion.
   */
  public String bcGetOnOkURIExpression() {
    return sMousePressedOnOKURIExpr;
  }

  /**
   * Copies the general properties through the parent, then reads the old item's OnOK XML string
   * through the reflected bcGetOnOkURIExpression; the exceptions from getMethod and invoke are
   * passed to the caller.
   */
  public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException,
      IllegalArgumentException, InvocationTargetException {
    // General properties
    super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);

    // Read the old OnOK expression XML
    Method bcGetOnOkURIExpr_method = oldURI_Items_class.getMethod("bcGetOnOkURIExpression");
    String oldURI_onOkURIXMLExpr = (String) bcGetOnOkURIExpr_method.invoke(old_uri_item);

    // Only the raw string is stored here; it is not parsed into mousePressedOnOKURIExpr.
    sMousePressedOnOKURIExpr = oldURI_onOkURIXMLExpr;
  }

  /**
   * Writes the same Actions > OnMousePressed > OnOK structure as getURIXMLInfo, but from the raw
   * string; when that string is null the OnOK element is left empty.
   */
  public void bcGetURIXMLInfo(Element xmlURIComponent, Document document) {
    bcGetGeneralURIXMLInfo(xmlURIComponent, document);

    Element actionsElement = document.createElement(ATTRIBUTE_ACTIONS);
    xmlURIComponent.appendChild(actionsElement);

    Element onMousePressedActionElement = document.createElement(ATTRIBUTE_ACTIONS_ONMOUSEPRESSED);
    actionsElement.appendChild(onMousePressedActionElement);

    Element onOK = document.createElement(ATTRIBUTE_ACTIONS_ONOK);
    onMousePressedActionElement.appendChild(onOK);

    // OnOK
    if (sMousePressedOnOKURIExpr != null) {
      onOK.appendChild(document.createTextNode(sMousePressedOnOKURIExpr));
    }
  }

}
