/*
 * Declares one check of whether a license exists for a module and sub-module.
 */
package de.lorrevia.keytool.gui.interfaces;

public interface LicenseIf {

	public boolean isLicenseAvailable(int moduleId, int subModuleID);
    
}
