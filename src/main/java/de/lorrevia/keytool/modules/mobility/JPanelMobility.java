/*
 * Builds a white panel with a clickable link row on top and two titled reminder boxes below it,
 * each wrapping a table in a scroll pane. The first box shows the inherited jTable1, the second
 * shows jTable2. jbInit builds all components and then calls updateGUI, which adds or removes the
 * two boxes in rows 1 and 2 of jPanel1 based on configuration flags and, for the second box, the
 * current time. setTableValues1 and setTableValues2 fill the two tables through the inherited
 * setTableValues. The panel is also its own mouse listener, so hovering swaps the link label's
 * text and releasing the mouse opens a web page.
 */
package de.lorrevia.keytool.modules.mobility;

import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public class JPanelMobility extends AbstractTablePanel implements MouseListener{
		
	private static final long serialVersionUID = -2143286056002738792L;
	private JScrollPane jScrollPane2;
	/**
	 * Second table; it reaches the screen only through setTableValues2, which hands it to the
	 * inherited setup together with jScrollPane2.
	 */
	private JTable jTable2 = new JTable();
	/**
	 * Outer container with a GridBagLayout: row 0 holds the link, row 1 the first reminder box and
	 * row 2 the second.
	 */
	private JPanel jPanel1 = new JPanel();
	private JPanel jPanel2 = new JPanel();
	private JPanel jPanel3 = new JPanel();
	
	public JPanelMobility() {
		jbInit();
	}
	
	/**
	 * Container.add takes a component out of its current parent first, so calling this again moves
	 * a box rather than duplicating it, and removing an absent box does nothing.
	 */
	public void updateGUI() {
		if (GlobalData.getInstance().getConfigDataProvider().isReminderMobility1Enabled())
			jPanel1.add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 1, 1,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		else
			jPanel1.remove(jPanel2);

		// Both values are in epoch seconds, so the second box stays hidden until that moment has
		// passed, even when its flag is enabled.
		long now  = System.currentTimeMillis()/1000;
		long mobility2Start = 1738364400; // Feb, 1. 2025
		if (GlobalData.getInstance().getConfigDataProvider().isReminderMobility2Enabled() && now >= mobility2Start)
			jPanel1.add(jPanel3, new GridBagConstraints(0, 2, 1, 1, 1, 1,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 2, 2, 2), 0, 0));
		else
			jPanel1.remove(jPanel3);
	}
	
	//Component initialization
	private void jbInit()  {
		TranslationInterface translation = GlobalTranslation.getInstance();
		this.setLayout(new GridBagLayout());
		this.setBackground(Color.WHITE);
		Font font = new Font("SansSerif", Font.BOLD, 16);
		JPanel jPanel4 = new JPanel();
		// The anchor markup makes the label render as an underlined link, and the label's name
		// keeps the translation key so the mouse handlers can look the text up again.
		JLabel jLabelMobility = new JLabel("<html><a href=''>" + translation.getElementText("MOBILITY_LINK") + "</a></html>");
		jLabelMobility.setFont(font);
		jLabelMobility.setName("MOBILITY_LINK");
		jLabelMobility.setForeground(Color.BLUE.darker());
		jLabelMobility.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// The mouse handlers cast the event source to JLabel, so only labels may be registered
		// with this listener.
		jLabelMobility.addMouseListener(this);
		
		jPanel2 = new JPanel();
		jPanel3 = new JPanel();
		jScrollPane2 = new JScrollPane();
		TitledBorder titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"MOBILITY_REMINDER1");
		TitledBorder titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"MOBILITY_REMINDER1");
		
		titledBorder1.setTitle(translation.getElementText("MOBILITY_REMINDER1") + " ( " + translation.getElementText("TACHO_LEGISLATION_EU_GEN1") + " )");
		titledBorder2.setTitle(translation.getElementText("MOBILITY_REMINDER1") + " ( " + translation.getElementText("TACHO_LEGISLATION_EU_GEN2") + " )");

		
		jPanel1.setInputVerifier(null);
		
		jPanel1.setLayout(new GridBagLayout());
		
		// jScrollPane1 and jTable1 come from AbstractTablePanel, and the first table goes into
		// jPanel2 below.
		jScrollPane1.getViewport().add(jTable1);
		jPanel2.setBorder(titledBorder1);
		jPanel2.setBackground(Color.WHITE);
		jPanel2.setLayout(new GridBagLayout());

		jPanel3.setBorder(titledBorder2);
		jPanel3.setBackground(Color.WHITE);
		jPanel3.setLayout(new GridBagLayout());

		jPanel4.setBackground(Color.WHITE);
		jPanel4.setLayout(new GridBagLayout());
		
		jPanel2.add(jScrollPane1,      new GridBagConstraints(0, 0, 1, 1, 1, 1,
                  GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanel3.add(jScrollPane2,      new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanel4.add(jLabelMobility,      new GridBagConstraints(0, 0, 1, 1, 1, 1,
	              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 8, 20, 4), 0, 0));
		// Weights of 0 keep the link row at its natural height, so the reminder boxes, which have
		// weights of 1, take all the extra space.
		jPanel1.add(jPanel4,      new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
		
		
		// This must run after jPanel2 and jPanel3 are built and laid out, because it decides which
		// of them are placed in jPanel1.
		updateGUI();
		
		this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		jPanel1.setBackground(Color.WHITE);
		
		// Making the viewports non-opaque lets the white panels behind them show through around
		// short tables.
		jScrollPane1.getViewport().setOpaque(false);
		jScrollPane1.getViewport().setBackground(Color.WHITE);
		jScrollPane2.getViewport().setOpaque(false);
		jScrollPane2.getViewport().setBackground(Color.WHITE);
		
		this.setOpaque(false);
	}

	public void setTableValues1(TableValues tableValues, TableCellRenderer[] tableCellRenderers, int[] columnSizes)
	{
		// Uses the inherited table and scroll pane; setTableValues2 passes the same settings with
		// jTable2 and jScrollPane2 named explicitly.
		setTableValues(tableValues, null, 50, true, 2, true, tableCellRenderers, columnSizes, 30);
	}
	
	public void setTableValues2(TableValues tableValues, TableCellRenderer[] tableCellRenderers, int[] columnSizes, 
			TableCellRenderer[] colHeaderRenderer)
	{
		setTableValues(tableValues, null, 50, true, 2, true, tableCellRenderers, columnSizes, 30, false, 
				colHeaderRenderer, jTable2, jScrollPane2);
	}	
	

	/**
	 * Clicks and presses are ignored; the browser opens on release.
	 */
	@Override
	public void mouseClicked(MouseEvent e) 
	{
		
	}

	@Override
	public void mousePressed(MouseEvent e) 
	{
		
	}

	@Override
	public void mouseReleased(MouseEvent e) 
	{
		try {
			// Opens the page in the system browser; a failure is only printed and the panel stays
			// as it is.
			Desktop.getDesktop().browse(new URI("https://qr.tachotool.example/portal/"));
		} catch (IOException | URISyntaxException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) 
	{
		// On hover the anchor markup is dropped, so the label shows plain text under the hand
		// cursor; mouseExited puts the markup back.
		TranslationInterface translation = GlobalTranslation.getInstance();
		JLabel label = (JLabel) e.getComponent();
		label.setText(translation.getElementText(label.getName()));
	}

	@Override
	public void mouseExited(MouseEvent e) 
	{ 
		TranslationInterface translation = GlobalTranslation.getInstance();
		JLabel label = (JLabel) e.getComponent();
		label.setText("<html><a href=''>" + translation.getElementText(label.getName()) + "</a></html>");
	}

}
