/*
 * Turns downloaded equipment data into two reminder tables for the mobility panel.
 * updateMobileData clears the previous entries, then merges the attributes of every file per
 * vehicle identification number, keeping the highest values and combining the remember flags with
 * AND. It sorts the merged vehicles into entriesGen1 and entriesGen2 and calls createTableValues.
 * createTableValues turns each list into rows of icon, trimmed registration, a fixed expiry date,
 * days remaining and a generation label, and pushes the two TableValues into the panel when
 * setDataValues is true.
 */
package de.lorrevia.keytool.modules.mobility;

import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.helper.TextAndIconCellRenderer;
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
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public class MobileDataProvider extends BaseDataProvider
{
	/**
	 * Vehicles for the first reminder table; entriesGen2 feeds the second. Both are refilled only
	 * by updateMobileData.
	 */
	private List<MobileDataEntry> entriesGen1 = new LinkedList<MobileDataEntry>();
	private List<MobileDataEntry> entriesGen2 = new LinkedList<MobileDataEntry>();
	private List<String> vinList = new LinkedList<String>();
	private de.lorrevia.keytool.modules.mobility.JPanelMobility jPanelMobility;
	/**
	 * The pair built by the last createTableValues call, index 0 for the first table and 1 for the
	 * second.
	 */
	private TableValues[] tvs;

	public MobileDataProvider(de.lorrevia.keytool.modules.mobility.JPanelMobility panel)
	{
		super(GlobalTranslation.getInstance(), (DeviceMaster)null);
		jPanelMobility = panel;
		// Points the inherited dataPanel field at the same panel that receives the table values.
		dataPanel = jPanelMobility;
	}
	
	/**
	 * Example for one vehicle with two files: genType 1 and 2, internationalDriving 0 and 2,
	 * rememberMobility1 true and false gives genType 2, internationalDriving 2 and
	 * rememberMobility1 false. Equipment without file names adds no entry.
	 */
	public void updateMobileData(HashSet<DownloadDataIf> usedDownloadDatas)
	{
		entriesGen1.clear();
		entriesGen2.clear();
		vinList.clear();
		// Keyed by VIN, so a vehicle found in several downloads or equipment records ends up as
		// one merged entry.
		Map<String, MobileDataEntry> list = new HashMap<String, MobileDataEntry>();
		for (DownloadDataIf downloadData : usedDownloadDatas) 
		{
			for (EquipmentDownload equipment : downloadData.getEquipmentDownloadByType(6))
			{
				// Starting at 0 and true makes the running values neutral for max and AND, so a
				// value below 0 can never be kept.
				long genType = 0;
				long internationalDriving = 0;
				boolean rememberMobility1 = true;
				boolean rememberMobility2 = true;
				Enumeration<String> it = equipment.getFileNames();
				while(it.hasMoreElements())
				{
					String filename = it.nextElement();
					DownloadAttributes attributes = equipment.getDownloadAttribute(filename);
					internationalDriving = (attributes.internationalDriving > internationalDriving ? attributes.internationalDriving : internationalDriving); 
					genType = (attributes.genType > genType ? attributes.genType : genType);
					rememberMobility1 = rememberMobility1 && attributes.rememberMobility1;
					rememberMobility2 = rememberMobility2 && attributes.rememberMobility2;
					// Merging waits until the last file, when the running values cover every file
					// of this equipment record. A new entry takes vrn and vin from that last
					// file's attributes.
					if (!it.hasMoreElements())
					{
						if (list.containsKey(equipment.getVin()))
						{
							MobileDataEntry mde = list.get(equipment.getVin());
							mde.internationalDriving = (mde.internationalDriving > internationalDriving ? mde.internationalDriving : internationalDriving); 
							mde.genType = (mde.genType > genType ? mde.genType : genType);
							mde.rememberMobility1 = rememberMobility1 && mde.rememberMobility1;
							mde.rememberMobility2 = rememberMobility2 && mde.rememberMobility2;
							
						}
						else
						{
							list.put(equipment.getVin(), new MobileDataEntry(attributes.vrn, attributes.vin, genType, internationalDriving, rememberMobility1, rememberMobility2)); 
						}
					}
				}
			}
		}
		// Only vehicles with genType below 3 and internationalDriving exactly 2 qualify, and each
		// list checks its own flag. For example, genType 2, internationalDriving 2,
		// rememberMobility1 true and rememberMobility2 false lands only in entriesGen1.
		for (MobileDataEntry mde : list.values())
		{
			if (mde.genType < 3 && mde.internationalDriving == 2 && mde.rememberMobility1)
			{ entriesGen1.add(mde); }
			if (mde.genType < 3 && mde.internationalDriving == 2 && mde.rememberMobility2)
			{ entriesGen2.add(mde); }
		}
		
		// The returned value is not needed here; with setDataValues true the call already hands
		// both tables to the panel.
		createTableValues();
	}
	
	private TableValues createTableValues()
	{
		return createTableValues(false, true)[0];
	}
	
	@Override
	public TableValues[] createTableValues(boolean print, boolean setDataValues) 
	{
		// Columns are the status icon, registration, expiry date, days remaining and generation
		// label.
		int colSize = 5;
		long now = System.currentTimeMillis() / 1000L;
		// Truncates to a whole-day multiple of 86400, for example 172900 becomes 172800, so the
		// day count stays the same throughout a day.
		now -= now % 86400L;	
		
		String[] colHeaders = new String[colSize];
		colHeaders[0] = " ";
		colHeaders[1] = translationInterface.getElementText("MOBILITY_REMINDER_VRN");
		colHeaders[2] = translationInterface.getElementText("MOBILITY_REMINDER_EXPIERY");
		colHeaders[3] = translationInterface.getElementText("MOBILITY_REMINDER_RENEWAL_IN");
		colHeaders[4] = "";
		
		int lineCount1 = 0;
		Object[][] values1 = new Object[entriesGen1.size()][colSize];
		for (MobileDataEntry entry : entriesGen1)
		{
			// The constant is also a multiple of 86400, so the division is exact. A difference of
			// 3 × 86400 gives 3, and a moment already passed gives a negative count.
			long daysToExchange = (1735603200L - now) / 86400L;
			values1[lineCount1][0] = getReminderIcon(daysToExchange);
			values1[lineCount1][1] = entry.vrn.trim(); 
			// Date takes milliseconds, so this is the same seconds value times 1000.
			values1[lineCount1][2] = new Date(1735603200000L);
			values1[lineCount1][3] = Long.toString(daysToExchange);
			// genType 1 and 2 get a translated generation label, and any other value leaves the
			// cell empty.
			if (entry.genType == 1)
				values1[lineCount1][4] = translationInterface.getElementText("TACHO_LEGISLATION_EU_GEN1");
			else if (entry.genType == 2)
				values1[lineCount1][4] = translationInterface.getElementText("TACHO_LEGISLATION_EU_GEN2");
			else
				values1[lineCount1][4] = "";
			lineCount1++;
		}
		// Without entries the table gets one row of empty strings, so it never has zero rows.
		if(values1 == null || values1.length == 0)
		{
			values1 = new Object[1][colSize];
			for(int i = 0; i < colSize; i++)
			{
				values1[0][i] = "";
			}
		}
		
		int lineCount2 = 0;
		Object[][] values2 = new Object[entriesGen2.size()][colSize];
		for (MobileDataEntry entry : entriesGen2)
		{
			long daysToExchange = (1755648000L - now) / 86400L;
			values2[lineCount2][0] = getReminderIcon(daysToExchange);
			values2[lineCount2][1] = entry.vrn.trim(); 
			values2[lineCount2][2] = new Date(1755648000000L);
			values2[lineCount2][3] = Long.toString(daysToExchange);
			if (entry.genType == 1)
				values2[lineCount2][4] = translationInterface.getElementText("TACHO_LEGISLATION_EU_GEN1");
			else if (entry.genType == 2)
				values2[lineCount2][4] = translationInterface.getElementText("TACHO_LEGISLATION_EU_GEN2");
			else
				values2[lineCount2][4] = "";
			lineCount2++;
		}
		if(values2 == null || values2.length == 0)
		{
			values2 = new Object[1][colSize];
			for(int i = 0; i < colSize; i++)
			{
				values2[0][i] = "";
			}
		}
		
		//Define Renderer for table
		TableCellRenderer[] tableCellRenderers1 = new TableCellRenderer[colSize];
		TableCellRenderer[] tableCellRenderers2 = new TableCellRenderer[colSize];
		// Header renderers are only used by the second table, through setTableValues2.
		TableCellRenderer[] colHeaderRenderer2 = new TableCellRenderer[colSize];
		
		//no editors in table necessary
		TableCellEditor[] tableCellEditor2 = new TableCellEditor[colSize];
		int[] columnSizes1 = new int[colSize];
		int[] columnSizes2 = new int[colSize];
		boolean[] editable1 = {false,false,false,false,false};
		boolean[] editable2 = {false,false,false,false,false};
		
		//init Renderer
		for(int i = 0; i < colSize; i++)
		{
			tableCellRenderers1[i] = null;
			tableCellRenderers2[i] = null;
			colHeaderRenderer2[i] = new TextAndIconCellRenderer();
			tableCellEditor2[i] = null;
			columnSizes1[i] = -1;
			columnSizes2[i] = -1;
		}
		
		// Only column 2 gets a renderer, so its dates follow the configured time zone and the
		// current locale, while the other columns keep null.
		TimeZone timeZone = TimeZone.getTimeZone(GlobalData.getInstance().getConfigDataProvider().getTimeZone());
		tableCellRenderers1[2] = new DateRenderer(2, -1, globalData.getActLocale(), timeZone);
		tableCellRenderers2[2] = new DateRenderer(2, -1, globalData.getActLocale(), timeZone);
		//Create TableValues
		tvs = new TableValues[2];
		tvs[0] = new TableValues(values1, colHeaders,  tableCellRenderers1, columnSizes1, 2, editable1, null, false);
		tvs[1] = new TableValues(values2, colHeaders,  tableCellRenderers2, columnSizes2, 2, editable2, null, false);
		tvs[0].setSortingOrder(true);
		tvs[1].setSortingOrder(true);
		
		// With setDataValues false a caller gets the values without changing the panel.
		if (setDataValues)
		{
			jPanelMobility.setTableValues1(tvs[0], tableCellRenderers1, columnSizes1);
			jPanelMobility.setTableValues2(tvs[1], tableCellRenderers2, columnSizes2, colHeaderRenderer2);
		}
		
		return tvs;
	}
	
	/**
	 * A count of 0 gives the orange icon, a positive count green and a negative count the overdue
	 * icon; for example, -3 shows overdue.
	 */
	private ImageIcon getReminderIcon(long daysToDownload)
	{
		String url = "";
		if(daysToDownload == 0)
			url = IconHandling.getInstance().getReminderOrange(1,false);
		else if(daysToDownload > 0)
			url = IconHandling.getInstance().getReminderGreen(1,false);
		else
			url = IconHandling.getInstance().getReminderOverdue(1,false);
		return IconHandling.getInstance().getIcon(url);
	}
	
	/**
	 * One merged record per vehicle. The constructor overwrites the default flags, boxing the
	 * boolean arguments into the Boolean fields.
	 */
	private class MobileDataEntry
	{
		public String vrn;
		public String vin;
		public long genType;
		public long internationalDriving;
		public Boolean rememberMobility1 = new Boolean(true);
		public Boolean rememberMobility2 = new Boolean(true);

	
		public MobileDataEntry(String vrn, String vin, long genType, long internationalDriving, boolean rememberMobility1, boolean rememberMobility2) 
		{
			this.vrn = vrn;
			this.vin = vin;
			this.genType = genType;
			this.internationalDriving = internationalDriving;
			this.rememberMobility1 = rememberMobility1;
			this.rememberMobility2 = rememberMobility2;
		}
		
	
	}
}
