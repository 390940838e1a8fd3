/*
 * Walks a Swing component tree depth first, parent before children. It either collects the text
 * shown by text components, labels and buttons along with every table cell in row order, or
 * collects just the tables in the same order. The tests use the text list to search a panel for a
 * value and the table array to address a module's tables by position.
 */
package de.lorrevia.keytool.modules.tiscompact;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/**
 * Collects what a data panel shows: the text of its fields, labels and buttons and the cells of
 * its tables.
 */
public class PanelTexts {

    public static List<String> of(Component component) {
        List<String> texts = new ArrayList<String>();
        collect(component, texts);
        return texts;
    }

    /** True if some shown text contains the value. */
    public static boolean shows(Component component, String value) {
        // Builds the whole list on each call and returns at the first text containing the value as
        // a substring.
        for (String text : of(component)) {
            if (text.contains(value)) {
                return true;
            }
        }
        return false;
    }

    /** The tables of the panel, in the order they are laid out in the component tree. */
    public static JTable[] tables(Component component) {
        List<JTable> tables = new ArrayList<JTable>();
        collectTables(component, tables);
        return tables.toArray(new JTable[tables.size()]);
    }

    /**
     * JTable is itself a Container, so the walk goes on below a table as well and finds nested
     * tables too.
     */
    private static void collectTables(Component c, List<JTable> tables) {
        if (c instanceof JTable) {
            tables.add((JTable) c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collectTables(child, tables);
            }
        }
    }

    private static void collect(Component c, List<String> texts) {
        if (c instanceof JTextComponent) {
            texts.add(((JTextComponent) c).getText());
        } else if (c instanceof JLabel) {
            // String.valueOf turns a null label or button text into the string "null" instead of
            // adding null.
            texts.add(String.valueOf(((JLabel) c).getText()));
        } else if (c instanceof AbstractButton) {
            texts.add(String.valueOf(((AbstractButton) c).getText()));
        } else if (c instanceof JTable) {
            // Cells are added row by row, left to right; a table of 2 rows by 3 columns adds 6
            // entries.
            JTable table = (JTable) c;
            for (int row = 0; row < table.getRowCount(); row++) {
                for (int col = 0; col < table.getColumnCount(); col++) {
                    texts.add(String.valueOf(table.getValueAt(row, col)));
                }
            }
        }
        // Runs for every container, matched or not, so the children of a table or button are
        // visited after its own texts.
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, texts);
            }
        }
    }
}
