/*
 * Renders LocalDateTime cells as a centred string from DateTimeUtility, and reuses that text for
 * text and spreadsheet export.
 */
package Wind.Ui.Tables.Renderer;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Time.DateTimeUtility;

import java.awt.Component;
import java.time.LocalDateTime;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class LocalDateTimeRenderer extends CvtTableCellRenderer
{

   @Override
   protected void setPersonalisedComponent(JTable table, Component component, Object value, boolean isSelected,
         boolean hasFocus, int row, int column)
   {
      super.setPersonalisedComponent(table, component, value, isSelected, hasFocus, row, column);
      JLabel jLabel = (JLabel) component;
      jLabel.setHorizontalAlignment(SwingConstants.CENTER);
   }

   @Override
   protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      if (value == null)
      {
         return "";
      }
      // Any non-null value other than a LocalDateTime throws ClassCastException here.
      return DateTimeUtility.getStrFromDateTime((LocalDateTime) value);
   }

   @Override
   public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn)
   {
      // Selection and focus are passed as false so that export text matches the plain display.
      return getText(table, value, false, false, tableRow, tableColumn);
   }

   @Override
   public Object getTextExportXls(JTable table, Object value, int tableRow, int tableColumn)
   {
      return getText(table, value, false, false, tableRow, tableColumn);
   }
}
