package de.lorrevia.usb.hid.lowlevel;

/**
 * Windows HIDD_ATTRIBUTES structure, filled by HidD_GetAttributes.
 */
public class HIDD_ATTRIBUTES
{
	public short VendorID;

	public short ProductID;
}
