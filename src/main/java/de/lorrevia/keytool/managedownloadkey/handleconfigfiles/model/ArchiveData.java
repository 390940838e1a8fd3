/*
 * Models a folder on disk as a download data source, for use where a download key is otherwise
 * expected. The constructor normalises the folder path and derives a drive prefix and an
 * identifier from it. The archive, config, download and property folder getters all return that
 * one normalised folder. Key-specific queries return fixed answers, and key operations do nothing.
 * Identity and ordering come from the path fields, and only the main download XML consistency flag
 * is kept as state.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model;

import de.lorrevia.keytool.exception.KeyToolException;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig;
import de.lorrevia.usb.hid.KeyException;
import de.lorrevia.usb.hid.SystemException;

public class ArchiveData extends AbstractDownloadData implements DownloadDataIf, DownloadDataStoreIf, DownloadDataInitIf, Comparable
{
    /**
     * Normalised archive path that always ends with a backslash once the constructor has run;
     * toString, every folder getter, equals and hashCode use it.
     */
    private String folderPath = "";
    private boolean sdCard = false;
    /**
     * Only the main XML consistency is tracked; the SD card setters ignore their calls, and
     * isDownloadSDCardConsistent always reports true.
     */
    private boolean downloadConsistent = true;

    public ArchiveData(String archiveFolder, boolean isSDCard) 
    {
        this.folderPath = archiveFolder;
        this.sdCard = isSDCard;
        
        // append trailing backslash
        if(this.folderPath.lastIndexOf('\\') < (this.folderPath.length() - 1)){
            this.folderPath += "\\";
        }//if
        
        // extract the drive part of the path
        this.downloadFolderPath = archiveFolder.substring(0, archiveFolder.indexOf('\\') + 1);

        // cut-off trailing backslash for download key raw identifier
        this.downloadIdentifierRaw = this.folderPath.substring(0, this.folderPath.lastIndexOf('\\'));
    }

    /**
     * Password, protection and unlock calls are accepted and ignored, consistent with
     * isKeyProtected and isKeyLocked both returning false.
     */
    @Override
    public void changePassword(String password, String newPassword) throws SystemException, KeyException     {}

    public void onSerialNumberChanged( String serialNumber ) throws SystemException, KeyException     {}

    /** Compares the folder paths case-insensitively.
     * 
     * @param other
     * @return <ul> <li>0 the 2 paths are the same</li> <li>a positive value if the other comparison
     *         object is "smaller" than the current one</li> <li>a negative value if the other
     *         comparison object is "greater" than the current one</li></ul>
     */
    public int compareFolderName(DownloadDataIf other)
    {
        int retVal = 0;

        // toString returns folderPath, so "d:\\a\\" and "D:\\A\\" compare as 0. compareTo
        // delegates here after a cast, so a non-DownloadDataIf argument throws ClassCastException.
        retVal = this.toString().toUpperCase().compareTo( other.toString().toUpperCase() );

        return retVal;
    }//compareFolderName

    @Override
    public void disableProtection() throws SystemException, KeyException     {}

    @Override
    public void enableProtection(String password) throws SystemException, KeyException, KeyToolException   {}

    @Override
    public boolean equals(Object comp)
    {
        boolean retVal = false;

        if (comp instanceof ArchiveData)
        {
            ArchiveData other = (ArchiveData) comp;

            // Uses the same three fields as hashCode, so equal objects always hash alike;
            // propFolderPath is never assigned in this class.
            retVal = this.propFolderPath.equals( other.propFolderPath )
                    && this.downloadFolderPath.equals( other.downloadFolderPath ) 
                    && this.folderPath.equals( other.folderPath );
        }

        return (retVal);
    }

    public void setProtectionFlag(boolean flag) throws SystemException, KeyException     {}

    @Override
    public String getApplicationDriveName()
    {
        return "";
    }

    @Override
    public String getArchiveFolder()
    {
        return this.folderPath;
    }

    @Override
    public String getConfigFolder()
    {
        return this.folderPath;
    }

    @Override
    public DownloadConfig getDefaultConfig()
    {
        // Builds a new configuration on every call, so changes to the returned object are not kept
        // here, unlike DownloadData, which returns its stored configuration.
        return new DownloadConfig( this.namingConvention );
    }

    @Override
    public String getDownloadDataDriveName()
    {
        return this.downloadFolderPath;
    }

    @Override
    public String getDownloadFolder()
    {
        return this.folderPath;
    }

    @Override
    public String getDownloadXmlString()
    {
        StringBuilder strBuf = new StringBuilder();
        
        strBuf.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
        // namingConvention indexes LANGUAGES directly, so a value set through
        // setNamingConvention(int) outside the array's range makes this throw
        // ArrayIndexOutOfBoundsException.
        strBuf.append( "<download version=\"1.0\" namingconvention=\"" + LANGUAGES[this.namingConvention] + "\">" );
        // Passes false where DownloadData passes the result of hasLicense(1, 1); an archive has no
        // licenses to check.
        strBuf.append( this.downloadConfig.getXmlString(false) );
        strBuf.append( "\n</download>" );
        return strBuf.toString();
    }

    @Override
    public String getFirmwareVersion()
    {
        return "";
    }

    @Override
    public String getProperty(String key, String defaultValue)
    {
        return this.properties.getProperty( key, defaultValue );
    }

    @Override
    public String getPropFolder()
    {
        return this.folderPath;
    }

    @Override
    public String getSerialNumber()
    {
        // No key serial exists for an archive, so the folder identifier is returned instead, e.g.
        // "D:\\Archive".
        return this.downloadIdentifierRaw;
    }

    @Override
    public boolean hasBothDrivesAvailable()
    {
        return false;
    }
    
    @Override
    public int hashCode()
    {
        final int PRIME = 31;
        int result = 1;

        result = PRIME * result + this.folderPath.hashCode();
        result = PRIME * result + this.propFolderPath.hashCode();
        result = PRIME * result + this.downloadFolderPath.hashCode();

        return result;
    }

    @Override
    public boolean hasLicense(int moduleId, int subModuleId)
    {
        return false;
    }

    @Override
    public boolean isArchiveFolder()
    {
        return true;
    }

    @Override
    public boolean isDownloadConsistent()
    {
        return this.downloadConsistent;
    }

    @Override
    public boolean isDownloadKey_II()
    {
        return false;
    }

    public boolean hasExtraFeature()
    {
      return false;
    }

    @Override
    public boolean isTISCompactKey_III()
    {
        return false;
    }
    
    @Override
    public boolean isDLKProDownloadKey()
    {
        return false;
    }
    
    @Override
    public boolean isDLKProCompact()
    {
        return false;
    }

    @Override
    public boolean isDLKProInspectionKey()
    {
        return false;
    }
    
    @Override
    public boolean isDLKProCompactEE()
    {
        return false;
    }
    
    @Override
    public boolean isDownloadSDCardConsistent()
    {
        return true;
    }
    
    @Override
    public boolean isKeyLocked()
    {
        return false;
    }

    @Override
    public boolean isKeyProtected()
    {
        return false;
    }

    @Override
    public boolean isKeyToolsPropAvailable()
    {
        // Always true here, whereas DownloadData reports true only when at least one property is
        // loaded.
        return true;
    }

    @Override
    public boolean isSDCard()
    {
        return this.sdCard;
    }
    
    public boolean isNewKey()
    {
      return false;
    }
    
    
    @Override
    public void resetAllConfigurations(boolean resetOnlyCarConfig)
    {}

    @Override
    public void setDataChanged(boolean dataHasChanged)
    {
    }

    @Override
    public void setDownloadXMLIsConsistent()
    {
        this.downloadConsistent = true;
    }

    @Override
    public void setDownloadXMLIsInconsistent()
    {
        this.downloadConsistent = false;
    }
    
    @Override
    public void setDownloadXMLSDCardIsConsistent()
    {
    }

    @Override
    public void setDownloadXMLSDCardIsInconsistent()
    {
    }
    
    @Override
    public void setNamingConvention( int index )
    {
        // Stores the index without a bounds check.
        this.namingConvention = index;
    }
    
    @Override
    public void setNamingConvention(String name) 
    {
        // Upper-cases the input and checks only entries 1 and 2; anything else falls back to 0.
        // DownloadData instead checks every entry with an exact, case-sensitive match. A null name
        // throws NullPointerException.
        if( name.toUpperCase().equals( LANGUAGES[1] ) )
        {
            this.namingConvention = 1;
        }
        else if( name.toUpperCase().equals( LANGUAGES[2] ) )
        {
            this.namingConvention = 2;
        }
        else
        {
            this.namingConvention = 0;
        }//if-else
    }
    
    @Override
    public void setProperty(String key, Object value)
    {
        this.properties.put( key, value );
    }

    @Override
    public String toString()
    {
        return this.folderPath;
    }

    @Override
    public void unlockKey(String password) throws SystemException, KeyException     {}

    @Override
    public DownloadDataIf getAssignedArchiveFolder()
    {
        // Returns the archive itself as its own archive folder, even though
        // hasAssignedArchiveFolder reports false.
        return this;
    }

    @Override
    public boolean hasAssignedArchiveFolder()
    {
        return false;
    }

    @Override
    public boolean isInspectionkey()
    {
        return false;
    }

    @Override
    public void setInspectionkeySettings( boolean isCompanyKey, boolean isAuthorityKey )
    {
    }

    @Override
    public void setApplicationDrive( String driveLetter, String driveName )
    {}



    @Override
    public void setDownloadDataDrive( String driveLetter, String driveName )
    {}



    @Override
    public void setDownloadDataSDCardDrive( String driveLetter, String driveName )
    {}



    @Override
    public void addAssignedArchiveFolder( DownloadDataIf archiveFolder )
    {

    }



    @Override
    public String getSDCardDriveName()
    {
        // Returns null, whereas the other drive-name getters in this class return a string.
        return null;
    }

    @Override
    public long getLanguageKey()
    {
      // An archive reports no language key and no clock: both getters return 0, setRTC ignores its
      // value, and setLanguage writes nothing and returns false.
      return 0;
    }

    @Override
    public long getRTC()
    {
        return 0;
    }

    @Override
    public void setRTC(long utc)
    {
    }

    @Override
    public boolean setLanguage(byte[] langLicense) throws SystemException, KeyException, KeyToolException
    {
        return false;
    }
    
    @Override
    public int compareTo(Object o)
    {
      return compareFolderName((DownloadDataIf)o);
    }
}//class ArchiveData
