/*
 * Shows an about box that JIDE's StandardDialog builds from three parts: a banner with the
 * translated title, message and icon, a single OK button that closes the dialog, and a two-column
 * grid of captions and values. The four fixed rows pair translated captions with product name,
 * serial number, firmware version and release version from KeyToolContainerModel. Each complete
 * module triple adds one more row beneath them. All captions come from the Translation given to
 * the constructor, so it decides the language.
 */
package de.lorrevia.keytool.gui;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Color;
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

/**
 *
 * Dialog for display some informations about the application with a BannerPanel
 */
class AboutDialog extends StandardDialog {
	
	private static final long serialVersionUID = -5778672798255298627L;
	private String iconUrl = "";
  private String message = "";
  /**
   * Starts empty so the module loop in createContentPanel runs zero times when the constructor
   * receives null.
   */
  private String[][] modules = new String[0][];
  private String title = "";
  
  private Translation translation;

  /**
   * Each modules entry is read by index: 0 is the icon key, 1 the display name and 2 the version
   * text.
   */
  public AboutDialog(Translation translation, String iconUrl, String[][] modules) {
    this.title = translation.getString("ABOUT_TITLE");
    this.message = translation.getString("ABOUT_MSG");
    this.translation = translation;
    this.iconUrl = iconUrl;
    if (modules != null)
    	this.modules = modules;
  }

  public JComponent createBannerPanel() {
    BannerPanel bannerPanel = new BannerPanel(
        title,
        message, 
        JideIconsFactory.getImageIcon(iconUrl));
    // Ten pixels of padding on every side of the banner; the button panel uses the same spacing.
    bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    return bannerPanel;
  }

  public ButtonPanel createButtonPanel() {
    ButtonPanel buttonPanel = new ButtonPanel();
    JButton buttonOK = new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));
    // setAction takes the button text from the action name, so the button shows "OK" rather than
    // the look-and-feel text passed to the constructor.
    buttonOK.setAction(new AbstractAction("OK") {
		private static final long serialVersionUID = 1L;

		/**
       * Invoked when an action occurs.
       */
      public void actionPerformed(ActionEvent e) {
        // Records the affirmed result before hiding, so a caller can read RESULT_AFFIRMED from the
        // dialog after it closes.
        setDialogResult(RESULT_AFFIRMED);
        setVisible(false);
      }
    });
    buttonPanel.addButton(buttonOK, ButtonPanel.AFFIRMATIVE_BUTTON);
    buttonPanel.setSizeConstraint(1);

    buttonPanel.setBorder(
    		BorderFactory.createLineBorder(
    				Color.green, 2));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    // Making OK the root pane's default button lets Enter close the dialog.
    getRootPane().setDefaultButton(buttonOK);
    setDefaultAction(buttonOK.getAction());
    return buttonPanel;
  }
  
  public JComponent createContentPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    // Produktname
    panel.add(new JLabel(this.translation.getString("PRODUCT_NAME")+":"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 12, 4), 0, 0));
    panel.add(new JLabel(KeyToolContainerModel.PRODUCT_NAME), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 12, 4), 0, 0));

    // Seriennummer
    panel.add(new JLabel(this.translation.getString("SERIAL_NUMBER")+":"), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 12, 4), 0, 0));
    panel.add(new JLabel(KeyToolContainerModel.SERIAL_NUMBER), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 12, 4), 0, 0));

    // Firmware Version
    panel.add(new JLabel(this.translation.getString("FIRMWARE_VERSION")+":"), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 12, 4), 0, 0));
    panel.add(new JLabel(KeyToolContainerModel.FIRMWARE_VERSION), new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 12, 4), 0, 0));
    
    // Laufzeitversion
	 panel.add(new JLabel(this.translation.getString("RELEASE_NUMBER")+":"), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 12, 4), 0, 0));
	 JLabel relVer = new JLabel(KeyToolContainerModel.getReleaseVersion());
    panel.add(relVer, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 12, 4), 0, 0));
	
	 // Rows 0 to 3 hold the fixed product entries, so module rows start at row 4.
	 int rowCount = 4;
	 
	 // Module
	 for (int i = 0; i < this.modules.length; i++) {
		 // A module appears only when all three fields are non-empty; for example, with two
		 // complete triples and one whose version is empty, rows 4 and 5 are used and the filler
		 // lands on row 6.
		 if (this.modules[i][0].length() > 0 && this.modules[i][1].length() > 0 && this.modules[i][2].length() > 0) {
			 JLabel moduleName = new JLabel(this.modules[i][1]);
			 // The icon is looked up through IconHandling with the key at index 0 and is drawn to
			 // the left of the module name.
			 moduleName.setIcon(IconHandling.getInstance().getIcon(this.modules[i][0]));
			 JLabel moduleVerion = new JLabel(this.modules[i][2]);
			 panel.add(moduleName, new GridBagConstraints(0, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 12, 4), 0, 0));
			 panel.add(moduleVerion, new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 12, 4), 0, 0));
			 rowCount++;
		 }
	 }
	 // An empty panel with vertical weight 1.0 and BOTH fill takes up the leftover height, so the
	 // rows above stay packed at the top.
	 panel.add(new JPanel(), new GridBagConstraints(1, rowCount, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
	 return panel;
  }
  
}
