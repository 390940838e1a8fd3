package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * Creates the KeyTools application property config file.
 * Reads out the system information and stores it into the config file.
 * The complete file is rewritten.
 * 
 */
public class RebuildKeyToolsProp
{
	private String configPath = "";

	/**
	 * Class constructor, defines the config file path.
	 * 
	 * @param configPath
	 */
	public RebuildKeyToolsProp(String configPath)
	{
		this.configPath = configPath;
	}

	/**
	 * Recreates the KeyTools application props.
	 */
	public void rebuild()
	{
		// Only language and country come from the running system's default locale. Every other
		// entry is a fixed default, and the whole file is replaced.
		Properties prop = new Properties();

		try
		{
			Locale locale = Locale.getDefault();
			prop.setProperty("common.language", locale.getLanguage());
			prop.setProperty("common.country", locale.getCountry());
			prop.setProperty("common.archivepath", "C:\\DLKPro\\DownloadArchive");
			prop.setProperty("common.timezone.offset", "UTC");
			prop.setProperty("dlkpro.grouping", "true");
			prop.setProperty("dlkpro.print_banner", "true");
			prop.setProperty("dlkpro.export_path", "C:\\DLKPro\\Export");
			prop.setProperty("dlkpro.reminder.vehicle_download", "90");
			prop.setProperty("dlkpro.reminder.card_download", "28");
			prop.setProperty("dlkpro.reminder.card_renewal", "28");
			prop.setProperty("dlkpro.reminder.vehicle_calibration", "7");
			prop.setProperty("dlkpro.export_sepsign", ";");
			prop.setProperty("dlkpro.print_logo.path", "");
			prop.setProperty("dlkpro.v1", "70");
			prop.setProperty("dlkpro.v2", "90");
			prop.setProperty("dlkpro.splashscreen", "");

			writeKeyToolsProp(configPath, prop);
		}
		catch (Exception ex)
		{
			// Failures are only printed; rebuild has no return value.
			ex.printStackTrace();
		}
	}

	/**
	 * Writes the application config file.
	 * 
	 * @param configPath
	 * @param configuration
	 * @throws IOException
	 */
	public static void writeKeyToolsProp(String configPath, Properties configuration) throws IOException
	{
		File configFolder = new File(configPath);
		if (!configFolder.exists())
		{
			configFolder.mkdirs();
		}

		// configPath is concatenated as it stands and must end with a separator. For example,
		// "C:\\cfg\\" gives "C:\\cfg\\KeyToolsNG.prop".
		File file = new File(configPath + "KeyToolsNG.prop");
		boolean isWriteable = file.canWrite();

		if (!isWriteable)
		{
			// Clears a read-only flag so the stream can open the file. The result of setWritable
			// is not checked.
			file.setWritable(true);
		}

		FileOutputStream out = new FileOutputStream(file);
		try
		{
			// Properties.store writes an empty comment line and a timestamp line above the entries.
			configuration.store(out, "");
		}
		finally
		{
			out.close();
		}
	}
}
