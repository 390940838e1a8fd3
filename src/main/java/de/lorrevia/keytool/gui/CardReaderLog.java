/*
 * Shows card reader log lines in a read-only scrolling text area, under a banner with the caller's
 * title, message and icon. The lines can be added or cleared before or while the dialog is shown.
 * JIDE's StandardDialog builds the dialog from the banner, content and button panels created here.
 * The single OK button records the affirmed result and hides the dialog.
 */
package de.lorrevia.keytool.gui;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog with which log messages of the card reader can be presented to the user
 *
 */
class CardReaderLog extends StandardDialog{

	String iconUrl="";
	String message="";
	JTextArea textArea = new JTextArea();
	String title="";

	public CardReaderLog(String title, String msg, String iconUrl) {
		this.title = title;
		this.message = msg;
		this.iconUrl = iconUrl;
		// Read-only so the user can select and copy log lines but not change them.
		this.textArea.setEditable(false);
	}

	public void addString(String msg){
		// Each message gets its own line; the newline is appended here, so callers pass bare text.
		this.textArea.append(msg + "\n");
	}

	/**
	 * Every element is cast to String, so the list must contain only strings.
	 */
	public void addStrings(ArrayList text){
		for (int i = 0; i < text.size(); i++){
			this.textArea.append((String)text.get(i) + "\n");
		}
	}

	public void clearText(){
		// Passing null to setText empties the area.
		this.textArea.setText(null);
	}

	public JComponent createBannerPanel() {
		BannerPanel bannerPanel = new BannerPanel(
				this.title,
				this.message,
				JideIconsFactory.getImageIcon(this.iconUrl));
		bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return bannerPanel;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		JButton buttonOK = new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));
		buttonOK.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.okButtonText")) {
			private static final long serialVersionUID = 1L;

			/**
			 * Invoked when an action occurs.
			 */
			public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_AFFIRMED);
				setVisible(false);
			}
		});
		buttonPanel.addButton(buttonOK, ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.setSizeConstraint(1);
		buttonPanel.setBorder(BorderFactory.createLineBorder(Color.green, 2));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Enter presses OK through the root pane's default button.
		getRootPane().setDefaultButton(buttonOK);
		setDefaultAction(buttonOK.getAction());
		return buttonPanel;
	}

	public JComponent createContentPanel() {
		// The scroll pane wraps the shared text area, so later addString calls appear in the open
		// dialog.
		return new JScrollPane(this.textArea);
	}
}
