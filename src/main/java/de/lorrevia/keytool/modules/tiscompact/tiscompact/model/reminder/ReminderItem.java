/*
 * A plain data holder whose public fields are read and written directly; the no-argument
 * constructor leaves references null and numbers zero, while the other constructor sets every
 * field from its arguments.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.reminder;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;

/**
 * Holds the download reminder data of one vehicle.
 */
 public class ReminderItem {
    public EquipmentDownload   download  = null;
    public String vin = null;
    public String vrn = null;
    public long   nextDownload    = 0;
    public long   latestDownload  = 0;
    /**
     * Stored exactly as passed in; nothing here computes it from the two download values.
     */
    public long   daysToDownload  = 0;

    public ReminderItem() {
        super();
    }

    public ReminderItem(EquipmentDownload download, String vin, String vrn,
                        long nextDownload, long latestDownload,
                        long daysToDownload) {
        this.download  = download;
        this.vin       = vin;
        this.vrn       = vrn;
        this.nextDownload   = nextDownload;
        this.latestDownload = latestDownload;
        this.daysToDownload = daysToDownload;
    }
}
