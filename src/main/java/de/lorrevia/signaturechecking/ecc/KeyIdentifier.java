/*
 * Wraps the raw reference bytes of a certificate so they can serve as a hash map key and compare
 * by content. Certificates are matched by comparing one certificate's authority reference with
 * another's holder reference.
 */
package de.lorrevia.signaturechecking.ecc;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Certificate authority or holder reference of a certificate, compared by its bytes.
 */
public class KeyIdentifier
{
    private byte[] identifier;

    public static KeyIdentifier create(ByteBuffer bb, int length)
    {
        KeyIdentifier keyIdentifier = new KeyIdentifier();
        keyIdentifier.identifier = new byte[length];
        bb.get(keyIdentifier.identifier);
        return keyIdentifier;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Byte-wise comparison, so two identifiers read from different buffers are equal when
        // their contents match.
        return obj instanceof KeyIdentifier && Arrays.equals(identifier, ((KeyIdentifier)obj).identifier);
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(identifier);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for(byte b : identifier)
        {
            // Each byte becomes two upper-case hex digits; the bytes 0x0A and 0xFF give "0AFF".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
