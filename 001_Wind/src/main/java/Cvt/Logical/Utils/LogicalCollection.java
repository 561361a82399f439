package Cvt.Logical.Utils;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.util.AbstractCollection;
import java.util.Iterator;

/** Class wrapping the Collection consisting of the objects of types passed as parameter
 * 
 */
public class LogicalCollection extends AbstractCollection<Logical>{

   private final DataManager dataManager;
   private final int[] _types;         
    
   /**
    * Covers every type the DataManager reports.
    */
   private LogicalCollection(final DataManager dataManager){
       this.dataManager = dataManager;
       _types = dataManager.getTypesLogical();
   }
   
   /** Constructor
    * 
    * @param dataManager The dataManager
    * @param types The type of the objects to iterate on 
    * (by default all types are iterated)
    */
   public LogicalCollection ( final DataManager dataManager, int[] types ){
       this.dataManager = dataManager;
       _types = types;
    }
   
    /**
     * Each call starts a fresh LogicalIterator over the types, in array order.
     */
    public Iterator<Logical> iterator()
    { 
        return new LogicalIterator(dataManager, _types);
    }
   
    /**
     * Sums the per-type counts. A type listed twice is counted twice, just as the iterator visits
     * it twice.
     */
    public int size()
    {
        int size = 0;
        for( int i=0; i<_types.length; i++)
        {
           size += dataManager.size(_types[i]);
        }        
        return size;
    }
}
