/*
 * Checks a web server for a newer release of the key tool and, if the user agrees, downloads an
 * updater into the TEMP directory, runs it and ends the program. The static update entry point
 * builds an instance, loads the server settings from a properties file and then runs the check;
 * the check reads the fields loadConfig sets, so that order must hold. The check fetches a version
 * file and compares its last line with the running version. It then shows the release notes in a
 * modal dialog and hands the updater name and size to a background thread that downloads and
 * starts it.
 */
package de.lorrevia.keytool.update;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideSwingUtilities;

import de.ixsavio.networking.http.FileRequest;
import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class UpdateKey {
    /**
     * Supplies every user-visible message text through keys, so no dialog here holds literal text
     * apart from the OK label and the fallback notes text.
     */
    private Translation translation = Translation.getInstance();

    private String configPath = "";
    private String hostUrl = "";
    private int connectTimeout = 0;
    private int readTimeout = 0;
    private String versionFile = "";
    private String currentVersion = "";
    /**
     * Parent for every message dialog shown here, including those raised from the updater thread.
     */
    JComponent parentComponent;

    String iconUrl = "";

    public UpdateKey(JComponent parent, String configFile, String actVersion, String iconUrl) {
        this.configPath = configFile;
        this.currentVersion = actVersion;
        this.parentComponent = parent;
        this.iconUrl = iconUrl;
    }

    /**
     * Returns true only when an update was offered, the user confirmed it, and the updater thread
     * was started. Otherwise it returns false, including after a network error. A non-numeric
     * timeout in the config file makes parseInt throw out of this method.
     */
    public static final boolean update(JComponent parent, String configFile, String actVersion, String iconUrl,
        boolean displayNoUpdateMessage) {
        boolean ret = false;
        UpdateKey updateKey = new UpdateKey(parent, configFile, actVersion, iconUrl);
        updateKey.loadConfig();
        ret = updateKey.checkForUpdates(displayNoUpdateMessage);

        return ret;
    }

    private void loadConfig() {
        Properties prop = new Properties();

        // A missing or unreadable config file leaves prop empty, so every getProperty below falls
        // back to its default.
        try {
            try (FileInputStream in = new FileInputStream(configPath)) {
                prop.load(in);
            }
        }
        catch (IOException e) {
            // ignore and take default settings
        }
        hostUrl = prop.getProperty("update.host", "https://ftp2.update-server.example");
        versionFile = prop.getProperty("update.version_file", "/ver_keytools_ng");
        connectTimeout = Integer.parseInt(prop.getProperty("update.connectTimeout", "1000"));
        readTimeout = Integer.parseInt(prop.getProperty("update.readTimeout", "10000"));
    }

    /**
     * The url is appended straight to hostUrl, so callers pass it with a leading slash.
     */
    private void downloadFile(String url, String tempFilename, int size) throws IOException {
        FileRequest fileRequest = new FileRequest(true);

        // download files from the server
        fileRequest.getFile(this.hostUrl + url, tempFilename, size, connectTimeout, readTimeout);
    }

    private boolean checkForUpdates(boolean displayNoUpdateMsg) {
        boolean ret = false;
        boolean noUpdateAvail = false;

        // The version file goes to a fixed name in the directory named by the TEMP environment
        // variable, with a Windows path separator.
        String versionFilename = System.getenv("TEMP") + "\\Ver_KeyTools.txt";

        try {
            downloadFile(versionFile, versionFilename, -1);
            BufferedReader fis = new BufferedReader(new FileReader(versionFilename));

            String dummy = "";
            String verLine = "";

            // Keeps the last non-empty line, so only the final entry of the version file is used.
            // Blank lines, including trailing ones, are skipped.
            do {
                dummy = fis.readLine();

                if ((dummy != null) && (dummy.length() > 0)) {
                    verLine = dummy;
                }
            }
            while (dummy != null);
            fis.close();

            if ((verLine != null) && (verLine.length() > 0)) {
                // An update is offered only when the line does not start with the running version.
                // For example, the line "2.1;notes.html;setup.exe;1048576" with current version
                // "2.0" gives indexOf -1, so the offer path runs. With current version "2.1" it
                // gives 0, which means no update.
                if (verLine.indexOf(this.currentVersion) != 0) {
                    String fileVersionHint = "";
                    String fileUpdaterName = "";
                    int size = 0;
                    // Fields are separated by semicolons: the version (skipped here), the
                    // release-notes file name, the updater file name and its size.
                    StringTokenizer strTokenizer = new StringTokenizer(verLine, ";");
                    strTokenizer.nextToken();
                    fileVersionHint = strTokenizer.nextToken();
                    fileUpdaterName = strTokenizer.nextToken();
                    try {
                        size = Integer.parseInt(strTokenizer.nextToken());
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        // If the size field is missing or not a number, it falls back to 15 * 1024
                        // * 1024 = 15728640.
                        size = 15 * 1024 * 1024;
                    }

                    // show the user a dialog with the update information
                    if (showUpdateDialog(fileVersionHint) == StandardDialog.RESULT_AFFIRMED) {
                        // download and start the updater
                        launchUpdater(fileUpdaterName, size);
                        ret = true;
                    }
                }
                else {
                    noUpdateAvail = true;
                }
            }
            else {
                noUpdateAvail = true;
            }

            // No update available?
            if (noUpdateAvail && displayNoUpdateMsg) {
                // Shown only on request, so a silent check at start-up gives no feedback when the
                // program is current.
                JideOptionPane.showMessageDialog(this.parentComponent, this.translation
                    .getString("KEYTOOL_COMMON_NO_UPDATE_MSG"), this.translation
                    .getString("KEYTOOL_COMMON_NO_UPDATE_TITLE"), JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch (IOException e) {
            // Download or read failures are reported only when messages were requested; the method
            // still returns false.
            if (displayNoUpdateMsg) {
                JideOptionPane.showMessageDialog(this.parentComponent, this.translation
                    .getString("KEYTOOL_COMMON_NO_SERVER_GOT")
                    + ":\n" + e.getMessage(), this.translation.getString("KEYTOOL_COMMON_NO_SERVER_GOT_TITLE_"),
                    JOptionPane.INFORMATION_MESSAGE);
            }

            e.printStackTrace();
        }

        return ret;
    }

    private void launchUpdater(String updateFile, int size) {
        String tempDir = System.getenv("TEMP");
        String tempUpdateFile = tempDir + "\\" + updateFile;

        try {
            // Canonical paths stop the server-supplied name from leaving TEMP. For example,
            // "..\\setup.exe" resolves to the parent directory and is refused with an IOException.
            if (!isInsideFolder(String.valueOf(tempDir), tempUpdateFile)) {
                throw new IOException("Invalid update file name: " + updateFile);
            }

            // Thread starten...
            final String _updateFile = updateFile;
            final int _size = size;

            // The download runs off the calling thread, so checkForUpdates returns true as soon as
            // the thread starts. Both outcomes end the JVM from inside this thread.
            Thread th = new Thread() {
                @Override
                public void run() {
                    FileRequest fileRequest = new FileRequest(true);

                    try {
                        fileRequest.getFile(hostUrl + "/" + _updateFile, tempUpdateFile, _size, connectTimeout, readTimeout,
                            _updateFile);
                        JideOptionPane.showMessageDialog(parentComponent, translation
                            .getString("KEYTOOL_COMMON_UPDATE_START_MSG"), translation
                            .getString("KEYTOOL_COMMON_UPDATE_START_TITLE"), JOptionPane.INFORMATION_MESSAGE);

                        // exec starts the updater through cmd /C without waiting for it, and the
                        // exit that follows ends this program while the updater keeps running.
                        Runtime.getRuntime().exec(new String[] {"cmd", "/C", tempUpdateFile});

                        System.exit(0);
                    }
                    catch (Exception e) {
                        JideOptionPane.showMessageDialog(parentComponent, translation
                            .getString("KEYTOOL_COMMON_UPDATE_FAILED_MSG"), translation
                            .getString("KEYTOOL_COMMON_UPDATE_FAILED_TITLE")
                            + e.getMessage(), JOptionPane.ERROR_MESSAGE);

                        System.exit(-1);
                    }
                }
            };

            th.start();
        }
        catch (Exception ex) {
            JideOptionPane.showMessageDialog(this.parentComponent, this.translation
                .getString("KEYTOOL_COMMON_UPDATE_FAILED_MSG"), this.translation
                .getString("KEYTOOL_COMMON_UPDATE_FAILED_TITLE")
                + ex.getMessage(), JOptionPane.ERROR_MESSAGE);

            System.exit(-1);
        }
    }

    private int showUpdateDialog(String fileVersionHint) {
        // The release notes are saved under a fixed name in TEMP; a second check overwrites them.
        String tempFileVersionHint = System.getenv("TEMP") + "/fileVersionHint";
        final StringBuffer buffer = new StringBuffer();
        final String iconUrl = this.iconUrl;
        try {
            // The notes name comes from the version line and is fetched relative to the server
            // root.
            downloadFile("/" + fileVersionHint, tempFileVersionHint, -1);

            try (BufferedReader bis = new BufferedReader(new FileReader(tempFileVersionHint))) {

                String dummy = "";
                while (dummy != null) {
                    dummy = bis.readLine();

                    // Lines are joined with no separator, so the file is expected to be HTML,
                    // where line breaks come from the markup.
                    if (dummy != null) {
                        buffer.append(dummy);
                    }
                }
            }
        }
        catch (Exception ex) {
            // Any failure while fetching or reading the notes still shows the dialog, with this
            // text instead of the notes.
            buffer.append("Could not determine data!");
        }

        StandardDialog dialogUpdateData = new StandardDialog() {
            public JComponent createBannerPanel() {
                BannerPanel bannerPanel = new BannerPanel(translation.getString("KEYTOOL_COMMON_UPDATE_TITLE"),
                    translation.getString("KEYTOOL_COMMON_UPDATE_MSG"), JideIconsFactory.getImageIcon(iconUrl));

                return bannerPanel;
            }

            public ButtonPanel createButtonPanel() {
                ButtonPanel buttonPanel = new ButtonPanel();

                JButton buttonOK = new JButton("OK");
                JButton buttonCancel = new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));

                buttonOK.setAction(new AbstractAction("OK") {
                    public void actionPerformed(ActionEvent e) {
                        // Sets the result that showUpdateDialog returns; only this value leads
                        // checkForUpdates to launch the updater.
                        setDialogResult(StandardDialog.RESULT_AFFIRMED);
                        setVisible(false);
                        dispose();
                    }
                });

                buttonCancel.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
                    public void actionPerformed(ActionEvent e) {
                        setDialogResult(StandardDialog.RESULT_CANCELLED);
                        setVisible(false);
                        dispose();
                    }
                });

                // ButtonPanel orders the buttons by these constraint names rather than by the
                // order they are added.
                buttonPanel.addButton(buttonCancel, "ALTERNATIVE");
                buttonPanel.addButton(buttonOK, "AFFIRMATIVE");
                buttonPanel.setSizeConstraint(0);
                buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

                // Pressing Enter triggers OK, and the default actions tie the dialog's built-in
                // accept and cancel handling to the same two actions.
                this.getRootPane().setDefaultButton(buttonOK);
                setDefaultAction(buttonOK.getAction());
                setDefaultCancelAction(buttonCancel.getAction());

                this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

                return buttonPanel;
            }

            @Override
            public JComponent createContentPanel() {
                // The HTML content type makes the pane render the notes as markup; moving the
                // caret to 0 keeps the view scrolled to the top.
                JEditorPane textArea = new JEditorPane("text/html", buffer.toString());
                textArea.setEditable(false);
                textArea.setText(buffer.toString());
                textArea.setCaretPosition(0);
                return new JScrollPane(textArea);
            }

        };

        dialogUpdateData.setPreferredSize(new Dimension(400, 600));
        dialogUpdateData.pack();
        // Because the dialog is modal, setVisible below blocks until a button or the window close
        // ends it, and only then is the result read.
        dialogUpdateData.setModal(true);
        JideSwingUtilities.centerWindow(dialogUpdateData);

        dialogUpdateData.setVisible(true);
        return dialogUpdateData.getDialogResult();
    }

    public static void stopDownload() {
    }

    private static boolean isInsideFolder(String baseDir, String path) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        // Path.startsWith compares whole path elements, so "C:\\Temp2\\a" is not inside
        // "C:\\Temp". The equals check also refuses a target that resolves to the base folder
        // itself.
        return target.toPath().startsWith(base.toPath()) && !target.equals(base);
    }

}
