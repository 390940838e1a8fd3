/*
 * Places the inherited table in a scroll pane inside an inner panel, with both filling all
 * available space. The constructor stores the optional translation source and builds the layout,
 * sending any exception to the log viewer. The panel and table are then made transparent, except
 * for a white viewport.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.gnssplaces;

import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class JPanelGnssPlaces extends AbstractTablePanel {
	private static final long serialVersionUID = 7909570928047592239L;
	private TranslationInterface translationInterface = null;
	private JPanel jPanel1 = new JPanel();

	public JPanelGnssPlaces() {
		this(null);
	}

	public JPanelGnssPlaces(TranslationInterface translationInterface) {
		super();
		try {
			this.translationInterface = translationInterface;
			this.jbInit();
		} catch (Exception ex) {
			GlobalData.getInstance().showInLogViewer(ex);
		}

	}

	private void jbInit() {

		// One layout instance serves as the layout manager for both this panel and the inner
		// panel.
		GridBagLayout gridBagLayout1 = new GridBagLayout();
		// One constraints object (cell 0,0, fill both, weight 1) is reused for both adds, so each
		// child fills its parent. `GridBagLayout` keeps its own copy on each add.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 4, 2, 4);
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;

		this.setLayout(gridBagLayout1);
		jPanel1.setLayout(gridBagLayout1);

		jScrollPane1.getViewport().add(jTable1);
		jPanel1.add(jScrollPane1, gridBagConstraints);

		this.add(jPanel1, gridBagConstraints);

		// Transparency is applied after the components are in place.
		this.setOpaque();
	}

	private void setOpaque() {
		super.setOpaque(false);
		jPanel1.setOpaque(false);
		jTable1.setOpaque(false);
		jScrollPane1.getViewport().setBackground(Color.WHITE);
	}

}
