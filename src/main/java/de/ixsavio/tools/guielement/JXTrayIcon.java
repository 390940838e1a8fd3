package de.ixsavio.tools.guielement;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * JXTrayIcon extends the TrayIcon by support for a Swing JPopupMenu.<br>
 * Usage:<br>
 * Create a new JXTrayIcon object and then set the menu using the method setJPopupMenu(JPopupMenu). It' a drop in
 * replacement of the TrayIcon<br>
 * You can use all TrayIcon method on this object, without any difference<br>
 *
 */
public class JXTrayIcon extends TrayIcon
{

    /* Specified popup menu */
    private JPopupMenu popupMenu;

    /* Frameless, always-on-top dialog used
     * as the invoker of the popup menu
     */
    private static JDialog dialog = new JDialog((Frame) null, "TrayDialog");

    /* Preset popup listener, which hides
     * the dialog when the menu is dismissed
     */
    private static PopupMenuListener popupMenuListener;

    /**
     * One dialog and one listener are shared by every tray icon. Hiding the menu by selection or
     * cancel also hides the dialog.
     */
    static
    {
        dialog.setUndecorated(true);
        dialog.setAlwaysOnTop(true);
        popupMenuListener = new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                dialog.setVisible(false);
            }

            public void popupMenuCanceled(PopupMenuEvent e)
            {
                dialog.setVisible(false);
            }
        };
    }

    public JXTrayIcon(Image image)
    {
        super(image);
        this.addMouseListener(new MouseAdapter()
        {
            // Pressed and released are both handled because platforms differ on which event is the
            // popup trigger. showPopup checks isPopupTrigger.
            public void mousePressed(MouseEvent e)
            {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                showPopup(e);
            }
        });
    }

    public JXTrayIcon(Image image, String toolTip, JPopupMenu jmnu)
    {
        super(image, toolTip);
        // The menu must not be null here, since setJPopupMenu registers a listener on it.
        setJPopupMenu(jmnu);
        this.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                showPopup(e);
            }
        });
    }

    /**
     * Helpermethod to show the popup
     *
     * @param e MouseEvent
     */
    private void showPopup(MouseEvent e)
    {
        if (e.isPopupTrigger() && popupMenu != null)
        {
            Dimension size = popupMenu.getPreferredSize();
            // Places the menu above the cursor. With Y = 50 and a menu height of 120, the result
            // would be -70, so Y = 50 is used and the menu opens downward.
            int adjustedY = e.getY() - size.height;
            dialog.setLocation(e.getX(), adjustedY < 0 ? e.getY() : adjustedY);
            // The invoker must be showing on screen before the menu can be positioned relative to
            // it.
            dialog.setVisible(true);
            popupMenu.show(dialog.getContentPane(), 0, 0);
            dialog.toFront();
        }
    }

    public JPopupMenu getJPopupMenu()
    {
        return this.popupMenu;
    }

    public void setJPopupMenu(JPopupMenu menu)
    {
        // Detaches the shared listener from the previous menu so that menu no longer hides the
        // dialog.
        if (popupMenu != null)
        {
            popupMenu.removePopupMenuListener(popupMenuListener);
        }
        popupMenu = menu;
        menu.addPopupMenuListener(popupMenuListener);
    }
}
