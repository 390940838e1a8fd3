/*
 * Builds a read-only Swing panel with a table above a grid of labelled, non-editable text fields
 * for one vehicle: registration with nation, first and last use, odometer begin and end, and a
 * block counter. The constructor keeps the translation source and takes the table and scroll pane
 * from the base class. It then runs jbInit, which sets fonts, places everything in a
 * GridBagLayout, sets the label texts and clears opacity. Callers fill the fields afterwards
 * through the public setters, which all hand their string to the inherited setTextField. Any
 * exception thrown during construction goes to the global log viewer instead of reaching the
 * caller.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.vehiclesused;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The table and its scroll pane come from AbstractTablePanel as jTable1 and jScrollPane1; this
 * class adds only the detail fields beneath them.
 */
public class JPanelVehiclesUsed extends AbstractTablePanel {
	private static final long serialVersionUID = 2390333155283637019L;

	JPanel jPanel1 = new JPanel();

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabelVehicleRegistrationNumber = new JLabel();
	JLabel jLabelVehicleFirstUse = new JLabel();
	JLabel jLabelVehicleLastUse = new JLabel();
	/**
	 * When null, setText shows the raw keys on the labels instead of translated text.
	 */
	TranslationInterface translationInterface = null;

	JLabel jLabelVehicleOdometerBegin = new JLabel();
	JLabel jLabelVehicleOdometerEnd = new JLabel();

	JTextField jTextFieldRegistrationNumber = new JTextField();

	JTextField jTextFieldVehicleFirstUse = new JTextField();

	JTextField jTextFieldVehicleLastUse = new JTextField();

	JTextField jTextFieldVehicleOdometerBegin = new JTextField();

	JTextField jTextFieldVehicleOdometerEnd = new JTextField();

	JLabel jLabelVuDataBlockCounter = new JLabel();
	JTextField jTextFieldVuDataBlockCounter = new JTextField();
	JTextField jTextFieldVrnNation=new JTextField();

	/**
	 * gridBagLayout2 lays out this panel, which holds only jPanel1; gridBagLayout3 lays out
	 * everything inside jPanel1.
	 */
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();

	JTable table1;
	JScrollPane jScrollPane;

	public JPanelVehiclesUsed() {
		// Builds the panel without a translation source, so the labels show their keys.
		this(null);
	}

	public JPanelVehiclesUsed(TranslationInterface p_translationInterface) {
		try {
			this.translationInterface = p_translationInterface;
			// These aliases must be set before jbInit, which puts table1 into the scroll pane's
			// viewport and then places the scroll pane in the grid.
			this.table1 = super.jTable1;
			this.jScrollPane = super.jScrollPane1;
			jbInit();
		}
		catch (Exception ex) {
			// The exception is not rethrown, so a failure in jbInit can leave the panel partly
			// built but still returned to the caller.
			GlobalData.getInstance().showInLogViewer(ex);
		}
	}

	private void jbInit() {
		this.setLayout(gridBagLayout2);
		jPanel1.setLayout(gridBagLayout3);
		jLabelVehicleRegistrationNumber.setFont(GlobalGuiParameters.LABEL_FONT);
		jLabelVehicleFirstUse.setFont(GlobalGuiParameters.LABEL_FONT);
		jLabelVehicleLastUse.setFont(GlobalGuiParameters.LABEL_FONT);
		jTextFieldRegistrationNumber.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldRegistrationNumber.setEditable(false);
		jTextFieldVehicleFirstUse.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldVehicleFirstUse.setEditable(false);

		jTextFieldVehicleLastUse.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldVehicleLastUse.setEditable(false);
		jLabelVehicleOdometerBegin.setFont(GlobalGuiParameters.LABEL_FONT);
		jLabelVehicleOdometerEnd.setFont(GlobalGuiParameters.LABEL_FONT);
		jTextFieldVehicleOdometerBegin.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldVehicleOdometerBegin.setEditable(false);
		jTextFieldVehicleOdometerEnd.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldVehicleOdometerEnd.setEditable(false);

		jLabelVuDataBlockCounter.setFont(GlobalGuiParameters.LABEL_FONT);
		jTextFieldVuDataBlockCounter.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldVuDataBlockCounter.setEditable(false);
		jTextFieldVrnNation.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldVrnNation.setEditable(false);

		jScrollPane.getViewport().add(this.table1);

		// The scroll pane takes grid rows 0 to 4, so the detail rows start at 5: registration 5,
		// first use 6, last use 7, odometer begin 8, odometer end 9, counter 10. Labels sit in
		// column 0 with weightx 0, so extra width goes to the fields.
		jPanel1.add(jLabelVehicleRegistrationNumber, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanel1.add(jLabelVehicleFirstUse, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanel1.add(jLabelVehicleLastUse, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

		// Each value field spans columns 1 and 2 with weightx 1.0. Row 5 is the exception: there
		// the nation and registration fields share those two columns.
		jPanel1.add(jTextFieldVehicleFirstUse, new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanel1.add(jTextFieldVehicleLastUse, new GridBagConstraints(1, 7, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

		jPanel1.add(jLabelVehicleOdometerBegin, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanel1.add(jLabelVuDataBlockCounter, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

		jPanel1.add(jLabelVehicleOdometerEnd, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanel1.add(jTextFieldVehicleOdometerBegin, new GridBagConstraints(1, 8, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanel1.add(jTextFieldVuDataBlockCounter, new GridBagConstraints(1, 10, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanel1.add(jTextFieldVehicleOdometerEnd, new GridBagConstraints(1, 9, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// Row 5 gives column 1 a weight of 0.5 and column 2 a weight of 9.5. Spare width is
		// therefore split about 5% to 95%: 200 extra pixels give the nation field roughly 10 and
		// the registration number roughly 190.
		jPanel1.add(jTextFieldVrnNation, new GridBagConstraints(1, 5, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanel1.add(jTextFieldRegistrationNumber, new GridBagConstraints(2, 5, 1, 1, 9.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

		// The table spans all three columns and five rows. Its weighty of 1.0 is the only vertical
		// weight in jPanel1, so all extra height goes to the table.
		jPanel1.add(jScrollPane, new GridBagConstraints(0, 0, 3, 5, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		setText();
		setOpaque();
	}

	/**
	 * This no-argument method is an overload of the inherited setOpaque(boolean). It makes the
	 * panel and the fields transparent so the parent's background shows through, while the table's
	 * viewport is painted white.
	 */
	private void setOpaque() {
		super.setOpaque(false);
		jPanel1.setOpaque(false);
		jTextFieldRegistrationNumber.setOpaque(false);
		jTextFieldVehicleFirstUse.setOpaque(false);
		jTextFieldVehicleLastUse.setOpaque(false);
		jTextFieldVehicleOdometerBegin.setOpaque(false);
		jTextFieldVehicleOdometerEnd.setOpaque(false);
		jTextFieldVuDataBlockCounter.setOpaque(false);
		jTextFieldVrnNation.setOpaque(false);
		table1.setOpaque(false);
		jScrollPane.getViewport().setBackground(Color.WHITE);
	}

	/**
	 * Sets each label from the translation source by its key, or to the key itself when there is
	 * no source. The value fields are not touched. Being public, it can be called again to refresh
	 * the labels.
	 */
	public void setText() {
		if (translationInterface != null) {
			jLabelVehicleRegistrationNumber.setText(translationInterface.getElementText("VEHICLE_REG_NUMBER"));
			jLabelVehicleFirstUse.setText(translationInterface.getElementText("VEHICLE_FIRST_USE"));
			jLabelVehicleLastUse.setText(translationInterface.getElementText("VEHICLE_LAST_USE"));
			jLabelVehicleOdometerBegin.setText(translationInterface.getElementText("VEHICLE_ODOMETER_BEGIN"));
			jLabelVehicleOdometerEnd.setText(translationInterface.getElementText("VEHICLE_ODOMETER_END"));
			jLabelVuDataBlockCounter.setText(translationInterface.getElementText("VU_DATA_BLOCK_COUNTER"));
		}
		else {
			jLabelVehicleRegistrationNumber.setText("VEHICLE_REG_NUMBER");
			jLabelVehicleFirstUse.setText("VEHICLE_FIRST_USE");
			jLabelVehicleLastUse.setText("VEHICLE_LAST_USE");
			jLabelVehicleOdometerBegin.setText("VEHICLE_ODOMETER_BEGIN");
			jLabelVehicleOdometerEnd.setText("VEHICLE_ODOMETER_END");
			jLabelVuDataBlockCounter.setText("VU_DATA_BLOCK_COUNTER");
		}
	}

	/**
	 * Each setter passes its string to the inherited setTextField for the matching read-only
	 * field.
	 */
	public void setVehicleRegistrationNumber(String number) {
		setTextField(jTextFieldRegistrationNumber, number);
	}

	public void setVehicleFirstUse(String first) {
		setTextField(jTextFieldVehicleFirstUse, first);
	}

	public void setVehicleLastUse(String last) {
		setTextField(jTextFieldVehicleLastUse, last);
	}

	public void setVehicleOdometerBegin(String begin) {
		setTextField(jTextFieldVehicleOdometerBegin, begin);
	}

	public void setVehicleOdometerEnd(String end) {
		setTextField(jTextFieldVehicleOdometerEnd, end);
	}

	public void setVuDataBlockCounter(String nr) {
		setTextField(jTextFieldVuDataBlockCounter, nr);
	}
	
	/**
	 * Fills the nation field, which sits to the left of the registration number in row 5.
	 */
	public void setVrnNation(String nation) {
		setTextField(jTextFieldVrnNation, nation);
		
	}
}
