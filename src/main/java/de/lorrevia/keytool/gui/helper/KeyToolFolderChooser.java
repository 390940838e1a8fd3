/*
 * Modal folder dialog built on JIDE's StandardDialog, which assembles it from createBannerPanel,
 * createContentPanel and createButtonPanel. A text field holds the path, and a Browse button opens
 * a FolderChooser that fills the field. OK takes the field's path into currentFolder and sets
 * OK_OPTION, while Cancel sets CLOSED_OPTION. The caller reads getDialogResult and then getFolder,
 * and the recent list it passes in receives every approved browse and every non-empty OK.
 */
package de.lorrevia.keytool.gui.helper;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.FolderChooser;
import com.jidesoft.swing.JideSwingUtilities;

import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class KeyToolFolderChooser
	extends StandardDialog
{
	static final long serialVersionUID = -6803159439231523473L;
		
	/**
	 * Replaced in the constructor by the caller's list, so additions made here reach the caller.
	 */
	private List recentList = new ArrayList();
    /**
     * Value returned by getFolder, taken from the constructor argument, a Browse approval or the
     * text field on OK.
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

    public KeyToolFolderChooser(JComponent parent,
    						    String title, 
    						    String message,
    						    String iconUrl,
    						    Translation translation,
    						    ArrayList recentList,
    						    String currentFolder) {

    	this.translation = translation;
    	this.title = title;
    	this.message = message;
    	this.iconUrl = iconUrl;
    	this.recentList = recentList;
    	// An empty starting path gives new File(""), whose absolute path is the working directory,
    	// so OK with an empty field returns that directory.
    	this.currentFolder = new File(currentFolder);
    	textField.setText(currentFolder);
    	
		setTitle(title);
		
		bannerPanel = new BannerPanel(title, message, JideIconsFactory.getImageIcon(iconUrl));
 	    bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10 ,10));

       	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Puts the top-left corner 200 pixels left of and 50 above the screen center, e.g. at
		// (760, 490) on a 1920 by 1080 screen.
		setLocation(dim.width/2-200, dim.height/2-50);
    }

    public JComponent createBannerPanel() {
        bannerPanel = new BannerPanel(title, message, JideIconsFactory.getImageIcon(iconUrl));
	    bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10 ,10));
        return bannerPanel;
    }

    public JComponent createContentPanel() {
	JPanel panel = new JPanel(new BorderLayout(6, 6));
	panel.add(textField, BorderLayout.CENTER);
	final JButton button = new JButton("Browse");
	button.setMnemonic('B');
	button.addActionListener(new AbstractAction() {
		private static final long serialVersionUID = 7526472295622776147L;

		public void actionPerformed(ActionEvent e) {
		    final FolderChooser folderChooser = new FolderChooser();
		    // Text in the field takes precedence over the last folder as the browser's start
		    // directory.
		    if (textField.getText().length() > 0) {
			currentFolder = folderChooser.getFileSystemView().createFileObject(textField.getText());
		    }
		    folderChooser.setCurrentDirectory(currentFolder);
		    folderChooser.setRecentList(recentList);
		    folderChooser.setFileHidingEnabled(true);
		    
		    int result = folderChooser.showOpenDialog(button.getTopLevelAncestor());
		    // Only an approved selection updates the field and the recent list; cancelling the
		    // browser changes neither.
		    if (result == FolderChooser.APPROVE_OPTION) {
			currentFolder = folderChooser.getSelectedFile();
			recentList.add(currentFolder.toString());
			File selectedFile = folderChooser.getSelectedFile();
			if (selectedFile != null) {
			    textField.setText(selectedFile.toString());
			}
			else {
			    textField.setText("");
			}
		    }
		}
	    });
	
	button.setRequestFocusEnabled(false);
	// The Browse button never takes keyboard focus.
	button.setFocusable(false);

	panel.add(button, BorderLayout.AFTER_LINE_ENDS);

	panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10 ,10));
	return JideSwingUtilities.createTopPanel(panel);
    }
    
    public ButtonPanel createButtonPanel() {
		buttonPanel = new ButtonPanel();

		JButton buttonOK=new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));
		JButton buttonCancle=new JButton(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));

		buttonOK.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.okButtonText")){
			static final long serialVersionUID = -6803159439231523483L;

			public void actionPerformed(ActionEvent e){
			    // Typed text wins over an earlier selection and is not checked for existence; an
			    // empty field keeps the previous currentFolder.
			    if (textField.getText().length() > 0) {
					currentFolder = new File(textField.getText());
					recentList.add(currentFolder.toString());
			    }
				setDialogResult(JOptionPane.OK_OPTION);
				setVisible(false);
				dispose();
			}
		});
	
		buttonCancle.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")){
			static final long serialVersionUID = -6803159439231523482L;

			public void actionPerformed(ActionEvent e){
                setDialogResult(JOptionPane.CLOSED_OPTION);
				setVisible(false);
				dispose();
			}
		});
	
		buttonPanel.addButton(buttonOK, "AFFIRMATIVE");
		buttonPanel.addButton(buttonCancle, "CANCEL");
		buttonPanel.setSizeConstraint(1);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10 ,10));
		buttonPanel.setPreferredSize(new Dimension(200, 40));
		setDefaultCancelAction(buttonCancle.getAction());
		setDefaultAction(buttonOK.getAction());
		// Enter presses OK through the default button.
		getRootPane().setDefaultButton(buttonOK);
	
		return buttonPanel;
    }

	public String getFolder(){
        return currentFolder.getAbsolutePath();
    }

}
