package de.lorrevia.keytool.gui.components;

import de.lorrevia.keytool.gui.GlobalGuiParameters;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Panel with rounded corners: the background and a light border are painted as a rounded rectangle.
 */
public class RoundedPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	// diameter of the corner arcs
	private static final int ARC = 16;

	public RoundedPanel() {
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(getBackground());
		g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC);
		g2.setColor(GlobalGuiParameters.BORDER_LIGHT_COLOR);
		g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC);
		g2.dispose();
	}
}
