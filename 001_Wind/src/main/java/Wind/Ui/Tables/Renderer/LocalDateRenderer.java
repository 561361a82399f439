/*
 * Renders a CvtLong day count as a centred date string, both on screen and in text and spreadsheet
 * export.
 */
package Wind.Ui.Tables.Renderer;

import Util.Bean.CvtLong;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Time.DateUtility;

import java.awt.Component;
import java.time.LocalDate;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class LocalDateRenderer extends CvtTableCellRenderer
{
   @Override
   protected void setPersonalisedComponent(JTable table, Component component, Object value, boolean isSelected,
         boolean hasFocus, int row, int column)
   {
      super.setPersonalisedComponent(table, component, value, isSelected, hasFocus, row, column);
      // The cast assumes the superclass component is a JLabel.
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

      String res = "";
      // The long is read as days from 1970-01-01, e.g. 0 gives 1970-01-01 and 1 gives 1970-01-02,
      // formatted by DateUtility. Values of any other type render as an empty string.
      if (value instanceof CvtLong)
      {
         CvtLong cvtLongValue = (CvtLong) value;
         LocalDate date;
         try
         {
            date = LocalDate.ofEpochDay(cvtLongValue.Long());
         }
         catch (NumberFormatException e)
         {
            return res;
         }
         res = DateUtility.getStrFromDate(date);
      }
      return res;
   }

   @Override
   public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn)
   {
      // Exports reuse the display text with selection and focus off, so the export shows the same
      // string as the screen.
      return getText(table, value, false, false, tableRow, tableColumn);
   }

   @Override
   public Object getTextExportXls(JTable table, Object value, int tableRow, int tableColumn)
   {
      return getText(table, value, false, false, tableRow, tableColumn);
   }
}
