/*
 * Shared fonts and colours kept as static constants for the GUI classes; none of them change at
 * run time.
 */
package de.lorrevia.keytool.gui;

import java.awt.Color;
import java.awt.Font;

public class GlobalGuiParameters {
	public final static Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, 12);
	public final static Font DIALOG_FONT = new Font("Tahoma", Font.PLAIN, 12);
	/**
	 * Channels are given in hex, so 0xCC is 204 for red, green and blue, which makes a mid grey.
	 */
	public final static Color BACKGROUND_COLOUR = new Color(0xCC, 0xCC, 0xCC);

	public final static Color DAY_LABEL_COLOR = new Color(0x99, 0x99, 0x99);
	public final static Color BORDER_COLOR = new Color(0, 0, 128);
	public final static Color BORDER_LIGHT_COLOR = new Color(127, 157, 185);
	
	public final static Color CHART_COLOR = new Color(0x00, 0x54, 0xE3);
	
	public final static Color BLUE_BACKGROUND_COLOR = new Color(0xBF, 0xDB, 0xFF);

}
