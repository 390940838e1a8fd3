// Stand-in for the commercial JIDE com.jidesoft.status.ButtonStatusBarItem: a flat icon button in the StatusBar.
package com.jidesoft.status;

import com.jidesoft.swing.JideButton;

public class ButtonStatusBarItem extends JideButton {
    private static final long serialVersionUID = 1L;

    public ButtonStatusBarItem() {
        setFocusable(false);
    }
}
