package de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces;

/**
 * This interface shall be implemented by all classes which import signature
 * data.
 * 
 */
public interface SignatureInterface {
    /**
     * Gets the signature as plain data.
     * 
     * @return the signature as plain data
     */
    byte[] getSignature();
}
