/*
 * Shows a modal dialog that lists files in a four-column table (a checkbox, the download folder,
 * the file name and a translated legislation label) so the user can tick the files a copy, delete,
 * archive or move applies to. The constructor builds the table, fills it through setTableData and
 * ends by showing the dialog. Because the dialog is modal, the constructor returns only after OK,
 * Cancel or the window frame hides it. The caller then reads getDialogResult and getSelectedFiles,
 * which reflect state left by actionPerformed and the inner table model.
 */
package de.lorrevia.keytool.gui.dialog;

import com.jidesoft.dialog.ButtonPanel;

import de.lorrevia.keytool.gui.helper.FileOperation;
import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class FileChooser extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JTable fileTable;
	private ChooserTableModel tableModel;
	private Translation translation;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JButton selectAllButton = null;
	/**
	 * Starts false and is set true only by OK, so closing the window through its frame reads as a
	 * cancel.
	 */
	private boolean dialogResult = false;

	/**
	 * Creates and shows the modal file selection dialog.
	 * 
	 * @param operation
	 * @param fileList
	 * @param translation
	 * @param parent
	 */
	public FileChooser(FileOperation.Operation operation, ArrayList fileList,
			Translation translation, JComponent parent) {
		super();

		// Must be assigned before the table model is created, since the model's constructor reads
		// translation for the column headers.
		this.translation = translation;

		setDialogTitle(operation);

		this.setModal(true);

		this.setLayout(new BorderLayout());

		tableModel = new ChooserTableModel();
		fileTable = new JTable(tableModel);
		fileTable.setColumnSelectionAllowed(false);
		fileTable.setRowSelectionAllowed(false);

		// Fixes the header height at 17 pixels and keeps the header's current width.
		fileTable.getTableHeader().setPreferredSize(
				new Dimension(fileTable.getTableHeader().getWidth(), 17));
		// The checkbox column is pinned to 40 pixels; the path column below may range from 50 to
		// 400 pixels, with 150 preferred.
		TableColumn checkColumn = fileTable.getColumnModel().getColumn(0);
		checkColumn.setMinWidth(40);
		checkColumn.setMaxWidth(40);

		TableColumn fileColumn = fileTable.getColumnModel().getColumn(1);
		fileColumn.setPreferredWidth(150);
		fileColumn.setMinWidth(50);
		fileColumn.setMaxWidth(400);

		setTableData(fileList);

		JScrollPane scrollPane = new JScrollPane(fileTable,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Keeps the scroll pane's own preferred width but fixes its height at 200, so a long list
		// scrolls vertically instead of growing the dialog.
		scrollPane.setPreferredSize(new Dimension((int) scrollPane
				.getPreferredSize().getWidth(), 200));

		this.add(scrollPane, BorderLayout.CENTER);

		// --- Button Panel
		ButtonPanel buttonPanel = new ButtonPanel();

		// ===== OK Button
		okButton = new JButton(translation.getString("KEYTOOL_COMMON_OK"));
		okButton.addActionListener(this);

		// ===== Cancle Button
		cancelButton = new JButton(
				translation.getString("KEYTOOL_COMMON_CANCLE"));
		cancelButton.addActionListener(this);

		// ===== Select All Button
		selectAllButton = new JButton(translation.getString("SELECT_ALL"));
		selectAllButton.addActionListener(this);

		buttonPanel.setPreferredSize(new Dimension(560, 40));
		buttonPanel
				.setOppositeButtonOrder("O");
		buttonPanel.setButtonOrder("AC");
		buttonPanel.addButton(cancelButton,
				"CANCEL");
		buttonPanel.addButton(okButton,
				"AFFIRMATIVE");
		buttonPanel.setAlignmentX(1);

		buttonPanel.setSizeConstraint(0);

		buttonPanel.addButton(selectAllButton,
				"ALTERNATIVE");
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.add(buttonPanel, BorderLayout.PAGE_END);

		// Pressing Enter in the dialog triggers OK.
		this.getRootPane().setDefaultButton(okButton);

		this
				.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		this.setMinimumSize(new Dimension(560, 100));

		this.pack();

		this.setLocationRelativeTo(parent);
		this.setResizable(false);
		// Blocks here until the dialog is hidden, since it is modal; dialogResult and the table
		// data are settled by the time the constructor returns.
		this.setVisible(true);
	}

	/**
	 * Leaves the title unset for any operation other than the four handled.
	 */
	private void setDialogTitle(FileOperation.Operation operation) {
		switch (operation) {
		case COPY:
			this.setTitle(translation.getString("TITLE_SELECT_FILES_TO_COPY"));
			break;
		case DELETE:
			this
					.setTitle(translation
							.getString("TITLE_SELECT_FILES_TO_DELETE"));
			break;
		case ARCHIVE:
			this.setTitle(translation
					.getString("TITLE_SELECT_FILES_TO_ARCHIVE"));
			break;
		case MOVE:
			this.setTitle(translation.getString("TITLE_SELECT_FILES_TO_MOVE"));
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the genType of the download attribute for row i's file name and maps it to a label:
	 * 2 gives the EU GEN2 text, 7 gives the RU text, and any other value gives the EU GEN1 text.
	 * With no translation, the same three cases yield fixed English strings instead.
	 */
	private String getLegislationName(ArrayList fileList, int i) {
		String retVal = "";

		if (this.translation != null) {
			switch (((FileOperation.FileOperationData) fileList.get(i)).getDownloadData()
					.getEquipmentDownload(
							((FileOperation.FileOperationData) fileList.get(i)).getFileName())
					.getDownloadAttribute(
							((FileOperation.FileOperationData) fileList.get(i)).getFileName()).genType) {
			case 2:
				retVal = this.translation
						.getString("TACHO_LEGISLATION_EU_GEN2");
				break;
			case 7:
				retVal = this.translation
						.getString("TACHO_LEGISLATION_RU");
				break;

			default:
				retVal = this.translation
						.getString("TACHO_LEGISLATION_EU_GEN1");
				break;
			}
		} else {
			switch (((FileOperation.FileOperationData) fileList.get(i)).getDownloadData()
					.getEquipmentDownload(
							((FileOperation.FileOperationData) fileList.get(i)).getFileName())
					.getDownloadAttribute(
							((FileOperation.FileOperationData) fileList.get(i)).getFileName()).genType) {
			case 2:
				retVal = "EU GEN 2";
				break;
			case 7:
				retVal = "RU";
				break;
			default:
				retVal = "EU GEN 1";
				break;
			}
		}

		return retVal;
	}

	/**
	 * Builds one row per entry with the checkbox unticked, replaces the model's whole array and
	 * fires a full data change so the table redraws; an empty list yields zero rows. Each entry
	 * must be a FileOperationData, or the cast throws ClassCastException.
	 */
	public void setTableData(ArrayList fileList) {
		Object[][] data = new Object[fileList.size()][4];

		for (int i = 0; i < fileList.size(); i++) {
			data[i][0] = new Boolean(false);
			data[i][1] = ((FileOperation.FileOperationData) fileList.get(i)).getDownloadData()
					.getDownloadFolder();
			data[i][2] = ((FileOperation.FileOperationData) fileList.get(i)).getFileName();
			data[i][3] = this.getLegislationName(fileList, i);
		}

		tableModel.setData(data);
		tableModel.fireTableDataChanged();
	}

	/**
	 * OK and Cancel record the result and dispose the dialog, which releases the blocked
	 * constructor. Select all ticks every row through the table, so the model fires a cell update
	 * for each row.
	 */
	public void actionPerformed(ActionEvent e) {
		if ((okButton == e.getSource())) {
			this.dialogResult = true;

			this.setVisible(false);
			this.dispose();
		} else if (cancelButton == e.getSource()) {
			this.dialogResult = false;

			this.setVisible(false);
			this.dispose();
		} else if (selectAllButton == e.getSource()) {
			int y = fileTable.getRowCount();

			for (int x = 0; x < y; x++) {
				fileTable.setValueAt(new Boolean(true), x, 0);
			}
		}
	}

	public boolean getDialogResult() {
		return this.dialogResult;
	}

	/**
	 * Returns the model's whole row array, ticked or not. Callers pick the rows whose column 0
	 * Boolean is true and read the file name from column 2.
	 */
	public Object[][] getSelectedFiles() {
		return tableModel.getData();
	}

	/**
	 * Backs the table with a plain Object array whose rows setData replaces wholesale; only column
	 * 0 accepts edits.
	 */
	private class ChooserTableModel extends AbstractTableModel {

		private String[] columnNames = new String[4];
		private Object[][] data = new Object[0][];

		/**
		 * Constructs an empty file table model.
		 */
		public ChooserTableModel() {
			super();
			columnNames[0] = "";
			columnNames[1] = translation.getString("FILE_PATH");
			columnNames[2] = translation.getString("FILE_NAME");
			columnNames[3] = translation.getString("GENERATION_TYPE");
		}

		public ChooserTableModel(Object[][] data) {
			super();
			columnNames[0] = "";
			columnNames[1] = translation.getString("FILE_PATH");
			columnNames[2] = translation.getString("FILE_NAME");
			columnNames[3] = translation.getString("GENERATION_TYPE");
			this.data = data;
		}
		
		public Object[][] getData() {
			return data;
		}

		public void setData(Object[][] data) {
			this.data = data;
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return data.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Object getValueAt(int row, int col) {
			return data[row][col];
		}

		/**
		 * Takes each column's class from the value in row 0; the Boolean there makes JTable render
		 * and edit column 0 as a checkbox.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int row, int col) {
			if (col == 0)
				return true;

			return false;
		}

		/**
		 * Stores the edit in place and fires a cell update so the view repaints just that cell.
		 */
		public void setValueAt(Object value, int row, int col) {
			data[row][col] = value;
			fireTableCellUpdated(row, col);
		}
	}
}
