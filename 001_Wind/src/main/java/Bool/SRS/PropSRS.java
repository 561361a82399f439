/*
 * Declares the property keys that an SRS data object carries on top of those from PropReport, and
 * maps each key to a resource key for its display label. The static set fixes which keys belong to
 * SRS and their order; createDefaultProps, contains, getProperties and getPropertiesExportable all
 * read it, combining it with PropReport's own lists. getResKey asks PropReport first and falls
 * back to this class's mapping only when PropReport answers GLOBAL_ERROR, so getString resolves
 * labels for both key families through one call.
 */
package Bool.SRS;

import Bool.Res.ResAralia;

import Cvt.Logical.Logical;

import SIL.Doc.PropReport;

import java.util.Arrays;
import java.util.LinkedHashSet;

//====================================================================================================================================
public class PropSRS
{
  static public final String PROP_LIST_SOLVERS= "solvers";
  static public final String PROP_LIST_ACTUATORS= "actuators";
  static public final String PROP_LIST_SENSORS= "sensors";
  static public final String PROP_LIST_COMPSYS= "compSys";
  static public final String PROP_MRT= "mrt";
  static public final String PROP_PROOFTEST= "prooftest";
  static public final String PROP_DEF_STATE= "defState";
  static public final String PROP_DEF_STATE_IND= "defStateInd";
  static public final String PROP_SRC_DEMAND= "srcDemand";
  static public final String PROP_CCF_LIST= "ccfList";
  static public final String PROP_RQR_SHUT_DOWN= "requirementShutDown";
  static public final String PROP_RQR_ONOFF= "requirementOnOffTension";
  static public final String PROP_RQR_RESET= "requirementReset";
  static public final String PROP_RQR_PROCESS_RESET= "requirementProcessRes";
  static public final String PROP_RQR_BYPASS= "requirementByPass";
  static public final String PROP_RQR_MAJOR_ACCIDENT= "requirementMajorAccident";
  static public final String PROP_RQR_APPL_PROG= "requirementApplProgramm";
  static public final String PROP_SIL_ACQUIRED= "acquiredSil";
  static public final String PROP_RRF_ACQUIRED= "acquiredRRF";
  static public final String PROP_PFD_ACQUIRED= "acquiredPFD";
  static public final String PROP_PFH_ACQUIRED= "acquiredPFH";
  static public final String PROP_USER_CHOICE_DATA_MODEL= "userChoiceModel";
  static public final String PROP_USER_CHOICE_DATA_RESULT= "userChoiceResult";
  static public final String PROP_ASSUMPTIONS= "hypothesisSRS";


  // Cyber
  static public final String PROP_CYBER_THREAT_ID= "cyberThreatId";
  static public final String PROP_CYBER_POTENTIAL_CONSEQ= "cyberPotentialConseq";
  static public final String PROP_CYBER_CONSIDER_VAR_PHASES= "cyberConsiderVarPhases";
  static public final String PROP_CYBER_ADD_RISK_REDUCTION= "cyberAddRiskReduction";
  static public final String PROP_CYBER_TAKEN_MEASURES= "cyberTakenMeasured";


  /**
   * Insertion-ordered set of this class's keys; its iteration order is the order in which defaults
   * are written and in which these keys follow PropReport's in getProperties. PROP_ASSUMPTIONS is
   * added last even though it is declared earlier, so it ends the list.
   */
  static final private LinkedHashSet<String> properties;
  static
  {
    properties= new LinkedHashSet<String>();

    properties.add(PROP_LIST_SOLVERS);
    properties.add(PROP_LIST_ACTUATORS);
    properties.add(PROP_LIST_SENSORS);
    properties.add(PROP_LIST_COMPSYS);
    properties.add(PROP_MRT);
    properties.add(PROP_PROOFTEST);
    properties.add(PROP_DEF_STATE);
    properties.add(PROP_DEF_STATE_IND);
    properties.add(PROP_SRC_DEMAND);
    properties.add(PROP_CCF_LIST);
    properties.add(PROP_RQR_SHUT_DOWN);
    properties.add(PROP_RQR_ONOFF);
    properties.add(PROP_RQR_RESET);
    properties.add(PROP_RQR_PROCESS_RESET);
    properties.add(PROP_RQR_BYPASS);
    properties.add(PROP_RQR_MAJOR_ACCIDENT);
    properties.add(PROP_RQR_APPL_PROG);
    properties.add(PROP_SIL_ACQUIRED);
    properties.add(PROP_RRF_ACQUIRED);
    properties.add(PROP_PFD_ACQUIRED);
    properties.add(PROP_PFH_ACQUIRED);
    properties.add(PROP_USER_CHOICE_DATA_MODEL);
    properties.add(PROP_USER_CHOICE_DATA_RESULT);

    properties.add(PROP_CYBER_THREAT_ID);
    properties.add(PROP_CYBER_POTENTIAL_CONSEQ);
    properties.add(PROP_CYBER_CONSIDER_VAR_PHASES);
    properties.add(PROP_CYBER_ADD_RISK_REDUCTION);
    properties.add(PROP_CYBER_TAKEN_MEASURES);

    properties.add(PROP_ASSUMPTIONS);
  }


  static public void createDefaultProps(Logical log)
  {
    // PropReport's defaults are written first, then this class's keys; a key present in both would
    // end up with the value set in the loop below.
    PropReport.createDefaultProps(log);

    for(String prop: properties)
    {
      switch(prop)
      {
        // The acquired SIL starts at the text "1" rather than empty.
        case PROP_SIL_ACQUIRED:
          log.setProperty(prop, "1");
          break;

        // Assumptions get null instead of the empty string that every other SRS key gets.
        case PROP_ASSUMPTIONS:
          log.setProperty(prop, null);
          break;

        default:
          log.setProperty(prop, "");
          break;
      }
    }
  }


  static public boolean contains(String prop)
  {
    // True for a key of either family, so callers need not know which class declares it.
    return properties.contains(prop) ||
           PropReport.contains(prop);
  }

  static public String[] getProperties()
  {
    // PropReport's keys go in first; because a LinkedHashSet keeps the first position of a
    // duplicate and drops later copies, a key in both lists stays where PropReport placed it.
    // Example: report keys [a, b] and SRS keys [b, c] give [a, b, c].
    LinkedHashSet<String> set= new LinkedHashSet<String>();
    set.addAll(Arrays.asList(PropReport.getProperties()));
    set.addAll(properties);

    return set.toArray(new String[0]);
  }


  static public String[] getPropertiesExportable(boolean forSIF)
  {
    LinkedHashSet<String> set= new LinkedHashSet<String>();
    for(String prop: getProperties())
    {
      // These four keys are dropped for every export; two are the user-choice keys of this class,
      // the other two are names that are not constants here.
      if(prop.equals(PROP_USER_CHOICE_DATA_MODEL) ||
         prop.equals(PROP_USER_CHOICE_DATA_RESULT) ||
         prop.equals("acqpstTimes") ||
         prop.equals("exppstTimes") )
        continue;

      // When forSIF is false, five more names and the three component-list keys are left out as
      // well; with forSIF true they stay in.
      if(!forSIF && (prop.equals("action") ||
                     prop.equals("cmt3") ||
                     prop.equals("solverloc") ||
                     prop.equals("actuloc") ||
                     prop.equals("sensorsloc") ||
                     prop.equals(PROP_LIST_SOLVERS) ||
                     prop.equals(PROP_LIST_ACTUATORS) ||
                     prop.equals(PROP_LIST_SENSORS) ))
        continue;

      set.add(prop);
    }
    return set.toArray(new String[0]);
  }

  static public String getResKey(String key)
  {
    //SRS properties
    String res= PropReport.getResKey(key);

    // GLOBAL_ERROR is the marker for a key PropReport does not know; only then is this class's
    // mapping tried, so a key known to both always gets PropReport's resource.
    if(res.equals("GLOBAL_ERROR"))
    {
      switch(key)
      {
        case PROP_LIST_SOLVERS: res= "SRS_LIST_SOLVERS"; break;
        case PROP_LIST_ACTUATORS: res= "SRS_LIST_ACTUATORS"; break;
        case PROP_LIST_SENSORS: res= "SRS_LIST_SENSORS"; break;
        case PROP_LIST_COMPSYS: res= "SRS_COMPONENTSYSTEMS"; break;
        case PROP_MRT: res= "SRS_MRT"; break;
        case PROP_PROOFTEST: res= "SRS_PROOFTEST"; break;
        case PROP_DEF_STATE: res= "SRS_DEF_SAFE_STATE"; break;
        case PROP_DEF_STATE_IND: res= "SRS_DEF_SAFE_STATE_IND"; break;
        case PROP_SRC_DEMAND: res= "SRS_SRC_DEMAND"; break;
        case PROP_CCF_LIST: res= "SRS_CCF"; break;
        case PROP_RQR_SHUT_DOWN: res= "SRS_REQUIREMENT_SHUTDOWN"; break;
        case PROP_RQR_ONOFF: res= "SRS_REQUIREMENT_ONOFF_TENSION"; break;
        case PROP_RQR_RESET: res= "SRS_REQUIREMENT_RESET"; break;
        case PROP_RQR_PROCESS_RESET: res= "SRS_REQUIREMENT_PROCESS_RESET"; break;
        case PROP_RQR_BYPASS: res= "SRS_REQUIREMENT_BYPASS"; break;
        case PROP_RQR_MAJOR_ACCIDENT: res= "SRS_REQUIREMENT_MAJOR_ACCIDENT"; break;
        case PROP_RQR_APPL_PROG: res= "SRS_REQUIREMENT_APPL_PROG"; break;
        case PROP_SIL_ACQUIRED: res= "SRS_SIL_ACQUIRED"; break;
        case PROP_RRF_ACQUIRED: res= "SRS_RRF_ACQUIRED"; break;
        case PROP_PFD_ACQUIRED: res= "SRS_PFD"; break;
        case PROP_PFH_ACQUIRED: res= "SRS_PFH"; break;

        case PROP_CYBER_THREAT_ID: res= "SRS_CYBER_THREAT_IDENTIFICATION"; break;
        case PROP_CYBER_POTENTIAL_CONSEQ: res= "SRS_CYBER_POTENTIAL_CONSEQUENCE"; break;
        case PROP_CYBER_CONSIDER_VAR_PHASES: res= "SRS_CYBER_CONSIDER_VARIOUS_PHASES"; break;
        case PROP_CYBER_ADD_RISK_REDUCTION: res= "SRS_CYBER_ADD_RISK_REDUCTION"; break;
        case PROP_CYBER_TAKEN_MEASURES: res= "SRS_CYBER_TAKEN_MEASURES"; break;
        case PROP_ASSUMPTIONS: res= "SRS_HYPOTHESIS"; break;

        case PROP_USER_CHOICE_DATA_MODEL: res= "UserChoiceImportModel"; break;
        case PROP_USER_CHOICE_DATA_RESULT: res= "UserChoiceImportResult"; break;

        // Unknown in both places, the same GLOBAL_ERROR marker is returned, so callers test a
        // single value.
        default:
          res= "GLOBAL_ERROR";
      }
    }

    return res;
  }

  static 
  public final String getString(String prop)
  {
    // Resolves the key through getResKey, so an unknown property looks up the GLOBAL_ERROR
    // resource.
    return ResAralia.getString(getResKey(prop));
  }
}
