package de.lorrevia.keytool.modules.mobility;

import com.jidesoft.swing.JideTabbedPane;

import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.components.OverviewPanel;
import de.lorrevia.keytool.gui.interfaces.LicenseIf;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.DataChangedInformerIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.loadmodules.model.Module;
import de.lorrevia.keytool.modules.AbstractModule;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.lorrevia.keytool.resources.ModuleVersions;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This class is the main GUI component for the mobility tab.
 * It mainly just holds JPanelMobility instance
 *
 */
public class Mobility extends AbstractModule implements ActionListener, DataChangedInformerIf  {

	/**
	 * Created before the provider because the provider keeps this panel and writes table rows into
	 * it.
	 */
	private JPanelMobility mobilityDataPanel;
	
	/**Object that computes the information to display*/
	private MobileDataProvider mobilityDataProvider;
	
	/**All datadownloads that are relevant for this module*/
	private HashSet<DownloadDataIf> usedDownloadDatas = new HashSet<DownloadDataIf>();
	
	
	TranslationInterface translationInterface;

	
	/**
	 * Constructor
	 * 
	 * @param translation
	 * @param status
	 * @param module
	 * @param parent
	 * @param licenseHandler
	 */
	public Mobility(Translation translation, StatusLoggerIf status, Module module, JFrame parent, LicenseIf licenseHandler) {
		super(translation, module, parent, licenseHandler);
		this.translationInterface = GlobalTranslation.getInstance();
		this.statusLogger = status;
		
		mobilityDataPanel = new JPanelMobility();
		// Must exist before any drive callbacks arrive, since each one calls updateMobileData on
		// it.
		mobilityDataProvider = new MobileDataProvider(mobilityDataPanel);
		// Runs after the panel exists because it places the panel in the tab.
		jbInit();
	}
	

	
	
	/**
	 * @return the module id
	 */
	public int getModuleId() {
		return 16;
	}
	
	/**
	 * @return the sub module id
	 * 
	 */
	public int getSubModuleId() {
		return 1;
	}
	
	/**
	 * @return the module version
	 * 
	 */
	public String getModuleVersion() {
		return ModuleVersions.getVersionMain();
	}
	
	/**
	 * @return the URL to the icon of the module
	 * 
	 */
	public String getIconUrl() {
		return iconHandling.getMobility(3, false);
	}
	
	/**
	 * @return the URL to the small icon
	 * 
	 */
	public String getSmallIconUrl() {
		return iconHandling.getMobility(0, false);
	}
	
	/**
	 * @return the tool tip text of the tab
	 * 
	 */
	public String getToolTipText() {
		return translationInterface.getElementText("MOBILITY_TOOLTIP");
	}
	
	/**
	 * Set the module name
	 * 
	 * @param moduleIdentifier the module name
	 */
	public void setModuleIdentifier(String moduleIdentifier) {
	}
	
	/**
	 * @return the module name
	 * 
	 */
	public String getModuleIdentifier() {
		return "MOBILITY_MODULENAME";
	}
	
	/**
	 * Initializes the tabbed pane
	 */
	private void jbInit() {
		

		CustomTabbedPane tabbedPane = new CustomTabbedPane();
		tabbedPane.addTab(translationInterface.getElementText("MOBILITY_1"), mobilityDataPanel);
		
		contentPanel.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1, 1
		, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
	}

	/**
	 * Re-attaches the reminder table below the link each time the content is requested.
	 */
	public javax.swing.JComponent getContentComponent() {
		mobilityDataPanel.updateGUI();
		return contentPanel;
	}
	
	public boolean hasOptionPanel(){
		return false;
	}
	
	/**
	 * Generates the OverviewPanel
	 */
	public javax.swing.JPanel getOverviewPanel(){
			
		IconHandling iH = IconHandling.getInstance();		
		ImageIcon mobilityIcon = iH.getIcon(iH.getMobility(4, false));		
		return new OverviewPanel(mobilityIcon, translation.getString("MOBILITY_MODULENAME"));
	}
	
	/**
	 * Each newDriveAvailable call already rebuilds the table; the final call rebuilds once more
	 * with the full set.
	 */
	public void newDrivesAvailable(List<DownloadDataIf> drives) {
		for(DownloadDataIf downloadData: drives) {
			newDriveAvailable(downloadData);
		}
		updateModelData();
	}
	
	public void newDriveAvailable(DownloadDataIf downloadData) {

		// The set ignores a download that is already held, going by its equals.
		usedDownloadDatas.add(downloadData);

		updateModelData();
	}
	
	public void removedDrivesAvailable(ArrayList<DownloadDataIf> drives) {
		for(DownloadDataIf downloadData: drives) {
			this.usedDownloadDatas.remove(downloadData);
		}
		updateModelData();
	}
	
	/**
	 * The file names are not used. The table is recomputed from all held downloads.
	 */
	public void newFilesAvailable(String[] fileNames, DownloadDataIf downloadData) {
		updateModelData();
	}
	
	public void removedFilesAvailable(String[] fileNames, DownloadDataIf downloadData) {
		updateModelData();
	}
	
	private void updateModelData() {
		mobilityDataProvider.updateMobileData(usedDownloadDatas);
	}
	
	public ActionListener getActionListener() {
		return this;
	}
	
	public void actionPerformed(ActionEvent e) {
		System.out.println(e.getActionCommand());
		
	}

	/**
	 * Always reports a focus component to JideTabbedPane.
	 */
	private class CustomTabbedPane extends JideTabbedPane {
		
		private static final long serialVersionUID = -8269315116659215560L;

		public CustomTabbedPane() {
			super();
		}

		public boolean hasFocusComponent() {
			return true;
		}
	}
}
