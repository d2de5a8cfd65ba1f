/*
 * Holds one progress panel in static fields, made of a text area stacked above a fixed-size
 * circular progress bar. buildProgressPanel must run first: it creates the panel hidden and
 * returns it for the caller to add to a container. The open and close methods show or hide the
 * panel and start or stop the bar's animation. The value methods forward directly to the bar. The
 * open, close, text and value methods are synchronized on the class, so calls to them from
 * different threads run one at a time.
 */
package URI_Builder;

import IC_ProgressBar.IC_CircularProgressBar;

import Style.GUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;

// A class which controls the progress panel with its text and circular progress bar:
public class URI_ProgressBar {
	/**
	 * These fields are shared by every caller; calling buildProgressPanel again replaces them, and
	 * any earlier panel is no longer controlled.
	 */
	private static JPanel progressPanel;
	private static JTextArea progressText;
	private static IC_CircularProgressBar progressBar;
	
	// Generate the progress bar panel, which is the window containing the progress bar:
	public static JPanel buildProgressPanel(Color backgroundColor) {
		progressPanel = new JPanel();
		progressPanel.setLayout(new BoxLayout(progressPanel,BoxLayout.Y_AXIS));
		progressPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(GUI.ICGreen), 
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		progressPanel.setBackground(backgroundColor);
		progressPanel.setVisible(false);
		
		progressText = new JTextArea();
		progressText.setAlignmentY(Component.CENTER_ALIGNMENT);
		progressText.setFont(new Font(Font.DIALOG, Font.PLAIN, 18));
		progressText.setBackground(backgroundColor);
		progressText.setForeground(GUI.ICGray);
		// A null highlighter together with setEditable(false) keeps the text from being shown as
		// selected or changed.
		progressText.setHighlighter(null);
		progressText.setEditable(false);

		progressBar = new IC_CircularProgressBar();
		progressBar.setAlignmentY(Component.CENTER_ALIGNMENT);
		progressBar.setBarWidth(20);
		progressBar.setFont(new Font(Font.DIALOG, Font.PLAIN, 23));
		progressBar.setBarColor(GUI.ICGreen);
		progressBar.setBackground(backgroundColor);
		progressBar.setRotationStep(5);
		progressBar.setDisplayText(null);
		progressBar.setAutoStop(true);
		// Preferred, minimum and maximum are all set to 300x300, so BoxLayout keeps the bar at
		// exactly that size.
		progressBar.setPreferredSize(new Dimension(300,300));
		progressBar.setMinimumSize(progressBar.getPreferredSize());
		progressBar.setMaximumSize(progressBar.getPreferredSize());
		
		progressPanel.add(progressText);
		progressPanel.add(GUI.createVerticalSpacing());
		progressPanel.add(progressBar);
		// The panel is given an explicit size because updatePanelLocation centres the panel using
		// getSize.
		progressPanel.setSize(progressPanel.getPreferredSize());
		return progressPanel;
	}
	
	// Open the progress panel and start animation of the progress bar:
	public static synchronized void openProgressPanel() {
		// Unlike the overload that takes text, this one starts the bar before showing the panel
		// and does not revalidate the parent.
		progressBar.startProgress();
		progressPanel.setVisible(true);
	}
	
	// Open the panel, set its text and start the progress bar:
	public static synchronized void openProgressPanel(String newProgressText) {
		setProgressText(newProgressText);
		progressPanel.setVisible(true);
		// getParent must be non-null here, so the panel has to be added to a container before this
		// overload is called.
		progressPanel.getParent().revalidate();
		progressPanel.getParent().repaint();
		progressBar.startProgress();
		progressPanel.repaint();
	}
	
	// Close the progress panel, stopping the progress bar:
	public static synchronized void closeProgressPanel() {
		progressBar.stopProgress();
		progressPanel.setVisible(false);
	}
	
	// Set the progress text and adjust the panel size:
	public static synchronized void setProgressText(String newProgressText) {
		progressText.setText(newProgressText);
		// The text area's limits are pinned to its new preferred size, and then the panel's limits
		// are pinned to its own, so both follow the length of the text.
		progressText.setMinimumSize(progressText.getPreferredSize());
		progressText.setMaximumSize(progressText.getPreferredSize());
		progressPanel.setMinimumSize(progressPanel.getPreferredSize());
		progressPanel.setMaximumSize(progressPanel.getPreferredSize());
	}
	
	// Update the progress bar value:
	public static synchronized void updateProgress(int progressValue) {
		progressBar.setProgress(progressValue);
	}
	
	// Increment the progress bar value:
	public static synchronized void increaseValue() {
		progressBar.incrementValue();
	}
	
	// Start increasing the progress bar value once in time "timeOut" by a given increment:
	public static synchronized void startProgressIncrease(int increaseUntil, int timeOut, int valueStep) {
		progressBar.startProgressIncrease(increaseUntil, timeOut, valueStep);
	}
	
	// Get the current progress bar value:
	public static synchronized int getProgress() {
		return progressBar.getProgress();
	}
	
	// Set the location of the progress panel:
	public static void updatePanelLocation(Point centerOfFrame) {
		Dimension size = progressPanel.getSize();
		// The top-left corner is the centre minus half the size. For example, a centre of
		// (400,300) and a size of 320x380 give (240,110).
		Point newLocation = new Point(centerOfFrame.x-size.width/2,centerOfFrame.y-size.height/2);
		progressPanel.setLocation(newLocation);
	}
}
