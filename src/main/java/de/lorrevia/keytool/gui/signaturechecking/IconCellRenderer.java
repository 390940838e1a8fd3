package de.lorrevia.keytool.gui.signaturechecking;

import javax.swing.Icon;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an icon cell as the icon alone and any other cell as text.
 */
public class IconCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	protected void setValue(Object value) {
		if (value instanceof Icon) {
			setIcon((Icon) value);
			setText("");
		} else {
			setIcon(null);
			super.setValue(value);
		}
	}
}
