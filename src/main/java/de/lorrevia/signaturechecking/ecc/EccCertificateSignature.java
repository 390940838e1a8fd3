package de.lorrevia.signaturechecking.ecc;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;

/**
 * ECDSA signature as stored in the data: the two halves r and s of equal length, one after the
 * other.
 */
public class EccCertificateSignature
{
    private byte[] signature;

    public EccCertificateSignature(byte[] signature)
    {
        this.signature = signature;
    }

    public static EccCertificateSignature create(ByteBuffer bb, int length)
    {
        byte[] signature = new byte[length];
        bb.get(signature);
        return new EccCertificateSignature(signature);
    }

    /**
     * Returns the signature as DER SEQUENCE { INTEGER r, INTEGER s }, the form
     * java.security.Signature verifies.
     */
    public byte[] toPcks()
    {
        int half = signature.length / 2;
        byte[] r = new byte[half];
        byte[] s = new byte[half];
        System.arraycopy(signature, 0, r, 0, half);
        System.arraycopy(signature, half, s, 0, half);
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(new BigInteger(1, r)));
        v.add(new ASN1Integer(new BigInteger(1, s)));
        try
        {
            return new DERSequence(v).getEncoded(ASN1Encoding.DER);
        }
        catch(IOException e)
        {
            throw new SignatureCheckException(e);
        }
    }
}
