/*
 * Provides the builder-side model and editors for a dropdown (combobox) item: a canvas JComboBox,
 * a static library tile, a properties panel, and XML load/save of its settings. Content is either
 * a fixed list of strings kept in a shared DefaultListModel or a reference to an array variable
 * held in a Get expression. Two Set expressions name where the selected item and selected index
 * are written. Switching the content type, editing the content source or a variable change all run
 * checkSelectedItemURIExpressionValidity, which narrows the allowed selected-item type to the
 * array's element type and clears a reference that no longer fits. The properties panel binds the
 * three expression text fields and the list model, so XML loading, copying and variable events
 * update what the panel shows.
 */
package URI_Items;

import Style.GUI;

import UR.Variable;
import UR.Variable.VariableType;

import URIExpression.URIExpressionSubmitCallback;
import URIExpression.URIExpression;
import URIExpression.URIExpression.ActionTypes;
import URIExpression.URIExpression.ObjectTypes;
import URIExpression.URIExpression.ObjectTypesAllowed;

import URI_Builder.URI_Builder_contribution;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class URICombobox extends URI_Item{

	/**
	 * Canvas widget the user places and moves; it is built with two placeholder entries and is not
	 * filled from model here.
	 */
	private JComboBox<String> combobox;
	/**
	 * Fixed content values: the properties list edits it, getURIContentInfo writes it as
	 * "[a,b,c]", and setContentInfo refills it from XML.
	 */
	DefaultListModel<String> model = new DefaultListModel<String>();
	/**
	 * Get expression naming an array variable that supplies the content when contentType is the
	 * Variable constant; its variable's type decides which element type the selected item may use.
	 */
	private URIExpression variableContentURIExpr;
	/**
	 * Set expressions for the targets of the selected item and selected index; null object means
	 * nothing is written.
	 */
	private URIExpression selectedItemURIExpr;
	private URIExpression selectedIndexURIExpr;
	
	/**
	 * Raw, trimmed XML text last read for each expression by the setXxxInfo methods or
	 * convertOldVersion; null until one of them runs, and returned unchanged by the bc getters.
	 */
	private String sVariableContentURIExpr;
	private String sSelectedItemURIExpr;
	private String sSelectedIndexURIExpr;
	
	/**
	 * Holds COMBOBOX_CONTENT_FIXED or COMBOBOX_CONTENT_VARIABLE; the panel code compares it by
	 * reference, so it matches when it holds the very constant instance.
	 */
	private String contentType;
	
	/**
	 * Bound by getPropertyContent and getPropertySelectedItem to the fields of the most recently
	 * built properties panel; null before the first build, which is why update code checks them
	 * first.
	 */
	private JTextField uriContentExpressTextField;
	private JTextField uriExpressSelectedItemTextField;
	private JTextField uriExpressSelectedIndexTextField;
	
	private static final String LIB_TEXT = "Dropdown menu";

	/**
	 * Child element names used both when writing XML and when matching child nodes on load, so
	 * they must stay identical on both sides.
	 */
	private static final String ATTRIBUTE_CONTENT = "Content";	
	private static final String ATTRIBUTE_SELECTEDITEM = "SelectedItem";
	private static final String ATTRIBUTE_SELECTEDINDEX = "SelectedIndex";
	
	/**
	 * Values of contentType, also shown as the two choices of the content type combobox.
	 */
	private static final String COMBOBOX_CONTENT_FIXED = "Fixed";
	private static final String COMBOBOX_CONTENT_VARIABLE = "Variable";
		
	/**
	 * Starts with fixed content and three expressions with no object. The selected item expression
	 * initially allows only String, which matches the fixed-content rule in
	 * checkSelectedItemURIExpressionValidity.
	 */
	public URICombobox(String id, JComponent rootPanelComp) {
		super(id, rootPanelComp);
		
		// Create combobox and other initializations
		combobox = new JComboBox<String>(new String[]{"Items", "Items"});
		contentType = COMBOBOX_CONTENT_FIXED;
		
		// The content source may only be an array variable, read with a Get action.
		VariableType[] variableTypesAllowed = new VariableType[] {VariableType.ArrayOfBoolean, VariableType.ArrayOfInteger, VariableType.ArrayOfDecimal};
		ObjectTypesAllowed[] objectTypesAllowed = new ObjectTypesAllowed[] {ObjectTypesAllowed.Variables};
		this.variableContentURIExpr = new URIExpression(ActionTypes.Get, variableTypesAllowed, objectTypesAllowed, false);
		sVariableContentURIExpr = null;
		
		VariableType[] variableTypesAllowedSelectedItem = new VariableType[] {VariableType.String};
		ObjectTypesAllowed[] objectTypesAllowedSelectedItem = new ObjectTypesAllowed[] {ObjectTypesAllowed.Variables};
		// Set action, because on selection the item's value is written to the named variable;
		// String fits fixed content.
		this.selectedItemURIExpr = new URIExpression(ActionTypes.Set, variableTypesAllowedSelectedItem, objectTypesAllowedSelectedItem, false);
		sSelectedItemURIExpr = null;
		
		VariableType[] variableTypesAllowedSelectedIndex = new VariableType[] {VariableType.Integer};
		ObjectTypesAllowed[] objectTypesAllowedSelectedIndex = new ObjectTypesAllowed[] {ObjectTypesAllowed.Variables};
		// The index target accepts only Integer variables, whatever the content type.
		this.selectedIndexURIExpr = new URIExpression(ActionTypes.Set, variableTypesAllowedSelectedIndex, objectTypesAllowedSelectedIndex, false);
		sSelectedIndexURIExpr = null;
		
		// Set border type
		border = combobox.getBorder();
	}

	/**
	 * Names of the general properties this item lets the user customize; a new array is returned
	 * on each call.
	 */
	@Override
	public String[] getCustomizableAttributes(){
		String[] attributesToCustomize = {"Parent", "Visible", "Location", "Size"};
		return attributesToCustomize;
	}
	
	@Override
	public void deleteItem(URI_Builder_contribution contribution){
		
		deleteListeners(combobox);
	}
	
	@Override
	public void initialize(URI_Builder_contribution contribution){

		// Initialization of Combobox
		initializeComponent(combobox);
		disabledActionKeyMap(combobox);
		setMouseListenerMoveComponent(combobox, contribution, true);
		addDashboardActionListeners(combobox, contribution);
	}
	
	/**
	 * Builds the static tile for the item library: a caption above an empty combobox whose mouse
	 * listeners come from the contribution keyed on this class, so dragging it creates a
	 * URICombobox.
	 */
	public static JPanel getLibComponent(URI_Builder_contribution contribution){
		
		// Create JPanel
		JPanel panel = new JPanel();
		panel.setAlignmentY(Component.TOP_ALIGNMENT);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		// Text		
		JTextArea libComboboxText = new JTextArea();
		libComboboxText.setAlignmentX(Component.LEFT_ALIGNMENT);
		libComboboxText.setText(LIB_TEXT);
		libComboboxText.setEditable(false);
		libComboboxText.setHighlighter(null);
		libComboboxText.setMaximumSize(libComboboxText.getPreferredSize());

		// Combobox
		final JComboBox<String> libCombobox = new JComboBox<String>();
		libCombobox.setAlignmentX(Component.LEFT_ALIGNMENT);
		libCombobox.setPreferredSize(LIBOBJECTSIZE);
		libCombobox.setMinimumSize(libCombobox.getPreferredSize());
		// Preferred, minimum and maximum sizes are pinned to LIBOBJECTSIZE so BoxLayout neither
		// stretches nor shrinks the tile.
		libCombobox.setMaximumSize(libCombobox.getPreferredSize());
		libCombobox.addMouseListener(contribution.getLibComponentMouseListener(URICombobox.class));
		libCombobox.addMouseMotionListener(contribution.getLibComponentMouseMotionListener(libCombobox));
		
		// PopupMenuListener keeps the popup of the library combobox closed: whenever it opens, it is hidden again
		libCombobox.addPopupMenuListener(new PopupMenuListener(){

			// The event comes before the popup is shown, so hiding it here would have no effect;
			// the deferred task waits in 50 ms steps until isPopupVisible reports true and then
			// closes it.
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run(){
						
						// Wait until the jcombobox popup is visible
						while (!libCombobox.isPopupVisible()){
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						// Then set jcombobox popup invisible
						libCombobox.setPopupVisible(false);
					}
				});
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e){}
			@Override
			public void popupMenuCanceled(PopupMenuEvent e){}
		});
		
		// Add text and combobox to panel
		panel.add(libComboboxText);
		panel.add(GUI.createVerySmallVerticalSpacing());
		panel.add(libCombobox);
		
		// Caps the panel at its preferred size so BoxLayout in the library does not stretch it.
		panel.setMaximumSize(panel.getPreferredSize());

		return panel;
	}
	
	@Override
	public JComponent getComponent(){
		
		return combobox;
	}
	
	/**
	 * Builds a fresh properties panel on each call: header, appearance rows, the content section
	 * and the selection-change section, stacked vertically. The content and selection sections
	 * rebind the expression text fields to new instances.
	 */
	@Override
	public JPanel getProperties(URI_Builder_contribution contribution){

		// Content panel
		JPanel propPanel = new JPanel();
		propPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		propPanel.setLayout(new BoxLayout(propPanel, BoxLayout.Y_AXIS));
		propPanel.setBackground(PANEL_BACKGROUND);
				
		// Header
		propPanel.add(getPropertyType(LIB_TEXT, contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		propPanel.add(getPropertyId(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		propPanel.add(getPropertyParent(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		propPanel.add(getPropertyLayeredPosition(contribution));
		
		// Section: Size, position and appearance
		propPanel.add(GUI.createSmallVerticalSpacing());
		propPanel.add(getPropertyVisible(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		propPanel.add(getPropertyLocation(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		propPanel.add(getPropertySize(contribution));
		
		// Section: Content
		propPanel.add(GUI.createSmallVerticalSpacing());
		propPanel.add(getPropertyContent(contribution));
		
		// Section: Selection change
		propPanel.add(GUI.createSmallVerticalSpacing());
		propPanel.add(getPropertySelectedItem(contribution));
		
		// Minimum equals preferred size so the panel is not squeezed below its content height.
		propPanel.setMinimumSize(propPanel.getPreferredSize());
		
		return propPanel;
	}
	
	/**
	 * Builds the content section: a Fixed/Variable chooser above two alternative sub-panels, a
	 * list editor for fixed values and an expression field for the variable source. Only the
	 * sub-panel matching contentType is visible. Both sub-panels are created first so the
	 * chooser's listener can toggle them before they are filled.
	 */
	private JPanel getPropertyContent(URI_Builder_contribution contribution){

		// Content panel
		final JPanel jPanelContent = new JPanel();
		jPanelContent.setAlignmentX(Component.LEFT_ALIGNMENT);
		jPanelContent.setLayout(new BoxLayout(jPanelContent, BoxLayout.Y_AXIS));
		jPanelContent.setBackground(PANEL_BACKGROUND);
		
		// Type:
		final JPanel comboboxContentTypePanel = new JPanel();
		comboboxContentTypePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		comboboxContentTypePanel.setLayout(new BoxLayout(comboboxContentTypePanel, BoxLayout.X_AXIS));
		comboboxContentTypePanel.setBackground(jPanelContent.getBackground());
		
			final JPanel comboboxContentFixedPanel = new JPanel();
			final JPanel comboboxContentVariablePanel = new JPanel();
			
			// Check which content type is selected and set correct panels visible
			if(contentType == COMBOBOX_CONTENT_FIXED){
				comboboxContentFixedPanel.setVisible(true);
				comboboxContentVariablePanel.setVisible(false);
			} else{
				comboboxContentFixedPanel.setVisible(false);
				comboboxContentVariablePanel.setVisible(true);
			}
			
			// Text Type: 	
			final JTextArea comboboxContentTypeText = new JTextArea();
			comboboxContentTypeText.setAlignmentY(Component.CENTER_ALIGNMENT);
			comboboxContentTypeText.setText("Select type of content:");
			comboboxContentTypeText.setEditable(false);
			comboboxContentTypeText.setMaximumSize(comboboxContentTypeText.getPreferredSize());
			
			// Combobox Type: Choose between fixed content or content defined by variable
			final JComboBox<String> comboboxContentType = new JComboBox<String>(new String[]{COMBOBOX_CONTENT_FIXED, COMBOBOX_CONTENT_VARIABLE});
			// Preselecting before the listener is added keeps this initial selection from marking
			// the file edited.
			comboboxContentType.setSelectedItem(contentType);
			comboboxContentType.setAlignmentY(Component.CENTER_ALIGNMENT);
			comboboxContentType.setMinimumSize(comboboxContentType.getPreferredSize());
			comboboxContentType.setMaximumSize(comboboxContentType.getPreferredSize());
			// Changing the choice fires a DESELECTED and a SELECTED event; the file is marked
			// edited for both, while only SELECTED updates contentType and swaps panels.
			// resizePropertiesPanel is needed because the visible sub-panel changes height.
			comboboxContentType.addItemListener(new ItemListener(){
				
				@Override
				public void itemStateChanged(ItemEvent e){
					
					// Set file edited
					contribution.setFileEdited(true);
					
					// Check if item was selected
					if(e.getStateChange() == ItemEvent.SELECTED){
						
						// Apply changes to contentType
						setNewContentType((String)comboboxContentType.getSelectedItem());
						
						// Check which item was selected and update panels
						if(comboboxContentType.getSelectedItem() == COMBOBOX_CONTENT_FIXED){
							
							comboboxContentFixedPanel.setVisible(true);
							comboboxContentVariablePanel.setVisible(false);
							contribution.resizePropertiesPanel();
						
						}else{

							comboboxContentFixedPanel.setVisible(false);
							comboboxContentVariablePanel.setVisible(true);
							contribution.resizePropertiesPanel();
						}
					}
				}
			});
			
			// Add type text and combobox to panel
			comboboxContentTypePanel.add(comboboxContentTypeText);
			comboboxContentTypePanel.add(GUI.createSmallHorizontalSpacing());
			comboboxContentTypePanel.add(comboboxContentType);
			
			comboboxContentTypePanel.setMaximumSize(comboboxContentTypePanel.getPreferredSize());
		jPanelContent.add(comboboxContentTypePanel);
		
		// Space
		jPanelContent.add(GUI.createSmallVerticalSpacing());
		
		// Panel for fixed content
		comboboxContentFixedPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		comboboxContentFixedPanel.setLayout(new BoxLayout(comboboxContentFixedPanel, BoxLayout.X_AXIS));
		comboboxContentFixedPanel.setBackground(jPanelContent.getBackground());
			
			// Panel which will be tabbed
			JPanel comboboxContentFixedPanel_tabbed = new JPanel();
			comboboxContentFixedPanel_tabbed.setAlignmentX(Component.LEFT_ALIGNMENT);
			comboboxContentFixedPanel_tabbed.setLayout(new BoxLayout(comboboxContentFixedPanel_tabbed, BoxLayout.Y_AXIS));
			comboboxContentFixedPanel_tabbed.setBackground(jPanelContent.getBackground());
			
				// Text Fixed Content
				JTextArea fixedContentText = new JTextArea();
				fixedContentText.setAlignmentX(Component.LEFT_ALIGNMENT);
				fixedContentText.setText("Fixed content:");
				fixedContentText.setEditable(false);
				fixedContentText.setMinimumSize(fixedContentText.getPreferredSize());
				fixedContentText.setMaximumSize(fixedContentText.getPreferredSize());
				
				JPanel fixedContentPanel = new JPanel();
				fixedContentPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
				fixedContentPanel.setLayout(new BoxLayout(fixedContentPanel, BoxLayout.X_AXIS));
				fixedContentPanel.setBackground(jPanelContent.getBackground());
	
					final JButton buttonAddNewValue = new JButton();
					final JButton buttonRemoveSelectedValue = new JButton();
					
					// List used for modelling listbox
					final JList<String> fixedContentValuesList = new JList<String>();
					fixedContentValuesList.setModel(model);
					fixedContentValuesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					fixedContentValuesList.setLayoutOrientation(JList.VERTICAL);
					fixedContentValuesList.addListSelectionListener(new ListSelectionListener(){
						
						@Override
						public void valueChanged(ListSelectionEvent e){
							
							// Enable remove button only if selected index is a valid index
							if(fixedContentValuesList.getSelectedIndex() > -1){
								buttonRemoveSelectedValue.setEnabled(true);
							}else{
								buttonRemoveSelectedValue.setEnabled(false);
							}
						}
					});
					
					JScrollPane scrollPaneValuesList = new JScrollPane(fixedContentValuesList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
					scrollPaneValuesList.setAlignmentY(Component.TOP_ALIGNMENT);
					// Fixed size of 140 by 100 pixels; longer lists scroll instead of growing the
					// panel.
					scrollPaneValuesList.setPreferredSize(new Dimension(140, 100));
					scrollPaneValuesList.setMaximumSize(scrollPaneValuesList.getPreferredSize());
					scrollPaneValuesList.setBackground(jPanelContent.getBackground());
					
					// Panel to edit fixed values 
					JPanel fixedContentEditorPanel = new JPanel();
					fixedContentEditorPanel.setAlignmentY(Component.TOP_ALIGNMENT);
					fixedContentEditorPanel.setLayout(new BoxLayout(fixedContentEditorPanel, BoxLayout.Y_AXIS));
					fixedContentEditorPanel.setBackground(jPanelContent.getBackground());
					
						// Text: New value:
						JTextArea fixedContentNewValueText = new JTextArea();
						fixedContentNewValueText.setAlignmentX(Component.LEFT_ALIGNMENT);
						fixedContentNewValueText.setText("New value:");
						fixedContentNewValueText.setEditable(false);
						fixedContentNewValueText.setMinimumSize(fixedContentNewValueText.getPreferredSize());
						fixedContentNewValueText.setMaximumSize(fixedContentNewValueText.getPreferredSize());
						
						// Text field for new value to be added:
						final JTextField fixedContentNewValue = new JTextField();
						fixedContentNewValue.setAlignmentX(Component.LEFT_ALIGNMENT);
						fixedContentNewValue.setText("");
						fixedContentNewValue.setPreferredSize(GUI.getSizeStringTextField());
						fixedContentNewValue.setMaximumSize(fixedContentNewValue.getPreferredSize());
						// Enables Add only while the field holds at least one character, so an
						// empty string cannot be added through the button; whitespace-only text
						// still counts as non-empty.
						fixedContentNewValue.getDocument().addDocumentListener(new DocumentListener(){
							
							@Override
							public void removeUpdate(DocumentEvent e){
								update();
							}
							@Override
							public void insertUpdate(DocumentEvent e){
								update();
							}
							@Override
							public void changedUpdate(DocumentEvent e){
								update();
							}
							
							/**
							 * Enable and disable button buttonAddNewValue depending on new value
							 */
							private void update(){
								
								// Get new value from textfield
								String newValue = fixedContentNewValue.getText();
								
								// Check if string is not empty
								if(!newValue.isEmpty()){
									buttonAddNewValue.setEnabled(true);
								}else{
									buttonAddNewValue.setEnabled(false);
								}
							}
						});
						
						// Button to add new value
						buttonAddNewValue.setAlignmentX(Component.LEFT_ALIGNMENT);
						buttonAddNewValue.setText("Add");
						// Disabled at start because the new-value field starts empty.
						buttonAddNewValue.setEnabled(false);
						buttonAddNewValue.setMinimumSize(buttonAddNewValue.getPreferredSize());
						buttonAddNewValue.setMaximumSize(buttonAddNewValue.getPreferredSize());
						// Reacts to mouse presses rather than an action event, so the enabled
						// state is checked inside the handler itself.
						buttonAddNewValue.addMouseListener(new MouseAdapter(){
							
							@Override
							public void mousePressed(MouseEvent e){
								
								// If button is non-enabled, literally don't do anything!
								if(!buttonAddNewValue.isEnabled()){
									return;
								}
								
								// Add new value to fixedContentValues
								String newValue = fixedContentNewValue.getText();
								// Appends at the end of the list; duplicate values are accepted.
								model.addElement(newValue);
								
								// Set newly added value to empty and disable button buttonAddNewValue again 
								fixedContentNewValue.setText("");
								buttonAddNewValue.setEnabled(false);
								// Set file edited
								contribution.setFileEdited(true);
							}
						});
						
						// Button to remove value from list
						buttonRemoveSelectedValue.setAlignmentX(Component.LEFT_ALIGNMENT);
						buttonRemoveSelectedValue.setText("Remove");
						// Disabled until a list entry is selected, through the selection listener
						// above.
						buttonRemoveSelectedValue.setEnabled(false);
						buttonRemoveSelectedValue.setMinimumSize(buttonRemoveSelectedValue.getPreferredSize());
						buttonRemoveSelectedValue.setMaximumSize(buttonRemoveSelectedValue.getPreferredSize());
						buttonRemoveSelectedValue.addMouseListener(new MouseAdapter(){
							
							@Override
							public void mousePressed(MouseEvent e){
								
								// If button is non-enabled, literally don't do anything!
								if(!buttonRemoveSelectedValue.isEnabled()){
									return;
								}
								
								// If selected index is -1, no item is selected
								if(fixedContentValuesList.getSelectedIndex() > -1){
									
									// Remove item
									model.remove(fixedContentValuesList.getSelectedIndex());
									
									// Set selected index to -1, no item selected
									fixedContentValuesList.setSelectedIndex(-1);
									// Set file edited
									contribution.setFileEdited(true);
								}
							}
						});
					
						// Add textfield and button to fixedContentEditorPanel
						fixedContentEditorPanel.add(fixedContentNewValueText);
						fixedContentEditorPanel.add(GUI.createSmallVerticalSpacing());
						fixedContentEditorPanel.add(fixedContentNewValue);
						fixedContentEditorPanel.add(GUI.createVerticalSpacing());
						fixedContentEditorPanel.add(buttonAddNewValue);
						fixedContentEditorPanel.add(GUI.createSmallVerticalSpacing());
						fixedContentEditorPanel.add(buttonRemoveSelectedValue);
						
						fixedContentEditorPanel.setMaximumSize(fixedContentEditorPanel.getPreferredSize());
						
					// Add values list and fixed values editor to panel
					fixedContentPanel.add(scrollPaneValuesList);
					fixedContentPanel.add(GUI.createHorizontalSpacing());
					fixedContentPanel.add(fixedContentEditorPanel);
					
					fixedContentPanel.setMaximumSize(fixedContentPanel.getPreferredSize());

				// Add to comboboxContentFixedPanel_tabbed
				comboboxContentFixedPanel_tabbed.add(fixedContentText);
				comboboxContentFixedPanel_tabbed.add(GUI.createSmallVerticalSpacing());
				comboboxContentFixedPanel_tabbed.add(fixedContentPanel);
				
				comboboxContentFixedPanel_tabbed.setMaximumSize(comboboxContentFixedPanel_tabbed.getPreferredSize());
					
			// Add to comboboxContentFixedPanel
			comboboxContentFixedPanel.add(GUI.createHorizontalSpacing());
			comboboxContentFixedPanel.add(comboboxContentFixedPanel_tabbed);
			
			comboboxContentFixedPanel.setMaximumSize(comboboxContentFixedPanel.getPreferredSize());
			
		// Panel for variable content
		comboboxContentVariablePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		comboboxContentVariablePanel.setLayout(new BoxLayout(comboboxContentVariablePanel, BoxLayout.X_AXIS));
		comboboxContentVariablePanel.setBackground(jPanelContent.getBackground());
			
			// Panel which will be tabbed
			JPanel comboboxContentVariablePanel_tabbed = new JPanel();
			comboboxContentVariablePanel_tabbed.setAlignmentX(Component.LEFT_ALIGNMENT);
			comboboxContentVariablePanel_tabbed.setLayout(new BoxLayout(comboboxContentVariablePanel_tabbed, BoxLayout.Y_AXIS));
			comboboxContentVariablePanel_tabbed.setBackground(jPanelContent.getBackground());
			
				// Text Variable Content
				JTextArea variableContentText = new JTextArea();
				variableContentText.setAlignmentX(Component.LEFT_ALIGNMENT);
				variableContentText.setText("Variable content:");
				variableContentText.setEditable(false);
				variableContentText.setMinimumSize(variableContentText.getPreferredSize());
				variableContentText.setMaximumSize(variableContentText.getPreferredSize());
			
				// Wrapper
				JPanel variableContentSourcePanel = new JPanel();
				variableContentSourcePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
				variableContentSourcePanel.setLayout(new BoxLayout(variableContentSourcePanel, BoxLayout.X_AXIS));
				variableContentSourcePanel.setBackground(jPanelContent.getBackground());
				
					JTextArea variableContentSourceText = new JTextArea();
					variableContentSourceText.setAlignmentY(Component.CENTER_ALIGNMENT);
					variableContentSourceText.setText("Source:");
					variableContentSourceText.setEditable(false);
					variableContentSourceText.setMinimumSize(variableContentSourceText.getPreferredSize());
					variableContentSourceText.setMaximumSize(variableContentSourceText.getPreferredSize());
					
					// Text field for variableContentURIExpr:
					String textFieldContentExpressionText = variableContentURIExpr.toString().isEmpty() ? "Press to edit" : variableContentURIExpr.toString();
					uriContentExpressTextField = new JTextField();
					uriContentExpressTextField.setText(textFieldContentExpressionText);
					uriContentExpressTextField.setAlignmentX(Component.CENTER_ALIGNMENT);
					uriContentExpressTextField.setMinimumSize(GUI.getSizeStringTextField());
					uriContentExpressTextField.setPreferredSize(GUI.getSizeStringTextField());
					uriContentExpressTextField.setMaximumSize(GUI.getSizeStringTextField());
					// Not editable by typing; a press opens the expression editor and the submit
					// callback writes the result back into this field.
					uriContentExpressTextField.setEditable(false);
					uriContentExpressTextField.addMouseListener(new MouseAdapter(){
						
						@Override
						public void mousePressed(MouseEvent e){
												
							// Open URI Expression Editor
							contribution.openURIExpressionEditor("Variable content source:", id, variableContentURIExpr, callBackFunctionURIExpression(variableContentURIExpr, uriContentExpressTextField, true));
						}
					});
					
					// Add source text and uri expression textfield to wrapper
					variableContentSourcePanel.add(variableContentSourceText);
					variableContentSourcePanel.add(GUI.createSmallHorizontalSpacing());
					variableContentSourcePanel.add(uriContentExpressTextField);
					
					variableContentSourcePanel.setMaximumSize(variableContentSourcePanel.getPreferredSize());
							
				// Add to variableContentPanel_tabbed
				comboboxContentVariablePanel_tabbed.add(variableContentText);
				comboboxContentVariablePanel_tabbed.add(GUI.createSmallVerticalSpacing());
				comboboxContentVariablePanel_tabbed.add(variableContentSourcePanel);
				
				comboboxContentVariablePanel_tabbed.setMaximumSize(comboboxContentVariablePanel_tabbed.getPreferredSize());
					
			// Add to contentPanelVariable
			comboboxContentVariablePanel.add(GUI.createHorizontalSpacing());
			comboboxContentVariablePanel.add(comboboxContentVariablePanel_tabbed);
			
			comboboxContentVariablePanel.setMaximumSize(comboboxContentVariablePanel.getPreferredSize());	
				
		// Add various panels to jPanelContent container
		jPanelContent.add(comboboxContentFixedPanel);
		jPanelContent.add(comboboxContentVariablePanel);
		
		return jPanelContent;
	}
	
	/**
	 * Builds the selection-change section with two rows, one per Set expression (selected item and
	 * selected index), each a read-only field that opens the expression editor when pressed.
	 */
	private JPanel getPropertySelectedItem(URI_Builder_contribution contribution){

		// Content panel
		JPanel selectionChangePanel = new JPanel();
		selectionChangePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		selectionChangePanel.setLayout(new BoxLayout(selectionChangePanel, BoxLayout.Y_AXIS));
		selectionChangePanel.setBackground(PANEL_BACKGROUND);
		
			// Text:
			JTextArea selectionChangeText = new JTextArea();
			selectionChangeText.setAlignmentX(Component.LEFT_ALIGNMENT);
			selectionChangeText.setText("Parameters for selection change:");
			selectionChangeText.setEditable(false);
			selectionChangeText.setMinimumSize(selectionChangeText.getPreferredSize());
			selectionChangeText.setMaximumSize(selectionChangeText.getPreferredSize());
			
			// Panel for combo URI Expressions
			JPanel selectionSelectedItemPanel = new JPanel();
			selectionSelectedItemPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			selectionSelectedItemPanel.setLayout(new BoxLayout(selectionSelectedItemPanel, BoxLayout.X_AXIS));
			selectionSelectedItemPanel.setBackground(selectionChangePanel.getBackground());
			
				// Widgets for selection change
				JTextArea selectionSelectedItemText = new JTextArea();
				selectionSelectedItemText.setAlignmentY(Component.CENTER_ALIGNMENT);
				selectionSelectedItemText.setText("Selected item:");
				selectionSelectedItemText.setEditable(false);
				selectionSelectedItemText.setMinimumSize(selectionSelectedItemText.getPreferredSize());
				selectionSelectedItemText.setMaximumSize(selectionSelectedItemText.getPreferredSize());
				
				JTextArea selectionSelectedItemInfoText = new JTextArea();
				selectionSelectedItemInfoText.setAlignmentY(Component.CENTER_ALIGNMENT);
				selectionSelectedItemInfoText.setText(new String(Character.toChars(9432)));
				selectionSelectedItemInfoText.setEditable(false);
				selectionSelectedItemInfoText.setToolTipText("When a new item is selected, the selected item will be written to the specified object if specified");
				selectionSelectedItemInfoText.setMinimumSize(selectionSelectedItemInfoText.getPreferredSize());
				selectionSelectedItemInfoText.setMaximumSize(selectionSelectedItemInfoText.getPreferredSize());
				
				// Same prompt rule as the content field: empty expression text shows "Press to
				// edit".
				String selectedItemFieldText = selectedItemURIExpr.toString().isEmpty() ? "Press to edit" : selectedItemURIExpr.toString();
				uriExpressSelectedItemTextField = new JTextField();
				uriExpressSelectedItemTextField.setText(selectedItemFieldText);
				uriExpressSelectedItemTextField.setAlignmentX(Component.CENTER_ALIGNMENT);
				uriExpressSelectedItemTextField.setMinimumSize(GUI.getSizeStringTextField());
				uriExpressSelectedItemTextField.setPreferredSize(GUI.getSizeStringTextField());
				uriExpressSelectedItemTextField.setMaximumSize(GUI.getSizeStringTextField());
				uriExpressSelectedItemTextField.setEditable(false);
				uriExpressSelectedItemTextField.addMouseListener(new MouseAdapter(){
					
					@Override
					public void mousePressed(MouseEvent e){
						
						// Flag that selectedItemURIExpr has new update
						selectedItemURIExpr.bNewURIUpdate = true;
						
						// Open URI Expression Editor
						contribution.openURIExpressionEditor("Selected item, write value to:", id, selectedItemURIExpr, callBackFunctionURIExpression(selectedItemURIExpr, uriExpressSelectedItemTextField, false));
					}
				});
				
				// Add combo text and textfield to panel
				selectionSelectedItemPanel.add(GUI.createHorizontalSpacing());
				selectionSelectedItemPanel.add(selectionSelectedItemText);
				selectionSelectedItemPanel.add(selectionSelectedItemInfoText);
				selectionSelectedItemPanel.add(GUI.createSmallHorizontalSpacing());
				selectionSelectedItemPanel.add(uriExpressSelectedItemTextField);
				
				selectionSelectedItemPanel.setMinimumSize(selectionSelectedItemPanel.getPreferredSize());
				
			JPanel selectionSelectedIndexPanel = new JPanel();
			selectionSelectedIndexPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			selectionSelectedIndexPanel.setLayout(new BoxLayout(selectionSelectedIndexPanel, BoxLayout.X_AXIS));
			selectionSelectedIndexPanel.setBackground(selectionChangePanel.getBackground());
				
				JTextArea selectionSelectedIndexText = new JTextArea();
				selectionSelectedIndexText.setAlignmentY(Component.CENTER_ALIGNMENT);
				selectionSelectedIndexText.setText("Selected index:");
				selectionSelectedIndexText.setEditable(false);
				selectionSelectedIndexText.setMinimumSize(selectionSelectedIndexText.getPreferredSize());
				selectionSelectedIndexText.setMaximumSize(selectionSelectedIndexText.getPreferredSize());
				
				JTextArea selectionSelectedIndexInfoText = new JTextArea();
				selectionSelectedIndexInfoText.setAlignmentY(Component.CENTER_ALIGNMENT);
				selectionSelectedIndexInfoText.setText(new String(Character.toChars(9432)));
				selectionSelectedIndexInfoText.setEditable(false);
				selectionSelectedIndexInfoText.setToolTipText("When a new item is selected, the selected item's index will be written to the specified object if specified");
				selectionSelectedIndexInfoText.setMinimumSize(selectionSelectedIndexInfoText.getPreferredSize());
				selectionSelectedIndexInfoText.setMaximumSize(selectionSelectedIndexInfoText.getPreferredSize());
				
				String selectedIndexFieldText = selectedIndexURIExpr.toString().isEmpty() ? "Press to edit" : selectedIndexURIExpr.toString();
				uriExpressSelectedIndexTextField = new JTextField();
				uriExpressSelectedIndexTextField.setText(selectedIndexFieldText);
				uriExpressSelectedIndexTextField.setAlignmentX(Component.CENTER_ALIGNMENT);
				uriExpressSelectedIndexTextField.setMinimumSize(GUI.getSizeStringTextField());
				uriExpressSelectedIndexTextField.setPreferredSize(GUI.getSizeStringTextField());
				uriExpressSelectedIndexTextField.setMaximumSize(GUI.getSizeStringTextField());
				uriExpressSelectedIndexTextField.setEditable(false);
				uriExpressSelectedIndexTextField.addMouseListener(new MouseAdapter(){
					
					@Override
					public void mousePressed(MouseEvent e){
						
						// Open URI Expression Editor
						contribution.openURIExpressionEditor("Selected item, write index to:", id, selectedIndexURIExpr, callBackFunctionURIExpression(selectedIndexURIExpr, uriExpressSelectedIndexTextField, false));
					}
				});

				// Add combo text and textfield to panel
				selectionSelectedIndexPanel.add(GUI.createHorizontalSpacing());
				selectionSelectedIndexPanel.add(selectionSelectedIndexText);
				selectionSelectedIndexPanel.add(selectionSelectedIndexInfoText);
				selectionSelectedIndexPanel.add(GUI.createSmallHorizontalSpacing());
				selectionSelectedIndexPanel.add(uriExpressSelectedIndexTextField);
				
				selectionSelectedIndexPanel.setMinimumSize(selectionSelectedIndexPanel.getPreferredSize());
				
		// Add various panels to selectionChangePanel container
		selectionChangePanel.add(selectionChangeText);
		selectionChangePanel.add(GUI.createSmallVerticalSpacing());
		selectionChangePanel.add(selectionSelectedItemPanel);
		selectionChangePanel.add(GUI.createSmallVerticalSpacing());
		selectionChangePanel.add(selectionSelectedIndexPanel);
		
		selectionChangePanel.setMinimumSize(selectionChangePanel.getPreferredSize());
		
		return selectionChangePanel;
	}
	
	/**
	 * Returns URIExpressionCallback
	 * @param uriExpression
	 * @param textFieldComponent
	 * @param bValidateSelectedItemURIExpression
	 * @return URIExpressionSubmitCallback
	 */
	private URIExpressionSubmitCallback callBackFunctionURIExpression(final URIExpression uriExpression, final JTextField textFieldComponent, final boolean bValidateSelectedItemURIExpression){

		return new URIExpressionSubmitCallback(){
		
			// Create function onSubmit, executed by trigger in URIExpressionEditor
			@Override
			public <T> void onSubmit(T value){

				// If value is not String[] object, it is invalid
				if(!(value instanceof String[])){
					return;
				}
				
				// Cast value to String[]
				String[] args = (String[])value;
				
				// Check if strings are not empty, otherwise URI Expression value should be set to null
				if(args[0].isEmpty() || args[1].isEmpty()){
					uriExpression.setObjectType(null);
					uriExpression.setObject(null);
					
				}else{
					
					// Update uriExpression
					uriExpression.setObjectType(ObjectTypes.valueOf(args[1]));
					uriExpression.setObject(URIExpression.getObjectForObjectNameAndType(args[0], uriExpression.getObjectType()));
				}
				
				// Call updateURIExpression to update other internal fields
				updateURIExpression(uriExpression, textFieldComponent, bValidateSelectedItemURIExpression);
			}
		};
	}
	
	/**
	 * Updates uriExpression and related widgets
	 * @param uriExpression
	 * @param textFieldComponent
	 * @param bValidateSelectedItemURIExpression
	 */
	private void updateURIExpression(URIExpression uriExpression, JTextField textFieldComponent, boolean bValidateSelectedItemURIExpression){
		
		// Check if textfield is initialized yet
		if(textFieldComponent != null){
			
			// Get correct text for displaying
			String textFieldText = uriExpression.toString().isEmpty() ? "Press to edit" : uriExpression.toString();
			
			// Set text and tooltiptext to full text
			textFieldComponent.setText(textFieldText);
			textFieldComponent.setToolTipText(textFieldText);
		}
		
		// If requested, check that the selected item uri expression is still valid
		if(bValidateSelectedItemURIExpression == true){
			
			// Call method to check validity of URIExpression
			checkSelectedItemURIExpressionValidity();
		}
	}
	
	/**
	 * Refreshes the URICombobox.
	 */
	@Override
	public void refresh(){
		
		// Repaints component in GUI
		combobox.repaint();
	}
	
	/**
	 * Set new content type
	 * @param newContentType
	 */
	private void setNewContentType(String newContentType){
		
		// Change content type
		contentType = newContentType;
		
		// Check that current selected item uri expression is still valid
		checkSelectedItemURIExpressionValidity();
	}
	
	/**
	 * Checks current validity of selected item uri expression, replaces if necessary.
	 */
	private void checkSelectedItemURIExpressionValidity(){
		
		// Update variable types allowed in selectedItemURIExpr
		VariableType[] variableTypesAllowedSelectedItem;
		
		// Check type of content
		if(contentType.equals(COMBOBOX_CONTENT_FIXED)){
			
			// If content is fixed, allow only String as variable type
			variableTypesAllowedSelectedItem = new VariableType[] {VariableType.String};
			
		} else{
			
			// Check what kind of variable is current referred to in the variableContentURIExpr
			if(variableContentURIExpr.getObject() != null){
				
				// Determine which VariableType should be allowed in selectedItemURIExpr, based on type of array type
				switch(((Variable)variableContentURIExpr.getObject()).getType()){
				
				case ArrayOfBoolean:
					variableTypesAllowedSelectedItem = new VariableType[] {VariableType.Boolean};
					break;
					
				case ArrayOfInteger:
					variableTypesAllowedSelectedItem = new VariableType[] {VariableType.Integer};
					break;
					
				case ArrayOfDecimal:
					variableTypesAllowedSelectedItem = new VariableType[] {VariableType.Decimal};
					break;
					
				// A referenced variable with a non-array type is removed from the content
				// expression, and the target falls back to the three element types.
				default:
					// Variable is wrong type, remove Variable from variableContentURIExpr
					variableContentURIExpr.setObjectType(null);
					variableContentURIExpr.setObject(null);
					
					// Default is that no string is allowed as the element value cannot be determined
					variableTypesAllowedSelectedItem = new VariableType[] {VariableType.Boolean, VariableType.Integer, VariableType.Decimal};
					break;
				}
				
			}else{
				
				// If no variable is referred to, then all element types are allowed
				variableTypesAllowedSelectedItem = new VariableType[] {VariableType.Boolean, VariableType.Integer, VariableType.Decimal};
			}
		}
		
		// Update variableTypesAllowed for selectedItemURIExpr
		this.selectedItemURIExpr.setVariableTypesAllowed(variableTypesAllowedSelectedItem);
		
		// Check validity of selected item uri expression
		if(selectedItemURIExpr.getObject() != null){
			
			// Check that new list of variable types allowed also includes current variable
			Variable variableObject = (Variable)selectedItemURIExpr.getObject();
			if(Arrays.asList(selectedItemURIExpr.getVariableTypesAllowed()).contains(variableObject.getType()) == false){
				
				this.selectedItemURIExpr.setObjectType(null);
				this.selectedItemURIExpr.setObject(null);
			}
		}
		
		// Update widget in properties panel for corresponding click button if initialized
		if(uriExpressSelectedItemTextField != null){
			
			// Update text field text
			String selectedItemFieldText = selectedItemURIExpr.toString().isEmpty() ? "Press to edit" : selectedItemURIExpr.toString();
			uriExpressSelectedItemTextField.setText(selectedItemFieldText);
		}
		
		// Flag that selectedItemURIExpr has new update
		selectedItemURIExpr.bNewURIUpdate = true;
	}
	
	/**
	 * Apply information from document to component
	 */
	@Override
	public void applyXMLToComponent(Node componentXMLNode){

		// Set all the general properties that also stated in URI_Item class
		super.applyXML(componentXMLNode);
				
		// Get list of attributes from XML node and iterate over them
		NodeList listOfAttributes = componentXMLNode.getChildNodes();
		for(int i = 0; i < listOfAttributes.getLength(); i++){
			
			Node attribute = listOfAttributes.item(i);
			if(ATTRIBUTE_CONTENT.equals(attribute.getNodeName())){
				this.setContentInfo(attribute);
			
			} else if(ATTRIBUTE_SELECTEDITEM.equals(attribute.getNodeName())){
				this.setSelectedItemInfo(attribute);
			
			} else if(ATTRIBUTE_SELECTEDINDEX.equals(attribute.getNodeName())){
				this.setSelectedIndexInfo(attribute);
			}
		}
	}
	
	/**
	 * Set content info from xml node
	 * @param contentNode
	 */
	private void setContentInfo(Node contentNode){
		
		sVariableContentURIExpr = contentNode.getTextContent().trim();
		this.variableContentURIExpr.xmlToURIExpression(sVariableContentURIExpr);
		
		// Check which type of content is stored in XML node
		if(this.variableContentURIExpr.toString().isEmpty()){
			
			// Content is not referred to variable
			this.setNewContentType(COMBOBOX_CONTENT_FIXED);
			
			// Get a string of fixed values from XML node, formatted like "[Val1,Val2,Val3]"
			String valuesString = contentNode.getTextContent().trim();
			valuesString = valuesString.substring(valuesString.indexOf("[") + 1, valuesString.indexOf("]"));
			
			// Put values in model of combobox
			model.removeAllElements();
			
			// An empty list "[]" holds no values
			if(!valuesString.isEmpty()){
				
				// Putting values in array without [] and ,
				String[] fixedValues = valuesString.split("\\,");
				
				for(String fixedValue:fixedValues){
					
					model.addElement(fixedValue.trim());
				}
			}
			
		} else{
			
			// Content is referred to variable
			this.setNewContentType(COMBOBOX_CONTENT_VARIABLE);
		}
	}
	
	/**
	 * Set selected item info from xml node
	 * @param selectedItemNode
	 */
	private void setSelectedItemInfo(Node selectedItemNode){
		
		sSelectedItemURIExpr = selectedItemNode.getTextContent().trim();
		this.selectedItemURIExpr.xmlToURIExpression(sSelectedItemURIExpr);
	}
	
	/**
	 * Set selected index info from xml node
	 * @param selectedIndexNode
	 */
	private void setSelectedIndexInfo(Node selectedIndexNode){
		
		sSelectedIndexURIExpr = selectedIndexNode.getTextContent().trim();
		this.selectedIndexURIExpr.xmlToURIExpression(sSelectedIndexURIExpr);
	}
	
	/**
	 * Get xml info
	 */
	@Override
	public void getURIXMLInfo(Element xmlURIComponent, Document document){
		
		// Append general properties
		this.getGeneralURIXMLInfo(xmlURIComponent, document);
		
		// Append content
		xmlURIComponent.appendChild(this.getURIContentInfo(xmlURIComponent, document));
		
		// Append selected item
		xmlURIComponent.appendChild(this.getURISelectedItemInfo(xmlURIComponent, document));
		
		// Append selected index
		xmlURIComponent.appendChild(this.getURISelectedIndexInfo(xmlURIComponent, document));
	}
	
	/**
	 * Returns element for content XML
	 * @param xmlURIComponent
	 * @param document
	 * @return Element
	 */
	private Element getURIContentInfo(Element xmlURIComponent, Document document){
		
		// Create element
		Element contentElement = document.createElement(ATTRIBUTE_CONTENT);
		
		// New XML value
		String contentValue;
		
		// Check content type of combobox
		if(this.contentType.equals(COMBOBOX_CONTENT_FIXED)){
			
			// Build list of fixed values, starting with opening bracket
			String values = "[";
			for(int i = 0; i < model.getSize(); i++){
				
				// Add element from model to string array of values and add comma
				values = values + model.elementAt(i);
				// No comma after the last element, so one value gives "[A]" and not "[A,]".
				if(i < model.getSize()-1){
					values = values + ",";
				}
			}
			
			// Add closing bracket
			values = values + "]";
			
			contentValue = values;

		} else{
			
			// Get String from URI Expression
			contentValue = this.variableContentURIExpr.toXML();
		}
		
		// Append values to content element
		contentElement.appendChild(document.createTextNode(contentValue));
		
		return contentElement;
	}
	
	/**
	 * Returns element for selected item XML
	 * @param xmlURIComponent
	 * @param document
	 * @return Element
	 */
	private Element getURISelectedItemInfo(Element xmlURIComponent, Document document){
		
		// Create element
		Element selectedItemElement = document.createElement(ATTRIBUTE_SELECTEDITEM);
		
		// Get String from selectedItemURIExpr and append as XML
		selectedItemElement.appendChild(document.createTextNode(selectedItemURIExpr.toXML()));
		
		return selectedItemElement;
	}
	
	/**
	 * Returns element for selected index XML
	 * @param xmlURIComponent
	 * @param document
	 * @return Element
	 */
	private Element getURISelectedIndexInfo(Element xmlURIComponent, Document document){
		
		// Create element
		Element selectedIndexElement = document.createElement(ATTRIBUTE_SELECTEDINDEX);
		
		// Get String from selectedIndexURIExpr and append as XML
		selectedIndexElement.appendChild(document.createTextNode(selectedIndexURIExpr.toXML()));
		
		return selectedIndexElement;
	}
	
	@Override
	public URI_Item getCopy(){
		
		// Create a new copy of current uriCombobox
		URICombobox copyOfItem = new URICombobox("copy", this.parentComp);
		
		// Copy general properties 
		super.copyGeneralProperties(copyOfItem);
		
		// Copy information to copyOfItem
		copyOfItem.variableContentURIExpr = new URIExpression(this.variableContentURIExpr);
		copyOfItem.selectedItemURIExpr = new URIExpression(this.selectedItemURIExpr);
		copyOfItem.selectedIndexURIExpr = new URIExpression(this.selectedIndexURIExpr);
		copyOfItem.contentType = this.contentType;
		// A separate model means adding or removing values in one item's list does not change the
		// other's.
		copyOfItem.model = this.getCopyOfModel(this.model);

		return copyOfItem;
	}
	
	/**
	 * Returns copy of model
	 * @param model
	 * @return copy of DefaultListModel
	 */
	private DefaultListModel<String> getCopyOfModel(DefaultListModel<String> model){
		
		DefaultListModel<String> copyOfModel = new DefaultListModel<String>();
		
		for(int i = 0; i < model.getSize(); i ++){
			copyOfModel.addElement(model.elementAt(i));
		}
		
		return copyOfModel;
	}
	
	@Override
	public void fireVariableChanged(Variable variable){
		
		// Check if variable changed is the variable to which variableContentURIExpr refers
		if (this.variableContentURIExpr.getObject() == variable){
				
			// Check that variable still exists
			boolean bVariableExist = Variable.isVariableInList(variable);
					
			// Check type of variable
			boolean bTypeValid = false;
	
			// Check if variable still exists and if it is of correct type
			if(bVariableExist == true){
				
				// Variable exists
				VariableType variableType = variable.getType();
				
				// Types valid:
				if(Arrays.asList(variableContentURIExpr.getVariableTypesAllowed()).contains(variableType)){
					bTypeValid = true;
				}
			}
			
			// If variable is invalid, remove objectType and object
			if(bTypeValid == false){
				this.variableContentURIExpr.setObjectType(null);
				this.variableContentURIExpr.setObject(null);
			}
			
			// Update widgets
			updateURIExpression(this.variableContentURIExpr, uriContentExpressTextField, true);
		}
		
		// Check if variable changed is the variable to which selectedItemURIExpr refers
		if (this.selectedItemURIExpr.getObject() == variable){
			
			// Check that variable still exists
			boolean bVariableExist = Variable.isVariableInList(variable);
					
			// Check type of variable
			boolean bTypeValid = false;
	
			// Check if variable still exists and if it is of correct type
			if(bVariableExist == true){
				
				// Variable exists
				VariableType variableType = variable.getType();
				
				// Types valid:
				if(Arrays.asList(selectedItemURIExpr.getVariableTypesAllowed()).contains(variableType)){
					bTypeValid = true;
				}
			}
			
			// If variable is invalid, remove objectType and object
			if(bTypeValid == false){
				this.selectedItemURIExpr.setObjectType(null);
				this.selectedItemURIExpr.setObject(null);
			}
			
			// Update widgets
			updateURIExpression(this.selectedItemURIExpr, uriExpressSelectedItemTextField, false);
		}
		
		// Check if variable changed is the variable to which selectedIndexURIExpr refers
		if (this.selectedIndexURIExpr.getObject() == variable){
			
			// Check that variable still exists
			boolean bVariableExist = Variable.isVariableInList(variable);
					
			// Check type of variable
			boolean bTypeValid = false;
	
			// Check if variable still exists and if it is of correct type
			if(bVariableExist == true){
				
				// Variable exists
				VariableType variableType = variable.getType();
				
				// Types valid:
				if(Arrays.asList(selectedIndexURIExpr.getVariableTypesAllowed()).contains(variableType)){
					bTypeValid = true;
				}
			}
			
			// If variable is invalid, remove objectType and object
			if(bTypeValid == false){
				this.selectedIndexURIExpr.setObjectType(null);
				this.selectedIndexURIExpr.setObject(null);
			}
			
			// Update widgets
			updateURIExpression(this.selectedIndexURIExpr, uriExpressSelectedIndexTextField, false);
		}
	}
	
	@Override
	protected void setNewIDToComponent(String newID){
		
		// Set new ID to combobox 
		combobox.setName(newID);
	}
	
	@Override
	protected void setNewVisibleToComponent(boolean bVisible){
		
		// Set combobox visibility
		combobox.setVisible(bVisible);
	}
	
	@Override
	protected void setNewLocationToComponent(Point newLocation){
		
		// Set new location of combobox
		combobox.setLocation(newLocation);
	}
	
	@Override
	protected void setNewSizeToComponent(Dimension newSize){
		
		// Set new size to combobox 
		combobox.setSize(newSize);
		combobox.revalidate();
	}
	
	@Override
	protected void setNewBackgroundColorToComponent(Color newColor){
		
		// Set new background color
		combobox.setBackground(newColor);
	}
	
	@Override
	protected void setNewForegroundColorToComponent(Color newColor){
		
		// Set new foreground color
		combobox.setForeground(newColor);
	}
	
	@Override
	protected void setNewBorderTypeToComponent(Border border){
		
		combobox.setBorder(border); 
	}
	
	/* ############################################################### */
	/* ############ BACKWARD COMPATIBILITY FUNCTIONS ################# */
	/* ############################################################### */
	/**
	 * Return String in XML format for variable content URI expression
	 * @return String in XML format 
	 */
	public String bcGetVariableContentURIExpression(){
		
		return sVariableContentURIExpr;
	}
	
	/**
	 * Return String in XML format for selected item URI expression
	 * @return String in XML format 
	 */
	public String bcGetSelectedItemURIExpression(){
		
		return sSelectedItemURIExpr;
	}
	
	/**
	 * Return String in XML format for selected index URI expression
	 * @return String in XML format 
	 */
	public String bcGetSelectedIndexURIExpression(){
		
		return sSelectedIndexURIExpr;
	}
	
	/**
	 * Return default list model for combobox
	 * @return model
	 */
	public DefaultListModel<String> bcGetModel(){
		
		return model;
	}
	
	/**
	 * Return content type
	 * @return contentType
	 */
	public String bcGetContentType(){
		
		return contentType;
	}
	
	/**
	 * Converts information of old uri item to the new backward compatible uri item
	 * @param old_uri_item
	 * @param oldURI_Items_class 
	 * @throws InvocationTargetException 
	 * @throws IllegalArgumentException 
	 * @throws IllegalAccessException 
	 * @throws SecurityException 
	 * @throws NoSuchMethodException 
	 */
	@Override
	public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		
		// Apply all general properties to URI item by using parent class
		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);
		
		// Get variable content uri expression for combobox
		Method bcGetVariableContentURIExpr_method = oldURI_Items_class.getMethod("bcGetVariableContentURIExpression");
		String oldURI_variableContentURIXMLExpr = (String)bcGetVariableContentURIExpr_method.invoke(old_uri_item);
		this.sVariableContentURIExpr = oldURI_variableContentURIXMLExpr;
		
		// Get selected item uri expression for combobox
		Method bcGetSelectedItemURIExpr_method = oldURI_Items_class.getMethod("bcGetSelectedItemURIExpression");
		String oldURI_selectedItemURIXMLExpr = (String)bcGetSelectedItemURIExpr_method.invoke(old_uri_item);
		this.sSelectedItemURIExpr = oldURI_selectedItemURIXMLExpr;
		
		// Get selected index uri expression for combobox
		Method bcGetSelectedIndexURIExpr_method = oldURI_Items_class.getMethod("bcGetSelectedIndexURIExpression");
		String oldURI_selectedIndexURIXMLExpr = (String)bcGetSelectedIndexURIExpr_method.invoke(old_uri_item);
		this.sSelectedIndexURIExpr = oldURI_selectedIndexURIXMLExpr;
		
		// Get model, which is used for the combobox content
		Method bcGetModel_method = oldURI_Items_class.getMethod("bcGetModel");
		// Unchecked cast: the returned object is assumed to be a DefaultListModel of strings.
		DefaultListModel<String> oldURI_model = (DefaultListModel<String>)bcGetModel_method.invoke(old_uri_item);
		DefaultListModel<String> newModel = new DefaultListModel<String>();
		for(int i = 0; i < oldURI_model.getSize(); i++){
			newModel.addElement(oldURI_model.elementAt(i));
		}
		// A new model, so later edits here do not reach the source object's list.
		this.model = newModel;
		
		// Get content type, which is set in the combobox (fixed or variable)
		Method bcGetContentType_method = oldURI_Items_class.getMethod("bcGetContentType");
		String oldURI_contentType = (String)bcGetContentType_method.invoke(old_uri_item);
		this.contentType = oldURI_contentType;
	}
	
	/**
	 * Get xml info
	 */
	@Override
	public void bcGetURIXMLInfo(Element xmlURIComponent, Document document){
		
		// Append general properties
		this.bcGetGeneralURIXMLInfo(xmlURIComponent, document);
		
		// Append content
		xmlURIComponent.appendChild(this.bcGetURIContentInfo(xmlURIComponent, document));
		
		// Append selected item
		xmlURIComponent.appendChild(this.bcGetURISelectedItemInfo(xmlURIComponent, document));
		
		// Append selected index
		xmlURIComponent.appendChild(this.bcGetURISelectedIndexInfo(xmlURIComponent, document));
	}
	
	/**
	 * Returns element for content XML
	 * @param xmlURIComponent
	 * @param document
	 * @return Element
	 */
	private Element bcGetURIContentInfo(Element xmlURIComponent, Document document){
		
		// Create element
		Element contentElement = document.createElement(ATTRIBUTE_CONTENT);
		
		// New XML value
		String contentValue;
		
		// Check content type of combobox
		if(this.contentType.equals(COMBOBOX_CONTENT_FIXED)){
			
			// Build list of fixed values, starting with opening bracket
			String values = "[";
			for(int i = 0; i < model.getSize(); i++){
				
				// Add element from model to string array of values and add comma
				values = values + model.elementAt(i);
				if(i < model.getSize()-1){
					values = values + ",";
				}
			}
			
			// Add closing bracket
			values = values + "]";
			
			contentValue = values;

		} else{
			
			// Get stored XML String of the URI Expression
			contentValue = this.sVariableContentURIExpr;
		}
		
		// Append values to content element
		contentElement.appendChild(document.createTextNode(contentValue));
		
		return contentElement;
	}
	
	/**
	 * Returns element for selected item XML
	 * @param xmlURIComponent
	 * @param document
	 * @return Element
	 */
	private Element bcGetURISelectedItemInfo(Element xmlURIComponent, Document document){
		
		// Create element
		Element selectedItemElement = document.createElement(ATTRIBUTE_SELECTEDITEM);
		
		// Append stored XML String, only append something if we have valid information
		if(this.sSelectedItemURIExpr != null){
			selectedItemElement.appendChild(document.createTextNode(sSelectedItemURIExpr));
		}
		
		return selectedItemElement;
	}
	
	/**
	 * Returns element for selected index XML
	 * @param xmlURIComponent
	 * @param document
	 * @return Element
	 */
	private Element bcGetURISelectedIndexInfo(Element xmlURIComponent, Document document){
		
		// Create element
		Element selectedIndexElement = document.createElement(ATTRIBUTE_SELECTEDINDEX);
		
		// Append stored XML String, only append something if we have valid information
		if(this.sSelectedIndexURIExpr != null){
			selectedIndexElement.appendChild(document.createTextNode(sSelectedIndexURIExpr));
		}
		
		return selectedIndexElement;
	}
}
