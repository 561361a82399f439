/*
 * Table model listing the SRS data objects, built for LogSRS.DATA_TYPE, with one delegate per
 * displayed property.
 */
package Bool.SRS;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.Delegates.ModelTableLogPropString;
import Cvt.TableLog.ModelTableLogWithDelegates;

//======================================================================================================================================
public class SRSModelTableLog extends ModelTableLogWithDelegates
{
  //----------------------------------------------------------------------------------------------------------------------------------
  public SRSModelTableLog(Appl appl)
  {
    // 55: SRS model type
    super(appl, LogSRS.DATA_TYPE);
  }
  //----------------------------------------------------------------------------------------------------------------------------------
  protected void addDelegates()
  {
    // Delegates are added in this order: the name, then the location and unit string properties,
    // each with the resource key of its label, then the description.
    addDelegate(new ModelTableLogPropName(this));
    addDelegate(new ModelTableLogPropString(this, "DLG_SIF_LOC", "loc"));
    addDelegate(new ModelTableLogPropString(this, "DLG_SIF_UNIT", "unit"));
    addDelegate(new ModelTableLogPropDesc(this));
  }
  //----------------------------------------------------------------------------------------------------------------------------------
}
