/*
 * Callbacks a license consumer registers with DTCOLicenseCard: it identifies itself by UID,
 * filters license records, tracks set licenses and receives the download result.
 */
package de.ixsavio.tools.chipcard.dtcoupdatecard;

import de.ixsavio.tools.chipcard.DownloadListener;

import java.util.Vector;

public interface DTCOLicenseCardListener extends DownloadListener {

	UID getUID();

	boolean validateLicense(LicenseEntry licenseEntry);

	boolean isLicenseSet(int moduleId, int subModuleId);

	void downloadCompleated(Vector licenses);

	void addLicense(int moduleId, int subModuleId, int i);
	
	
}
