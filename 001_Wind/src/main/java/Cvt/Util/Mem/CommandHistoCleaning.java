/*
 * When free heap falls below a twentieth of the JVM maximum, cleanMemory first forces a
 * collection. Only if memory is still short does it trim the history of every open document and
 * collect again, logging the free megabytes before and after. needCleaning is the shared test, run
 * before and after the first collection; main only prints the maximum and free heap after a
 * collection.
 */
package Cvt.Util.Mem;

import Cvt.Appl;
import Cvt.CurrentDocs;
import Cvt.Document;

import Util.CvtDesktop;
import Util.Logging.Loggeur;

public abstract class CommandHistoCleaning
{

  public final static void cleanMemory(Appl appl)
  {
    if(needCleaning() == true)
    {
      
      CvtDesktop.gc();
      // Re-testing after the collection means document history is trimmed only when collecting
      // alone did not free enough.
      if(needCleaning() == false)
      {
        // do nothing
      }
      else
      {
        try
        {
          // Bytes are divided by 1,000,000 and truncated, so 99,999,999 free bytes are logged as
          // 99 Mo.
          Loggeur.log(Loggeur.INFO, "Only "+(CvtDesktop.getAvailableMemory()/1000000)+" Mo Free --> Command history cleanning ...");
          CurrentDocs docs = appl.getCurrentDocs();
          for(int i=0; i<docs.getSize(); i++)
          {
            final Document doc = docs.get(i);
            if(doc!=null)
            {
              // Each non-null document has its history reduced with the argument 2.
              doc.reduceHisto(2);
            }
          }
          CvtDesktop.gc();
          Loggeur.log(Loggeur.INFO, "Now "+(CvtDesktop.getAvailableMemory()/1000000)+" Mo are Free.");
        }
        catch (Throwable e)
        {
          // Any Throwable from trimming or logging, including an Error, is logged here instead of
          // propagating to the caller.
          Loggeur.log(e);
        }
      }
    }    
  }
  
  /**
   * Return true if free memory less than max/20
   */
  public static boolean needCleaning() 
  {
    final long maxMem = Runtime.getRuntime().maxMemory();
    final long availableMem = CvtDesktop.getAvailableMemory();
    // Example: with a maxMemory of 2,000,000,000 bytes the threshold is 100,000,000, so cleaning
    // is needed below 100,000,000 available bytes.
    return availableMem < (maxMem/20);
  }
  
  public static void main(String[] args)
  {
    CvtDesktop.gc();  // make a call to gc before checking memory.    
    final Runtime runtime = Runtime.getRuntime();
    final long maxMem = runtime.maxMemory();
    final long freeMem= runtime.freeMemory();
    
    System.out.println("max="+maxMem);
    System.out.println("free="+freeMem);
  }

}
