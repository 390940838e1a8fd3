/*
 * Supplies two certificates as raw byte arrays, each through its own getter.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces;

public interface CertificateInterface {
    byte[] getCertificate1();



    byte[] getCertificate2();
}
