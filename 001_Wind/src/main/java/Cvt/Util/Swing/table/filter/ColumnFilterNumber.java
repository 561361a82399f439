/*
 * Accepts Number and CvtNumber values inside an inclusive range; every other value, null included,
 * is rejected.
 */
package Cvt.Util.Swing.table.filter;

import Util.Bean.CvtNumber;

import javax.swing.table.TableModel;

/**
 * Keeps the rows whose value is a number between a minimum and a maximum (included).
 */
public class ColumnFilterNumber extends AbstractColumnFilter {

    /**
     * With no range set, every number is accepted.
     */
    private double _min = Double.NEGATIVE_INFINITY;
    private double _max = Double.POSITIVE_INFINITY;

    public ColumnFilterNumber(TableModel model) {
        super(model);
    }

    public void setRange(double min, double max) {
        _min = min;
        _max = max;
    }

    @Override
    protected boolean accept(Object value) {
        double val;
        if (value instanceof Number n) {
            val = n.doubleValue();
        } else if (value instanceof CvtNumber n) {
            val = n.Float();
        } else {
            return false;
        }
        return val >= _min && val <= _max;
    }
}
