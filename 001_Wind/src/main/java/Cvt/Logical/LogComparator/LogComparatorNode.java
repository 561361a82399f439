/*
 * Orders Logicals by numeric ID, then by Name using plain case-sensitive String ordering, then by
 * the inherited comparison. A null sorts before any non-null value.
 */
package Cvt.Logical.LogComparator;

import Cvt.Logical.Logical;

import Util.Bean.CvtNumber;

/**
 * Compare two logical according to they ID and then name
 */
public class LogComparatorNode extends LogComparatorCreate {

	/**
	 * Shared instance returned by getInstance. The class holds no per-instance fields of its own.
	 */
	private final static LogComparatorNode comparator = new LogComparatorNode(); 
    
	public static LogComparatorNode getInstance(){
	   return comparator;
	}
	
    @Override
    public int compare(Logical a, Logical b) {
        if (a == b)
            return 0;
        if (a == null)
            return -1;
        if (b == null)
            return 1;
        Logical A = a;
        Logical B = b;
        int res = 0;
        res = ((CvtNumber)A.getProperty("ID")).compareTo(B.getProperty("ID"));
        if(res != 0)
            return res;      
        res = ((String)A.getProperty("Name")).compareTo((String)B.getProperty("Name"));
        if(res != 0)
            return res;
        return super.compare(a, b);
    }
}
