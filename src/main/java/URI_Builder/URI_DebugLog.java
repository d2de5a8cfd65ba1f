/*
 * Builds a non-modal log dialog owned by the given frame, with a Clear button above a read-only,
 * line-wrapping text area inside a scroll pane. The constructor sizes the dialog and centres it on
 * the parent once. The print methods append by rebuilding the whole text. Each time
 * setVisible(true) is called, updateLocSize resizes the scroll pane from the parent's current size
 * and centres the dialog again.
 */
package URI_Builder;

import Style.GUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A class that manages a separate dialog window showing the debug log text
 */
public class URI_DebugLog {
	/**
	 * Kept so updateLocSize can read the parent's current location and size each time the dialog
	 * is shown.
	 */
	private JFrame parentFrame;
	private JDialog debugLogFrame;
	private JPanel debugLogPanel;
	private JScrollPane scrollPane;
	private JTextArea logText;
	
	public URI_DebugLog(JFrame parentFrame) {
		this.parentFrame = parentFrame;
		
		// Set up the frame:
		debugLogFrame = new JDialog(parentFrame, "License URI Builder", false);
		debugLogFrame.setBackground(Color.WHITE);
		
		debugLogPanel = new JPanel();
		debugLogPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		debugLogPanel.setLayout(new BoxLayout(debugLogPanel,BoxLayout.Y_AXIS));
		debugLogPanel.setBackground(debugLogFrame.getBackground());
		
		JButton buttonClearLog = new JButton();
		buttonClearLog.setAlignmentX(Component.LEFT_ALIGNMENT);
		buttonClearLog.setText("Clear");
		// Pinning the minimum to the preferred size stops BoxLayout from shrinking the button
		// below its label.
		buttonClearLog.setMinimumSize(buttonClearLog.getPreferredSize());
		// Add listener to the buttons:
		buttonClearLog.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				clearLog();
			}
		});
		
		logText = new JTextArea();
		logText.setText("This is log");
		logText.setAlignmentX(Component.LEFT_ALIGNMENT);
		logText.setBackground(debugLogFrame.getBackground());
		logText.setEditable(false);
		logText.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK),"Log: "));
		// This 316x300 minimum is copied to the scroll pane and feeds the panel and dialog minimum
		// sizes below.
		logText.setMinimumSize(new Dimension(316,300));
		logText.setLineWrap(true);

		// Add scroll to the log output:
		scrollPane = new JScrollPane(logText,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		scrollPane.setMinimumSize(logText.getMinimumSize());

		// Add objects to the log panel:
		debugLogPanel.add(buttonClearLog);
		debugLogPanel.add(GUI.createVerticalSpacing());
		debugLogPanel.add(scrollPane);
		// The panel's minimum height is the sum of its three stacked children; a separate spacing
		// component is created here only to read its height. For example, a 25-pixel button, a
		// spacer of height s and a 300-pixel scroll pane give 325+s.
		debugLogPanel.setMinimumSize(new Dimension(scrollPane.getMinimumSize().width,buttonClearLog.getMinimumSize().height
				+GUI.createVerticalSpacing().getMinimumSize().height+scrollPane.getMinimumSize().height));

		debugLogFrame.getContentPane().add(debugLogPanel);

		// Center the log window on the parent frame:
		// Set the size of the log window:
		Dimension licenseScreenSize = debugLogPanel.getPreferredSize();
		// A fixed margin of 20 by 50 pixels is added to the panel's preferred size; the same
		// margin is used for the minimum size and in updateLocSize.
		licenseScreenSize.width+=20;
		licenseScreenSize.height+=50;

		Point frameLocation = parentFrame.getLocation();
		// The offset is half the parent's size minus half the dialog's size. For example, a parent
		// of 800x600 and a dialog of 400x350 give (200,125), which is added to the parent's
		// location. A dialog larger than the parent gets a negative offset.
		Point relScreenPos = new Point(parentFrame.getSize().width/2-licenseScreenSize.width/2,parentFrame.getSize().height/2-licenseScreenSize.height/2);

		debugLogFrame.setLocation(new Point(frameLocation.x+relScreenPos.x,frameLocation.y+relScreenPos.y));
		debugLogFrame.setPreferredSize(licenseScreenSize);
		debugLogFrame.setMinimumSize(new Dimension(debugLogPanel.getMinimumSize().width+20,debugLogPanel.getMinimumSize().height+50));
		// pack is called after setPreferredSize so the dialog takes the padded size.
		debugLogFrame.pack();
	}

	// Clear the log panel:
	public void clearLog() {
		logText.setText("");
	}

	// Print to the log:
	public void printToLog() {
		printToLog("");
	}

	public void printToLog(String text) {
		// The whole text is replaced by old text plus new text, so the initial "This is log" stays
		// until cleared. A null argument is appended as "null" by string concatenation.
		logText.setText(logText.getText()+text);
	}

	// Print to the log and finish with a newline character:
	public void printlnToLog() {
		printlnToLog("");
	}

	public void printlnToLog(String text) {
		logText.setText(logText.getText()+text+"\n");
	}
	
	// Set the debug window visible:
	public void setVisible(boolean bVisible) {
		debugLogFrame.setVisible(bVisible);
		// The dialog is resized and recentred only when it is being shown, never when it is
		// hidden.
		if(bVisible) updateLocSize();
	}
	
	// Check if the debug window is visible:
	public boolean isVisible() {
		return debugLogFrame.isVisible();
	}
	
	// Update the debug window propperties:
	private void updateLocSize() {
		// The scroll pane becomes half the parent's width and three quarters of its height. For
		// example, an 800x600 parent gives 400x450.
		scrollPane.setPreferredSize(new Dimension(parentFrame.getSize().width/2,parentFrame.getSize().height*3/4));
		debugLogPanel.repaint();
		// revalidate invalidates the cached layout so that the next getPreferredSize call includes
		// the new scroll pane size.
		debugLogPanel.revalidate();
		Dimension licenseScreenSize = debugLogPanel.getPreferredSize();
		licenseScreenSize.width+=20;
		licenseScreenSize.height+=50;

		Point frameLocation = parentFrame.getLocation();
		Point relScreenPos = new Point(parentFrame.getSize().width/2-licenseScreenSize.width/2,parentFrame.getSize().height/2-licenseScreenSize.height/2);

		debugLogFrame.setLocation(new Point(frameLocation.x+relScreenPos.x,frameLocation.y+relScreenPos.y));
		debugLogFrame.setPreferredSize(licenseScreenSize);
		// The minimum size set in the constructor is not changed here.
		debugLogFrame.pack();
	}
}
