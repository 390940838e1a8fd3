package de.lorrevia.keytool.gui.message;

import de.lorrevia.keytool.gui.translation.Translation;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * This class shows a message dialog window.
 *
 */
public class DisplayMessage
{
	
	

    /**
     * This method shows a message dialog window.
     *
     * @param title the title of the message 
     * @param message  the message to be shown 
     * @param replaceEx regular expression to be replaced in the message
     * @param replacement replacement for the matches of replaceEx
     * @param ex exception whose message is appended as reason
     */
    public final static void displayErrorMessage(JComponent parent, Translation translation, String title, String message, String replaceEx,
            String replacement, Exception ex)
    {
    	// Both message and title are translation keys, not display text.
    	String msg = translation.getString(message);
		if(ex!=null){
			String localizedMessage = ex.getLocalizedMessage();
			// The localized text is preferred; getMessage is used only when the localized text is
			// null or empty.
			if(localizedMessage!=null&&localizedMessage.length()>0)
				msg += "\n"+translation.getString("KEYTOOL_MSG_REASON")+" "+localizedMessage;
			else if(ex.getMessage()!=null&&ex.getMessage().length()>0)
				msg+="\n"+translation.getString("KEYTOOL_MSG_REASON")+" "+ex.getMessage();
		}
        // replaceEx must not be null. It is a regular expression, and replacement may use group
        // references. It runs after the reason is appended, so it also changes the exception text.
        if(replaceEx.length()>0)
        	msg = msg.replaceAll(replaceEx, replacement);
		JOptionPane.showMessageDialog(parent, msg, translation.getString(title), JOptionPane.ERROR_MESSAGE);
    }

}
