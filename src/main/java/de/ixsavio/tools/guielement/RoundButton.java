/*
 * Draws the button as an oval filled with its background colour, darker while pressed, and lets
 * only that oval take mouse hits. The constructor turns off Swing's own fill, border and focus
 * painting, so only the oval and the icon show.
 */
package de.ixsavio.tools.guielement;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A round button showing an icon: a circle around the icon, only the circle reacts to the mouse.
 */
public class RoundButton extends JButton
{
  private static final long serialVersionUID = 1L;

  public RoundButton( Icon icon )
  {
    super( icon );
    setContentAreaFilled( false );
    setBorderPainted( false );
    setFocusPainted( false );
    // The square side is the larger icon dimension plus 8. A 32x20 icon gives 40, and no icon
    // gives 16 + 8 = 24.
    int size = Math.max( icon == null ? 16 : icon.getIconWidth(), icon == null ? 16 : icon.getIconHeight() ) + 8;
    setPreferredSize( new Dimension( size, size ) );
  }

  @Override
  protected void paintComponent( Graphics g )
  {
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    g2.setColor( getModel().isArmed() ? getBackground().darker() : getBackground() );
    g2.fillOval( 0, 0, getWidth() - 1, getHeight() - 1 );
    g2.dispose();
    super.paintComponent( g );
  }

  @Override
  public boolean contains( int x, int y )
  {
    double rx = getWidth() / 2.0;
    double ry = getHeight() / 2.0;
    double dx = ( x - rx ) / rx;
    double dy = ( y - ry ) / ry;
    // Tests the point against the oval. On a 40x40 button the corner (0,0) gives dx = dy = -1 and
    // a sum of 2, so it is outside.
    return dx * dx + dy * dy <= 1.0;
  }
}
