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

/**
 * Abstract base class for all "keytool modules".
 */
public abstract class AbstractModule implements ModuleManagementIf {

	/** An IconHandling instance is responsible to return specific icons. */
	protected IconHandling iconHandling = IconHandling.getInstance();
	/** The actual locale used in the application. */
	protected Locale actLocale = Locale.getDefault();
	/** The actual date format used in the application as short date format. */
	protected DateFormat shortDate = DateFormat.getDateInstance(DateFormat.SHORT, actLocale);
	/** The actual date format used in the application. */
	protected DateFormat mediumDate = DateFormat.getDateInstance(DateFormat.MEDIUM, actLocale);
	/** The actual date format used in the application. */
	protected DateFormat longDate = DateFormat.getDateInstance(DateFormat.LONG, actLocale);
	/** The format of the time stamp. */
	protected DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, actLocale);
	/** The translation file of the application. */
	public Translation translation;
	/** The interface for the store procedure. */
	protected StoreDataIf storeDataIf = null;
	/** The format of the date columns. */
	private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	/** The format of the time columns with seconds. */
	private DateFormat timeWithSeconds = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	/** The format of the time columns without seconds. */
	private DateFormat timeWithoutSeconds = DateFormat.getTimeInstance(DateFormat.SHORT);
	/** The internal info about this module. */
	protected Module module;
	/** Contains the downloaded equipment files, which are chosen for the processing. */ 
	protected EquipmentDownloadOverview equipmentDownloadList = new EquipmentDownloadOverview();
	protected JFrame mainFrame = new JFrame();
	protected LicenseIf licenseHandler;
	protected StatusLoggerIf statusLogger;
	/**
	 * Constructor.
	 * 
	 * @param translation
	 *            instance which handles the translation of the GUI.
	 */
	public AbstractModule(Translation translation, Module module, JFrame frame, LicenseIf licenseHandler) {
		this.translation = translation;
		this.module = module;
		this.mainFrame = frame;
		this.licenseHandler = licenseHandler;
		// contentPanel and BG_COLOR are declared further down, but field initializers and static
		// fields are set before the constructor body runs, so both are ready here.
		contentPanel.setLayout(new GridBagLayout());
		contentPanel.setBackground(BG_COLOR);
	}

	/**
	 * Defines the time zone for the formats.
	 * <p>
	 * If the time zone is changed during runtime of the application, this method can be called
	 * to use the new time zone.
	 */
	public void setTimeZone() {
		// Only timeFormat and the three private column formats take this zone; shortDate,
		// mediumDate and longDate are not touched. An unknown zone ID makes TimeZone.getTimeZone
		// return GMT.
		TimeZone timeZone = TimeZone.getTimeZone(GlobalData.getInstance().getConfigDataProvider().getTimeZone());

		timeWithSeconds.setTimeZone(timeZone);
		timeWithoutSeconds.setTimeZone(timeZone);
		dateFormat.setTimeZone(timeZone);
		timeFormat.setTimeZone(timeZone);
	}

	/**
	 * Checks, whether the given folder exists.<br>
	 * <br>
	 * If the specified folder does not exist, it will be created.
	 * 
	 * @param targetFolder
	 *            The folder to test.
	 * @return Returns <code>true</code>, if the folder exists or it could be created. Else
	 *         <code>false</code>.
	 */
	public boolean checkFolder(String targetFolder) {
		boolean retVal = true;
		File target = new File(targetFolder);

		if (!target.exists()) {
			// mkdirs also creates missing parent folders and returns false if any of them could
			// not be created.
			retVal = target.mkdirs();
		}
		return retVal;
	}

	/**
	 * Returns the action listener of this module.
	 * 
	 * @return Returns the action listener of the actual module.
	 */
	public abstract ActionListener getActionListener();

	/**
	 * Is called to force the module to update all GUI elements, which depend on new current properties.
	 */
	public void updateGui() {
	}

	/**
	 * Is called when the module gets deselected.
	 */
	public void deselectModule() {
	}

	/**
	 * Returns the panel, which will be activated on top level.
	 * 
	 * @return Returns an empty panel with the default background color.
	 */
	public JPanel getOverviewPanel() {

		JPanel emptyPanel = new JPanel();
		emptyPanel.setBackground(BG_COLOR);
		return emptyPanel;
	}

	/**
	 * Formats the given date with the help of the date formatter in following manner:<br>
	 * - medium style date of the default locale<br>
	 * - optionally with seconds or not, in brackets
	 * 
	 * @param utc
	 *            The utc of the date object in seconds.
	 * @param displaySeconds
	 *            Shall the seconds be displayed (true) or not (false).
	 * @return Returns the formatted string.
	 */
	protected String getDateString(long utc, boolean displaySeconds) {
		// utc is in seconds, but Date expects milliseconds; e.g. utc 90 becomes 90000 ms, one and
		// a half minutes after the epoch.
		Date date = new Date(utc * 1000L);
		// The result has the form "<date> (<time>)", both parts in the zone set by setTimeZone.
		String retVal = dateFormat.format(date) + " (";

		if (displaySeconds)
			retVal += timeWithSeconds.format(date);
		else
			retVal += timeWithoutSeconds.format(date);
		retVal += ")";
		return retVal;
	}

	/**
	 * Returns the identifier of the module. It is also the translation key of the module name.
	 * 
	 * @return The module identifier.
	 */
	public abstract String getModuleIdentifier();

	/**
	 * Returns the option panel of the module.
	 * 
	 * @return Returns an option panel without any content.
	 */
	public OptionPaneIf getOptionPanel() {
		// Placeholder whose returnPanel and getProperties return null; it pairs with
		// hasOptionPanel returning false.
		return new OptionPaneIf() {

			@Override
			public JPanel returnPanel() {
				return null;
			}

			@Override
			public void setProperties(Properties props) {
			}

			@Override
			public Properties getProperties(Properties prop) {
				return null;
			}

			@Override
			public void enableSave(JideButton saveButton) {
			}

			public int getModuleId() {
				return 0;
			}

			public int getSubModuleId() {
				return 0;
			}

			public String getName() {
				return null;
			}

			public Properties getDefaultProperties() {
				return null;
			}
		};
	}

	/**
	 * Indicates whether the module provides an {@link OptionPaneIf} element or not.
	 * 
	 * @return Returns,<br>
	 *         - <code>true</code>, if this module is asked for an option panel<br>
	 *         - <code>false</code>, a panel for this module should not be shown.
	 */
	public boolean hasOptionPanel() {
		return false;
	}

	/**
	 * Returns the key name of the module name to save its configuration file.
	 * 
	 * @return The module name.
	 */
	public String getPropertyName() {
		return module.getPropertyName();
	}

	/**
	 * Returns whether the module should be used only for the alternative download data.
	 * If this value is false the module should be used for all download data.
	 * 
	 * @see #isDefaultTarget()
	 * 
	 * @return <code>true</code> if it should be used only for the alternative download data, and<br>
	 *         <code>false</code> if it should be used for all download data.
	 */
	public boolean isAltTarget() {
		return module.isAltTarget();
	}

	/**
	 * Returns whether the module should be used only for the default download data.
	 * If this value is false the module should be used for all download data.
	 * 
	 * @see #isAltTarget()
	 * 
	 * @return <code>true</code> if it should be used only for the default download data, and<br>
	 *         <code>false</code> if it should be used for all download data.
	 */
	public boolean isDefaultTarget() {
		return module.isDefaultTarget();
	}

	/**
	 * Checks if the first drive is allowed.
	 * 
	 * @return <code>true</code> if the module wants to access this drive(s), and<br>
	 *         <code>false</code> if you do not want to access the first drive(s).
	 */
	public boolean isOneDriveAllowed() {
		return false;
	}

	/**
	 * Checks whether the target condition of the module is fulfilled for the given value.
	 * 
	 * @param value
	 *            The value to check.
	 * @param downloadData
	 *            The download data.
	 * @return <code>true</code> if the target condition is fulfilled.
	 */
	public boolean isTargetConditionFullfilled(String value, DownloadDataIf downloadData) {
		// downloadData is not used here; only the value is passed on to the module info.
		return module.isTargetConditionFullfilled(value);
	}

	/**
	 * Called to inform the module, that the global properties are changed.
	 */
	public void refreshGuiByConfigChange() {
	}

	/**
	 * Called to inform the module about the new available download file(s).
	 * 
	 * @param modules
	 * @param downloadData
	 */
	public void newModulesAvailable(TreeSet modules, DownloadDataIf downloadData) {
		
	}

	/**
	 * Called to inform the module about removed module files.
	 * 
	 * @param modules
	 * @param downloadData
	 */
	public void removedModulesAvailable(TreeSet modules, DownloadDataIf downloadData) {
	}

	/**
	 * Sets all date formats and the application.
	 * 
	 * @param shortDate
	 *            The date format for short date.
	 * @param mediumDate
	 *            The date format for medium date.
	 * @param longDate
	 *            The date format for long date.
	 * @param timeFormat
	 *            The time format of the application.
	 */
	public void setDateTimeFormats(DateFormat shortDate, DateFormat mediumDate, DateFormat longDate, DateFormat timeFormat) {
		// The given formats are used as they are. setTimeZone does not change these, and a later
		// setLocale replaces them.
		this.shortDate = shortDate;
		this.mediumDate = mediumDate;
		this.longDate = longDate;
		this.timeFormat = timeFormat;
	}
	/** The drive node of each drive to handle the current card. */
	protected HashSet driveNodes = new HashSet();

	/**
	 * Helper method to return the data retriever for each control card file for simplified
	 * processing.
	 * 
	 * @param downloadData
	 *            The download data.
	 * @param equipmentDownload
	 *            The actual equipment download, which represents the card.
	 * @param absFilename
	 *            The absolute filename of the card file.
	 * @param archived
	 *            Shall the archived container be used (true) or not.
	 * @return Returns the object for easier access to the card data.
	 */
	protected DataRetrieverInterface getCardRetrieverInterface(DownloadDataIf downloadData, EquipmentDownload equipmentDownload, String absFilename, boolean archived) {
		Object instance;

		try {
			// Keeps only the part after the last backslash. Without a backslash, lastIndexOf gives
			// -1, so the whole string is used.
			String fileName = absFilename.substring(absFilename.lastIndexOf('\\') + 1);

			instance = CardFactory.getInstance(absFilename, equipmentDownload.getEquipmentType(), equipmentDownload.getTimestampDate(fileName));
		} catch (CommonChipcardException ex) {
			// If the factory rejects the file, it is read as driver card data instead.
			instance = new DriverCardData(absFilename, equipmentDownload.getTimestampDate(absFilename.substring(absFilename.lastIndexOf('\\') + 1)));
		}
		// The cast throws ClassCastException if the factory returned an object that does not
		// implement CardDataInterface.
		return new ControlCard((CardDataInterface) instance, absFilename, downloadData, equipmentDownload, archived, statusLogger, translation);
	}

	/**
	 * Called, if the locale changed. It sets the right date format.
	 * 
	 * @param locale
	 *            Is client locale.
	 */
	public void setLocale(Locale locale) {
		actLocale = locale;
		
		shortDate = DateFormat.getDateInstance(DateFormat.SHORT, actLocale);
		mediumDate = DateFormat.getDateInstance(DateFormat.MEDIUM, actLocale);
		longDate = DateFormat.getDateInstance(DateFormat.LONG, actLocale);
		timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, actLocale);
		// Must run after the four formats are rebuilt: the new timeFormat starts with the default
		// time zone and only gets the configured one here.
		setTimeZone();
	}

	/**
	 * Sets the resource bundle of this class. This is needed to refresh it after language change.
	 * 
	 * @param translation
	 *            The new translation file as instance.
	 */
	public void setResourceBundle(Translation translation) {
		this.translation = translation;
	}

	/**
	 * Sets the interface used by modules, that need to work with other data than just with
	 * the card or vdo data.
	 * 
	 * @param storeDataIf The interface that will receive the results of the working operation.
	 */
	public void setStoreInterface(StoreDataIf storeDataIf) {
		this.storeDataIf = storeDataIf;
	}

	/**
	 * Returns the display name of the module. It is based on the translation file of the
	 * application.
	 * 
	 * @return The name of the modules in the actual language.
	 */
	public String getModuleName() {
		// The module identifier doubles as the translation key of the name.
		return translation.getString(getModuleIdentifier());
	}

	/**
	 * This method is called if the module gets selected. The default implementation does nothing.
	 */
	public void selectModule() {
	}

	/**
	 * Returns the time format of the application.
	 * 
	 * @return The time format of the application.
	 */
	public DateFormat getTimeFormat() {
		return timeFormat;
	}

	/**
	 * Returns the list with all available equipment files.
	 * 
	 * @return All available equipment files.
	 */
	public EquipmentDownloadOverview getEquipmentDownloadList() {
		return equipmentDownloadList;
	}

	/**
	 * Opens the TIS Web advertisement. If an account name is configured, the user is signed in
	 * with the configured credentials.
	 *
	 * @param downloadData
	 *            Contains all relevant data for the module. <code>null</code> to call the advertisement
	 *            without a sign in.
	 */
	public void startTISWebAdvertisment(DownloadDataIf downloadData) {
		String url = "https://www.fleet-portal.example";

		// Without download data, the fixed default address is opened and no sign-in is tried.
		if (downloadData != null) {
			url = downloadData.getAdvertismentURL();
		}

		ConfigDataProvider configDataProvider = new ConfigDataProvider();
		if (downloadData != null) {
			configDataProvider.setProperties(downloadData.getProperties());
		}
		// Sign-in happens only when an account name is configured; a null or empty name falls
		// through to the plain page.
		if (downloadData != null && configDataProvider.tisWebAccountName() != null && !configDataProvider.tisWebAccountName().isEmpty()) {
			PrintWriter os = null;
			try {
				// A temporary HTML page posts the sign-in form automatically.
				String fisUrl = url + "/fleetservices/default.aspx";
				// deleteOnExit below removes this file only when the JVM exits, so it stays on
				// disk while the browser loads it; it is created readable by the user alone, as it
				// holds the password.
				File file = Files.createTempFile("login", ".html").toFile();
				os = new PrintWriter(file);

				file.deleteOnExit();
				// Each value is escaped because it sits inside a single-quoted attribute, where an
				// unescaped quote would end the attribute early.
				os.println("<form name='x' id='x' method='post' action='" + escapeHtml(fisUrl) + "'>");
				os.println("<input type='hidden' name='AccountName' value='" + escapeHtml(configDataProvider.tisWebAccountName()) + "' />");
				os.println("<input type='hidden' name='UserName' value='" + escapeHtml(configDataProvider.tisWebUserName()) + "' />");
				// The stored password is decrypted only here, right before it is written into the
				// form.
				os.println("<input type='hidden' name='Password' value='" + escapeHtml(PasswordCrypt.decrypt(configDataProvider.tisWebPassword())) + "' />");
				os.println("<input type='hidden' name='ServiceID' value='1' />");
				os.println("</form>");
				os.println("<script type='text/javascript'>");
				os.println("document.x.submit();");
				os.println("</script>");
				// The writer must be closed before browsing so the whole page is on disk when the
				// browser opens it.
				os.close();
				System.out.println("Uri: " + file.toURI());
				Desktop.getDesktop().browse(file.toURI());
			} catch (Exception e) {
				if (os != null) {
					os.close();
				}
				// Both catch blocks build the same message: the exception text, or a translated
				// fallback when the exception has none.
				String msg = translation.getString("KEYTOOLS_COMMON_OPEN_URL_MSG");
				String title = translation.getString("KEYTOOLS_COMMON_KEYTOOLS_COMMON_OPEN_URL_TITLE");

				if (e.getLocalizedMessage() != null && e.getLocalizedMessage().length() > 0) {
					msg += e.getLocalizedMessage();
				} else {
					msg += translation.getString("KEYTOOLS_COMMON_UNKNOWN");
				}

				Icon icon = iconHandling.getIcon(iconHandling.getViewer(3, false));

				JideOptionPane.showMessageDialog(mainFrame, msg, title, JideOptionPane.INFORMATION_MESSAGE, icon);
			}
		} else {
			// Open the page without a sign in.
			try {
				Desktop.getDesktop().browse(new URI(url));
			} catch (Exception e) {
				String msg = translation.getString("KEYTOOLS_COMMON_OPEN_URL_MSG");
				String title = translation.getString("KEYTOOLS_COMMON_KEYTOOLS_COMMON_OPEN_URL_TITLE");

				if (e.getLocalizedMessage() != null && e.getLocalizedMessage().length() > 0) {
					msg += e.getLocalizedMessage();
				} else {
					msg += translation.getString("KEYTOOLS_COMMON_UNKNOWN");
				}

				Icon icon = iconHandling.getIcon(iconHandling.getViewer(3, false));

				JideOptionPane.showMessageDialog(mainFrame, msg, title, JideOptionPane.INFORMATION_MESSAGE, icon);
			}
		}
	}

	/**
	 * Escapes the characters with a special meaning inside an HTML attribute value.
	 * 
	 * @param value
	 *            The value to escape.
	 * @return The escaped value.
	 */
	private static String escapeHtml(String value) {
		// "&" is replaced first so the entities added by the later replacements are not escaped
		// again; e.g. "a'b&c" becomes "a&#39;b&amp;c". A null value becomes the text "null".
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	/**
	 * The content panel of a module. It is suggested to use this panel as module content.
	 */
	protected JPanel contentPanel = new JPanel();

	/**
	 * Helps to create the tab panel of a module.
	 * <p>
	 * All separate tab panels can be created in the same manner.
	 * 
	 * @param panel
	 *            Is the panel of one tab. The scroll pane will be filled with this panel.
	 * @return The scroll pane which is now filled with the elements of the panel.<br>
	 *         Border and color are adopted to use this pane in the content panel of every module.
	 */
	protected JScrollPane getScrollPane(JPanel panel) {
		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.getViewport().setBackground(Color.WHITE);
		scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		return scrollPane;
	}

	/**
	 * The default background color of all GUI parts.
	 */
	protected static final Color BG_COLOR = new Color(239, 239, 239);

	/**
	 * This method should now be used to return the content panel.
	 * 
	 * @return The content panel with the custom content of the module.
	 */
	public JComponent getContentComponent() {
		// Returns the same panel on every call, so content that a subclass adds to contentPanel is
		// what gets shown.
		return contentPanel;
	}

	/**
	 * Checks, whether the given <code>fileName</code> is in the download folder of the specified
	 * server.
	 * 
	 * @param fileName
	 *            The file name to search.
	 * @param downloadData
	 *            The retrieved data from the server.
	 * @return Returns <code>true</code> if the given <code>fileName</code> is in the download
	 *         folder of the specified server. It returns <code>false</code> if it is not.
	 */
	public static boolean isFileExisting(String fileName, DownloadDataIf downloadData) {
		boolean retVal = false;
		// The folder and name are taken from the joined path, so a folder path ending in the
		// Windows separator resolves on any system.
		File file = new File(downloadData.getDownloadFolder() + fileName);
		// list returns null when the path is not a directory or cannot be read; the method then
		// returns false.
		String[] files = file.getAbsoluteFile().getParentFile().list();

		if (files != null) {
			// Stops at the first match. Names are compared exactly, including case.
			for (int i = 0; i < files.length && retVal == false; i++) {
				retVal = files[i].equals(file.getName());
			}
		}
		return retVal;
	}

	/**
	 * Checks, whether the <code>value</code> contains the 3 byte reset value (0xFFFFFF) to return an empty
	 * string. Otherwise the <code>value</code> will be converted into a string object and returned.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return Returns an empty string, if the value contains the reset value, otherwise <code>value</code> will be converted into a string object and
	 *         returned.
	 */
	protected String getCorrectLongValueString(long value) {
		String retVal = "";

		// 16777215 is 0xFFFFFF, the 3 byte reset value; e.g. 16777214 gives "16777214", while
		// 16777215 gives "".
		if (value != 16777215L) {
			retVal = Long.toString(value);
		} else {
			retVal = "";
		}
		return retVal;
	}

	/**
	 * Checks, whether the <code>value</code> contains the 3 byte reset value (0xFFFFFF) to return an empty
	 * string. Otherwise the <code>value</code> will be converted into a string object and returned.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return Returns an empty string, if the value contains the reset value, otherwise <code>value</code> will be converted into a string object and
	 *         returned.
	 */
	protected String getCorrectIntValueString(int value) {
		String retVal = "";

		// Same reset value check as for long values.
		if (value != 16777215) {
			retVal = Integer.toString(value);
		} else {
			retVal = "";
		}
		return retVal;
	}
}
