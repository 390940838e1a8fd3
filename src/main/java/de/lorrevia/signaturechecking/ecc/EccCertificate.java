/*
 * Parses a tag-length-value ECC certificate from a ByteBuffer and keeps what is needed to check
 * signatures: the raw certificate body, its signature, the authority and holder references, and
 * the public key, curve and hash algorithm inherited from EccPublicKey. create reads elements in
 * one fixed order and rejects the input as soon as an expected tag is missing. validate uses this
 * certificate's own key to check another certificate, so it is called on the issuer with the
 * issued certificate as argument.
 */
package de.lorrevia.signaturechecking.ecc;

import java.nio.ByteBuffer;

public class EccCertificate extends EccPublicKey
{
    private KeyIdentifier certificateAuthorityReference;
    private KeyIdentifier certificateHolderReference;
    private EccCertificateSignature signature;
    /**
     * Exact bytes of the 7F4E container, tag and length included; validate passes them as the
     * signed data.
     */
    private byte[] certificateBody;

    public static EccCertificate create(ByteBuffer bb) throws SignatureCheckException
    {
        EccCertificate certificate = new EccCertificate();
        int tag;
        int length;
        int pos;

        // Outer Container start
        tag = readTag(bb);
        if(tag != 0x7F21)
        {
            throw new SignatureCheckException("Tag 7F21 Missing");
        }
        // The outer length is only read to step into the container; readLength still rejects a
        // length longer than the bytes left.
        readLength(bb);

        // Certificate Body
        pos = bb.position();
        // Mark Certifiacte
        bb.mark();
        // Certificate Container
        tag = readTag(bb);
        if(tag != 0x7F4E)
        {
            throw new SignatureCheckException("Tag 7F4E Missing");
        }
        length = readLength(bb);
        // The header size is added to the content length. For example, tag 7F 4E plus length 81 E9
        // makes position minus pos 4, and 0xE9 is 233, so the body is 237 bytes.
        length = (bb.position() - pos) + length;
        // Reset to mark
        bb.reset();
        // Copy for signature check later
        certificate.certificateBody = new byte[length];
        bb.get(certificate.certificateBody);
        // Reset to mark
        bb.reset();
        // Certificate Container start
        readTag(bb);
        readLength(bb);
        // Certificate Profile Identifiert
        tag = readTag(bb);
        if(tag != 0x5F29)
        {
            throw new SignatureCheckException("Tag 5F29 Missing");
        }
        length = readLength(bb);
        // The profile identifier is skipped unread.
        bb.position(bb.position() + length);
        // Certificate Authority Reference
        tag = readTag(bb);
        if(tag != 0x42)
        {
            throw new SignatureCheckException("Tag 42 Missing");
        }
        length = readLength(bb);
        certificate.certificateAuthorityReference = KeyIdentifier.create(bb, length);
        // Certificate reference
        tag = readTag(bb);
        if(tag != 0x5F4C)
        {
            throw new SignatureCheckException("Tag 5F4C Missing");
        }
        length = readLength(bb);
        bb.position(bb.position() + length);
        // Public Key info
        tag = readTag(bb);
        if(tag != 0x7F49)
        {
            throw new SignatureCheckException("Tag 7F49 Missing");
        }
        // The 7F49 length is ignored; its inner elements are read one by one below.
        readLength(bb);
        // public Key domain info
        tag = readTag(bb);
        if(tag != 0x06)
        {
            throw new SignatureCheckException("Tag 06 Missing");
        }
        length = readLength(bb);
        {
            byte[] domainParameter = new byte[length];
            bb.get(domainParameter);
            // Sets the curve name and hash algorithm; an unrecognised OID leaves both null.
            certificate.setDomainParameterString(domainParameter);
        }
        // Public Key Info
        tag = readTag(bb);
        if(tag != 0x86)
        {
            throw new SignatureCheckException("Tag 86 Missing");
        }
        length = readLength(bb);
        certificate.publicPoint = new byte[length];
        // Unlike EccPublicKey.create, the whole 86 content is taken as the point, with no leading
        // byte dropped.
        bb.get(certificate.publicPoint);
        // Certificate Holder Reference
        tag = readTag(bb);
        if(tag != 0x5F20)
        {
            throw new SignatureCheckException("Tag 5F20 Missing");
        }
        length = readLength(bb);
        certificate.certificateHolderReference = KeyIdentifier.create(bb, length);
        // Certificate Effective Date
        tag = readTag(bb);
        if(tag != 0x5F25)
        {
            throw new SignatureCheckException("Tag 5F25 Missing");
        }
        length = readLength(bb);
        // The effective and expiration dates are skipped without being checked.
        bb.position(bb.position() + length);
        // Certificate Expiration  Date
        tag = readTag(bb);
        if(tag != 0x5F24)
        {
            throw new SignatureCheckException("Tag 5F24 Missing");
        }
        length = readLength(bb);
        bb.position(bb.position() + length);
        // Read signature
        tag = readTag(bb);
        if(tag != 0x5F37)
        {
            throw new SignatureCheckException("Tag 5F37 Missing");
        }
        length = readLength(bb);
        // The signature comes after the 7F4E container, so it is not part of certificateBody.
        certificate.signature = EccCertificateSignature.create(bb, length);

        return certificate;
    }

    public KeyIdentifier getCertificateAuthorityReference()
    {
        return certificateAuthorityReference;
    }

    public KeyIdentifier getCertificateHolderReference()
    {
        return certificateHolderReference;
    }

    /**
     * Verifies the given certificate's body and signature with this object's public point and hash
     * algorithm.
     */
    public boolean validate(EccCertificate certificate) throws SignatureCheckException
    {
        return validate(certificate.certificateBody, certificate.signature);
    }

    public String getHashAlgorithm()
    {
        return hashAlgorithm;
    }
}
