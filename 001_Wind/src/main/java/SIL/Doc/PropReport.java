package SIL.Doc;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Math.TimeUnit;

import java.util.LinkedHashSet;

/** Properties defined in report for SIF. */
public abstract class PropReport {
  
  public static final String PROP_REVISION 		= "rev";
  public static final String PROP_DATE 			= "date";
  public final static String PROP_AUTHOR 		= "auth";
  public static final String PROP_CHECKER 		= "checker";
  public static final String PROP_VALIDATOR 	= "validator";
  public static final String PROP_LOCATION 		= "loc";
  public static final String PROP_UNITPROCEDE 	= "unit";
  public static final String PROP_FUNCTION 		= "func";
  public static final String PROP_SENSORS_LOCATION= "sensorsloc";
  public static final String PROP_SOLVER_LOCATION = "solverloc";
  public static final String PROP_ACTU_LOCATION = "actuloc";
  public final static String PROP_PID 			= "pid";
  public static final String PROP_SOURCE 		= "source";
  public static final String PROP_COMMENT 		= "cmt";
  public static final String PROP_COMMENT3 		= "cmt3";
  public static final String PROP_ACTION 		= "action";
  public static final String PROP_REQUIERED_SIL 	  = "expvalue"; 
  public static final String PROP_REQUIERED_RRF 	  = "exprrf"; 
  public static final String PROP_REQUIERED_PFH 	  = "exppfh"; 
  public static final String PROP_REQUIERED_PST       = "exppst";
  public static final String PROP_REQUIERED_PST_UNIT  = "exppstTimes"; 
  public static final String PROP_ACQUIRED_PST        = "acqpst";
  public static final String PROP_ACQUIRED_PST_UNIT   = "acqpstTimes"; 
  public static final String PROP_REQUEST_MODE	 	  = "request";
  
  /**
   * LinkedHashSet keeps insertion order, so getProperties and createDefaultProps visit keys in the
   * order added below. Adding the same key twice has no effect.
   */
  private final static LinkedHashSet<String> propertiesSet = new LinkedHashSet<>();
  
  
  static {
	    propertiesSet.add(PROP_REVISION);
	    propertiesSet.add(PROP_DATE);
	    propertiesSet.add(PROP_AUTHOR);
	    propertiesSet.add(PROP_CHECKER);
	    propertiesSet.add(PROP_VALIDATOR);
	    propertiesSet.add(PROP_LOCATION);
	    propertiesSet.add(PROP_UNITPROCEDE);
	    propertiesSet.add(PROP_FUNCTION);
	    propertiesSet.add(PROP_SENSORS_LOCATION);
	    propertiesSet.add(PROP_SOLVER_LOCATION);
	    propertiesSet.add(PROP_ACTU_LOCATION);
	    propertiesSet.add(PROP_PID);
	    propertiesSet.add(PROP_SOURCE);
	    propertiesSet.add(PROP_COMMENT);
	    propertiesSet.add(PROP_COMMENT3);
	    propertiesSet.add(PROP_ACTION);
	    propertiesSet.add(PROP_REQUIERED_SIL);
	    propertiesSet.add(PROP_REQUIERED_RRF);
	    propertiesSet.add(PROP_REQUIERED_PFH);
	    // Request mode is added before the PST keys, so it comes earlier in getProperties than in
	    // the declarations.
	    propertiesSet.add(PROP_REQUEST_MODE);
	    propertiesSet.add(PROP_REQUIERED_PST);
	    propertiesSet.add(PROP_ACQUIRED_PST);
	    propertiesSet.add(PROP_REQUIERED_PST_UNIT);
	    propertiesSet.add(PROP_ACQUIRED_PST_UNIT);
  }
  
  /** Fill the log with default value for all properties.
   * Set an empty string for each property but for required SIL, RRF, PFH, request mode and PST units, which get a specific default value.
   * @param log to fill
   */
  @SuppressWarnings("incomplete-switch")
  public static void createDefaultProps(Logical log) {
	  // Every registered key gets a value, so the log holds all of them after this call.
	  for(String propReport : getProperties()) {
		  switch(propReport) {		  
			case PropReport.PROP_REQUIERED_SIL:
				// Numeric defaults are stored as text: SIL "1", RRF "10", PFH "1E-5".
				log.setProperty(propReport, "1");
				break;
			case PropReport.PROP_REQUEST_MODE:
				// Stored as the enum constant, not as a string.
				log.setProperty(propReport, RequestModeType.PFD_LOW);
				break;
			case PropReport.PROP_REQUIERED_RRF:
				log.setProperty(propReport, "10");
				break;
			case PropReport.PROP_REQUIERED_PFH:
				log.setProperty(propReport, "1E-5");
				break;
			// Both PST unit keys share the same default, stored as a TimeUnit constant.
			case PropReport.PROP_REQUIERED_PST_UNIT:
			case PropReport.PROP_ACQUIRED_PST_UNIT:
				log.setProperty(propReport, TimeUnit.SECOND);
				break;
			default:
				// empty string for other properties
				log.setProperty(propReport, "");
				break;
		  }
	  }
  }
  
  /**
   * @return array of strings containing properties identificators
   */
  public static String[] getProperties() {
	  // toArray builds a new array on each call, so callers may change it without touching the
	  // set.
	  return propertiesSet.toArray(new String[0]);
  }
  
  /** Retourne le code du string en base de ressource correspondant à la clef prop.
   * Pour une utilisation avec la méthode getString de cette classe
   * @param prop un des identifiant des champs de définition de la composante instrumentée
   * @return la clef associée pour le descriptif 
   */
  public static String getResKey(String prop) {
	String s;
    // A null prop throws NullPointerException at this switch. "Desc" is not a report property but
    // still has a resource key. The two PST unit keys have no case here, so they fall through to
    // GLOBAL_ERROR, as any unknown key does.
    switch(prop) {
    case "Desc": 	s="GLOBAL_DESCRIPTION";break;
    case PROP_REVISION: 	s="DLG_SIF_REV";break;
    case PROP_DATE: 		s="DLG_SIF_DATE";break;
    case PROP_AUTHOR: 	s="DLG_SIF_AUTH";break;
    case PROP_CHECKER: 	s="DLG_SIF_CHECKER";break;
    case PROP_VALIDATOR: 	s="DLG_SIF_VALIDATOR";break;
    case PROP_LOCATION: 	s="DLG_SIF_LOC";break;
    case PROP_UNITPROCEDE: 	s="DLG_SIF_UNIT";break;
    case PROP_FUNCTION: 	s="DLG_SIF_FUNC";break;
    case PROP_SENSORS_LOCATION: 	s="DLG_SIF_SENSORS";break;
    case PROP_SOLVER_LOCATION: 	s="DLG_SIF_SOLVER";break;
    case PROP_ACTU_LOCATION: 	s="DLG_SIF_ACTU";break;
    case PROP_PID: 	s="DLG_SIF_PID";break;
    case PROP_SOURCE: 		s="DLG_SIF_SOURCE";break;
    case PROP_COMMENT: 	s="DLG_SIF_CMT";break;
    case PROP_COMMENT3: 	s="DLG_SIF_CMT_FOR_RESULT";break;
    case PROP_ACTION: 		s="DLG_SIF_ACTION";break;
    case PROP_REQUIERED_SIL: 		s="DLG_SIF_EXPVALUE";break;
    case PROP_REQUIERED_RRF: 		s="DLG_SIF_EXPVALUE_RRF";break;
    case PROP_REQUIERED_PFH: 		s="DLG_SIF_EXPVALUE_PFH";break;
    case PROP_REQUEST_MODE: 		s="DLG_SIF_REQUEST_MODE";break;
    case PROP_REQUIERED_PST: 		s="DLG_SIF_REQUIRED_PST";break;
    case PROP_ACQUIRED_PST:			s="DLG_SIF_ACQUIRED_PST"; break;
    default: s="GLOBAL_ERROR";
    }
    return s;
  }
  
  /** Retourne le descriptif dans la langue de la propriété prop
   * @param prop un des identifiant des champs de définition de la composante instrumentée
   * @return le descriptif correspondant 
   */
  public static String getString(String prop) {
    // An unknown prop yields the GLOBAL_ERROR text rather than an exception.
    return ResCvt.getString(getResKey(prop));
  }
  
  /** @return true if the key is one of the report properties
   * 
   */
  public static boolean contains(String key) {
	  // Only keys registered in the static block count, so "Desc" gives false even though
	  // getResKey maps it.
	  return propertiesSet.contains(key);
  }
}
