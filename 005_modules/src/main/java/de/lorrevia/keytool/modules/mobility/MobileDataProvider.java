/*
 * Turns the current set of downloads into reminder rows for the mobility tab. updateMobileData
 * merges every type-6 equipment download into one entry per VIN, sorts qualifying entries into a
 * gen-1 and a gen-2 list, and then calls createTableValues. That method builds a five-column table
 * from each list whose reminder is enabled in the configuration, ties each list to its own fixed
 * deadline, and pushes the table to JPanelMobility. The lists and tvs are overwritten on every
 * update.
 */
package de.lorrevia.keytool.modules.mobility;

import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.DownloadAttributes;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.modules.renderer.DateRenderer;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.table.TableCellRenderer;

/**
 * Updates the GUI of the mobility tab
 *
 */
public class MobileDataProvider extends BaseDataProvider {
	
	/**
	 * Merged entries with genType 1, internationalDriving 2 and the remember flag set.
	 */
	private List<MobileDataEntry> entriesGen1 = new LinkedList<MobileDataEntry>();

	/**
	 * Same rule as entriesGen1, but for genType 2.
	 */
	private List<MobileDataEntry> entriesGen2 = new LinkedList<MobileDataEntry>();
	
	private List<String> vinList =  new LinkedList<String>();
	
	private JPanelMobility jPanelMobility;
	
	/**
	 * Latest table built by createTableValues, replaced on every call.
	 */
	private TableValues[] tvs;
	
	/**
	 * This class holds table entry data for reminder entries
	 *
	 */
	private class MobileDataEntry{
		public String vrn;
		public String vin;
		/**
		 * Only the values 1 and 2 place an entry in a list; any other value leaves it out.
		 */
		public long genType; //gen1 or gen2
		public long internationalDriving;
		/**
		 * The constructor always overwrites this initial value.
		 */
		public Boolean rememberMobility1 = new Boolean(true);
			
		
		public MobileDataEntry(String vrn, String vin, long genType, long internationalDriving, boolean rememberMobility1) {
			this.vrn = vrn;
			this.vin = vin;
			this.genType = genType;
			this.internationalDriving = internationalDriving;
			this.rememberMobility1 = rememberMobility1;
		}
	}
	

	public MobileDataProvider(JPanelMobility jPanelMobility) {
		// No device master is passed; the inherited dataPanel points to the same panel as
		// jPanelMobility.
		super(GlobalTranslation.getInstance(), (DeviceMaster)null);
		this.jPanelMobility = jPanelMobility;
		this.dataPanel = jPanelMobility;
	}
	
	public void updateMobileData(HashSet<DownloadDataIf> usedDownloadDatas) {
		// Clearing first means each call rebuilds from the full set passed in, not incrementally.
		entriesGen1.clear();
		entriesGen2.clear();
		vinList.clear();	
		
		
		//Cumulate mobility1/2 data to one entry per VIN
		Map<String, MobileDataEntry> list = new HashMap<>();
		
		for(DownloadDataIf downloadData: usedDownloadDatas) {
			
			//Iterate through mobility entries in a download
			for(EquipmentDownload equipment: downloadData.getEquipmentDownloadByType(6)) {
				
				// Starting at 0 makes the loop below a running maximum over the equipment's files.
				long genType = 0,
					 internationalDriving = 0;
				
				boolean rememberMobility1 = true;
				
				//cumulate the attributes of every file of this equipment
				Enumeration<String> it = equipment.getFileNames();
				while(it.hasMoreElements()) {
					String filename = it.nextElement();
					DownloadAttributes attributes = equipment.getDownloadAttribute(filename);
					
					// Example: files with internationalDriving 1 and 2 give 2; genType 1 and 2
					// likewise give 2.
					internationalDriving = attributes.internationalDriving > internationalDriving ? attributes.internationalDriving : internationalDriving;
					genType = attributes.genType > genType ? attributes.genType : genType;
					// A single file with the flag false turns the reminder off for the whole
					// equipment.
					rememberMobility1 = rememberMobility1 && attributes.rememberMobility1;
					
					// The equipment's result is merged only after its last file; equipment with no
					// files never reaches this and adds nothing.
					if(!it.hasMoreElements()) {

						// A later equipment with the same VIN is merged by the same max/AND rules,
						// while the first entry's vrn and vin are kept.
						if(list.containsKey(equipment.getVin())) {
							MobileDataEntry mde = list.get(equipment.getVin());
							mde.internationalDriving = mde.internationalDriving > internationalDriving ? mde.internationalDriving : internationalDriving;
							mde.genType = mde.genType > genType ? mde.genType : genType;
							mde.rememberMobility1 =  rememberMobility1 && mde.rememberMobility1;
						} else
							list.put(equipment.getVin(), new MobileDataEntry(attributes.vrn, attributes.vin, genType, internationalDriving, rememberMobility1));
					}
				}
			}
		}
		
		//Create gen1 and gen 2 lists
		for(MobileDataEntry mde: list.values()) {
			
			// Example: genType 2 with internationalDriving 1 lands in neither list. Iterating a
			// HashMap gives no fixed row order.
			if(mde.genType == 1L && mde.internationalDriving == 2L 
					&& mde.rememberMobility1)
				entriesGen1.add(mde);
			else if(mde.genType == 2L && mde.internationalDriving == 2L 
					&& mde.rememberMobility1)
				entriesGen2.add(mde);
		}
		
		// The result is discarded; the call with setDataValues true already pushes the table to
		// the panel.
		createTableValues();
	}
	

	
	private TableValues createTableValues() {
		// Index 0 is valid because the array always has length 1.
		return createTableValues(false, true)[0];
	}
	
	/**
	 * Create table values for the mobility tab
	 * @param print
	 * @param setDataValues
	 * @return
	 */
	@Override
	public TableValues[] createTableValues(boolean print, boolean setDataValues) {
		int colSize = 5;
		Object[][] values;
		int i;
		
		// Current time in seconds since the epoch.
		long now = System.currentTimeMillis() / 1000;
		// Rounds down to the start of the UTC day, e.g. 100000 becomes 100000 − 13600 = 86400.
		now -= now % 86400;
		
		String[] colHeaders = new String[colSize];
		colHeaders[0] = " ";
		colHeaders[1] = translationInterface.getElementText("MOBILITY_REMINDER_VRN");
		colHeaders[2] = translationInterface.getElementText("MOBILITY_REMINDER_EXPIERY");
		colHeaders[3] = translationInterface.getElementText("MOBILITY_REMINDER_RENEWAL_IN");
		colHeaders[4] = "";
		
		
		int lineCount = 0;
		
		int maxCount = 0;
		// The array is sized for each list whose reminder is enabled.
		if (GlobalData.getInstance().getConfigDataProvider().isReminderMobility1Enabled()) {
			maxCount+=entriesGen1.size();
		}
		if (GlobalData.getInstance().getConfigDataProvider().isReminderMobility2Enabled()) {
			maxCount+=entriesGen2.size();
		}
		
		values = new Object[maxCount][colSize];
		
		//Iterate carefully, should only add entries if the mobility reminder is enabled
		if(GlobalData.getInstance().getConfigDataProvider().isReminderMobility1Enabled()) {
			for(MobileDataEntry entry: entriesGen1) {
				
				    
				// Whole days from today's start to the fixed constant; e.g. a difference of 3 ×
				// 86400 + 3600 seconds gives 3.
				long daysToExchange = ((1735603200 - now) / 86400);
				
				// The sign of the day count picks the icon colour.
				values[lineCount][0] = getReminderIcon(daysToExchange);
				values[lineCount][1] = entry.vrn.trim();
				// The same constant in milliseconds, displayed through the DateRenderer set on
				// column 2.
				values[lineCount][2] = new Date(1735603200000L);
				values[lineCount][3] = Long.toString(daysToExchange);

					// Entries in entriesGen1 always have genType 1, so this picks the GEN1 text.
					if(entry.genType == 1L)
						values[lineCount][4] = translationInterface.getElementText("TACHO_LEGISLATION_EU_GEN1");
					else if(entry.genType == 2L)
						values[lineCount][4] = translationInterface.getElementText("TACHO_LEGISLATION_EU_GEN2");
					else
						values[lineCount][4] = "";
				
	
					lineCount++;
			}
		}
		
		if(GlobalData.getInstance().getConfigDataProvider().isReminderMobility2Enabled()) {
			for(MobileDataEntry entry: entriesGen2) {

				// Same calculation as for gen 1, against the gen-2 constant.
				long daysToExchange = ((1755648000 - now) / 86400);
				
				values[lineCount][0] = getReminderIcon(daysToExchange);
				values[lineCount][1] = entry.vrn.trim();
				values[lineCount][2] = new Date(1755648000000L);
				values[lineCount][3] = Long.toString(daysToExchange);

					if(entry.genType == 1L)
						values[lineCount][4] = translationInterface.getElementText("TACHO_LEGISLATION_EU_GEN1");
					else if(entry.genType == 2L)
						values[lineCount][4] = translationInterface.getElementText("TACHO_LEGISLATION_EU_GEN2");
					else
						values[lineCount][4] = "";	
					lineCount++;
			}
			
		}
		
		
		
		
		
		// With no rows, a single row of empty strings is shown instead of an empty table.
		if (values == null || values.length == 0){
			values = new Object[1][colSize];
			for (i = 0; i < colSize; i++)
				values[0][i] = "";
		}
		
		
		// Renderer later added
		TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
		
		// No cell sizes
		int[] columnSizes = new int[colSize];
		
		// All cells are not editable
		boolean[] editable = new boolean[colSize];
		editable[0] = false; editable[1] = false; editable[2] = false; editable[3] = false; editable[4] = false;
		
		
		for (i = 0; i < colSize; i++) {
			tableCellRenderers[i] = null;
			columnSizes[i] = -1;
		}
		
		// The configured time zone controls how the date column is displayed.
		TimeZone timeZone =TimeZone.getTimeZone(GlobalData.getInstance().getConfigDataProvider().getTimeZone());
		
		
		tableCellRenderers[2] = new DateRenderer(2, -1, globalData.getActLocale(), timeZone);
		
		
		tvs = new TableValues[1];
		tvs[0] = new TableValues(values, colHeaders, tableCellRenderers, columnSizes,
				2, editable, null, false);
		
		// Sorting is switched on for the built table.
		tvs[0].setSortingOrder(true);
		
		// When false, the table is only returned and the panel is left unchanged.
		if (setDataValues) {
			jPanelMobility.setTableValues1(tvs[0], tableCellRenderers, columnSizes);
		}
		return tvs;
	}
	
	/**
	 * A colored exclamation mark depending on the days left until the mobility date
	 * @param daysToDownload 
	 * @return exclamation mark
	 */
	private ImageIcon getReminderIcon(long daysToDownload){
		String url = "";

			// Example: 0 days gives orange, 5 gives green, −1 gives the overdue icon.
			if (daysToDownload == 0)
				url = IconHandling.getInstance().getReminderOrange(1, false);
			else if (daysToDownload > 0)
				url = IconHandling.getInstance().getReminderGreen(1, false);
			else
				url = IconHandling.getInstance().getReminderOverdue(1, false);
		
		// The chosen icon path is resolved to an ImageIcon for column 0.
		return IconHandling.getInstance().getIcon(url);
	}

}
