/*
 * Default comparator that passes every comparison straight to the inherited compare.
 */
package Cvt.Logical.LogComparator;

import Cvt.Logical.Logical;

/**
 * Default comparator
 */
public class LogComparator extends LogComparatorCreate {
    
    @Override
    public int compare(Logical a, Logical b) {
        return super.compare(a, b);
    }
}
