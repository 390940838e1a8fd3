/*
 * Three card generations, used with file ids to build IcIccCard's map keys.
 */
package de.ixsavio.tools.chipcard.annex1b;

public enum Generation {
	EU_GEN1,EU_GEN2,RU_GEN1;	
}
