/*
 * Reuses the DialogExecuteDCF dialog for the forgot-password command and overrides only setText,
 * so the inherited radio buttons and labels show forgot-password texts from the translation.
 */
package de.lorrevia.keytool.gui.dialog;

import de.lorrevia.keytool.gui.dialog.dcf.DialogExecuteDCF;
import de.lorrevia.keytool.gui.translation.Translation;

public class ForgotPasswordDialog extends DialogExecuteDCF {

	public ForgotPasswordDialog(String title, String message,
			String imageResourceString, Translation translation) {
		super(title, message, imageResourceString, translation);
	}

	/**
	 * Assigns a translation key to each of the four inherited components, including the title
	 * label labelArchiveFolder.
	 */
	protected void setText() {
		rdbReadCmdDataFromInput.setText(translation
				.getString("FORGOT_PASSWORD_READ_DATA_FROM_INPUTLINE"));
		rdbReadCmdDataFromFile.setText(translation
				.getString("FORGOT_PASSWORD_READ_DATA_FROM_FILE"));
		lblCommandData.setText(translation
				.getString("FORGOT_PASSWORD_COMMAND_DATA"));
		labelArchiveFolder.setText(translation
				.getString("FORGOT_PASSWORD_EXECUTE_TITLE"));
	}
	
}
