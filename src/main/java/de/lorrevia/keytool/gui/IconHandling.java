package de.lorrevia.keytool.gui;

import java.io.InputStream;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Class for icon handling.
 * 
 */
public class IconHandling {

	/*
	 * ********************************
	 * _* symbol sizes
	 */
	/** id for small symbol */
	public final static int ID_ICON_SIZE_S = 0;
	/** id for medium symbol */
	public final static int ID_ICON_SIZE_M = 1;
	/** id for large symbol */
	public final static int ID_ICON_SIZE_L = 2;
	/** id for extra large symbol */
	public final static int ID_ICON_SIZE_XL = 3;
	/** id for extra extra large symbol */
	public final static int ID_ICON_SIZE_XXL = 4;

	/*
	 * ********************************
	 * _* signature icons
	 */
	private final static String[] signatureNotOkIcons = {
	/* SIZE_S */"06_signature/nicht_ok_20x20.png",
			/* SIZE_M */"06_signature/nicht_ok_20x20.png",
			/* SIZE_L */"06_signature/nicht_ok_24x24.png",
			/* SIZE_XL */"06_signature/nicht_ok_32x32.png",
			/* SIZE_XXL */"06_signature/nicht_ok_48x48.png" };

	/**
	 * As in most tables, SIZE_S and SIZE_M point to the same 20x20 file, so S is not smaller than
	 * M here. Each table must keep one entry per ID_ICON_SIZE_* value, in the order S, M, L, XL,
	 * XXL.
	 */
	private final static String[] signatureOkIcons = { "06_signature/ok_20x20.png",
			"06_signature/ok_20x20.png", "06_signature/ok_24x24.png", "06_signature/ok_32x32.png",
			"06_signature/ok_48x48.png" };

	/**
	 * Size ladder 20, 20, 24, 32, 48, matching the other signature tables.
	 */
	private final static String[] signatureUnknownIcons = {
			"06_signature/unbekannt_20x20.png", "06_signature/unbekannt_20x20.png",
			"06_signature/unbekannt_24x24.png", "06_signature/unbekannt_32x32.png",
			"06_signature/unbekannt_48x48.png" };

	/*
	 * ********************************
	 * _* function icons
	 */
	/* update */
	private final static String[] functionUpdateIcons = { "08_funktionen/Updater_16x16.png",
			"08_funktionen/Updater_20x20.png", "08_funktionen/Updater_24x24.png",
			"08_funktionen/Updater_32x32.png", "08_funktionen/Updater_48x48.png" };

	/* add profile */
	private final static String[] functionAddProfileIcons = {
			"08_funktionen/form_green_add_16x16.png", "08_funktionen/form_green_add_24x24.png",
			"08_funktionen/form_green_add_24x24.png", "08_funktionen/form_green_add_32x32.png",
			"08_funktionen/form_green_add_48x48.png" };

	/* delete profile */
	private final static String[] functionDelProfileIcons = {
			"08_funktionen/form_red_delete_16x16.png", "08_funktionen/form_red_delete_24x24.png",
			"08_funktionen/form_red_delete_24x24.png", "08_funktionen/form_red_delete_32x32.png",
			"08_funktionen/form_red_delete_48x48.png" };

	/* print */
	private final static String[] functionPrintIcons = { "08_funktionen/drucken_20x20.png",
			"08_funktionen/drucken_20x20.png", "08_funktionen/drucken_24x24.png",
			"08_funktionen/drucken_32x32.png", "08_funktionen/drucken_48x48.png" };

	/* export */
	private final static String[] functionExportIcons = { "08_funktionen/exportieren_20x20.png",
			"08_funktionen/exportieren_20x20.png", "08_funktionen/exportieren_24x24.png",
			"08_funktionen/exportieren_32x32.png", "08_funktionen/exportieren_48x48.png" };

	/* password change */
	private final static String[] functionPasswordChangeIcons = {
			"08_funktionen/kennwort_aendern_16x16.png", "08_funktionen/kennwort_aendern_20x20.png",
			"08_funktionen/kennwort_aendern_24x24.png", "08_funktionen/kennwort_aendern_32x32.png",
			"08_funktionen/kennwort_aendern_48x48.png" };

	/* delete */
	private final static String[] functionDeleteIcons = { "08_funktionen/loeschen_16x16.png",
			"08_funktionen/loeschen_16x16.png", "08_funktionen/loeschen_24x24.png",
			"08_funktionen/loeschen_32x32.png", "08_funktionen/loeschen_48x48.png" };

	/*
	 * ********************************
	 * / icons.modules *
	 */

	/** calendar archive icon */
	private final static String[] calendarArchiveIcons = {
			"10_module/kalender_archivieren_20x20.png",
			"10_module/kalender_archivieren_20x20.png",
			"10_module/kalender_archivieren_24x24.png",
			"10_module/kalender_archivieren_32x32.png",
			"10_module/kalender_archivieren_48x48.png" };

	/** calendar copy icon */
	private final static String[] calendarCopyIcons = {
			"10_module/kalender_kopieren_20x20.png", "10_module/kalender_kopieren_20x20.png",
			"10_module/kalender_kopieren_24x24.png", "10_module/kalender_kopieren_32x32.png",
			"10_module/kalender_kopieren_48x48.png" };

	/** calendar delete icon */
	private final static String[] calendarDeleteIcons = {
			"10_module/kalender_loeschen_20x20.png", "10_module/kalender_loeschen_20x20.png",
			"10_module/kalender_loeschen_24x24.png", "10_module/kalender_loeschen_32x32.png",
			"10_module/kalender_loeschen_48x48.png" };

	/** calendar move icon */
	private final static String[] calendarMoveIcons = {
			"10_module/kalender_verschieben_20x20.png",
			"10_module/kalender_verschieben_20x20.png",
			"10_module/kalender_verschieben_24x24.png",
			"10_module/kalender_verschieben_32x32.png",
			"10_module/kalender_verschieben_48x48.png" };

	/** configuration */
	private final static String[] configurationIcons = { "10_module/konfiguration_20x20.png",
			"10_module/konfiguration_20x20.png", "10_module/konfiguration_32x32.png",
			"10_module/konfiguration_48x48.png", "10_module/konfiguration_75x75.png" };

	/* reminder */
	private final static String[] reminderIcons = { "10_module/reminder_20x20.png",
			"10_module/reminder_20x20.png", "10_module/reminder_32x32.png",
			"10_module/reminder_48x48.png", "10_module/reminder_75x75.png" };

	/**
	 * The same file is used for every size index, so the size argument changes nothing for this
	 * icon. It must still be 0 to 4 to stay inside the array.
	 */
	private final static String[] reminderGreenIcons = { "10_module/reminder_ok.png",
			"10_module/reminder_ok.png", "10_module/reminder_ok.png", "10_module/reminder_ok.png",
			"10_module/reminder_ok.png" };

	/**
	 * Same single file for all five sizes, as with reminderGreenIcons.
	 */
	private final static String[] reminderOrangeIcons = { "10_module/reminder_demnaechst.png",
			"10_module/reminder_demnaechst.png", "10_module/reminder_demnaechst.png",
			"10_module/reminder_demnaechst.png", "10_module/reminder_demnaechst.png" };

	/**
	 * Same single file for all five sizes, as with reminderGreenIcons.
	 */
	private final static String[] reminderOverdueIcons = { "10_module/reminder_ueberfaellig.png",
			"10_module/reminder_ueberfaellig.png", "10_module/reminder_ueberfaellig.png",
			"10_module/reminder_ueberfaellig.png", "10_module/reminder_ueberfaellig.png" };

	/* support */
	private final static String[] supportIcons = { "10_module/support_20x20.png",
			"10_module/support_20x20.png", "10_module/support_32x32.png",
			"10_module/support_48x48.png", "10_module/support_75x75.png" };

	/* tis web */
	private final static String[] tisWebIcons = { "10_module/tis_web_20x20.png",
			"10_module/tis_web_20x20.png", "10_module/tis_web_24x24.png",
			"10_module/tis_web_32x32.png", "10_module/tis_web_48x48.png" };

	/* viewer */
	private final static String[] viewerIcons = { "10_module/viewer_20x20.png",
			"10_module/Viewer_20x20.png", "10_module/Viewer_32x32.png", "10_module/Viewer_48x48.png",
			"10_module/viewer_75x75.png" };

	/** breach module */
	private final static String[] infringementIcons = { "10_module/verstossmodul_20x20.png",
			"10_module/verstossmodul_20x20.png", "10_module/verstossmodul_24x24.png",
			"10_module/verstossmodul_32x32.png", "10_module/verstossmodul_48x48.png" };

	/* see breach */
	private final static String[] infringementViewIcons = {
			"10_module/verstossmodul_betrachten20x20.png",
			"10_module/verstossmodul_betrachten20x20.png",
			"10_module/verstossmodul_betrachten24x24.png",
			"10_module/verstossmodul_betrachten32x32.png",
			"10_module/verstossmodul_betrachten48x48.png" };

	/* evaluate breach */
	private final static String[] infringementEvaluateIcons = {
			"10_module/verstossmodul_evaluieren.png", "10_module/verstossmodul_evaluieren.png",
			"10_module/verstossmodul_evaluieren_32x32.png",
			"10_module/verstossmodul_evaluieren_48x48.png",
			"10_module/verstossmodul_evaluieren_48x48.png" };

	/*
	 * ********************************
	 * _* signs/symbols symbols
	 */
	private final static String[] errorIcons = { "11_symbole/fehler_20x20.png",
			"11_symbole/fehler_20x20.png", "11_symbole/fehler_24x24.png",
			"11_symbole/fehler_32x32.png", "11_symbole/fehler_48x48.png" };

	/**
	 * Size ladder 20, 20, 24, 32, 48.
	 */
	private final static String[] okIcons = { "11_symbole/ok_20x20.png", "11_symbole/ok_20x20.png",
			"11_symbole/ok_24x24.png", "11_symbole/ok_32x32.png", "11_symbole/ok_48x48.png" };

	/**
	 * This table has six entries, so index 5 ("help24.png", directly under the base path rather
	 * than in 11_symbole) is valid only here. All other tables accept only 0 to 4.
	 */
	private final static String[] informationIcons = {
			"11_symbole/information_16x16.png", "11_symbole/information_20x20.png",
			"11_symbole/information_24x24.png", "11_symbole/information_32x32.png",
			"11_symbole/information_48x48.png", "help24.png" };

	/**
	 * Size ladder 20, 20, 24, 32, 48, matching errorIcons and okIcons.
	 */
	private final static String[] warningIcons = { "11_symbole/warnung_20x20.png",
			"11_symbole/warnung_20x20.png", "11_symbole/warnung_24x24.png",
			"11_symbole/warnung_32x32.png", "11_symbole/warnung_48x48.png" };

	/**
	 * Rows are indexed by breach count from 0 to 10, and getBreachIconCnt clamps larger counts to
	 * row 10. Column order here differs from the other tables: index 0 is 20x20, 1 is 24x24, 2 is
	 * 32x32, 3 is 48x48 and 4 falls back to 32x32. For example, ID_ICON_SIZE_S with 3 breaches
	 * gives "11_symbole/verstoss_3_20x20.png".
	 */
	private final static String[][] breachCountIcons = {
			{ "11_symbole/verstoss_0_20x20.png", "11_symbole/verstoss_0_24x24.png",
					"11_symbole/verstoss_0_32x32.png", "11_symbole/verstoss_0_48x48.png",
					"11_symbole/verstoss_0_32x32.png" },
			{ "11_symbole/verstoss_1_20x20.png", "11_symbole/verstoss_1_24x24.png",
					"11_symbole/verstoss_1_32x32.png", "11_symbole/verstoss_1_48x48.png",
					"11_symbole/verstoss_1_32x32.png" },
			{ "11_symbole/verstoss_2_20x20.png", "11_symbole/verstoss_2_24x24.png",
					"11_symbole/verstoss_2_32x32.png", "11_symbole/verstoss_2_48x48.png",
					"11_symbole/verstoss_2_32x32.png" },
			{ "11_symbole/verstoss_3_20x20.png", "11_symbole/verstoss_3_24x24.png",
					"11_symbole/verstoss_3_32x32.png", "11_symbole/verstoss_3_48x48.png",
					"11_symbole/verstoss_3_32x32.png" },
			{ "11_symbole/verstoss_4_20x20.png", "11_symbole/verstoss_4_24x24.png",
					"11_symbole/verstoss_4_32x32.png", "11_symbole/verstoss_4_48x48.png",
					"11_symbole/verstoss_4_32x32.png" },
			{ "11_symbole/verstoss_5_20x20.png", "11_symbole/verstoss_5_24x24.png",
					"11_symbole/verstoss_5_32x32.png", "11_symbole/verstoss_5_48x48.png",
					"11_symbole/verstoss_5_32x32.png" },
			{ "11_symbole/verstoss_6_20x20.png", "11_symbole/verstoss_6_24x24.png",
					"11_symbole/verstoss_6_32x32.png", "11_symbole/verstoss_6_48x48.png",
					"11_symbole/verstoss_6_32x32.png" },
			{ "11_symbole/verstoss_7_20x20.png", "11_symbole/verstoss_7_24x24.png",
					"11_symbole/verstoss_7_32x32.png", "11_symbole/verstoss_7_48x48.png",
					"11_symbole/verstoss_7_32x32.png" },
			{ "11_symbole/verstoss_8_20x20.png", "11_symbole/verstoss_8_24x24.png",
					"11_symbole/verstoss_8_32x32.png", "11_symbole/verstoss_8_48x48.png",
					"11_symbole/verstoss_8_32x32.png" },
			{ "11_symbole/verstoss_9_20x20.png", "11_symbole/verstoss_9_24x24.png",
					"11_symbole/verstoss_9_32x32.png", "11_symbole/verstoss_9_48x48.png",
					"11_symbole/verstoss_9_32x32.png" },
			{ "11_symbole/verstoss_10_20x20.png", "11_symbole/verstoss_10_24x24.png",
					"11_symbole/verstoss_10_32x32.png", "11_symbole/verstoss_10_48x48.png",
					"11_symbole/verstoss_10_32x32.png" },

	};

	/**
	 * Row order is fixed by the getters: row 0 is red (getBreachIcon), row 1 is green
	 * (getNoBreachIcon) and row 2 is blue grouping (getBreachGroupingIcon). Reordering rows
	 * silently swaps icons. The green row reuses the count-0 files from breachCountIcons, except
	 * that index 4 here is 48x48 rather than 32x32.
	 */
	private final static String[][] breachIcons = { {
	/* jetzt red */
	"11_symbole/verstoss_rt_20x20.png", "11_symbole/verstoss_rt_24x24.png",
			"11_symbole/verstoss_rt_32x32.png", "11_symbole/verstoss_rt_48x48.png",
			"11_symbole/verstoss_rt_48x48.png" }, {
	/* jetzt green */
	"11_symbole/verstoss_0_20x20.png", "11_symbole/verstoss_0_24x24.png",
			"11_symbole/verstoss_0_32x32.png", "11_symbole/verstoss_0_48x48.png",
			"11_symbole/verstoss_0_48x48.png" }, {
	/* jetzt blue grouping */
	"11_symbole/verstoss_bl_20x20.png", "11_symbole/verstoss_bl_24x24.png",
			"11_symbole/verstoss_bl_32x32.png", "11_symbole/verstoss_bl_48x48.png",
			"11_symbole/verstoss_bl_48x48.png" } };

	/**
	 * Same row order as breachIcons, 0 red, 1 green, 2 blue grouping, and it is read by the
	 * matching *Quick getters.
	 */
	private final static String[][] breachQuickIcons = { {
	/* jetzt red */
	"11_symbole/verstoss_quick_rt_20x20.png", "11_symbole/verstoss_quick_rt_24x24.png",
			"11_symbole/verstoss_quick_rt_32x32.png", "11_symbole/verstoss_quick_rt_48x48.png",
			"11_symbole/verstoss_quick_rt_48x48.png" }, {
	/* jetzt green */
	"11_symbole/verstoss_quick_gn_20x20.png", "11_symbole/verstoss_quick_gn_24x24.png",
			"11_symbole/verstoss_quick_gn_32x32.png", "11_symbole/verstoss_quick_gn_48x48.png",
			"11_symbole/verstoss_quick_gn_48x48.png" }, {
	/* jetzt blue grouping */
	"11_symbole/verstoss_quick_bl_20x20.png", "11_symbole/verstoss_quick_bl_24x24.png",
			"11_symbole/verstoss_quick_bl_32x32.png", "11_symbole/verstoss_quick_bl_48x48.png",
			"11_symbole/verstoss_quick_bl_48x48.png" } };

	/*
	 * ********************************
	 * _* general application icon
	 */
	private final static String[] applicationIcons = {
			"12_applikation/applikation_16x16.png", "12_applikation/applikation_20x20.png",
			"12_applikation/applikation_24x24.png", "12_applikation/applikation_32x32.png",
			"12_applikation/applikation_48x48.png" };

	/*
	 * ********************************
	 * _* card reader icons
	 */

	/** application icon indicating that cardreader support is disabled */
	private final static String[] cardReaderDisabledIcons = {
			"10_module/CardReader_Inaktiv_16x16.png", "10_module/CardReader_Inaktiv_20x20.png",
			"10_module/CardReader_Inaktiv_24x24.png", "10_module/CardReader_Inaktiv_32x32.png",
			"10_module/CardReader_Inaktiv_48x48.png" };

	/** application icon indicating that cardreader is ready */
	private final static String[] cardReaderOkIcons = { "10_module/CardReader_OK_16x16.png",
			"10_module/CardReader_OK_20x20.png", "10_module/CardReader_OK_24x24.png",
			"10_module/CardReader_OK_32x32.png", "10_module/CardReader_OK_48x48.png" };

	/** application icon indicating that a cardreader error occured */
	private final static String[] cardReaderNokIcons = { "10_module/CardReader_NOK_16x16.png",
			"10_module/CardReader_NOK_20x20.png", "10_module/CardReader_NOK_24x24.png",
			"10_module/CardReader_NOK_32x32.png", "10_module/CardReader_NOK_48x48.png" };

	/**
	 * Unlike most tables, SIZE_S here is a distinct 16x16 file.
	 */
	private final static String[] netViewerIcons = { "10_module/netViewer_16x16.png",
			"10_module/netViewer_20x20.png", "10_module/netViewer_24x24.png",
			"10_module/netViewer_32x32.png", "10_module/netViewer_48x48.png" };

	/**
	 * Sizes 16, 20, 24, 32, 48, one distinct file per index.
	 */
	private final static String[] collectOpenIcons = { "10_module/collectOpen_16x16.png",
			"10_module/collectOpen_20x20.png", "10_module/collectOpen_24x24.png",
			"10_module/collectOpen_32x32.png", "10_module/collectOpen_48x48.png" };

	/**
	 * Sizes 16, 20, 24, 32, 48. The trailing comma adds no sixth element.
	 */
	private final static String[] installAutostarterIcons = {
			"10_module/installAutostarter_16x16.png", "10_module/installAutostarter_20x20.png",
			"10_module/installAutostarter_24x24.png", "10_module/installAutostarter_32x32.png",
			"10_module/installAutostarter_48x48.png",

	};

	/** mobility module icon */
	private final static String[] mobilityIcons = { "10_module/mobility_20x20.png",
			"10_module/mobility_20x20.png", "10_module/mobility_32x32.png",
			"10_module/mobility_48x48.png", "10_module/mobility_75x75.png" };

	/**
	 * Sizes 16, 20, 24, 32, 48. The trailing comma adds no sixth element.
	 */
	private final static String[] checkFilesIcons = { "10_module/checkFiles_16x16.png",
			"10_module/checkFiles_20x20.png", "10_module/checkFiles_24x24.png",
			"10_module/checkFiles_32x32.png", "10_module/checkFiles_48x48.png",

	};

	/*
	 * ********************************
	 * _* data members
	 */

	/** reference to single instance */
	private static final IconHandling instance = new IconHandling();

	/**
	 * Keyed by the exact url string, so the same file reached through two different path strings
	 * is cached twice. Entries are never removed and live as long as the singleton. Hashtable does
	 * not accept null keys, and the lookup in getIcon runs outside its try block, so callers must
	 * not pass a null url.
	 */
	Hashtable iconCache = new Hashtable();

	/** ***************************** U T I L I T I E S ******************************** */

	/**
	 * Standard Constructor.
	 */
	private IconHandling() {
	}

	/**
	 * Standard getter. Singleton implementation.
	 * 
	 * @return reference to instance
	 */
	public static final IconHandling getInstance() {
		// The instance is created eagerly during class initialisation, so every caller receives
		// the same object and shares its cache.
		return instance;
	}

	/** ********************************* M E T H O D S ********************************** */

	/**
	 * get path to application icons.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * 
	 * @return application icon
	 */
	public String getApplicationIcon(int imageSize, boolean grayed) {
		// Example: getApplicationIcon(ID_ICON_SIZE_XL, false) returns
		// "/de/lorrevia/keytool/resources/symbols/12_applikation/applikation_32x32.png". Any imageSize
		// outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		return getBasePath(grayed) + applicationIcons[imageSize];
	}

	/**
	 * get base path.
	 * 
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return base path
	 */
	public String getBasePath(boolean grayed) {
		// The leading slash makes Class.getResourceAsStream resolve the path from the classpath
		// root rather than relative to this class's package. Paths built here and passed to
		// getIcon rely on that.
		String retVal = "/de/lorrevia/keytool/resources/symbols";
		// The suffix is attached before the trailing slash, so the grayed tree is a sibling
		// directory, not a subdirectory.
		if (grayed)
			retVal += "_gray";

		// Example: getBasePath(true) yields "/de/lorrevia/keytool/resources/symbols_gray/", and
		// getBasePath(false) yields "/de/lorrevia/keytool/resources/symbols/". The grayed variant
		// expects a parallel directory with the same relative file names.
		return retVal + "/";
	}

	/**
	 * get calendar archive icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return calendar archive icon in desired size
	 */
	public String getCalendarArchive(int imageSize, boolean grayed) {
		return getBasePath(grayed) + calendarArchiveIcons[imageSize];
	}

	/**
	 * get calendar copy icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return calendar copy icon in desired size
	 */
	public String getCalendarCopy(int imageSize, boolean grayed) {
		return getBasePath(grayed) + calendarCopyIcons[imageSize];
	}

	/**
	 * get calendar delete icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return calendar delete icon in desired size
	 */
	public String getCalendarDelete(int imageSize, boolean grayed) {
		return getBasePath(grayed) + calendarDeleteIcons[imageSize];
	}

	/**
	 * get calendar move icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return calendar move icon in desired size
	 */
	public String getCalendarMove(int imageSize, boolean grayed) {
		return getBasePath(grayed) + calendarMoveIcons[imageSize];
	}

	/**
	 * get icon indicating that cardreader support is disabled.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return icon indicating that cardreader support is disabled
	 */
	public String getCardReaderDisabled(int imageSize, boolean grayed) {
		return getBasePath(grayed) + cardReaderDisabledIcons[imageSize];
	}

	/**
	 * get icon indicating that cardreader error occured.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return icon indicating that cardreader error occured
	 */
	public String getCardReaderNOK(int imageSize, boolean grayed) {
		return getBasePath(grayed) + cardReaderNokIcons[imageSize];
	}

	/**
	 * get icon indicating that cardreader is ready.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return icon indicating that cardreader is ready
	 */
	public String getCardReaderOK(int imageSize, boolean grayed) {
		return getBasePath(grayed) + cardReaderOkIcons[imageSize];
	}

	/**
	 * get configuration icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return configuration icon in desired size
	 */
	public String getConfiguration(int imageSize, boolean grayed) {
		return getBasePath(grayed) + configurationIcons[imageSize];
	}

	/**
	 * get error icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return error icon in desired size
	 */
	public String getError(int imageSize, boolean grayed) {
		// Example: getError(ID_ICON_SIZE_L, true) returns
		// "/de/lorrevia/keytool/resources/symbols_gray/11_symbole/fehler_24x24.png".
		return getBasePath(grayed) + errorIcons[imageSize];
	}

	/**
	 * get function icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return function update icon in desired size
	 */
	public String getFunctionUpdate(int imageSize, boolean grayed) {
		return getBasePath(grayed) + functionUpdateIcons[imageSize];
	}

	/**
	 * get function icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return function add profile icon in desired size
	 */
	public String getFunctionAddProfile(int imageSize, boolean grayed) {
		return getBasePath(grayed) + functionAddProfileIcons[imageSize];
	}

	/**
	 * get function icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return function delete profile icon in desired size
	 */
	public String getFunctionDelProfile(int imageSize, boolean grayed) {
		return getBasePath(grayed) + functionDelProfileIcons[imageSize];
	}

	/**
	 * get function icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return function delete icon in desired size
	 */
	public String getFunctionDelete(int imageSize, boolean grayed) {
		return getBasePath(grayed) + functionDeleteIcons[imageSize];
	}

	/**
	 * get function icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return function export icon in desired size
	 */
	public String getFunctionExport(int imageSize, boolean grayed) {
		return getBasePath(grayed) + functionExportIcons[imageSize];
	}

	/**
	 * get function icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return function change password icon in desired size
	 */
	public String getFunctionPasswordChange(int imageSize, boolean grayed) {
		return getBasePath(grayed) + functionPasswordChangeIcons[imageSize];
	}

	/**
	 * get function icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return function print icon in desired size
	 */
	public String getFunctionPrint(int imageSize, boolean grayed) {
		return getBasePath(grayed) + functionPrintIcons[imageSize];
	}

	/**
	 * Gets requested icon via url.
	 * 
	 * @param url
	 *          to icon to have
	 * 
	 * @return requested icon or null if not present
	 */
	public ImageIcon getIcon(String url) {
		// Caches by default. Use the two-argument form to load without storing.
		return getIcon(url, true);
	}

	/**
	 * Gets requested icon via url.
	 * 
	 * @param url
	 *          to icon to have
	 * @param cacheIt
	 *          flag if icon shall be cached or not
	 * 
	 * @return requested icon or null if not present
	 */
	public ImageIcon getIcon(String url, boolean cacheIt) {
		// check cache
		ImageIcon imageIcon = (ImageIcon) iconCache.get(url);
		// A cached icon is returned even when the caller passes cacheIt false, because that flag
		// only controls storing, not lookup. Every caller of the same url shares the same
		// ImageIcon instance.
		if (imageIcon != null) {
			return imageIcon;
		}

		try {
			// Returns null when no resource exists at that path. That case is handled by the check
			// below, not by an exception.
			InputStream in = getClass().getResourceAsStream(url);
			if (in == null) {
				// The missing-resource result is not cached.
				return null;
			}

			// The whole resource is read to the end of the stream, whatever available() reports.
			byte[] image = in.readAllBytes();
			in.close();
			// The icon is decoded from the bytes read above, so only that many bytes reach the
			// image.
			imageIcon = new ImageIcon(image);

			// store in cache?
			if (cacheIt) {
				// Only successfully decoded icons are stored. A missing resource or a failed load
				// returns null without caching, so the same url is looked up again on every later
				// call.
				iconCache.put(url, imageIcon);
			}

			return imageIcon;
		} catch (Exception ex) {
			// Any exception from reading or decoding is printed, and control then falls through to
			// the final return null. Nothing is put in the cache on this path.
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * get information icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return information icon in desired size
	 */
	public String getInformation(int imageSize, boolean grayed) {
		// Accepts index 0 to 5, unlike the other getters, because informationIcons has a sixth
		// entry.
		return getBasePath(grayed) + informationIcons[imageSize];
	}

	/**
	 * get breach icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return breach icon in desired size
	 */
	public String getInfringement(int imageSize, boolean grayed) {
		return getBasePath(grayed) + infringementIcons[imageSize];
	}

	/**
	 * get evaluate breach icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return evaluate breach icon in desired size
	 */
	public String getInfringementEvaluate(int imageSize, boolean grayed) {
		return getBasePath(grayed) + infringementEvaluateIcons[imageSize];
	}

	/**
	 * get see breach icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return see breach icon in desired size
	 */
	public String getInfringementView(int imageSize, boolean grayed) {
		return getBasePath(grayed) + infringementViewIcons[imageSize];
	}

	/**
	 * get ok icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return ok icon in desired size
	 */
	public String getOK(int imageSize, boolean grayed) {
		return getBasePath(grayed) + okIcons[imageSize];
	}

	/**
	 * get reminder icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return reminder icon in desired size
	 */
	public String getReminder(int imageSize, boolean grayed) {
		return getBasePath(grayed) + reminderIcons[imageSize];
	}

	/**
	 * get green reminder icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return green reminder icon in desired size
	 */
	public String getReminderGreen(int imageSize, boolean grayed) {
		// Any size from 0 to 4 returns the same file path.
		return getBasePath(grayed) + reminderGreenIcons[imageSize];
	}

	/**
	 * get overdue reminder icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return overdue reminder icon in desired size
	 */
	public String getReminderOverdue(int imageSize, boolean grayed) {
		// Any size from 0 to 4 returns the same file path.
		return getBasePath(grayed) + reminderOverdueIcons[imageSize];
	}

	/**
	 * get orange reminder icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return orange reminder icon in desired size
	 */
	public String getReminderOrange(int imageSize, boolean grayed) {
		// Any size from 0 to 4 returns the same file path.
		return getBasePath(grayed) + reminderOrangeIcons[imageSize];
	}

	/**
	 * Get wrong signature icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested
	 * @return wrong signature icon in desired size
	 */
	public String getSignatureNotOk(int imageSize, boolean grayed) {
		return getBasePath(grayed) + signatureNotOkIcons[imageSize];
	}

	/**
	 * Get ok signature icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested
	 * @return ok signature icon in desired size
	 */
	public String getSignatureOk(int imageSize, boolean grayed) {
		return getBasePath(grayed) + signatureOkIcons[imageSize];
	}

	/**
	 * Get unknown signature icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested
	 * @return unknown signature icon in desired size
	 */
	public String getSignatureUnknown(int imageSize, boolean grayed) {
		return getBasePath(grayed) + signatureUnknownIcons[imageSize];
	}

	/**
	 * get support icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return support icon in desired size
	 */
	public String getSupport(int imageSize, boolean grayed) {
		return getBasePath(grayed) + supportIcons[imageSize];
	}

	/**
	 * get tis web icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return tis web icon in desired size
	 */
	public String getTisWeb(int imageSize, boolean grayed) {
		return getBasePath(grayed) + tisWebIcons[imageSize];
	}

	/**
	 * get viewer icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return viewer icon in desired size
	 */
	public String getViewer(int imageSize, boolean grayed) {
		return getBasePath(grayed) + viewerIcons[imageSize];
	}

	/**
	 * get warning icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return warning icon in desired size
	 */
	public String getWarning(int imageSize, boolean grayed) {
		return getBasePath(grayed) + warningIcons[imageSize];
	}

	/**
	 * get breach icon but with count.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @param noOfBreaches
	 *          number of breaches
	 * 
	 * @return breach icon in desired size
	 */
	public String getBreachIconCnt(int imageSize, boolean grayed, int noOfBreaches) {
		/* ensure max 10 icons */
		int idx = (noOfBreaches <= 10) ? noOfBreaches : 10;
		// The index is clamped only from above, so counts above 10 all map to the "10" icon. The
		// result is a path string; loading it is up to getIcon.
		return getBasePath(grayed) + breachCountIcons[idx][imageSize];
	}

	/**
	 * get breach icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return breach icon in desired size
	 */
	public String getBreachIcon(int imageSize, boolean grayed) {
		// Row 0 of breachIcons is the red icon.
		return getBasePath(grayed) + breachIcons[0][imageSize];
	}

	/**
	 * get breach icon for quick breach insert.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return breach quick icon in desired size
	 */
	public String getBreachIconQuick(int imageSize, boolean grayed) {
		// Row 0 of breachQuickIcons is the red quick icon.
		return getBasePath(grayed) + breachQuickIcons[0][imageSize];
	}

	/**
	 * get no breach icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return no breach icon in desired size
	 */
	public String getNoBreachIcon(int imageSize, boolean grayed) {
		// Row 1 of breachIcons is the green no-breach icon.
		return getBasePath(grayed) + breachIcons[1][imageSize];
	}

	/**
	 * get no breach icon for quick insert.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return no breach quick icon in desired size
	 */
	public String getNoBreachIconQuick(int imageSize, boolean grayed) {
		// Row 1 of breachQuickIcons is the green quick icon.
		return getBasePath(grayed) + breachQuickIcons[1][imageSize];
	}

	/**
	 * get breach grouipng icon.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return breach grouping icon in desired size
	 */
	public String getBreachGroupingIcon(int imageSize, boolean grayed) {
		// Row 2 of breachIcons is the blue grouping icon.
		return getBasePath(grayed) + breachIcons[2][imageSize];
	}

	/**
	 * get breach grouping icon for quick insert.
	 * 
	 * @param imageSize
	 *          one of ID_ICON_SIZE_*
	 * @param grayed
	 *          if grayed version is requested = disabled
	 * @return breach grouping quick icon in desired size
	 */
	public String getBreachGroupingIconQuick(int imageSize, boolean grayed) {
		// Row 2 of breachQuickIcons is the blue grouping quick icon.
		return getBasePath(grayed) + breachQuickIcons[2][imageSize];
	}

	/**
	 * Returns a path only, with imageSize from 0 to 4 as for the other getters.
	 */
	public String getNetViewer(int imageSize, boolean grayed) {
		return getBasePath(grayed) + netViewerIcons[imageSize];
	}

	public String getCollectOpen(int imageSize, boolean grayed) {
		return getBasePath(grayed) + collectOpenIcons[imageSize];
	}

	public String getInstallAutostarter(int imageSize, boolean grayed) {
		return getBasePath(grayed) + installAutostarterIcons[imageSize];
	}

	public String getCheckFiles(int imageSize, boolean grayed) {
		return getBasePath(grayed) + checkFilesIcons[imageSize];
	}

	public String getMobility(int imageSize, boolean grayed) {
		return getBasePath(grayed) + mobilityIcons[imageSize];
	}

}
