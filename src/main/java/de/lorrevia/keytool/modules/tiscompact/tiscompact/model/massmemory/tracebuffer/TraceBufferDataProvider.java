/*
 * Builds a seven-column table of the device's trace records, hands it to the trace-buffer panel,
 * and supplies headline text and an export filename. The constructor reads the records from the
 * device master once and then calls setData. setData calls createTableValues with setValues true,
 * so the panel receives the table, this object is registered as its selection listener and the
 * first row is selected. getSubHeadlines derives a from–to range from the earliest and latest
 * usable record timestamps.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.tracebuffer;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.digitaltachograph.common.block.tracebufferentry.datablock.TraceRecord;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.tracebuffer.JPanelTraceBuffer;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class TraceBufferDataProvider extends BaseDataProvider
		implements ListSelectionListener {

	JPanelTraceBuffer jPanelTraceBuffer;
	
	TraceRecord traceRecords[];

	public TraceBufferDataProvider(TranslationInterface translationInterface, 
			DeviceMaster dm, JPanelTraceBuffer jPanelTraceBuffer) {
		super(translationInterface, dm); 
		this.jPanelTraceBuffer = jPanelTraceBuffer;
		// The panel is kept both here and in the inherited dataPanel field; traceRecords must be
		// loaded before setData, because setData reads it.
		this.dataPanel = this.jPanelTraceBuffer;
		this.traceRecords = dm.getBufferEntryData().getTraceRecords();
		setData();
	}

	public TableValues createTableValues() {
		// Only the first entry of the returned array is used; print is false and setValues is
		// true, so the panel is updated as a side effect.
		return createTableValues(false, true)[0];
	}

	@Override
	public TableValues[] createTableValues(boolean print, boolean setValues) {
		TableValues[] tvs;
		String[] colHeaders = new String[7]; 
		colHeaders[0] = " ";
		colHeaders[1] = this.translationInterface.getElementText("ENTRY_TIME");
		colHeaders[2] = this.translationInterface.getElementText("FILENAME");
		colHeaders[3] = this.translationInterface.getElementText("LINENUMBER");
		colHeaders[4] = this.translationInterface.getElementText("EVENT_CODE");
		colHeaders[5] = this.translationInterface.getElementText("TRACE_TYPE");
		colHeaders[6] = this.translationInterface.getElementText("DATA");
		
		Object[][] values;
		
		// With no records, ten rows of seven empty strings are built instead, so the table still
		// has a shape to display.
		if (traceRecords.length > 0) {
			values = new Object[traceRecords.length][7];
			for (int i = 0; i < traceRecords.length; i++) {
				// Column 0 holds a 1-based running number, e.g. the third record gets "3".
				values[i][0] = Integer.toString(i + 1);
				// Timestamps are in seconds and Date expects milliseconds; the long literal makes
				// the multiplication 64-bit.
				values[i][1] = new DateWrapper(new Date(traceRecords[i].getTimeStamp() * 1000L), 
						0, this.globalData.getActLocale());
				values[i][2] = traceRecords[i].getFileName();
				values[i][3] = Integer.toString(traceRecords[i].getLineNumber());
				values[i][4] = Long.toString(traceRecords[i].getEventCode());
				values[i][5] = Integer.toString(traceRecords[i].getTraceType());
				values[i][6] = new String(traceRecords[i].getData());
			}
		} else {
			values = new Object[10][7];
			for (int i = 0; i < values.length; i++) {
				for (int i2 = 0; i2 < 7; i2++) {
					values[i][i2] = "";
				}
			}
		}		
		TableCellRenderer[] tableCellRenderers = new TableCellRenderer[7];
		int[] columnSizes = new int[7];
		// Every column starts with no custom renderer and size -1; afterwards only the row-number
		// column is set to 0.
		for (int i = 0; i < tableCellRenderers.length; i++) {
			tableCellRenderers[i] = null;
			columnSizes[i] = -1;
		}
		columnSizes[0] = 0;
		tvs = new TableValues[1];
		tvs[0] = new TableValues(values, colHeaders, 
				tableCellRenderers, columnSizes, 1); //nach Spalte eins soll sortiert werden
		tvs[0].setSortingOrder(true);
		
		if (setValues) {
			this.jPanelTraceBuffer.setTableValues(
					tvs[0], 1, true, tableCellRenderers, columnSizes);
			this.jPanelTraceBuffer.addListSelectionListener(this);
			this.jPanelTraceBuffer.selectRow(0);
		}
		
		return tvs;
	}
	
	public void setData() {
		this.createTableValues();
	}

	/**
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent arg0) {
	}

	@Override
	public String getMainHeadline() {
		return this.translationInterface.getElementText("TITLE_TRACE_BUFFER");
	}

	@Override
	public String[] getSubHeadlines() {
		String[] retVal = new String[1];
		// The two dates form "from - to"; either side is empty when no record has a usable
		// timestamp.
		retVal[0] = getDate(0) + " - " + getDate(1);
		return retVal;
	}
	
	/**
	 * dateRange 0 scans backwards for the smallest nonzero timestamp; any other value scans for
	 * the largest timestamp that is not 0xFFFFFFFF. Example: timestamps 0, 100, 0xFFFFFFFF give
	 * 100 for both ends.
	 */
	private String getDate(int dateRange) {
		int noOfDatasets = traceRecords.length - 1;
		long compDateVal = 0;
		long actDateVal = 0;
		
		if (dateRange == 0) {   // vom
			compDateVal = Long.MAX_VALUE; 
			while (noOfDatasets >= 0) {
				actDateVal = traceRecords[noOfDatasets].getTimeStamp();
				if ((actDateVal < compDateVal) && (actDateVal != 0)) {
					compDateVal = actDateVal;
				}
				noOfDatasets --;
			}
		} else {               // bis
			compDateVal = Long.MIN_VALUE;
			while (noOfDatasets >= 0) {
				actDateVal = traceRecords[noOfDatasets].getTimeStamp();
				if ((actDateVal > compDateVal) &&
					(actDateVal != 0xFFFFFFFFL)) {
					compDateVal = actDateVal;
				}
				noOfDatasets --;
			}
		}
		DateFormat df = SimpleDateFormat.getDateTimeInstance(
				SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, 
				this.translationInterface.getActLocale());
		// A start value that survives the scan means no record qualified or the array is empty, so
		// nothing is formatted.
		if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE) {
			return "";
		}
		// The timestamp is converted from seconds to milliseconds before formatting with the
		// locale's medium date and time style.
		return df.format(new Date(compDateVal * 1000));
	}

	public String getFilename() {
		return this.translationInterface.getFilenames("EXP_SVA_TRACE_BUFFER");
	}
}
