/*
 * Renders a string cell as its text with HTML removed, after the base renderer has set up the
 * label.
 */
package Util.Swing.Table;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Txt.TextWrapper;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

public class UnHtmlTableCellRender extends CvtTableCellRenderer 
{
	@Override
	public Component getTableCellRendererComponent(	JTable table, 
													Object value,
													boolean isSelected, 
													boolean hasFocus, 
													int rowInTable,
													int columnInTable	)
	{
		JLabel comp = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
																	rowInTable, columnInTable);
		// The value must be a String or null; any other type throws ClassCastException.
		String txtHtml = (String)value;
		comp.setText(TextWrapper.unHtml(txtHtml));

		return comp;
	}

}
