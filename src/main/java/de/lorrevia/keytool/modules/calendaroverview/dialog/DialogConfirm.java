/*
 * Builds a JIDE StandardDialog that asks a yes/no question and reports the clicked button as an
 * integer result code. The constructor stores the translation and builds the banner, and
 * StandardDialog then calls the three create methods to put the dialog together. Each button
 * action records its code with setDialogResult, then hides and disposes the dialog, so the caller
 * reads the choice from getDialogResult afterwards.
 */
package de.lorrevia.keytool.modules.calendaroverview.dialog;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Simple confirmation dialog.<br>
 * The user may choose between yes (one time), yes (always), no (one time), no (always) and cancel
 * or alternative between yes and no. 
 * 
 */
public class DialogConfirm extends StandardDialog {

  static final long     serialVersionUID = -6803159439231523476L;

  /** constant for yes choice button clicked */
  public static final int ID_YES = 10;
  
  /** constant for no choice button clicked */
  public static final int ID_NO = 20;
  
  /**
   * Result code stored when the yes-all button is clicked.
   */
  public static final int ID_YES_ALL = 30;
	
  /**
   * Result code stored when the no-all button is clicked.
   */
  public static final int ID_NO_ALL = 40;

  /**
   * Result code for cancel; it can occur only in the five-button layout.
   */
  public static final int ID_CANCLE = 50;
	
  BannerPanel bannerPanel;
  
  ButtonPanel buttonPanel;
  
  JPanel contentPanel;
  
  JButton buttonYes;

  JButton buttonYesAll;
  
  JButton buttonNo;
  
  JButton buttonNoAll;

  JButton buttonCancel;
    
  Translation translation;
  
	    
  /**
   * Overwritten by the constructor and read in createButtonPanel to choose between two buttons and
   * five.
   */
  boolean visibleYesNoAllButtons = true;
  

  /**
   * constructs the confirmation dialog
   * @param title
   * @param message
   * @param iconUrl
   * @param displayYesNoAllButtons decides if the yes all and no all buttons should be visible or not.
   */
	public DialogConfirm(String title, String message, String iconUrl, boolean displayYesNoAllButtons, Translation translation) {
		super();
		this.translation = translation;
		visibleYesNoAllButtons = displayYesNoAllButtons;
		setTitle(title);
		// The message becomes the banner subtitle, which setMessage can replace later.
		bannerPanel = new BannerPanel(title, message, JideIconsFactory.getImageIcon(iconUrl));
	    bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}

  public JComponent createBannerPanel() {
		return bannerPanel;
	}

  public JComponent createContentPanel() {
    contentPanel = new JPanel();
    contentPanel.setLayout(new GridBagLayout());
    // No components are added; the 400 by 20 preferred size only gives the dialog width between
    // banner and buttons.
    contentPanel.setPreferredSize(new Dimension(400, 20));
    return contentPanel;
  }

  public ButtonPanel createButtonPanel() {
    buttonPanel = new ButtonPanel();    
    
    // setAction below replaces each label with its action's name, so cancel ends up with the
    // translated text.
    buttonYes = new JButton(translation.getString("KEYTOOL_COMMON_YES"));
    buttonNo = new JButton(translation.getString("KEYTOOL_COMMON_NO"));
    buttonYesAll = new JButton(translation.getString("KEYTOOL_COMMON_YES_ALL"));
    buttonNoAll = new JButton(translation.getString("KEYTOOL_COMMON_NO_ALL"));
    buttonCancel = new JButton(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));
    
    
 	buttonYes.setAction(new AbstractAction(translation.getString("KEYTOOL_COMMON_YES")) {
        static final long   serialVersionUID = -6803159439231523484L;
   
 		public void actionPerformed(ActionEvent e) {
 			setDialogResult(ID_YES);
 			setVisible(false);
 		    dispose();
 		}
    });
        
 	buttonNo.setAction(new AbstractAction(translation.getString("KEYTOOL_COMMON_NO")) {	    
 		static final long   serialVersionUID = -6803159439231523484L;
 	
 		public void actionPerformed(ActionEvent e) {
 			setDialogResult(ID_NO);
 			setVisible(false);
 		    dispose();
 		}
    });
 	
 	// In the two-button layout the yes-all, no-all and cancel buttons get no action and are never
 	// added.
 	if (visibleYesNoAllButtons) {
 		buttonYesAll.setAction(new AbstractAction(translation.getString("KEYTOOL_COMMON_YES_ALL")) {
 	        static final long   serialVersionUID = -6803159439231523484L;
 	        
 	 		public void actionPerformed(ActionEvent e) {
 	 			setDialogResult(ID_YES_ALL);
 	 			setVisible(false);
 	 		    dispose();
 	 		}
 	    });

 		buttonNoAll.setAction(new AbstractAction(translation.getString("KEYTOOL_COMMON_NO_ALL")) {
	        static final long   serialVersionUID = -6803159439231523484L;
	        
	 		public void actionPerformed(ActionEvent e) {
	 			setDialogResult(ID_NO_ALL);
	 			setVisible(false);
	 		    dispose();
	 		}
	    });
 		
 		buttonCancel.setAction(new AbstractAction(translation.getString("KEYTOOL_COMMON_CANCLE")) {
 	        static final long   serialVersionUID = -6803159439231523484L;

 			public void actionPerformed(ActionEvent e) {
 				setDialogResult(ID_CANCLE);
 				setVisible(false);
 			    dispose();
 			}
 	    });

 		buttonPanel.addButton(buttonYes, "ALTERNATIVE");
 		buttonPanel.addButton(buttonYesAll, "ALTERNATIVE");
 		buttonPanel.addButton(buttonNo, "ALTERNATIVE");
 		buttonPanel.addButton(buttonNoAll, "ALTERNATIVE");
 		buttonPanel.addButton(buttonCancel, "ALTERNATIVE");
 	}
 	else {
 		buttonPanel.addButton(buttonYes, "ALTERNATIVE");
 		buttonPanel.addButton(buttonNo, "ALTERNATIVE");
 	}
    
    buttonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);
    buttonPanel.setBorder(BorderFactory.createLineBorder(Color.green, 2));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    
    // No is the root pane default button, so Enter presses it, and it is also the dialog's default
    // action.
    getRootPane().setDefaultButton(buttonNo);
    setDefaultAction(buttonNo.getAction());
    return buttonPanel;
  }

  
  
  /**
   * Changes only the banner subtitle; title and icon stay as set in the constructor.
   */
  public void setMessage(String message) {
	  bannerPanel.setSubtitle(message);
  }
  
  
  /**
   * Puts the top-left corner 200 pixels left of and 50 above the screen centre; on a 1920 by 1080
   * screen that is (760, 490).
   */
  public void centerDialog()
  {
  	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
      setLocation(dim.width / 2 - 200, dim.height / 2 - 50);
  }
  
}
