/*
 * Shows a chosen image, or a default icon, in a JLabel sized to the item, optionally keeping the
 * image's aspect ratio, and runs an expression when the label is pressed. The Browse button starts
 * a background thread that reuses, copies or renames the picked file in the temp folder, registers
 * its icon under the stored name and rescales the label. The on-mouse-pressed expression is edited
 * in the contribution's expression editor, whose callback writes into mousePressedURIExpr and
 * refreshes the properties text field. State is written to and read from the XML children
 * FixedRatio, Icon and Actions/OnMousePressed. A parallel bc path reads the same data through
 * reflection and writes the raw expression string back unparsed.
 */
package URI_Items;

import File.URIFileBrowser;

import IC_Image.ImageIconTools;

import Style.GUI;

import UR.Variable;

import URIExpression.URIExpressionSubmitCallback;
import URIExpression.URIExpression;

import URI_Builder.URI_Builder_contribution;
import URI_Builder.URI_Builder_view;
import URI_Builder.URI_ProgressBar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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
 * Dashboard item with no colors of its own; everything visible comes from the icon, which is
 * rebuilt by setIcon whenever size, ratio or image changes.
 */
public class URILabel extends URI_Item
{
	/**
	 * The component placed on the dashboard and returned by getComponent; its size and icon are
	 * kept in step with the inherited size field.
	 */
	private JLabel label;

	/**
	 * Created only when getPropertyImageSelection builds the panel; the image load thread writes
	 * the chosen name into whichever instance was made last.
	 */
	private JTextArea textSelectedFile;
	/**
	 * Stays null until getPropertyOnMousePressed runs, which is why updateURIExpression and
	 * setActionsInfo check it before writing.
	 */
	private JTextField uriExpressTextField;
	
	/**
	 * Read both by getFixedRatioSize, which only adjusts sizes while it is true, and by setIcon
	 * when scaling; saved as the FixedRatio element.
	 */
	private boolean bFixedRatio = true;
	/**
	 * Null means no image was chosen, and DEFAULT_ICON_NAME is used as the icon key instead; this
	 * name is also the key under which the loaded icon is registered.
	 */
	private String sImageFileName = null;
	/**
	 * Live expression run on press; it is what the editor changes and what getURIXMLInfo
	 * serialises through toXML.
	 */
	private URIExpression mousePressedURIExpr;	
	
	/**
	 * Raw OnMousePressed text, set only by setActionsInfo and convertOldVersion; edits made in the
	 * editor go to mousePressedURIExpr and do not reach this string.
	 */
	private String sMousePressedURIExpr;	// backwards compatibility
	
	private static final String LIB_TEXT = "Label";
	private static final String NO_FILE_SELECTED = "No file selected";
	private static final String DEFAULT_ICON_NAME = "defaultIcon";

	/**
	 * Element names shared by the writers and by applyXMLToComponent, so a change here changes
	 * what saved files are matched against.
	 */
	private static final String ATTRIBUTE_FIXED_RATIO = "FixedRatio";
	private static final String ATTRIBUTE_ICON = "Icon";
	private static final String ATTRIBUTE_ACTIONS = "Actions";
	private static final String ATTRIBUTE_ACTIONS_ONMOUSEPRESSED = "OnMousePressed";
	
	/**
	 * Builds a label with the default icon; field initialisers have already run, so bFixedRatio is
	 * true and sImageFileName null while the size is computed.
	 */
	public URILabel(String id, JComponent rootPanelComp) 
	{
		super(id, rootPanelComp);
		
		// make the actual property default component
		label = new JLabel(); 
		label.setBackground(Color.WHITE);

		// calculate size
		size = getFixedRatioSize(size, ImageIconTools.FixedRatioTypes.FixedWidth);
		
		// set the icon
		setIcon();
		
		// background/foreground colors are not used by label
		backgroundColor = null;
		// Null colors match the no-op color setters further down.
		foregroundColor = null;
		
		// create URI expressions
		Variable.VariableType[] variableTypesAllowed = new Variable.VariableType[] { Variable.VariableType.Boolean, Variable.VariableType.Integer, Variable.VariableType.Decimal, Variable.VariableType.String };
		// Only these four variable types are accepted; fireVariableChanged clears the expression
		// when a used variable's type is not one of them.
		URIExpression.ObjectTypesAllowed[] objectTypesAllowed = new URIExpression.ObjectTypesAllowed[] { URIExpression.ObjectTypesAllowed.IOOutput, URIExpression.ObjectTypesAllowed.Variables };
		// The action type is Set, limited to IO outputs and variables as targets.
		mousePressedURIExpr = new URIExpression(URIExpression.ActionTypes.Set, variableTypesAllowed, objectTypesAllowed, true);
						
		sMousePressedURIExpr = null;
	}	
	
	@Override
	public String[] getCustomizableAttributes() 
	{
		// Colors are left out because this label ignores them.
		return new String[] {"Parent", "Visible", "Location", "Size", "Border"};
	}
	
	@Override
	public void deleteItem(URI_Builder_contribution contribution) 
	{
		// Only listeners are removed; the image kept in the temp folder is not touched here.
		deleteListeners(label);
	}
	
	/**
	 * Wires the label into the dashboard; the order is component setup, key map, move handling,
	 * then dashboard listeners.
	 */
	@Override
	public void initialize(URI_Builder_contribution contribution) 
	{
		// set additional attributes
		initializeComponent(label);					
				
		// disable the action key map of the label
		disabledActionKeyMap(label);
		
		// set panel mouse listeners
		setMouseListenerMoveComponent(label, contribution, true);
		
		// add the component listeners
		addDashboardActionListeners(label, contribution);
	
		// set the correct icon
		setIcon();	
	}

	/**
	 * Builds the library entry: a caption above the default icon scaled to LIBOBJECTSIZE, with
	 * mouse listeners the contribution provides for URILabel.class.
	 */
	public static JPanel getLibComponent(URI_Builder_contribution contribution) throws IOException
	{
		// create panel
		JPanel panel = new JPanel();
		panel.setAlignmentY(JPanel.TOP_ALIGNMENT);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// create label text
		JTextArea libLabelText = new JTextArea();
		libLabelText.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
		libLabelText.setText(LIB_TEXT);
		libLabelText.setEditable(false);
		libLabelText.setHighlighter(null);	// remove select option
		// Capping the maximum at the preferred size stops BoxLayout from stretching the caption
		// across the panel.
		libLabelText.setMaximumSize(libLabelText.getPreferredSize());
		
		// create label with icon as the actual URI element
		JLabel libLabel = new JLabel();
		libLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		ImageIcon defaultIcon = ImageIconTools.getScaledImageIcon(URI_Builder_contribution.getImageIcon(DEFAULT_ICON_NAME), true, LIBOBJECTSIZE);
		libLabel.setIcon(defaultIcon);
		defaultIcon = null;	// will be done with it
		// Pins the preferred size to the size the icon gives the label now.
		libLabel.setPreferredSize(libLabel.getPreferredSize()); // set the correct size

		// add label mouse listeners
		libLabel.addMouseListener(contribution.getLibComponentMouseListener(URILabel.class));
		libLabel.addMouseMotionListener(contribution.getLibComponentMouseMotionListener(libLabel));
		
		// add the two components into a panel as one URI element for the library
		panel.add(libLabelText);
		panel.add(GUI.createVerySmallVerticalSpacing());
		panel.add(libLabel);
		panel.setMaximumSize(panel.getPreferredSize());
		
		return panel;
	}

	@Override
	public JComponent getComponent() 
	{
		return label;
	}

	/**
	 * Each call builds fresh panels and replaces textSelectedFile and uriExpressTextField, so only
	 * the latest panel receives updates.
	 */
	@Override
	public JPanel getProperties(URI_Builder_contribution contribution) 
	{
		JPanel propPanel = new JPanel();
		propPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		propPanel.setLayout(new BoxLayout(propPanel, BoxLayout.Y_AXIS));
		propPanel.setBackground(PANEL_BACKGROUND);
		
		// default dashboard/object properties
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
						
		// default label object properties
		propPanel.add(getPropertyImageSelection(contribution));
		propPanel.add(GUI.createSmallVerticalSpacing());
		propPanel.add(getPropertyOnMousePressed(contribution));	
				
		// make sure we don't get spacing from the layout spacing between components
		propPanel.setMinimumSize(propPanel.getPreferredSize());
		
		return propPanel;
	}
		
	/**
	 * Builds the image group: the current file name with a Browse button, and a fixed ratio toggle
	 * below it.
	 */
	private JPanel getPropertyImageSelection(final URI_Builder_contribution contribution)
	{
		// create overall main panel for image selection
		JPanel jPanelImage = new JPanel();
		jPanelImage.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		jPanelImage.setLayout(new BoxLayout(jPanelImage, BoxLayout.Y_AXIS));
		jPanelImage.setBackground(PANEL_BACKGROUND);
			
		// create image selection panel	
		JPanel jPanelImageBrowser = new JPanel();
		jPanelImageBrowser.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		jPanelImageBrowser.setLayout(new BoxLayout(jPanelImageBrowser, BoxLayout.X_AXIS));
		jPanelImageBrowser.setBackground(jPanelImage.getBackground());
			
		// create panel to put the fixed ratio in
		JPanel jPanelRatio = new JPanel();
		jPanelRatio.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		jPanelRatio.setLayout(new BoxLayout(jPanelRatio, BoxLayout.X_AXIS));
		jPanelRatio.setBackground(jPanelImage.getBackground());
				
		// create text to identify the image
		JTextArea textImageFile = new JTextArea();
		textImageFile.setText("Image:");
		textImageFile.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
		textImageFile.setMinimumSize(textImageFile.getPreferredSize());
		textImageFile.setMaximumSize(textImageFile.getPreferredSize());
		textImageFile.setEditable(false);
			
		// text selected file
		textSelectedFile = new JTextArea();
		// Shows the stored temp-folder name, or the placeholder when no image is set.
		if (sImageFileName != null)
		{
			textSelectedFile.setText(sImageFileName);
		}
		else
		{
			textSelectedFile.setText(NO_FILE_SELECTED);
		}
		textSelectedFile.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
		// The box is sized once to its initial text; later names are written into the same fixed
		// size.
		Dimension textSize = textSelectedFile.getPreferredSize();
		textSelectedFile.setMinimumSize(textSize);									
		textSelectedFile.setMaximumSize(textSize);
		textSelectedFile.setPreferredSize(textSize);
		textSelectedFile.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		textSelectedFile.setEditable(false);
			
		// button for choosing the actual file
		JButton buttonBrowseFile = new JButton();
		buttonBrowseFile.setText("Browse");
		buttonBrowseFile.setMinimumSize(buttonBrowseFile.getPreferredSize());
		buttonBrowseFile.setMaximumSize(buttonBrowseFile.getPreferredSize());
		// Work starts on mouse press and runs on its own thread, so the event thread stays free
		// while the file chooser, messages and progress panel are shown.
		buttonBrowseFile.addMouseListener(new MouseAdapter() 
		{
			@Override public void mousePressed(MouseEvent e) 
			{	
				Thread loadImageThread = new Thread(new Runnable()
				{
					@Override
					public void run() 
					{						
						// disable frame
						URI_Builder_view.getFrame().setEnabled(false);
						
						try
						{
							codeToRun();
						}
						finally
						{
							// regardless of what happens make sure that the frame is enabled again
							URI_Builder_view.getFrame().setEnabled(true);
						}
					}
					
					// Picks an image, warns about large files, places it in the temp folder, then
					// updates the name, icon and size.
					private void codeToRun()
					{
						File newImageFile = URIFileBrowser.getImageFileChooser(URI_Builder_view.getFrame(), "Select image to open", "Open");			
						// A null file means the chooser was cancelled or closed; nothing changes.
						if (newImageFile == null) // cancel button/closed
						{
							return;
						}						
												
						if (newImageFile.exists())
						{
							try
							{
								// Division by 1048576.0 keeps the fraction, so any file above
								// 10 MB warns, 10.5 MB included.
								double imageMBytes = Files.size(newImageFile.toPath()) / 1048576.0;						
								
								// Only a warning; loading goes on either way.
								if (imageMBytes > 10)
								{
									// indicate that larger images might be a problem
									URI_Builder_view.showMessage("The selected file: " + newImageFile.getName() + 
											" has a file size larger than 10MB.\n\n" + 
									       "Be aware that using images with a high file size could lead to the iSee Ui URCap being unable to load them.\n" + 
											"This to avoid an out of memory error.\n\n"+
											"You can test this by loading the file into the URCap. The URCap will then notify if such an error occurs.\n" + 
									       "If this is the case, lower the image file size."); 
								}
							}
							catch (IOException e)
							{
								// indicate that larger images might be a problem
								URI_Builder_view.showMessage("An error occured determining the size of the selected file.\n" + 
										"Make sure the file size is lower than 10MB.\n" + 
										"If not, test if the iSee Ui is able to load this .isui file.");
							}
							
							
							// get the new image file name
							String newImageFileName = newImageFile.getName();
							
							// log progress
							String progressText = "Loading image: " + newImageFileName;
							// The panel is closed in the cancel branch below and after the
							// try/catch, so both normal exits close it.
							URI_ProgressBar.openProgressPanel(progressText);
							
							try
							{						
								// check the image
								URI_ProgressBar.startProgressIncrease(50, 100, 2);								
								// Three cases: name not in the temp folder, copy it; same name and
								// same content, reuse the temp file; same name but different
								// content, ask and rename.
								boolean bExists = URI_Builder_contribution.fileExistsInTempFolder(newImageFileName);								
								boolean bNewImage = true;
								if (bExists)
								{
									if (URI_Builder_contribution.isFileSameToFileInTempFolder(newImageFile))
									{
										// the image is already a loaded image (fetch it)
										newImageFile = URI_Builder_contribution.getFileInTempFolder(newImageFile.getName());
										// A reused file skips the icon load further down.
										bNewImage = false;									
									}										
									else // files are not equal but have the same name
									{	
										String title = "Rename of selected image";
										String renameImageMessage = "The selected image \"" + newImageFileName + "\" has the same name as an already loaded image. A rename is in order.\n" +
												"Do you want to continue, or cancel the current image selection?"; 
										// With two option labels, 0 is Continue and 1 is Cancel,
										// and closing the dialog returns -1; any value but 0 is
										// treated as cancel.
										int choice = JOptionPane.showOptionDialog(URI_Builder_contribution.parentFrame, renameImageMessage, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
												null, new String[] { "Continue", "Cancel" }, "Continue");
					
										// check the answer
										if (choice != 0) // 0 == continue
										{
											URI_ProgressBar.closeProgressPanel();
											return;
										}
										else
										{											
											// get a unique name
											File newUniqueImageFile = URI_Builder_contribution.getUniqueFileNameInTempFolder(newImageFile);
											
											// open dialog with default name (everything else is the same)
											newUniqueImageFile = URIFileBrowser.getImageFileChooser(URI_Builder_contribution.parentFrame, newUniqueImageFile, "Rename image", "Save");
											
											// continue with the renamed file											
											newImageFile = URI_Builder_contribution.copyFileToTempFolder(newImageFile, newUniqueImageFile); 
										}
									}									
								}
								else
								{
									// From here on newImageFile is the temp copy, so its name is
									// the one that is stored and saved.
									newImageFile = URI_Builder_contribution.copyFileToTempFolder(newImageFile);
								}
								URI_ProgressBar.updateProgress(50);
								
								// set the new image file name to be used
								URI_ProgressBar.startProgressIncrease(100, 100, 1);
								// After a rename this is the new name, not the one the user first
								// picked.
								sImageFileName = newImageFile.getName();
								textSelectedFile.setText(newImageFile.getName());
								
								// only add the new image to be loaded into the image icons
								if (bNewImage)
								{
									// The icon is registered under the stored name, the same key
									// setIcon and getFixedRatioSize look up.
									ImageIcon icon = ImageIconTools.getIcon(newImageFile);
									URI_Builder_contribution.setImageIcon(sImageFileName, icon);						
									icon = null;	// not going to need this variable anymore
								}
								
								// set size to fixed ratio
								size = getFixedRatioSize(size, ImageIconTools.FixedRatioTypes.FixedWidth);
								setIcon();							
								
								// indicate to the contribution that the file has been edited
								contribution.setFileEdited(true);
								URI_ProgressBar.updateProgress(100);
							}
							catch (IOException e)
							{
								// something went wrong while handling the image file
								URI_Builder_contribution.throwError(e, false);		
							}
							
							URI_ProgressBar.closeProgressPanel();
						}							
						else
						{
							// Reached when the chooser returns a path that does not exist; nothing
							// is loaded.
							URI_Builder_view.showMessage("The file " + newImageFile.getName() + " does not exit.");
						}
					}					
				});			
				loadImageThread.start();
			}
		});
				
		// radio button for the fixed ratio
		JRadioButton radioButtonFixedRatio = new JRadioButton(); 
		radioButtonFixedRatio.setText("Fixed ratio");
		radioButtonFixedRatio.setMinimumSize(radioButtonFixedRatio.getPreferredSize());
		radioButtonFixedRatio.setMaximumSize(radioButtonFixedRatio.getPreferredSize());
		radioButtonFixedRatio.setSelected(bFixedRatio);
		radioButtonFixedRatio.setBackground(jPanelImage.getBackground());
		radioButtonFixedRatio.addActionListener(new ActionListener()
		{
		    @Override
			public void actionPerformed(ActionEvent e) 
		    {
				// toggle bool
		    	bFixedRatio = ((JRadioButton) e.getSource()).isSelected();
		    	
		    	// rescale the icon
	    		setIcon();	// takes the current fixed ratio /size 
		    }
		});
		
		// add the components for selecting the new image and indicating the [fixed ratio]
		jPanelImageBrowser.add(GUI.createHorizontalSpacing());
		jPanelImageBrowser.add(textSelectedFile);		
		jPanelImageBrowser.add(GUI.createSmallHorizontalSpacing());
		jPanelImageBrowser.add(buttonBrowseFile);
		jPanelImageBrowser.setMinimumSize(jPanelImageBrowser.getPreferredSize());
		jPanelRatio.add(GUI.createHorizontalSpacing());
		jPanelRatio.add(radioButtonFixedRatio);
		jPanelRatio.setMinimumSize(jPanelRatio.getPreferredSize());
		
		// add the components to the image selection panel
		jPanelImage.add(textImageFile);
		jPanelImage.add(GUI.createVerySmallVerticalSpacing());
		jPanelImage.add(jPanelImageBrowser);			
		jPanelImage.add(GUI.createVerySmallVerticalSpacing());
		jPanelImage.add(jPanelRatio);	
		jPanelImage.setMinimumSize(jPanelImage.getPreferredSize());
				
		return jPanelImage;
	}

	/**
	 * Builds the OnMousePressed group: a caption and a read-only field that opens the expression
	 * editor when pressed.
	 */
	private JPanel getPropertyOnMousePressed(final URI_Builder_contribution contribution)
	{
		// create the overall panel (1 major group)
		JPanel mousePressedPanel = new JPanel();
		mousePressedPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		mousePressedPanel.setLayout(new BoxLayout(mousePressedPanel, BoxLayout.Y_AXIS));
		mousePressedPanel.setBackground(PANEL_BACKGROUND);		
		
		// create panel for URI expression property (1 minor group)
		JPanel uriExpressPanel = new JPanel();
		uriExpressPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		uriExpressPanel.setLayout(new BoxLayout(uriExpressPanel, BoxLayout.X_AXIS));
		uriExpressPanel.setBackground(mousePressedPanel.getBackground());
		
		// create text identifying the press
		JTextArea mousePressedTextArea = new JTextArea();
		mousePressedTextArea.setText("OnMousePressed:");
		mousePressedTextArea.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
		mousePressedTextArea.setMinimumSize(mousePressedTextArea.getPreferredSize());
		mousePressedTextArea.setMaximumSize(mousePressedTextArea.getPreferredSize());
		mousePressedTextArea.setEditable(false);
		
		// create an empty text area in front of the expression field
		JTextArea uriExpressTextArea = new JTextArea();
		uriExpressTextArea.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
		uriExpressTextArea.setMinimumSize(uriExpressTextArea.getPreferredSize());
		uriExpressTextArea.setMaximumSize(uriExpressTextArea.getPreferredSize());
		uriExpressTextArea.setEditable(false);
		
		// create text field with the actual expression string (readable form)
		String uriExpreStr = mousePressedURIExpr.toString();
		// An empty expression shows "Press to edit" so the field still gives the user something to
		// press.
		String textFieldText = uriExpreStr.isEmpty() ? "Press to edit" : uriExpreStr;
		uriExpressTextField = new JTextField();
		uriExpressTextField.setText(textFieldText);
		uriExpressTextField.setAlignmentX(JTextField.LEFT_ALIGNMENT);
		uriExpressTextField.setMinimumSize(GUI.getSizeStringTextField());
		uriExpressTextField.setPreferredSize(GUI.getSizeStringTextField());
		uriExpressTextField.setMaximumSize(GUI.getSizeStringTextField());
		uriExpressTextField.setEditable(false);	
		uriExpressTextField.addMouseListener(new MouseAdapter() 
		{
            @Override
            public void mousePressed(MouseEvent e) 
            {
            	// open the editor
            	contribution.openURIExpressionEditor("On mouse pressed:", id, mousePressedURIExpr, callBackFunction());
            }
        });	
				
		// add components to panel (in correct order)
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
	 * Callback for the editor, expecting a String[] of object name, object type name and value at
	 * indexes 0, 1 and 2.
	 */
	private URIExpressionSubmitCallback callBackFunction()
	{
		return new URIExpressionSubmitCallback()
		{
			@Override
			public <T> void onSubmit(T value)
			{			
				// Any other value type is ignored and leaves the expression as it was.
				if (value instanceof String[])
				{ 
					String [] args = (String []) value;
					
					// check if non-empty strings were returned from the URI expression editor
					if (!args[0].isEmpty() && !args[1].isEmpty() && !(args[2].isEmpty()))
					{
						// derive the object
						mousePressedURIExpr.setObjectType(URIExpression.ObjectTypes.valueOf(args[1]));
						mousePressedURIExpr.setObject(URIExpression.getObjectForObjectNameAndType(args[0], mousePressedURIExpr.getObjectType()));						
						
						// set value
						mousePressedURIExpr.setValue(args[2]);
					}
					else // set initial state
					{
						// Clearing all three parts gives an expression whose toString is empty, so
						// the field shows the placeholder.
						mousePressedURIExpr.setObjectType(null);
						mousePressedURIExpr.setObject(null);
						mousePressedURIExpr.setValue(null);
					}					
					
					// update URI expression and return back
					updateURIExpression();
				}
			}
		};
	}	
	
	/**
	 * Shows the expression text, or the placeholder when empty; nothing happens before the
	 * properties panel exists.
	 */
	private void updateURIExpression()
	{
		// for the moment only update the mouse pressed URI expression
		if (uriExpressTextField != null)
		{
			String textFieldText = mousePressedURIExpr.toString().isEmpty() ? "Press to edit" : mousePressedURIExpr.toString();
			uriExpressTextField.setText(textFieldText);
		}
	}	
	
	@Override
	public void refresh() 
	{
		label.repaint();
	}
	
	/**
	 * General attributes are applied first, then the child elements are matched by name; unknown
	 * names such as text nodes are skipped, and a repeated element overrides the one before it.
	 */
	@Override
	public void applyXMLToComponent(Node componentXMLNode) 
	{
		super.applyXML(componentXMLNode);
		
		NodeList listOfAttributes = componentXMLNode.getChildNodes();
		for (int i = 0; i < listOfAttributes.getLength(); i++) 
		{
			Node attribute = listOfAttributes.item(i);
			
			if (ATTRIBUTE_FIXED_RATIO.equals(attribute.getNodeName()))
			{
				setFixedRatioInfo(attribute);
			}
			else if (ATTRIBUTE_ICON.equals(attribute.getNodeName()))
			{				
				setIconInfo(attribute);
			}	
			else if (ATTRIBUTE_ACTIONS.equals(attribute.getNodeName()))
			{
				setActionsInfo(attribute);
			}			
		}
	}
	
	/**
	 * parseBoolean only yields true for "true" in any letter case, so "1" or "yes" turn the fixed
	 * ratio off.
	 */
	private void setFixedRatioInfo(Node fixedRatioNode)
	{
		String sFixedRatio = fixedRatioNode.getTextContent().trim();
		bFixedRatio = Boolean.parseBoolean(sFixedRatio);		
	}
	
	/**
	 * Trimmed text; an empty Icon element becomes null again, so saving null as an empty element
	 * and loading it gives back null.
	 */
	private void setIconInfo(Node iconNode)
	{
		sImageFileName = iconNode.getTextContent().trim();
		
		if (sImageFileName.isEmpty())
		{
			sImageFileName = null;
		}
	}
	
	/**
	 * Each OnMousePressed child is both kept as raw text and parsed into mousePressedURIExpr; with
	 * several children the last one wins.
	 */
	private void setActionsInfo(Node actionsNode)
	{
		NodeList listOfOnMousePressedInfo = actionsNode.getChildNodes();		
		for (int j = 0; j < listOfOnMousePressedInfo.getLength(); j++) 
		{
			Node actionNode = listOfOnMousePressedInfo.item(j);			
			
			if (ATTRIBUTE_ACTIONS_ONMOUSEPRESSED.equals(actionNode.getNodeName()))
			{			
				sMousePressedURIExpr = actionNode.getTextContent().trim();
				mousePressedURIExpr.xmlToURIExpression(sMousePressedURIExpr);
			}			
		}	
		
		// also call update URI here to the field
		if (uriExpressTextField != null)
		{
			// Unlike updateURIExpression this writes the text directly, so an empty expression
			// leaves the field blank rather than showing the placeholder.
			uriExpressTextField.setText(mousePressedURIExpr.toString());
		}
	}
		
	/**
	 * Writes the general item data, then FixedRatio, Icon and Actions; the reader matches by name,
	 * so the order is not needed for loading.
	 */
	@Override
	public void getURIXMLInfo(Element xmlURIComponent, Document document)
	{
		getGeneralURIXMLInfo(xmlURIComponent, document);
		xmlURIComponent.appendChild(getURIFixedRatioInfo(xmlURIComponent, document));
		xmlURIComponent.appendChild(getURIIconInfo(xmlURIComponent, document));
		xmlURIComponent.appendChild(getURIActionsInfo(xmlURIComponent, document));
	}
	
	private Element getURIFixedRatioInfo(Element xmlURIComponent, Document document)
	{
		Element fixedRatioElement = document.createElement(ATTRIBUTE_FIXED_RATIO);
		fixedRatioElement.appendChild(document.createTextNode(Boolean.toString(bFixedRatio)));
		
		return fixedRatioElement;
	}
	
	private Element getURIIconInfo(Element xmlURIComponent, Document document)
	{
		Element iconElement = document.createElement(ATTRIBUTE_ICON);
		// With no image the Icon element is written empty.
		if (sImageFileName != null)
		{
			iconElement.appendChild(document.createTextNode(sImageFileName));
		}
		
		return iconElement;
	}
	
	private Element getURIActionsInfo(Element xmlURIComponent, Document document)
	{		
		Element actionsElement = document.createElement(ATTRIBUTE_ACTIONS);		
		Element onMousePressedActionElement = document.createElement(ATTRIBUTE_ACTIONS_ONMOUSEPRESSED);
		// Serialises the live expression, so editor changes are saved here, unlike the bc writer.
		onMousePressedActionElement.appendChild(document.createTextNode(mousePressedURIExpr.toXML()));
		actionsElement.appendChild(onMousePressedActionElement);
		
		return actionsElement;
	}	
	
	/**
	 * The copy starts from constructor defaults under id "copy"; general properties come first,
	 * then the image name, ratio and a new expression built from this one.
	 */
	@Override
	public URI_Item getCopy() 
	{
		URILabel copyOfItem = new URILabel("copy", parentComp);
		copyGeneralProperties(copyOfItem);
		copyOfItem.sImageFileName = sImageFileName;
		copyOfItem.bFixedRatio = bFixedRatio;
		// A separate expression object, so editing the copy's action does not change this item;
		// sMousePressedURIExpr is not copied and stays null.
		copyOfItem.mousePressedURIExpr = new URIExpression(this.mousePressedURIExpr);

		return copyOfItem;
	}	
	
	/**
	 * Reacts only when the expression's object is this exact Variable instance, since the check is
	 * by reference.
	 */
	@Override
	public void fireVariableChanged(Variable variable)
	{
		// Check for each URI Expression if variable is used in the URI Expression
		if (mousePressedURIExpr.getObject() == variable) 
		{
			// A variable that is no longer in the list counts as invalid without its type being
			// checked.
			boolean bVariableExist = Variable.isVariableInList(variable);
			boolean bTypeValid = false;
			if (bVariableExist)
			{
				Variable.VariableType variableType = variable.getType();
				// Valid only if the variable's current type is among the allowed types given in
				// the constructor.
				bTypeValid = Arrays.asList(mousePressedURIExpr.getVariableTypesAllowed()).contains(variableType);
			}
			
			// check if the variable still exist or is allowed to be used
			if (!bTypeValid) 
			{
				// Clearing all three parts returns the expression to its empty state, shown as the
				// placeholder.
				mousePressedURIExpr.setObjectType(null);	// set to null, don't use the object type derived earlier
				mousePressedURIExpr.setObject(null);		// set object to null
				mousePressedURIExpr.setValue(null);			// clear the value
			}
			
			// update the URI Expression
			updateURIExpression();
		}
	}	
	
	@Override
	protected void setNewIDToComponent(String newID) 
	{
		label.setName(newID);		
	}

	@Override
	protected void setNewVisibleToComponent(boolean bVisible) 
	{
		label.setVisible(bVisible);		
	}

	@Override
	protected void setNewLocationToComponent(Point newLocation) 
	{
		label.setLocation(newLocation);				
	}

	/**
	 * Returns requestedSize unchanged when the ratio is off; otherwise fits it to the registered
	 * icon for the image, or the default icon, using one of three helpers.
	 */
	@Override
	protected Dimension getFixedRatioSize(Dimension requestedSize, ImageIconTools.FixedRatioTypes ratioType) 
	{		
		if (bFixedRatio)
		{									
			// set image file
			String imageFileName = sImageFileName == null ? DEFAULT_ICON_NAME : sImageFileName;
			ImageIcon icon = URI_Builder_contribution.getImageIcon(imageFileName);
						
			// set the right size
			if (ratioType == ImageIconTools.FixedRatioTypes.FixedTangential)
			{
				requestedSize = ImageIconTools.getFixedRatioSizeMinNormalError(icon, requestedSize);
			}
			else if (ratioType == ImageIconTools.FixedRatioTypes.FixedWidth)
			{
				requestedSize = ImageIconTools.getFixedRatioSizeForWidth(icon, requestedSize);
			}
			else if (ratioType == ImageIconTools.FixedRatioTypes.FixedHeight)
			{
				requestedSize = ImageIconTools.getFixedRatioSizeForHeight(icon, requestedSize);
			}
			
			icon = null;
		}		
						
		return requestedSize;
	}
	
	public String getImageFileName()
	{
		return sImageFileName;
	}
	
	/**
	 * Uses newSize rather than the size field; the icon is scaled before the label is resized to
	 * match.
	 */
	@Override
	protected void setNewSizeToComponent(Dimension newSize) 
	{
		// scale the icon to the new size
		setIcon(newSize);
		
		// set the new size to the label
		label.setSize(newSize);		
	}

	/**
	 * No-op, matching the null colors set in the constructor.
	 */
	@Override
	protected void setNewBackgroundColorToComponent(Color newColor) 
	{
		// do nothing, you cannot set a background color
	}

	@Override
	protected void setNewForegroundColorToComponent(Color newColor) 
	{
		// do nothing, you cannot set a foreground color
	}

	@Override
	protected void setNewBorderTypeToComponent(Border border) 
	{		
		label.setBorder(border);
		label.repaint();		
	}	
	
	/**
	 * Scales to the size field and applies it to the label, keeping both in step.
	 */
	private void setIcon()
	{
		setIcon(size);
		label.setSize(size);
	}	
	
	/**
	 * The parameter hides the size field; the icon is looked up by the stored name or the default
	 * key and scaled with the current ratio flag.
	 */
	private void setIcon(Dimension size)
	{	
		// set image file
		String imageFileName = sImageFileName == null ? DEFAULT_ICON_NAME : sImageFileName;		
		
		// set icon
		ImageIcon icon = ImageIconTools.getScaledImageIcon(URI_Builder_contribution.getImageIcon(imageFileName), bFixedRatio, size);				
		label.setIcon(icon);
		icon = null;	// not going to need this variable anymore
	}
	
	/*****************************************************/
	/********************** BACKWARDS COMPATIBILITY **********************/
	/*****************************************************/		
	public boolean bcGetFixedRatio()
	{
		return bFixedRatio;
	}
	
	public String bcGetImageFileName()
	{
		return sImageFileName;
	}
	
	public String bcGetMousePressedURIExpression()
	{
		return sMousePressedURIExpr;
	}
	
	@Override
	public void convertOldVersion(Object old_uri_item, Class<?> oldURI_Items_class) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		// convert the old general item URI properties
		super.convertOldVersionGeneralProperties(old_uri_item, oldURI_Items_class);
		
		// get old data
		Method bcGetFixedRatio_method = oldURI_Items_class.getMethod("bcGetFixedRatio");
		// The cast unboxes the returned Boolean, so a null result would throw a
		// NullPointerException.
		boolean oldURI_fixedRatio = (boolean) bcGetFixedRatio_method.invoke(old_uri_item);
		bFixedRatio = oldURI_fixedRatio;
		
		Method bcGetImageFileName_method = oldURI_Items_class.getMethod("bcGetImageFileName");
		String oldURI_imageFileName = (String) bcGetImageFileName_method.invoke(old_uri_item);
		sImageFileName = oldURI_imageFileName;
		
		Method bcGetMousePressedURIExpr_method = oldURI_Items_class.getMethod("bcGetMousePressedURIExpression");
		String oldURI_mousePressedURIXMLExpr = (String) bcGetMousePressedURIExpr_method.invoke(old_uri_item);
		// Only the raw string is kept; it is not parsed into mousePressedURIExpr here, but
		// bcGetURIActionsInfo writes it back as it is.
		sMousePressedURIExpr = oldURI_mousePressedURIXMLExpr;
	}
	
	@Override
	public void bcGetURIXMLInfo(Element xmlURIComponent, Document document)
	{
		bcGetGeneralURIXMLInfo(xmlURIComponent, document);
		xmlURIComponent.appendChild(bcGetURIFixedRatioInfo(xmlURIComponent, document));
		xmlURIComponent.appendChild(bcGetURIIconInfo(xmlURIComponent, document));
		xmlURIComponent.appendChild(bcGetURIActionsInfo(xmlURIComponent, document));			
	}
	
	private Element bcGetURIFixedRatioInfo(Element xmlURIComponent, Document document)
	{
		Element fixedRatioElement = document.createElement(ATTRIBUTE_FIXED_RATIO);
		fixedRatioElement.appendChild(document.createTextNode(Boolean.toString(bFixedRatio)));
		
		return fixedRatioElement;
	}
	
	private Element bcGetURIIconInfo(Element xmlURIComponent, Document document)
	{
		Element iconElement = document.createElement(ATTRIBUTE_ICON);
		if (sImageFileName != null)
		{
			iconElement.appendChild(document.createTextNode(sImageFileName));
		}
		
		return iconElement;
	}
	
	private Element bcGetURIActionsInfo(Element xmlURIComponent, Document document)
	{		
		Element actionsElement = document.createElement(ATTRIBUTE_ACTIONS);		
		Element onMousePressedActionElement = document.createElement(ATTRIBUTE_ACTIONS_ONMOUSEPRESSED);
		// With no raw string the OnMousePressed element is written empty.
		if (sMousePressedURIExpr != null) onMousePressedActionElement.appendChild(document.createTextNode(sMousePressedURIExpr));
		actionsElement.appendChild(onMousePressedActionElement);
		return actionsElement;
	}	
}
