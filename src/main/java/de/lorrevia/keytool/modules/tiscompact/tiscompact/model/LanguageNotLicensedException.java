package de.lorrevia.keytool.modules.tiscompact.tiscompact.model;

/***************************************************************************
 * The class <code>LanguageNotLicensedException</code> signals that a language is not licensed.
 */
public class LanguageNotLicensedException extends Exception {

}
