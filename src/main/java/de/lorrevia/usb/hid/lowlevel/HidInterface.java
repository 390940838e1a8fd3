/*
 * Calls Windows setupapi.dll, hid.dll and kernel32.dll functions through the xFunction library, so
 * Java code can enumerate HID device interfaces, open a device by path, query its attributes and
 * capabilities, and exchange data with it. Each method builds a new xFunction from a DLL name and
 * a C-style signature string, invokes it with Argument and Pointer values, and turns a failing
 * return value into a SystemException with a numeric code and the value of GetLastError. Any
 * xFunctionException becomes code 1. No state is kept between calls: the Pointer from
 * SetupDiGetClassDevs feeds enumeration and detail lookup, and the pointer filled by
 * HidD_GetPreparsedData is dereferenced by HidD_GetCaps and HidD_FreePreparsedData.
 */
package de.lorrevia.usb.hid.lowlevel;

import com.excelsior.xFunction.Argument;
import com.excelsior.xFunction.Pointer;
import com.excelsior.xFunction.xFunction;
import com.excelsior.xFunction.xFunctionException;

import de.lorrevia.usb.hid.SystemException;

/**
 * This class serves all interface-functions
 * to the HID- and kernel32-dll
 */
public class HidInterface
{

  /**
   * DLL names given to xFunction, which resolves them each time a method runs, since no xFunction
   * object is cached.
   */
  private static final String DLLHID       = "hid.dll";
  private static final String DLLKERNEL32  = "kernel32.dll";
  private static final String DLLSETUPAPI  = "setupapi.dll";

  /**
   * Exported entry points; the W suffix selects the wide-character variants, which is why
   * CreateFile declares its file name as short*.
   */
  private static final String FKT_NAME_HIDD_GETHIDGUID = "HidD_GetHidGuid";
  private static final String FKT_NAME_SETUPDIGETCLASSDEVS = "SetupDiGetClassDevsW";
  private static final String FKT_NAME_SETUPDIDESTROYDEVICEINFOLIST = "SetupDiDestroyDeviceInfoList";
  private static final String FKT_NAME_SETUPDIENUMDEVICEINTERFACES = "SetupDiEnumDeviceInterfaces";
  private static final String FKT_NAME_SETUPDIGETDEVICEINTERFACEDETAIL = "SetupDiGetDeviceInterfaceDetailW";
  private static final String FKT_NAME_HIDD_GETATTRIBUTES = "HidD_GetAttributes";
  private static final String FKT_NAME_HIDD_GETPREPARSEDDATA = "HidD_GetPreparsedData";
  private static final String FKT_NAME_HIDD_FREEPREPARSEDDATA = "HidD_FreePreparsedData";
  private static final String FKT_NAME_HIDP_GETCAPS = "HidP_GetCaps";
  private static final String FKT_NAME_HIDP_SETNUMINPUTBUFFER = "HidD_SetNumInputBuffers";
  private static final String FKT_NAME_HIDD_FLUSHQUEUE = "HidD_FlushQueue";
  private static final String FKT_NAME_CREATEFILE = "CreateFileW";
  private static final String FKT_NAME_CLOSEHANDLE = "CloseHandle";
  private static final String FKT_NAME_WRITEFILE = "WriteFile";
  private static final String FKT_NAME_READFILE = "ReadFile";
  private static final String FKT_NAME_LASTERROR  = "GetLastError";

  /**
   * Combined as 0x12 in SetupDiGetClassDevs, so only interfaces of currently present devices are
   * returned.
   */
  private static final int DIGCF_PRESENT           = 0x00000002;
  private static final int DIGCF_INTERFACEDEVICE   = 0x00000010;
  /**
   * 0x80000000 does not fit a positive int, so it is written as -0x80000000, which has the same
   * bit pattern; OR with GENERIC_WRITE gives 0xC0000000.
   */
  private static final int GENERIC_READ            =-0x80000000;
  private static final int GENERIC_WRITE           = 0x40000000;
  private static final int FILE_SHARE_READ         = 0x00000001;
  private static final int FILE_SHARE_WRITE        = 0x00000002;
  private static final int OPEN_EXISTING           = 0x00000003;

  /**
   * Value 259, which SetupDiEnumDeviceInterfaces leaves in GetLastError when the index is past the
   * last interface.
   */
  private static final int ERROR_NO_MORE_ITEMS     = 0x00000103;

  /**
   * Equals 0x00110000, the status HidP_GetCaps returns on success; that function returns a status
   * code rather than a boolean.
   */
  private static final int HIDP_STATUS_SUCCESS	   = 1114112;


  /**
   * Allocates an empty GUID, lets the native call fill it, and returns the pointer for use as the
   * class GUID in SetupDiGetClassDevs and SetupDiEnumDeviceInterfaces. The native function returns
   * void, so there is no result to check, and xFunctionException is thrown directly rather than
   * wrapped.
   */
  public static Pointer HidD_GetHidGuid() throws xFunctionException
  {
    xFunction f = new xFunction (DLLHID, "void " + FKT_NAME_HIDD_GETHIDGUID + " ( de.lorrevia.usb.hid.lowlevel.GUID* ) ");
    Pointer p = Pointer.createPointerTo(new GUID());
    f.invoke(p);
    return p;
  }

  public static Pointer SetupDiGetClassDevs(Pointer guid) throws SystemException
  {
    try
    {
      // The int* return type makes invoke hand back the device information set handle as a
      // Pointer, which later calls take as their hdevinfo argument.
      xFunction f = new xFunction (DLLSETUPAPI, "int* " +
                                   FKT_NAME_SETUPDIGETCLASSDEVS +
                                   " ( de.lorrevia.usb.hid.lowlevel.GUID*, int, int, int ) ");

      // Enumerator and parent window are both 0 (no filter, no window), so their swapped order in
      // the invoke call has no effect.
      Argument flags = new Argument(DIGCF_INTERFACEDEVICE | DIGCF_PRESENT);
      Argument hwndParent = new Argument(0);
      Argument enumerator = new Argument(0);

      Pointer hdevinfo;
      hdevinfo = (Pointer) f.invoke(guid, enumerator, hwndParent, flags);
      return hdevinfo;
    }
    catch (xFunctionException e)
    {
      throw new SystemException(1,
                                             "xFunctionException: " + e.getMessage());
    }
  }

  public static void SetupDiDestroyDeviceInfoList(Pointer hdevinfo) throws SystemException
  {
    try
    {
      xFunction f = new xFunction (DLLSETUPAPI, "int " +
                                   FKT_NAME_SETUPDIDESTROYDEVICEINFOLIST + " ( int* ) ");

      Integer result;
      result = (Integer) f.invoke(hdevinfo);

      // The native function returns nonzero on success; zero triggers code 2 with the error read
      // from GetLastError.
      if (result.intValue() == 0)
      {
        throw new SystemException(2,
                                               "couldn't destroy device info list; system error code: " +
                                               GetLastError());
      }
    }
    catch (xFunctionException e)
    {
      throw new SystemException(1,
                                             "xFunctionException: " + e.getMessage());
    }
  }

  /**
   * Returns true when the interface at the given index was written into sp_device_interface_data
   * and false when the set has no interface there. Enumeration therefore walks index 0, 1, 2 and
   * stops at the first false.
   */
  public static boolean SetupDiEnumDeviceInterfaces(Pointer guid,
      Pointer hdevinfo, int index, Pointer sp_device_interface_data) throws SystemException
  {

    try
    {
      xFunction f = new xFunction(DLLSETUPAPI, "int " +
                                  FKT_NAME_SETUPDIENUMDEVICEINTERFACES +
                                  " ( int*, int*, de.lorrevia.usb.hid.lowlevel.GUID*, int, de.lorrevia.usb.hid.lowlevel.SP_DEVICE_INTERFACE_DATA* ) ");

      Argument indexArg = new Argument(index);

      // Pointer.NULL fills the DeviceInfoData slot, so interfaces are enumerated across the whole
      // set rather than for a single device element.
      Argument[] args = {hdevinfo, Pointer.NULL, guid, indexArg,
                         sp_device_interface_data};

      Integer result = (Integer) f.invoke(args);

      // Only a result of exactly 1 counts as success; every other value goes to the error
      // evaluation.
      if (result.intValue() == 1)
      {
        return true;
      }
      else
      {
        // Evaluate errorcode; no error or "no more items" only ends the enumeration
        int error = GetLastError();
        // For example, after the last interface GetLastError yields 259 and the method returns
        // false; any other nonzero code, such as 5, throws code 3 instead.
        if (error == 0 || error == ERROR_NO_MORE_ITEMS)
        {
          return false;
        }
        else
        {
          throw new SystemException(3,
                                                 "couldn't enum next device interface; system error code: " +
                                                 error);
        }
      }
    }
    catch (xFunctionException e)
    {
      throw new SystemException(1,
                                             "xFunctionException: " + e.getMessage());
    }

  }

  /**
   * Two-pass lookup: the first native call only learns the required size of the detail data, and
   * the second fills sp_device_interface_detail_data with that size. The detail structure passed
   * in must provide at least that many bytes, because the native call writes up to size bytes into
   * it.
   */
  public static void SetupDiGetDeviceInterfaceDetail(Pointer hdevinfoSet, Pointer sp_device_interface_data,
      Pointer sp_device_interface_detail_data) throws SystemException
  {
    try
    {
      xFunction f = new xFunction(DLLSETUPAPI, "int " +
                                  FKT_NAME_SETUPDIGETDEVICEINTERFACEDETAIL +
                                  " ( int*, de.lorrevia.usb.hid.lowlevel.SP_DEVICE_INTERFACE_DATA* ," +
                                  "de.lorrevia.usb.hid.lowlevel.SP_DEVICE_INTERFACE_DETAIL_DATA*, int, int*, int ) ");

      // first call only determines the required buffer size
      Pointer pneeded = Pointer.createPointerTo(0);
      // A NULL detail buffer with size 0 makes the native call fail on purpose while writing the
      // required size into pneeded, so its return value is not checked.
      Argument[] args = {hdevinfoSet, sp_device_interface_data, Pointer.NULL,
                         new Argument(0), pneeded, new Argument(0)};
      f.invoke(args);
      int size = ( (Integer) pneeded.deref()).intValue();
      // The second signature declares the last parameter as int* so Pointer.NULL can be passed for
      // DeviceInfoData; the required-size output is also NULL because the size is already known.
      f = new xFunction(DLLSETUPAPI, "int " +
                                  FKT_NAME_SETUPDIGETDEVICEINTERFACEDETAIL +
                                  " ( int*, de.lorrevia.usb.hid.lowlevel.SP_DEVICE_INTERFACE_DATA* ," +
                                  "de.lorrevia.usb.hid.lowlevel.SP_DEVICE_INTERFACE_DETAIL_DATA*, int, int*, int* ) ");

      Argument argSize = new Argument(size);
      Argument[] detailArgs = {hdevinfoSet, sp_device_interface_data, sp_device_interface_detail_data,
        argSize, Pointer.NULL, Pointer.NULL};

      Integer result = (Integer) f.invoke(detailArgs);

      // Only this second call is checked; a zero result throws code 4.
      if (result.intValue() == 0)
      {
        throw new SystemException(4,
                                               "couldn't get device interface detail; system error code: " +
                                               GetLastError());
      }
    }
    catch (xFunctionException e)
    {
      throw new SystemException(1,
                                             "xFunctionException: " + e.getMessage());
    }
  }

  /**
   * Fills the HIDD_ATTRIBUTES structure (vendor id, product id, version number) for a device
   * handle such as the one CreateFile returns.
   */
  public static void HidD_GetAttributes(int handle, Pointer hidd_attributes) throws SystemException
  {
    try
    {
      xFunction f = new xFunction(DLLHID, "int " + FKT_NAME_HIDD_GETATTRIBUTES +
                                  " ( int, de.lorrevia.usb.hid.lowlevel.HIDD_ATTRIBUTES* ) ");

      Argument argHandle = new Argument(handle);

      Integer result = (Integer) f.invoke(argHandle, hidd_attributes);

      if (result.intValue() == 0)
      {
        throw new SystemException(5,
                                               "couldn't get hid attributes; system error code: " +
                                               GetLastError());
      }
    }
    catch (xFunctionException e)
    {
      throw new SystemException(1,
                                             "xFunctionException: " + e.getMessage());
    }
  }

  /**
   * preparsedData points to an int that receives the opaque preparsed-data handle. The same
   * Pointer has to be kept and passed to HidD_GetCaps and later to HidD_FreePreparsedData, both of
   * which dereference it.
   */
  public static void HidD_GetPreparsedData(int handle, Pointer preparsedData) throws SystemException
  {
    try
    {
      xFunction f = new xFunction(DLLHID, "int " + FKT_NAME_HIDD_GETPREPARSEDDATA +
                                  " ( int, int* ) ");

      Argument argHandle = new Argument(handle);

      Integer result = (Integer) f.invoke(argHandle, preparsedData);

      if (result.intValue() == 0)
      {
        throw new SystemException(6,
                                               "couldn't get preparsed data; system error code: " +
                                               GetLastError());
      }
    }
    catch (xFunctionException e)
    {
      throw new SystemException(1,
                                             "xFunctionException: " + e.getMessage());
    }
  }

  public static void HidD_FreePreparsedData(Pointer preparsedData) throws SystemException
  {
    try
    {
      xFunction f = new xFunction(DLLHID, "int " + FKT_NAME_HIDD_FREEPREPARSEDDATA +
                                  " (int ) ");

      // The native function takes the handle by value, so the int stored behind the pointer is
      // read out first.
      Argument argPreparsedData = new Argument(((Integer) preparsedData.deref()).intValue());

      Integer result = (Integer) f.invoke(argPreparsedData);

      if (result.intValue() == 0)
      {
        throw new SystemException(7,
                                             "couldn't free preparsed data; system error code: " +
                                             GetLastError());
      }
    }
    catch (xFunctionException e)
    {
      throw new SystemException(1,
                                             "xFunctionException: " + e.getMessage());
    }
  }

  /**
   * Sets how many input reports the HID driver buffers for this handle; a zero result throws code
   * 18.
   */
  public static void HidD_SetNumInputBuffers(int handle, int num) throws SystemException
  {
    try
    {
      xFunction f = new xFunction(DLLHID, "int " + FKT_NAME_HIDP_SETNUMINPUTBUFFER +
                                  " (int, int ) ");

      Argument argHandle = new Argument(handle);
      Argument argNum = new Argument(num);

      Integer result = (Integer) f.invoke(argHandle, argNum);

      if (result.intValue() == 0)
      {
        throw new SystemException(18,
                                             "couldn't set input buffer size; error code: " +
                                             result.intValue() + "; system error code: " +
                                             GetLastError());
      }
    }
    catch (xFunctionException e)
    {
      throw new SystemException(1,
                                             "xFunctionException: " + e.getMessage());
    }
  }

  /**
   * Discards all input reports currently queued for the handle; a zero result throws code 19.
   */
  public static void HidD_FlushQueue(int handle) throws SystemException
  {
    try
    {
      xFunction f = new xFunction(DLLHID, "int " + FKT_NAME_HIDD_FLUSHQUEUE +
                                  " (int ) ");

      Argument argHandle = new Argument(handle);

      Integer result = (Integer) f.invoke(argHandle);

      if (result.intValue() == 0)
      {
        throw new SystemException(19,
                                             "couldn't flush queue; error code: " +
                                             result.intValue() + "; system error code: " +
                                             GetLastError());
      }
    }
    catch (xFunctionException e)
    {
      throw new SystemException(1,
                                             "xFunctionException: " + e.getMessage());
    }
  }

  /**
   * Fills hidp_caps, including the report lengths, from preparsed data obtained with
   * HidD_GetPreparsedData. Success is the status 0x00110000, not a nonzero boolean, so any other
   * value throws code 8.
   */
  public static void HidD_GetCaps(Pointer ppreparsedData, Pointer hidp_caps) throws SystemException
  {
    // Use HidP_GetCaps to obtain input buffer length
    try
    {
        xFunction f = new xFunction(DLLHID, "int " + FKT_NAME_HIDP_GETCAPS +
                                    " (int, de.lorrevia.usb.hid.lowlevel.HIDP_CAPS* ) ");

        // HidP_GetCaps expects the preparsed-data handle itself, so the int behind the pointer is
        // passed by value.
        Argument preparsedData = new Argument(((Integer) ppreparsedData.deref()).intValue());

        Integer result = (Integer) f.invoke(preparsedData, hidp_caps);

        if (result.intValue() != HIDP_STATUS_SUCCESS)
        {
          throw new SystemException(8,
                                               "couldn't get hid capabilities; error code: " +
                                               result.intValue() + "; system error code: " +
                                               GetLastError());
        }
    }
    catch (xFunctionException e)
    {
      throw new SystemException(1,
                                             "xFunctionException: " + e.getMessage());
    }
  }

  /**
   * FileName must point to a null-terminated UTF-16 path, such as the device path from the
   * interface detail data. The raw handle is returned as an int for use with the other
   * handle-based methods.
   */
  public static int CreateFile(Pointer FileName) throws SystemException
  {
    try
    {
      xFunction f = new xFunction(DLLKERNEL32, "int " + FKT_NAME_CREATEFILE + " ( short*, int, int, int, int, int, int* ) ");

      Argument access = new Argument(GENERIC_READ | GENERIC_WRITE);
      // The value 3 lands in the share-mode slot, where it equals FILE_SHARE_READ |
      // FILE_SHARE_WRITE, so other handles may read and write the same device.
      Argument mode = new Argument(OPEN_EXISTING);
      Argument security = new Argument(0);
      Argument creation = new Argument(OPEN_EXISTING);
      // Flags 0 open the handle for synchronous I/O, so ReadFile and WriteFile block until they
      // complete.
      Argument flags = new Argument(0);
      Argument[] args = {FileName, access, mode, security, creation, flags, Pointer.NULL};
      Integer handle = (Integer) f.invoke(args);

      // -1 is INVALID_HANDLE_VALUE seen as an int; any other value is returned as the handle.
      if (handle.intValue()==-1) // err
      {
        throw new SystemException(9,
                                               "couldn't create file; system error code: " +
                                               GetLastError());
      }
      else
      {
        return handle.intValue();
      }
    }
    catch (xFunctionException e)
    {
      throw new SystemException(1,
                                             "xFunctionException: " + e.getMessage());
    }
  }


  public static void CloseHandle(int handle) throws SystemException
  {
    try
    {
      xFunction f = new xFunction(DLLKERNEL32, "int " + FKT_NAME_CLOSEHANDLE + " ( int ) ");

      Argument argHandle = new Argument(handle);

      Integer result = (Integer) f.invoke(argHandle);

      if (result.intValue()==0) // err
      {
        throw new SystemException(10,
                                               "couldn't close file; system error code: " +
                                               GetLastError());
      }
    }
    catch (xFunctionException e)
    {
      throw new SystemException(1,
                                             "xFunctionException: " + e.getMessage());
    }
  }

  /**
   * Writes toWrite bytes from buffer synchronously; the NULL overlapped pointer goes with the
   * synchronous handle from CreateFile.
   */
  public static void WriteFile(int handle, char[] buffer, int toWrite) throws SystemException
  {
    try
    {
      xFunction f = new xFunction(DLLKERNEL32, "int " + FKT_NAME_WRITEFILE + " ( int, char*, int, int*, int* ) ");

      Argument argHandle = new Argument(handle);
      Pointer argBuffer = (Pointer) Argument.create("char*",buffer);
      Argument argToWrite = new Argument(toWrite);
      Pointer written = Pointer.createPointerTo(0);

      Integer result = (Integer) f.invoke(argHandle, argBuffer, argToWrite, written, Pointer.NULL);

      // The byte count is checked before the return value, so a failed call that wrote nothing
      // reports "not all characters written" rather than the system error code; both cases use
      // code 11.
      if (((Integer) written.deref()).intValue() != toWrite)
      {
        throw new SystemException(11,
                                               "couldn't write file; not all characters written");
      }
      if (result.intValue()==0) // err
      {
        throw new SystemException(11,
                                               "couldn't write file; system error code: " +
                                               GetLastError());
      }
    }
    catch (xFunctionException e)
    {
      throw new SystemException(1,
                                             "xFunctionException: " + e.getMessage());
    }
  }

  /**
   * Blocks until toRead bytes, typically one input report, arrive, then copies them into buffer.
   */
  public static void ReadFile(int handle, char[] buffer, int toRead) throws SystemException
  {
    try
    {
      xFunction f = new xFunction(DLLKERNEL32, "int " + FKT_NAME_READFILE + " ( int, char*, int, int*, int* ) ");
      Argument argHandle = new Argument(handle);
      Pointer argBuffer = (Pointer) Argument.create("char*",buffer);
      Argument argToRead = new Argument(toRead);
      Pointer read = Pointer.createPointerTo(0);

      Integer result = (Integer) f.invoke(argHandle, argBuffer, argToRead, read, Pointer.NULL);

      // copy the data back from the pointer to the char-array
      char[] bufferTmp = (char[]) argBuffer.createArray(new int[]{toRead});
      System.arraycopy(bufferTmp, 0, buffer, 0, buffer.length);

      // As in WriteFile, a short read is reported before the return value is checked; both cases
      // use code 12.
      if (((Integer) read.deref()).intValue() != toRead)
      {
        throw new SystemException(12,
                                               "couldn't read file; not all characters read");
      }
      if (result.intValue()==0) // err
      {
        throw new SystemException(12,
                                               "couldn't read file; system error code: " +
                                               GetLastError());
      }
    }
    catch (xFunctionException e)
    {
      throw new SystemException(1,
                                             "xFunctionException: " + e.getMessage());
    }
  }

  /**
   * Returns the last Win32 error code; every other method calls it right after a failing native
   * call to build its exception message.
   */
  public static int GetLastError() throws SystemException
  {
    try
    {
      xFunction f = new xFunction(DLLKERNEL32, "int " + FKT_NAME_LASTERROR + " (  ) ");

      Integer result = (Integer) f.invoke();
      return result.intValue();
    }
    catch (xFunctionException e)
    {
      throw new SystemException(1,
                                             "xFunctionException: " + e.getMessage());
    }
  }
}
