package de.lorrevia.devices.chipcard.annex1b.interfaces;

/**
 * Generation of a card file copy: the Gen1 (Annex 1B) or the Gen2 (Annex 1C) application.
 */
public enum GenerationType {
	GEN1, GEN2
}
