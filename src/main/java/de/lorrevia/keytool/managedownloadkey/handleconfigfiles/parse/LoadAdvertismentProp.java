/*
 * Reads the advertisement URL from Advertisment.prop in the data object's property folder and
 * stores it back on that object, using a built-in default if the key is absent.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.AbstractDownloadData;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class LoadAdvertismentProp
{
	private AbstractDownloadData applyAdvertismentUrl;
	
	public LoadAdvertismentProp(AbstractDownloadData downloadData)
	{
		applyAdvertismentUrl = downloadData;
	}
		
	public void load()
	{
		// The folder string is joined directly to the file name, so any path separator must
		// already be part of it.
		File file = new File(applyAdvertismentUrl.getPropFolder() + "Advertisment.prop");
	
		// If the file is missing, the URL on the data object stays as it was.
		if (file.exists())
		{
			Properties prop;
			try
			{
				prop = new Properties();
				try (FileInputStream in = new FileInputStream(applyAdvertismentUrl.getPropFolder() + "Advertisment.prop"))
				{
					prop.load(in);
				}
				
				applyAdvertismentUrl
						.setAdvertismentURL(prop.getProperty("advertisment.url", "http://www.advertising.example"));
				
			}
			catch (Exception e)
			{
				// Load errors are printed and swallowed, and because the setter runs after
				// loading, the URL is left unchanged.
				e.printStackTrace();
			}	
		}	
	}
}
