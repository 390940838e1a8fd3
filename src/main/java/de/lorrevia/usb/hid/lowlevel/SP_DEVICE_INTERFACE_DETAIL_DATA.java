package de.lorrevia.usb.hid.lowlevel;

/**
 * Windows SP_DEVICE_INTERFACE_DETAIL_DATA structure, filled by SetupDiGetDeviceInterfaceDetail.
 */
public class SP_DEVICE_INTERFACE_DETAIL_DATA
{
	/**
	 * Device path as zero-terminated UTF-16 characters, handed to CreateFile.
	 */
	public short[] DevicePath;
}
