package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild;

/**
 * One inspected file, ordered by compareTo inside a TreeSet. TreeSet treats two instances that
 * compare as 0 as one element and keeps only the first added, even when equals tells them apart.
 */
class Inspect implements Comparable
{
    String primaryId = ""; // vin or driver name
    String secondaryId = ""; // vrn or driver first name
    long inspectionTime = 0L;
    String fileName = "";
    String cardNumber = "";
    /**
     * -2 is kept when no check result is supplied; collectInspections never sets these three
     * fields.
     */
    int drivingRestTime = -2;
    int eventsFaults = -2;
    int overspeeding = -2;
    boolean cardBased = false;


    /**
     * Order is inspection time, then first character of fileName, then primaryId + secondaryId.
     * fileName must be non-empty, since charAt(0) throws on "" when the times are equal.
     */
    @Override
    public int compareTo( Object obj )
    {
        int retVal = 0;

        Inspect inspect = (Inspect)obj;
        if ( inspectionTime > inspect.inspectionTime )
        {
            retVal = 1;
        }// if ( inspectionTime > inspect.inspectionTime )
        else if ( inspectionTime < inspect.inspectionTime )
        {
            retVal = -1;
        }// else if ( inspectionTime < inspect.inspectionTime )
        else if ( fileName.charAt( 0 ) > inspect.fileName.charAt( 0 ) )
        {
            retVal = 1;
        }// else if ( fileName.charAt( 0 ) > inspect.fileName.charAt( 0 ) )
        else if ( fileName.charAt( 0 ) < inspect.fileName.charAt( 0 ) )
        {
            retVal = -1;
        }// else if ( fileName.charAt( 0 ) < inspect.fileName.charAt( 0 ) )
        else
        {
            // The ids are compared as one concatenated string, so "AB"+"C" and "A"+"BC" compare as
            // 0. Two files with equal time, equal first character and equal ids also compare as 0,
            // whatever the rest of their names.
            retVal = ( primaryId + secondaryId ).compareTo( inspect.primaryId + inspect.secondaryId );
        }// else

        return retVal;
    }// public int compareTo( Object obj )


    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Uses the same nine fields as equals, so equal instances hash alike. 1231/1237 are the
        // values Boolean.hashCode uses, and the time is folded the way Long.hashCode does.
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ( ( cardNumber == null ) ? 0 : cardNumber.hashCode() );
        result = PRIME * result + drivingRestTime;
        result = PRIME * result + eventsFaults;
        result = PRIME * result + overspeeding;
        result = PRIME * result + ( ( fileName == null ) ? 0 : fileName.hashCode() );
        result = PRIME * result + ( cardBased ? 1231 : 1237 );
        result = PRIME * result + (int)( inspectionTime ^ ( inspectionTime >>> 32 ) );
        result = PRIME * result + ( ( primaryId == null ) ? 0 : primaryId.hashCode() );
        result = PRIME * result + ( ( secondaryId == null ) ? 0 : secondaryId.hashCode() );
        return result;
    }// public int hashCode()


    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object obj )
    {
        if ( this == obj )
        {
            return true;
        }// if ( this == obj )
        if ( obj == null )
        {
            return false;
        }// if ( obj == null )
        // Requires an exact class match, so a subclass instance never equals an Inspect.
        if ( getClass() != obj.getClass() )
        {
            return false;
        }// if ( getClass() != obj.getClass() )
        Inspect other = (Inspect)obj;
        if ( cardNumber == null )
        {
            if ( other.cardNumber != null )
            {
                return false;
            }// if ( other.cardNumber != null )
        }// if ( cardNumber == null )
        else if ( !cardNumber.equals( other.cardNumber ) )
        {
            return false;
        }// else if ( !cardNumber.equals( other.cardNumber ) )
        if ( drivingRestTime != other.drivingRestTime )
        {
            return false;
        }// if ( drivingRestTime != other.drivingRestTime )
        if ( eventsFaults != other.eventsFaults )
        {
            return false;
        }// if ( eventsFaults != other.eventsFaults )
        if ( overspeeding != other.overspeeding )
        {
            return false;
        }// if ( overspeeding != other.overspeeding )
        if ( fileName == null )
        {
            if ( other.fileName != null )
            {
                return false;
            }// if ( other.fileName != null )
        }// if ( fileName == null )
        else if ( !fileName.equals( other.fileName ) )
        {
            return false;
        }// else if ( !fileName.equals( other.fileName ) )
        if ( cardBased != other.cardBased )
        {
            return false;
        }// if ( cardBased != other.cardBased )
        if ( inspectionTime != other.inspectionTime )
        {
            return false;
        }// if ( inspectionTime != other.inspectionTime )
        if ( primaryId == null )
        {
            if ( other.primaryId != null )
            {
                return false;
            }// if ( other.primaryId != null )
        }// if ( primaryId == null )
        else if ( !primaryId.equals( other.primaryId ) )
        {
            return false;
        }// else if ( !primaryId.equals( other.primaryId ) )
        if ( secondaryId == null )
        {
            if ( other.secondaryId != null )
            {
                return false;
            }// if ( other.secondaryId != null )
        }// if ( secondaryId == null )
        else if ( !secondaryId.equals( other.secondaryId ) )
        {
            return false;
        }// else if ( !secondaryId.equals( other.secondaryId ) )
        return true;
    }// public boolean equals( Object obj )
}// class Inspect implements Comparable
