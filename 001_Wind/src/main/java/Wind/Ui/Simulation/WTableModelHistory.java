/*
 * Shows the simulation history as a two-column table of firing time and fired transition, each row
 * backed by a HistoIterator taken from the inherited _model list. Cell values, the transition
 * filter and both renderers resolve their row through _model, so the filter matches on the same
 * label text that the cell displays. The time column is drawn as a date counted from the export
 * start date of the simulator's root source document. getValueAt and the transition filter yield
 * null while no simulator is set.
 */
package Wind.Ui.Simulation;

import Cvt.Document;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;
import Cvt.Util.Swing.table.filter.ColumnFilterNumber;
import Cvt.Util.Swing.table.filter.ColumnFilterString;

import Petri.Doc.PLogTrans;
import Petri.Res.ResPetri;
import Petri.Simul.Histo.HistoIterator;
import Petri.Simul.PSimTrans;
import Petri.Simul.PSimTransition;
import Petri.Simul.TableModelHistory;
import Petri.Simul.TableRendererHstString;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import Wind.Doc.WDoc;
import Wind.Export.ExportNamesUtils;
import Wind.WApplOptionsCreator;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class WTableModelHistory extends TableModelHistory {

	@Override
	public int getColumnCount() {
		// The column indices 0 (time) and 1 (transition) must match in every switch of this class,
		// including the filter, the renderers and the preferred widths.
		return 2;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (column) {
		case 0:	return Double.class;
		// The iterator itself is the cell value, not its text, so the renderer can read the label,
		// font and colour from the same entry.
		case 1:	return HistoIterator.class;
		default: return null;
		}
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:	return ResPetri.getString("SIMUL_HISTO_TIME");//$NON-NLS-1$
		case 1:	return ResPetri.getString("GLOBAL_TRANSS");	//$NON-NLS-1$
		}
		// Any index outside 0 and 1 gets this placeholder heading instead of a resource string.
		return "<Error>";	//$NON-NLS-1$
	}	

	@Override
	public Object getValueAt(int row, int column) {
		// Without a simulator every cell is empty, whatever the row or column.
		if (_simulator == null) return null;

		// The row passed here is a model index, and the entry is fetched once for both columns.
		HistoIterator hstIter = _model.get(row);

		switch (column) {
		case 0:	return hstIter.getFiringTime();
		case 1:	return hstIter;
		}

		return null;
	}
	

	@Override
	public AbstractColumnFilter getFilter(int col) {
		switch (col) {
		case 0: return new ColumnFilterNumber(this);
		case 1: return new ColumnFilterString(this) {
			@Override
			protected Object getValueAtFromModel(Object realIndex)
			{
				// The filter works on the model row index, so it looks the entry up in _model
				// directly rather than through a view row.
				if (WTableModelHistory.this._simulator == null) return null;
				if (realIndex instanceof Integer modeRowIdx) {
					// The row is checked against the row count before _model is read, and anything
					// other than an Integer index yields null.
					if ((modeRowIdx < getModel().getRowCount()) 
							&& (this._colIdx < getModel().getColumnCount()))	{
							HistoIterator hstIter = WTableModelHistory.this._model.get(modeRowIdx);
							// Filtering on getLabel means the text filter compares exactly what
							// column 1 displays, including the indent and the bracket suffix.
							return WTableModelHistory.this.getLabel(hstIter);
					}
				}
				return null;
			}
		};
		default:
			// Any other column gets the base model's filter.
			return super.getFilter(col);
		}
	}
	
	
	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		switch (col) {
		// The supplier casts the root source document to WDoc, so the time renderer requires a
		// simulator whose source document is a WDoc.
		case 0:	return new WSimulDateRenderer(() -> {	
					Document wDoc = getWDoc();
					return WApplOptionsCreator.getExportStartDate((WDoc) wDoc);
				}) {
					@Override
					protected void setPersonalisedComponent(
							JTable table,
							Component comp,
							Object value, 
							boolean isSelected, 
							boolean hasFocus, 
							int tableRow, 
							int column)	{
						
						super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow,column);

						// tableRow is a view index, and it is converted to a model index so that
						// sorting or filtering does not style the row with another entry's font
						// and colour.
						HistoIterator hstIter = WTableModelHistory.this._model.get(table.convertRowIndexToModel(tableRow));
						setFont(TableRendererHstString.getFont(this, hstIter));
						setForeground(TableRendererHstString.getColor(hstIter));
					}
		};
		case 1: return new TableRendererHstString(_model::get) {
			@Override
			protected String getText(
					JTable table,
					Object value,
					boolean isSelected, 
					boolean hasFocus, 
					int tableRow, 
					int tableColumn) {
			
				// The value is the HistoIterator returned for column 1 by getValueAt.
				HistoIterator hstIter = (HistoIterator) value;
				return WTableModelHistory.this.getLabel(hstIter);
			}
			
			@Override
			protected String getToolTipText(
					JTable table,
					Object value,
					boolean isSelected, 
					boolean hasFocus,
					int tableRow,
					int tableColumn) {
				
				HistoIterator hstIter = (HistoIterator) value;
				PSimTrans simTrans = hstIter.getSimTrans();
				return WTableModelHistory.this.getTip(simTrans);
			}
		};
		default: return null;
		}
	}


	/**
	 * Builds the label for an entry. A null entry or one without a transition gives "<error>". An
	 * instantaneous entry is indented by four spaces. Otherwise, when getNbrTrans reports n > 1,
	 * the label gets " [n-1]", so 3 gives "Name [2]".
	 */
	private String getLabel(HistoIterator hstIter) {
		
			if (hstIter != null) {
				PSimTrans simTrans = hstIter.getSimTrans();
				if (simTrans != null) {
					String label = getLabel(simTrans);
					// This test comes before the count, so an indented row never gets the bracket
					// suffix.
					if (hstIter.isInstantaneous()) {
						return "    " + label;	//$NON-NLS-1$
					}

					int nbrTrans = getNbrTrans(hstIter);
					if (nbrTrans > 1) {
						return label + " [" + (nbrTrans-1) + "]";	//$NON-NLS-2$	//$NON-NLS-1$
					}
					return label;
				}
			}
		return "<error>";	//$NON-NLS-1$
	}
	
	

	private Document getWDoc() {
		// Relies on _simulator being set, unlike getValueAt, which checks it first.
		return _simulator.getRootSimulator().getSrcDoc();
	}
	
	/**
	 * A PSimTransition is named through its logical transition, and any other kind uses its export
	 * text.
	 */
	private String getLabel(PSimTrans simTrans) {
		if (simTrans instanceof PSimTransition) {
			PSimTransition simTr = (PSimTransition)simTrans;
			PLogTrans tr = simTr.getTrans();
			return ExportNamesUtils.getDisplayName(_simulator, tr);
		}
		
		return simTrans.getExport();
	}
	
	/**
	 * Prefers the display tip of a transition, falls back to the export text when there is no tip,
	 * and gives null for a null entry.
	 */
	private String getTip(PSimTrans simTrans) {
		if (simTrans instanceof PSimTransition) {
			PSimTransition simTr = (PSimTransition)simTrans;
			PLogTrans tr = simTr.getTrans();
			String tip = ExportNamesUtils.getDisplayTip(_simulator, tr);
			if (tip != null)
				return tip;
		}
		
		return simTrans == null ? null : simTrans.getExport();
	}


	/**
	 * These are relative widths in the ratio 2000:5000, and any other column gets 1.
	 */
	public int getColPreferedSize(int column) {
		switch (column) {
		case 0:	return 2000;
		case 1:	return 5000;
		}
		return 1;
	}

}
