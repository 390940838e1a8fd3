// Stand-in for the Windows functions of hid.dll, setupapi.dll and kernel32.dll that the download
// key code calls through xFunction, together with the USB HID download key they reach.
package com.excelsior.xFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Plays one download key. The system property {@value #SETTING} names a properties file with the
 * key's {@code serial} (up to seven digits), its {@code type} (the key type answered to the status
 * request) and optionally its USB {@code product} id (default 0x0D). The key is plugged in while
 * that file exists; without the property or the file no key is present. The file is also the
 * key's memory: the password hash is kept there, and a protected key is locked whenever it is
 * plugged in. Every module value is 0 and every licence write is refused.
 */
final class DownloadKeyDevice {
    static final String SETTING = "standin.downloadkey";

    private static final int VENDOR_ID = 0x1EAF;
    private static final int REPORT_LENGTH = 65;
    private static final int HIDP_STATUS_SUCCESS = 0x110000;
    private static final String HID_INTERFACE = "{4d1e55b2-f16f-11cf-88cb-001111000030}";

    private static final int ERROR_FILE_NOT_FOUND = 2;
    private static final int ERROR_INVALID_HANDLE = 6;
    private static final int ERROR_INSUFFICIENT_BUFFER = 122;
    private static final int ERROR_NO_MORE_ITEMS = 0x103;
    private static final int ERROR_DEVICE_NOT_CONNECTED = 1167;

    // answer status (report byte 1) and sub status (byte 2)
    private static final int STATUS_OK = 0x00;
    private static final int STATUS_KO = 0x02;
    private static final int STATUS_REJECTED_SN = 0x10;
    private static final int STATUS_REJECTED_SECURITY = 0x11;
    private static final int SUBSTATUS_INVALID_COMMAND = 0x01;

    private static int lastError;
    /** the key's memory; null while no key is plugged in */
    private static Properties memory;
    private static File memoryFile;
    private static boolean locked;
    /** the clock value and the time it was set */
    private static long value;
    private static long valueSetAt;
    private static byte counter;
    private static final byte[] inputReport = new byte[REPORT_LENGTH];
    private static boolean session;
    private static int register;
    private static final Set<Integer> handles = new HashSet<Integer>();
    private static int nextHandle = 0x100;

    private DownloadKeyDevice() {
    }

    static synchronized Object call(String name, Argument[] args) throws xFunctionException {
        switch (name) {
            case "HidD_GetHidGuid":
                // Windows writes the HID class GUID into the caller's GUID structure here; this
                // stub writes nothing and returns null.
                return null;
            case "SetupDiGetClassDevsW":
                checkPlugged();
                return Pointer.createPointerTo(Integer.valueOf(1));
            case "SetupDiDestroyDeviceInfoList":
                return 1;
            case "SetupDiEnumDeviceInterfaces":
                // Only the member index in args[3] is checked. The interface data structure, which
                // Windows fills, is left untouched.
                if (memory != null && intOf(args[3]) == 0) {
                    return 1;
                }
                return fail(ERROR_NO_MORE_ITEMS);
            case "SetupDiGetDeviceInterfaceDetailW":
                if (memory == null) {
                    return fail(ERROR_NO_MORE_ITEMS);
                }
                if (args[2] == Pointer.NULL) {
                    args[4].value = 4 + 2 * (devicePath().length() + 1);
                    return fail(ERROR_INSUFFICIENT_BUFFER);
                }
                // Unlike Windows, which rejects a detail structure whose cbSize is wrong, the stub
                // fills DevicePath without checking cbSize.
                setField(args[2], "DevicePath", toUtf16(devicePath()));
                return 1;
            case "CreateFileW":
                checkPlugged();
                // The access, share and creation arguments are ignored; only the path is compared.
                if (memory == null || !devicePath().equals(fromUtf16((short[]) args[0].value))) {
                    return fail(ERROR_FILE_NOT_FOUND);
                }
                handles.add(nextHandle);
                return nextHandle++;
            case "CloseHandle":
                return handles.remove(intOf(args[0])) ? 1 : fail(ERROR_INVALID_HANDLE);
            case "HidD_GetAttributes":
                if (!handles.contains(intOf(args[0]))) {
                    return fail(ERROR_INVALID_HANDLE);
                }
                setField(args[1], "VendorID", (short) VENDOR_ID);
                setField(args[1], "ProductID", (short) Integer.decode(memory.getProperty("product", "0x0D")).intValue());
                return 1;
            case "HidD_GetPreparsedData":
                if (!handles.contains(intOf(args[0]))) {
                    return fail(ERROR_INVALID_HANDLE);
                }
                args[1].value = 1;
                return 1;
            case "HidD_FreePreparsedData":
                return 1;
            case "HidP_GetCaps":
                // The preparsed data argument is ignored, and only the two report lengths are
                // filled. Windows fills the whole capabilities structure and rejects invalid
                // preparsed data with an error status.
                setField(args[1], "InputReportByteLength", (short) REPORT_LENGTH);
                setField(args[1], "OutputReportByteLength", (short) REPORT_LENGTH);
                return HIDP_STATUS_SUCCESS;
            case "HidD_FlushQueue":
                return handles.contains(intOf(args[0])) ? 1 : fail(ERROR_INVALID_HANDLE);
            case "WriteFile": {
                args[3].value = 0;
                if (!connected(args[0])) {
                    return fail(ERROR_DEVICE_NOT_CONNECTED);
                }
                char[] buffer = (char[]) args[1].value;
                byte[] request = new byte[intOf(args[2])];
                for (int i = 0; i < request.length; i++) {
                    request[i] = (byte) buffer[i];
                }
                answer(request);
                args[3].value = request.length;
                return 1;
            }
            case "ReadFile": {
                args[3].value = 0;
                if (!connected(args[0])) {
                    return fail(ERROR_DEVICE_NOT_CONNECTED);
                }
                char[] buffer = (char[]) args[1].value;
                // Windows ReadFile on a HID handle waits for the next input report. Here it
                // returns at once with whatever answer inputReport holds, so two reads in a row
                // give the same report.
                int length = Math.min(intOf(args[2]), REPORT_LENGTH);
                for (int i = 0; i < length; i++) {
                    buffer[i] = (char) (inputReport[i] & 0xFF);
                }
                args[3].value = length;
                return 1;
            }
            case "GetLastError":
                // One value is shared by all threads and set only by fail, whereas Windows keeps
                // the last error per thread.
                return lastError;
            default:
                throw new xFunctionException("function " + name + " is not available");
        }
    }

    private static int fail(int error) {
        lastError = error;
        return 0;
    }

    private static int intOf(Argument argument) {
        return ((Integer) argument.value).intValue();
    }

    private static boolean connected(Argument handle) {
        checkPlugged();
        return memory != null && handles.contains(intOf(handle));
    }

    /**
     * Notices the key being plugged in or pulled: plugging it in powers it up, locked if a
     * password is set.
     */
    private static void checkPlugged() {
        String setting = System.getProperty(SETTING);
        File file = setting == null ? null : new File(setting);
        if (file == null || !file.isFile()) {
            memory = null;
            handles.clear();
            return;
        }
        if (memory == null || !file.equals(memoryFile)) {
            Properties loaded = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                loaded.load(in);
            } catch (IOException ex) {
                return;
            }
            memory = loaded;
            memoryFile = file;
            handles.clear();
            locked = memory.getProperty("password") != null;
            session = false;
            value = 0;
            valueSetAt = System.currentTimeMillis();
        }
    }

    private static String serial() {
        return String.format("%07d", Integer.parseInt(memory.getProperty("serial").trim()));
    }

    private static String devicePath() {
        return "\\\\?\\hid#vid_1eaf&pid_" + String.format("%04x", Integer.decode(memory.getProperty("product", "0x0D")))
            + "#" + serial() + "#" + HID_INTERFACE;
    }

    private static void answer(byte[] request) {
        byte[] response = new byte[REPORT_LENGTH];
        int status;
        if ((request[1] & 0xFF) == 0x03) {
            // session key: the host's 16 bytes in, the key's 16 bytes out, both in plain
            byte[] keyHalf = new byte[16];
            new SecureRandom().nextBytes(keyHalf);
            byte[] seed = new byte[16];
            System.arraycopy(request, 3, seed, 0, 8);
            System.arraycopy(keyHalf, 0, seed, 8, 8);
            byte[] md5 = md5(seed);
            register = 0;
            for (int i = 0; i < md5.length; i++) {
                register |= (md5[i] & 1) << i;
            }
            session = true;
            System.arraycopy(keyHalf, 0, response, 4, 16);
            status = STATUS_OK;
        } else {
            boolean crypted = request[2] == (byte) 0x80;
            if (crypted && !session) {
                status = STATUS_REJECTED_SECURITY;
            } else {
                if (crypted) {
                    crypt(request, 3);
                }
                status = execute(request[1] & 0xFF, request, response);
                if (crypted) {
                    crypt(response, 4);
                }
            }
        }
        response[1] = (byte) status;
        response[3] = ++counter;
        System.arraycopy(response, 0, inputReport, 0, REPORT_LENGTH);
    }

    private static int execute(int command, byte[] request, byte[] response) {
        String password = memory.getProperty("password");
        switch (command) {
            case 0x11: // module value: no module is licensed on this key
                return STATUS_OK;
            case 0x97: // licence write
                return STATUS_REJECTED_SECURITY;
            case 0x20: // set password
                if (password != null) {
                    return STATUS_REJECTED_SECURITY;
                }
                storePassword(hex(request, 3));
                locked = false;
                return STATUS_OK;
            case 0x21: // clear password
                if (locked) {
                    return STATUS_REJECTED_SECURITY;
                }
                storePassword(null);
                return STATUS_OK;
            case 0x22: // unlock with the password
            case 0x24: // give the password of the lock
                if (password == null || !password.equals(hex(request, 3))) {
                    return STATUS_REJECTED_SECURITY;
                }
                locked = false;
                return STATUS_OK;
            case 0x23: // change password: new one at 3, old one at 19
                if (password == null || !password.equals(hex(request, 19))) {
                    return STATUS_REJECTED_SECURITY;
                }
                storePassword(hex(request, 3));
                return STATUS_OK;
            case 0x33: // serial number, seven ASCII digits
                System.arraycopy(serial().getBytes(), 0, response, 4, 7);
                return STATUS_OK;
            case 0x34: // info block, firmware 1.0.0
                response[5] = 0x01;
                return STATUS_OK;
            case 0x35: // status byte
                return STATUS_OK;
            case 0x37: // key type
                response[4] = (byte) Integer.parseInt(memory.getProperty("type", "0").trim());
                return STATUS_OK;
            case 0x45: // version: firmware, then bit 0 protected and bit 1 locked
                response[4] = 0x01;
                response[5] = (byte) ((password != null ? 0x01 : 0) | (locked ? 0x02 : 0));
                return STATUS_OK;
            case 0x48: // set the clock, given with the hash of the serial number
                if (!hex(md5(serial().getBytes()), 0).equals(hex(request, 3))) {
                    return STATUS_REJECTED_SN;
                }
                value = ((request[19] & 0xFFL) << 24) | ((request[20] & 0xFF) << 16) | ((request[21] & 0xFF) << 8) | (request[22] & 0xFF);
                valueSetAt = System.currentTimeMillis();
                writeInt(response, value);
                return STATUS_OK;
            case 0x49: // read the clock
                writeInt(response, value + (System.currentTimeMillis() - valueSetAt) / 1000);
                return STATUS_OK;
            default:
                response[2] = SUBSTATUS_INVALID_COMMAND;
                return STATUS_KO;
        }
    }

    private static void storePassword(String hash) {
        if (hash == null) {
            memory.remove("password");
        } else {
            memory.setProperty("password", hash);
        }
        try (OutputStream out = new FileOutputStream(memoryFile)) {
            memory.store(out, "download key stand-in");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private static void writeInt(byte[] data, long v) {
        data[4] = (byte) (v >> 24);
        data[5] = (byte) (v >> 16);
        data[6] = (byte) (v >> 8);
        data[7] = (byte) v;
    }

    /** the 16-bit feedback register both sides run over every encrypted byte */
    private static void crypt(byte[] data, int from) {
        for (int i = from; i < data.length; i++) {
            int key = register & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                int feedback = (register ^ (register >> 1) ^ (register >> 4) ^ (register >> 6) ^ (register >> 12)) & 1;
                register >>= 1;
                register |= feedback << 15;
            }
            data[i] ^= key;
        }
    }

    private static String hex(byte[] data, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + 16; i++) {
            sb.append(String.format("%02x", data[i] & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void setField(Argument pointer, String field, Object fieldValue) throws xFunctionException {
        Object structure = pointer.value;
        try {
            structure.getClass().getField(field).set(structure, fieldValue);
        } catch (ReflectiveOperationException ex) {
            throw new xFunctionException("structure " + structure.getClass().getName() + " has no field " + field);
        }
    }

    private static short[] toUtf16(String text) {
        short[] chars = new short[text.length() + 1];
        for (int i = 0; i < text.length(); i++) {
            chars[i] = (short) text.charAt(i);
        }
        return chars;
    }

    private static String fromUtf16(short[] chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length && chars[i] != 0; i++) {
            sb.append((char) chars[i]);
        }
        return sb.toString();
    }
}
