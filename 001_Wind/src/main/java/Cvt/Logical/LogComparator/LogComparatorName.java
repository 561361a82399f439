package Cvt.Logical.LogComparator;

import Cvt.Logical.Logical;

import Util.Collection.Comparator.AlphaNumComparator;

import java.util.Comparator;

/**
 * Compare two logical according to they names
 */
public class LogComparatorName extends LogComparatorCreate {

    private static final Comparator<String> _comp = AlphaNumComparator.getInstance(true);
    /**
     * One shared instance, which holds no per-call state.
     */
    private final static LogComparatorName comparator = new LogComparatorName();

    public static LogComparatorName getInstance() {
        return comparator;
    }

    /**
     * Compare two logical according to thier names
     * 
     * @param a {@inheritDoc}
     * @param b {@inheritDoc}
     * 
     * @return {@inheritDoc}
     */
    @Override
    public int compare(Logical a, Logical b) {
        // Identical references are equal, and null sorts before any non-null logical.
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        // Names compare alphanumerically. Equal names fall back to the base comparator.
        int res = _comp.compare((String) a.getProperty("Name"), (String) b.getProperty("Name"));
        if (res != 0) {
            return res;
        }
        return super.compare(a, b);
    }
}
