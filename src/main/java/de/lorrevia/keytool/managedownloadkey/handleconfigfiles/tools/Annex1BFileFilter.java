/*
 * Accepts a file when its upper-cased absolute path contains any configured suffix or appendix
 * anywhere as a substring; when both lists are empty, every file is accepted.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.tools;

import java.io.File;
import java.io.FileFilter;

public class Annex1BFileFilter implements FileFilter
{

	String[] suffixes = new String[0];
	
	String[] appendixes = new String[0];
	
	public Annex1BFileFilter(String[] suffixes, String[] appendixes)
	{
		// Both arrays are copied, so later changes to the caller's arrays do not affect the
		// filter; a null array throws NullPointerException on length.
		this.appendixes = new String[appendixes.length];
		this.suffixes = new String[suffixes.length];
		System.arraycopy(suffixes, 0, this.suffixes, 0, suffixes.length);
		System.arraycopy(appendixes, 0, this.appendixes, 0, appendixes.length);
	}
	
	public synchronized boolean accept(File pathname)
	{
		boolean retVal = appendixes.length == 0 && suffixes.length == 0;
		boolean retVal1 = retVal;
		String uppercasePath = pathname.getAbsolutePath().toUpperCase();
		for (int i=0; i<appendixes.length; i++)
		{
			// This is a substring test, not an ending test: ".XML" also matches a directory such
			// as "A.XMLDIR".
			retVal |= uppercasePath.indexOf(appendixes[i].toUpperCase()) != -1;
		}
		for (int i=0; i<suffixes.length; i++)
		{
			retVal |= uppercasePath.indexOf(suffixes[i].toUpperCase()) != -1;
		}
		return retVal;
	}

}
