/*
 * Table of sojourn times. Each row is a result that has intervals, and after a target column there
 * is one duration column per interval. The constructor drops results with no intervals. setResults
 * takes the column count from the first result, so all rows are read with its interval layout.
 * Headers join the interval's name and its range, formatted with no decimals and scientific bounds
 * of 0.9 and 2.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDCAResult;
import Bool.Res.ResAralia;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

import Util.DigitsFormater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SoujourTimeTableModel extends AbstractTableModel {

    public static final int TARGET_IDX = 0;

    private final DigitsFormater _df;
    /**
     * Null when there is nothing to show, which getRowCount maps to zero rows.
     */
    private List<BDDCAResult> _results;

    /**
     * Interval count of the first result. It drives both the column count and the headers.
     */
    private int nbInterval = 0;


    public SoujourTimeTableModel() {
        this(null);
    }

    /**
     * A null collection gives an empty table.
     */
    public SoujourTimeTableModel(Collection<BDDCAResult<CAPoint>> results) {
        super();
        if (results != null) {
            Collection<BDDCAResult> resultsWthSojournTime = new ArrayList<BDDCAResult>();
            for (BDDCAResult bddcaResult : results) {
                if (bddcaResult.getIntervalSize() > 0)
                    resultsWthSojournTime.add(bddcaResult);
            }
            this.setResults(resultsWthSojournTime);
        } else {
            this.setResults(null);
        }

        // The formatter is used only to print interval ranges in column headers.
        _df = new DigitsFormater();
        _df.setScientificBeginLimit(.9);
        _df.setScientificEndLimit(2.);
        _df.setDigitsAfterSeparator(0);
        _df.reconstructDF();
    }

    /**
     * Copies the given results into a new list. Null or empty input resets the table to no rows
     * and a single target column.
     */
    public void setResults(Collection<BDDCAResult> results) {
        if (results != null && results.size() > 0) {
            _results = new ArrayList<BDDCAResult>();
            _results.addAll(results);
            nbInterval = _results.get(0).getIntervalSize();
        } else {
            _results = null;
            nbInterval = 0;
        }
    }

    @Override
    public int getColumnCount() {
        // One column per interval plus the target column, so 3 intervals give 4 columns.
        return nbInterval+1;
    }

    @Override
    public int getRowCount() {
        return (_results == null || nbInterval == 0) ? 0 : _results.size();
    }

    /**
     * Column c, for c above 0, shows the duration of interval c minus 1. Column 1 reads interval
     * 0.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        BDDCAResult result = _results.get(rowIndex);
        if (columnIndex == TARGET_IDX)
            return result.getTarget();
        else
            return result.getInterval(columnIndex - 1).getDuration();
    }

    @Override
    public String getColumnName(int column) {
        if (column == TARGET_IDX)
            return ResAralia.getString("DLG_RESULT_NODE_NAME");
        else {
            // Builds a header such as the interval name, a space, then its formatted range, all
            // taken from the first result.
            StringBuffer sb = new StringBuffer();
            sb.append(_results.get(0).getInterval(column - 1).getName());
            sb.append(" ");
            sb.append(_results.get(0).getInterval(column - 1).getInterval(_df));
            return sb.toString();
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Declared classes let JTable choose renderers: CATarget for the first column, Double for
        // durations.
        if( columnIndex == TARGET_IDX )
            return CATarget.class;
        return Double.class;
    }
}
