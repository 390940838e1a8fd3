/*
 * Shows a transparent panel with a titled border and a single label, used to show a title and a
 * message. setText translates both strings as keys through Translation when one was given, and
 * otherwise shows them as passed; it can be called again to refresh them.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.common;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * <b>Panel:</b> JPanelNoDataToDisplay<br>
 * <b>Description:</b> jpanel with a title and a message shown when there is no data<br>
 * 
 */
public class JPanelNoDataToDisplay extends JPanel {
	private static final long serialVersionUID = 1L;
		Translation translation = null;
		TitledBorder titledBorder1 = new TitledBorder("");
        JLabel labelMessage = new JLabel();
        GridBagLayout gridBagLayout1 = new GridBagLayout();   
        private String title = "";
        private String message = "";
        
        public JPanelNoDataToDisplay(Translation translation, String title, String message){
        	this.title = title;
        	this.message = message;
        	this.translation = translation;
        	jbInit();
        }
        
        private void jbInit(){
        	// The title given here is always replaced by setText at the end of jbInit.
        	titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "TITLE_REMINDER_DOWNLOADS");
        	setLayout(gridBagLayout1);   
        	setBorder(titledBorder1);
        	titledBorder1.setTitleFont(GlobalGuiParameters.LABEL_FONT);
        	// Horizontal fill with weights of 1.0 stretches the label across the panel's width and
        	// keeps it at the top left.
        	add(labelMessage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        	
        	setOpaque(false);
        	setText();
        }
        
        public void setText(){
        	// title and message are used as lookup keys only when a translation exists.
        	if(translation!=null){
        		titledBorder1.setTitle(translation.getString(title));
        		labelMessage.setText(translation.getString(message));
        	} else {
        		titledBorder1.setTitle(title);
        		labelMessage.setText(message);
        	}
        }
}
