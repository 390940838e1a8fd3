/*
 * Declares methods to check for, fetch and refresh a DownloadKey.
 */
package de.lorrevia.usb.hid.test;

import de.lorrevia.usb.hid.DownloadKey;

public interface GetKeyIF {

    boolean isKeyAvailable();

    DownloadKey getDownloadKey();

    void refreshKey();
}
