/*
 * Lists the failure codes a rotating-machine log has enabled, and finds the team and spare
 * resources for a given failure code. getFailures builds FailureStatCode entries, either for one
 * type or for every type when the type is null. Each type other than FTS is included only when its
 * boolean property on the log is set. getRessources maps a code to a two-slot array, team first
 * and spare second. For C and A codes it looks the failure up by name in the log's list, which
 * links back to the entries getFailures built.
 */
package Petro.Util;

import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.Failure;

import java.util.ArrayList;
import java.util.List;

public class FailureUtils
{
  /**
   * Result order is FTS, degraded, CCF, maintenance, hidden, then critical failures by index, then
   * additional failures by index.
   */
  public static List<FailureStatCode> getFailures(OLogRotatingMachine log, FailureStatCode.FailureType type)
  {
    List<FailureStatCode> failures = new ArrayList<FailureStatCode>();
    // FTS needs no enabling property, so a null or FTS type always yields at least one entry.
    if (type == FailureStatCode.FailureType.FTS || type == null)
      failures.add(FailureStatCode.__FTS);

    if ((type == FailureStatCode.FailureType.D || type == null) && log.getBoolProperty("WithDegradedFailure"))
      failures.add(FailureStatCode.__Degraded);

    if ((type == FailureStatCode.FailureType.CCF || type == null) && log.getBoolProperty("WithCCF"))
      failures.add(FailureStatCode.__CCF);

    if ((type == FailureStatCode.FailureType.PM || type == null) && log.getBoolProperty("withPM"))
      failures.add(FailureStatCode.__Maintenance);

    if ((type == FailureStatCode.FailureType.H || type == null) && log.getBoolProperty("WithHidenFailure"))
      failures.add(FailureStatCode.__Hidden);

    if ((type == FailureStatCode.FailureType.C || type == null) && log.getBoolProperty("WithCF"))
    {
      List<CriticalFailure> cfs = log.getCriticalFailures();
      for(int i=0;i< cfs.size();i++)
      {
        CriticalFailure cf = cfs.get(i);
        // Codes are index-based: the third critical failure gets "C_2", and its name is passed
        // along so getRessources can later match it by name.
        failures.add(new FailureStatCode(FailureStatCode.FailureType.C, FailureStatCode.FailureType.C.name()+"_"+String.valueOf(i),null,cf.getName()));
      }
    }

    if ((type == FailureStatCode.FailureType.A || type == null) && log.getBoolProperty("withAdditionalFailures"))
    {
      List<AdditionalFailure> afs = log.getAdditionalFailures();
      for(int i=0;i< afs.size();i++)
      {
        AdditionalFailure af = afs.get(i);
        // Each additional failure's "name" property must be non-null here, because toString is
        // called on it.
        failures.add(new FailureStatCode(FailureStatCode.FailureType.A, FailureStatCode.FailureType.A.name()+"_"+String.valueOf(i),null,af.getProperty("name").toString()));
      }
    }
    return failures;
  }

  /**
   * Always returns a new array of length two: team in slot 0 and spare in slot 1. Either slot may
   * be null.
   */
  public static Logical[] getRessources(Logical component, FailureStatCode failureCode)
  {
    if (component instanceof OLogRotatingMachine)
    {
      OLogRotatingMachine log = (OLogRotatingMachine) component;
      switch (failureCode.getType())
      {
        // The CCF, D, H and FTS cases each read the FL properties "Team<suffix>" and
        // "Spare<suffix>" and take the first logical of each.
        case CCF:
        {
          Logical[] ressources = new Logical[2];
          Logical ress = log.getFLProperty("TeamCCF").getFirstLogical();
          ressources[0] = ress;
          ress = log.getFLProperty("SpareCCF").getFirstLogical();
          ressources[1] = ress;
          return ressources;
        }
        case C:
          return getRessources(component, failureCode, log.getCriticalFailures());
        case D:
        {
          Logical[] ressources = new Logical[2];
          Logical ress = log.getFLProperty("TeamD").getFirstLogical();
          ressources[0] = ress;
          ress = log.getFLProperty("SpareD").getFirstLogical();
          ressources[1] = ress;
          return ressources;
        }
        case H:
        {
          Logical[] ressources = new Logical[2];
          Logical ress = log.getFLProperty("TeamH").getFirstLogical();
          ressources[0] = ress;
          ress = log.getFLProperty("SpareH").getFirstLogical();
          ressources[1] = ress;
          return ressources;
        }
        case PM:
        {
          Logical[] ressources = new Logical[2];
          Logical ress = log.getFLProperty("TeamPM").getFirstLogical();
          ressources[0] = ress;
          // Preventive maintenance has a team but no spare, so slot 1 stays null.
          ressources[1] = null;
          return ressources;
        }
        case A:
          return getRessources(component, failureCode, log.getAdditionalFailures());
        case FTS:
        {
          Logical[] ressources = new Logical[2];
          Logical ress = log.getFLProperty("TeamFTS").getFirstLogical();
          ressources[0] = ress;
          ress = log.getFLProperty("SpareFTS").getFirstLogical();
          ressources[1] = ress;
          return ressources;
        }
      }
    }
    // Components that are not an OLogRotatingMachine get two nulls, the same shape as a failed
    // lookup.
    Logical[] ressources = new Logical[2];
    ressources[0] = null;
    ressources[1] = null;
    return ressources;
  }

  private static Logical[] getRessources(Logical component, FailureStatCode failureCode, List<? extends Failure> failures)
  {
    Logical[] ressources = new Logical[2];
    // The description takes priority over the variable name. For example, a code carrying the name
    // "Seal" matches the failure named "Seal" rather than "C_0".
    String name = failureCode.getDesc() != null ? failureCode.getDesc() : failureCode.getVarName();
    Failure failure = null;
    // Linear scan: the first failure with an equal name wins, so duplicate names resolve to the
    // earlier entry.
    for(Failure f : failures)
    {
      if (f.getName().equals(name))
      {
        failure = f;
        break;
      }
    }
    if (failure == null)
    {
      ressources[0] = null;
      ressources[1] = null;
      return ressources;
    }
    else
    {
      ressources[0] = failure.getTeam().getFirstLogical();
      ressources[1] = failure.getSpare().getFirstLogical();
      return ressources;
    }
  }
}
