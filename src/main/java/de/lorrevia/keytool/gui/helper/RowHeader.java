/*
 * JTable that shows the given TableValues model beside another table, styled with the table-header
 * colors, font and cell border, and sized to its widest label.
 */
package de.lorrevia.keytool.gui.helper;

import de.lorrevia.keytool.gui.GlobalGuiParameters;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.LookAndFeel;

public class RowHeader
   extends JTable
{
   protected JTable mainTable; 

   public RowHeader(TableValues rowHeaders, JTable jTable) {
      super(rowHeaders);
      
      this.mainTable = jTable;

      setRowSelectionAllowed(false);

      // Viewport width is the measured width plus 10; the height of 20 is only the preferred
      // viewport height.
      setPreferredScrollableViewportSize(new Dimension(measureColumnWidth(rowHeaders, 0, 20)+10, 20));

      JComponent renderer = (JComponent)getDefaultRenderer(Object.class);
      LookAndFeel.installColorsAndFont(renderer, "TableHeader.background", "TableHeader.foreground", "TableHeader.font");

      LookAndFeel.installBorder(this, "TableHeader.cellBorder");
   }
      
   /**
    * Takes the widest String in the column at the dialog font, at least minSize, and adds 100;
    * values that are not Strings are ignored. For example, a widest label of 80 px gives 180, and
    * a viewport width of 190.
    */
   private int measureColumnWidth(TableValues tv, int column, int minSize) {
	int rowCount = tv.getRowCount();
	FontMetrics fm = getToolkit().getFontMetrics(GlobalGuiParameters.DIALOG_FONT);
	int width = minSize;

	for (int i = 0; i < rowCount; i++) {
		Object obj = tv.getValueAt(i, column);
		int stringWidth = 0;
		if (obj instanceof String) {
			stringWidth = fm.stringWidth((String)obj);
			if (stringWidth > width) {
				width = stringWidth;
			}
		}
	}
	return width + 100;
      }	
}
