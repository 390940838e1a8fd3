/*
 * Shows a table inside an etched border whose title can be translated. The table and scroll pane
 * come from AbstractTablePanel; the constructor saves the translator and title key, takes those
 * two inherited references and then calls jbInit to build the layout. jbInit nests the scroll pane
 * in an inner titled panel, sets the border text with setText and turns off opacity. Any exception
 * during setup goes to the log viewer instead of the caller.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.tracebuffer;

import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * This class shows the trace buffer table inside a titled border.
 */
public class JPanelTraceBuffer extends AbstractTablePanel {
    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1 = new TitledBorder("");
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    TranslationInterface translationInterface = null;
    String title = "";
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JTable table1;
    JScrollPane jScrollPane;



    public JPanelTraceBuffer() {
        this(null, "");
    }



    public JPanelTraceBuffer(TranslationInterface translationInterface, String title) {
        try {
            this.translationInterface = translationInterface;
            this.title = title;
            // These two references must be set before jbInit, which uses both; otherwise setup
            // fails with an exception that is only logged.
            table1 = super.jTable1;
            jScrollPane = super.jScrollPane1;
            jbInit();
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }
    }



    private void jbInit() throws Exception {
        // The fixed text given here is replaced when setText runs at the end of jbInit.
        titledBorder1 = new TitledBorder(
                BorderFactory.createEtchedBorder(Color.white,
                        new Color(148, 145, 140)), "TITLE_TRACE_BUFFER");

        this.setLayout(gridBagLayout2);
        jPanel1.setBorder(titledBorder1);
        jPanel1.setLayout(gridBagLayout3);
        jScrollPane.getViewport().add(table1);
        // Weights of 1.0 with BOTH fill let the bordered panel take all of this panel's space,
        // with 2 pixels above and below and 4 at each side.
        this.add(jPanel1,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        jPanel1.add(jScrollPane,
                new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        setText();
        setOpaque();
    }



    /**
     * makes the panel and its table not opaque
     */
    private void setOpaque() {
        super.setOpaque(false);
        jPanel1.setOpaque(false);
        // The table is not opaque, so the white viewport background shows through behind its rows.
        jScrollPane.getViewport().setBackground(Color.WHITE);
        table1.setOpaque(false);
    }



    public void setText() {
        // With a translator, title is used as a lookup key; with none, it is shown as is, so the
        // no-argument constructor leaves an empty title.
        if (translationInterface != null)
            titledBorder1.setTitle(translationInterface.getElementText(title));
        else
            titledBorder1.setTitle(title);
    }
}
