/*
 * Sorts CvtLong values by looking up each one's Logical in the model table and ordering those with
 * the wrapped comparator. When reverse is set, the result is negated.
 */
package Cvt.Logical.LogComparator;

import Cvt.TableLog.ModelTableLog;

import Util.Bean.CvtLong;

import java.util.Comparator;

public class CvtLongComparatorForSort implements Comparator {

   private Comparator _logComparator;
   private ModelTableLog _modelTable;
   private boolean _reverse;
   
   public CvtLongComparatorForSort(Comparator logComparator, ModelTableLog modelTable, boolean reverse){
       super();
       assert logComparator != null;
       _logComparator = logComparator;
       _modelTable = modelTable;
       _reverse = reverse;
   }
   
   public int compare(Object a, Object b){
       int c = _logComparator.compare(_modelTable.getLogical(((CvtLong)a).Int()), _modelTable.getLogical(((CvtLong)b).Int()));
       return _reverse ? -c : c;
   }

   public Comparator getOriginalcomparator(){
		if(!_reverse)
			return _logComparator;

		// When reversed, this returns a comparator over the Logicals themselves that swaps its
		// arguments, so it sorts in the same order as this one.
		return new Comparator(){
			public int compare(Object o1, Object o2){
				return _logComparator.compare(o2, o1);
			} 
		};
   }
}
