/*
 * Base for parsed download blocks: it keeps a copy of the block's raw bytes, the signature area
 * and, outside the EU layout, an NCM block. A subclass reads its fields with a ByteBuffer whose
 * positions match indexes in the same byte array and may check lengths with ensure. It then calls
 * finishBlock, which stores the signature at the current position, copies everything from start to
 * the end of the signature area and sets dataParsed. The getters then expose those copies.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class CommonBlockData
{
    protected final static int ID_SID   = 0;
    protected final static int ID_TREP  = 1;

    /* Byte-Array mit dem Siganture-Block */
    protected byte[] signature  = new byte[0];

    /* Byte-Array mit dem NCM-Block */
    protected byte[] ncmData  = new byte[0];
    protected boolean dataParsed = false;
    protected byte[] blockData = new byte[0];
    protected boolean isEUTacho = true;


    public CommonBlockData(boolean isEUTacho)
    {
        this.isEUTacho = isEUTacho;
    }

    public boolean hasParsedData()
    {
        return dataParsed;
    }


    /**
     * Cuts trailing whitespace and NUL characters only; for example, AB followed by a space and
     * two NUL characters becomes AB, while leading spaces are kept.
     */
    protected String removeEndingWhitspaces(String text)
    {
        int i = text.length();

        while (i > 0 && (Character.isWhitespace(text.charAt(i - 1)) || text.charAt(i - 1) == '\0'))
        {
            i--;
        }
        return text.substring(0, i);

    }

    /**
     * Both branches report 128 consumed bytes; in the non-EU branch 38 NCM bytes and 64 signature
     * bytes are copied, so the last 26 bytes of that area are stepped over.
     */
    protected int storeSignature(byte[] data, int position, boolean isEUTacho)
    {
        int retVal = 0;

        if (isEUTacho)
        {
            signature = new byte[128];
            System.arraycopy(data, position, signature, 0, 128);
            retVal = 128;
        }
        else
        {
            ncmData = new byte[38];
            signature = new byte[64];
            System.arraycopy(data, position, ncmData, 0, 38);
            System.arraycopy(data, position + 38, signature, 0, 64);
            retVal = 128;
        }

        return retVal;
    }


    /**
     * Throws ParsingException("TO_LESS_DATA") when fewer than length bytes remain.
     */
    protected static void ensure(ByteBuffer bb, int length) throws ParsingException
    {
        if (bb.remaining() < length)
        {
            throw new ParsingException("TO_LESS_DATA");
        }
    }

    /**
     * Stores the signature area at the buffer's position, keeps the block's bytes from start on
     * and returns the position after the block.
     */
    protected int finishBlock(byte[] data, int start, ByteBuffer bb)
    {
        bb.position(bb.position() + storeSignature(data, bb.position(), isEUTacho));

        blockData = new byte[bb.position() - start];
        System.arraycopy(data, start, blockData, 0, blockData.length);
        dataParsed = true;

        return bb.position();
    }


    public byte[] getSignature()
    {
        return this.signature;
    }

    public byte[] getSignatureData()
    {
        int startPos = 2;
        // Drops the first 2 bytes and the last 5 plus the signature length; for example, 200 block
        // bytes with a 128-byte signature give 65 bytes starting at index 2.
        int size = blockData.length - startPos - 5 - this.signature.length;
        byte[] ret = new byte[size];

        System.arraycopy(blockData, startPos, ret, 0, size);
        return ret;
    }

    public byte[] getData()
    {
        return this.blockData;
    }

    public byte[] getNCMData()
    {
        return ncmData;
    }

    public int[] copyToDataLen(int[] data)
    {
        int[] retVal = new int[data.length];
        System.arraycopy(data, 0, retVal, 0, data.length);

        return retVal;
    }


}
