/*
 * Declares what a loadable module offers the application: its identity (ids, identifier, name,
 * version, icons, tooltip), its content, overview and option panels, its action listener, and
 * hooks for selection, deselection and GUI refresh. Setters pass in locale, date and time formats,
 * translations and the store interface, and the target methods decide whether the module applies
 * to a download. AbstractModule has methods with matching signatures for most of these.
 */
package de.lorrevia.keytool.modules;

import de.lorrevia.keytool.gui.helper.EquipmentDownloadOverview;
import de.lorrevia.keytool.gui.interfaces.OptionPaneIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.StoreDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JPanel;

public interface ModuleManagementIf {

	public void deselectModule();

    /**
     * Update GUI options if either the configuration has been changed. Option has been changed, time zone or similar
     */
    public void updateGui();
    
	public JComponent getContentComponent();

	public int getModuleId();

	public abstract void setModuleIdentifier(java.lang.String moduleIdentifier);

    public java.lang.String getModuleIdentifier();

    public java.lang.String getModuleName();

    public abstract java.lang.String getModuleVersion();

    public OptionPaneIf getOptionPanel();

	public java.lang.String getPropertyName();

	public java.lang.String getIconUrl();

	public java.lang.String getSmallIconUrl();

	public int getSubModuleId();

	public java.lang.String getToolTipText();

	public boolean hasOptionPanel();

	public boolean isAltTarget();

	public boolean isDefaultTarget();

	public boolean isOneDriveAllowed();

	/**
	 * downloadData is passed alongside the value so an implementation can consult the download
	 * configuration; AbstractModule's version ignores it.
	 */
	public boolean isTargetConditionFullfilled(String value, DownloadDataIf downloadData);

	public void refreshGuiByConfigChange();

	public void setDateTimeFormats(DateFormat shortDate, DateFormat mediumDate, DateFormat longDate, DateFormat timeFormat);

	public void setLocale(Locale locale);

	public void setResourceBundle(Translation translation);

	public void setStoreInterface(StoreDataIf storeDataIf);

	public EquipmentDownloadOverview getEquipmentDownloadList();

	public JPanel getOverviewPanel();

	public DateFormat getTimeFormat();

	public void selectModule();

    public ActionListener getActionListener();

}
