/*
 * Builds a rounded white tile with an icon in the centre and, along its bottom edge, a coloured
 * bar that shows the module name in bold white text.
 */
package de.lorrevia.keytool.gui.components;

import de.lorrevia.keytool.gui.GlobalGuiParameters;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel showing an icon above a bar with the module name
 */
public class OverviewPanel extends RoundedPanel {
	private static final long serialVersionUID = 3246608666986703945L;

	public OverviewPanel(ImageIcon icon, String moduleName) {
		setLayout(new BorderLayout());
		setBackground(Color.white);
		
		JLabel iconLabel	= new JLabel(icon);
		iconLabel.setBackground(Color.white);
		add(iconLabel, BorderLayout.CENTER);
		JPanel blueBar		= new JPanel(new BorderLayout());
		// The bar colour depends on the "os.version" system property: an exact match on "5.1"
		// gives a deeper blue, and any other value gives a light blue-grey.
		blueBar.setBackground(System.getProperty("os.version").equals("5.1") ? new Color(0, 84, 227) : new Color(153, 180, 209));
		JLabel moduleNameLabel	= new JLabel(moduleName, JLabel.CENTER);
		moduleNameLabel.setForeground(Color.white);
		Font f				= new Font(moduleNameLabel.getFont().getName(), Font.BOLD, 12);
		moduleNameLabel.setFont(f);
		blueBar.add(moduleNameLabel, BorderLayout.CENTER);
		// In PAGE_END, BorderLayout keeps only the preferred height, so the bar stays 32 pixels
		// tall and stretches to the tile's width.
		blueBar.setPreferredSize(new Dimension(100, 32));
		blueBar.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalGuiParameters.BORDER_LIGHT_COLOR));
		add(blueBar, BorderLayout.PAGE_END);
		
		// Fixes the tile's preferred size at 205 by 200, and the icon label gets the height left
		// above the bar.
		setPreferredSize(new Dimension(205, 200));
	}
}
