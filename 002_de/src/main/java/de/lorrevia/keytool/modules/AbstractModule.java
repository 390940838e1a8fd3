/*
 * Provides the shared base for the tool's modules. The constructor builds locale date and time
 * formats, stores the translation, module description, frame and license handler, and prepares a
 * grey grid-bag content panel. Subclasses supply the identifier and action listener, while the
 * no-op hooks, the empty overview panel and the stub option pane serve as defaults they may
 * override. Target checks and the property name are delegated to the Module. Formatted dates use
 * the configured time zone only after setTimeZone, which setLocale also calls; other helpers
 * create folders, look up files in the download folder, load card data and open the web portal in
 * the browser.
 */
package de.lorrevia.keytool.modules;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideButton;

import de.ixsavio.tools.convert.PasswordCrypt;
import de.lorrevia.devices.chipcard.annex1b.common.CardFactory;
import de.lorrevia.devices.chipcard.annex1b.drivercard.DriverCardData;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.helper.EquipmentDownloadOverview;
import de.lorrevia.keytool.gui.interfaces.LicenseIf;
import de.lorrevia.keytool.gui.interfaces.OptionPaneIf;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.StoreDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.managedownloadkey.loadmodules.model.Module;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.DataRetrieverInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.ControlCard;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.net.URI;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public abstract class AbstractModule {
	protected IconHandling iconHandling = IconHandling.getInstance();

	protected Locale actLocale;

	/**
	 * Locale-dependent formats rebuilt by setLocale or replaced by setDateTimeFormats; of these,
	 * only timeFormat receives the configured time zone in setTimeZone.
	 */
	protected DateFormat shortDate, mediumDate, longDate, timeFormat;

	public Translation translation;

	protected StoreDataIf storeDataIf = null;

	/**
	 * Built once in the constructor with the default locale and never rebuilt by setLocale;
	 * getDateString uses it together with the two time formats below, and setTimeZone sets the
	 * zone of all three.
	 */
	private DateFormat dateFormat;

	private DateFormat timeWithSecondsFormat;

	private DateFormat timeWithoutSecondsFormat;

	protected Module module;

	protected EquipmentDownloadOverview equipmentDownloadList = new EquipmentDownloadOverview();

	/**
	 * The constructor replaces this frame with the one passed in; it is the parent of the error
	 * dialogs in startTISWebAdvertisment.
	 */
	protected JFrame mainFrame = new JFrame();

	protected LicenseIf licenseHandler;

	protected StatusLoggerIf statusLogger;

	/**
	 * The module identifier serves as the translation key, so the name follows whichever
	 * Translation the constructor or setResourceBundle last stored.
	 */
	public String getModuleName() {
		return translation.getString(getModuleIdentifier());
	}

	public abstract String getModuleIdentifier();

	public abstract ActionListener getActionListener();

	public EquipmentDownloadOverview getEquipmentDownloadList() {
		return equipmentDownloadList;
	}

	public void selectModule() {
	}

	public DateFormat getTimeFormat() {
		return timeFormat;
	}

	/**
	 * Field initializers run before the constructor body, so this panel already exists when the
	 * constructor sets its layout and colour.
	 */
	protected JPanel contentPanel = new JPanel();

	protected HashSet driveNodes = new HashSet();

	/**
	 * Light grey shared by the content panel and the default overview panel.
	 */
	protected static final Color BG_COLOR = new Color(239, 239, 239);

	public AbstractModule(Translation translation, Module module, JFrame frame, LicenseIf licenseHandler) {
		actLocale = Locale.getDefault();
		shortDate = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, actLocale);
		mediumDate = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, actLocale);
		longDate = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, actLocale);
		timeFormat = DateFormat.getTimeInstance(SimpleDateFormat.SHORT, actLocale);
		this.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		this.timeWithSecondsFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
		this.timeWithoutSecondsFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		this.translation = translation;
		this.module = module;
		this.mainFrame = frame;
		this.licenseHandler = licenseHandler;
		contentPanel.setLayout(new GridBagLayout());
		contentPanel.setBackground(BG_COLOR);
	}

	public void setTimeZone() {
		// The zone ID comes from the global configuration; TimeZone.getTimeZone yields GMT for an
		// unknown ID rather than failing. shortDate, mediumDate and longDate keep their own zone.
		TimeZone timeZone = TimeZone.getTimeZone(GlobalData.getInstance().getConfigDataProvider().getTimeZone());

		timeWithSecondsFormat.setTimeZone(timeZone);
		timeWithoutSecondsFormat.setTimeZone(timeZone);
		dateFormat.setTimeZone(timeZone);
		timeFormat.setTimeZone(timeZone);
	}

	/**
	 * Checks if a particular targetFolder exists. If not, then a new folder is
	 * created.
	 *
	 * @return true if the folder exists or has been created, false if there was
	 *         an error.
	 * @param targetFolder the folder to check
	 */
	public boolean checkFolder(String targetFolder) {
		// A path that already exists counts as success even if it is a regular file; otherwise
		// mkdirs creates any missing parent folders and its result is returned.
		boolean retVal = true;
		File target = new File(targetFolder);
		if (!target.exists()) {
			retVal = target.mkdirs();
		}
		return retVal;
	}

	public void deselectModule() {
	}

	public void updateGui() {
	}

	public JPanel getOverviewPanel() {
		JPanel emptyPanel = new JPanel();
		emptyPanel.setBackground(BG_COLOR);
		return emptyPanel;
	}

	/**
	 * utc is in seconds since the epoch and is multiplied by 1000 for Date, so utc=60 becomes
	 * 60000 ms. The result is the date followed by the time in parentheses, with seconds only when
	 * displaySeconds is true, both in the zone set by setTimeZone.
	 */
	protected String getDateString(long utc, boolean displaySeconds) {
		String retVal;
		Date date = new Date(utc * 1000);
		retVal = dateFormat.format(date) + " (";
		if (displaySeconds)
			retVal += timeWithSecondsFormat.format(date);
		else
			retVal += timeWithoutSecondsFormat.format(date);
		retVal += ")";
		return retVal;
	}

	public OptionPaneIf getOptionPanel() {

		// Default option pane whose methods do nothing and return 0 or null; hasOptionPanel
		// returns false to match, so a subclass offering a real pane needs to override both.
		OptionPaneIf retVal = new OptionPaneIf() {

			@Override
			public void enableSave(JideButton saveButton) {

			}

			@Override
			public int getModuleId() {
				return 0;
			}

			@Override
			public String getName() {
				return null;
			}

			public Properties createProperties() {
				return null;
			}

			@Override
			public int getSubModuleId() {
				return 0;
			}

			@Override
			public JPanel returnPanel() {
				return null;
			}

			@Override
			public void setProperties(Properties props) {

			}

			@Override
			public Properties getProperties(Properties properties) {
				return null;
			}

		};
		return retVal;
	}

	public String getPropertyName() {
		return module.getPropertyName();
	}

	public boolean hasOptionPanel() {
		return false;
	}

	public boolean isAltTarget() {
		return module.isAltTarget();
	}

	public boolean isDefaultTarget() {
		return module.isDefaultTarget();
	}

	public boolean isOneDriveAllowed() {
		return false;
	}

	/**
	 * downloadData is ignored here; only value is passed to the Module.
	 */
	public boolean isTargetConditionFullfilled(String value, DownloadDataIf downloadData) {
		return module.isTargetConditionFullfilled(value);
	}

	public void refreshGuiByConfigChange() {
	}

	public void newModulesAvailable(TreeSet modules, DownloadDataIf downloadData) {
	}

	public void removedModulesAvailable(TreeSet modules, DownloadDataIf downloadData) {
	}

	/**
	 * Replaces the four formats as given, without applying the configured time zone; a later
	 * setTimeZone sets it on timeFormat only.
	 */
	public void setDateTimeFormats(DateFormat shortDate, DateFormat mediumDate, DateFormat longDate, DateFormat timeFormat) {
		this.shortDate = shortDate;
		this.mediumDate = mediumDate;
		this.longDate = longDate;
		this.timeFormat = timeFormat;
	}

	protected DataRetrieverInterface getCardRetrieverInterface(DownloadDataIf downloadData, EquipmentDownload equipmentDownload,
	                                                           String absFilename, boolean archived) {
		DataRetrieverInterface retVal;
		CardDataInterface cardDataInterface;
		try {

			// Takes the part after the last backslash as the file name; with no backslash
			// lastIndexOf gives -1, so the whole path is used. For C:\dl\card.ddd this yields
			// card.ddd, whose timestamp the equipment download supplies.
			String fileName = absFilename.substring((absFilename.lastIndexOf('\\') + 1));
			cardDataInterface = CardFactory.getInstance(absFilename, equipmentDownload.getEquipmentType(), equipmentDownload.getTimestampDate(fileName));
		} catch (CommonChipcardException ex) {
			// If CardFactory rejects the file with a CommonChipcardException, the file is read as
			// driver card data instead, with the same file-name derivation for the timestamp.
			cardDataInterface = new DriverCardData(absFilename, equipmentDownload.getTimestampDate(absFilename.substring(absFilename.lastIndexOf('\\') + 1)));
		}
		// Either way the card data is wrapped in a ControlCard together with this module's status
		// logger and translation.
		retVal = new ControlCard(cardDataInterface, absFilename, downloadData, equipmentDownload, archived, statusLogger, translation);
		return retVal;
	}

	public void setLocale(Locale locale) {
		actLocale = locale;
		shortDate = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, actLocale);
		mediumDate = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, actLocale);
		longDate = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, actLocale);
		timeFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, actLocale);
		// The rebuilt timeFormat would otherwise lack the configured zone, so the zone is applied
		// again after the formats are replaced.
		setTimeZone();
	}

	public void setResourceBundle(Translation translation) {
		this.translation = translation;
	}

	public void setStoreInterface(StoreDataIf storeDataIf) {
		this.storeDataIf = storeDataIf;
	}

	public void startTISWebAdvertisment(DownloadDataIf downloadData) {
		String url = "https://www.service-portal.example";
		// Without download data the built-in address is opened; otherwise the address from the
		// download data replaces it.
		if (downloadData != null) {
			url = downloadData.getAdvertismentURL();
		}
		ConfigDataProvider configDataProvider = new ConfigDataProvider();
		if (downloadData != null) {
			configDataProvider.setProperties(downloadData.getProperties());
		}
		// The login page is built only when download data exists and a non-empty account name is
		// configured; every other case falls through to opening the plain address.
		if ((downloadData != null) && (configDataProvider.tisWebAccountName() != null) && !configDataProvider.tisWebAccountName().isEmpty()) {
			try {
				// The login form posts to a fixed path below the chosen address.
				String fisUrl = url + "/fleetservices/default.aspx";
				// A temporary page posts the stored account values from a script, so the browser
				// submits them to the portal on load. The file is removed when the JVM exits and
				// is created readable by the user alone, as it holds the password.
				File file = Files.createTempFile("login", ".html").toFile();
				PrintWriter os = new PrintWriter(file);
				file.deleteOnExit();

				try {
					os.println("<form name='x' id='x' method='post' action='" + escapeHtml(fisUrl) + "'>");
					os.println("<input type='hidden' name='AccountName' value='" + escapeHtml(configDataProvider.tisWebAccountName()) + "' />");
					os.println("<input type='hidden' name='UserName' value='" + escapeHtml(configDataProvider.tisWebUserName()) + "' />");
					// The stored password is decrypted only at this point, just before being
					// written into the page.
					os.println("<input type='hidden' name='Password' value='" + escapeHtml(PasswordCrypt.decrypt(configDataProvider.tisWebPassword())) + "' />");
					os.println("<input type='hidden' name='ServiceID' value='1' />");
					os.println("</form>");
					os.println("<script type='text/javascript'>");
					os.println("document.x.submit();");
					os.println("</script>");
				} finally {
					// Closing in finally flushes the page to disk before the browser is asked to
					// open it, and releases the file even when writing fails.
					os.close();
				}
				System.out.println("Uri: " + file.toURI());
				Desktop.getDesktop().browse(file.toURI());
			} catch (Exception e) {
				// Any failure while writing the page or starting the browser ends here: the
				// localized exception message is appended to the translated prefix, or a
				// translated unknown text when the message is null or empty.
				String msg = translation.getString("KEYTOOLS_COMMON_OPEN_URL_MSG");
				String title = translation.getString("KEYTOOLS_COMMON_KEYTOOLS_COMMON_OPEN_URL_TITLE");

				if ((e.getLocalizedMessage() != null) && (e.getLocalizedMessage().length() > 0)) {
					msg += e.getLocalizedMessage();
				} else {
					msg += translation.getString("KEYTOOLS_COMMON_UNKNOWN");
				}
				Icon icon = iconHandling.getIcon(iconHandling.getViewer(3, false));
				JideOptionPane.showMessageDialog(mainFrame, msg, title, 1, icon);
			}
		} else {
			try {
				Desktop.getDesktop().browse(new URI(url));
			} catch (Exception e) {
				// Same dialog as above, shown when parsing the address or starting the browser
				// fails.
				String msg = translation.getString("KEYTOOLS_COMMON_OPEN_URL_MSG");
				String title = translation.getString("KEYTOOLS_COMMON_KEYTOOLS_COMMON_OPEN_URL_TITLE");

				if ((e.getLocalizedMessage() != null) && (e.getLocalizedMessage().length() > 0)) {
					msg += e.getLocalizedMessage();
				} else {
					msg += translation.getString("KEYTOOLS_COMMON_UNKNOWN");
				}
				Icon icon = iconHandling.getIcon(iconHandling.getViewer(3, false));
				JideOptionPane.showMessageDialog(mainFrame, msg, title, 1, icon);
			}
		}
	}

	/**
	 * Escapes a value for use inside a quoted HTML attribute. A null value is
	 * returned unchanged.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		// & is replaced first so the entities added by later steps are not escaped again; for
		// example, a'b&c becomes a&#39;b&amp;c.
		return value.replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Wraps the panel in a scroll pane with a white viewport and no border.
	 */
	protected JScrollPane getScrollPane(JPanel panel) {
		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.getViewport().setBackground(Color.WHITE);
		scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		return scrollPane;
	}

	public JComponent getContentComponent() {
		return contentPanel;
	}

	/**
	 * Compares fileName exactly and case-sensitively with each entry name of the download folder
	 * and stops at the first match. File.list returns null when the folder is missing or
	 * unreadable, which yields false.
	 */
	public static boolean isFileExisting(String fileName, DownloadDataIf downloadData) {
		boolean retVal = false;
		File dir = new File(downloadData.getDownloadFolder());
		String[] files = dir.list();
		int i = 0;

		if (files != null) {
			while ((i < files.length) && !retVal) {
				retVal = files[i].equals(fileName);
				i++;
			}
		}
		return retVal;
	}

	protected String getCorrectLongValueString(long value) {
		String retVal = "";

		// The value 16777215 is shown as an empty string; any other value, such as 42, is shown as
		// its decimal text "42".
		if (value != 16777215) {
			retVal = Long.toString(value);
		} else {
			retVal = "";
		}

		return retVal;
	}

	protected String getCorrectIntValueString(int value) {
		String retVal = "";

		// Same rule as getCorrectLongValueString, applied to int values.
		if (value != 16777215) {
			retVal = Integer.toString(value);
		} else {
			retVal = "";
		}

		return retVal;
	}
}
