package URI_Builder;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Opens the builder as the start does once a licence is valid, and closes the message dialogs
 * that the builder shows, keeping the text of the last one.
 */
public class BuilderTestSupport {

	public static String lastDialogText;

	private static Timer dialogCloser;

	public static URI_Builder_view openBuilder() throws Exception {
		final URI_Builder_view[] view = new URI_Builder_view[1];
		SwingUtilities.invokeAndWait(() -> {
			if (dialogCloser == null) {
				dialogCloser = new Timer(200, e -> closeDialogs());
				dialogCloser.start();
			}
			view[0] = new URI_Builder_view();
			view[0].openBuilder();
			view[0].setVisible(true);
		});
		return view[0];
	}

	private static void closeDialogs() {
		for (Window window_i : Window.getWindows()) {
			if (window_i instanceof JDialog && window_i.isShowing() && ((JDialog) window_i).isModal()) {
				javax.swing.JOptionPane pane = findOptionPane(((JDialog) window_i).getContentPane());
				if (pane != null) {
					lastDialogText = String.valueOf(pane.getMessage());
					window_i.dispose();
				}
			}
		}
	}

	private static javax.swing.JOptionPane findOptionPane(java.awt.Container container) {
		for (java.awt.Component component_i : container.getComponents()) {
			if (component_i instanceof javax.swing.JOptionPane) {
				return (javax.swing.JOptionPane) component_i;
			}
			if (component_i instanceof java.awt.Container) {
				javax.swing.JOptionPane pane = findOptionPane((java.awt.Container) component_i);
				if (pane != null) {
					return pane;
				}
			}
		}
		return null;
	}

	/**
	 * Runs the job on the event thread and waits for it.
	 */
	public static void onEdt(ThrowingRunnable job) throws Exception {
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				job.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	public interface ThrowingRunnable {
		void run() throws Exception;
	}
}
