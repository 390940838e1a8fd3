package de.lorrevia.devices.digitaltachograph.common.block.overview.interfaces;

/**
 * Company lock stored by a vehicle unit.
 */
public interface CompanyLockIf {

    /**
     * @return lock-in time in seconds (UTC)
     */
    long getLockInTime();

    /**
     * @return lock-out time in seconds (UTC), 0xFFFFFFFF while the lock is open
     */
    long getLockOutTime();

    String getCompanyName();

    String getCompanyAddress();

    int getCardIssuingState();

    String getCompanyCardIdentification();

    char getCardReplacementIndex();

    char getCardRenewalIndex();
}
