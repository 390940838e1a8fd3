package de.lorrevia.devices.digitaltachograph.common.block.overview.interfaces;

/**
 * Control carried out on a vehicle unit.
 */
public interface ControlActivityIf {

    /**
     * @return ControlType bits: 0x80 card downloading, 0x40 VU downloading, 0x20 printing,
     *         0x10 display
     */
    int getControlType();

    long getControlTime();

    long getDownloadPeriodBeginTime();

    long getDownloadPeriodEndTime();

    int getCardIssuingState();

    String getCardDriverIdentification();
}
