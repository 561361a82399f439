/*
 * Flattens a list of ICAResult into table rows, one row per point across all results, by building
 * an index array that maps each row to a result position and a point position. Both setResult
 * methods replace the result list, then rebuild that array and call init through computeNbValues.
 * getRow resolves a row through the array into its result and point, reusing one shared pair
 * object.
 */
package Computation.Ihm;

import Computation.Case.ICAResult;
import Computation.Case.Point.CAPoint;

import Util.Bean.CvtPair;
import Util.Swing.Table.TableModelWithDelegates;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base class for all models that deal with the unions of {@link ICAResult}.
 *
 */
public abstract class ResultsUnionsTableModel extends TableModelWithDelegates {

    protected transient List<ICAResult> _results = new ArrayList<>();

    /**
     * Each entry is {result index, point index within that result}; for results of sizes 2 and 3
     * the rows are [0,0], [0,1], [1,0], [1,1], [1,2].
     */
    private int[][] _idxInCA;

    public final void setResult(Collection<?> results) {
        _results = new ArrayList<>();
        results.forEach(o -> {
            // Items that are not ICAResult, and empty results, are dropped, so they add no rows.
            if (o instanceof ICAResult res && !res.isEmpty()) {
                _results.add(res);
            }
        });
        computeNbValues();
    }

    public final void setResult(ICAResult result) {
        _results = new ArrayList<>();
        // A null result leaves the list empty, which gives zero rows.
        if (result != null) {
            _results.add(result);
        }
        computeNbValues();
    }

    public void computeNbValues () {
        // With no results the index array is cleared so getRowCount returns 0, and init still
        // runs.
        if (_results == null || _results.isEmpty()) {
            _idxInCA = null;
            init();
            return;
        }

        // The first pass counts every point to size the array; the second fills it in result
        // order, then point order.
        int rowcount = 0;
        for (int i=0;i<_results.size();i++) {
            rowcount += _results.get(i).size();
        }
        _idxInCA = new int[rowcount][2];
        int k = 0;
        for (int i=0;i<_results.size();i++) {
            ICAResult res = _results.get(i);
            for (int j=0;j<res.size();j++) {
                _idxInCA[k][0] = i;
                _idxInCA[k++][1] = j;
            }
        }

        init();
    }

    /**
     * Returns the number of results held by this model.
     */
    public int getResultsCount () {
        return _results.size();
    }

    /**
     * Returns the result at the given index.
     * @param i the index of the result
     * @return the result
     */
    public ICAResult getResult (int i) {
        return _results.get(i);
    }

    /**{@inheritDoc}
     * <p>One row per point of all the results.</p>
     */
    @Override
    public int getRowCount() {
        if (_idxInCA == null) {
            return 0;
        }
        return _idxInCA.length;
    }

    public int[] getCAPoint(int rowIndex) {
        return _idxInCA[rowIndex];
    }

    /**
     * One pair shared by all getRow calls; each call overwrites it, so callers must read it before
     * the next call.
     */
    protected final CvtPair<ICAResult<CAPoint>, CAPoint> _currentRow = new CvtPair<>();

    public CvtPair<ICAResult<CAPoint>, CAPoint> getRow (int rowIndex) {
        int[] idx = getCAPoint(rowIndex);

        ICAResult<CAPoint> result = _results.get(idx[0]);
        CAPoint pt = result.get(idx[1]);

        _currentRow.setE1(result);
        _currentRow.setE2(pt);
        return _currentRow;
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

}
