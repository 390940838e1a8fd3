/*
 * Offers a JIDE StandardDialog with a banner, a text field holding a folder path next to a Browse
 * button, and OK and Cancel buttons; the three create methods supply the panels the StandardDialog
 * lays out. The user may type the path or pick it through a JIDE FolderChooser, which starts at
 * the typed path, shows the recent list and adds each approved folder to that list. After the
 * dialog closes, the caller reads the outcome from the inherited dialog result and the path from
 * getFolder.
 */
package de.lorrevia.keytool.gui.dialog;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.FolderChooser;
import com.jidesoft.swing.JideSwingUtilities;

import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class KeyToolFolderChooser extends StandardDialog {
	/**
	 * Holds the caller's list object after construction, so folders that Browse adds also appear
	 * in the caller's list.
	 */
	private List recentList = new ArrayList();
	/**
	 * Last folder used as the chooser's start; the typed path replaces it whenever the text field
	 * is non-empty.
	 */
	private File currentFolder = null;

	BannerPanel bannerPanel;
	ButtonPanel buttonPanel;
	JPanel contentPanel;

	private String title = "";
	private String message = "";
	private String iconUrl = "";
	Translation translation;

	final JTextField textField = new JTextField(40);

	/**
	 * currentFolder must be non-null, because new File(null) throws NullPointerException; the same
	 * string seeds the text field.
	 */
	public KeyToolFolderChooser(JComponent parent, String title, String message,
			String iconUrl, Translation translation, ArrayList recentList, String currentFolder) {
		super();

		this.translation = translation;
		this.title = title;
		this.message = message;
		this.iconUrl = iconUrl;

		this.recentList = recentList;
		this.currentFolder = new File(currentFolder);
		
		textField.setText(currentFolder);

		setTitle(title);
		bannerPanel = new BannerPanel(this.title, message, JideIconsFactory
				.getImageIcon(iconUrl));
		bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		this
				.setLocationRelativeTo(parent);
	}

	/**
	 * Builds the banner from the title, message and icon that the constructor stored, so those
	 * fields must be assigned before StandardDialog asks for its panels.
	 */
	public JComponent createBannerPanel() {
		bannerPanel = new BannerPanel(this.title, message, JideIconsFactory
				.getImageIcon(iconUrl));
		bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return bannerPanel;
	}
	

	// Create the contentPanel object, which holds the dialogpanel
	public JComponent createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout(6, 6)); // create panel with
																// borderlayout
																// and some gap
		panel.add(textField, BorderLayout.CENTER); // add textfield and center
													// it


		// Create the JButton to choose a folder
		final JButton button = new JButton("Browse");
		button.setMnemonic('B');
		button.addActionListener(new AbstractAction() { // add an actionlistener
			// to the button
			public void actionPerformed (ActionEvent e) {
				FolderChooser folderChooser = new FolderChooser();
				// A non-empty text takes precedence over the last chosen folder, so a path the
				// user edited by hand becomes the starting point for browsing.
				if (textField.getText().length() > 0) {
					currentFolder = folderChooser
							.getFileSystemView().createFileObject(
									textField.getText());
				}
				folderChooser.setCurrentDirectory(currentFolder); // set the
																	// current
																	// directory
				folderChooser.setRecentList(recentList); // set the recent list
				folderChooser.setFileHidingEnabled(true);
				int result = folderChooser.showOpenDialog(button
						.getTopLevelAncestor());
				// Only an approved selection changes state; cancelling the folder chooser leaves
				// the text field and the recent list untouched.
				if (result == FolderChooser.APPROVE_OPTION) {
					currentFolder = folderChooser
							.getSelectedFile(); // save the folder
					recentList
							.add(currentFolder);
					File selectedFile = folderChooser.getSelectedFile();
					if (selectedFile != null) {
						textField
								.setText(selectedFile.toString());
					} else {
						textField.setText("");
					}
				}
			}
		});
		button.setRequestFocusEnabled(false);
		button.setFocusable(false);
		panel.add(button, BorderLayout.AFTER_LINE_ENDS); // add Button and put
															// button at the end
															// of line
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return JideSwingUtilities
				.createTopPanel(panel); // keep only the prefferedheight, strech
										// the width
	}

	// Create the button panel which holds the OK and Cancel buttons
	public ButtonPanel createButtonPanel() {
		buttonPanel = new ButtonPanel();
		final JButton buttonOK = new JButton("OK");
		final JButton buttonCancle = new JButton(UIDefaultsLookup
				.getString("OptionPane.cancelButtonText"));

		// Setting the action replaces the button text with the look-and-feel OK label, so the
		// literal "OK" passed to the constructor is not what shows.
		buttonOK.setAction(new AbstractAction(UIDefaultsLookup
				.getString("OptionPane.okButtonText")) {
			public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_AFFIRMED);
				setVisible(false);
				dispose();
			}
		});

		buttonCancle.setAction(new AbstractAction(UIDefaultsLookup
				.getString("OptionPane.cancelButtonText")) {
			public void actionPerformed(ActionEvent evt) {
				setDialogResult(RESULT_CANCELLED);
				setVisible(false);
				dispose();
			}
		});

		buttonPanel.addButton(buttonOK, "AFFIRMATIVE");
		buttonPanel.addButton(buttonCancle, "CANCEL");
		buttonPanel.setSizeConstraint(1);
		buttonPanel.setBorder(BorderFactory.createLineBorder(Color.green, 2));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonPanel.setPreferredSize(new Dimension(200, 40));

		// Registers Cancel and OK as the StandardDialog's default cancel action and default
		// action, and makes OK the root pane's default button so Enter confirms.
		setDefaultCancelAction(buttonCancle.getAction());
		setDefaultAction(buttonOK.getAction());
		this.getRootPane().setDefaultButton(buttonOK);

		return buttonPanel;
	}

	/**
	 * Returns whatever the field holds, typed or chosen, without checking that it names an
	 * existing folder.
	 */
	public String getFolder() {
		return textField.getText();
	}
}
