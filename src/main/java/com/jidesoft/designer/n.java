/*
 * A transparent panel with a horizontal BoxLayout that holds a label and passes its own font on to
 * that label. Each updateUI reapplies the font and colors looked up through UIDefaultsLookup, and
 * setFont forwards the font to the label.
 */
package com.jidesoft.designer;

import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

class n extends JPanel {
    /**
     * The empty border and the non-opaque setting let the parent's background show through around
     * the label.
     */
    public n() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder());
        setOpaque(false);
    }

    private JLabel label;

    /**
     * Adds the label as a child. A label set earlier is not removed, only the field is replaced,
     * so later setFont calls reach the newest label only.
     */
    public void setLabel(JLabel label) {
        this.label = label;
        add(this.label);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        // The null check is needed because JPanel's constructor calls updateUI, which calls
        // setFont before any label has been set.
        if (label != null) {
            label.setFont(font);
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Opacity is set again after super.updateUI so the panel stays transparent across
        // look-and-feel changes.
        setOpaque(false);
        setFont(UIDefaultsLookup.getFont(STRINGS[2]));
        setBackground(UIDefaultsLookup.getColor(STRINGS[0]));
        setForeground(UIDefaultsLookup.getColor(STRINGS[1]));
    }

    /**
     * UIDefaultsLookup keys read by updateUI: index 0 for the background color, 1 for the
     * foreground color and 2 for the font.
     */
    private static final String[] STRINGS;
    static{
        int i=0;char[] d;boolean b;int c;int j;d="".toCharArray();b=d.length>(c=i);for(;b;c=i){switch(i%5){case 0:c=22;break;case 1:c=19;break;case 2:c=106;break;case 3:c=122;break;default:c=58;}d[i]^=(char)c;i++;b=d.length>i;}String s0=new String(d).intern();j=i;i=0;
        d="".toCharArray();b=d.length>(c=i);for(;b;c=i){switch(i%5){case 0:c=22;break;case 1:c=19;break;case 2:c=106;break;case 3:c=122;break;default:c=58;}d[i]^=(char)c;i++;b=d.length>i;}String s1=new String(d).intern();j=i;i=0;
        d="".toCharArray();b=d.length>(c=i);for(;b;c=i){switch(i%5){case 0:c=22;break;case 1:c=19;break;case 2:c=106;break;case 3:c=122;break;default:c=58;}d[i]^=(char)c;i++;b=d.length>i;}String s2=new String(d).intern();j=i;STRINGS=new String[]{s0,s1,s2};
    }
}
