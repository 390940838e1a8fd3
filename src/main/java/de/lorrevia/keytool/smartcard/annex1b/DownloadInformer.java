/*
 * Callback for listeners; readCard passes the absolute path of each newly stored download file.
 */
package de.lorrevia.keytool.smartcard.annex1b;

public interface DownloadInformer
{
	public void newDownloadAvailable(String filename);
}
