/*
 * Walks the Logicals of several types in turn by chaining the DataManager's per-type iterators.
 * When the current iterator is exhausted, hasNext moves on to the next type's iterator. Call next
 * only after hasNext has returned true, because otherwise _cur may be null or already spent.
 */
package Cvt.Logical.Utils;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.util.Iterator;

public class LogicalIterator implements Iterator<Logical>{
   private final DataManager dataManager;
   private final int[] _types;         
   private int _idx;
   private Iterator<? extends Logical> _cur;
    
    public LogicalIterator(final DataManager dataManager){
        this.dataManager = dataManager;
        _types = dataManager.getTypesLogical();
        _idx = 0;
        _cur = null;
    }
   /** Constructor
    * @param dataManager The dataManager
    * @param types The type of the objects to iterate on 
    * (by default all types are iterated)
    */
   public LogicalIterator(final DataManager dataManager, int[] types){
       this.dataManager = dataManager;
       _types = types;
       _idx = 0;
       _cur = null;
   }
   
   /**
    * The recursion skips empty types: with types {A, B} and A empty, the first call loads A, finds
    * nothing, then loads B.
    */
   public boolean hasNext(){
        if(_cur != null && _cur.hasNext()){
            return true;
        } else{
            if(_idx < _types.length){
                _cur = dataManager.iterator(_types[_idx]);
                _idx++;
                return hasNext();
            } else {
                return false;
            }
        }            
   }

   public Logical next(){
        return _cur.next();
   }
}
