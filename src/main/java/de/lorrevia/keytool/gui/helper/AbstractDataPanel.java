package de.lorrevia.keytool.gui.helper;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base of the panels that show data in text fields.
 */
public abstract class AbstractDataPanel extends JPanel {
    static final long serialVersionUID = 1L;

    protected void setTextField(JTextField textField, String value) {
        // Null shows as an empty field. Caret 0 keeps the start of long text in view.
        if (value != null)
            textField.setText(value);
        else
            textField.setText("");
        textField.setCaretPosition(0);
    }
}
