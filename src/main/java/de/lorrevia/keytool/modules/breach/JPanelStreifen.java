/*
 * Paints a fixed grid and, along its left edge, four activity images stacked 30 pixels apart, on
 * top of the normal panel painting; the only state it changes is its preferred size.
 */
package de.lorrevia.keytool.modules.breach;

import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalImageHandling;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

import javax.swing.JPanel;

class JPanelStreifen extends JPanel implements ImageObserver {
	private static final long serialVersionUID = -8092867183990119067L;

	public JPanelStreifen() {
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		Rectangle clip = new Rectangle(0, 0, getWidth(), getHeight());
		// Each paint sets the preferred size to the current width and a fixed height of 200.
		setPreferredSize(new Dimension(clip.width, 200));

		clip.height = 180;


		// Raster
		for (int i = 60; i <= clip.width; i += 30) {
			// Grid lines every 30 pixels from x = 60, between y = 40 and 160.
			g.drawLine(i, 40, i, clip.height - 20);
		}

		for (int i = 60; i <= clip.height; i += 30) {
			g.drawLine(30, i - 20, clip.width - 20, i - 20);
		}


		GlobalImageHandling iconHandling = GlobalImageHandling.getInstance();
		iconHandling.getActivityImage(0, true, true).getImage();
		iconHandling.getActivityImage(1, true, true).getImage();
		iconHandling.getActivityImage(2, true, true).getImage();

		// Passing this as observer lets the panel repaint once image data arrives.
		g.drawImage(iconHandling.getActivityImage(3, true, true).getImage(), 30, 45, this);
		g.drawImage(iconHandling.getActivityImage(2, true, true).getImage(), 30, 75, this);
		g.drawImage(iconHandling.getActivityImage(1, true, true).getImage(), 30, 105, this);
		g.drawImage(iconHandling.getActivityImage(0, true, true).getImage(), 30, 135, this);

	}
}
