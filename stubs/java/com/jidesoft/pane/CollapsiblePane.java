// Stand-in for the commercial JIDE com.jidesoft.pane.CollapsiblePane: a title bar above a content pane; clicking the
// title (or collapse()) hides/shows the content and fires the CollapsiblePaneListeners' events. Like JIDE, the
// pane's own add/setLayout go to the content pane.
package com.jidesoft.pane;

import com.jidesoft.pane.event.CollapsiblePaneEvent;
import com.jidesoft.pane.event.CollapsiblePaneListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class CollapsiblePane extends JPanel {
    private static final long serialVersionUID = 1L;

    private final List<CollapsiblePaneListener> listeners = new ArrayList<CollapsiblePaneListener>();
    private final JPanel titleBar = new JPanel(new BorderLayout(4, 0));
    private final JLabel arrow = new JLabel();
    private final JLabel titleLabel = new JLabel();
    private final JPanel contentPane = new JPanel();
    private JComponent titleComponent = titleLabel;
    private boolean collapsed;
    private final boolean initialized;

    public CollapsiblePane() {
        this("");
    }

    public CollapsiblePane(String title) {
        super.setLayout(new BorderLayout());
        titleBar.setBackground(new Color(214, 223, 247));
        titleBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(160, 175, 210)),
                BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        titleBar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        titleLabel.setFont(UIManager.getFont("Label.font").deriveFont(Font.BOLD));
        titleLabel.setText(title);
        titleBar.add(titleLabel, BorderLayout.CENTER);
        titleBar.add(arrow, BorderLayout.EAST);
        titleBar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                collapse(!collapsed);
            }
        });
        contentPane.setOpaque(false);
        addImpl(titleBar, BorderLayout.NORTH, -1);
        addImpl(contentPane, BorderLayout.CENTER, -1);
        initialized = true;
        updateArrow();
    }

    private void updateArrow() {
        arrow.setIcon(UIManager.getIcon(collapsed ? "Tree.collapsedIcon" : "Tree.expandedIcon"));
    }

    public Container getContentPane() {
        return contentPane;
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (initialized) {
            contentPane.add(comp, constraints, index);
        } else {
            super.addImpl(comp, constraints, index);
        }
    }

    @Override
    public void setLayout(LayoutManager layout) {
        if (initialized) {
            contentPane.setLayout(layout);
        } else {
            super.setLayout(layout);
        }
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public String getTitle() {
        return titleLabel.getText();
    }

    /** Shows the component in the title bar in place of the title text. */
    public void setTitleLabelComponent(JComponent component) {
        titleBar.remove(titleComponent);
        titleComponent = component;
        component.setOpaque(false);
        titleBar.add(component, BorderLayout.CENTER);
        titleBar.revalidate();
        titleBar.repaint();
    }

    public void addCollapsiblePaneListener(CollapsiblePaneListener listener) {
        listeners.add(listener);
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /** Sets the state without firing the listeners' events. */
    public void setCollapsed(boolean collapsed) throws PropertyVetoException {
        this.collapsed = collapsed;
        contentPane.setVisible(!collapsed);
        updateArrow();
        revalidate();
        repaint();
    }

    /** Collapses or expands the pane, telling the listeners before and after. */
    public void collapse(boolean collapse) {
        if (collapse == collapsed) {
            return;
        }
        CollapsiblePaneEvent e = new CollapsiblePaneEvent(this);
        for (CollapsiblePaneListener l : new ArrayList<CollapsiblePaneListener>(listeners)) {
            if (collapse) {
                l.paneCollapsing(e);
            } else {
                l.paneExpanding(e);
            }
        }
        // In this stub setCollapsed declares PropertyVetoException but never throws it, so this
        // return is never reached and the collapsing or expanding event is always followed by the
        // collapsed or expanded one; in JIDE the collapsed property can be vetoed, which stops the
        // change.
        try {
            setCollapsed(collapse);
        } catch (PropertyVetoException ex) {
            return;
        }
        for (CollapsiblePaneListener l : new ArrayList<CollapsiblePaneListener>(listeners)) {
            if (collapse) {
                l.paneCollapsed(e);
            } else {
                l.paneExpanded(e);
            }
        }
    }
}
