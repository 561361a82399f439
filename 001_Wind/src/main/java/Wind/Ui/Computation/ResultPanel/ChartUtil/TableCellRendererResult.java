/*
 * Cell renderer for result tables. On screen, Double cells are formatted with the given
 * DigitsFormater, or with the shared percent format in the listed columns, and String cells pass
 * unchanged. Tooltips and the text, spreadsheet and PDF exports all use the value's plain
 * toString, and a null cell becomes an empty string everywhere.
 */
package Wind.Ui.Computation.ResultPanel.ChartUtil;

import Util.DigitsFormater;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.util.List;

import javax.swing.JTable;

public class  TableCellRendererResult extends CvtTableCellRenderer {
	private final DigitsFormater df;
    /**
     * Column indices checked against the tableColumn argument. The single-argument constructor
     * uses an empty list, so no column is a percent column.
     */
    private final List<Integer> percentCol;
	public TableCellRendererResult(DigitsFormater df) {
		super();
		this.df = df;
		this.percentCol = List.of();
	}
	public TableCellRendererResult(DigitsFormater df, List<Integer>percentCol) {
		super();
		this.df=df;
		this.percentCol = percentCol;
	}

	@Override
    protected String getText(final JTable table, final Object value,  final boolean isSelected, 
    		final boolean hasFocus, int tableRow, int tableColumn) {
		 if (value == null) {
	            return "";
	        }
		 if (value instanceof String) {
			      return (String) value;  
		}
		 else if (value instanceof Double) {
			 Double dbl = (Double) value;
			  // The value goes to the percent format as is, with no scaling by 100, so a percent
			  // column must already hold percent units.
			  if(percentCol.contains(tableColumn))
	           return DigitsFormater.getPercentDFPrecision().format(dbl);
			  else
				  return this.df.formatValue(dbl.doubleValue());
		}
		 else 
	           return value.toString();
		
	}

	@Override
    protected String getToolTipText(final JTable table, final Object value,  final boolean isSelected, 
    		final boolean hasFocus, final int tableRow, final int tableColumn) {
	
		 if (value == null) {
	            return "";
	        }
	           // The tooltip shows the raw toString, so the full unformatted precision appears on
	           // hover.
	           return value.toString();
		
	}
	
    @Override
    public String getTextExportTxt(final JTable table, final Object value, final int tableRow, final int tableColumn) {
        // Every export reuses the tooltip text, so exported files carry unformatted values rather
        // than the on-screen formatting.
        return getToolTipText(table, value, false, false, tableRow, tableColumn);
    }
	/** {@inheritDoc} */
    @Override
    public Object getTextExportXls(final JTable table, final Object escapedValue, final int tableRow, final int tableColumn) {
        return getToolTipText(table, escapedValue, false, false, tableRow, tableColumn);
    }
    
    /** {@inheritDoc} */
    @Override
    public Object getTextExportPdf(final JTable table, final Object value, final int tableRow, final int tableColumn) {
        return getToolTipText(table, value, false, false, tableRow, tableColumn);
    }
	
}
