package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model;

import de.lorrevia.keytool.exception.KeyToolException;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig;
import de.lorrevia.keytool.managedownloadkey.protectkey.ProtectDownloadkey;
import de.lorrevia.usb.hid.KeyException;
import de.lorrevia.usb.hid.SystemException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.JOptionPane;

/**
 * The DownloadData represents a download key. It holds the drives, the SerialNumber, the
 * protection state of the key and the Config of the Download. The Config could be changed and
 * called by methods.
 * 
 */
public class DownloadData extends AbstractDownloadData implements Comparable
{

    byte[] defaultKeyData = new byte[]{0x01,0x00,0x01,0x00,0x01,0x10,0x00,0x00,
                                       0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
                                       0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
                                       0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
                                       0x00,0x00,0x00};
    
    /**
     * Template of 36 bytes used by buildLicenseBlock. Template offsets 4 to 35 are overwritten
     * there, so only its first four bytes reach the result.
     */
    byte[] licenseTemplate = new byte[]{ 0x01, 0x00, 0x10, 0x05, 0x00, 0x00, 0x00, 0x00,
                                         0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                         0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                         0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                         0x00, 0x00, 0x00, 0x00};
    
    private boolean downloadConsistent = true;
    private boolean sdCardConsistent = true;
    private boolean dataChanged = false;

    private String serialNumber = "";

    private ProtectDownloadkey protectKey;

    /**
     * Stays true until all ten type reads in refreshKeyFlags succeed once.
     */
    private boolean flagsStale = true;

    /**
     * These initial values also apply when protectKey is null, since refreshKeyFlags then skips
     * the reads.
     */
    private boolean keyIIFlag = true; // download key ii
    private boolean compactKeyFlag = false; // compact key II
    private boolean inspectionKeyFlag = false; // inspection key 
    private boolean aetrKeyFlag = false; // AETR key
    private boolean compactKeyIIIFlag = false; // compact key III
    private boolean downloadKeyProFlag = false; // download key pro
    private boolean compactProFlag = false; // compact key pro
    private boolean inspectionProFlag = false; // inspection key pro
    private boolean compactEEFlag = false; // compact key pro EE
    private boolean compactEERussiaFlag = false; // compact key pro EE (Russia)
    
    /**
     * Null means no archive folder is assigned.
     */
    private DownloadDataIf assignedArchiveFolder = null;
    
    /**
     * Creates the data for the given drives and serial number.
     */
    public DownloadData(String downloadDataDriveLetter, 
                        String applicationDriveLetter, 
                        String serialNumber)
    {
        this.downloadFolderPath = downloadDataDriveLetter;
        this.propFolderPath = applicationDriveLetter;
        this.serialNumber = serialNumber;
        // A failure here leaves protectKey null. The null-guarded methods then behave as if no key
        // is attached.
        try
        {
            this.protectKey = new ProtectDownloadkey( this.serialNumber, "" );
        }
        catch ( Exception e )
        {
        	e.printStackTrace();
        }
        
        // For example, drive "E:\" gives identifier "E:\Download". With an empty download drive,
        // the identifier is left for setApplicationDrive to fill.
        if( this.downloadFolderPath.length() > 0 )
        {
            this.downloadIdentifierRaw = this.getDownloadFolder();
            this.downloadIdentifierRaw = this.downloadIdentifierRaw.substring( 0, this.downloadIdentifierRaw.lastIndexOf('\\') );
        }//if
    }//con(downloadDataDriveLetter,applicationDriveLetter,serialNumber)

    /**
     * Changes an existing password.
     * 
     * @param password the current password
     * @param newPassword the new password
     * 
     * @throws SystemException thrown if the key could not be modified
     * @throws KeyException thrown if the modification can not be executed with this key
     * @throws KeyToolException
     */
    @Override
	public void changePassword( String password, String newPassword ) throws SystemException, KeyException, KeyToolException
    {
        if ( this.protectKey != null )
        {
            this.protectKey.changePassword( password, newPassword );
        }
    }//changePassword
    
    /**
     * Refresh the status flags concerning the type of the key if it's necessary. 
     */
    private void refreshKeyFlags()
    {
        try
        {
            // The key is queried only while flagsStale is set. After one fully successful pass,
            // the cached flags are reused for the life of this instance.
            if ( this.flagsStale && this.protectKey != null )
            {
                this.keyIIFlag = this.protectKey.checkStatus0();
                this.compactKeyFlag = this.protectKey.checkStatus1();
                this.inspectionKeyFlag = this.protectKey.checkStatus11();
                this.aetrKeyFlag = this.protectKey.checkStatus3();
                this.compactKeyIIIFlag = this.protectKey.checkStatus4();
                this.downloadKeyProFlag = this.protectKey.checkStatus8();
                this.compactProFlag = this.protectKey.checkStatus2();
                this.inspectionProFlag = this.protectKey.checkStatus10();
                this.compactEEFlag = this.protectKey.checkStatus9();
                this.compactEERussiaFlag = this.protectKey.checkStatus13();
                this.flagsStale = false;
            }//if
        }
        catch ( Exception e )
        {
            // Any read failure, even after some flags were already assigned, resets all flags to
            // the Key II default. flagsStale stays true, so the next query retries the reads.
            this.keyIIFlag = true;
            this.compactKeyFlag = false;
            this.compactProFlag = false;
            this.aetrKeyFlag = false;
            this.compactKeyIIIFlag = false;
            this.downloadKeyProFlag = false;
            this.compactEEFlag = false;
            this.inspectionProFlag = false;
            this.inspectionKeyFlag = false;
            this.compactEERussiaFlag = false;
            e.printStackTrace();
        }
        
        // Guarantees that at least one type flag is set: a key reporting no type is treated as a
        // Key II.
        if ( !this.keyIIFlag && !this.compactKeyFlag && 
             !this.compactProFlag && !this.aetrKeyFlag &&
             !this.compactKeyIIIFlag && !this.downloadKeyProFlag && 
             !this.compactEEFlag && !this.inspectionProFlag && 
             !this.inspectionKeyFlag && !this.compactEERussiaFlag){
            
            this.keyIIFlag = true;
        }//if
    }//refreshKeyFlags

    /**
     * Restore the password protection settings of the key.
     * 
     * @param rstProtection the protection settings
     * 
     * @throws SystemException
     * @throws KeyException
     * @throws KeyToolException
     */
    public void clearPasswordProtection( byte[] rstProtection ) throws SystemException, KeyException, KeyToolException
    {
    	if ( this.protectKey != null )
    	{
    		this.protectKey.restoreProtection( rstProtection );
    	}
    }    
    
    /**
     * {@inheritDoc}
     */
    public int compareTo(DownloadDataIf other)
    {
        int retVal = 0;

        // Case-insensitive comparison of toString(), which is the download folder path.
        retVal = this.toString().toUpperCase().compareTo(other.toString().toUpperCase());
        return retVal;
    }//compareTo

    /**
     * Disable the password protection of the key.
     * 
     * @throws SystemException thrown if the setting could not be changed
     * @throws KeyException thrown if the changes can not be transferred to the key
     * @throws KeyToolException 
     */
    @Override
    public void disableProtection() throws SystemException, KeyException, KeyToolException
    {
        if ( this.protectKey != null )
        {
            this.protectKey.unprotectDownloadKey();
        }
    }//disableProtection
    
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void enableProtection(String password) throws SystemException, KeyException, KeyToolException
    {
        if ( protectKey != null )
        {
            protectKey.protectDownloadKey( password );
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object comp)
    {
        boolean retVal = false;
        
        if (comp instanceof DownloadData)
        {
            DownloadData other = (DownloadData) comp;
            retVal = this.downloadConsistent == other.downloadConsistent 
                    && this.dataChanged == other.dataChanged 
                    && this.serialNumber.equals(other.serialNumber) 
                    && this.flagsStale == other.flagsStale 
                    && this.keyIIFlag == other.keyIIFlag 
                    && this.compactKeyFlag == other.compactKeyFlag 
                    && this.aetrKeyFlag == other.aetrKeyFlag 
                    && this.keyIIFlag == other.keyIIFlag 
                    && this.compactKeyIIIFlag == other.compactKeyIIIFlag 
                    && inspectionKeyFlag == other.inspectionKeyFlag
                    && this.downloadConfig.equals(other.downloadConfig);
        }
        return (retVal);
    }    
    
    /**
     * Return the name of the drive where the application is installed.
     */
    @Override
    public String getApplicationDriveName()
    {
        return this.propFolderPath; 
    }//getApplicationDriveName
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getArchiveFolder()
    {
        // Falls back to the fixed default path when the property is absent. An empty property
        // value stays empty, because the length check appends no backslash to it.
        String archiveFolder =  capitalize( this.properties.getProperty("common.archivepath", "C:\\TISCompact\\DownloadArchive\\") );
        
        // append trailing backslash
        if(archiveFolder.lastIndexOf('\\') < (archiveFolder.length() - 1)){
            archiveFolder += "\\";
        }//if
            
        return archiveFolder;
    }//getArchiveFolder
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getConfigFolder()
    {
        // Plain concatenation: drive "E:\" gives "E:\Config\".
        return this.downloadFolderPath + "Config\\";
    }//getConfigFolder
    
    /**
     * Get the actual download configuration.
     * 
     * @return <code>DownloadConfig</code> The actual configuration.
     */
    @Override
    public DownloadConfig getDefaultConfig()
    {
        return this.downloadConfig;
    }//getDefaultConfig
    
    /**
     * Returns the drive of the download data.
     * 
     * @return <code>String</code> the download data drive
     */
    @Override
    public String getDownloadDataDriveName()
    {
        return this.downloadFolderPath;
    }//getDownloadDataDriveName()

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSDCardDriveName()
    {
        return this.quarantineFolderPath;
    }//getSDCardDriveName()

    
    /**
     * Get the drive name representing the Download key. In detail the path represents
     * 
     * <code><i>valid_download_key_drive</i>\\Download\\</code>.  
     * 
     * @return <code>String</code> containing the drive name and a relative part of the path "\\Download\\".
     */
    @Override
    public String getDownloadFolder()
    {
        return this.downloadFolderPath + "Download\\";
    }//getDownloadFolder()

    /**
     * Get the XML used to download data to car.
     */
    @Override
	public String getDownloadXmlString()
    {
        StringBuilder strBuf = new StringBuilder();
        
        boolean vdoTraceBufferIsLicensed = false;
        
        try
        {
            // If the license query fails, the XML is built as for an unlicensed key.
            vdoTraceBufferIsLicensed = this.hasLicense( 1, 1 );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        
        strBuf.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
        // namingConvention must be a valid LANGUAGES index, or this line throws
        // ArrayIndexOutOfBoundsException.
        strBuf.append( "<download version=\"1.0\" namingconvention=\"" + LANGUAGES[this.namingConvention] + "\">" );
        strBuf.append( this.downloadConfig.getXmlString(vdoTraceBufferIsLicensed) );
        strBuf.append( "\n</download>" );
        return strBuf.toString();
    }//getDownloadXmlString

    /**
     * Returns the Firmware version of the Download Key.
     * 
     * @return <code>String</code> with the firmware version. On exception the empty string is
     *         returned.
     */
    @Override
    public String getFirmwareVersion()
    {
        String retVal = "";

        try
        {
            // Any failure, including a missing key handle, is caught and yields the empty string.
            retVal = this.protectKey.getFirmwareVersion();
        }
        catch ( Exception e )
        {
        	e.printStackTrace();
        }

        return retVal;
    }//getFirmwareVersion
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getProperty(String key, String defaultValue)
    {
        return this.properties.getProperty(key, defaultValue);
    }//getProperty
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getPropFolder()
    {
        return this.propFolderPath + "Config\\";
    }//getPropFolder

    /**
     * Get the SerialNumber of the DownloadKey.
     * 
     * @return <code>String</code> The SerialNumber of the DownloadKey.
     */
    @Override
    public String getSerialNumber()
    {
        return this.serialNumber;
    }//getSerialNumber
    
    /**
     * Answer the question if this data is addressing a download data drive AND an application drive.
     * 
     * @return <code>boolean</code> TRUE if both drives are available, otherwise it's FALSE. 
     */
    @Override
    public boolean hasBothDrivesAvailable()
    {
        return this.propFolderPath.length() > 0 && this.downloadFolderPath.length() > 0;
    }//hasBothDrivesAvailable()    

    @Override
    public int hashCode() 
    {
        final int PRIME = 31;
        int result = 1;

        result = PRIME * result + this.serialNumber.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = PRIME * result + (this.downloadConsistent ? 1231 : 1237);
        result = PRIME * result + (this.dataChanged ? 1231 : 1237);
        result = PRIME * result + (this.flagsStale ? 1231 : 1237);
        result = PRIME * result + (this.keyIIFlag ? 1231 : 1237);
        result = PRIME * result + (this.compactKeyFlag ? 1231 : 1237);
        result = PRIME * result + (this.aetrKeyFlag ? 1231 : 1237);
        result = PRIME * result + (this.compactKeyIIIFlag ? 1231 : 1237);
        result = PRIME * result + (this.downloadKeyProFlag ? 1231 : 1237);
        result = PRIME * result + (this.compactProFlag ? 1231 : 1237);
        result = PRIME * result + (this.inspectionProFlag ? 1231 : 1237);
        result = PRIME * result + (this.compactEEFlag ? 1231 : 1237);
        result = PRIME * result + (this.compactEERussiaFlag ? 1231 : 1237);
        result = PRIME * result + (this.inspectionKeyFlag ? 1231 : 1237);
        
        result = PRIME * result + this.downloadConfig.hashCode();
        result = PRIME * result + this.propFolderPath.hashCode();
        result = PRIME * result + this.downloadFolderPath.hashCode();

        return result;
    }    

    /**
     * Check if the download key has the given license.
     * 
     * @param moduleId the module_id which should be checked
     * @param subModuleId the submodule_id which should be checked
     * 
     * @return TRUE if a key and license this module is available 
     *  
     * @throws SystemException thrown if the licenses could not be checked
     * @throws KeyException thrown if the checks can not be transferred to the key and license
     * @throws KeyToolException 
     */
    @Override
    public boolean hasLicense(int moduleId, int subModuleId) throws SystemException, KeyException, KeyToolException
    {
        if ( this.protectKey != null )
        {
            return ( this.protectKey.isModuleActive( moduleId, subModuleId ) );
        }
        else
        {
            return false;
        }
    }//hasLicense
    
    /**
     * This method is overriden in <code>ArchiveData</code>, where the
     * implementation returns 'true'.
     * 
     * @return <code>boolean</code>
     *          <ul>
     *          <li> <code>true</code> the type of this instace is ArchiveData, otherwise 'false'
     *          <li> <code>false</code> for DownloadData
     *          </ul>
     */
    @Override
    public boolean isArchiveFolder()
    {
        return false;
    }
    
    /**
     * Check if the XML configuration of the data is consistent with the configuration on the
     * download key.
     * 
     * @return TRUE if both configurations are the same
     */
    @Override
    public boolean isDownloadConsistent()
    {
        return this.downloadConsistent;
    }//isDownloadConsistent
    
    /**
     * Check if the key is a KeyII.
     * 
     * @return TRUE if it's a KeyII
     */
    @Override
    public boolean isDownloadKey_II()
    {
        this.refreshKeyFlags();
        return this.keyIIFlag;
    }//isDownloadKey_II

    /**
     * Check if the key is a Compact Key III.
     * 
     * @return TRUE if it's a Compact Key III
     */
    @Override
    public boolean isTISCompactKey_III()
    {
        this.refreshKeyFlags();
        return this.compactKeyIIIFlag;
    }
    
    /**
     * Indicates if the key is a DownloadKey Pro.
     * 
     * @return Returns TRUE if it's a DownloadKey Pro
     */
    @Override
    public boolean isDLKProDownloadKey()
    {
        this.refreshKeyFlags();
        return this.downloadKeyProFlag;
    }
    
    /**
     * Check if the key is a Compact Key II.
     * 
     * @return TRUE if it's a Compact Key II
     */
    public boolean isTISCompactKey_II()
    {
        this.refreshKeyFlags();
        return this.compactKeyFlag;
    }//isTISCompactKey_II
    
    /**
     * Check if the key is an DLKPro compact key.
     * 
     * @return TRUE if it's a DLKPro compact key
     */
    @Override
    public boolean isDLKProCompact()
    {
        this.refreshKeyFlags();
        return this.compactProFlag;
    }//isDLKProCompact

    /**
     * Check if the key is an DLKPro compact key EE.
     * 
     * @return TRUE if it's a DLKPro compact key EE
     */
    @Override
    public boolean isDLKProCompactEE()
    {
        this.refreshKeyFlags();
        return this.compactEEFlag;
    }//isDLKProCompactEE

    /**
     * Check if the key is an DLKPro compact key for Russia.
     * 
     * @return TRUE if it's a DLKPro compact key for Russia
     */
    @Override
    public boolean isDLKProCompactEERussia()
    {
        this.refreshKeyFlags();
        return this.compactEERussiaFlag;
    }//isDLKProCompactEERussia
    
    /**
     * Returns flag indicating whether the sd card xml file is consistent with home drive
     * configuration
     * 
     * @return <code>boolean</code>
     *          <ul>
     *          <li><code>true</code> - if file is consistent
     *          <li><code>false</code> - if file is inconsistent 
     *          </ul>
     */
    @Override
    public boolean isDownloadSDCardConsistent()
    {
        return this.sdCardConsistent;
    }//isDownloadSDCardConsistent

    /**
     * Check if the key is a AETR key.
     * 
     * @return TRUE if it's a AETR key
     */
    public boolean isTISCompactKey_AETR()
    {
        this.refreshKeyFlags();
        return this.aetrKeyFlag;
    }//isTISCompactKey_AETR
    
    /**
     * Check if the Key is protected against use so you need an password.
     * 
     * @return TRUE if Protection is activeated
     */
    @Override
    public boolean isKeyProtected()
    {
        boolean retVal = false;
        
        if ( this.protectKey != null )
        {
            retVal = this.protectKey.isProtected();
        }
        return retVal;
    }//isKeyProtected

    /**
     * Check if the key is locked so you need a password to unlock.
     * 
     * @return TRUE if the Key is locked
     */
    @Override
    public boolean isKeyLocked()
    {
        boolean retVal = false;
        
        if ( this.protectKey != null )
        {
            retVal = this.protectKey.isLocked();
        }
        return retVal;
    }//isKeyLocked
    
    /**
     * Check if the key tool properties are available
     * 
     * @return TRUE if at least one property is loaded.
     */
    @Override
    public boolean isKeyToolsPropAvailable()
    {
        return this.properties.size() > 0;
    }//isKeyToolsPropAvailable

    /**
     * Check if the key is an DLKPro inspection key.
     * 
     * @return TRUE if it's a DLKPro inspection key
     */
    @Override
    public boolean isDLKProInspectionKey()
    {
        this.refreshKeyFlags();
        return this.inspectionProFlag;
    }//isDLKProInspectionKey
    
    /**
     * Check if the downloadkey is a tiscompact inspection key
     * 
     * @return TRUE if it's a tiscompactinspectionkey
     */
    @Override
    public boolean isInspectionkey()
    {
    	this.refreshKeyFlags();
    	return this.inspectionKeyFlag;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void resetAllConfigurations(boolean resetOnlyCarConfig)
    {
        // With resetOnlyCarConfig true, nothing is reset here.
        if ( !resetOnlyCarConfig )
        {
            this.downloadConfig.reset();
            // Runs after reset(), so the config passed as its own default is in its reset state.
            this.downloadConfig.setDefaultConfig( this.downloadConfig );
        }
    }//resetConfig
    
    
    /*
     * Transfers the data packet to the key. Returns 2 if no key is available.
     */
	@Override
	public int sendData( byte[] data, boolean crypted ) throws SystemException, KeyException, KeyToolException
	{
		if ( this.protectKey != null )
		{
			return this.protectKey.transferData( data, crypted );			
		}
		return 2;		
	}//sendData   
    
	/**
	 * See interface definition {@link DownloadDataInitIf}.
	 * 
	 * @param driveLetter
	 * @param driveName
	 */
    @Override
    public void setApplicationDrive( String driveLetter, String driveName )
    {
        this.propFolderPath = driveLetter;
        this.configFolderPath = driveName;
        
        // no download drive yet: the application drive serves as identifier
        if( this.downloadFolderPath.length() == 0 ) 
        {
        	this.downloadIdentifierRaw = this.propFolderPath;
        }//if
    }//setApplicationDrive

    /**
     * Set the flag that data of the download key has been changed.
     * 
     * @param dataHasChanged TRUE if data had been changed
     */
    @Override
    public void setDataChanged(boolean dataHasChanged)
    {
        this.dataChanged = dataHasChanged;
    }//setDataChanged

    /**
     * See interface definition {@link DownloadDataInitIf}.
     * 
     * @param driveLetter
     * @param driveName
     */
    @Override
    public void setDownloadDataDrive( String driveLetter, String driveName )
    {
        this.downloadFolderPath = driveLetter;
        this.xmlFolderPath = driveName;
        
        // An empty drive leaves the previous identifier in place, such as the one taken from the
        // application drive.
        if( this.downloadFolderPath.length() > 0 )
        {
            this.downloadIdentifierRaw = this.getDownloadFolder();
            this.downloadIdentifierRaw = this.downloadIdentifierRaw.substring( 0, this.downloadIdentifierRaw.lastIndexOf('\\') );
        }//if
        
    }//setDownloadDataDrive
    
    /**
     * See interface definition {@link DownloadDataInitIf}.
     * 
     * @param driveLetter
     * @param driveName
     */
    @Override
    public void setDownloadDataSDCardDrive( String driveLetter, String driveName )
    {
        // The SD card letter is kept in quarantineFolderPath, which getSDCardDriveName returns.
        this.quarantineFolderPath = driveLetter;
        this.extraFolderPath = driveName;   
    }//setDownloadDataSDCardDrive    

	/**
     * 
     * Set the flag to mark that the XML configuration of the data is consistent with the
     * configuration on the download key.
     */
    @Override
    public void setDownloadXMLIsConsistent()
    {
        this.downloadConsistent = true;
    }//setDownloadXMLIsConsistent

    /**
     * Sets the flag to mark that the XML configuration of the data is inconsistent with the
     * configuration on the download key.
     */
    @Override
    public void setDownloadXMLIsInconsistent()
    {
        this.downloadConsistent = false;
    }//setDownloadXMLIsInconsistent
    
    /**
     * Set the configuration naming convention to a value in {@link DownloadDataIf} interface. 
     * Unknown names select the default naming convention.
     * 
     * @param namingConvention_ naming convention
     */
    @Override
    public void setNamingConvention( String namingConvention_ )
    {
        // Exact, case-sensitive match. If several entries match, the last one wins; no match keeps
        // 0.
        this.namingConvention = 0;
        for( int index=0; index<LANGUAGES.length; index++ )
        {
            if( namingConvention_.equals( LANGUAGES[index] ) ){
                this.namingConvention = index;
            }
        }
    }//setNamingConvention

    /**
     * {@inheritDoc}
     */
    @Override
    public void setProperty(String key, Object value)
    {
        this.properties.put( key, value );
    }//setProperty

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // Same string as getDownloadFolder; compareTo orders instances by it.
        return this.downloadFolderPath + "Download\\";
    }//toString

    /**
     * Unlock the key data with the password configured at the key. On problems it throws a
     * KeyExceptions, So it's a good idea to unlock the key before transferring data to the car.
     * 
     * @param password the password of the key
     * 
     * @throws SystemException
     * @throws KeyException
     * @throws KeyToolException 
     */
    @Override
    public void unlockKey(String password) throws SystemException, KeyException, KeyToolException
    {
        if ( this.protectKey != null )
        {
            this.protectKey.unlockKey( password );
        }
    }//unlockKey
    
    /**
     * Set the flag to mark that the sd card xml is consistent with home drive configuration.
     */
    @Override
    public void setDownloadXMLSDCardIsConsistent()
    {
        this.sdCardConsistent = true;
    }//setDownloadXMLSDCardIsConsistent

    /**
     * Sets the flag to mark that the sd card xml is inconsistent with the home drive
     * configuration.
     */
    @Override
    public void setDownloadXMLSDCardIsInconsistent()
    {
        this.sdCardConsistent = false;
    }//setDownloadXMLSDCardIsInconsistent
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addAssignedArchiveFolder(DownloadDataIf archiveFolder)
    {
        // Replaces any earlier assignment; passing null makes hasAssignedArchiveFolder report
        // false.
        this.assignedArchiveFolder = archiveFolder;
    }//addAssignedArchiveFolder

    /**
     * {@inheritDoc}
     */
    @Override
    public DownloadDataIf getAssignedArchiveFolder()
    {
        return this.assignedArchiveFolder;
    }//getAssignedArchiveFolder

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasAssignedArchiveFolder()
    {
        return this.assignedArchiveFolder != null;
    }//hasAssignedArchiveFolder
    
    
    /**
     * {@inheritDoc} 
     */
    @Override
    public void setInspectionkeySettings( boolean isCompanyKey, boolean isAuthorityKey )
    {
    }//setInspectionkeySettings
        
    /**
     * Calculates the MD5 digest of the given data.
     * 
     * @param text the data to "digest"
     * @return array holding the digest
     * @throws SystemException if no MD5 algorithm is available.
     */
    public byte[] md5Sum(byte[] text) throws SystemException
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
     
            return digest.digest(text);
        } //try
        catch (NoSuchAlgorithmException e)
        {
             // Shows a modal dialog that blocks until dismissed before the exception is thrown. In
             // a headless runtime the dialog call throws HeadlessException instead.
             JOptionPane.showMessageDialog( null, 
                                            "Could not calcualte MD5 data",
                                            "Missing crypto algortihm provider", 
                                            JOptionPane.ERROR_MESSAGE );
             throw new SystemException( 17, "no md5 algorithm available" );            
        }//catch
 
    }
   
    /**
     * Helper method, to build a license block usable with the firmware. The license is also
     * written to the key.
     * 
     * @param serialNumber of the key
     * @param license the license data
     * @return array of bytes
     * @throws SystemException
     * @throws NumberFormatException
     * @throws KeyException
     * @throws KeyToolException
     */
    private byte[] buildLicenseBlock(String serialNumber, byte[] license) throws SystemException, NumberFormatException, KeyException, KeyToolException
    {
       // Block layout: byte 0 holds the payload length, 36. Bytes 1 to 4 keep the first four
       // template bytes. Bytes 5 to 20 hold the MD5 of the serial number. Bytes 21 to 36 hold the
       // first 16 license bytes.
       byte[] retVal = new byte[this.licenseTemplate.length + 1]; // add length prefix
       retVal[0] = (byte) (retVal.length - 1);
       System.arraycopy( this.licenseTemplate, 0, retVal, 1, this.licenseTemplate.length);
       // getBytes() uses the platform default charset, so a non-ASCII serial number can digest
       // differently across platforms.
       System.arraycopy( md5Sum(serialNumber.getBytes()), 0, retVal, 5, 16);
       // license must hold at least 16 bytes, or arraycopy throws IndexOutOfBoundsException.
       System.arraycopy(license, 0, retVal, 21, 16 );
       // Writes the whole license array to the key, not only the 16 copied bytes. The write
       // happens before the block is returned, so a write failure yields no block.
       this.protectKey.writeLicense( license );       
       return retVal;
    }//buildLicenseBlock
    
    /**
     * {@inheritDoc}
     */
    @Override
    public long getLanguageKey()
    {
        // Returns 8 if either module read fails, because the sum is assigned only after both reads
        // succeed.
        long langKey = 8;
        
        try
        {
            langKey = this.protectKey.getModuleValue( 4096 ) + 
                           this.protectKey.getModuleValue( 8192 );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        
        return langKey;
    }//getLanguageKey
    
    /**
     * {@inheritDoc}
     */
    @Override
    public long getRTC()
    {
        // Falls back to the local clock in milliseconds when the key counter cannot be read.
        long retVal = System.currentTimeMillis();
        
        try
        {
            retVal = this.protectKey.getCounter();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        
        return retVal;
    }//getRTC

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRTC(long utc)
    {
        try
        {
            // Failures, including a missing key handle, are only logged; the caller gets no
            // signal.
            this.protectKey.setExpiryTime( utc );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }//setRTC
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean setLanguage(byte[] langLicense)throws SystemException, KeyException, KeyToolException
    {
        this.protectKey.writeLicense( langLicense );
        // Returns true whenever writeLicense completes without throwing.
        return true;
    }//setLanguage

    
    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public void resetProtection( byte[] rstProtection ) throws SystemException, KeyException, KeyToolException
    {
        this.protectKey.restoreProtection( rstProtection );
    }//resetProtection
    
    /**
     * 
     * {@inheritDoc}
     */
	@Override
	public int compareTo(Object o)
	{
		// A non-DownloadDataIf argument throws ClassCastException.
		return compareTo((DownloadDataIf) o);
	}//compareTo
}//class DownloadData
