/*
 * Shows a dialog in which the user picks where DCF command data comes from: a .dcf file chosen in
 * a file chooser combo box, or a string typed into a text field. The constructor builds every
 * widget in initContentPane, and createContentPanel later hands the filled detailPanel to the
 * StandardDialog framework. Both radio buttons send their events to this object, and
 * actionPerformed calls setInputSource to enable only the widgets of the chosen source. The Start
 * button checks the entry, sets RESULT_AFFIRMED or RESULT_CANCELLED and disposes the dialog. The
 * caller then reads isFileInputSelected and getData.
 */
package de.lorrevia.keytool.gui.dialog.dcf;

import com.jidesoft.combobox.FileChooserComboBox;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class DialogExecuteDCF extends StandardDialog implements ActionListener {
    static final long serialVersionUID = -6803159439231523475L;

    //******************* member *********************
    protected JPanel detailPanel = new JPanel();
    /**
     * Set by the constructor and read by createBannerPanel; iconUrl also supplies the icon of the
     * warning shown when nothing was entered.
     */
    private String title = "";
    private String message = "";
    private String iconUrl = "";

    /**
     * Supplies every label text in setText and both texts of the no-data warning.
     */
    protected Translation translation;

    // components concerning user data input
    protected JRadioButton rdbReadCmdDataFromInput;
    /**
     * The selection state of this button is the only thing isFileInputSelected and getData use to
     * pick the source.
     */
    protected JRadioButton rdbReadCmdDataFromFile;
    ButtonGroup btnGroupRadioButton;
    protected JLabel lblCommandData;
    JTextField tfCommandData;
    protected JLabel labelArchiveFolder;

    /**
     * In file mode the selected item of this combo box is what isEnteredDataCorrect checks and
     * getData turns into a path.
     */
    final FileChooserComboBox fileChooserComboBox = new FileChooserComboBox();
    ArrayList recentList = new ArrayList();

    //******************* constructor ************************
    public DialogExecuteDCF(String title,String message,String iconUrl, Translation translation) {
        super();
        this.translation = translation;
        this.title = title;
        this.message = message;
        this.iconUrl = iconUrl;
        // Widgets are created here so that they exist before createContentPanel and
        // createButtonPanel read detailPanel and the input fields.
        initContentPane();
        super.setTitle(title);
    }

    //********************* private method *********************

    /**
     * method to create layout of this Dialog
     */
    private void initContentPane() {
        rdbReadCmdDataFromInput = new JRadioButton();
        rdbReadCmdDataFromFile = new JRadioButton();
        btnGroupRadioButton = new ButtonGroup();
        lblCommandData = new JLabel();
        tfCommandData = new JTextField();
        labelArchiveFolder = new JLabel();

        detailPanel.setLayout(new GridBagLayout());

        // The group makes the two buttons exclusive, so once one is selected exactly one source is
        // active.
        btnGroupRadioButton.add(rdbReadCmdDataFromInput);
        btnGroupRadioButton.add(rdbReadCmdDataFromFile);

        rdbReadCmdDataFromFile.addActionListener(this);
        // These command strings are the only values actionPerformed recognises.
        rdbReadCmdDataFromFile.setActionCommand("READFILEDATA");
        rdbReadCmdDataFromInput.addActionListener(this);
        rdbReadCmdDataFromInput.setActionCommand("READINPUTDATA");
        rdbReadCmdDataFromFile.setSelected(true);

        // Selecting a button in code fires no ActionEvent, so the widget states for file mode are
        // set here directly.
        setInputSource(true);

        // add file filter for dcf-files
        final String[] extensions = {".dcf"};
        // Directories are always accepted so the chooser can still move through folders. For
        // files, the name must end with the extension, compared case-sensitively. For example,
        // "a.dcf" ends with ".dcf", so it matches.
        FileFilter fileFilter = new FileFilter() {
            public boolean accept(File pathname) {
                boolean retVal = pathname.isDirectory();
                String name = pathname.getName();
                for (int i = 0; i < extensions.length && !retVal; i++)
                  retVal = name.endsWith(extensions[i]);
                return retVal;
            }
            // Builds the description by appending a tab after each extension, giving ".dcf\t" for
            // the one extension used here.
            public String getDescription() {
                String retVal = "";
                for (int i=0; i<extensions.length;i++)
                  retVal += extensions[i] + "\t";
                return retVal;
            }
        };
        fileChooserComboBox.setFileFilter(fileFilter);

        setPreferredSize(new Dimension(600,250));
        // Row 0 holds the file radio button, row 1 the folder label and chooser, row 2 the input
        // radio button and row 3 the data label and text field. A left inset of 20 indents each
        // dependent widget under its button, and the chooser's weightx of 9 against 1 gives it
        // most of the spare width.
        detailPanel.add(rdbReadCmdDataFromFile, new GridBagConstraints(0,0,2,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));
        detailPanel.add(labelArchiveFolder, new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(2,20,2,4),0,0));
        detailPanel.add(fileChooserComboBox, new GridBagConstraints(1,1,2,1,9,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(2,1,2,4),0,0));
        detailPanel.add(rdbReadCmdDataFromInput, new GridBagConstraints(0,2,2,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));
        detailPanel.add(lblCommandData, new GridBagConstraints(0,3,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(2,20,2,4),0,0));
        detailPanel.add(tfCommandData, new GridBagConstraints(1,3,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));

        JPanel dummyPanel = new JPanel();
        dummyPanel.setVisible(true);
        // The empty panel in row 5 has weighty 1 and fills both ways, so it takes all spare height
        // and keeps the real rows at the top.
        detailPanel.add(dummyPanel,new GridBagConstraints(0,5,1,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(2,4,2,4),0,0));

        // Runs last because it writes text into widgets created above; it is protected so a
        // subclass can supply other texts.
        setText();
        return;
    }

    protected void setText() {
        rdbReadCmdDataFromInput.setText(translation.getString("SUPPORT_READ_DATA_FROM_INPUTLINE"));
        rdbReadCmdDataFromFile.setText(translation.getString("SUPPORT_READ_DATA_FROM_FILE"));
        lblCommandData.setText(translation.getString("SUPPORT_COMMAND_DATA"));
        labelArchiveFolder.setText(translation.getString("SUPPORT_EXECUTE_DCF_TITLE"));
    }

    /* (non-Javadoc)
     * @see com.jidesoft.dialog.StandardDialog#createBannerPanel()
     */
    public JComponent createBannerPanel() {
        BannerPanel bannerPanel = new BannerPanel(title, message, JideIconsFactory.getImageIcon(iconUrl));
        bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        return bannerPanel;
    }

    /* (non-Javadoc)
     * @see com.jidesoft.dialog.StandardDialog#createContentPanel()
     */
    public JComponent createContentPanel() {
        return detailPanel;
    }

    /* (non-Javadoc)
     * @see com.jidesoft.dialog.StandardDialog#createButtonPanel()
     */
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();

        // setAction takes the button text from the action name, so this button shows "OK" rather
        // than "Start".
        JButton buttonYes = new JButton("Start");
        JButton buttonCancel = new JButton(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));

        buttonYes.setAction(new AbstractAction("OK") {
            static final long serialVersionUID = -6803159439231523481L;

            public void actionPerformed(ActionEvent e) {
                // On bad input the user is asked whether to close anyway. YES closes with
                // RESULT_CANCELLED, while NO leaves the dialog open for correction.
                if(!isEnteredDataCorrect()) {
                    int result = JideOptionPane.showConfirmDialog(detailPanel.getParent(), translation.getString(
                    "SUPPORT_NO_DATA_ENTERED_MSG"),
                                                                                             translation.getString(
                    "SUPPORT_NO_DATA_ENTERED_TITLE"),
                                                                                             JOptionPane.
                    YES_NO_OPTION,
                                                                                             JOptionPane.
                    WARNING_MESSAGE,
                                                                                             IconHandling.
                    getInstance().getIcon(
                    iconUrl));
                    // user confirmed to close the dialog without data
                    if(result==JOptionPane.YES_OPTION) {
                        DialogExecuteDCF.this.setDialogResult(RESULT_CANCELLED);
                        DialogExecuteDCF.this.setVisible(false);
                        DialogExecuteDCF.this.dispose();
                    }
                }
                else {
                    // Only this branch yields RESULT_AFFIRMED, after which getData can safely be
                    // called.
                    DialogExecuteDCF.this.setDialogResult(RESULT_AFFIRMED);
                    DialogExecuteDCF.this.setVisible(false);
                    DialogExecuteDCF.this.dispose();
                }
            }
        });
        buttonCancel.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
            static final long serialVersionUID = -6803159439231523480L;

            public void actionPerformed(ActionEvent e) {
                DialogExecuteDCF.this.setDialogResult(RESULT_CANCELLED);
                DialogExecuteDCF.this.setVisible(false);
                DialogExecuteDCF.this.dispose();
            }
        });

        // Cancel is added as an ordinary button and Start as the affirmative one.
        buttonPanel.addButton(buttonCancel, ButtonPanel.OTHER_BUTTON);
        buttonPanel.addButton(buttonYes, ButtonPanel.AFFIRMATIVE_BUTTON);
        buttonPanel.setSizeConstraint(1);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Enter activates Start, which runs the same check as a click.
        getRootPane().setDefaultButton(buttonYes);
        setDefaultAction(buttonCancel.getAction());
        return buttonPanel;

    }


    /**
     * checks if the data for execution is entered correctly
     * @return if data is correct
     */
    private boolean isEnteredDataCorrect() {
        // In file mode any selected item passes, without a check that the file exists. In text
        // mode any non-empty text passes, so a single space counts as data.
        boolean retVal = false;

        if(isFileInputSelected())
            retVal = (fileChooserComboBox.getSelectedItem()!=null);
        else
            retVal = (tfCommandData.getText()!=null && tfCommandData.getText().length()>0);

        return retVal;
    }
    //**************** ActionListener Interface ***********************

     /* (non-Javadoc)
      * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
      */
     public void actionPerformed(ActionEvent e) {
         // Only the two radio buttons register this listener, so only their two commands arrive
         // here.
         String cmd = e.getActionCommand();
         if(cmd.equals("READFILEDATA")) {
             setInputSource(true);
         }
         else if(cmd.equals("READINPUTDATA")) {
             setInputSource(false);
         }
         else {
             // Fires only when assertions are enabled; otherwise an unknown command is ignored.
             assert false: "action command not recognized:" + cmd;
         }
     }

     /**
      * sets the source for input
      * @param isFileInputSource if input comes from file or commandline
      */
     private void setInputSource(boolean isFileInputSource) {
         // Enables the widgets of one source and disables those of the other, so exactly one input
         // group is usable. Making the combo box editable in file mode also lets a path be typed
         // in.
         lblCommandData.setEnabled(!isFileInputSource);
         tfCommandData.setEnabled(!isFileInputSource);
         labelArchiveFolder.setEnabled(isFileInputSource);
         fileChooserComboBox.setEnabled(isFileInputSource);
         fileChooserComboBox.setEditable(isFileInputSource);
     }

    /**
     * indicates if the input source comes from file
     * true = file
     * false = command line
     */
     public boolean isFileInputSelected() {
         // Reads the radio button live, so the result follows the last click even after the dialog
         // has closed.
         return rdbReadCmdDataFromFile.isSelected();
     }

     /**
      * returns the data from the input field either the command data string
      * or the file name
      * @return the data from the input field
      */
     public String getData() {
         // In file mode the selected item must be a File. A null item or any other type
         // throws here, so call this only after isEnteredDataCorrect() has passed.
         String retVal = "";
         // With path /tmp/a.dcf selected this returns that absolute path; in text mode it returns
         // the raw typed text unchanged.
         if(isFileInputSelected()) {
             // get filename
             retVal = ((File)fileChooserComboBox.getSelectedItem()).getAbsolutePath();
         }
         else {
             // get command data
             retVal = tfCommandData.getText();
         }
         return retVal;
     }
}
