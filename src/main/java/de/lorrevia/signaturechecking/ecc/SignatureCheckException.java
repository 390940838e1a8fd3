package de.lorrevia.signaturechecking.ecc;

/**
 * Thrown when a certificate or signature can't be read or checked.
 */
public class SignatureCheckException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public SignatureCheckException(String message)
    {
        super(message);
    }

    public SignatureCheckException(Throwable cause)
    {
        super(cause);
    }

    public SignatureCheckException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
