/*
 * Builds the table of a control card's control activity records, both for the on-screen panel and
 * for print and CSV export, and fills the panel's detail fields when a row is selected. The
 * constructor reads every record from the card, derives the export file name and then builds the
 * screen table, which registers this object as the panel's selection listener. Table rows skip
 * records whose control time is 0 and carry a 1-based row number in column 0.
 * controlActivitySelected maps that number back to the record array by skipping the same records.
 * The sub-headline reports the span between the earliest and latest control times.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIccCommon;
import de.lorrevia.devices.chipcard.annex1b.controlcard.efrecords.ControlActivityRecordIf;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.common.StringHelper;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelControlActivity;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class ControlActivityDataProvider extends BaseDataProvider 
							implements ListSelectionListener {
    /**
     * Panel that receives the table and the detail texts; it is also stored in the inherited
     * dataPanel.
     */
    private JPanelControlActivity jPanelControlActivity;
    /**
     * Starts empty so that getDate and controlActivitySelected work on a zero-length array if the
     * card read throws.
     */
    private ControlActivityRecordIf[] controlActivities=new ControlActivityRecordIf[0];
    /**
     * Bit masks tested against a record's control activity type; each bit drives one yes/no table
     * column and one detail checkbox.
     */
    private static final int VU_DOWNLOADED = 0x40;
    private static final int CARD_DOWNLOADED = 0x80;
    private static final int PRINTED = 0x20;
    private static final int DISPLAYED = 0x10;

    /**
     * Zone for the DateWrapper values in table cells and for the selected control time; the
     * sub-headline uses the configured zone instead.
     */
    private java.util.TimeZone timeZone;

    public ControlActivityDataProvider(TranslationInterface translationInterface, 
                            CardDataInterface cardDataInterface,
							JPanelControlActivity jPanelControlActivity,
                            String timeZoneId) {
		super(translationInterface, cardDataInterface);
        this.jPanelControlActivity=jPanelControlActivity;
		// An unknown id yields GMT, as TimeZone.getTimeZone does.
		this.timeZone = TimeZone.getTimeZone(timeZoneId);
        dataPanel = jPanelControlActivity;

		// A ParsingException from any of these three steps is only logged and the remaining steps
		// are skipped; controlActivities stays empty if the read itself failed.
		try {
            controlActivities = cardDataInterface.getEfControlerActivityData().getAllControlerActivityRecords();
            setExportFileName(cardDataInterface);
			setData();
		} catch(ParsingException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
		}			
    }

    /**
     * Builds the screen table and pushes it to the panel; the returned TableValues is dropped.
     */
    public void setData() {
		createTableValues();
	}

	/**
	 * 
	 * @return TableValues
	 */
    public TableValues createTableValues() {
		// Screen variant: four columns, with the panel updated as a side effect.
		return createTableValues(false, true)[0];
	}
	
	/**
	 * 
	 * @param print boolean true for print, false for gui
	 * @return TableValues[]
	 */
    @Override
    public TableValues[] createTableValues(boolean print, boolean setDataValues) {
		return createTableValues(print, false, setDataValues);
	}

	@Override
	public TableValues[] createTableValuesExport(boolean export, boolean setDataValues) {
		return createTableValues(false, export, setDataValues);
	}

	/**
	 * Either print or export selects the ten-column layout. When both are true, the print branch
	 * fills the extra cells with icons. With neither, only columns 0 to 3 exist.
	 */
	public TableValues[] createTableValues(boolean print, boolean export, boolean setDataValues) {
		int colSize=4;
		if (print || export) {
            colSize = 10;
		}
		String[] colHeaders = new String[colSize];
		colHeaders[0] = " ";
        colHeaders[1] = translationInterface.getElementText("CONTROL_TIME");
        colHeaders[2] = translationInterface.getElementText("VEHICLE_REG_NUMBER");
        colHeaders[3] = translationInterface.getElementText("CARD_NUMBER");

		if (print || export) {
            colHeaders[4] = translationInterface.getElementText("MIN_DOWNLOADABLE_PERIOD");
            colHeaders[5] = translationInterface.getElementText("MAX_DOWNLOADABLE_PERIOD");
            colHeaders[6] = translationInterface.getElementText("CARD_DOWNLOAD");
            colHeaders[7] = translationInterface.getElementText("VU_DOWNLOAD");
            colHeaders[8] = translationInterface.getElementText("PRINT_DATA");
            colHeaders[9] = translationInterface.getElementText("DISPAY_DATA");
		}

		Object[][] values;

		// Card times are seconds, so each is multiplied by 1000L before making a Date; a record
		// with time 0 gets no row.
		if (controlActivities!=null && controlActivities.length>0) {
			ArrayList<ControlerActivityData> controls = new ArrayList<ControlerActivityData>();
			ControlActivityRecordIf controlActivity;
			for (int i=0; i<controlActivities.length; ++i) {
				controlActivity = controlActivities[i];
				if (controlActivity.getControlActivityTime() != 0) {
					ControlerActivityData activity = new ControlerActivityData(
                                                                                                 new Date(controlActivity.getControlActivityTime() * 1000L),
									annex1bValueTranslation.getNationAlphaShort(controlActivity.getVrnNation()) + " / " + controlActivity.getVrn(),
									controlActivity.getCardIssuingMemberState(),
									controlActivity.getCardNumber(),
                                                                                                 new Date(controlActivity.getDownloadPeriodBegin() * 1000L),
                                                                                                 new Date(controlActivity.getDownloadPeriodEnd() * 1000L),
									controlActivity.getControlActivityType());
					controls.add(activity);
				}
			}
			if (controls.size() > 0) {
				values = new Object[controls.size()][colSize];

				for (int i=0; i<controls.size(); ++i) {
					ControlerActivityData activity = controls.get(i);
					// The number is assigned before any sorting and stays with its row, which lets
					// controlActivitySelected find the record again after the table is sorted by
					// time.
					values[i][0] = Integer.toString(i + 1);
                                        values[i][1] = new DateWrapper(activity.controlTime, 0, globalData.getActLocale(), timeZone);
					values[i][2] = activity.vrn;
					// Only a card number that passes isCorrectString is shown, prefixed with the
					// issuing nation's short code and " / "; otherwise the cell is blank.
					if (StringHelper.isCorrectString(activity.cardNumber)) {
						values[i][3] = annex1bValueTranslation.getNationAlphaShort(activity.cardIssuingMemberstate)
									   + " / "
									   + Common.getCardNumber(StringHelper.getCorrectString(activity.cardNumber));
					} else {
						values[i][3] = "";
					}

					if (print) {
                                                values[i][4] = new DateWrapper(activity.downloadBegin, 0, globalData.getActLocale(), timeZone);
                                                values[i][5] = new DateWrapper(activity.downloadEnd, 0, globalData.getActLocale(), timeZone);
						// Masking keeps a single bit, so getSelectedIcon receives 0 or that bit's
						// value, e.g. type 0xC0 gives 0x80 here and 0x40 for the VU column.
						values[i][6] = globalImageHandling.getSelectedIcon(activity.controlType & CARD_DOWNLOADED);
						values[i][7] = globalImageHandling.getSelectedIcon(activity.controlType & VU_DOWNLOADED);
						values[i][8] = globalImageHandling.getSelectedIcon(activity.controlType & PRINTED);
						values[i][9] = globalImageHandling.getSelectedIcon(activity.controlType & DISPLAYED);
					} else if (export) {
                                                values[i][4] = new DateWrapper(activity.downloadBegin, 0, globalData.getActLocale(), timeZone);
                                                values[i][5] = new DateWrapper(activity.downloadEnd, 0, globalData.getActLocale(), timeZone);
						// The CSV output marks a set bit with "X" and a clear bit with a space.
						values[i][6] = ((activity.controlType & CARD_DOWNLOADED) != 0) ? "X" : " ";
						values[i][7] = ((activity.controlType & VU_DOWNLOADED) != 0) ? "X" : " ";
						values[i][8] = ((activity.controlType & PRINTED) != 0) ? "X" : " ";
						values[i][9] = ((activity.controlType & DISPLAYED) != 0) ? "X" : " ";
					}
				}
			} // no data exists
			else {
				// With no usable records the table still gets ten rows of empty strings; their
				// empty column 0 makes controlActivitySelected ignore them.
				values = new Object[10][colSize];
				for (int i=0; i<colSize; ++i) {
					for (int k=0; k<10; ++k) {
						values[k][i] = "";
					}
				}
			}
		}
		else { // no data exists
			values = new Object[10][colSize];
			for (int i=0; i<colSize; ++i) {
				for (int k=0; k<10; ++k) {
					values[k][i] = "";
				}
			}
		}

		// Every column gets a null renderer and width -1, except column 0, whose width is then set
		// to 0.
		TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
		int[] columnSizes = new int[colSize];
		for (int i=0; i<colSize; ++i) {
			tableCellRenderers[i] = null;
			columnSizes[i] = -1;
		}
		columnSizes[0] = 0;

		TableValues[] tvs = 
		{
			new TableValues(values, colHeaders, // the values
										tableCellRenderers,	// the renderers
										columnSizes,		// the column width
										1 /* column sort index*/)
		};
		// Sorts on column 1, the control time, with sortingOrder true; the panel receives the same
		// index and order below.
		tvs[0].setSortingOrder(true);

		// Replaces the panel's table, registers this object as selection listener and selects the
		// first row.
		if (setDataValues) {
			jPanelControlActivity.setTableValues(tvs[0],
									  1 /* column sort index*/,
									  true /* sortingOrder*/,
									  tableCellRenderers, columnSizes);
			jPanelControlActivity.addListSelectionListener(this);
			jPanelControlActivity.selectRow(0);
		}

		return tvs;
	}

	@Override
	public String getMainHeadline() {
        return translationInterface.getElementText("TITLE_CONTROL_ACTIVITY");
	}

	@Override
	public String[] getSubHeadlines() {
		String[] retVal = new String[1];
		// Produces "earliest - latest"; either side is empty when no valid time exists, so a card
		// without records gives " - ".
		retVal[0] = getDate(0) + " - " + getDate(1);
		return retVal;
	}
	
	/**
	 * Scans every record from the end. For dateRange 0 it keeps the smallest non-zero time,
	 * otherwise the largest time other than 0xFFFFFFFF. For example, times {0, 500, 1000} give 500
	 * and 1000.
	 */
	private String getDate(int dateRange) { // 0 = first day, 1 = last day
        int noOfDatasets = controlActivities.length - 1;
		long compDateVal = 0;
        long actDateVal = 0;
        if (dateRange == 0) {
			compDateVal = Long.MAX_VALUE;
			for (; noOfDatasets>=0; --noOfDatasets) {
                actDateVal = controlActivities[noOfDatasets].getControlActivityTime();
				if (actDateVal < compDateVal) {
					if (actDateVal != 0) {
						compDateVal = actDateVal; 
					}
				}
			}
		}
		else {
			compDateVal = Long.MIN_VALUE;
			for (; noOfDatasets>=0; --noOfDatasets) {
                actDateVal = controlActivities[noOfDatasets].getControlActivityTime();
				if (actDateVal > compDateVal) {
					if (actDateVal != 0xFFFFFFFFL) {
						compDateVal = actDateVal;
					}
				}
			}
		}
		// Formats with the locale of translationInterface and the configured time zone, not with
		// the timeZone field.
		DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, translationInterface.getActLocale());
		ConfigDataProvider configDataProvider = GlobalData.getInstance().getConfigDataProvider();
		df.setTimeZone(TimeZone.getTimeZone(configDataProvider.getTimeZone()));
		// A value still at its start sentinel means no record qualified; 0 can only win the
		// latest-time scan, and only when every time is 0.
		if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE || compDateVal == 0) {
			return "";
		}
		return df.format(new Date(compDateVal * 1000L));
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		controlActivitySelected();
	}
	/**
	 * writes the selected row (control activity) from the table to the
	 * control activity part of the gui
	 *
	 */
	protected void controlActivitySelected() {
		// Column 0 holds the row number string; the blank filler rows give "" and are skipped.
		Object obj = jPanelControlActivity.getRowSelectedItem(0);
		if (obj instanceof String && !((String)obj).isEmpty()) {
			// Example: times {0, t1, t2} give rows 1 and 2. Row 1 starts at index 0, the loop
			// meets the zero at i=0 and raises index to 1, so t1 is read.
			int index = Integer.parseInt((String)obj) - 1;
			// Rows skip records with control time 0, so step over those records in the array.
			for (int i = 0; i <= index && index < controlActivities.length; ++i) {
				if (controlActivities[i].getControlActivityTime() == 0) {
					++index;
				}
			}
			// Skipping can push index past the array, so it is checked before the access.
			if (index < controlActivities.length) {
				ControlActivityRecordIf controlActivity = controlActivities[index];
                                jPanelControlActivity.setControlTimeText(new DateWrapper(new Date(controlActivity.getControlActivityTime() * 1000L),
                                                                                     0,
                                                                                     globalData.getActLocale(), timeZone).toString());
                                // getDateTime is inherited; the card seconds are converted to
                                // milliseconds here.
                                jPanelControlActivity.setMinPeriodText(getDateTime(controlActivity.getDownloadPeriodBegin() * 1000L));
                                jPanelControlActivity.setMaxPeriodText(getDateTime(controlActivity.getDownloadPeriodEnd() * 1000L));
				if (StringHelper.isCorrectString(controlActivity.getCardNumber())) {
					jPanelControlActivity.setCardNumberDetailText(Common.getCardNumber(StringHelper.getCorrectString(controlActivity.getCardNumber())));
					jPanelControlActivity.setCardNumberText(annex1bValueTranslation.getNationAlphaShort(controlActivity.getCardIssuingMemberState()));
				} else {
					jPanelControlActivity.setCardNumberDetailText("");
					jPanelControlActivity.setCardNumberText("");
                }
                // The same masks as in the table columns drive the four checkboxes.
                int controlType = controlActivity.getControlActivityType();
                jPanelControlActivity.setCardDownloadSelected((controlType & CARD_DOWNLOADED) != 0);
                jPanelControlActivity.setVuDownloadSelected((controlType & VU_DOWNLOADED) != 0);
                jPanelControlActivity.setPrintSelected((controlType & PRINTED) != 0);
                jPanelControlActivity.setDisplaySelected((controlType & DISPLAYED) != 0);
            }
		}
	}

	/**
	 * setExportFileName
	 * @throws ParsingException
	 */
	private void setExportFileName(CardDataInterface cardDataInterface) throws ParsingException {
        // The name is set only when the card has an ICC file. The serial is written in lowercase
        // hex, e.g. 255 gives "EXP_ff_%_ControlActivities.csv".
        EfIccCommon efIcc = cardDataInterface.getEfIcc();
		if (efIcc != null) {
            exportFileName = "EXP_" + Long.toHexString(efIcc.getCardSerialNumber()) + "_%_ControlActivities.csv";
		}
	}

}
