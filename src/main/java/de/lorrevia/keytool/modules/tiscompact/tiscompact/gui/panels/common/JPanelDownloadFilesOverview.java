/*
 * Shows two stacked file tables inside one titled panel: on top, the inherited jTable1 in
 * jScrollPane1 for non-archived files, and below, jTable2 in jScrollPane2 for archived files. The
 * two-argument setTableValues builds a new JTable on each given model and puts it in its scroll
 * pane, hiding the top pane when its model has no rows. getSelectedFilenames reads the checked
 * rows of whatever table jTable1 then holds, so it reflects the last setTableValues call. The
 * one-argument override forwards to the inherited eight-argument setTableValues with fixed values.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.common;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * <b>Panel:</b> JPanelDownloadFilesOverview<br>
 * <b>Description:</b> jpanel with a table of non archived and a table of archived files<br>
 * 
 */
public class JPanelDownloadFilesOverview extends AbstractTablePanel {
        JPanel jPanel1 = new JPanel();
        /**
         * Replaced in jbInit; setText sets its title again.
         */
        TitledBorder titledBorder1 = new TitledBorder("");

        GridBagLayout gridBagLayout1 = new GridBagLayout();

        /**
         * When null, setText shows the raw key instead of a translated title.
         */
        TranslationInterface translationInterface = null;
        JScrollPane jScrollPane2 = new JScrollPane();

        JTable jTable2 = new JTable();
        GridBagLayout gridBagLayout2 = new GridBagLayout();
        GridBagLayout gridBagLayout3 = new GridBagLayout();

        /**
         * Default Constructor
         */
        public JPanelDownloadFilesOverview() {
                // Delegates with no translation, so the title shows the raw key.
                this(null);
        }

        /**
         * Constructor
         * 
         * @param translationInterface
         */
        public JPanelDownloadFilesOverview(final TranslationInterface translationInterface) {
                try {
                        this.translationInterface = translationInterface;
                        jbInit();
                } catch (final Exception exception) {
                        // Construction errors go to the log viewer rather than to the caller.
                        GlobalData.getInstance().showInLogViewer(exception);
                }
        }

        /**
         * initializes the gui elements
         * 
         * @throws Exception
         */
        private void jbInit() throws Exception {
                // The title given here is set again by setText, through the translation when there
                // is one.
                titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "TITLE_ARCHIVED_FILES");
                setLayout(gridBagLayout2);
                jPanel1.setBorder(titledBorder1);
                jPanel1.setInputVerifier(null);
                jPanel1.setLayout(gridBagLayout3);

                // Both scroll panes have weighty 1.0, so they share the height equally.
                // GridBagLayout leaves out a hidden component, so the archived table fills the
                // panel when the top pane is hidden.
                jPanel1.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
                // The starting table is replaced the first time setTableValues runs.
                jScrollPane1.getViewport().add(jTable1);

                jScrollPane2.getViewport().add(jTable2);
                jPanel1.add(jScrollPane2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

                add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

                setText();
        }

        /**
         * Set Text to all elements in this panel
         */
        public void setText() {
                // Looks up the key through the translation when one was given; otherwise the key
                // itself is shown.
                if (translationInterface != null) {
                        titledBorder1.setTitle(translationInterface.getElementText("TITLE_ARCHIVED_FILES"));
                } else {
                        titledBorder1.setTitle("TITLE_ARCHIVED_FILES");
                }
        }

        /**
         * Fills the table of non archived files, hidden when empty, and the table of archived files.
         * 
         * @param nonArchivedTableValues
         * @param archivedTableValues
         */
        public void setTableValues(final TableValues nonArchivedTableValues, final TableValues archivedTableValues) {
                // nonArchivedTableValues must not be null. When it has no rows, jTable1 still takes
                // the empty table, so getSelectedFilenames returns no names, and its scroll pane is
                // hidden.
                if (nonArchivedTableValues.getRowCount() > 0) {
                        jTable1 = setTableValues(jScrollPane1, nonArchivedTableValues, 50);
                        jScrollPane1.setVisible(true);
                } else {
                        jTable1 = setTableValues(jScrollPane1, nonArchivedTableValues, 50);
                        jScrollPane1.setVisible(false);
                }
                // The archived table is always rebuilt and never hidden, whatever its row count.
                jTable2 = setTableValues(jScrollPane2, archivedTableValues, 50);
        }

        /**
         * Builds a fresh table on the model each time. Adding to a viewport replaces its single
         * view, so the old table leaves the scroll pane. The table is returned so the caller can
         * keep a reference for later reads.
         */
        public JTable setTableValues(final JScrollPane jScrollPane, final TableValues tv, final int minWidth) {
                final JTable jTable = new JTable(tv);

                jTable.repaint();
                jTable.setColumnSelectionAllowed(false);
                jTable.setDragEnabled(false);

                jTable.setRowSelectionAllowed(true);
                // Columns are shrunk or stretched to fill the viewport width, so this table does
                // not scroll sideways.
                jTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                jTable.setFont(GlobalGuiParameters.LABEL_FONT);
                jTable.setBorder(UIManager.getBorder("TableHeader.cellBorder"));

                jScrollPane.getViewport().add(jTable);
                return jTable;
        }

        @Override
        public void setTableValues(final TableValues tv) {
                // Forwards the single model to the inherited eight-argument setTableValues with
                // the fixed values shown; the two-table form above does not pass through here.
                setTableValues(tv, null, 50, false, 0, true, null, null);
        }

        /**
         * Returns the file names of the rows whose first column is checked.
         * 
         * @return the selected file names
         */
        public String[] getSelectedFilenames() {
                // Column 0 of each row must hold a Boolean and column 1 a String; any other type
                // throws ClassCastException, and a null in column 0 throws NullPointerException.
                // Rows (true, "a"), (false, "b"), (true, "c") give {"a", "c"}.
                final ArrayList selectedFilenames = new ArrayList();

                for (int i = 0; i < jTable1.getRowCount(); i++) {
                        if (((Boolean) jTable1.getValueAt(i, 0)).booleanValue()) {
                                selectedFilenames.add(jTable1.getValueAt(i, 1));
                        }
                }

                // Copies the collected names into a typed array of exactly the number of checked
                // rows, empty when none are checked.
                final String[] retVal = new String[selectedFilenames.size()];

                for (int i = 0; i < retVal.length; i++) {
                        retVal[i] = (String) selectedFilenames.get(i);
                }

                return retVal;
        }

}
