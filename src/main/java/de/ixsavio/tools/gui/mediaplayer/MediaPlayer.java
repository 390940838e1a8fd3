/*
 * Declares an undecorated top-level Swing window type with no added behavior.
 */
package de.ixsavio.tools.gui.mediaplayer;

import javax.swing.JWindow;

public class MediaPlayer extends JWindow
{
}
