package de.lorrevia.usb.hid.lowlevel;

/**
 * Windows SP_DEVICE_INTERFACE_DATA structure: one device interface found by
 * SetupDiEnumDeviceInterfaces. It is only passed on to SetupDiGetDeviceInterfaceDetail.
 */
public class SP_DEVICE_INTERFACE_DATA
{
}
