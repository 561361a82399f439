/*
 * Shows a chosen subset of an OModelContribGlobal: _displayedRows maps each shown row to a
 * delegate row, and values are read through that map at the same column index. The parent builds
 * the columns using the delegate's failure flag.
 */
package Petro.Computation.Ihm.Contrib;

import Cvt.Document;

import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogContrib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OModelContribFiltered extends OModelContribAbstract {
	
	private List<Integer> _displayedRows = new ArrayList<>();
	private OModelContribGlobal _delegate;

	public OModelContribFiltered(Document doc, OMocaCaseAnalysis ca,
			OLogContrib contrib, OModelContribGlobal delegate, boolean withEvolution) {				
		super(doc, ca, contrib, delegate.withFailures(), withEvolution);
		_delegate = delegate;
	}

	public void setDisplayedRows(List<Integer> displayedRows) {
		_displayedRows.clear();
		_displayedRows.addAll(displayedRows);
		fireTableDataChanged();
	}
	
	public List<Integer> getDisplayedRows() {
		return _displayedRows;
	}
	
	/**
	 * Converts a displayed row index into the delegate's row index.
	 */
	public int getGlobalIndex(int rowIndex) {
		return _displayedRows.get(rowIndex);
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		int indexInDelegate = _displayedRows.get(rowIndex);
		return _delegate.getValueAt(indexInDelegate, columnIndex);
	}
	
	@Override
    public int getRowCount() {
		if(_displayedRows==null) {
			return 0;
		}
        return _displayedRows.size();
    }

	@Override
	public void addContrib(int ... rows) {
		for(int i=0; i<rows.length; i++) {
			_displayedRows.add(rows[i]);
		}
		fireTableDataChanged();
	}

	@Override
	public int[] removeContrib(int ... rows) {
		// Sorts the caller's array in place, then removes from the highest position down so
		// earlier removals don't shift later ones. For example, with displayed [5,8,2], removing
		// rows {2,0} leaves [8] and returns [5,2].
		Arrays.sort(rows);
		int[] globalRows = new int[rows.length];		
		for(int i=rows.length-1; i>=0; i--) {
			globalRows[i] = _displayedRows.remove(rows[i]);
		}
		fireTableDataChanged();
		return globalRows;
	}   

}
