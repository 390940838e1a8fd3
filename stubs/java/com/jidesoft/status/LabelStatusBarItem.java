// Stand-in for the commercial JIDE com.jidesoft.status.LabelStatusBarItem: a text item of the StatusBar.
package com.jidesoft.status;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class LabelStatusBarItem extends JLabel {
    private static final long serialVersionUID = 1L;

    public LabelStatusBarItem(String text) {
        super(text);
        setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
    }

    public void setAlignment(int alignment) {
        setHorizontalAlignment(alignment);
    }
}
