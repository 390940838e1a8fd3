/*
 * Declares the class RebuildLog, which has no fields, constructors or methods.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild;

public class RebuildLog
{
}
