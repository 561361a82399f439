/*
 * Lists the transitions waiting in the simulator's scheduler as a two-column table of firing time
 * and transition. Each row is resolved through the inherited getTransAt, which getValueAt, the
 * transition filter and the time renderer's colour lookup all use. Labels come from the display
 * name in ExportNamesUtils, so the text that is filtered matches the text that is shown. The time
 * column is drawn as a date counted from the export start date of the root source document, cast
 * to WDoc.
 */
package Wind.Ui.Simulation;

import Cvt.Document;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;
import Cvt.Util.Swing.table.filter.ColumnFilterNumber;
import Cvt.Util.Swing.table.filter.ColumnFilterString;

import Petri.Doc.PLogTrans;
import Petri.Res.ResPetri;
import Petri.Simul.TableModelSheduler;
import Petri.Simul.TableRendererSchdlString;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import Wind.Doc.WDoc;
import Wind.Export.ExportNamesUtils;
import Wind.WApplOptionsCreator;

import java.awt.Component;
import java.util.function.Function;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class WTableModelScheduler extends  TableModelSheduler {

	@Override
	public int getColumnCount() {
		// Uses the same two-column layout as the history table, and every switch below depends on
		// these indices.
		return 2;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (column) {
		case 0:	return Double.class;
		// The logical transition itself is the cell value, which the text renderer converts to its
		// display name.
		case 1:	return PLogTrans.class;
		default: return null;
		}
	}


	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:	return ResPetri.getString("SIMUL_HISTO_TIME");//$NON-NLS-1$
		case 1:	return ResPetri.getString("GLOBAL_TRANSS");	//$NON-NLS-1$
		}
		// An unknown column index gets a placeholder heading.
		return "<Error>";	//$NON-NLS-1$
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



	@Override
	public Object getValueAt(int row, int column) {

		if (_simulator == null)
			return null;

		// An empty scheduler gives null for every cell, and getTransAt is not called.
		if (_simulator.getNbrTransInSheduler() == 0)
			return null;

		PLogTrans tr = getTransAt(row);
		// A row with no transition shows as an empty cell in both columns.
		if (tr == null)
			return null;

		switch (column) {
		// The firing time is asked of the base model for the transition, not taken from the row.
		case 0:	return getFiringTime(tr);
		case 1:	return tr;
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
				// Without a simulator, filtering finds no value for any row.
				if (WTableModelScheduler.this._simulator == null) return null;
				if (realIndex instanceof Integer modeRowIdx) {
					// The model row index is checked against the row count before getTransAt is
					// called with it.
					if ((modeRowIdx < getModel().getRowCount()) 
							&& (this._colIdx < getModel().getColumnCount()))	{
							PLogTrans tr = WTableModelScheduler.this.getTransAt(modeRowIdx);
							// A null transition here gives "<error>", the same text getLabel would
							// show.
							return WTableModelScheduler.this.getLabel(tr);
					}
				}
				return null;
			}
		};
		default:
			return super.getFilter(col);
		}
	}



	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		// This method reference is created once per call and captured by the time renderer below.
		Function<Integer, PLogTrans>pLogTransSupplier = this::getTransAt; 

		switch (col) {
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
			
				super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, column);

				// The view row is converted to a model row before lookup, so the colour follows
				// the right transition after sorting. Unlike the history table, only the colour
				// changes and the font is left alone.
				PLogTrans trans = pLogTransSupplier.apply(table.convertRowIndexToModel(tableRow));
				setForeground(TableRendererSchdlString.getColor(trans));
			}

		};
		case 1:
			// Text and tooltip are both overridden to work from the cell value.
			return new TableRendererSchdlString(null) {
				@Override
				protected String getText(
						JTable table,
						Object value,
						boolean isSelected,
						boolean hasFocus,
						int tableRow,
						int tableColumn) {

					PLogTrans tr = (PLogTrans) value;
					return WTableModelScheduler.this.getLabel(tr);
				}

				@Override
				protected String getToolTipText(
						JTable table,
						Object value,
						boolean isSelected, 
						boolean hasFocus,
						int tableRow,
						int tableColumn) {
				
					PLogTrans tr = (PLogTrans) value;
					// A null cell value gives no tooltip, and the label shows "<error>".
					if (tr != null)
						return ExportNamesUtils.getDisplayTip(WTableModelScheduler.this._simulator, tr);

					return null;
				}
			};
		default: return null;
		}
	}

	/**
	 * Assumes _simulator is set.
	 */
	private Document getWDoc() {
		return _simulator.getRootSimulator().getSrcDoc();
	}

	private String getLabel(PLogTrans tr) {
		if (tr != null) { 
			return ExportNamesUtils.getDisplayName(_simulator, tr);
		}
		return "<error>"; //$NON-NLS-1$
	}


}
