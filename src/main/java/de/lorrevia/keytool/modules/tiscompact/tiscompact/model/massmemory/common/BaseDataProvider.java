/*
 * Gives table-based data providers empty defaults for headlines, tables and row headers, which
 * subclasses override, plus shared banner, export and filename logic. getBannerValues builds a
 * label/value grid from the tachograph overview block when built with a DeviceMaster, or from the
 * card's identification file when built with a CardDataInterface. getExportData calls
 * createTableValuesExport, sorts the first table, and writes one separator-joined line per row
 * into the caller's list. getFilename and hasExportData both depend on exportFileName, which stays
 * empty unless a subclass sets it.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common;

import de.ixsavio.tools.gui.tablemodel.SortedTableModel;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.download.TcoCountryVersion;
import de.lorrevia.devices.digitaltachograph.download.TcoGeneration;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.KeyToolContainerModel;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities.ControlCardActivitiesDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.ImageIcon;

/**
 * Base implementation for all dataProviders which have only one table.<br>
 * 
 * Having a second table can be achieved by overwriting the method hasSecondTable();
 */
public class BaseDataProvider  extends AbstractDataProvider {
	
	/**
	 * Export name pattern; getFilename replaces its first "%" with a timestamp, and an empty value
	 * makes hasExportData false.
	 */
	protected String exportFileName;
	
	public BaseDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster) {
		super(translationInterface, deviceMaster);
		exportFileName = "";
	}
	
	public BaseDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface) {
		super(translationInterface, cardDataInterface);
		exportFileName = "";
	}
	
	public TableValues[] createTableValues (boolean print, boolean setDataValues) {
		// Exactly one empty table, because getExportData reads element 0 of the array that
		// createTableValuesExport returns.
		TableValues[] tvs = {new TableValues(new Object[][] {}, new String[] {})};
		return tvs;
	}

	public TableValues[] createSecondTableValues (boolean print, boolean setDataValues) {
		TableValues[] tvs = {new TableValues(new Object[][] {}, new String[] {})};
		return tvs;
	}
	
	public String getMainHeadline() {
		return "";
	}
	
	public String[] getSubHeadlines() {
		return new String[] {};
	}	
	
	public String[] getTableHeadlines() {
		return new String[]{};
	}	
	
	public String[][] getBannerValues() {
		String[][] retVal;
		// Only the DeviceMaster constructor sets this flag, so the else branch serves providers
		// built from card data.
		if (isDeviceMasterSet) {
			retVal = new String[8][2];
			// Without an overview block every cell stays null and the closing loop turns all eight
			// values into "n/a".
			if (deviceMaster.hasOverviewBlock()){
				OverviewBlock overviewBlock = deviceMaster.getOverview();
				retVal[0][0] = "<b>" + translationInterface.getElementText("VEHICLE_DATA") + ":</b>";
				retVal[1][0] = translationInterface.getElementText("NATION") + " / " + translationInterface.getElementText("VRN");
				retVal[2][0] = translationInterface.getElementText("VEHICLE_IDENT_NUMBER");
				retVal[3][0] = translationInterface.getElementText("CURRENT_DATE_TIME_SHORT");
				retVal[4][0] = "<b> " + translationInterface.getElementText("LAST_DOWNLOAD") + ":</b>";
				retVal[5][0] = translationInterface.getElementText("TITLE_DOWNLOADABLE_PERIOD");
				retVal[6][0] = translationInterface.getElementText("COMPANY_NAME");
				retVal[7][0] = translationInterface.getElementText("DOWNLOADING_TIME");
				
				retVal[0][1] = "";
				retVal[1][1] = annex1bValueTranslation.getNationAlphaShort(overviewBlock.getVrnNation()) + " / " + overviewBlock.getVrn();
				retVal[2][1] = overviewBlock.getVin();
				// Overview times are in seconds and are multiplied by 1000 for the
				// millisecond-based formatter, so 1000 seconds becomes 1000000 ms.
				retVal[3][1] = getDateTime(overviewBlock.getCurrentDateTime()*1000L);
				retVal[4][1] = "";
				retVal[5][1] = getDateTime(overviewBlock.getMinDownloadablePeriod()*1000L) + " - " + getDateTime(overviewBlock.getMaxDownloadablePeriod()*1000L);
				// A downloading time of zero blanks both the labels and the values of the company
				// and downloading-time rows, leaving two empty banner lines.
				if (overviewBlock.getDownloadingTime()==0L) {
					retVal[6][0] = "";
					retVal[6][1] = "";
					retVal[7][0] = "";
					retVal[7][1] = "";
				}
				else {
					retVal[6][1] = overviewBlock.getCompanyName();
					retVal[7][1] = getDateTime(overviewBlock.getDownloadingTime()*1000L);	
				}
			}
		}
		else {
			retVal = new String[4][2];
			ConfigDataProvider configDataProvider = GlobalData.getInstance().getConfigDataProvider();
			// Card dates use the translation locale and the time zone from the configuration, not
			// getDateTime as the vehicle branch does.
			DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, translationInterface.getActLocale());
			df.setTimeZone(TimeZone.getTimeZone(configDataProvider.getTimeZone()));
			try {
				if (cardDataInterface.hasEfIdentification()) {
					retVal[0][0] = translationInterface.getElementText("CARDHOLDER_NAME");
					retVal[1][0] = translationInterface.getElementText("CARD_NUMBER");
					retVal[2][0] = translationInterface.getElementText("CARDHOLDER_BIRTHDAY");
					retVal[3][0] = translationInterface.getElementText("CARD_VALIDITY");
					
					// Driver identification takes precedence; if neither driver nor workshop
					// identification exists, the values stay null and become "n/a".
					if (cardDataInterface.getEfIdentificationDriver()!=null) {
						EfIdentificationDriver efIdentification = cardDataInterface.getEfIdentificationDriver();
						retVal[0][1] = efIdentification.getCardHolderFirstName() + " " + efIdentification.getCardHolderSureName();
						retVal[1][1] = annex1bValueTranslation.getNationAlphaShort(cardDataInterface.getEfIdentificationDriver().getCardIssuingMemberstate()) + " / " + Common.getCardNumber(efIdentification);
						// The birthdate goes through buildDateF, which reads its hex digits as
						// yyyyMMdd.
						retVal[2][1] = buildDateF(efIdentification.getCardHolderBirthdate());
						retVal[3][1] = df.format(new Date(efIdentification.getCardValidityBegin()*1000L)) + " - " + df.format(new Date(efIdentification.getCardExpiryDate()*1000L));
					}
					else if (cardDataInterface.getEfIdentificationWorkshop()!=null) {
						EfIdentificationWorkshop efIdentification = cardDataInterface.getEfIdentificationWorkshop();
						retVal[0][1] = efIdentification.getCardHolderFirstName() + " " + efIdentification.getCardHolderSureName();
						retVal[1][1] = annex1bValueTranslation.getNationAlphaShort(cardDataInterface.getEfIdentificationWorkshop().getCardIssuingMemberstate()) + " / " + Common.getCardNumber(efIdentification);
						retVal[2][1] = "";
						// an expiry date of 0xFFFFFFFF seconds means no expiry date
						if (efIdentification.getCardExpiryDate() == 0xFFFFFFFFL*1000) {
							// Workshop validity values are passed to Date as they are, without the
							// seconds-to-milliseconds scaling used for driver cards.
							retVal[3][1] = df.format(new Date(efIdentification.getCardValidityBegin()));
						}
						else {
							retVal[3][1] = df.format(new Date(efIdentification.getCardValidityBegin())) + " - " + df.format(new Date(efIdentification.getCardExpiryDate()));
						}
					}
				}
				else {
					for (int i=0; i<retVal.length; i++) {
						retVal[i][0] = "";
						retVal[i][1] = "";
					}
				}
			}
			catch (ParsingException ex) {
				
			}
		}

		// Turns every value left null into "n/a", whether it was never set or was skipped by an
		// exception thrown part-way through filling the card rows.
		for (int i = 0; i < retVal.length; i++) {
			if (retVal[i][1] == null) {
				retVal[i][1] = "n/a";
			}
		}
		
		return retVal;
	}

	/**
	 * Export the table data into the given list, one element per row with the values separated by sepSign.
	 *
	 * @param arrayList the ArrayList where the exported data is stored in
	 * @param sepSign the sign which separates the values of a row
	 * @return String[] the column headers without the icon column
	 */
	public String[] getExportData(ArrayList<String> arrayList, String sepSign) {
		//check and add necessary calls for special cases here
		if (this instanceof ControlCardActivitiesDataProvider){
			// For the control-card activities provider with this download data,
			// selectAllDayActivities runs before createTableValuesExport, so the exported table is
			// built after that selection.
			DownloadDataIf dif = KeyToolContainerModel.instance.getStartingDriveDownloadDataIf();
			if (dif != null){
				if (dif.isDLKProCompactEERussia()){
					((ControlCardActivitiesDataProvider) this).selectAllDayActivities();
				}
			}
		}
		
		TableValues[] tv = createTableValuesExport(true, false);

		TableValues tableValues = tv[0];

		String [] colHeaders = new String[0];
		int rowCount = tableValues.getRowCount();
		int columnCount = tableValues.getColumnCount();
		StringBuilder dummy = new StringBuilder();
		Object obj = null;
		
		if (rowCount > 0){
			// Rows are read through the sorted model, so the export follows the table's own
			// sorting column and order, not the order of insertion.
			SortedTableModel stm = new SortedTableModel(tableValues);
			stm.sortRows(tableValues.getSortingIndex(), tableValues.getSortingOrder());
	
			int iconColIndex = -1;
			// Stops at the first column whose class is ImageIcon, so only that column is removed
			// from the headers.
			for (int k = 0; iconColIndex < 0 && k < columnCount; k++) {
				if (tableValues.getColumnClass(k).getName().equals("javax.swing.ImageIcon"))
					iconColIndex = k; 
			}
			
			Object[] objects = tableValues.getCellHeaders();
			int colHeadersLen = objects.length;
			// One header is dropped when an icon column exists; with five headers and an icon in
			// column 2, four headers remain.
			colHeadersLen -= (iconColIndex < 0 ? 0 : 1);
			colHeaders = new String[colHeadersLen];
			
			for (int k = 0, l = 0; k < objects.length; k++) {
				if (k != iconColIndex) {
					colHeaders[l] = (String) objects[k];
					l++;
				}
			}
			String value = "";
			for (int i = 0; i < rowCount; i++) {
				// The builder is reused and cleared for each row; every kept value is followed by
				// sepSign, so values "A" and 5 with ";" give "A;5;".
				dummy.delete(0, dummy.length());
				for (int k = 0; k < columnCount; k++) {
					obj = stm.getValueAt(i, k);
					if (obj instanceof Date) {
						dummy.append(super.getDateTime(((Date)stm.getValueAt(i, k)).getTime()));
						dummy.append(sepSign);
					} else if (obj instanceof String) {
						value = (String)obj;
						// The missing-field marker 16777215 becomes an empty cell, matching
						// getCorrectIntValueString for values that were already turned into text.
						if(value.equals("16777215")) {
							value = "";
						}
						dummy.append(value);
						dummy.append(sepSign);
					} else if (!(obj instanceof ImageIcon)) {  //filter the ImageIcons from export data
						dummy.append(stm.getValueAt(i, k));
						dummy.append(sepSign);
					}
				}
				arrayList.add(dummy.toString());
			}
		}
		// When the table has no rows, the list is left untouched and an empty header array is
		// returned.
		return colHeaders;
	}

	@Override
	public TableValues createTableRowHeaders() {
		return new TableValues(new Object[][]{}, new String[]{});
	}

	@Override
	public String getFilename() {
		// Formats the current moment with SimpleDateFormat in the default time zone; a pattern
		// without "%" comes back unchanged.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_hhmm");
		return this.exportFileName.replaceFirst("%", dateFormat.format(new Date()));
	}

	/**
	 * @return boolean: If this dataProvider has Data to be exported
	 */
	public boolean hasExportData() {
		return !this.exportFileName.isEmpty();
	}

	@Override
	public TableValues[] createTableValuesExport(boolean export, boolean setDataValues) {
		// The export flag is not passed on; createTableValues is called with print set to true.
		return createTableValues(true, setDataValues);
	}

	public long normalizeDate(long timeValue, long offset) {
		// Rounds down to a multiple of offset, for example 90061 with 86400 gives 86400; negative
		// values round toward zero because Java's remainder keeps the sign of the dividend, and an
		// offset of zero throws ArithmeticException.
		return timeValue - (timeValue % offset);
	}

	public static <T> T[] concat(T[] first, T[] second) {
		// Arrays.copyOf keeps the runtime component type of first, so lengths 2 and 3 give a
		// five-element array of that type, and elements of second that do not fit that type throw
		// ArrayStoreException.
		T[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * Implement this to have a second table.
	 * Default just gives "false".
	 * @return boolean
	 */
	public boolean hasSecondTable() {
		return false;
	}
	
	protected final String getCardGenerationTypeLocalized()
	{
		TcoCountryVersion tcoCountryVersion;
		TcoGeneration tcoGeneration;
		// A card interface is preferred whenever one is present; only otherwise are the version
		// and generation read from the DeviceMaster.
		if (this.cardDataInterface != null) {
			tcoCountryVersion = cardDataInterface.getCountryVersion();
			tcoGeneration = cardDataInterface.getGeneration();
		} else {
			tcoCountryVersion = deviceMaster.getTcoCountryVersion();
			tcoGeneration = deviceMaster.getTcoGeneration();
		}

		// The EU generation 1 key is the fallback for any EU generation other than the two
		// second-generation values and for any country version besides RUSSIAN and EU.
		String key = "TACHO_LEGISLATION_EU_GEN1";
		if (tcoCountryVersion.equals(TcoCountryVersion.RUSSIAN)) {
			key = "TACHO_LEGISLATION_RU";
		}
		else if (tcoCountryVersion.equals(TcoCountryVersion.EU)) {
			if (tcoGeneration.equals(TcoGeneration.GENERATION_2)) {
				key = "TACHO_LEGISLATION_EU_GEN2";
			}
			else if (tcoGeneration.equals(TcoGeneration.GENERATION_2_V2)) {
				key = "TACHO_LEGISLATION_EU_GEN22";
			}
		}
		if (translationInterface != null) {
			return translationInterface.getElementText(key);
		} else {
			// Without a translation interface the raw key itself is returned as the label.
			return key;
		}
	}
}
