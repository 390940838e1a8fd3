/*
 * Shows a password prompt for a download-key device, with one password field or, in change mode,
 * extra new and confirm fields. The constructor stores the mode and device data, then builds the
 * labels, grid and title; the StandardDialog base takes its banner, content and buttons from the
 * create methods. OK copies the typed text into the string fields and Cancel empties them, so
 * callers read getPassword or getNewPassword after the dialog closes. In entry mode a
 * forgot-password link collects a reset key and hands it to the device data.
 */
package de.lorrevia.keytool.gui.dialog;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideButton;

import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class PasswordDialog extends StandardDialog {

	private Translation translation;
	/**
	 * Filled only when a button action runs; stays empty after cancel or after the reset-key path.
	 */
	private String password = "";
	private String newPassword = "";
	private String confirmPassword = "";
	private JPasswordField passwordField = new JPasswordField("");
	private JPasswordField newPasswordField = new JPasswordField("");
	private JPasswordField confirmPasswordField = new JPasswordField("");
	private JLabel passwordLabel = new JLabel();
	private JLabel newPasswordLabel = new JLabel();
	private JLabel confirmPasswordLabel = new JLabel();
	private JPanel contentPanel = new JPanel();
	/**
	 * Selects change mode: it adds the new and confirm rows and 46 pixels of height, switches
	 * banner and title, and drops the reset link.
	 */
	private boolean changePassword = false;
	private DownloadDataIf downloadData;


	public PasswordDialog(Translation translation, boolean changePassword, DownloadDataIf downloadData) {
		// Change mode adds 46 pixels to fit the two extra rows, e.g. a preferred height of 246
		// instead of 200.
		int addOn = changePassword ? 46 : 0;

		this.translation = translation;
		this.setPreferredSize(new Dimension(600, 200 + addOn));
		// Both fields are assigned before initDialogComponents because updateTitle and the layout
		// read them.
		this.changePassword = changePassword;
		this.downloadData = downloadData;
		initDialogComponents();
	}

	public String getPassword() {
		return password;
	}

	public boolean isPasswordIdentically() {
		// Outside change mode both values stay empty, so this returns true.
		return newPassword.equals(confirmPassword);
	}

	public String getNewPassword() {
		return newPassword;
	}

	
	public JComponent createBannerPanel() {
		BannerPanel bannerPanel = null;

		if (changePassword)
			bannerPanel = new BannerPanel(translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_TITLE"),
					translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_MSG"));
		else
			bannerPanel = new BannerPanel(translation.getString("KEYTOOL_COMMON_PASSWORD_TITLE"),
					translation.getString("KEYTOOL_COMMON_PASSWORD_MSG"));

		bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		return bannerPanel;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		PasswordDialog dialog = this;
		
		JButton buttonOK = new JButton("OK");
		JButton buttonCancel = new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));

		buttonOK.setAction(new AbstractAction("OK") {
			public void actionPerformed(ActionEvent e) {
				setDialogResult(StandardDialog.RESULT_AFFIRMED);
				// Field text is copied into strings here so the getters still return it after
				// dispose.
				password = new String(passwordField.getPassword());
				newPassword = new String(newPasswordField.getPassword());
				confirmPassword = new String(confirmPasswordField.getPassword());
				setVisible(false);
				dispose();
			}
		});

		buttonCancel.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
			public void actionPerformed(ActionEvent e) {
				setDialogResult(StandardDialog.RESULT_CANCELLED);
				// After a cancel getPassword returns an empty string, so callers must check the
				// dialog result to tell this apart from an empty entry.
				password = "";
				newPassword = "";
				confirmPassword = "";
				setVisible(false);
				dispose();
			}
		});

		buttonPanel.addButton(buttonCancel, ButtonPanel.OTHER_BUTTON);
		buttonPanel.addButton(buttonOK, ButtonPanel.AFFIRMATIVE_BUTTON);

		// Only the plain entry dialog offers the reset link, placed in the help slot of the button
		// panel.
		if(!changePassword)
		{
			JideButton buttonHyperlink = new JideButton(translation.getString("PASSWORD_FORGOT_PASSWORD"));
	
			buttonHyperlink.getFont();
			buttonHyperlink.setButtonStyle(JideButton.HYPERLINK_STYLE);
			buttonHyperlink.setOpaque(false);
			buttonHyperlink.setPreferredSize(new Dimension(0, 20));
			buttonHyperlink.setHorizontalAlignment(SwingConstants.LEADING);
			buttonHyperlink.setRequestFocusEnabled(true);
			buttonHyperlink.setFocusable(true);
			buttonHyperlink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			buttonHyperlink.setForeground(Color.BLUE);
	
			buttonPanel.addButton(buttonHyperlink, ButtonPanel.HELP_BUTTON);
			buttonHyperlink.setAction(new AbstractAction(translation.getString("PASSWORD_FORGOT_PASSWORD")) {
				public void actionPerformed(ActionEvent e) {
	
					// Reuses the key-entry dialog with replaced banner, label and title texts so
					// it asks for a reset key.
					LanguageLicensingDialog languageLicensing = new LanguageLicensingDialog(translation, "", downloadData) {
	
						@Override
						protected String getBannerTitle() {
							return "KEYTOOL_COMMON_RESET_PW_TITLE";
						}
	
						@Override
						protected String getBannerMsg() {
							return "KEYTOOL_COMMON_RESET_PW_MSG";
						}
	
						@Override
						protected String getInputLabel() {
							return "KEYTOOL_COMMON_RESET_PW_KEY";
						}
	
						@Override
						protected String getDialogTitle() {
							return "KEYTOOL_COMMON_RESET_PW_TITLE";
						}
					};
					languageLicensing.pack();
					languageLicensing.setLocationRelativeTo(dialog);
					// Modal, so setVisible blocks and getKey below runs only after the key dialog
					// is closed.
					languageLicensing.setModal(true);
					languageLicensing.setVisible(true);
	
					String newKey = languageLicensing.getKey();
	
					// An empty key leaves the password dialog open and unchanged.
					if(newKey.length() > 0)
					{
			    		// Dashes are stripped, so a key typed as ABCD-EFGH is passed as the bytes
			    		// of ABCDEFGH in the platform default charset.
			    		newKey = newKey.replaceAll("-", "");
						
						try {
							downloadData.resetProtection(newKey.getBytes());
							JideOptionPane.showMessageDialog(contentPanel.getRootPane(), translation.getString("SUPPORT_DCF_KEY_EXECUTED_OK_MSG"), translation.getString("SUPPORT_DCF_KEY_EXECUTED_OK_TITLE"),
									JideOptionPane.INFORMATION_MESSAGE);
	
							// A successful reset hides the password dialog as affirmed, but the
							// password fields are not copied, so getPassword stays empty.
							setDialogResult(StandardDialog.RESULT_AFFIRMED);
							setVisible(false);
						} catch (Exception ex) {
	
							// On any exception the failure message is shown and the password
							// dialog stays open for another try.
							JideOptionPane.showMessageDialog(contentPanel.getRootPane(), translation.getString("SUPPORT_DCF_KEY_EXECUTED_NOK_MSG"), translation.getString("SUPPORT_DCF_KEY_EXECUTED_NOK_TITLE"),
									JideOptionPane.INFORMATION_MESSAGE);
							ex.printStackTrace();
						}
	
					}
	
				}
			});
	
		}
		
		buttonPanel.setSizeConstraint(0);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Enter fires OK, and the cancel action is registered as the dialog's default cancel
		// action.
		getRootPane().setDefaultButton(buttonOK);
		setDefaultAction(buttonOK.getAction());
		setDefaultCancelAction(buttonCancel.getAction());
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		return buttonPanel;
	}


	private void initDialogComponents() {

		updateTitle();

		passwordLabel.setText(translation.getString("KEYTOOL_COMMON_LABEL_PASSWORD"));
		newPasswordLabel.setText(translation.getString("KEYTOOL_COMMON_LABEL_NEW_PASSWORD"));
		confirmPasswordLabel.setText(translation.getString("KEYTOOL_COMMON_LABEL_CONFIRM_NEW_PASSWORD"));

		int addOn = changePassword ? 46 : 0;
		contentPanel.setLayout(new GridBagLayout());
		// Content height grows by the same 46 pixels as the dialog, e.g. 106 instead of 60.
		contentPanel.setPreferredSize(new Dimension(200, 60 + addOn));

		passwordField.setPreferredSize(new Dimension(180, 20));
		newPasswordField.setPreferredSize(new Dimension(180, 20));
		confirmPasswordField.setPreferredSize(new Dimension(180, 20));

		// Each row puts its label in column 0 and its field in column 1; 18 and 2 are the
		// GridBagConstraints NORTHWEST anchor and HORIZONTAL fill.
		contentPanel.add(passwordLabel, new GridBagConstraints(0, 0, 1, 1, 2.0D, 0.0D, 18, 2, new Insets(2, 30, 2, 4), 0, 0));
		contentPanel.add(passwordField, new GridBagConstraints(1, 0, 1, 1, 2.0D, 0.0D, 18, 2, new Insets(2, 4, 2, 4), 0, 0));
		
		// Rows 1 and 2 exist only in change mode; the fields are created either way, so outside
		// this mode their text is read as empty.
		if (changePassword) 
		{
		contentPanel.add(newPasswordLabel, new GridBagConstraints(0, 1, 1, 1, 2.0D, 0.0D, 18, 2, new Insets(2, 30, 2, 4), 0, 0));
		contentPanel.add(newPasswordField, new GridBagConstraints(1, 1, 1, 1, 2.0D, 0.0D, 18, 2, new Insets(2, 4, 2, 4), 0, 0));

		contentPanel.add(confirmPasswordLabel, new GridBagConstraints(0, 2, 1, 1, 2.0D, 0.0D, 18, 2, new Insets(2, 30, 2, 4), 0, 0));
		contentPanel.add(confirmPasswordField, new GridBagConstraints(1, 2, 1, 1, 2.0D, 0.0D, 18, 2, new Insets(2, 4, 2, 4), 0, 0));
		}

		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}

	private void updateTitle() {
		String title = "";
		if (changePassword)
			title = translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_TITLE");
		else
			title = translation.getString("KEYTOOL_COMMON_ENTER_PASSWORD_TITLE");

		String keyType = "";
		// The checks run in a fixed order and the first match wins; if none matches, the title
		// shows a question mark instead of a product name.
		if (downloadData.isDLKProDownloadKey())
			keyType = "PROD_DOWNLOADKEY_NG";
		else if (downloadData.isDLKProCompact())
			keyType = "PROD_COMPACT_NG";
		else if (downloadData.isDLKProInspectionKey())
			keyType = "PROD_INSPECTIONKEY_NG";
		else if (downloadData.isDLKProCompactEE())
			keyType = "PROD_COMPACT_EE_NG";
		else if (downloadData.isDLKProCompactEERussia())
			keyType = "PROD_COMPACT_EE_RUS_NG";
		else if (downloadData.isTISCompactKey_III())
			keyType = "PROD_TIS_COMPACT_III";
		else if (downloadData.isDownloadKey_II())
			keyType = "PROD_DOWNLOADKEY_II";
		else if (downloadData.isInspectionkey())
			keyType = "PROD_INSPECTIONKEY";

		title = title + " - " + (keyType.isEmpty() ? "?" : translation.getProdName(keyType));
		// The result reads like "<title> - <product name>    S/N: <serial>".
		title = title + "    S/N: " + downloadData.getSerialNumber();
		setTitle(title);
	}

	@Override
	public JComponent createContentPanel() {
		return contentPanel;
	}

}
