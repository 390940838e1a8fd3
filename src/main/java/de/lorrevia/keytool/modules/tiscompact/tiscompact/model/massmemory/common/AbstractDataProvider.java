package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common;

import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.gui.translation.Annex1bValueTranslation;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalImageHandling;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JPanel;

/**
 * Base for all data providers. An instance is built either from a DeviceMaster or from a
 * CardDataInterface, and the two flags record which one. Subclasses such as BaseDataProvider read
 * isDeviceMasterSet to pick their layout.
 */
public abstract class AbstractDataProvider {
	
	public GlobalData globalData;
	protected static final int MIN_DATE = 0;
	protected static final int MAX_DATE = 1;
	protected TranslationInterface translationInterface = null;
	protected Annex1bValueTranslation annex1bValueTranslation;
	protected DeviceMaster deviceMaster=null;
	protected CardDataInterface cardDataInterface=null;
	protected GlobalImageHandling globalImageHandling;
	protected NumberFormat nfInt;
	protected JPanel dataPanel;
	protected boolean isCardDataInterfaceSet;
	protected boolean isDeviceMasterSet;
	
	public abstract TableValues[] createTableValues (boolean print, boolean setDataValues);
	public abstract TableValues[] createTableValuesExport(boolean export, boolean setDataValues);
	public abstract String getMainHeadline();
	
	/**
	 * Create an UserData dataProvider.
	 * 
	 * @param translationInterface
	 * @param deviceMaster
	 */
	public AbstractDataProvider(final TranslationInterface translationInterface, final DeviceMaster deviceMaster) {
		super();
		this.globalData = GlobalData.getInstance();
		this.globalImageHandling = GlobalImageHandling.getInstance();
		// Uses grouping and at most two fraction digits, with the default locale's symbols. For
		// example, 1234.5 becomes "1,234.5" in an English locale.
		this.nfInt = new DecimalFormat("#,##0.##");
		this.dataPanel = null;
		this.isCardDataInterfaceSet = false;
		this.isDeviceMasterSet = false;
		
		this.translationInterface = translationInterface;
		this.deviceMaster = deviceMaster;
		
		this.annex1bValueTranslation = Annex1bValueTranslation.getInstance();
		// This flag is set even when deviceMaster is null, so code that branches on it must not
		// assume a usable device.
		this.isDeviceMasterSet = true;
	}
	
	/**
	 * Create an CardData dataProvider.
	 * 
	 * @param translationInterface
	 * @param cardDataInterface
	 */
	public AbstractDataProvider(final TranslationInterface translationInterface, final CardDataInterface cardDataInterface) {
		this.globalData = GlobalData.getInstance();
		this.globalImageHandling = GlobalImageHandling.getInstance();
		this.nfInt = new DecimalFormat("#,##0.##");
		this.dataPanel = null;
		this.isCardDataInterfaceSet = false;
		this.isDeviceMasterSet = false;
		
		this.translationInterface = translationInterface;
		this.cardDataInterface = cardDataInterface;
		this.annex1bValueTranslation = Annex1bValueTranslation.getInstance();
		// The two flags are exclusive: a card provider never reports a device, even if a subclass
		// assigns deviceMaster later.
		this.isCardDataInterfaceSet = true;
		this.isDeviceMasterSet = false;
	}
	
	/** Returns the value as string, or an empty string if it marks a missing field (16777215). */
	protected String getCorrectLongValueString(long value) {
		String retVal = "";
		// Only this exact value is blanked. Every other value, including negatives, is printed in
		// full.
		if (value != 16777215L) {
			retVal = Long.toString(value);
		}
		else {
			retVal = "";
		}
		return retVal;
	}
	
	/** Returns the value as string, or an empty string if it marks a missing field (16777215). */
	protected String getCorrectIntValueString(int value) {
		String retVal = "";
		if (value != 16777215) {
			retVal = Integer.toString(value);
		}
		else {
			retVal = "";
		}
		return retVal;
	}
	
	/**
	 * Works on decimal digits, not hex. The number is left-padded to four digits, padded with a
	 * trailing "0" if the length is odd, then split in half. For example, 312 becomes "0312",
	 * giving "03 / 12", and 12345 becomes "123450", giving "123 / 450".
	 */
	public String buildProductionDate(int bcdVal) {
		
		String dateStr = Integer.toString(bcdVal);
		if (dateStr.length() < 4) {
			int actLen = 4 - dateStr.length();
			for (int i = 0; i < actLen; i++) {
				dateStr = "0" + dateStr;
			}
		}
		if (dateStr.length() % 2 != 0) {
			dateStr = dateStr + "0";
		}
		int middleOfString = dateStr.length() / 2;
		return dateStr.substring(0, middleOfString) + " / " + dateStr.substring(middleOfString); 
	}
	
	public String buildBCDString (int bcdVal) {
		// Leading zero nibbles are dropped, so 0x0512 yields "512", not "0512".
		return Integer.toHexString(bcdVal);
	}
	
	/** Interprets the hex digits of the BCD value as yyyyMMdd and formats it with the active locale. */
	public String buildDateF(long bcdVal) {
		// SimpleDateFormat is lenient by default, so out-of-range month or day digits roll over
		// instead of failing. A string that cannot be parsed at all is returned as the raw hex
		// text.
		String dateStr = Long.toHexString(bcdVal);
		try {
			DateFormat df;
			df = new SimpleDateFormat("yyyyMMdd");
			Date date = df.parse(dateStr);
			df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, globalData.getActLocale());
			return df.format(date);
		} 
		catch (ParseException ex) {
			return dateStr;
		}
	}

	public JPanel getDataPanel() {
		// Created lazily and kept, so every caller gets the same panel. It is non-opaque so the
		// parent's background shows through.
		if (dataPanel==null) {
			dataPanel = new JPanel();
			dataPanel.setOpaque(false);
		}
		return dataPanel;
	}
	
	/**
	 * If more headlines for generating an report are necessary, this can be
	 * done here. It wraps a call to getMainHeadline().
	 * @return String[]
	 */
	public String[]getMainHeadlines() {
		// Always exactly one element. Subclasses override this to add more headlines.
		String[] retVal = new String[1];
		retVal[0] = getMainHeadline();
		return retVal;
	}

	/** Generates a string representation of the given timeInMillis with the
	 * currently active locale and the date time format;
	 * @param timeInMillis
	 * @return String
	 */
	public String getDateTime(final long timeInMillis) {
		return globalData.getDateTime(timeInMillis);
	}

	/** Generates a string representation of the given timeInMillis with the
	 * currently active locale and the medium date format;
	 * @param timeInMillis
	 * @return String
	 */
	public String getDateMedium(final long timeInMillis) {
		return globalData.getDateMedium(timeInMillis);
	}

	/** Generates a string representation of the given timeInMillis with the
	 * currently active locale and the Weekday and date format;
	 * @param timeInMillis
	 * @return String
	 */
	public String getDateDay(final long timeInMillis) {
		return globalData.getDateDay(timeInMillis);
	}

	/** Generates a string representation of the given timeInMillis with the
	 * currently active locale and the time format;
	 * @param timeInMillis
	 * @return String
	 */
	public String getTime(final long timeInMillis) {
		return globalData.getTime(timeInMillis);
	}
	
	public abstract String[][] getBannerValues();
	
	public abstract String[] getSubHeadlines();

	public abstract TableValues createTableRowHeaders();

	public abstract String[] getExportData(ArrayList<String> list, String sepSign);
	public abstract String getFilename();
	
	/**
	 * Default implementation - data provider has something to display to user (show Result message)
	 * @return boolean
	 */
	public boolean showDataToUser() {
		return true;
	}
	
}
