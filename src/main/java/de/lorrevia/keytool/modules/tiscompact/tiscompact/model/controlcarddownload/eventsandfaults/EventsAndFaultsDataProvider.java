/*
 * Builds the events-and-faults table for a card: the constructor merges the card's event records
 * and fault records into one array, sets the export file name and fills the panel.
 * createTableValues turns each record with a nonzero begin or end time into a row whose first cell
 * is the record's 1-based position. eventFaultSelected parses that number back to show the
 * selected record's vehicle registration. getSubHeadlines gives the span of begin times. The
 * timeZone field is applied to both the table dates and the subheadline dates.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.eventsandfaults;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardEventFaultRecordIf;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.eventsandfaults.JPanelEventsAndFaultsEventsAndFaults;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * This data provider contains information of this module. This data section is responsible to provide data of events and faults.
 */
public class EventsAndFaultsDataProvider extends BaseDataProvider implements ListSelectionListener {

	/**
	 * Stays empty if parsing fails before assignment, so the length checks in getDate and
	 * eventFaultSelected still work.
	 */
	protected CardEventFaultRecordIf[] cardEventFaults = {};

	/**
	 * Reference to the Swing component displaying these data.
	 */
	protected JPanelEventsAndFaultsEventsAndFaults jPanelEventsFaultsEventsFaultData;

	/**
	 * Per TimeZone.getTimeZone, an id it does not understand yields GMT.
	 */
	protected TimeZone timeZone;

	public EventsAndFaultsDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface,
			JPanelEventsAndFaultsEventsAndFaults jPanelEventsFaultsEventsFaultData, String timeZoneId) {
		super(translationInterface, cardDataInterface);
		this.jPanelEventsFaultsEventsFaultData = jPanelEventsFaultsEventsFaultData;
		this.dataPanel = jPanelEventsFaultsEventsFaultData;
		this.timeZone = TimeZone.getTimeZone(timeZoneId);
		try {

			// Get data from the EfEventsData
			this.cardEventFaults = cardDataInterface.getEfEventsData().getCardEventData();

			// Get data from the EfFaults and append it
			CardEventFaultRecordIf tempCardFaults[] = cardDataInterface.getEfFaultsData().getCardFaultData();
			// Fault records are joined onto the event records, so the numbers shown in the table
			// count across both lists.
			cardEventFaults = concat(cardEventFaults, tempCardFaults);
			//  Set the export filename
			setExportFileName(cardDataInterface);
			// Set the table data.
			setData();
		}
		catch (ParsingException e) {
			// On a parsing error neither the export name nor the table is set here; the exception
			// only goes to the log viewer.
			GlobalData.getInstance().showInLogViewer(e);
		}
	}

	protected void setData() {
		// The returned TableValues is dropped; the no-argument overload hands the table to the
		// panel as a side effect.
		createTableValues();
	}

	/* (non-Javadoc)
	 * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider#getMainHeadline()
	 */
	@Override
	public String getMainHeadline() {
		return translationInterface.getElementText("TITLE_EVENTS_AND_FAULTS");
	}

	public TableValues createTableValues() {
		// Screen variant: five columns, and the table is pushed into the panel.
		return createTableValues(false, true)[0];
	}

	/* (non-Javadoc)
	 * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider#createTableValues(boolean, boolean)
	 */
	@Override
	public TableValues[] createTableValues(boolean print, boolean setDataValues) {
		Object values[][] = null;
		// Printing adds a sixth column holding nation and registration number.
		int colSize = 5;
		if (print) {
			colSize = 6;
		}
		String colHeaders[] = new String[colSize];
		colHeaders[0] = " ";
		colHeaders[1] = translationInterface.getElementText("SYMBOL");
		colHeaders[2] = translationInterface.getElementText("BEGIN_TIME");
		colHeaders[3] = translationInterface.getElementText("END_TIME");
		colHeaders[4] = translationInterface.getElementText("DESCRIPTION");
		if (print) {
			colHeaders[5] = translationInterface.getElementText("VEHICLE_REG_NUMBER");
		}

		if (cardEventFaults != null && cardEventFaults.length > 0) {
			int count = 0;

			// The first pass counts rows so the array is sized exactly; a record with begin and
			// end time both 0 counts as empty and is skipped.
			for (int i = 0; i < cardEventFaults.length; i++) {
				if ((cardEventFaults[i].getEventFaultBeginTime() != 0) || (cardEventFaults[i].getEventFaultEndTime() != 0)) {
					count++;
				}
			}

			values = new Object[count][colSize];
			count = 0;
			for (int i = 0; i < cardEventFaults.length; i++) {
				if ((cardEventFaults[i].getEventFaultBeginTime() != 0) || (cardEventFaults[i].getEventFaultEndTime() != 0)) {
					// The number is the position in the merged array plus one, not the row number,
					// so if record index 1 is empty the rows read 1, 3, and so on;
					// eventFaultSelected relies on this mapping.
					values[count][0] = Integer.toString(i + 1);
					values[count][1] = globalImageHandling.getEventAndFaultImage(cardDataInterface.isEuTachoGen2(), cardEventFaults[i].getEventFaultType());
					// 0xFFFFFFFF marks an unset time: an unset begin falls back to the end time,
					// and if both are unset the begin value is still shown as a date.
					if (cardEventFaults[i].getEventFaultBeginTime() != 0xFFFFFFFFL) {
						values[count][2] = new DateWrapper(new Date(cardEventFaults[i].getEventFaultBeginTime() * 1000), 0, globalData.getActLocale(), timeZone);
					}
					else {
						if (cardEventFaults[i].getEventFaultEndTime() != 0xFFFFFFFFL) {
							values[count][2] = new DateWrapper(new Date(cardEventFaults[i].getEventFaultEndTime() * 1000), 0, globalData.getActLocale(), timeZone);
						}
						else {
							values[count][2] = new DateWrapper(new Date(cardEventFaults[i].getEventFaultBeginTime() * 1000), 0, globalData.getActLocale(), timeZone);
						}
					}
					if (cardEventFaults[i].getEventFaultEndTime() != 0xFFFFFFFFL) {
						values[count][3] = new DateWrapper(new Date(cardEventFaults[i].getEventFaultEndTime() * 1000), 0, globalData.getActLocale(), timeZone);
					}
					else {
						// An unset end time shows as an empty cell.
						values[count][3] = "";
					}
					values[count][4] = annex1bValueTranslation.getEventFaultDescription(cardDataInterface.isEuTachoGen2(), cardEventFaults[i].getEventFaultType());
					if (print) {
						values[count][5] = annex1bValueTranslation.getNationAlphaShort(cardEventFaults[i].getVehicleRegistrationNation()) + " / " + cardEventFaults[i].getVehicleRegistrationNumber();
					}
					count++;
				}
			}
		}
		// With no usable record, ten rows of empty strings keep the table's shape.
		if (values == null || values.length == 0) {
			values = new Object[10][colSize];
			for (int i = 0; i < colSize; i++) {
				for (int k = 0; k < 10; k++) {
					values[k][i] = "";
				}
			}
		}
		TableCellRenderer tableCellRenderers[] = new TableCellRenderer[colSize];
		int columnSizes[] = new int[colSize];
		for (int i = 0; i < colSize; i++) {
			tableCellRenderers[i] = null;
			columnSizes[i] = -1;
		}
		columnSizes[0] = 0;
		TableValues tvs[] = new TableValues[] { new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 2) };

		tvs[0].setSortingOrder(true);

		if (setDataValues) {
			// The listener is registered before selectRow(0) so that selecting the first row can
			// reach eventFaultSelected.
			jPanelEventsFaultsEventsFaultData.setTableValues(tvs[0], 2, true, tableCellRenderers, columnSizes);
			jPanelEventsFaultsEventsFaultData.addListSelectionListener(this);
			jPanelEventsFaultsEventsFaultData.selectRow(0);
		}

		return tvs;
	}

	protected void eventFaultSelected() {
		try {
			Object obj = jPanelEventsFaultsEventsFaultData.getRowSelectedItem(0);
			if (obj instanceof String) {
				// For the placeholder rows the first cell is an empty string, so parseInt throws
				// and the exception goes to the log viewer.
				int eventId = Integer.parseInt((String) obj);
				// Converts the 1-based record number back to an index into cardEventFaults.
				eventId--;
				if (eventId < cardEventFaults.length) {
					CardEventFaultRecordIf cardEventFault = cardEventFaults[eventId];
					this.jPanelEventsFaultsEventsFaultData.setVehicleRegistrationNation(annex1bValueTranslation.getNationAlphaShort(cardEventFault.getVehicleRegistrationNation()));
					this.jPanelEventsFaultsEventsFaultData.setVehicleRegistrationNumber(cardEventFault.getVehicleRegistrationNumber());
				}
			}
		}
		catch (NumberFormatException ex) {
			GlobalData.getInstance().showInLogViewer(ex);
		}
	}

	/**
	 * Method from interface <code>ListSelectionListener</code>. Will be automatically invoked, if the usert selects a row. The event is fired by the table component.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		eventFaultSelected();
	}

	@Override
	public String[] getSubHeadlines() {
		String retVal[] = new String[1];
		// Oldest begin time, a dash, then newest begin time; either side is empty when no usable
		// date exists.
		retVal[0] = getDate(0) + " - " + getDate(1);
		return retVal;
	}

	/**
	 * Returns the oldest date (dateRange = 0) or the newest date (dateRange != 0).
	 *
	 * @param dateRange If dateRange = 0 then the oldest date will be returned, otherwise the newest.
	 * @return String The date formatted like described in the method.
	 */
	private String getDate(int dateRange) {
		// Scans every record. The oldest date skips begin time 0, and the newest date skips
		// 0xFFFFFFFF. With no usable date an empty string is returned.
		int noOfDatasets = this.cardEventFaults.length - 1;
		long compDateVal = 0, actDateVal = 0;
		if (dateRange == 0) {
			compDateVal = Long.MAX_VALUE;
			while (noOfDatasets >= 0) {
				actDateVal = this.cardEventFaults[noOfDatasets].getEventFaultBeginTime();
				if ((actDateVal < compDateVal) && (actDateVal != 0)) {
					compDateVal = actDateVal;
				}
				noOfDatasets--;
			}
		}
		else {
			compDateVal = Long.MIN_VALUE;
			while (noOfDatasets >= 0) {
				actDateVal = this.cardEventFaults[noOfDatasets].getEventFaultBeginTime();
				// Example: begin times 100, 0 and 0xFFFFFFFF give 100 as both oldest and newest.
				if ((actDateVal > compDateVal) && (actDateVal != 0xFFFFFFFFL)) {
					compDateVal = actDateVal;
				}
				noOfDatasets--;
			}
		}
		if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE) {
			return "";
		}
		// The formatter uses the same timeZone that is applied to the table cells.
		DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, translationInterface.getActLocale());
		df.setTimeZone(timeZone);
		// Times are in seconds, so they are multiplied by 1000 for Date.
		return (df.format(new Date(compDateVal * 1000)));
	}

	/**
	 * Sets the value for the filename of the export file.
	 *
	 * @param cardDataInterface Data object of the card.
	 * @throws ParsingException Parse Error while getting the identification of the card.
	 */
	private void setExportFileName(CardDataInterface cardDataInterface) throws ParsingException {
		EfIdentificationDriver efIdentification = cardDataInterface.getEfIdentificationDriver();
		// If both a driver and a workshop identification exist, the workshop name wins because it
		// is assigned last; with neither, exportFileName keeps its earlier value.
		if (efIdentification != null) {
			// The % stays literal in the name built here.
			this.exportFileName = "EXP_" + efIdentification.getCardHolderSureName() + "_" + efIdentification.getCardHolderFirstName() + "_" + Common.getCardNumber(efIdentification) + "_%_EventsFaults.csv";
		}
		EfIdentificationWorkshop efWorkshopIdentification = cardDataInterface.getEfIdentificationWorkshop();
		if (efWorkshopIdentification != null) {
			this.exportFileName = "EXP_" + efWorkshopIdentification.getCardHolderSureName() + "_" + efWorkshopIdentification.getCardHolderFirstName() + "_" + Common.getCardNumber(efWorkshopIdentification) + "_%_EventsFaults.csv";
		}
	}

}
