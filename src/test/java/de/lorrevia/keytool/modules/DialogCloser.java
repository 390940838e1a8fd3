/*
 * Polls every 100 ms on the Swing event thread for showing JDialogs, records the text of their
 * labels and text areas, then hides and disposes them, so a test can run past modal dialogs and
 * check what they said. Adding to texts locks on the list, so readers must lock on it too, and
 * interrupting the thread stops it. find is a separate depth-first search that tests use to reach
 * components inside panels.
 */
package de.lorrevia.keytool.modules;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Closes the modal message dialogs a module shows and keeps their texts.
 */
public class DialogCloser extends Thread {

	public final List<String> texts = new ArrayList<String>();

	public DialogCloser() {
		// setDaemon has to come before start, and it lets the JVM exit while the thread is still
		// polling.
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						for (Window w : Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing()) {
								StringBuilder sb = new StringBuilder();
								collect(w, sb);
								synchronized (texts) {
									texts.add(sb.toString());
								}
								// The text is added before the dialog is hidden, so a thread
								// blocked on the modal dialog finds it in texts once it resumes.
								w.setVisible(false);
								w.dispose();
							}
						}
					}
				});
			} catch (Exception e) {
				// interrupt() raises an InterruptedException in sleep or invokeAndWait, which
				// lands here and ends the thread.
				return;
			}
		}
	}

	/**
	 * Visits c before its children, so texts appear in tree order; a label with null text adds
	 * nothing but its children are still visited.
	 */
	private static void collect(Component c, StringBuilder sb) {
		if (c instanceof JLabel && ((JLabel) c).getText() != null) {
			sb.append(((JLabel) c).getText()).append('\n');
		} else if (c instanceof JTextArea) {
			sb.append(((JTextArea) c).getText()).append('\n');
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, sb);
			}
		}
	}

	/** All components of the given type below the container. */
	public static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}
}
