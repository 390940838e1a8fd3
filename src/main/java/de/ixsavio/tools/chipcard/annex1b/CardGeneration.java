/*
 * Names four card generations as constants: three EU_ variants and RU.
 */
package de.ixsavio.tools.chipcard.annex1b;

public enum CardGeneration
{
	EU_GEN1,
	EU_GEN2V1,
	EU_GEN2V2,
	RU;
}
