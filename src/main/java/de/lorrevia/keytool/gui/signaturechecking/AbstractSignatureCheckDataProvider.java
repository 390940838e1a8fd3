/*
 * Base for the GUI classes that present one checked data set. It holds the signature-check
 * integrity state, the file name and path, a card generation string and a panel built by a
 * subclass, and it turns the state into an icon path. Subclasses set dataIntegrityState and
 * dataPanel, and they supply the table rows, headlines and banner values. The shared helpers here
 * format BCD dates and millisecond times for them. The constructor needs a Translation, because
 * its locale configures both the value translator and the BCD date output.
 */
package de.lorrevia.keytool.gui.signaturechecking;

import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.translation.Annex1bValueTranslation;
import de.lorrevia.keytool.gui.translation.Translation;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;

public abstract class AbstractSignatureCheckDataProvider {
	
	public static enum IntegrityState {UNKNOWN, OK, NOT_OK}
	
	/**
	 * Starts as UNKNOWN until a subclass records the check outcome; isSignatureFaulty and both
	 * icon getters read it.
	 */
	protected IntegrityState dataIntegrityState = IntegrityState.UNKNOWN;
	
	protected Translation translation;
	protected Annex1bValueTranslation annex1bValueTranslation;
	protected JPanel dataPanel;
	
	/**
	 * Both of these formats use the JVM default locale, whereas buildDateF formats with the
	 * translation's locale.
	 */
	private DateFormat mediumDateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
	private DateFormat mediumDateTimeFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM);

	protected String fileName, filePath;
	
	protected String cardGenType = "";
	
        public String getCardGenType() {
        return cardGenType;
        }
    
        public void setCardGenType(String cardGenType) {
        this.cardGenType = cardGenType;
        }
	
	public AbstractSignatureCheckDataProvider(Translation translation){
		this.translation = translation;
		// Sets the locale on the instance returned by getInstance, so translation must not be null
		// here.
		annex1bValueTranslation = Annex1bValueTranslation.getInstance();
		annex1bValueTranslation.setLocale(translation.getActLocale());
	}
	
	/**
	 * Reads the BCD digits through their hex form, where each nibble prints as one decimal digit.
	 * The string is parsed as yyyyMMdd and reformatted in the translation locale's medium style;
	 * if parsing fails, the raw hex string is returned unchanged.
	 */
	public String buildDateF(long bcdVal) {
		String dateStr = Long.toHexString(bcdVal);
		try {
			DateFormat df = new SimpleDateFormat("yyyyMMdd");
			Date date = df.parse(dateStr);
			df = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, translation.getActLocale());
			return df.format(date);
		} catch (ParseException ex) {
			return dateStr;
		}
	}

	public String getDateMedium(long timeInMillis){
		String retVal = "";
		// The value 4294967295000L yields an empty string instead of a formatted date; getDateTime
		// applies the same check.
		if(timeInMillis != 4294967295000L){
			retVal = mediumDateFormat.format(new Date(timeInMillis));
		}
		return retVal;
	}
	/**
	 * returns true if the checked data is faulty
	 */
	public boolean isSignatureFaulty(){
		// UNKNOWN counts as faulty too, so only a confirmed OK returns false.
		return dataIntegrityState != IntegrityState.OK;
	}
	
	public IntegrityState getDataIntegrityState() {
		return dataIntegrityState;
	}

	public String getDateTime(long timeInMillis){
		String retVal = "";
		if(timeInMillis != 4294967295000L){
			retVal = mediumDateTimeFormat.format(new Date(timeInMillis));
		}
		return retVal;
	}
	
	public abstract TableValues[] createTableValues(boolean largeFont, boolean forTable);
	
	public abstract String getMainHeadline();
	
	public abstract String[] getSubHeadlines();
	
	/**
	 * Wraps the single headline from getMainHeadline in a one-element array.
	 */
	public String[] getMainHeadlines(){
		String[] retVal = new String[1];
		retVal[0] = getMainHeadline();
		return retVal;
	}
	
	public JPanel getDataPanel(){
		return dataPanel;
	}
	
	public abstract String[][] getBannerValues();
	
	/**
	 * Maps each integrity state to its icon using size argument 4; the small variant below passes
	 * 2 for the same three states.
	 */
	public String getImageUrlSignatureChecking(){
		String retVal = "";
		IconHandling iconHandling = IconHandling.getInstance();
		switch(dataIntegrityState){
		case UNKNOWN:
			retVal = iconHandling.getSignatureUnknown(4, false);
			break;
		case OK:
			retVal = iconHandling.getSignatureOk(4, false);
			break;
		case NOT_OK:
			retVal = iconHandling.getSignatureNotOk(4, false);
			break;
		}
		return retVal;
	}
	
	public String getSmallImageUrlSignatureChecking(){
		String retVal = "";
		IconHandling iconHandling = IconHandling.getInstance();
		switch(dataIntegrityState){
		case UNKNOWN:
			retVal = iconHandling.getSignatureUnknown(2, false);
			break;
		case OK:
			retVal = iconHandling.getSignatureOk(2, false);
			break;
		case NOT_OK:
			retVal = iconHandling.getSignatureNotOk(2, false);
			break;
		}
		return retVal;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
