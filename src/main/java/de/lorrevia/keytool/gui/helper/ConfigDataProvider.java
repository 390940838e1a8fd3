package de.lorrevia.keytool.gui.helper;

import java.util.Properties;

/**
 * Holds the program settings. Every field is read from the Properties object by loadProperties, so
 * a later setProperties call overwrites all values set through the setters.
 */
public class ConfigDataProvider {

	private boolean printBanner = true;
	private boolean groupedByCardNumber = false;
	private String logoPath = "";
	private String exportPath = "";
	private String splashScreenPath = "";
	private String archivePath = "";
	private String delimitter = "";
	private String v1 = "";
	private String v2 = "";
	private String reminderCardRenewal = "";
	private String reminderVehicleCalibration = "";
	private String reminderCardDownload = "";
	private String reminderVehicleDownload = "";
	private boolean reminderMobility1 = true;
	private boolean reminderMobility2 = true;
	private String languageLicense = "";
	private boolean printEUVO561 = false;
	private boolean check28Days = true;
	private String timeZone = "";
	private String tisWebAccountName = "";
	private String tisWebUserName = "";
	private String tisWebPassword = "";
	
	/**
	 * Starts empty, so the load in the constructor gives every field the default written in
	 * loadProperties.
	 */
	private Properties properties = new Properties();
	
	private int activityReplacement = 0;
	

	public ConfigDataProvider() {
		loadProperties();
	}
	
	/**
	 * Return csv delimitter. Default = semicolon ";"
	 * @return
	 */
	public String getDelimitter(){
		return this.delimitter;
	}
	
	/**
	 * return exportPath.
	 * @return
	 */
	public String getExportPath() {
		return exportPath;
	}
	
	/**
	 * Get the activity replacement setting for conversion
	 * @return
	 */
	public int getActivityReplacement() {
		return activityReplacement;
	}

	/**
	 * Setter for the activity replacement setting for conversion
	 */
	public void setActivityReplacement(int activityReplacement) {
		this.activityReplacement = activityReplacement;
	}
	
	
	
	
	/**
	 * return path to logofile
	 * @return
	 */
	public String getLogoPath() {
		return logoPath;
	}
	
	
	
	
	/**
	 * return path to splashscreen image
	 * @return
	 */
	public String getSplashScreenPath(){
		return this.splashScreenPath;
	}
	
	
	
	
	
	/**
	 * return path to archive directory
	 * @return
	 */
	public String getArchivePath() {
		return this.archivePath;
	}
	
	
	
	public String getReminderCardDownload(){
		return reminderCardDownload;
	}
	
	public String getLanguageLicense(){
		return languageLicense;
	}
	
	
	public String getReminderVehicleDownload(){
		return reminderVehicleDownload;
	}
	
	
	public String getReminderCardRenewal(){
		return reminderCardRenewal;
	}

	public String getReminderVehicleCalibration(){
		return reminderVehicleCalibration;
	}

	public boolean isReminderMobility1Enabled(){
		return reminderMobility1;
	}

	public boolean isReminderMobility2Enabled(){
		return reminderMobility2;
	}
	

	/**
	 * return V1 value
	 * @return
	 */
	public String getV1(){
		return v1;
	}
	
	
	/**
	 * return V2 value
	 */
	public String getV2(){
		return v2;
	}
	

	/**
	 * Set to true if items have to be grouped by card number.
	 * @param grouping
	 */
	public void groupByCardNumber(boolean grouping){
		this.groupedByCardNumber = grouping;
	}
	
	/**
	 * Returns true if list items have to be grouped. 
	 * @return
	 */
	public boolean hasTobeGroupedByCardNumber(){
		return groupedByCardNumber;
	}
	
	
	
	/**
	 * Do we have to print the banner page ?
	 * @return
	 */
	public boolean hasToPrintBannerPage() {
		return printBanner;
	}
	
	
	
	public String tisWebAccountName() {
		return tisWebAccountName;
	}
	
	public String tisWebUserName() {
		return tisWebUserName;
	}
	
	public String tisWebPassword() {
		return tisWebPassword;
	}
	

	/**
	 * Load properties
	 */
	private void loadProperties(){
		
		// All fields are overwritten here in this order. If a later step throws, the earlier
		// fields already hold new values and the later ones keep their old values.
		logoPath = properties.getProperty("dlkpro.print_logo.path","");
		exportPath = properties.getProperty("dlkpro.export_path","C:\\DLKPro\\Export");
		delimitter = properties.getProperty("dlkpro.export_sepsign",";");
		// Only the exact lowercase text "true" turns this on. "TRUE" or "yes" turns it off.
		printBanner = properties.getProperty("dlkpro.print_banner", "true").equals("true")?true:false;
		groupedByCardNumber = properties.getProperty("dlkpro.grouping", "false").equals("true")?true:false;
		// V1 and V2 are stored here without the numeric check that setV1 and setV2 apply.
		v1 = properties.getProperty("dlkpro.v1", "70");
		v2 = properties.getProperty("dlkpro.v2", "90");
		reminderCardRenewal = properties.getProperty("dlkpro.reminder.card_renewal", "28");
		reminderVehicleCalibration = properties.getProperty("dlkpro.reminder.vehicle_calibration", "7");
		reminderCardDownload = properties.getProperty("dlkpro.reminder.card_download", "28");
		reminderVehicleDownload = properties.getProperty("dlkpro.reminder.vehicle_download", "90");
		reminderMobility1 = Boolean.parseBoolean(properties.getProperty("dlkpro.reminder.mobility1", "true"));
		reminderMobility2 = Boolean.parseBoolean(properties.getProperty("dlkpro.reminder.mobility2", "true"));
		languageLicense = properties.getProperty("common.license.pin", "");
		// Boolean.parseBoolean ignores case, unlike the equals checks above, so "TRUE" turns this
		// on.
		printEUVO561 = Boolean.parseBoolean(properties.getProperty("breach.print.vo561","false"));
		
		// The default here is false, although the field starts as true. After construction
		// hasToCheck28Days is false unless the property says otherwise.
		check28Days = Boolean.parseBoolean(properties.getProperty("breach.check.28days","false"));
		splashScreenPath = properties.getProperty("dlkpro.splashscreen","");
		archivePath = properties.getProperty("common.archivepath","C:\\DLKPro\\DownloadArchive");
		timeZone = properties.getProperty("common.timezone.offset","UTC");
		// A non-numeric value makes Integer.parseInt throw NumberFormatException out of the
		// constructor or setProperties.
		activityReplacement = Integer.parseInt(properties.getProperty("dlkpro.activityreplacement","0"));
		// These three have no default, so a missing key gives null, not the empty string the
		// fields start with.
		tisWebAccountName = properties.getProperty("dlkpro.tiswebaccountname");
		tisWebUserName = properties.getProperty("dlkpro.tiswebusername");
		tisWebPassword = properties.getProperty("dlkpro.tiswebpassword");
	}
	
	
	
	
	/**
	 * If this flag is set it is decided to print the banner page.
	 * @param printBanner
	 */
	public void printBannerPage(boolean printBanner){
		this.printBanner = printBanner;
	}
	
	
	/**
	 * Set the a new csv delimitter.
	 * @param delimitter
	 */
	public void setDelimitter(String delimitter){
		this.delimitter = delimitter;
	}
	
	
	
	/**
	 * Set the exportpath
	 * @param exportPath
	 */
	public void setExportPath(String exportPath){
		this.exportPath = exportPath;
	}
	
	
	/**
	 * Set the path to the logofile
	 * @param logoPath
	 */
	public void setLogoPath(String logoPath){
		this.logoPath = logoPath;
	}
	
	
	/**
	 * Set Path to splashScreen
	 * @param splashScreenPath
	 */
	public void setSplashScreenPath(String splashScreenPath) {
		this.splashScreenPath = splashScreenPath;
	}
	
	
	/**
	 * Set pathe to archive directory
	 * @param archivePath
	 */
	public void setArchivePath(String archivePath){
		this.archivePath = archivePath;
	}
	
	
	
	
	
	/**
	 * Set the properties
	 * @param prop
	 */
	public void setProperties(Properties prop){
		// Replaces the whole property set, with no merging, and reloads every field from it.
		this.properties = prop;
		loadProperties();
	}
	
	
	/**
	 * set reminder card download
	 * @param reminderCardDownload
	 */
	public void setReminderCardDownload(String reminderCardDownload){
		this.reminderCardDownload = reminderCardDownload;
	}
	
	
	/**
	 * set language license
	 * @param languageLicense
	 */
	public void setLanguageLicense(String languageLicense){
		this.languageLicense = languageLicense;
	}
	
	
	/**
	 * set reminder vehicle download
	 * @param reminderVehicleDownload
	 */
	public void setReminderVehicleDownload(String reminderVehicleDownload){
		this.reminderVehicleDownload = reminderVehicleDownload;
	}
	
	/**
	 * set reminder of vehicle calibration
	 * @param reminderVehicleCalibration
	 */
	public void setReminderVehicleCalibration(String reminderVehicleCalibration){
		this.reminderVehicleCalibration = reminderVehicleCalibration;
	}

	/**
	 * set reminder of card renewal
	 * @param reminderCardRenewal
	 */
	public void setReminderCardRenewal(String reminderCardRenewal){
		this.reminderCardRenewal = reminderCardRenewal;
	}
	
	
	public void setTisWebAccountName(String value) {
		tisWebAccountName = value;
	}
	
	public void setTisWebUserName(String value) {
		tisWebUserName = value;
	}
	
	public void setTisWebPassword(String value) {
		tisWebPassword = value;
	}
	
	
	
	/**
	 * Set V1 value; an invalid number resets V1 and V2 to their defaults
	 * @param v1
	 */
	public void setV1(String v1){
		// Only the trimmed text is checked. The value is stored untrimmed, so " 80 " stays " 80 ".
		// Null or non-numeric input resets both V1 and V2, not just V1.
		try{
			Integer.parseInt(v1.trim());
			this.v1 = v1;
		} catch(Exception ex){
			this.v1 = "70";
			this.v2 = "90";
		}
	}
	
	/**
	 * Set V2 value; an invalid number resets V1 and V2 to their defaults
	 * @param v2
	 */
	public void setV2(String v2){
		// Same rule as setV1: any failure, including null, resets both values to 70 and 90.
		try{
			Integer.parseInt(v2.trim());
			this.v2 = v2;
		} catch(Exception ex){
			this.v1 = "70";
			this.v2 = "90";
		}
	}
	
	
	public boolean hasToPrintEUVO561() {
		return printEUVO561;
	}
	
	public void setPrintEUVO561(boolean printEUVO561) {
		this.printEUVO561 = printEUVO561;
	}
	
	/**
	 * Set check 28days breach rule activ or not
	 * @param check28Days
	 */
	public void setCheck28Days(boolean check28Days){
		this.check28Days = check28Days;
	}
	
	
	/**
	 * Has to check 28 Days Breach rule ? 
	 * @return
	 */
	public boolean hasToCheck28Days(){
		return this.check28Days; 
	}
	
	
	/**
	 * Set timezone offset of actual time to the UTC-Time
	 * @param timeZone
	 */
	public void setTimeZone(String timeZone){
		this.timeZone = timeZone;
	}
	
	/**
	 * Return timezone offset. Actual time to the UTC-Time
	 * @return
	 */
	public String getTimeZone(){
		return this.timeZone;
	}
	
	
	
}
