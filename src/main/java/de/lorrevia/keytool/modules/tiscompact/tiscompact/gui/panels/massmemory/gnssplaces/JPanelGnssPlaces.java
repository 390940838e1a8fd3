/*
 * Builds a transparent panel that shows the table inherited from AbstractTablePanel inside that
 * class's scroll pane, nested in an inner panel so that both fill all available space. The
 * constructor runs jbInit once to place the components and then setOpaque to clear their
 * backgrounds. Any exception during that setup goes to the global log viewer instead of being
 * thrown, which can leave a partly built panel.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.gnssplaces;

import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * This class provides a table representing the list of activity GNSS places
 */
public class JPanelGnssPlaces extends AbstractTablePanel {

    /** static serial number */
    private static final long serialVersionUID = 7909570928047592239L;

    private TranslationInterface translationInterface = null;

    // --- frame components and variables
    private JPanel jPanel1 = new JPanel();


    public JPanelGnssPlaces() {
        this(null);
    }

    public JPanelGnssPlaces(TranslationInterface translationInterface) {
        this.translationInterface = translationInterface;

        try {
            jbInit();
        } catch (Exception e) {
            GlobalData.getInstance().showInLogViewer(e);
        }
    }

    /**
     * Gui-Editor method for component creation and placement.
     */
    private void jbInit() {
        GridBagLayout gridBagLayout1 = new GridBagLayout();
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 1;
        gridBagConstraints1.gridheight = 1;
        // BOTH fill with weights of 1.0 lets the single cell take all extra width and height; with
        // a weight of 0, GridBagLayout would centre the scroll pane at its preferred size.
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 4, 2, 4);

        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;

        setLayout(gridBagLayout1);

        // --- add components to panel
        jPanel1.setLayout(gridBagLayout1);
        jScrollPane1.getViewport().add(jTable1);
        // The same constraints object serves both add calls, which works because GridBagLayout
        // copies the constraints when a component is added.
        jPanel1.add(jScrollPane1, gridBagConstraints1);

        add(jPanel1, gridBagConstraints1);

        setOpaque();
    }

	/**
	 * This method makes the panel transparent.
	 */
	private void setOpaque() {
		super.setOpaque(false);
		jPanel1.setOpaque(false);
        jTable1.setOpaque(false);
        // With the panel, the inner panel and the table transparent, this white viewport is what
        // shows behind and below the table rows.
        jScrollPane1.getViewport().setBackground(Color.WHITE);
	}

}
