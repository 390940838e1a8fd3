package de.lorrevia.usb.hid.lowlevel;

/**
 * Windows GUID structure; HidD_GetHidGuid fills it with the HID interface class. It is only
 * passed on to the setup functions, so no member is read here.
 */
public class GUID
{
}
