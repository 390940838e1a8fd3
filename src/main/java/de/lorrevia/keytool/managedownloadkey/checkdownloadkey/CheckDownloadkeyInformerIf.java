package de.lorrevia.keytool.managedownloadkey.checkdownloadkey;

/**
 * Receives the absolute paths of download files that CheckDownloadkey found or missed.
 */
public interface CheckDownloadkeyInformerIf {

	public void newDownloadFilesAvailable(String[] downloadFiles);

	public void removedDownloadFilesAvailable(String[] downloadFiles);
}
