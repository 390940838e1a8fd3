package de.lorrevia.usb.hid.lowlevel;

/**
 * Windows HIDP_CAPS structure, filled by HidP_GetCaps. The report lengths include the report id
 * byte.
 */
public class HIDP_CAPS
{
	public short InputReportByteLength;

	public short OutputReportByteLength;
}
