/*
 * Fills the common-data overview panel from a mass-memory overview block and builds two tables,
 * one for company locks and one for control activities. The constructor stores its inputs and
 * calls setData. setData writes the vehicle, period, card and slot values into the panel, caches
 * the lock and activity arrays, and then builds both tables from those cached arrays. The table
 * builders return TableValues and, when asked, also load them into the panel. A mobility-pack
 * change listener copies the panel's setting into the download attributes of every matching
 * mass-memory file and then runs an optional store callback.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.overview;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.common.block.overview.interfaces.CompanyLockIf;
import de.lorrevia.devices.digitaltachograph.common.block.overview.interfaces.ControlActivityIf;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.DownloadAttributes;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.common.StringHelper;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview.JPanelCommonData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.TimeZone;

import javax.swing.table.TableCellRenderer;

public class CommonDataProvider
extends BaseDataProvider
{
	private JPanelCommonData jPanelCommonData;
	private OverviewBlock overviewBlock;
	
	/**
	 * Both arrays start empty rather than null. If setData finds no overview block, they stay
	 * empty, and the control activity table is then hidden.
	 */
	private CompanyLockIf [] companyLocks = new CompanyLockIf[0];
	private ControlActivityIf [] controlActivities = new ControlActivityIf[0];
	
	private DownloadAttributes downloadAttributes;
	/**
	 * Built once from the id and used by every DateWrapper in both tables. TimeZone.getTimeZone
	 * falls back to GMT for an id it does not know.
	 */
	private TimeZone timeZone;
	/**
	 * Optional callback that persists the attributes after a mobility change. It may be null, in
	 * which case nothing is stored.
	 */
	private Runnable storeStoredXml;
	/**
	 * Download data sources whose mass-memory equipment entries are updated when the mobility pack
	 * changes.
	 */
	private HashSet<DownloadDataIf> usedDownloadDatas;
	
	
	public CommonDataProvider( TranslationInterface translationInterface, DeviceMaster deviceMaster, 
			JPanelCommonData jPanelOverviewCommonData, String timeZoneId, DownloadAttributes downloadAttributes, HashSet<DownloadDataIf> usedDownloadDatas, Runnable storeStoredXml )
	{
		super( translationInterface, deviceMaster );
		jPanelCommonData = jPanelOverviewCommonData;
		// The panel is also handed to the base class as its dataPanel, so both names refer to the
		// same panel.
		this.dataPanel = jPanelOverviewCommonData;
		overviewBlock = deviceMaster.getOverview();
		timeZone = TimeZone.getTimeZone(timeZoneId);
		this.downloadAttributes = downloadAttributes;
		this.storeStoredXml = storeStoredXml;
		this.usedDownloadDatas = usedDownloadDatas;
		// Must stay last, because setData reads the panel, the block, the attributes and the time
		// zone assigned above.
		setData();
	}
	
	
	/**
	 * Sets rememberMobility1 on this provider's own attributes. It then does the same for every
	 * file of the equipment download that matches this block's VIN and VRN under the mass-memory
	 * id, in each used download source. Sources without such equipment are skipped. The listener
	 * that calls this is only registered when overviewBlock is non-null.
	 */
	private void updateRememberMobility()
	{
		downloadAttributes.rememberMobility1 = jPanelCommonData.getMobilityPack1();  
		
		for( DownloadDataIf downloadData : usedDownloadDatas )
		{
			EquipmentDownload equipment = downloadData.getEquipmentDownload(overviewBlock.getVin(), overviewBlock.getVrn(), EquipmentDownload.ID_DOWNLOAD_MASSMEMORY);
			if( equipment == null )
			{
				continue;
			}
			Enumeration<String> it = equipment.getFileNames();
			while( it.hasMoreElements() )
			{
				String filename = it.nextElement();
				DownloadAttributes attributes = equipment.getDownloadAttribute(filename);
				attributes.rememberMobility1 = jPanelCommonData.getMobilityPack1();
			}
		}
		if( storeStoredXml != null )
		{
			storeStoredXml.run();
		}
	}

	
	
	public void setData()
	{
		if( overviewBlock != null )
		{
			jPanelCommonData.setVin( overviewBlock.getVin() );

			jPanelCommonData.setVrn( overviewBlock.getVrn() );
			// The block's times are in seconds and are multiplied by 1000 to get milliseconds. For
			// example, 1 s becomes 1000 ms.
			jPanelCommonData.setMinDownloadablePeriod( getDateTime((overviewBlock.getMinDownloadablePeriod()* 1000)) );
			jPanelCommonData.setMaxDownloadablePeriod( getDateTime((overviewBlock.getMaxDownloadablePeriod() * 1000)) );
			jPanelCommonData.setCurrentDateTime( getDateTime((overviewBlock.getCurrentDateTime() * 1000)) );
	
			jPanelCommonData.setVrnNation( annex1bValueTranslation.getNationAlphaLong(overviewBlock.getVrnNation()) );	
			
			// The downloading time, card type, company and card number are set only when the card
			// driver identification passes isCorrectString. Otherwise those panel fields keep
			// whatever they held before.
			if( StringHelper.isCorrectString(overviewBlock.getCardDriverIdentification() ) )
			{
				jPanelCommonData.setDownloadingTime( getDateTime((overviewBlock.getDownloadingTime() * 1000)) );
				jPanelCommonData.setCardEquipmentType( annex1bValueTranslation.getEquipmentType(overviewBlock.getCardType()) );

				jPanelCommonData.setDownloadingCompanyName( overviewBlock.getCompanyName() );				
				jPanelCommonData.setDownloadingCardIssuingNation( annex1bValueTranslation.getNationAlphaShort(overviewBlock.getCardIssuingState()) );
				jPanelCommonData.setDownloadingCardNumber( deviceMaster.convertCardNumber(Common.getCardNumber(overviewBlock.getCardDriverIdentification(), 
						overviewBlock.getCardReplacementIndex(), overviewBlock.getCardRenewalIndex()) ));
			}
			
			// The previous-download section is shown only when a downloading time is recorded,
			// meaning it is nonzero.
			jPanelCommonData.setVisiblePrevDownload(overviewBlock.getDownloadingTime() != 0);
			setCardSlotsStatus();
			
			jPanelCommonData.setCardGenerationType(this.getCardGenerationTypeLocalized());
			
			// Cached here because the table builders read these fields rather than the block.
			companyLocks = overviewBlock.getCompanyLocks();
			controlActivities = overviewBlock.getControlActivities();
			
			jPanelCommonData.setMobilityData( this.downloadAttributes );
			// Each call to setData installs a new listener that writes the changed mobility pack
			// back and persists it.
			jPanelCommonData.setMobilityPackChanchgeListener(new Runnable()
			{
				
				@Override
				public void run()
				{
					updateRememberMobility();
				}
			});
		}
		
		// Runs even when the block is null, so the lock table still shows its blank grid and the
		// activity table is hidden.
		createTableValues();
	}
	
	
	/**
	 * Splits one status value into two slot names joined by " / ". For example, 0x21 looks up card
	 * name 1 for slot 1 and card name 2 for slot 2.
	 */
	private void setCardSlotsStatus()
	{
		int cardSlotsStatus = overviewBlock.getCardSlotStatus();
		String cardStatus = "";
		
		// low nibble: slot 1, high nibble: slot 2
		cardStatus = annex1bValueTranslation.getCardNames(cardSlotsStatus & 0x0f) + " / ";
		cardStatus += annex1bValueTranslation.getCardNames((cardSlotsStatus & 0xf0) >> 4);
		
		jPanelCommonData.setCardSlotStatus(cardStatus);
	}
	

	@Override
	public String getMainHeadline()
	{
		return translationInterface.getElementText( "COMMON_DATA" );
	}


	@Override
	public String[] getTableHeadlines()
	{
		String [] retVal = new String[2];
		
		retVal[0] =	translationInterface.getElementText( "TITLE_COMPANY_LOCKS" );
		retVal[1] =	translationInterface.getElementText( "TITLE_CONTROL_ACTIVITY" );
		
		return retVal;
	}

	

	/**
	 * Builds both tables for screen display rather than printing, and loads each into the panel.
	 */
	public void createTableValues()
	{
		createCompanyLocksTableValues( false,  true );		
		createControlActivityTableValues( false, true );
	}

	
	/**
	 * Returns only the company-lock table. The control-activity table comes from
	 * createSecondTableValues.
	 */
	@Override
	public TableValues[] createTableValues( boolean print, boolean setDataValues )
	{
		return createCompanyLocksTableValues(print, setDataValues);
	}


	/**
	 * Each row holds a 1-based row number, the lock-in time, the lock-out time or an empty string,
	 * the company name, the company address, and the card number prefixed by its issuing nation.
	 */
	private TableValues [] createCompanyLocksTableValues( boolean print, boolean setDataValues )
	{
		int colSize = 6;
		String [] colHeaders = new String[colSize];
		colHeaders[0] = " ";
		colHeaders[1] = translationInterface.getElementText("COMPANY_LOCK_FROM");
		colHeaders[2] = translationInterface.getElementText("COMPANY_LOCK_TO");
		colHeaders[3] = translationInterface.getElementText("COMPANY_NAME");
		colHeaders[4] = translationInterface.getElementText("COMPANY_ADDRESS");		
		colHeaders[5] = translationInterface.getElementText("CARD_NUMBER");
		Object[][] values = null;
		if( overviewBlock != null )
		{
			if( companyLocks != null && companyLocks.length > 0 )
			{
				CompanyLockIf companyLock;
				values = new Object[companyLocks.length][colSize];
				for( int i = 0; i < companyLocks.length; i++ )
				{
					companyLock = companyLocks[i];
					
					values[i][0] = Integer.toString(i+1);
					// Lock times are in seconds and are converted to milliseconds for Date.
					values[i][1] = new DateWrapper(new Date(companyLock.getLockInTime() * 1000), 0, globalData.getActLocale(), timeZone);
					// 0xFFFFFFFF: no lock-out time set
					if( companyLock.getLockOutTime() != 4294967295L )
					{
						values[i][2] = new DateWrapper(new Date(companyLock.getLockOutTime() * 1000), 0, globalData.getActLocale(), timeZone);
					}
					else
					{
						values[i][2] = "";
					}
						
					values[i][3] = companyLock.getCompanyName();
					values[i][4] = companyLock.getCompanyAddress();
					
					// The card number is built from the identification plus its replacement and
					// renewal indexes, then converted by the device master.
					values[i][5] = annex1bValueTranslation.getNationAlphaShort(companyLock.getCardIssuingState()) + " / " +
							deviceMaster.convertCardNumber(Common.getCardNumber(companyLock.getCompanyCardIdentification(), companyLock.getCardReplacementIndex(), companyLock.getCardRenewalIndex()) );
				}
			}
		}
		
		else if( values == null || values.length == 0 )
		{
			// Reached only when overviewBlock is null, which leaves values null. The result is 10
			// rows by 6 columns of empty strings, so an empty table is still displayed.
			values = new Object[10][colSize];
			
			for( int i = 0; i < colSize; i++ )
			{
				for( int k = 0; k < values.length; k++ )
				{
					values[k][i] = "";
				}
			}
		}
		
		// No column gets a custom renderer, and every size is -1 except the row-number column,
		// which is set to 0.
		TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
		int[] columnSizes = new int[colSize];
		for (int i = 0; i < columnSizes.length; i++)
		{
			tableCellRenderers[i] = null;
			columnSizes[i] = -1;
		}
		columnSizes[0] = 0;
		
		// values is null only when a block exists but has no company locks. In that case the table
		// is hidden and null is returned.
		if( values != null )
		{
			TableValues[] tvs = new TableValues[] 
					{ new TableValues( values, colHeaders, tableCellRenderers, columnSizes, 1 ) };
			tvs[0].setSortingOrder(true);
			if( setDataValues == true )
			{
				jPanelCommonData.setTableValues( tvs[0], 1, true,
						tableCellRenderers, columnSizes );
				// After loading, the first row is selected.
				jPanelCommonData.selectRow(0);
			}
			return tvs;
		}
		else
		{
			jPanelCommonData.hideCompanyLockTable();
		}
		
		
		return null;
	}
	
	@Override
	public boolean hasSecondTable()
	{
		return true;
	}


	@Override
	public TableValues[] createSecondTableValues( boolean print, boolean setDataValues )
	{
		return createControlActivityTableValues(print, setDataValues);
	}




	/**
	 * Unlike the lock table, this depends only on the cached controlActivities array and has no
	 * blank-grid fallback. An empty or null array hides the table.
	 */
	private TableValues [] createControlActivityTableValues( boolean print, boolean setDataValues )
	{
		int colSize = 6;
		Object[][] values = null;
		String [] colHeaders = new String[colSize];
		colHeaders[0] = " ";
		colHeaders[1] = translationInterface.getElementText("CONTROL_TIME");
		colHeaders[2] = translationInterface.getElementText("MIN_DOWNLOADABLE_PERIOD");
		colHeaders[3] = translationInterface.getElementText("MAX_DOWNLOADABLE_PERIOD");			
		colHeaders[4] = translationInterface.getElementText("CONTROL_TYPE");
		colHeaders[5] = translationInterface.getElementText("CARD_NUMBER");
			
		
		if( controlActivities != null && controlActivities.length > 0 )
		{
			ControlActivityIf controlActivity;
			values = new Object[controlActivities.length][colSize];
			for( int i = 0; i < controlActivities.length; i++ )
			{
				controlActivity = controlActivities[i];
				
				values[i][0] = Integer.toString(i+1);
				// The control time and both download-period bounds are seconds converted to
				// milliseconds.
				values[i][1] = new DateWrapper(new Date(controlActivity.getControlTime() * 1000), 0, globalData.getActLocale(), timeZone);
				values[i][2] = new DateWrapper(new Date(controlActivity.getDownloadPeriodBeginTime() * 1000), 0, globalData.getActLocale(), timeZone);
				values[i][3] = new DateWrapper(new Date(controlActivity.getDownloadPeriodEndTime() * 1000), 0, globalData.getActLocale(), timeZone);
				String controlTypeStr = "";
				
				// The upper four bits of the control type each add a translated label, joined by
				// ", " in a fixed order: card download, VU download, print, display. For example,
				// 0xC0 yields the card download text, a comma, then the VU download text. The
				// lower four bits are not read.
				if( ( controlActivity.getControlType() & 0x80 ) != 0 )
				{
					controlTypeStr = translationInterface.getElementText("CARD_DOWNLOAD");
				}
				if( ( controlActivity.getControlType() & 0x40 ) != 0 )
				{
					if( !controlTypeStr.isEmpty() )
					{
						controlTypeStr += ", ";
					}
					controlTypeStr += translationInterface.getElementText("DOWNLOAD_VU");
				}
				if( ( controlActivity.getControlType() & 0x20 ) != 0 )
				{
					if( !controlTypeStr.isEmpty() )
					{
						controlTypeStr += ", ";
					}
					controlTypeStr += translationInterface.getElementText("PRINT");
				}
				if( ( controlActivity.getControlType() & 0x10 ) != 0 )
				{
					if( !controlTypeStr.isEmpty() )
					{
						controlTypeStr += ", ";
					}
					controlTypeStr += translationInterface.getElementText("DISPLAY");
				}
				
				values[i][4] = controlTypeStr;
				
				// Unlike the lock table, the raw driver identification is shown here without
				// card-number conversion.
				values[i][5] = annex1bValueTranslation.getNationAlphaShort(controlActivity.getCardIssuingState()) + " / " + controlActivity.getCardDriverIdentification();
			}
		}
		
		TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
		int[] columnSizes = new int[colSize];
		for (int i = 0; i < columnSizes.length; i++)
		{
			tableCellRenderers[i] = null;
			columnSizes[i] = -1;
		}
		columnSizes[0] = 0;
		
		// When there are no activities, the second table is hidden and null is returned.
		if( values != null )
		{
			TableValues[] tvs = new TableValues[] { new TableValues( values, colHeaders, tableCellRenderers, columnSizes, 1 ) };
			tvs[0].setSortingOrder(true);
			if( setDataValues == true )
			{
				jPanelCommonData.setControlActivityTableValues( tvs[0], null, 50, true, 1,
						true, tableCellRenderers, columnSizes, 24, false );
				jPanelCommonData.selectControlActivityRow(0);
			}
			return tvs;
		}
		else
		{
			jPanelCommonData.hideControlActivityTable();
		}
		
		return null;
	}
}
