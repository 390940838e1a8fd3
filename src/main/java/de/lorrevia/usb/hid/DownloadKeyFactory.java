/*
 * Finds attached download keys through the Windows SetupAPI and HID calls exposed by HidInterface,
 * and picks one of them by serial number. enumerateKeys walks the HID device interfaces by index,
 * opens each device path and keeps only devices whose vendor and product ids match the constants
 * below. For each match it reads the capabilities and wraps them in a DownloadKey whose serial
 * number is read once in plain mode. findKey builds on that list: it reopens each key, reads the
 * serial through an encrypted session and closes the key again, so the key it returns is closed
 * and needs open2() before further use.
 */
package de.lorrevia.usb.hid;

import com.excelsior.xFunction.Argument;
import com.excelsior.xFunction.Pointer;
import com.excelsior.xFunction.xFunctionException;

import de.lorrevia.usb.hid.lowlevel.HIDD_ATTRIBUTES;
import de.lorrevia.usb.hid.lowlevel.HIDP_CAPS;
import de.lorrevia.usb.hid.lowlevel.HidInterface;
import de.lorrevia.usb.hid.lowlevel.SP_DEVICE_INTERFACE_DATA;
import de.lorrevia.usb.hid.lowlevel.SP_DEVICE_INTERFACE_DETAIL_DATA;

import java.io.IOException;
import java.util.Vector;

/**
 * This class is used for enumerating attached download keys and to get a
 * download key of known serial number
 */
public class DownloadKeyFactory {

	/*
	 * product ids and vendor ids for currently supported keys
	 */
	private static final short	PRODUCT_ID_8	= 0x08;

	private static final short	PRODUCT_ID_9	= 0x09;

	private static final short	PRODUCT_ID_10	= 0x0a;

	private static final short	PRODUCT_ID_11	= 0x0b;

	private static final short	PRODUCT_ID_13	= 0x0d;

	private static final short 	VENDOR_ID		= 0x1eaf;

	/**
	 * get a vector with all attached download keys
	 */
	public static Vector enumerateKeys() throws SystemException, KeyException {
		// Raw Vector of DownloadKey objects; each one keeps the device handle opened below, which
		// is not closed here.
		Vector keys = new Vector();

		try {
			Pointer pGuid = HidInterface.HidD_GetHidGuid();
			int error = HidInterface.GetLastError();

			Pointer pHdevInfoSet = HidInterface.SetupDiGetClassDevs(pGuid);
			error = HidInterface.GetLastError();

			SP_DEVICE_INTERFACE_DATA hidData = new SP_DEVICE_INTERFACE_DATA();
			Pointer pHidData = Pointer.createPointerTo(hidData);

			// Interface index passed to SetupDiEnumDeviceInterfaces; every path through the loop
			// body advances it, otherwise the same interface would be enumerated again and again.
			int i = 0;
			boolean setupDiEnumSuccess = false;
			try {
				setupDiEnumSuccess = HidInterface.SetupDiEnumDeviceInterfaces(pGuid, pHdevInfoSet, i, pHidData);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			while (setupDiEnumSuccess) {
				try {
					SP_DEVICE_INTERFACE_DETAIL_DATA detail_data = new SP_DEVICE_INTERFACE_DETAIL_DATA();
					Pointer pDetail_data = Pointer.createPointerTo(detail_data);

					HidInterface.SetupDiGetDeviceInterfaceDetail(pHdevInfoSet, pHidData, pDetail_data);
					detail_data = (SP_DEVICE_INTERFACE_DETAIL_DATA)pDetail_data.deref();

					Pointer pFileName = (Pointer)Argument.create("short*", detail_data.DevicePath);

					int handle = -1;
					try {
						handle = HidInterface.CreateFile(pFileName);
					}
					catch (SystemException ex) {
						// device could not be opened: skip to the next interface
						i++;
						try {
							// The flag is reset before the call, so an exception from the
							// enumeration call leaves it false and the while loop ends after the
							// continue.
							setupDiEnumSuccess = false;
							setupDiEnumSuccess = HidInterface.SetupDiEnumDeviceInterfaces(pGuid,
								pHdevInfoSet, i, pHidData);
							continue;
						}
						catch (Exception ex2) {
							ex2.printStackTrace();
							continue;
						}
					}

					HIDD_ATTRIBUTES hidd_attributes = new HIDD_ATTRIBUTES();
					Pointer pHidd_attributes = Pointer.createPointerTo(hidd_attributes);

					HidInterface.HidD_GetAttributes(handle, pHidd_attributes);
					hidd_attributes = (HIDD_ATTRIBUTES)pHidd_attributes.deref();

					// A device counts as a download key only when the vendor id is 0x1eaf and the
					// product id is one of 0x08, 0x09, 0x0a, 0x0b or 0x0d.
					if ((hidd_attributes.ProductID == PRODUCT_ID_8
							|| hidd_attributes.ProductID == PRODUCT_ID_9
							|| hidd_attributes.ProductID == PRODUCT_ID_10
							|| hidd_attributes.ProductID == PRODUCT_ID_11
							|| hidd_attributes.ProductID == PRODUCT_ID_13)
							&& hidd_attributes.VendorID == VENDOR_ID) {

						Pointer pPreparsedData = Pointer.createPointerTo(0);

						HidInterface.HidD_GetPreparsedData(handle, pPreparsedData);

						HIDP_CAPS hidp_caps = new HIDP_CAPS();
						Pointer pHidp_caps = Pointer.createPointerTo(hidp_caps);

						HidInterface.HidD_GetCaps(pPreparsedData, pHidp_caps);
						hidp_caps = (HIDP_CAPS)pHidp_caps.deref();

						// The preparsed data is only needed for HidD_GetCaps; the report lengths
						// in hidp_caps size every buffer that DownloadKey later sends and
						// receives.
						HidInterface.HidD_FreePreparsedData(pPreparsedData);

						// Each attempt builds a new DownloadKey, whose constructor already reads
						// one input report, and then sends the serial number command unencrypted.
						// A SystemException from either step waits 500 ms and tries again, for up
						// to 10 attempts. A KeyException is not caught here, so the outer catch
						// drops the device.
						boolean finished = false;
						int loopCount = 0;

						// retry reading the serial number a few times
						while ((loopCount < 10) && !finished){
							try {
								System.out.println("DownloadkeyFactory.getDownloadkeys(): Try to obtain serialnumber. Try #" + loopCount);
								DownloadKey downloadKey = new DownloadKey(handle, hidp_caps, detail_data.DevicePath);
								downloadKey.readSerialNumber(false);
								keys.addElement(downloadKey);
								finished = true;
							}
							catch (SystemException ex) {
								if (loopCount<10)
									finished = false;
								else
									throw(ex);
								try {Thread.sleep(500);}catch(InterruptedException ie){};
							}
							loopCount++;
						}
					}
					else {
						// Handles of non-matching devices are closed; matching ones stay open
						// inside their DownloadKey.
						HidInterface.CloseHandle(handle);
					}
				}
				catch (Exception ex) {
					// A failure for one interface is printed, and enumeration goes on with the
					// next index.
					ex.printStackTrace();
				}

				i++;
				try {
					setupDiEnumSuccess = false;
					setupDiEnumSuccess = HidInterface.SetupDiEnumDeviceInterfaces(pGuid, pHdevInfoSet, i,
						pHidData);
				}
				catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}

			// The device info set is released only after the loop; an xFunctionException before
			// this point skips the release and becomes a SystemException with code 1.
			HidInterface.SetupDiDestroyDeviceInfoList(pHdevInfoSet);
			error = HidInterface.GetLastError();
		}
		catch (xFunctionException ex) {
			throw new SystemException(1,
				"xFunctionException: " + ex.getMessage());
		}

		return keys;
	}


	/**
	 * searches the attached keys for a download key of certain serial number
	 *
	 * @param 	serialNumber
	 * @return	the key found
	 * @throws	IOException	if no key with the given serial number is found
	 */
	public static final DownloadKey findKey(String serialNumber)
		throws SystemException, KeyException, IOException {

		DownloadKey downloadKey = null;

		Vector foundKeys = enumerateKeys();
		int i = 0;
		// A non-numeric serial throws NumberFormatException after enumeration and before any key
		// is reopened.
		int iSerialNumber = Integer.parseInt(serialNumber);
		boolean found = false;
		// The for update increments i once more after a match, so the matching key sits at i - 1;
		// for example, a match at index 0 leaves i at 1.
		for (; i < foundKeys.size() && !found; i++) {
			DownloadKey tmpKey = (DownloadKey)foundKeys.get(i);
			tmpKey.open2();
			// readSerialNumber(true) goes through exchangeEncrypted, which opens a session on the
			// newly opened handle; close() then sets the handle to -1 and drops the session.
			found = tmpKey.readSerialNumber(true) == iSerialNumber;
			tmpKey.close();
		}
		if (found) {
			downloadKey = (DownloadKey)foundKeys.get(i - 1);
		}
		else {
			throw new IOException("KEY_NOT_FOUND_" + serialNumber);
		}

		return downloadKey;
	}
}
