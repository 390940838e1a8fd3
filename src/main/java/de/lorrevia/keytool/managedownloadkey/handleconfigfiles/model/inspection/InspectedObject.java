/*
 * Holds the result of inspecting one downloaded file, either a driver card (card number and names)
 * or a vehicle (vin and vrn), plus three check counters, a file name and an inspection time in
 * seconds. Every constructor goes through initialize, which fills the fields for the chosen kind
 * and leaves the other kind's strings empty. The counters start at ID_UNCHECKED until
 * setCheckResults or the setters replace them. hasBreaches and isUnchecked read the counters, and
 * toXmlString writes a driver or vehicle element from the same fields.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.inspection;

import de.ixsavio.tools.xml.AttributesImplUtf;
import de.lorrevia.keytool.managedownloadkey.InspectedObjectIf;

public class InspectedObject implements InspectedObjectIf, Comparable
{
    public static final int ID_VEHICLE_TYPE               = 0;    
    public static final int ID_DRIVERCARD_TYPE            = 1;
    /**
     * Marks a counter that has not been checked yet; being negative, it is never counted as a
     * breach by hasBreaches.
     */
    public static final int ID_UNCHECKED                  = -2;

    /**
     * Chooses which identity fields count: true means cardNumber, firstName and lastName; false
     * means vin and vrn. It also picks the XML element name and forces isQuickCheck to false.
     */
    private boolean cardDownload = false;

    private String vin = "";
    private String vrn = "";

    private String cardNumber = "";
    private String firstName = "";
    private String lastName = "";
    
    private String fileName = "";

    /**
     * Check counters; a value above zero means breaches were found, zero means none, and
     * ID_UNCHECKED means not yet checked.
     */
    private int checkedDrivingRestTime = ID_UNCHECKED;
    private int checkedEventsFaults    = ID_UNCHECKED;
    private int checkedOverspeeding    = ID_UNCHECKED;

    private boolean quickCheck = false;
    /**
     * Whole seconds since the epoch at construction, for example 5999 ms gives 5. initialize does
     * not set it, so only setInspectionTime(long) changes it afterwards.
     */
    private long inspectionTime = System.currentTimeMillis() / 1000;

    public InspectedObject(final String fileName, final String vrn, final String vin )
    {
        initialize( false, fileName, vin, vrn, "", "", "", ID_UNCHECKED, ID_UNCHECKED, ID_UNCHECKED, false );
    }
    
    public InspectedObject(final String fileName, final String cardNumber, final String firstName, final String lastName)
    {
        // Card form: vin and vrn are stored as empty strings rather than null, so later string
        // calls on them get a value.
        initialize( true, fileName, "", "", cardNumber, firstName, lastName, ID_UNCHECKED, ID_UNCHECKED, ID_UNCHECKED, false );
    }

    public InspectedObject(final String fileName, final String vin,
        final String vrn, final int checkedDrivingRestTime, final int checkedEventsFaults,
        final int checkedOverspeeding)
    {
        initialize( false, fileName, vin, vrn, "", "", "", checkedDrivingRestTime, checkedEventsFaults, checkedOverspeeding, false);
    }

    public InspectedObject(final String fileName, final String cardNumber, final String firstName,
        final String lastName, final int checkedDrivingRestTime,
        final int checkedEventsFaults, final int checkedOverspeeding )
    {
        initialize( true, fileName, "", "", cardNumber, firstName, lastName, checkedDrivingRestTime, checkedEventsFaults, checkedOverspeeding,  false);
    }

    /**
     * Shared by all constructors, so every instance starts with quickCheck false and with all
     * identity fields set, either to a given value or to an empty string.
     */
    private void initialize( final boolean isCardDownload, final String fileName, final String vin,
        final String vrn, final String cardNumber, final String firstName,
        final String lastName, final int checkedDrivingRestTime,
        final int checkedEventsFaults, final int checkedOverspeeding, final boolean isQuickCheck )
    {
        this.cardDownload = isCardDownload;
        this.vin = vin;
        this.vrn = vrn;
        this.cardNumber = cardNumber;
        this.firstName = firstName;
        this.lastName = lastName;
        this.checkedDrivingRestTime = checkedDrivingRestTime;
        this.checkedEventsFaults = checkedEventsFaults;
        this.checkedOverspeeding = checkedOverspeeding;
        this.fileName = fileName;
        this.quickCheck = isQuickCheck;
        
    }

    public boolean isQuickCheck()
    {
        // A card download never reports a quick check, even if setQuickCheck(true) was called.
        return this.quickCheck && !cardDownload;
    }

    public void setQuickCheck(final boolean isQuickCheck)
    {
        this.quickCheck = isQuickCheck;
    }

    @Override
    public String getCardNumber()
    {
        return cardNumber;
    }

    @Override
    public int getCheckedDrivingRestTime()
    {
        return checkedDrivingRestTime;
    }

    @Override
    public int getCheckedEventsFaults()
    {
        return checkedEventsFaults;
    }

    @Override
    public int getCheckedOverspeeding()
    {
        return checkedOverspeeding;
    }

    @Override
    public String getFirstName()
    {
        return firstName;
    }

    @Override
    public String getLastName()
    {
        return lastName;
    }

    @Override
    public String getVin()
    {
        return vin;
    }

    @Override
    public String getVrn()
    {
        return vrn;
    }

    @Override
    public boolean isCardDownload()
    {
        return cardDownload;
    }

    @Override
    public int compareTo( final Object o )
    {
        // Orders by the toString concatenation, so file name comes first, then time. A
        // non-InspectedObject argument throws ClassCastException from the cast.
        return this.toString().compareTo(((InspectedObject)o).toString());
    }

    @Override
    public String toString()
    {
        // Joins the parts with no separators, for example "f.ddd" + "12" + "true" + card and name
        // fields + "" + "".
        return getFileName() 
        		+ Long.toString( this.inspectionTime ) 
        		+ this.cardDownload 
        		+ getCardNumber() 
        		+ getFirstName() 
        		+ getLastName() 
        		+ getVin() 
        		+ getVrn();
    }

    @Override
	public int hashCode() {
		// Uses the same fields as equals, and quickCheck is in neither, so equal objects always
		// get equal hash codes.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((cardNumber == null) ? 0 : cardNumber.hashCode());
		result = PRIME * result + this.checkedDrivingRestTime;
		result = PRIME * result + this.checkedEventsFaults;
		result = PRIME * result + this.checkedOverspeeding;
		// The cast keeps only the low 32 bits of the seconds value.
		result = PRIME * result + (int) this.inspectionTime;
		result = PRIME * result + ((firstName == null) ? 0 : firstName.hashCode());
		result = PRIME * result + (this.cardDownload ? 1231 : 1237);
		result = PRIME * result + ((lastName == null) ? 0 : lastName.hashCode());
		result = PRIME * result + ((vin == null) ? 0 : vin.hashCode());
		result = PRIME * result + ((vrn == null) ? 0 : vrn.hashCode());
		result = PRIME * result + ((fileName == null) ? 0 : fileName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Null-safe field-by-field comparison, and only exact same-class instances can match. Two
		// objects differing only in quickCheck are equal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InspectedObject other = (InspectedObject) obj;
		if (cardNumber == null) {
			if (other.cardNumber != null)
				return false;
		} else if (!cardNumber.equals(other.cardNumber))
			return false;
		if (this.checkedDrivingRestTime != other.checkedDrivingRestTime)
			return false;
		if (this.checkedEventsFaults != other.checkedEventsFaults)
			return false;
		if (this.checkedOverspeeding != other.checkedOverspeeding)
			return false;
		if (this.inspectionTime != other.inspectionTime)
			return false;
		if (firstName == null) {
			if (other.firstName != null)
				return false;
		} else if (!firstName.equals(other.firstName))
			return false;
		if (this.cardDownload != other.cardDownload)
			return false;
		if (lastName == null) {
			if (other.lastName != null)
				return false;
		} else if (!lastName.equals(other.lastName))
			return false;
		if (vin == null) {
			if (other.vin != null)
				return false;
		} else if (!vin.equals(other.vin))
			return false;
		if (vrn == null) {
			if (other.vrn != null)
				return false;
		} else if (!vrn.equals(other.vrn))
			return false;
		if (fileName == null) {
			if (other.fileName != null)
				return false;
		} else if (!fileName.equals(other.fileName))
			return false;
		return true;
	}
	
    @Override
    public void setCardNumber(final String cardNumber)
    {
        this.cardNumber = cardNumber;
    }

    @Override
    public void setCheckedDrivingRestTime(final int checkedDrivingRestTime)
    {
        this.checkedDrivingRestTime = checkedDrivingRestTime;
    }

    @Override
    public void setCheckedEventsFaults(final int checkedEventsFaults)
    {
        this.checkedEventsFaults = checkedEventsFaults;
    }

    @Override
    public void setCheckedOverspeeding(final int checkedOverspeeding)
    {
        this.checkedOverspeeding = checkedOverspeeding;
    }

    @Override
    public void setFirstName(final String firstName)
    {
        this.firstName = firstName;
    }

    @Override
    public void setCardDownload(final boolean isCardDownload)
    {
        this.cardDownload = isCardDownload;
    }

    @Override
    public void setLastName(final String lastName)
    {
        this.lastName = lastName;
    }

    @Override
    public void setVin(final String vin)
    {
        this.vin = vin;
    }

    @Override
    public void setVrn(final String vrn)
    {
        this.vrn = vrn;
    }
    
    @Override
    public long getInspectionTime()
    {
        return inspectionTime;
    }
    
    @Override
    public void setInspectionTime(final long utcInspectionTime)
    {
        this.inspectionTime = utcInspectionTime;
    }
    
    public String getFileName()
    {
        return fileName;
    }
    
    /**
     * Despite sharing a name with setInspectionTime(long), this overload stores the file name and
     * leaves the time unchanged.
     */
    public void setInspectionTime(final String fileName)
    {
        this.fileName = fileName;
    }
    
    /**
     * Builds an element indented by preLeadingTabs tabs, with its three counter children one tab
     * deeper. For example, 1 gives "\t<inspection_vehicle ...>" and "\t\t<driving_rest_time>".
     */
    public String toXmlString( final int preLeadingTabs )
    {
        String tabs = "";
        
        // A zero or negative count leaves tabs empty, so there is no indentation.
        for( int i = 0; i < preLeadingTabs; i++ )
        {
            tabs = tabs + "\t";
        }
        
    	StringBuilder strBuffer = new StringBuilder();

        if( cardDownload )
        {
            strBuffer.append( tabs + "<" + "inspection_driver" );
            // String attributes go through xmlEscape, while date_time is a number and is written
            // as it is.
            strBuffer.append( " filename=\"" + AttributesImplUtf.xmlEscape( getFileName() ) + "\"" );              
            strBuffer.append( " date_time=\"" + this.getInspectionTime()+ "\"" );
            strBuffer.append( " cardnumber=\"" + AttributesImplUtf.xmlEscape( this.getCardNumber() ) + "\"" );
            strBuffer.append( " firstname=\"" + AttributesImplUtf.xmlEscape( this.getFirstName() ) + "\"" );
            strBuffer.append( " lastname=\"" + AttributesImplUtf.xmlEscape( this.getLastName()  ) + "\">\n" );
        }
        else
        {
            strBuffer.append( tabs + "<" + "inspection_vehicle" );
            strBuffer.append( " filename=\"" + AttributesImplUtf.xmlEscape( getFileName() ) + "\"" );
            strBuffer.append( " date_time=\"" + this.getInspectionTime() + "\"" );
            strBuffer.append( " vin=\"" + AttributesImplUtf.xmlEscape( this.getVin() ) + "\"" );
            strBuffer.append( " vrn=\"" + AttributesImplUtf.xmlEscape( this.getVrn() ) + "\">\n" );
        }

        // Counters are written as plain integers, so an unchecked one appears as -2.
        strBuffer.append( tabs + "\t<" + "driving_rest_time" + ">\n" );
        strBuffer.append( tabs + "\t\t" + Integer.toString(getCheckedDrivingRestTime()));
        strBuffer.append( tabs + "\t</" + "driving_rest_time" + ">\n" );
        strBuffer.append( tabs + "\t<" + "event_fault"      + ">\n" );
        strBuffer.append( tabs + "\t\t" + Integer.toString(getCheckedEventsFaults() ));
        strBuffer.append( tabs + "\t</" + "event_fault"      + ">\n" );
        strBuffer.append( tabs + "\t<" + "overspeeding"     + ">\n" );
        strBuffer.append( tabs + "\t\t" + Integer.toString(getCheckedOverspeeding() ));
        strBuffer.append( tabs + "\t</" + "overspeeding"     + ">\n" );

        // Uses the same cardDownload test as the opening tag, so the closing tag always matches
        // it.
        if( cardDownload )
        {
            strBuffer.append( tabs + "</" + "inspection_driver"  + ">\n" ); 
        }
        else
        {
            strBuffer.append( tabs + "</" + "inspection_vehicle"   + ">\n" );
        }

        return strBuffer.toString();
    }

    public boolean hasBreaches()
    {
        // True if any counter is positive. ID_UNCHECKED (-2) and 0 both count as no breach, so an
        // unchecked object reports false.
        return 
            checkedDrivingRestTime > 0 || 
            checkedEventsFaults > 0 || 
            checkedOverspeeding > 0;
    }

    public boolean isUnchecked()
    {
        // True if at least one of the three counters is still ID_UNCHECKED, even if the others
        // hold results.
        return 
            (checkedDrivingRestTime == ID_UNCHECKED) ||
            (checkedEventsFaults    == ID_UNCHECKED) ||
            (checkedOverspeeding    == ID_UNCHECKED);
    }

    public boolean isType( final int type )
    {
        boolean retVal;
        
        // Only ID_DRIVERCARD_TYPE selects card downloads; any other value, including ID_UNCHECKED,
        // is treated as a vehicle request.
        if( type == ID_DRIVERCARD_TYPE )
        {
            retVal = this.cardDownload;
        }
        else
        {
            retVal = !this.cardDownload;
        }

        return retVal;
    }

    /**
     * Replaces all three counters at once, for example (0, 3, 0) makes hasBreaches true and
     * isUnchecked false.
     */
    public void setCheckResults(final int checkedDrivingRestTime, final int checkedEventsFaults,
        final int checkedOverspeeding)
    {
        this.checkedDrivingRestTime = checkedDrivingRestTime;
        this.checkedEventsFaults = checkedEventsFaults;
        this.checkedOverspeeding = checkedOverspeeding;
    }
}
