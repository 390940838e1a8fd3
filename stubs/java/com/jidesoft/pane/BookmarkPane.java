// Stand-in for the commercial JIDE com.jidesoft.pane.BookmarkPane: a tabbed pane whose tabs can be selected by index.
package com.jidesoft.pane;

import javax.swing.JTabbedPane;

public class BookmarkPane extends JTabbedPane {
    private static final long serialVersionUID = 1L;

    public void setTabSelected(int index, boolean selected) {
        if (selected) {
            setSelectedIndex(index);
        } else if (getSelectedIndex() == index) {
            setSelectedIndex(-1);
        }
    }
}
