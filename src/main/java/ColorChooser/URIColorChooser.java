/*
 * Shows a modal colour dialog built around one shared JColorChooser and returns the colour chosen
 * with OK, or null otherwise. If both preview components are given, the chooser's preview area is
 * replaced by an "Original"/"Preview" pair, and a listener recolours the preview component's
 * background, foreground or border as the selection changes. Otherwise, the default preview panel
 * saved when the class loads is restored. The listener is removed after the dialog closes.
 * setColorChooserParameters stores a set of arguments in static fields so that the no-argument
 * overload can open the dialog later with them.
 */
package ColorChooser;

import Style.GUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A class that manages a color chooser dialog with the preview pannel that compares between the previous and the new state
 * of the selected component.
 */
public class URIColorChooser {
	/**
	 * These fields are written only by setColorChooserParameters and read only by the no-argument
	 * openColorChooser.
	 */
	private static JComponent parent = null;
	private static JComponent compOriginal = null;
	private static JComponent compPreview = null;
	private static String title = null;
	private static Color initialColor = null;
	private static SourceType sourceType = null;
	
	public enum SourceType {Background,Foreground,Border};
	
	/**
	 * The chooser is shared by every call, so its colour and preview panel carry over; each call
	 * therefore sets both again.
	 */
	private static JColorChooser chooser = new JColorChooser();
	/**
	 * The default preview panel is captured once, before any call replaces it, so it can be
	 * restored later.
	 */
	private static JComponent defaultPreviewPanel = chooser.getPreviewPanel();
	
	
	/**
	 * @return color chosen by the user when invoking the color chooser
	 * @see #setColorChooserParameters
	 * @see #openColorChooser(JComponent, String, Color, SourceType, JComponent, JComponent)
	 */
	public static Color openColorChooser() {
		// Only parent and initialColor are checked; title, sourceType and the components may be
		// null and are passed through unchanged.
		if((parent!=null)&&(initialColor!=null)) return openColorChooser(parent,title,initialColor,sourceType,compOriginal,compPreview);
		else return null;
	}
	
	/**
	 * Opens a color chooser allowing the user to select a color preferred by them. The preference result will be used to modify one
	 * of the following properties: component background, foreground or border. A preview panel allowing one to compare the properties
	 * of the original component and the preview versions of the component in different sets of color properties may be also constructed.
	 * @param parent The component, relative to which the new color chooser frame will be shown on
	 * @param title The title of the color chooser dialog frame
	 * @param initialColor The initially selected color
	 * @param sourceType The component color property to modify (background/foreground/border)
	 * @param compOriginal The preview component version with the original color (the default preview panel is used if NULL)
	 * @param compPreview The preview component version with the color from the color chooser (background/foreground/border)
	 * @return color chosen by the user when invoking the color chooser
	 */
	public static Color openColorChooser(final JComponent parent,String title,Color initialColor,final SourceType sourceType,final JComponent compOriginal,
			final JComponent compPreview) {
		// Set the initial color to be displayed by the chooser:
		chooser.setColor(initialColor);
		
		ChangeListener colorChangeListener = null;
		// The custom preview is built only when both components are given; if sourceType is null,
		// the panel is shown but nothing recolours the preview component.
		if((compOriginal!=null)&&(compPreview!=null)) {
			// Prepare the chooser preview panel:
			if(sourceType!=null) {
				// Add a listener that will be used to update the preview component colors:
				colorChangeListener = new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						Color newColor = chooser.getColor();
						switch(sourceType) {
						case Background:
							compPreview.setBackground(newColor);
							break;
						case Foreground:
							compPreview.setForeground(newColor);
							break;
						case Border:
							Border border = compPreview.getBorder();
							// A LineBorder is replaced by a new one with the same thickness and
							// corners. A TitledBorder around a line border is changed in place by
							// swapping that line border, so its title is kept. Any other kind of
							// border is left as it is.
							if(border instanceof LineBorder) compPreview.setBorder(
									BorderFactory.createLineBorder(newColor,((LineBorder)border).getThickness(),((LineBorder)border).getRoundedCorners()));
							else if(border instanceof TitledBorder && ((TitledBorder)border).getBorder() instanceof LineBorder) {
								TitledBorder titleBorder = (TitledBorder) border;
								LineBorder lineBorder = ((LineBorder)titleBorder.getBorder());
								titleBorder.setBorder(BorderFactory.createLineBorder(newColor,lineBorder.getThickness(),lineBorder.getRoundedCorners()));
							}
							
							break;
						}
					}
				};
				// The listener runs on every change to the selection model, so the preview updates
				// while the user drags through colours.
				chooser.getSelectionModel().addChangeListener(colorChangeListener);
			}
			Dimension prefSizePreviewPanel = chooser.getPreviewPanel().getPreferredSize(); // Acquire the preferred size of the preview panel to be used later
			// Both names refer to the same Dimension object, so adding 50 to the height changes
			// prefSizePreviewPanel as well.
			Dimension maxSizePreviewPanel = prefSizePreviewPanel; // Define the maximum size of the preview panel (based on its preferred size)
			maxSizePreviewPanel.height+=50;
			
			// Add a panel to the preview frame of the color chooser:
			JPanel previewPanel = new JPanel();
			previewPanel.setLayout(new BoxLayout(previewPanel,BoxLayout.X_AXIS));
			previewPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
			previewPanel.setBackground(chooser.getPreviewPanel().getBackground());
			
			// Add a panel presenting the original color version:
			JPanel previewOriginalPanel = new JPanel();
			previewOriginalPanel.setLayout(new BoxLayout(previewOriginalPanel,BoxLayout.Y_AXIS));
			previewOriginalPanel.setBackground(previewPanel.getBackground());
			// Add panel presenting the preview color:
			JPanel previewPreviewPanel = new JPanel();
			previewPreviewPanel.setLayout(new BoxLayout(previewPreviewPanel,BoxLayout.Y_AXIS));
			previewPreviewPanel.setBackground(previewPanel.getBackground());

			// Add the corresponding titles to the preview panel:
			JTextArea originalText = new JTextArea();
			originalText.setAlignmentX(Component.CENTER_ALIGNMENT);
			originalText.setText("Original");
			originalText.setEditable(false);
			originalText.setBackground(previewPanel.getBackground());
			originalText.setMinimumSize(originalText.getPreferredSize());
			originalText.setMaximumSize(originalText.getPreferredSize());
			JTextArea previewText = new JTextArea();
			previewText.setAlignmentX(Component.CENTER_ALIGNMENT);
			previewText.setText("Preview");
			previewText.setEditable(false);
			previewText.setBackground(previewPanel.getBackground());
			previewText.setMinimumSize(previewText.getPreferredSize());
			previewText.setMaximumSize(previewText.getPreferredSize());
			
			// Change the size of the preview components:
			Dimension maxSizeSubPanel = new Dimension((maxSizePreviewPanel.width-GUI.createHorizontalSpacing().getPreferredSize().width)/2,maxSizePreviewPanel.height);
			Dimension maxSizeComponent = new Dimension(maxSizeSubPanel.width,maxSizeSubPanel.height-originalText.getPreferredSize().height-GUI.createSmallVerticalSpacing().getPreferredSize().height);

			// Each component's preferred size is its current size clipped to that maximum, so
			// components are shrunk but never enlarged.
			compOriginal.setPreferredSize(new Dimension(Math.min(compOriginal.getSize().width,maxSizeComponent.width),Math.min(compOriginal.getSize().height,maxSizeComponent.height)));
			compOriginal.setMaximumSize(compOriginal.getPreferredSize());
			compPreview.setPreferredSize(new Dimension(Math.min(compPreview.getSize().width,maxSizeComponent.width),Math.min(compPreview.getSize().height,maxSizeComponent.height)));
			compPreview.setMaximumSize(compPreview.getPreferredSize());

			// Add the preview component panels to the preview panel:
			previewOriginalPanel.add(originalText);
			previewOriginalPanel.add(GUI.createSmallVerticalSpacing());
			// Adding a Swing component to a container removes it from any container it was already
			// in.
			previewOriginalPanel.add(compOriginal);
			previewPreviewPanel.add(previewText);
			previewPreviewPanel.add(GUI.createSmallVerticalSpacing());
			previewPreviewPanel.add(compPreview);
			previewPanel.add(previewOriginalPanel);
			previewPanel.add(GUI.createHorizontalSpacing());
			previewPanel.add(previewPreviewPanel);
			
			chooser.setPreviewPanel(previewPanel);
		}
		else chooser.setPreviewPanel(defaultPreviewPanel);

		// Create the dialog:
		final ColorTracker onOK = new ColorTracker(chooser);
		// Because the dialog is modal (true), setVisible blocks until it closes, and only then are
		// the listener removed and the colour returned.
		JDialog dialog = JColorChooser.createDialog(
				parent, 
				title,
				true,
				chooser,
				onOK, // OK button handler
				null); // no CANCEL button handler
		dialog.setVisible(true);

		// Remove the previous listener from the chooser:
		if(colorChangeListener!=null) chooser.getSelectionModel().removeChangeListener(colorChangeListener);
		
		// The tracker is new for each call, so this is null unless OK was pressed.
		return onOK.getColor();
	}
	
	/**
	 * The values are stored without any checks; the no-argument overload checks them when it is
	 * called.
	 */
	public static void setColorChooserParameters(final JComponent chooserParentComp,String chooserTitle,Color chooserInitialColor,final SourceType chooserSourceType,
			final JComponent chooserCompOriginal,final JComponent chooserCompPreview) {
		parent = chooserParentComp;
		compOriginal = chooserCompOriginal;
		compPreview = chooserCompPreview;
		title = chooserTitle;
		initialColor = chooserInitialColor;
		sourceType = chooserSourceType;
	}

	// Helper class to extract the selected color:
	private static class ColorTracker implements ActionListener {
		/**
		 * Stays null until the OK handler runs.
		 */
		private Color color; // The selected color of the chooser
		private JColorChooser chooser; // The chooser object
		
		public ColorTracker(JColorChooser chooser) {
			this.chooser = chooser;
		}
		
		@Override
		public void actionPerformed(ActionEvent arg0) {
			color = chooser.getColor();
		}
		
		public Color getColor() {
			return color;
		}
	}
}
