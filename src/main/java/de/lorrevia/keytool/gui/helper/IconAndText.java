package de.lorrevia.keytool.gui.helper;

import javax.swing.ImageIcon;

/**
 * A text with an icon, e.g. the header value of a table column shown by TextAndIconCellRenderer.
 */
public class IconAndText {

    private String text;
    private ImageIcon icon;

    public IconAndText(String text, ImageIcon icon) {
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return text;
    }
}
