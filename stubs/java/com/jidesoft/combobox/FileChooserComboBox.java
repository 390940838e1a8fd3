// Stand-in for the commercial JIDE com.jidesoft.combobox.FileChooserComboBox: a file name field with a button that
// opens a JFileChooser; the selected item is the chosen file as a sun.awt.shell.ShellFolder.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import sun.awt.shell.ShellFolder;

public class FileChooserComboBox extends JPanel {
    private static final long serialVersionUID = 1L;

    private final JTextField textField = new JTextField();
    private final JButton browseButton = new JButton("...");
    private FileFilter fileFilter;

    public FileChooserComboBox() {
        super(new BorderLayout());
        add(textField, BorderLayout.CENTER);
        add(browseButton, BorderLayout.EAST);
        browseButton.setMargin(new java.awt.Insets(0, 4, 0, 4));
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser(currentFile());
                if (fileFilter != null) {
                    chooser.setFileFilter(fileFilter);
                }
                if (chooser.showOpenDialog(FileChooserComboBox.this) == JFileChooser.APPROVE_OPTION) {
                    textField.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
    }

    private File currentFile() {
        String text = textField.getText().trim();
        return text.length() == 0 ? null : new File(text);
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    /** The file named in the field as a ShellFolder; null when the field is empty or the file does not exist. */
    public Object getSelectedItem() {
        File file = currentFile();
        if (file == null) {
            return null;
        }
        try {
            return ShellFolder.getShellFolder(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public void setEditable(boolean editable) {
        textField.setEditable(editable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }
}
