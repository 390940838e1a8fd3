/*
 * Asks the user for a language license key for one download device, showing the current key in an
 * editable field and a title that names the device type and serial number. The four protected
 * getters return the translation keys that the banner, the label and the title look up, so a
 * subclass can change all texts by overriding them. The constructor stores its arguments, builds
 * the content panel and title, then packs. The OK action copies the field into key, which getKey
 * then returns to the caller.
 */
package de.lorrevia.keytool.gui.dialog;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.plaf.UIDefaultsLookup;

import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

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
import javax.swing.JTextField;

public class LanguageLicensingDialog extends StandardDialog {

	JPanel contentPanel = new JPanel();
	DownloadDataIf downloadData; 
	/**
	 * Holds the key passed in until OK overwrites it with the field text; after Cancel it still
	 * holds the original value.
	 */
	String key = "";
	JLabel labelKey = new JLabel();
	JTextField textFieldKey = new JTextField("");

	public Translation translation;
	
	protected String getBannerTitle() {
		return "KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY_TITLE";
	}

	protected String getBannerMsg() {
		return "KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY_MSG";
	}

	protected String getInputLabel() {
		return "KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY";
	}
	
	protected String getDialogTitle() {
		return "KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY_TITLE";
	}
	
	
	/**
	 * translation, key and downloadData must be set before initDialogComponents, which reads all
	 * three; updateTitle calls methods on downloadData, so it must be non-null.
	 */
	public LanguageLicensingDialog(Translation translation, String key, DownloadDataIf downloadData) {
		this.translation = translation;
		setPreferredSize(new Dimension(600, 200));
		this.key = key;
		this.downloadData = downloadData;
		initDialogComponents();
		pack();
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jidesoft.dialog.StandardDialog#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	public JComponent createBannerPanel() {
		BannerPanel bannerPanel = new BannerPanel(translation.getString(getBannerTitle()), translation.getString(getBannerMsg()));
		bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return bannerPanel;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		final LanguageLicensingDialog dialog = this;
		JButton buttonOK = new JButton("OK");
		JButton buttonCancel = new JButton(UIDefaultsLookup
				.getString("OptionPane.cancelButtonText"));

		// Copies the field into key before disposing, so the entered text is available through
		// getKey after the dialog closes.
		buttonOK.setAction(new AbstractAction("OK") {
			public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_AFFIRMED);
				key = textFieldKey.getText();
				setVisible(false);
				dispose();
			}
		});

		buttonCancel.setAction(new AbstractAction(UIDefaultsLookup
				.getString("OptionPane.cancelButtonText")) {
			// Records only the cancel result; key keeps the value it had on entry.
			public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_CANCELLED);
				dispose();
			}
		});

		buttonPanel.addButton(buttonCancel, "ALTERNATIVE");
		buttonPanel.addButton(buttonOK, "AFFIRMATIVE");
		buttonPanel.setSizeConstraint(0);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.getRootPane().setDefaultButton(buttonOK);
		setDefaultAction(buttonOK.getAction());
		return buttonPanel;
	}

	public JComponent createContentPanel() {
		return contentPanel;
	}

	public String getKey() {
		return key;
	}

	private void initDialogComponents() {
		updateTitle();
		labelKey.setText(translation.getString(getInputLabel()));
		
		textFieldKey.setText(key);
		
		// The label sits in column 0 with no extra weight and a 30-pixel left inset; the text
		// field in column 1 has weightx 1.0 and so absorbs all spare width.
		contentPanel.setLayout(new GridBagLayout());
		contentPanel.setPreferredSize(new Dimension(200, 60));

		//---- labelKey ----
		contentPanel.add(labelKey, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 30, 2, 4), 0, 0));

		//---- textFieldKey ----
		contentPanel.add(textFieldKey, new GridBagConstraints(1, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 2, 4), 0, 0));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

	}
	
	/**
	 * Picks the first device check that matches, in the fixed order below, so that order decides
	 * the label when several checks are true; with no match, the title shows "?". For example,
	 * title text T, product name P and serial 1234 give "T - P    S/N: 1234".
	 */
	private void updateTitle() {
		String title = translation.getString(getDialogTitle());
		
		String keyType = "";
		
		if (downloadData.isDLKProDownloadKey()) {
			keyType = "PROD_DOWNLOADKEY_NG";
		} else if (downloadData.isDLKProCompact()) {
			keyType = "PROD_COMPACT_NG";
		} else if (downloadData.isDLKProInspectionKey()) {
			keyType = "PROD_INSPECTIONKEY_NG";
		} else if (downloadData.isDLKProCompactEE()) {
			keyType = "PROD_COMPACT_EE_NG";
		} else if (downloadData.isDLKProCompactEERussia()) {
			keyType = "PROD_COMPACT_EE_RUS_NG";
		} else if (downloadData.isTISCompactKey_III()) {
			keyType = "PROD_TIS_COMPACT_III";
		} else if (downloadData.isDownloadKey_II()) {
			keyType = "PROD_DOWNLOADKEY_II";
		} else if (downloadData.isInspectionkey()) {
			keyType = "PROD_INSPECTIONKEY";
		}
		
		title = title + " - " + (keyType.isEmpty()?"?":translation.getProdName(keyType));
		title = title + "    S/N: " + downloadData.getSerialNumber();

		setTitle(title);
		
	}	

}
