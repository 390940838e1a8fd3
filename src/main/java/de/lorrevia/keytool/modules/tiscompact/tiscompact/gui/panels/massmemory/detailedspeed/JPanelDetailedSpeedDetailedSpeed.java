/*
 * Shows a table of detailed speed values with a speed graph below it, both inside a titled, etched
 * border. The panel is also its own graph model: the constructor passes itself to
 * setSpeedGraphModel, which builds the graph panel before jbInit lays out the table and the graph.
 * As a model it returns fixed values, such as no data values, a maximum of 255 and a scale height
 * of 60, and it ignores clicks and hover. markValue turns a flat graph index into a table cell and
 * selects that cell. The graph panel is also offered as an extra panel for printing.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed;

import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.JPanelSpeedGraph;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

public class JPanelDetailedSpeedDetailedSpeed extends AbstractTablePanel implements SpeedGraphModelIf {

	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1 = new TitledBorder("");
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	TranslationInterface translationInterface = null;

	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();

	JTable table1;
	JScrollPane jScrollPane;
	/**
	 * Created with the field initializers, so it already exists when the constructor calls
	 * setSpeedGraphModel, which adds the graph to it.
	 */
	JScrollPane jScrollPane2 = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	JPanelSpeedGraph jPanelSpeedGraph;
	/**
	 * A value of -1 in selectedRow or selectedColumn means markValue has not selected a cell yet.
	 */
	int selectedRow = -1;
	int selectedColumn = -1;
	/**
	 * Used as a translation key, or shown as is when there is no translation source.
	 */
	String title = "";
	ConfigDataProvider configDataProvider;

	public JPanelDetailedSpeedDetailedSpeed() {
		// Defaults: no translation source, the default title key and a new ConfigDataProvider.
		this(null, "TITLE_DETAILED_SPEED", new ConfigDataProvider());
	}

	public JPanelDetailedSpeedDetailedSpeed(TranslationInterface p_translationInterface, String title, ConfigDataProvider configDataProvider) {
		try {
			this.configDataProvider = configDataProvider;
			this.translationInterface = p_translationInterface;
			this.table1 = super.jTable1;
			this.title = title;
			this.jScrollPane = super.jScrollPane1;
			// Must run before jbInit, because jbInit and setOpaque use jPanelSpeedGraph and would
			// otherwise find it null.
			this.setSpeedGraphModel(this);
			jbInit();
		}
		catch (Exception ex) {
			GlobalData.getInstance().showInLogViewer(ex);
		}
	}

	/**
	 * Hides the old graph and removes it from jPanel1, then builds a new graph on the given model.
	 * Adding it to the viewport replaces the viewport's current view, since a JViewport holds a
	 * single child.
	 */
	public void setSpeedGraphModel(SpeedGraphModelIf speedGraphModel) {
		if (jPanelSpeedGraph != null) {
			jPanelSpeedGraph.setVisible(false);
			jPanel1.remove(jPanelSpeedGraph);
		}
		jPanelSpeedGraph = new JPanelSpeedGraph(speedGraphModel);
		jPanelSpeedGraph.setVisible(true);
		jScrollPane2.getViewport().add(jPanelSpeedGraph);
	}

	private void jbInit() throws Exception {
		// The border starts with the raw key; setText at the end of jbInit replaces that title.
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "TITLE_DETAILED_SPEED");
		this.setLayout(gridBagLayout2);
		jPanel1.setBorder(titledBorder1);
		jPanel1.setLayout(gridBagLayout3);
		jScrollPane.getViewport().add(this.table1);
		// The table gets weighty 0 and horizontal fill, so it keeps this 320-pixel preferred
		// height while its width follows the panel.
		jScrollPane.setPreferredSize(new Dimension(371, 320));
		this.jScrollPane2.getViewport().add(jPanelSpeedGraph);
		jScrollPane2.setVisible(true);
		this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanel1.add(jScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		// The graph's weighty of 1.0 gives it all the extra height. The top inset of 9 separates
		// it from the table.
		jPanel1.add(jScrollPane2, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(9, 4, 2, 4), 0, 0));
		jPanel1.getHeight();
		jPanel1.getWidth();
		setText();
		setOpaque();
	}

	private void setOpaque() {
		super.setOpaque(false);
		jPanel1.setOpaque(false);
		table1.setOpaque(false);
		jScrollPane.getViewport().setBackground(Color.WHITE);
		jScrollPane2.getViewport().setBackground(Color.WHITE);
		jPanelSpeedGraph.setOpaque(false);
	}

	public void setTableValues(TableValues tv, TableValues rowHeaders) {
		// Fills the table through the base class's eight-argument overload, with the remaining
		// options fixed.
		this.setTableValues(tv, rowHeaders, 10, false, 0, true, null, null);
	}

	public void setText() {
		this.setTitleText("");
	}

	/**
	 * Builds the title as the translated (or raw) title plus ": " and the add-on when the add-on
	 * is non-empty. For example, add-on "12" gives title + ": 12". A null add-on throws a
	 * NullPointerException at length().
	 */
	public void setTitleText(String titleAddOn) {
		String dummy = "";
		if (titleAddOn.length() > 0) {
			dummy = dummy + ": " + titleAddOn;
		}
		if (translationInterface != null) {
			titledBorder1.setTitle(translationInterface.getElementText(this.title) + dummy);
		}
		else {
			titledBorder1.setTitle(this.title + dummy);
		}
		// Repaints so that the changed border title is drawn.
		repaint();
	}

	/*
	 * Methods not needed in this context
	 */
	@Override
	public boolean onPrimaryClick(int part) {
		return false;
	}

	@Override
	public boolean onSecondaryClick(int part) {
		return false;
	}

	@Override
	public int[] getValues() {
		// The graph gets no data values from this model.
		return new int[] {};
	}

	@Override
	public int getBarSpacing() {
		return 1;
	}

	@Override
	public int getGroupSpacing() {
		return 1;
	}

	@Override
	public int getMaxValue() {
		return 255;
	}

	@Override
	public int getScaleHeight() {
		return 60;
	}

	@Override
	public String[] getGroupingLabels() {
		String retVal[] = {""};
		return retVal;
	}

	@Override
	public void onGroupingHover(int groupingId) {
	}

	/**
	 * Maps a row-major flat index to a cell. With 10 columns, groupingId 23 gives row 23 / 10 = 2
	 * and column 23 - 20 = 3. A table with zero columns makes the division throw an
	 * ArithmeticException.
	 */
	public void markValue(int groupingId) {
		int numberOfColumns = jTable1.getColumnCount();
		int row = (groupingId / numberOfColumns);
		int col = groupingId - row * numberOfColumns;
		jTable1.setColumnSelectionAllowed(true);
		jTable1.setRowSelectionAllowed(true);
		if (selectedColumn != -1 && selectedRow != -1) {
			jTable1.changeSelection(selectedColumn, selectedColumn, true, false);
		}
		// With toggle and extend both false, this clears the earlier selection and selects only
		// the computed cell.
		jTable1.changeSelection(row, col, false, false);
		selectedColumn = col;
		selectedRow = row;
	}

	@Override
	public int getLeftMargin() {
		return 0;
	}

	public boolean hasAdditionalPrintPanel() {
		return true;
	}

	/**
	 * The graph is the panel returned for printing alongside the table.
	 */
	public JPanel getAdditionalPrintPanel() {
		return jPanelSpeedGraph;
	}

}
