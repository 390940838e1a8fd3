/*
 * Holds an elliptic-curve public key as an encoded point with a curve name and a matching hash
 * algorithm, and verifies ECDSA signatures with it through the JCA and the Bouncy Castle provider.
 * create reads a DER structure of nested sequences, object identifiers and a bit string.
 * setDomainParameterString maps the curve OID bytes to the curve name and hash algorithm. readTag
 * and readLength are the shared TLV helpers that EccCertificate also uses. validate rebuilds the
 * JCA key on each call from the stored point and curve name.
 */
package de.lorrevia.signaturechecking.ecc;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.ECPointUtil;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class EccPublicKey
{
    /**
     * JCA algorithm names passed to Signature.getInstance; which one is used depends on the curve
     * size.
     */
    public static final String SHA256WITH_ECDSA = "SHA256withECDSA";
    public static final String SHA384WITH_ECDSA = "SHA384withECDSA";
    public static final String SHA512WITH_ECDSA = "SHA512withECDSA";

    /**
     * Content bytes only, without tag or length, compared byte for byte with the bytes read after
     * an 06 tag.
     */
    private static final byte[] BRAINPOOL_P256R1_OID = {
            (byte)0x2b,
            (byte)0x24,
            (byte)0x03,
            (byte)0x03,
            (byte)0x02,
            (byte)0x08,
            (byte)0x01,
            (byte)0x01,
            (byte)0x07};
    private static final byte[] BRAINPOOL_P384R1_OID = {
            (byte)0x2b,
            (byte)0x24,
            (byte)0x03,
            (byte)0x03,
            (byte)0x02,
            (byte)0x08,
            (byte)0x01,
            (byte)0x01,
            (byte)0x0b};
    private static final byte[] BRAINPOOL_P512R1_OID = {
            (byte)0x2b,
            (byte)0x24,
            (byte)0x03,
            (byte)0x03,
            (byte)0x02,
            (byte)0x08,
            (byte)0x01,
            (byte)0x01,
            (byte)0x0d};

    private static final byte[] SECP_256R1_OID = {
            (byte)0x2A,
            (byte)0x86,
            (byte)0x48,
            (byte)0xCE,
            (byte)0x3D,
            (byte)0x3,
            (byte)0x1,
            (byte)0x7};
    private static final byte[] SECP_384R1_OID = {
            (byte)0x2B,
            (byte)0x81,
            (byte)0x4,
            (byte)0x0,
            (byte)0x22};
    private static final byte[] SECP_521R1_OID = {
            (byte)0x2B,
            (byte)0x81,
            (byte)0x4,
            (byte)0x0,
            (byte)0x23};

    static
    {
        // getPubKeyFromCurve asks for the "BC" provider by name.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Encoded curve point as read from the input, later decoded by ECPointUtil.decodePoint.
     */
    protected byte[] publicPoint;
    /**
     * Set together with hashAlgorithm by setDomainParameterString; both stay null if no known OID
     * matched.
     */
    protected String domainParameterString;
    protected String hashAlgorithm;

    /**
     * SignatureCheckException is thrown here without a throws clause, so it must be an unchecked
     * exception. The sequence lengths are not used; the position simply steps into each container.
     */
    public static EccPublicKey create(ByteBuffer bb)
    {
        EccPublicKey publicKey = new EccPublicKey();

        // Begin Container publicKey
        int tag = readTag(bb);
        if(tag != 0x30)
        {
            throw new SignatureCheckException("Tag 30 Missing");
        }
        readLength(bb);
        // Begin Container PublicKeyData
        tag = readTag(bb);
        if(tag != 0x30)
        {
            throw new SignatureCheckException("Tag 30 Missing");
        }
        readLength(bb);
        // Object identifier1
        tag = readTag(bb);
        if(tag != 0x06)
        {
            throw new SignatureCheckException("Tag 06 Missing");
        }
        int length = readLength(bb);
        // The first OID is skipped without its value being checked; only the second one selects
        // the curve.
        bb.position(bb.position() + length);
        // Object identifier2
        tag = readTag(bb);
        if(tag != 0x06)
        {
            throw new SignatureCheckException("Tag 06 Missing");
        }
        length = readLength(bb);
        {
            byte[] domainParameter = new byte[length];
            bb.get(domainParameter);
            publicKey.setDomainParameterString(domainParameter);
        }
        // read public key
        tag = readTag(bb);
        if(tag != 0x03)
        {
            throw new SignatureCheckException("Tag 03 Missing");
        }
        // The bit-string length counts the leading unused-bits byte, so a length of 66 gives a
        // 65-byte point.
        length = readLength(bb);
        // skip the unused-bits byte of the bit string
        bb.get();
        publicKey.publicPoint = new byte[length - 1];
        bb.get(publicKey.publicPoint);

        return publicKey;

    }

    /**
     * Returns false when the signature does not match; JCA setup errors are wrapped in
     * SignatureCheckException instead.
     */
    public boolean validate(byte[] data, EccCertificateSignature signature) throws SignatureCheckException
    {
        try
        {
            PublicKey publicKey = getPubKeyFromCurve(publicPoint, domainParameterString);
            Signature ecdsaSign = Signature.getInstance(hashAlgorithm);
            ecdsaSign.initVerify(publicKey);
            ecdsaSign.update(data);

            // The signature is converted by its toPcks method before it is checked.
            return ecdsaSign.verify(signature.toPcks());
        }
        catch(InvalidKeySpecException | NoSuchAlgorithmException | NoSuchProviderException | InvalidKeyException |
                SignatureException e)
        {
            throw new SignatureCheckException(e);
        }

    }

    /**
     * Looks up the named curve in the Bouncy Castle table, rebuilds it as a JCA ECNamedCurveSpec,
     * decodes the point bytes on that curve and lets the BC key factory build the key.
     */
    protected PublicKey getPubKeyFromCurve(byte[] pubKey, String curveName) throws InvalidKeySpecException,
            NoSuchAlgorithmException, NoSuchProviderException
    {
        ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec(curveName);
        KeyFactory kf = KeyFactory.getInstance("ECDSA", "BC");
        ECNamedCurveSpec params = new ECNamedCurveSpec(curveName,
                spec.getCurve(),
                spec.getG(),
                spec.getN());
        ECPoint point = ECPointUtil.decodePoint(params.getCurve(), pubKey);
        ECPublicKeySpec pubKeySpec = new ECPublicKeySpec(point, params);
        return kf.generatePublic(pubKeySpec);
    }

    /**
     * The checks are independent, and at most one can match because the arrays differ. The hash
     * follows the curve size: 256-bit curves get SHA-256, 384-bit curves SHA-384, and 512 or
     * 521-bit curves SHA-512. With no match, the fields keep their earlier values.
     */
    protected String setDomainParameterString(byte[] domainParameter)
    {
        if(Arrays.equals(domainParameter, BRAINPOOL_P256R1_OID))
        {
            domainParameterString = "brainpoolP256r1";
            hashAlgorithm = SHA256WITH_ECDSA;
        }
        if(Arrays.equals(domainParameter, BRAINPOOL_P384R1_OID))
        {
            domainParameterString = "brainpoolP384r1";
            hashAlgorithm = SHA384WITH_ECDSA;
        }
        if(Arrays.equals(domainParameter, BRAINPOOL_P512R1_OID))
        {
            domainParameterString = "brainpoolP512r1";
            hashAlgorithm = SHA512WITH_ECDSA;
        }
        if(Arrays.equals(domainParameter, SECP_256R1_OID))
        {
            domainParameterString = "secp256R1";
            hashAlgorithm = SHA256WITH_ECDSA;
        }
        if(Arrays.equals(domainParameter, SECP_384R1_OID))
        {
            domainParameterString = "secp384R1";
            hashAlgorithm = SHA384WITH_ECDSA;
        }
        if(Arrays.equals(domainParameter, SECP_521R1_OID))
        {
            domainParameterString = "secp521R1";
            hashAlgorithm = SHA512WITH_ECDSA;
        }
        return "";
    }

    /**
     * A first byte of 0x81 means one length byte follows, and 0x82 means two bytes follow in
     * big-endian order; for example 82 01 2C gives (0x01 << 8) + 0x2C = 300. Any other first byte
     * is the length itself. The remaining-bytes check makes the caller's later bb.get(byte[]) fit
     * within the buffer.
     */
    protected static int readLength(ByteBuffer bb) throws SignatureCheckException
    {
        int length = (bb.get() & 0xff);
        if(length == 0x81)
        {
            length = (bb.get() & 0xff);
        }
        else if(length == 0x82)
        {
            length = (bb.get() & 0xff);
            length = ((length << 8) + (bb.get() & 0xff));
        }
        if(bb.remaining() < length)
        {
            throw new SignatureCheckException("Invalid format");
        }

        return length;
    }

    /**
     * Masking with 0xff keeps bytes above 0x7F positive, so a tag such as 0x86 compares equal. A
     * first byte of 5F or 7F starts a two-byte tag, so 7F 4E becomes 0x7F4E.
     */
    protected static int readTag(ByteBuffer bb)
    {
        int tag = (bb.get() & 0xff);
        if(tag == 0x5F || tag == 0x7F)
        {
            tag = ((tag << 8) + (bb.get() & 0xFF));
        }

        return tag;
    }

}
