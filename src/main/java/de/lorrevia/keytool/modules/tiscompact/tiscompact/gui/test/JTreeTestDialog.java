/*
 * Test dialog that shows a JPanelKeyExplorer for a given FileDataModel. The constructor stores the
 * translator, model and config provider and then calls jbInit, which centres an 800 by 730 window
 * and puts the explorer panel into a one-cell grid. Setup errors are sent to the log viewer. Two
 * flags hold whether the key is plugged in and whether the licence prompt is currently open. The
 * main method only builds a FileDataModel from a fixed source folder array and a target folder; it
 * does not open the dialog.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.test;

import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.JPanelKeyExplorer;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.filedatamodel.FileDataModel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class is for testing the JTree.
 */
public class JTreeTestDialog extends JDialog {
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanelKeyExplorer jPanelKeyExplorer;
    FileDataModel fileDataModel;
    GridLayout gridLayout1 = new GridLayout();
    GridLayout gridLayout2 = new GridLayout();
    TranslationInterface translationInterface;
    JOptionPane jOptionPane = new JOptionPane();
    boolean tisCompactKeyIsPlugged = false, licenceInfoIsActive = false;
    ConfigDataProvider configDataProvider;



    public JTreeTestDialog(Frame parent, String title, boolean modal,
            FileDataModel fileDataModel,
            TranslationInterface translationInterface, String dllPath,
            ConfigDataProvider configDataProvider) {
        super(parent, title, modal);
        try {
            this.translationInterface = translationInterface;
            this.fileDataModel = fileDataModel;
            this.configDataProvider = configDataProvider;

            // Closing the window disposes of the dialog instead of just hiding it.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            // jbInit runs only after the fields are set, because the key explorer is built from
            // them.
            jbInit();
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }
    }



    public JTreeTestDialog(FileDataModel fileDataModel,
            TranslationInterface translationInterface, String dllPath,
            ConfigDataProvider configDataProvider) {
        // Uses the shared, invisible Swing owner frame as parent and makes the dialog non-modal.
        this((Frame) null, "JTreeTestDialog", false, fileDataModel,
                translationInterface, dllPath, configDataProvider);
    }



    /**
     * Component initialization
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception {
        // Centres the window: on a 1920 by 1080 screen, x = (1920 - 800) / 2 = 560 and y = (1080 -
        // 730) / 2 = 175; on a smaller screen the values go negative.
        int x = (Toolkit.getDefaultToolkit().getScreenSize().width - 800) / 2;
        int y = (Toolkit.getDefaultToolkit().getScreenSize().height - 730) / 2;

        setBounds(x, y, 800, 730);

        // A GridLayout with default settings has one cell, so the explorer fills the whole content
        // pane.
        panel1.setLayout(gridLayout1);
        getContentPane().add(panel1);

        // The dialog passes itself to the explorer, together with the translator, the model and
        // the config provider.
        jPanelKeyExplorer = new JPanelKeyExplorer(translationInterface,
                fileDataModel, this, configDataProvider);
        jPanelKeyExplorer.setVisible(true);
        panel1.add(jPanelKeyExplorer, null);
        panel1.setVisible(true);
    }



    public static void main(String[] args) {
        String[] quellOrdner = { "D:\\Download1" };
        String zielOrdner = "C:\\Download";
        new FileDataModel(quellOrdner, zielOrdner, null);
    }



    public void tisCompactKeyIsPlugged(boolean isplugged) {
        // Only the plug state is stored here.
        this.tisCompactKeyIsPlugged = isplugged;
        if (!isplugged && !licenceInfoIsActive) {
        }
    }



    private void showLicenseInfo() {
        if (licenceInfoIsActive)
            return;

        // The flag is set before the blocking confirm dialog opens, so a second call made while it
        // is open returns at once.
        licenceInfoIsActive = true;
        int ret = JOptionPane.showConfirmDialog(
                this,
                translationInterface.getMessageText("NO_TISCOMPACT_KEY_FOUND"),
                translationInterface.getMessageText("LICENCE_INFO"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        // Only an explicit No hides the dialog; Yes, or closing the prompt, which returns
        // CLOSED_OPTION, leaves it visible.
        if (ret == JOptionPane.NO_OPTION)
            this.setVisible(false);

        licenceInfoIsActive = false;
    }



    @Override
    public void setVisible(boolean action) {

        super.setVisible(action);

    }
}
