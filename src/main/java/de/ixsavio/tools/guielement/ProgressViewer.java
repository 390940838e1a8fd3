/*
 * A dialog with a label, a progress bar and a cancel button at fixed pixel positions, centered
 * over its parent or the screen and shown as soon as it is built. Callers set range, step size and
 * texts, then move the value with inc, dec or resetValue; every such change goes through
 * updateProgressBar, which pushes the value to the bar and refreshes its text. The cancel button
 * only hides the dialog. Exceptions during setup go to the global log viewer instead of being
 * thrown.
 */
package de.ixsavio.tools.guielement;

import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressViewer extends JDialog implements ProgressViewerIf, ActionListener
{
	JPanel panel = new JPanel();

	/**
	 * Tracked apart from the bar so inc and dec work relative to it; it is not clamped to minimum
	 * or maximum here.
	 */
	private int value = 0;
	private int minimum = 0;
	private int maximum = 100;
	private int steps   = 1;
	private int delayBetweenSteps = 10000; // standard time = 10.000 milliseconds
	/**
	 * When non-null and the string is painted, replaces the numeric text in the bar.
	 */
	private String staticProgressText = null;
	private boolean progressStringPainted = true;
	private boolean externalIncrement = true; // switch, to determine if TimeDelayValue should be used

	private boolean timeDelayEnabled = false;

	JProgressBar progressBar = new JProgressBar();
	JLabel descriptionLabel = new JLabel();
	JButton cancelButton = new JButton();

	public static final int WIDTH  = 360;
	public static final int HEIGHT = 109;

	/**
	 * Because initComponents ends with setVisible(true), a modal dialog blocks here until it is
	 * hidden.
	 */
	public ProgressViewer(Frame frame, String title, boolean modal) {
		super(frame, title, modal);

		try
		{
	      initComponents();
		}
		catch(Exception ex)
		{
			GlobalData.getInstance().showInLogViewer(ex);
		}
	}

	public ProgressViewer(JDialog dialog, String title, boolean modal) {
		super(dialog, title, modal);

		try {
	      initComponents();
		}
		catch(Exception ex)
		{
			GlobalData.getInstance().showInLogViewer(ex);
		}
	}

	private void initComponents() throws Exception
	{
		Rectangle parentBounds = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		getContentPane().setLayout(null);

		// Without a parent the dialog centers on the full screen size.
		if(getParent() != null)
		{
		    parentBounds = getParent().getBounds();
		}

		// Get the borders reserved by the screen insets
		int verticalBorder   = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration()).top  + Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration()).bottom;
		int horizontalBorder = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration()).right + Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration()).left;

		// Example: parent at x 0 with width 1920 and no insets gives 0 + (1920 - 360 - 0) / 2 =
		// 780.
		int startX = parentBounds.x + (parentBounds.width -  WIDTH - horizontalBorder) / 2;
		int startY = parentBounds.y + (parentBounds.height - HEIGHT - verticalBorder) / 2;

		// A start position outside the screen is replaced by a position centered on the screen
		if(startX < 0)
		{
			startX = (Toolkit.getDefaultToolkit().getScreenSize().width -  WIDTH - horizontalBorder) / 2;
		}
		if(startY < 0)
		{
			startY = (Toolkit.getDefaultToolkit().getScreenSize().height - HEIGHT- verticalBorder) / 2;
		}

		// The insets are added to the size, so on screens with reserved borders the dialog grows
		// beyond WIDTH by HEIGHT.
		setBounds(startX, startY, WIDTH + horizontalBorder, HEIGHT + verticalBorder);

		panel.setBounds(0, 0, 360, 100);
		panel.setLayout(null);

		descriptionLabel.setBounds   (new Rectangle(10, 20, 340, 20));
        progressBar.setBounds(new Rectangle(10, 43, 340, 20));
		cancelButton.setBounds(new Rectangle(130, 69, 100, 20));

		descriptionLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
		descriptionLabel.setText("jLabel1");
		cancelButton.setText("jButton1");

		cancelButton.addActionListener(this);
		// actionPerformed matches this command string to hide the dialog.
		cancelButton.setActionCommand("CANCEL");

		panel.add(progressBar, null);
		panel.add(descriptionLabel, null);
		panel.add(cancelButton, null);
		getContentPane().add(panel);

		descriptionLabel.setVisible(true);
        progressBar.setVisible(true);
		cancelButton.setVisible(true);
		panel.setVisible(true);

        progressBar.setIndeterminate(false);
	    setVisible(true);
	}

	public void setButtonText(String text)
	{
		cancelButton.setText(text);
	}

	public void setDescription(String text)
	{
		descriptionLabel.setText(text);
	}

	public void setMinimum(int min)
	{
		minimum = min;
		// The field and the bar are set together so resetProgressViewer restores both.
		progressBar.setMinimum(minimum);

	}

	public void setMaximum(int max)
	{
		maximum = max;
		progressBar.setMaximum(maximum);
	}

	public void setSteps(int steps)
	{
		this.steps = steps;
	}

	public void setDelayBetweenSteps(int millis)
	{
		this.delayBetweenSteps = millis;
	}

	public void useTimeDelay()
	{
		externalIncrement = false;
	}

	public void useExternalIncrement()
	{
		externalIncrement = true;
	}

	/**
	 * Show or hide the percentage numbers
	 * @param print boolean
	 */
	public void printProgressString(boolean print)
	{
		this.progressStringPainted = print;
		progressBar.setStringPainted(progressStringPainted);
	}

    public void setIndeterminate(boolean indeterminate)
    {
        progressBar.setIndeterminate(indeterminate);
    }

	/**
	 * This text will appear in the progress bar, instead of the percentage numbers.
	 * To switch this Text off again, just set a null value
	 * @param text String
	 */
	public void setStaticProgressText(String text)
	{
		staticProgressText = text;
	}

	/**
	 * Increase the value by the value of field steps set by method setSteps(int);
	 */
	public void inc()
	{
		// steps may be zero or negative; no bounds check is made.
		value += steps;
		updateProgressBar();
	}

	public void dec()
	{
		value -= steps;
		updateProgressBar();
	}

	/**
	 * Increase the value by specified offset.
	 * @param offset int
	 */
	public void inc(int offset)
	{
		value += offset;
		updateProgressBar();
	}

	public void dec(int offset)
	{
		value -= offset;
		updateProgressBar();
	}

	public void resetValue()
	{
		value = 0;
		updateProgressBar();
	}


	/**
	 * Resets all fields to standard values.<br>
	 * Minimum = 0<br>
	 * Maximum = 100<br>
	 * value = 0<br>
	 * steps = 1<br>
	 * delayBetweenSteps = 10000<br>
	 * externalIncrement = true<br>
	 * progressStringPainted = true<br>
	 * staticProgressText = null<br>
	 */
	public void resetProgressViewer()
	{
		// resetValue runs before the range is restored, so the bar is refreshed with value 0
		// against the old range first.
		resetValue();
		setMinimum(0);
		setMaximum(100);
		setSteps(1);
		setDelayBetweenSteps(10000);
		useExternalIncrement();
		printProgressString(true);
		setStaticProgressText(null);
	}


	private void updateProgressBar()
	{
		progressBar.setValue(value);

		// With string painting off, the bar text is left as it was.
		if(progressStringPainted)
		{
			if(staticProgressText != null)
			{
				progressBar.setString(staticProgressText);
			}
			else
			{
				// Shows the raw value with a percent sign, which is a percentage only for the
				// default 0 to 100 range; value 250 with maximum 500 shows "250 %".
				progressBar.setString(Integer.toString(value) + " %");
			}
		}
	}


	// ActionListener implementation
	public void actionPerformed(ActionEvent actionEvent) {
		if(actionEvent.getActionCommand().equals("CANCEL")) {
			// Hides without disposing, so the same dialog can be shown again.
			this.setVisible(false);
		}
	}

	public void setCancelButtonVisible(boolean visible)
	{
	    cancelButton.setVisible(visible);
	}
}
