package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities;

import de.lorrevia.keytool.gui.GlobalGuiParameters;

import javax.swing.Icon;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of the activities table: an icon cell shows the icon, any other value its text.
 */
public class TextCellRenderer extends DefaultTableCellRenderer {

  private static final long serialVersionUID = 1L;

  public TextCellRenderer() {
    setFont(GlobalGuiParameters.DIALOG_FONT);
  }

  @Override
  protected void setValue(Object value) {
    if (value instanceof Icon) {
      setIcon((Icon) value);
      setText("");
    } else {
      setIcon(null);
      setText(value == null ? "" : value.toString());
    }
  }
}
