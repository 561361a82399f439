/*
 * Orders links by source ID, then by destination ID, and falls back to the inherited comparison on
 * ties. A null sorts before any non-null link.
 */
package Cvt.Logical.LogComparator;

import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

import Util.Bean.CvtNumber;

public class LogComparatorLink extends LogComparatorCreate {

    @Override
    public int compare(Logical a, Logical b) {
        if (a == b)
            return 0;
        if (a == null)
            return -1;
        if (b == null)
            return 1;
        // Both arguments must be LogLink instances, or these casts throw ClassCastException.
        LogLink lk0 = (LogLink) a;
        LogLink lk1 = (LogLink) b;
        int result = ((CvtNumber) lk0.getSrc().getProperty("ID")).compareTo(lk1.getSrc().getProperty("ID"));
        if (result != 0) {
            return result;
        }
        result = ((CvtNumber) lk0.getDest().getProperty("ID")).compareTo(lk1.getDest().getProperty("ID"));
        if (result != 0) {
            return result;
        }
        return super.compare(a, b);
    }
}
