/*
 * Gives each informer method below an empty body, so tests can pass it to ManageDownloadkey as is,
 * or subclass it anonymously to record the one callback they check.
 */
package de.lorrevia.keytool.managedownloadkey;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * An informer of ManageDownloadkey that ignores what it is told.
 */
public class DataChangedAdapter implements DataChangedInformerIf {

	public void newDrivesAvailable(List<DownloadDataIf> newDrives) {
	}

	public void newDriveAvailable(DownloadDataIf downloadData) {
	}

	public void removedDrivesAvailable(ArrayList<DownloadDataIf> removedDrives) {
	}

	public void newFilesAvailable(String[] fileNames, DownloadDataIf keyData) {
	}

	public void removedFilesAvailable(String[] fileNames, DownloadDataIf keyData) {
	}

	public void newModulesAvailable(TreeSet modules, DownloadDataIf downloadData) {
	}

	public void removedModulesAvailable(TreeSet modules, DownloadDataIf downloadData) {
	}
}
