package de.lorrevia.usb.hid;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Linear Feedback Shift Register
 */

public class LFSR
{

    public int register = 0;

    /**
     * Constructor to build Key
     * @param pcKey Key initiated by PC
     * @param downloadKey Key initiated by DownloadKey
     */
    public LFSR(byte[] pcKey, byte[] downloadKey) throws SystemException
    {
        byte[] connectionKey = new byte[16];
        for (int i = 0; i < 8; i++)
        {
            connectionKey[i] = pcKey[i];
            connectionKey[i + 8] = downloadKey[i];
        }
        try
        {
            //generates Key for LFSR
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(connectionKey);
            byte[] md5 = digest.digest();
            register = 0;
            for (int i = 0; i < md5.length; i++)
            {
                //transform from byte
                register |= (md5[i] & 1) << i;
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new SystemException(17, "no md5 algorithm available");
        }
    }

    /**
     * Constructor with a given start value
     * @param startValue Value for initialization
     */
    public LFSR(byte[] startValue)
    {
        register = ((startValue[2] ^ startValue[0]) & 0xFF) << 8;
        register |= (startValue[1] ^ startValue[3]) & 0xFF;
    }

    /**
     * Reads one Byte from register
     * @return Byte read from register
     */
    private int getKeyByte()
    {

        int key = register & 255;

        //Shift 8bits through LFSR
        for (int i = 0; i < 8; i++)
        {
            boolean newbit = (
                             (((register & 1) == 1) ^
                              ((register & 2) == 2) ^
                              ((register & 16) == 16) ^
                              ((register & 64) == 64) ^
                              ((register & 4096) == 4096)));
            //add new bit to LFSR
            register >>= 1;
            if (newbit)
            {
                register |= 32768;
            }
        }

        return key;
    }

    /**
     * XORs the input with the key stream of the register
     * @param input Input to be crypted
     * @return crypted input
     */
    public byte[] crypt(byte[] input)
    {

        byte[] result = new byte[input.length];

        for (int i = 0; i < input.length; i++)
        {
            result[i] = (byte) (input[i] ^ getKeyByte());
        }

        return result;
    }
}
