/*
 * Builds the mobility tab's panel: a bold link-styled label on top and, below it, a titled panel
 * holding the inherited scroll pane and table that MobileDataProvider fills through
 * setTableValues1. The constructor runs jbInit, which assembles nested GridBag panels and calls
 * updateGUI to place the table panel under the link row. The panel listens to the label's mouse
 * events itself: entering shows plain translated text, leaving restores the anchor markup, and
 * releasing opens a fixed web address in the desktop browser.
 */
package de.lorrevia.keytool.modules.mobility;

import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;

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
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

/**
 * This class contains the GUI for the mobility tab
 *
 */
public class JPanelMobility extends AbstractTablePanel implements MouseListener {

	private static final long serialVersionUID = -2143286056002738792L;

	/**
	 * Middle container between this panel and its content: row 0 holds the link panel, row 1 the
	 * table panel.
	 */
	private JPanel jPanel1 = new JPanel();
	/**
	 * The instance created here is replaced in jbInit before any use.
	 */
	private JPanel jPanel2 = new JPanel();
	
	public JPanelMobility() {
		jbInit();
	}
	
	/**
	 * Adds the reminder table panel below the link panel
	 */
	public void updateGUI() {
		// Weight 1 in row 1 gives the table panel all remaining height. Adding a component that
		// already has this parent moves it rather than duplicating it, so repeated calls from
		// Mobility.getContentComponent keep one copy.
		jPanel1.add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
	}

	private void jbInit() {
		TranslationInterface translationInterface = GlobalTranslation.getInstance();
		
		this.setLayout(new GridBagLayout());
		this.setBackground(Color.white);
		
		Font font = new Font("SansSerif", Font.BOLD, 16);
		JPanel jPanel4 = new JPanel();
		// The anchor markup makes the text look like a link; the component name stores the
		// translation key so the mouse handlers can rebuild the text from the label alone.
		JLabel jLabelMobility = new JLabel("<html><a href=''>" + translationInterface.getElementText("MOBILITY_LINK") + "</a></html>");
		jLabelMobility.setFont(font);
		jLabelMobility.setName("MOBILITY_LINK");
		jLabelMobility.setForeground(Color.blue.darker());
		jLabelMobility.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		jLabelMobility.addMouseListener(this);
		jPanel2 = new JPanel();
		
		// The title passed here is the raw key; the next line swaps in the translated text.
		TitledBorder titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "MOBILITY_REMINDER1");
		titledBorder1.setTitle(translationInterface.getElementText("MOBILITY_REMINDER1"));
		
		jPanel1.setInputVerifier(null);
		jPanel1.setLayout(new GridBagLayout());
		// jScrollPane1 and jTable1 are inherited; the table becomes the scroll pane's view here.
		jScrollPane1.getViewport().add(jTable1);
		
		
		jPanel2.setBorder(titledBorder1);
		jPanel2.setBackground(Color.white);
		jPanel2.setLayout(new GridBagLayout());
		jPanel4.setBackground(Color.white);
		jPanel4.setLayout(new GridBagLayout());
		
		jPanel2.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanel4.add(jLabelMobility, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(20, 8, 20, 4), 0, 0));
		// Zero weights keep the link row at its natural height, so extra space goes to the table
		// row.
		jPanel1.add(jPanel4, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
		
		updateGUI();
		
		this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.setBackground(Color.white);
		jScrollPane1.getViewport().setOpaque(false);
		jScrollPane1.getViewport().setBackground(Color.white);
		this.setOpaque(false);
		
	}
	
	public void setTableValues1(TableValues tableValues, TableCellRenderer[] tableRenderers, int[] columnSizes) {
		// Forwards to the inherited setTableValues with fixed extra arguments, passing the
		// caller's renderers and column sizes through unchanged.
		this.setTableValues(tableValues, null, 50, true, 2, true, tableRenderers, columnSizes, 30);
	}

	/**
	 * Click and press do nothing; the browser opens on release instead.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		 try {
			 // If the address cannot be parsed or the browser cannot start, the exception is only
			 // printed and the label stays as it is.
			 Desktop.getDesktop().browse(new URI("https://portal.example/mobility/"));
		} catch (IOException | URISyntaxException e1) {
			e1.printStackTrace();
		}
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		TranslationInterface translationInterface = GlobalTranslation.getInstance();
		// The cast holds because this listener is registered only on jLabelMobility.
		JLabel jl = (JLabel)e.getComponent();
		// Shows the translated text without anchor markup while hovered; mouseExited restores the
		// markup.
		jl.setText(translationInterface.getElementText(jl.getName()));
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		TranslationInterface translationInterface = GlobalTranslation.getInstance();
		JLabel jl = (JLabel)e.getComponent();
		jl.setText("<html><a href=''>" + translationInterface.getElementText(jl.getName()) + "</a></html>");
	}
}
