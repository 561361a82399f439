/*
 * Declares the option keys of the "Aralia" option group, registers each key with its default
 * value, and offers static helpers that read and interpret those options. Most helpers go through
 * an OptionsToolsInterface and always name the ARALIA group plus one key, so the getters read back
 * what addOptions, setTarget or setTargetsNamesSelected wrote. Target names travel as one
 * tab-separated string: setTargetsNamesSelected builds it and getTargetsList splits it. The
 * boolean helpers combine several switches to decide which probability, importance-factor, cut-set
 * or time-spent computations are requested. main turns the documented keys into an HTML table of
 * descriptions and defaults.
 */
package Bool;

import Bool.Computation.ComputationTarget;
import Bool.Doc.BFRCCFType;
import Bool.Doc.DagVariable;
import Bool.Doc.WithOutVarNode;

import Cvt.Option.NumberListOption;
import Cvt.Option.OptionsTools;
import Cvt.Option.StringListOption;
import Cvt.Res.ResCvt;

import Moca.MocaOptions;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Doc.Documentation;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import com.draririo.albizia.api.AlbiStore;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Holds only static members; an instance is created only in main, as the receiver for the
 * reflective field reads.
 */
public class AraliaOptions {
  // Nom de la tranche d'options
  public static final String ARALIA = "Aralia";
 
  /**
   * Each of these three keys holds a tab-separated list of target names, read through
   * getTargetsList and merged by getTargetsAutoPr; their registered default is an empty string,
   * which yields an empty set.
   */
  @Documentation(desc = "Cibles sur lesquelles seront effectués les calculs de probabilité (séparés par des tabulations)")
  public static final String TARGETS_Q = "Targets_Q";
  @Documentation(desc = "Cibles sur lesquelles seront effectués les calculs de fréquence (séparés par des tabulations)")
  public static final String TARGETS_W = "Targets_W";
  @Documentation(desc = "Cibles sur lesquelles seront effectués les calculs d'intensité conditionnelle (séparés par des tabulations)")
  public static final String TARGETS_CFI = "Targets_CFI";

  /**
   * These four keys hold a target mode as a Long index rather than a name list; addOptions stores
   * an enum ordinal and getTarget converts it back, returning TARGET_ALL when the key is unset.
   */
  @Documentation(desc = "Cibles sur lesquelles seront effectués les calculs de probabilité/fréquence. Les valeurs possibles " +
		" pour cette options sont : 0 (tous les noeuds), 1 (les sommets), 2 (les objets sélectionnés, voir option TargetsSelected), 3 " +
		" (les objets observés)")
  public static final String TARGETS_PROBA = "Target";
  @Documentation(desc = "Cibles sur lesquelles seront effectués les calculs de coupes. Les valeurs possibles " +
		" pour cette options sont : 0 (tous les noeuds), 1 (les sommets), 2 (les objets sélectionnés, voir option TargetsSelected), 3 " +
		" (les objets observés)")
  public static final String TARGETS_PRODUCTS = "TargetsProduct";
  @Documentation(desc = "Cibles sur lesquelles seront effectués les calculs de facteur d'importance. Les valeurs possibles " +
	" pour cette options sont : 0 (tous les noeuds), 1 (les sommets), 2 (les objets sélectionnés, voir option TargetsSelected), 3 " +
	" (les objets observés)")
  public static final String TARGETS_IF = "TargetsIF";
  @Documentation(desc = "Cibles sur lesquelles seront effectués les calculs de temps passé dans les zones. Les valeurs possibles " +
	" pour cette options sont : 0 (tous les noeuds), 1 (les sommets), 2 (les objets sélectionnés, voir option TargetsSelected), 3 " +
	" (les objets observés)")
  public static final String TARGETS_TIME_SPENT = "TargetsTimeSpent";
  @Documentation(desc = "Liste des noms des objets observés pour l'ensemble des calculs (séparés par des tabulations)")
  public static final String TARGETS_SELECTED = "TargetsSelected";
  /**
   * A single tab is both the delimiter written after each name by setTargetsNamesSelected and the
   * delimiter getTargetsList splits on, so a target name containing a tab would be cut in two.
   */
  public static final String TARGETSEPARATOR = "\t";
  
  /**
   * The string value is read together with TimesUnit: getMaxProbaTime passes both to
   * TimeUnit.getMaximumTimeInHour to get the latest requested probability time in hours.
   */
  @Documentation(desc = "Temps auquel le calcul de probabitilité/fréquence sera effectué, l'unité est considérée comme étant celle définie dans l'option TimesUnit. Les valeurs possibles sont : \"auto t\" , pour effectuer des calcul entre le temps 0 et le temps 't', " +
		"\"from a to b step c\" , pour effectuer des calculs du temps 'a' au temps 'b' avec un incrément de taille 'c', et \"at t\" pour effectuer un calcul unique au temps 't'")
  public static final String TIMES_PROBA = "Times";
  @Documentation(desc = "Unité dans laquelle est exprimée l'option \"Times\". Les valeurs possibles sont : HOUR, DAY, MONTH, YEAR")
  public static final String TIMES_UNIT_PROBA = "TimesUnit";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite ajouter les points de discontinuité au calcul de probabilité/fréquence")
  public static final String DISCONT_PROBA = "Discont";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite effectuer un calcul de moyenne ")
 public static final String MEAN = "Mean";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite effectuer un calcul d'intégrale ")
 public static final String SUM = "Sum";
 
  @Documentation(desc = "Temps auquel le calcul de facteur d'importance sera effectué, l'unité est considérée comme étant celle définie dans l'option TimesUnit. Les valeurs possibles sont : \"auto t\" , pour effectuer des calcul entre le temps 0 et le temps 't', " +
		"\"from a to b step c\" , pour effectuer des calculs du temps 'a' au temps 'b' avec un incrément de taille " +
		"'c', et \"at t\" pour effectuer un calcul unique au temps 't'")
  public static final String TIMES_IF = "TimesIF";
  @Documentation(desc = "Unité dans laquelle est exprimée l'option \"TimesIF\". Les valeurs possibles sont : HOUR, DAY, MONTH, YEAR")
  public static final String TIMES_UNIT_IF = "TimesUniIFt";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite ajouter les points de discontinuité au calcul de facteur d'importance")
  public static final String DISCONT_IF = "DiscontIF";
  
  public static final String STANDARD_IEC = "StandardIEC";

  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite effectuer des calculs d'incertitude.")
  public static final String ACTIVATEPROPAG_PROBA = "Activatepropag";
  @Documentation(desc = "Valeur entière (>1) indiquant le nombre d'histoires à jouer dans le calculs d'incertitude.")
  public static final String NBHISTO_PROBA = "Nbhisto";
  @Documentation(desc = "Valeur réelle entre 0 et 100 indiquant l'intervalle de confiance à X%.")
  public static final String CONFIDENCE_PERCENT_PROBA = "ConfPercent";
  @Documentation(desc = "Valeur entière indiquant la position du quantile (0 à gauche, 1 centré, 2 à droite)")
  public static final String CONFIDENCE_RANGE_POSITION_PROBA = "ConfRangePosition";
  @Documentation(desc = "Valeur réelle indiquant le pas de niveau de quantile à observer (0 = non détaillé)")
  public static final String CONFIDENCE_RANGE_STEP_PROBA = "ConfRangeStepProba";

  /**
   * Importance-factor counterparts of the probability uncertainty keys above; addOptions gives
   * each of them the same default as its probability twin.
   */
  public static final String ACTIVATE_PROPAG_IF = "ActivatepropagIF";
  public static final String NBHISTO_IF = "NbhistoIF";
  public static final String CONFIDENCE_PERCENT_IF = "ConfPercentIF";
  public static final String CONFIDENCE_RANGE_POSITION_IF = "ConfRangePositionIF";
  public static final String CONFIDENCE_RANGE_STEP_IF = "ConfRangeStepIF";

  /**
   * Allowed values of the two ConfRangePosition keys; addOptions uses INTERVAL_POSITION_LEFT as
   * the default for both the probability and importance-factor variants.
   */
  public static final long INTERVAL_POSITION_LEFT = 0;
  public static final long INTERVAL_POSITION_CENTER = 1;
  public static final long INTERVAL_POSITION_RIGHT = 2;

  public static final String LIMIT_QUANTILES_PTS_RESULT = "LimitQuantilesPointsResult";
  
  
  /**
   * addOptions registers a fixed default seed, so repeated runs with unchanged options start from
   * the same seed.
   */
  public static final String SEED = "Seed";

  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul d'indisponibilité U(t) ")
  public static final String PROBA_PROBABILITY = "Probability";
  
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul d'allocation, cette option est automatiquement positionner à vrai si des allocations sont définies ")
public static final String ALLOCATION = "Allocation";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de disponibilité A(t) ")
  public static final String PROBA_AVAIL = "Availability";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul W(t) / UFI(t) / PFH(t)")
  public static final String PROBA_W = "Probaw";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul Lambda(t) / CFI(t)")
  public static final String PROBA_LBDEQ = "Probalbdeq";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de fiabilité R(t)")
  public static final String PROBA_RELIABILITY = "ProbaR";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de défiabilité F(t)")
  public static final String PROBA_UNRELIABILITY = "ProbaF";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de temps passé dans les zones")
  public static final String PROBA_WITH_SCALES = "Scales";
  @Documentation(desc = "Zones à utiliser pour le calcul d'indisponibilité. Les valeurs possibles sont NONE ou PFD ou PFH ")
  public static final String PROBA_PROBABILITY_SCALES = "Probabilityscales";
  @Documentation(desc = "Zones à utiliser pour le calcul W(t). Les valeurs possibles sont NONE ou PFD ou PFH ")
  public static final String PROBA_W_SCALES = "Probawscales";
  @Documentation(desc = "Zones à utiliser pour le calcul Lambda(t). Les valeurs possibles sont NONE ou PFD ou PFH ")
  public static final String PROBA_LBDEQ_SCALES = "Probalbdeqscales";
  @Documentation(desc = "Zones à utiliser pour le calcul F(t). Les valeurs possibles sont NONE ou PFD ou PFH ")
  public static final String PROBA_F_SCALES = "ProbaFscales";
    
  /**
   * Values accepted by the four scale keys above; addOptions defaults Probabilityscales and
   * ProbaFscales to PFD, Probawscales to PFH and Probalbdeqscales to NONE. USER_SCALES has the
   * same text as the literal "USER" entry returned by getPersonnalOptions.
   */
  public static final String NO_SCALES = "NONE";
  public static final String PFD_SCALES = "PFD";
  public static final String PFH_SCALES = "PFH";
  public static final String USER_SCALES = "USER";
  

  @Documentation(desc = "Nombre maximal de coupe qui seront récupérées en sortie du moteur de calculs. Ce nombre est fonction est a régler en fonction des capacités des machines et du fichier de configuration d'Albizia. Par défaut 10 millions de coupes seront récupérées.")
  public static final String CUTS_NUMBER_MAX = "CutsnumberMax";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit afficher le nombre total de coupes ")
  public static final String CUTS_NUMBER = "Cutsnumber";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit afficher une sysnthèse des coupes (nombre de coupes par ordre)")
  public static final String CUTS_SYNTHESYS = "Cutssynthesys";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit afficher la liste des coupes")
  public static final String CUTS_LIST = "Cutslist";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit afficher la probabilité de la coupe")
  public static final String CUTS_PROBA_DISPLAY = "CutsProba";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit afficher la fréquence de la coupe")
  public static final String CUTS_W_DISPLAY = "CutsW";
  @Documentation(desc = "Temps (en heures) auquel la probabilité/fréquence des coupes est calculée")
  public static final String CUTS_TIME = "CutsTime";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit stocker les coupes au format XML. Si false elle seront stockées dans un format binaire")
  public static final String CUTS_XML = "CutsXML";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit effectuer une synthèse indiquant l'odre de la plus petite coupe contenant un évenement")
  public static final String CUTS_SHORTEST_ORDER_SYNTHESIS = "ShortestCutSynt";
  /**
   * Defaults to true and is one of the conditions that withBackComputation requires.
   */
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit effectuer un calcul back (sum of product) sur les zbdd tronqués")
  public static final String CUTS_BACK_SOP = "withBackSoP";
  /**
   * addOptions registers no default for this key; withBackComputation still reads it through
   * isProperty.
   */
  @Deprecated
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite forcer le calcul du ZBDD. À utiliser dans le cas où on souhaite faire un calcul Back sans calcul de Coupes.")
  public static final String FORCE_ZBDD = "forceZBDD";

  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si l'utilisateur veut un calcul de coupe avec les modes de défaillance")
  public static final String PRODUCTS_WITH_FAILURE_MODE = "ProductsFailureMode";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si l'utilisateur veut un calcul de coupe avec les composants ")
  public static final String PRODUCTS_WITH_COMPONENTS = "ProductsFailureComponent";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si l'utilisateur veut un calcul de coupe avec les systemes ")
  public static final String PRODUCTS_WITH_SYSTEMS = "ProductsFailureSystems";

  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de facteur d'importance MIF")
  public static final String FACTOR_BIRNBAUM_MIF = "Factormif";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de facteur d'importance CIF")
  public static final String FACTOR_CRITICAL_CIF = "Factorcif";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de facteur d'importance DIF")
  public static final String FACTOR_VESELLY_DIF = "Factordif";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de facteur d'importance RAW")
  public static final String FACTOR_RAW = "Factorraw";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de facteur d'importance RRW")
  public static final String FACTOR_RRW = "Factorrrw";
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de facteur d'importance Barlow Proschan")
  public static final String FACTOR_BP = "Factorbp";
  
  public static final String EXTERNAL_JVM = "Externaljvm";
  public static final String EXTERNAL_JVM_OPTIONS = "Externaljvmoptions";

  /**
   * Keys starting with "@" hold list values rather than scalars: addOptions registers a
   * StringListOption for the first key and a NumberListOption of Double for each of the two
   * computation-time keys.
   */
  public static final String SYSTEMSPARENTSOFINITITORS = "@SYSTEMSPARENTSOFINITITORS";
  public static final String COMPUTATIONTIMESFORPROBA = "@COMPUTATIONTIMESFORPROBA";
  public static final String COMPUTATIONTIMESFORIF = "@COMPUTATIONTIMESFORIF";


  // Options de configuration du calcul SIF
  public static final String ALBIZIA_MANUAL_MIF_ALGO_FOR_MIF = "MIFManualAlgoMIF";
  /**
   * This key, the one just above and the seven below form nine SIF settings, and all nine are
   * listed in isCacheInvalidatingOption, so changing any of them marks the cache as invalid.
   */
  public static final String ALBIZIA_MIF_TYPE_FOR_MIF = "MIFTypeMIF";
  public static final String ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_INIT = "MIFManualAlgoUFIInit";
  public static final String ALBIZIA_MIF_TYPE_FOR_UFI_INIT = "MIFTypeUFIInit";
  public static final String ALBIZIA_UFI_WITHOUT_INIT = "UFIWithoutInit";
  public static final String ALBIZIA_UFI_NORM_INIT = "UFINormInit";
  public static final String ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_NORMAL = "MIFManualAlgoUFINormal";
  public static final String ALBIZIA_MIF_TYPE_FOR_UFI_NORMAL = "MIFTypeUFINormal";
  public static final String ALBIZIA_UFI_NORM_NORMAL = "UFINormNormal";

  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite laisser à Albizia le choix de l'algorithme de calcul des coupes. Si cette option est à 'false' l'option CutsetsAlgo sera utilisée")
  public static final String ALBIZIA_CUTSETS_AUTO_CFG = "CutsetsAutoCfg";
  @Documentation(desc = "Nom de l'algorithme utilisé pour les calculs de coupe. Les valeurs possibles sont MCS et PI. PI n'a d'interet que sur des formules non-cohérentes (avec négation)")
  public static final String ALBIZIA_CUTSETS_ALGO = "CutsetsAlgo";
  /**
   * Accepted values of CutsetsAlgo; addOptions registers MCS as the default.
   */
  public static final String ALBIZIA_CUTSETS_ALGO_PI = "PI";
  public static final String ALBIZIA_CUTSETS_ALGO_MCS = "MCS";
  @Documentation(desc = "Nom de l'algorithme utilisé pour les calculs de fréquence de coupes. Les valeurs possibles sont :<br/>"
						+ "<ul><li><b>LM21</b>: Effectue un calcul exacte des fréquences de coupes par Albizia. Un résultat est stocké pour chaque coupe, et la taille du fichier de résultat en sera donc impactée.</li>"
						+ "<li><b>ARP4761A_ALBIZIA</b>: Effectue un calcul approché des fréquences de coupes en utilisant l'approximation de la norme ARP4761A (annexe G). Un résultat est stocké pour chaque coupe, et la taille du fichier de résultat en sera donc impactée.</li>"	
						+"<li><b>ARP4761A_GRIF</b>: Effectue un calcul approché des fréquences de coupes en utilisant l'approximation de la norme ARP4761A (annexe G). Ce calcul est effectué dynamiquement par GRIF. La taille du fichier de résultat n'est pas impactée.</li></ul>")
  public static final String ALBIZIA_WCUTS_ALGO = "WCutsAlgo";
  /**
   * Accepted values of WCutsAlgo; addOptions registers ARP4761A_GRIF as the default.
   */
  public static final String ALBIZIA_WCUTS_ALGO_ARP4761A_GRIF= "ARP4761A_GRIF";
  public static final String ALBIZIA_WCUTS_ALGO_ARP4761A_ALBIZIA = "ARP4761A_ALBIZIA";
  public static final String ALBIZIA_WCUTS_ALGO_LM21 = "LM21";
  @Documentation(desc = "Algorithme utilisé pour la génération des CCF BFR. Les valeurs possibles sont DEFINITION, NUCLEAR_CONCAT, NUCLEAR_NO_CONCAT")
  public static final String ALBIZIA_BFR_ALGO = "BFRAlgo";
  /**
   * For the three order keys and the probability key below, addOptions registers -1 as the
   * default; getTruncationOrder treats any value of 0 or below as no truncation for both
   * construction orders.
   */
  @Documentation(desc = "Ordre auquel la troncature sera effectuée lors de la construction BDD, vaut -1 si pas de troncature du BDD")
  public static final String ALBIZIA_BDD_TRUNCATED_ORDER = "BDDTruncatedOrder";
  @Documentation(desc = "Ordre auquel la troncature sera effectuée lors de la construction ZBDD, vaut -1 si pas de troncature du ZBDD")
  public static final String ALBIZIA_ZBDD_TRUNCATED_ORDER = "ZBDDTruncatedOrder";
  @Documentation(desc = "Ordre maximum des coupes affichées dans les resultats, vaut -1 si pas de troncature à l'affichage")
  public static final String ALBIZIA_DISPLAY_TRUNCATED_ORDER = "CutsetTruncatedOrder";
  @Documentation(desc = "Probabilité minimale des coupes affichées dans les resultats, vaut -1 si pas de troncature à l'affichage")
  public static final String ALBIZIA_DISPLAY_TRUNCATED_PROBA = "CutsetTruncatedProba";
  @Deprecated
  public static final String CUTS_LIMITORDER = "Cutslimitorder";
  
  @Documentation(desc = "Valeur booléenne (true ou false) pour effectuer une calcul simplifié sur l'exponentielle dormante ")
  public static final String ALBIZIA_EXP_DORMANT_SIMPLIFIED = "ExpDormSimplified";
  public static final String ALBIZIA_EXP_DORMANT_SIMPLIFIED_SYSPROP = "albizia.expression.EXPDRMSimplify";
  
  
  @Documentation(desc = "Heuristique utilisée par albizia pour ordonner les noeuds dans le BDD. Les valeurs possibles sont : LEXICOGRAPHIC, DFS, MIY90a, MIY90b, FFK88, BBR97. La valeur recommandée est FFK88.")
  public static final String ALBIZIA_INDEXING_HEURISTIC = "AlbiziaIndexHeuristic";
  
  @Documentation(desc = "Degré de libertée (entier) utilisé pour les incertitudes de type observation (en plus des 2* Nb d'observation)")
  public static final String ALBIZIA_OBS_INCERT_FREEDOM_DEGREE = "ObsUncertFreeDom";
  @Documentation(desc = "Degré de libertée (entier) utilisé pour les incertitudes de type observation si aucune observation")
  public static final String ALBIZIA_OBS_INCERT_FREEDOM_DEGREE_NO_OBS = "ObsUncertFreeDomNoObs";
  @Documentation(desc = "Modificateur alpha utilisé pour les incertitudes de type observation périodique (def=1)")
  public static final String ALBIZIA_OBS_INCERT_RATEBETA_MOD_ALPHA = "RateBetaModAlpha";
  @Documentation(desc = "Modificateur beta utilisé pour les incertitudes de type observation périodique (def=0)")
  public static final String ALBIZIA_OBS_INCERT_RATEBETA_MOD_BETA = "RateBetaModBeta";
  
  @Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite calculer les temps moyens (MTTF, MUT, ...)")
  public static final String RAMS_MEAN_VALUES = "RamsMeanValues";
  
  @Documentation(desc = "Valeur string (Mean ou Max) indiquant si on souhaite calculer les temps moyens à partir de lambdamax ou lambdamean")
  public static final String RAMS_DEFAULT = "RamsDefault";

  
  public static final String OPTION_COMPUTE_OMEGA25 = "ComputeOmega25";
  
  @Documentation(desc = "Précise si on a affaire à un calcul depuis GRIF ou un calcul AlbiziaExterne.")
  public static final String OPTION_COMPUTE_EXTERN = "ComputeExtern";

  /**
   *
   * @param optTools outils d'options dans lesquels les options sont définies
   */
        public static void addOptions(OptionsToolsInterface optTools) {
        // Target modes are stored as long ordinals so that the cast to Long in getTarget succeeds.
        // Probabilities default to TARGET_ALL, products and importance factors to TARGET_ROOT, and
        // time spent to TARGET_OBSERVED_TIME_SPENT.
        optTools.defineProperty(ARALIA, TARGETS_PROBA, (long) ComputationTarget.TARGET_ALL.ordinal());
	optTools.defineProperty(ARALIA, TARGETS_PRODUCTS, (long) ComputationTarget.TARGET_ROOT.ordinal());
	optTools.defineProperty(ARALIA, TARGETS_IF, (long) ComputationTarget.TARGET_ROOT.ordinal());
	optTools.defineProperty(ARALIA, TARGETS_TIME_SPENT, (long) ComputationTarget.TARGET_OBSERVED_TIME_SPENT.ordinal());
	// Empty strings mean no explicit names; getTargetsList turns each of them into an empty set.
	optTools.defineProperty(ARALIA, TARGETS_SELECTED, "");
	optTools.defineProperty(ARALIA, TARGETS_Q, "");
        optTools.defineProperty(ARALIA, TARGETS_W, "");
	optTools.defineProperty(ARALIA, TARGETS_CFI, "");

        // Both time options default to a single computation at one year expressed in hours, which
        // matches the HOUR unit registered on the next line.
        optTools.defineProperty(ARALIA, TIMES_PROBA, "at "+TimeUnit.getHoursInAYear());
        optTools.defineProperty(ARALIA, TIMES_UNIT_PROBA, TimeUnit.HOUR.name());
        optTools.defineProperty(ARALIA, DISCONT_PROBA, false);
    
        optTools.defineProperty(ARALIA, TIMES_IF, "at "+TimeUnit.getHoursInAYear());
        optTools.defineProperty(ARALIA, TIMES_UNIT_IF, TimeUnit.HOUR.name());
        optTools.defineProperty(ARALIA, DISCONT_IF, false);
    
        optTools.defineProperty(ARALIA, MEAN, false);
        optTools.defineProperty(ARALIA, SUM, false);
    
        optTools.defineProperty(ARALIA, ACTIVATEPROPAG_PROBA, false);
        // One history and a 90 percent confidence level placed on the left; propagation itself
        // stays off until Activatepropag is set to true.
        optTools.defineProperty(ARALIA, NBHISTO_PROBA, 1L);
        optTools.defineProperty(ARALIA, CONFIDENCE_PERCENT_PROBA, 90.0);
        optTools.defineProperty(ARALIA, CONFIDENCE_RANGE_POSITION_PROBA, INTERVAL_POSITION_LEFT);
		
        optTools.defineProperty(ARALIA, ACTIVATE_PROPAG_IF, false);
        optTools.defineProperty(ARALIA, NBHISTO_IF, 1L);
        optTools.defineProperty(ARALIA, CONFIDENCE_PERCENT_IF, 90.0);
        optTools.defineProperty(ARALIA, CONFIDENCE_RANGE_POSITION_IF, INTERVAL_POSITION_LEFT);
    
        // A zero step means the quantile levels are not detailed.
        optTools.defineProperty(ARALIA, CONFIDENCE_RANGE_STEP_PROBA, 0.0);
        optTools.defineProperty(ARALIA, CONFIDENCE_RANGE_STEP_IF, 0.0);
	
	// Of the six probability and frequency switches, only Probability defaults to true, so
	// containsProbaOrFreqOpts is already true on a fresh configuration.
	optTools.defineProperty(ARALIA, PROBA_PROBABILITY, true);
	optTools.defineProperty(ARALIA, ALLOCATION, false);
        optTools.defineProperty(ARALIA, PROBA_AVAIL, false);
        optTools.defineProperty(ARALIA, PROBA_W, false);
        optTools.defineProperty(ARALIA, PROBA_LBDEQ, false);
	optTools.defineProperty(ARALIA, PROBA_RELIABILITY, false);
	optTools.defineProperty(ARALIA, PROBA_UNRELIABILITY, false);
        optTools.defineProperty(ARALIA, PROBA_WITH_SCALES, false);    
        optTools.defineProperty(ARALIA, PROBA_PROBABILITY_SCALES, PFD_SCALES);
	optTools.defineProperty(ARALIA, PROBA_W_SCALES, PFH_SCALES);
	optTools.defineProperty(ARALIA, PROBA_LBDEQ_SCALES, NO_SCALES);
	optTools.defineProperty(ARALIA, PROBA_F_SCALES, PFD_SCALES);
      
        // Every cut display switch below is off except CutsProba. As a result,
        // containsProductsComputation starts false, and withProbaForCuts still needs Cutslist to
        // be turned on.
        optTools.defineProperty(ARALIA, CUTS_NUMBER_MAX, 10000000L);
        optTools.defineProperty(ARALIA, CUTS_NUMBER, false);
        optTools.defineProperty(ARALIA, CUTS_SYNTHESYS, false);
        optTools.defineProperty(ARALIA, CUTS_LIST, false);
        optTools.defineProperty(ARALIA, CUTS_PROBA_DISPLAY, true);
        optTools.defineProperty(ARALIA, CUTS_W_DISPLAY, false);
        // Stored as a String, not a number; isMCSPRobaComputedAfterMaxProba parses it with
        // Double.parseDouble and falls back to 0 when parsing fails.
        optTools.defineProperty(ARALIA, CUTS_TIME, String.valueOf(TimeUnit.getHoursInAYear()));
	optTools.defineProperty(ARALIA, CUTS_XML, false);
        optTools.defineProperty(ARALIA, CUTS_SHORTEST_ORDER_SYNTHESIS, false);
	optTools.defineProperty(ARALIA, CUTS_BACK_SOP, true);
      
        optTools.defineProperty(ARALIA, PRODUCTS_WITH_FAILURE_MODE, true);
        optTools.defineProperty(ARALIA, PRODUCTS_WITH_COMPONENTS, false);
        optTools.defineProperty(ARALIA, PRODUCTS_WITH_SYSTEMS, false);
      
        optTools.defineProperty(ARALIA, FACTOR_BIRNBAUM_MIF, false);
        optTools.defineProperty(ARALIA, FACTOR_CRITICAL_CIF, false);
        optTools.defineProperty(ARALIA, FACTOR_VESELLY_DIF, false);
	optTools.defineProperty(ARALIA, FACTOR_RAW, false);
	optTools.defineProperty(ARALIA, FACTOR_RRW, false);
  	optTools.defineProperty(ARALIA, FACTOR_BP, false);
  	optTools.defineProperty(ARALIA, SEED, 12345678L);
  
	optTools.defineProperty(ARALIA, EXTERNAL_JVM, false);
	optTools.defineProperty(ARALIA, EXTERNAL_JVM_OPTIONS, "-mx1500M");
	// Each list-valued key gets its own new, empty list object.
	optTools.defineProperty(ARALIA, SYSTEMSPARENTSOFINITITORS, new StringListOption());
	optTools.defineProperty(ARALIA, COMPUTATIONTIMESFORPROBA, new NumberListOption<Double>());
	optTools.defineProperty(ARALIA, COMPUTATIONTIMESFORIF, new NumberListOption<Double>());
	
	optTools.defineProperty(ARALIA, ALBIZIA_MANUAL_MIF_ALGO_FOR_MIF, false);
	optTools.defineProperty(ARALIA, ALBIZIA_MIF_TYPE_FOR_MIF, 1L);
	optTools.defineProperty(ARALIA, ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_INIT, false);
	optTools.defineProperty(ARALIA, ALBIZIA_MIF_TYPE_FOR_UFI_INIT, 1L);
	optTools.defineProperty(ARALIA, ALBIZIA_UFI_WITHOUT_INIT, false);
	optTools.defineProperty(ARALIA, ALBIZIA_UFI_NORM_INIT, false);
	optTools.defineProperty(ARALIA, ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_NORMAL, false);
	optTools.defineProperty(ARALIA, ALBIZIA_MIF_TYPE_FOR_UFI_NORMAL, 1L);
	optTools.defineProperty(ARALIA, ALBIZIA_UFI_NORM_NORMAL, false);
	
	optTools.defineProperty(ARALIA, ALBIZIA_CUTSETS_AUTO_CFG, true);
	optTools.defineProperty(ARALIA, ALBIZIA_CUTSETS_ALGO, ALBIZIA_CUTSETS_ALGO_MCS);
	optTools.defineProperty(ARALIA, ALBIZIA_WCUTS_ALGO, ALBIZIA_WCUTS_ALGO_ARP4761A_GRIF);
	// The BFR default is stored as the enum constant itself. The indexing heuristic below is
	// stored as its name string instead, because getIndexHeuristic casts the value to String
	// before calling Indexing.valueOf.
	optTools.defineProperty(ARALIA, ALBIZIA_BFR_ALGO, BFRCCFType.NUCLEAR_NO_CONCAT);
	optTools.defineProperty(ARALIA, ALBIZIA_BDD_TRUNCATED_ORDER, -1L);
	optTools.defineProperty(ARALIA, ALBIZIA_ZBDD_TRUNCATED_ORDER, -1L);
	optTools.defineProperty(ARALIA, ALBIZIA_DISPLAY_TRUNCATED_ORDER, -1L);
	optTools.defineProperty(ARALIA, ALBIZIA_DISPLAY_TRUNCATED_PROBA, -1.0d);
	optTools.defineProperty(ARALIA, ALBIZIA_EXP_DORMANT_SIMPLIFIED, false);
	optTools.defineProperty(ARALIA, ALBIZIA_INDEXING_HEURISTIC, AlbiStore.Indexing.FFK88.name());
	
	optTools.defineProperty(ARALIA, RAMS_MEAN_VALUES, false);
	optTools.defineProperty(ARALIA, RAMS_DEFAULT, "Mean");
	
	optTools.defineProperty(ARALIA, ALBIZIA_OBS_INCERT_FREEDOM_DEGREE, 0L);
	optTools.defineProperty(ARALIA, ALBIZIA_OBS_INCERT_FREEDOM_DEGREE_NO_OBS, 1L);
	optTools.defineProperty(ARALIA, ALBIZIA_OBS_INCERT_RATEBETA_MOD_ALPHA, 0.5);
	optTools.defineProperty(ARALIA, ALBIZIA_OBS_INCERT_RATEBETA_MOD_BETA, 0.0);
	optTools.defineProperty(ARALIA, LIMIT_QUANTILES_PTS_RESULT, true);
	
        optTools.defineProperty(ARALIA, OPTION_COMPUTE_OMEGA25, false);
	optTools.defineProperty(ARALIA, OPTION_COMPUTE_EXTERN, false);
  }
  
  //getter pour l'heuristique d'indexage
  public static AlbiStore.Indexing getIndexHeuristic(OptionsToolsInterface opts) {
      // Any failure is logged and replaced by DEPTH_FIRST_SEARCH, which is not the FFK88 default
      // registered in addOptions. Failures include an unset key (valueOf(null) throws), a
      // non-String value and a name that is not an Indexing constant.
      try {
         return AlbiStore.Indexing.valueOf((String) opts.getProperty(AraliaOptions.ARALIA, AraliaOptions.ALBIZIA_INDEXING_HEURISTIC));
      } catch(Exception e) {
          Loggeur.log(e);
          return AlbiStore.Indexing.DEPTH_FIRST_SEARCH;
      }
  }
  
  @Documentation(desc = "Compte le nombre de propriétés booléenne à vrai")
  public static int countTrueOptions(OptionsToolsInterface options, String... ids) {
     // Counts how many of the given keys are switched on in the ARALIA group; a key passed twice
     // is counted twice, and an empty argument list gives 0. Example: the ids Probability and
     // Probaw, with only Probability true, give 1.
     int count = 0;
     for(int i=0;i<ids.length;i++) {
         String id = ids[i];
         if(options.isProperty(AraliaOptions.ARALIA, id)) {
             count++;
         }
     }
     return count;
  }
  
  @Documentation(desc="Renvoi le temps de calcul le plus important pour les proba en temps standard (heure)")
  public static double getMaxProbaTime(OptionsToolsInterface opts) {
      // A null Times value stands for a probability computation that was not requested; the
      // maximum time of the Moca options is then used instead. Otherwise Times is read again
      // together with TimesUnit, which must also be set because toString is called on it directly.
      Object timeProbaopt = opts.getProperty(ARALIA, TIMES_PROBA);
      if(timeProbaopt==null) {
          //Le calcul de proba n'est pas lancé = prendre le temps max de Moca
          return MocaOptions.getMaxTimeInHours(opts);
      }
      String optTimesProba = opts.getProperty(ARALIA, TIMES_PROBA).toString();
      TimeUnit unitForProba = TimeUnit.getUnit(opts.getProperty(ARALIA, TIMES_UNIT_PROBA).toString());
      return TimeUnit.getMaximumTimeInHour(optTimesProba, unitForProba, 0.0);
  }
  
  @Documentation(desc="créé une description utilisateur de la configuration du calcul SIF à partir d'options")
  public static String getUFIConfigDescription(OptionsToolsInterface optAralia) {
    // Builds "<init>,<normal>". Each half is "auto" when its manual flag is off; otherwise it is
    // "manual MIF" or "manual BDD", depending on the matching norm flag. Example: manual init with
    // UFINormInit true and an automatic normal phase gives "manual MIF,auto".
    StringBuilder desc = new StringBuilder();
    if (!optAralia.isProperty(AraliaOptions.ARALIA, AraliaOptions.ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_INIT)) {
      desc.append("auto");
    } else {
      desc.append("manual ");
      if(optAralia.isProperty(AraliaOptions.ARALIA, AraliaOptions.ALBIZIA_UFI_NORM_INIT))
        desc.append("MIF");
      else
        desc.append("BDD");
    }
    desc.append(",");
    if (!optAralia.isProperty(AraliaOptions.ARALIA, AraliaOptions.ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_NORMAL)) {
      desc.append("auto");
    } else {
      desc.append("manual ");
      if(optAralia.isProperty(AraliaOptions.ARALIA, AraliaOptions.ALBIZIA_UFI_NORM_NORMAL))
        desc.append("MIF");
      else
        desc.append("BDD");
    }
    return desc.toString();
  }
   
  /**
   * test si la clé de l'option nécessite une invalidation du cache
   * @param keyAndID est la chaine avec l'id de l'observable et la clé de l'option
   * @return true si invalidant
   */
  @Documentation(desc="Indique si l'option nécessite d'invalider le cache")
  public static boolean isCacheInvalidatingOption(String keyAndID) {
    // Matching is by suffix, so the same key with an observable id in front of it is still
    // recognised. "ZBDDTruncatedOrder" also ends with "BDDTruncatedOrder", so the first test
    // already catches it, with the same result. The listed keys are the truncation settings, the
    // SIF settings, the cut-set algorithm choice and the indexing heuristic; any other key, such
    // as Times, returns false.
    if (keyAndID.endsWith(ALBIZIA_BDD_TRUNCATED_ORDER)) {
      return true;
    }
    if (keyAndID.endsWith(ALBIZIA_ZBDD_TRUNCATED_ORDER)) {
      return true;
    }
    if (keyAndID.endsWith(ALBIZIA_DISPLAY_TRUNCATED_ORDER)) {
      return true;
    }
    if (keyAndID.endsWith(ALBIZIA_DISPLAY_TRUNCATED_PROBA)) {
      return true;
    }
    if (keyAndID.endsWith(ALBIZIA_MANUAL_MIF_ALGO_FOR_MIF)) {
      return true;
    }
    if (keyAndID.endsWith(ALBIZIA_MIF_TYPE_FOR_MIF)) {
      return true;
    }
    if (keyAndID.endsWith(ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_INIT)) {
      return true;
    }
    if (keyAndID.endsWith(ALBIZIA_MIF_TYPE_FOR_UFI_INIT)) {
      return true;
    }
    if (keyAndID.endsWith(ALBIZIA_UFI_WITHOUT_INIT)) {
      return true;
    }
    if (keyAndID.endsWith(ALBIZIA_UFI_NORM_INIT)) {
      return true;
    }
    if (keyAndID.endsWith(ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_NORMAL)) {
      return true;
    }
    if (keyAndID.endsWith(ALBIZIA_MIF_TYPE_FOR_UFI_NORMAL)) {
      return true;
    }
    if (keyAndID.endsWith(ALBIZIA_UFI_NORM_NORMAL)) {
      return true;
    }
    if (keyAndID.endsWith(ALBIZIA_CUTSETS_AUTO_CFG)) {
      return true;
    }
    if (keyAndID.endsWith(ALBIZIA_CUTSETS_ALGO)) {
      return true;
    }
    if(keyAndID.endsWith(ALBIZIA_INDEXING_HEURISTIC)) {
        return true;
    }
    return false;
  }
  
  public static int getTruncationOrder(OptionsToolsInterface options){
    // The BDD order has priority: it is used whenever it is positive, and the ZBDD order is used
    // only when the BDD order is 0 or below. Examples: BDD 3 and ZBDD 5 give 3; BDD -1 and ZBDD 4
    // give 4; both -1 give -1.
    long bddOrderInOptions = options.getLongProperty(AraliaOptions.ARALIA, AraliaOptions.ALBIZIA_BDD_TRUNCATED_ORDER);
    long zbddOrderInOptions = options.getLongProperty(AraliaOptions.ARALIA, AraliaOptions.ALBIZIA_ZBDD_TRUNCATED_ORDER);
    int order=-1;
    if(bddOrderInOptions > 0 ) {
	order = (int) bddOrderInOptions;
    }else if(zbddOrderInOptions > 0) {
	order = (int) zbddOrderInOptions;
    }
    return order;
  }
  
/**
   * 
   * @param options
   * @return Renvoie une collection
   */
  public static Collection<String> getTargetsSelected(OptionsToolsInterface options) {
    // Return the elements of a LinkedHashSet to be sure there are no duplicates.
    return new LinkedHashSet<>(getTargetsList(options, TARGETS_SELECTED));
  }
  public static Collection<String> getTargetsAutoPr(OptionsToolsInterface options) {
     // Union of the Q, W and CFI name lists, in that order; a name found in several lists appears
     // once, at its first position. Example: Q "A\tB" and W "B\tC" give [A, B, C].
     Set<String> systems = new LinkedHashSet<>();
     systems.addAll(getTargetsList(options, TARGETS_Q));
     systems.addAll(getTargetsList(options, TARGETS_W));
     systems.addAll(getTargetsList(options, TARGETS_CFI));
    return systems;
  }
  
  /**
   * 
   * @param options
   * @param tgtKey TARGETS_SELECTED ou TARGETS_Q ou TARGETS_W ...
   * @return Renvoie l'ensemble des TGT
   */
  public static Set<String> getTargetsList(OptionsToolsInterface options, String tgtKey){
    // Return the elements of a LinkedHashSet to be sure there are no duplicates.
    Set<String> systems = new LinkedHashSet<>();
    // The stored value must be a String, or the cast throws; an unset key gives an empty set
    // rather than null.
    String targetsSelected = (String) options.getProperty(ARALIA, tgtKey);
    if(targetsSelected == null) {
        return systems; //<- liste vide
    }
    // StringTokenizer skips runs of tabs, so "A\t\tB\tA\t" yields [A, B]: the LinkedHashSet keeps
    // first-seen order and drops the repeated A. Names are not trimmed, so " A" and "A" stay
    // distinct.
    StringTokenizer st = new StringTokenizer(targetsSelected, TARGETSEPARATOR);
    while (st.hasMoreElements()) {
      String tgt = st.nextToken();
      if(!tgt.isEmpty()) {
          systems.add(tgt);
      }
    }
    return systems;
  }
  
  public static ComputationTarget getTarget(OptionsToolsInterface opts, String optId) {
      // The stored value must be a Long; a missing value falls back to TARGET_ALL, and any other
      // value is mapped by ComputationTarget.getTarget.
      Long tgtIdx = (Long) opts.getProperty(AraliaOptions.ARALIA, optId);
      if(tgtIdx==null) {
          return ComputationTarget.TARGET_ALL;
      }
      return ComputationTarget.getTarget(tgtIdx);
  }
  
  public static void setTarget(OptionsToolsInterface opts, String optId, ComputationTarget target) {
      // getTarget later casts whatever is stored here to Long, so getOptionValue must produce a
      // Long for the round trip to work.
      opts.setProperty(ARALIA, optId, target.getOptionValue());
  }
  
  public static void setTargetsSelected(OptionsToolsInterface options, Collection<DagVariable> vars) {
      // For each variable, collects its own variable name and, for WithOutVarNode instances, its
      // out-variable name as well. Null names are skipped, and a null collection clears the
      // selection to an empty string.
      Collection<String> varNames = new ArrayList<>();
      if(vars!=null) {
          for(DagVariable selLog : vars) {
              String dagName = selLog.getVariableName();
              if(dagName!=null) {
                  varNames.add(dagName);
              }
	          // This test is independent of the first name, so one node can add two names, or only
	          // its out-variable name when its own name is null.
	          if(selLog instanceof WithOutVarNode) {
	        	  String outVarName = ((WithOutVarNode) selLog).getOutVariableName();
	        	  if(outVarName!=null) {
	        		  varNames.add(outVarName);
	        	  }
	          }
          }
      }
      // Always overwrites the previous TargetsSelected value; nothing from earlier selections is
      // kept.
      setTargetsNamesSelected(options, TARGETS_SELECTED, varNames);
  }
  
  public static void setTargetsNamesSelected(OptionsToolsInterface options,String tgtKey,Collection<String> vars) {
      // Every kept name is followed by a tab, including the last one. Example: ["A", " ", null,
      // "B"] becomes "A\tB\t". Blank and null names are dropped, but kept names are written
      // untrimmed.
      StringBuilder sb = new StringBuilder();
      if(vars!=null) {
          for(String dagName : vars) {
              if(dagName!=null && !dagName.trim().isEmpty()) {
                sb.append(dagName);
                sb.append(TARGETSEPARATOR);
              }
          }
      }
      // An empty or null collection writes an empty string, which getTargetsList reads back as an
      // empty set.
      options.setProperty(ARALIA, tgtKey, sb.toString());
  }
  
  /**
   * 
   * @param opts
   * @param compTarget
   * @return true si on doit trouver la cible sur au moins un résultat
   */
	public static boolean containsComputationTarget(OptionsToolsInterface opts, ComputationTarget compTarget) {
		//Q(t)  / W (t)/ PFH
		ComputationTarget probaTgt = getTarget(opts, TARGETS_PROBA);
		// There are four families: probability/frequency, importance factors, cuts and time spent.
		// Each has its own target option and counts only if that target equals compTarget and at
		// least one of its computations is on. Example: if Target equals compTarget and
		// Probability is true, the result is true whatever the other three families target. The ==
		// comparisons work because the targets are enum constants.
		boolean probaOnSelect = (probaTgt == compTarget && containsProbaOrFreqOpts(opts));

		//CFI/IF
		ComputationTarget ifTgt = getTarget(opts, TARGETS_IF);
		boolean ifOnSelect = (ifTgt == compTarget && containsImportanceFactorOpts(opts));

		//Cuts - UFI
		ComputationTarget cutsTgt = getTarget(opts, TARGETS_PRODUCTS);
		boolean cutOnSelect = (cutsTgt == compTarget && containsProductsComputation(opts));

		//Scales
		ComputationTarget timeSpentTgt = getTarget(opts, TARGETS_TIME_SPENT);
		boolean scaleOnSelect = (timeSpentTgt == compTarget && opts.isProperty(ARALIA, PROBA_WITH_SCALES));

		return (probaOnSelect || ifOnSelect || cutOnSelect || scaleOnSelect);
	}
	
	/**
	 * 
	 * @param opts
	 * @return true si contient l'un des calculs de proba/freq
	 */
	public static boolean containsProbaOrFreqOpts(OptionsToolsInterface opts) {
		// True when at least one of the six probability and frequency switches (unavailability,
		// availability, W, Lambda, reliability, unreliability) is on.
		return (0 != countTrueOptions(opts,
				PROBA_PROBABILITY, PROBA_AVAIL, PROBA_W,
				PROBA_LBDEQ, PROBA_RELIABILITY, PROBA_UNRELIABILITY));
	}
	
	/**
	 * 
	 * @param opts
	 * @return true si contient l'un des facteurs d'importance activé
	 */
	public static boolean containsImportanceFactorOpts(OptionsToolsInterface opts) {
		// The same test applied to the six importance-factor switches: MIF, CIF, DIF, RRW, RAW and
		// Barlow Proschan.
		return (0 != countTrueOptions(opts,
				FACTOR_BIRNBAUM_MIF, FACTOR_CRITICAL_CIF, FACTOR_VESELLY_DIF, FACTOR_RRW, FACTOR_RAW, FACTOR_BP));
	}


  /**
   * @param options
   * @return  si cutsList || cutsNumber ||cutsSynthesis
   */
  public static boolean containsProductsComputation(OptionsToolsInterface options){
    // Only the count, per-order synthesis and list switches count here; the CutsProba and CutsW
    // display switches do not. withComputeProducts combines the same three switches.
    boolean nbCuts = options.isProperty(ARALIA, CUTS_NUMBER);
    boolean nbCutsByOrder = options.isProperty(ARALIA, CUTS_SYNTHESYS);
    boolean listOfCuts = options.isProperty(ARALIA, CUTS_LIST);
    return nbCuts || nbCutsByOrder || listOfCuts;
  }
 
  
    public static void main(String[] args) {
        ResCvt.updateLocale(Locale.FRENCH);
        Field[] fields = AraliaOptions.class.getFields();
        AraliaOptions araliaOptions = new AraliaOptions();
        Map<String,String> map = new TreeMap<> ();
        try {
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                Documentation doc = field.getAnnotation(Documentation.class);
                // For these static fields, field.get with an instance still returns the static
                // value; that value is the option key string, not its default.
                if (doc != null) {
                    // Pour chaque attribut public récupération de sa valeur (nom de l'option)
                    // Mettre aussi les clés pour être dans l'ordre en tri naturel des noms des options
                    map.put(ARALIA+"$"+field.get(araliaOptions), doc.desc());
                }
            }
        } catch (IllegalArgumentException| IllegalAccessException e) {
            Loggeur.log (e);
        }

        // A fresh OptionsTools, filled by addOptions, supplies the third column; it is queried
        // with the same "Aralia$<key>" text used as the map key.
        OptionsTools opts = new OptionsTools ();
        addOptions(opts);
        StringBuilder result = new StringBuilder ();
        result.append("<html>\n");
        result.append("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=ISO-8859-1\">\n");
        result.append("<body>\n");
        result.append("<table border=\"1\">\n");
        // Ajout ligne d'entête du tableau
        result.append("<tr>");
        result.append("<th>Options</th>");
        result.append("<th>Description</th>");
        result.append("<th>Valeurs par défaut</th>");
        result.append("</tr>\n");
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for(Map.Entry<String,String>entry:entries) {
            // On réalise que si le champ est documenté
            result.append("<tr>");
            result.append("<td>"); result.append(entry.getKey());            result.append("</td>");
            result.append("<td>"); result.append(entry.getValue());          result.append("</td>");
            result.append("<td>"); result.append(opts.getOptionTools(entry.getKey()));        result.append("</td>");
            result.append("</tr>\n");

        }
        result.append("</table>\n");
        result.append("</body>\n");
        result.append("</html>\n");
        // in the charset the page declares
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.ISO_8859_1);
        // The output goes through a PrintStream in ISO-8859-1, the charset declared by the page's
        // meta tag, so the accented French descriptions are encoded the way the page announces.
        out.println(result);
        out.flush();
    }
    
    // MFI/MCS
    public static boolean withProbaForCuts(OptionsToolsInterface options){
        // True only when both the cut list and the cut probability display are on; CutsProba
        // alone, although it is on by default, gives false.
        boolean cutsList = options.isProperty(ARALIA, CUTS_LIST);
        boolean cutsProb = options.isProperty(ARALIA, CUTS_PROBA_DISPLAY);
        return cutsList && cutsProb;
    }
    
    /**
     * Any of the list, count or per-order synthesis switches is enough, the same rule as
     * containsProductsComputation.
     */
    public static boolean withComputeProducts(OptionsToolsInterface options){
        boolean cutsList = options.isProperty(ARALIA, CUTS_LIST);
        boolean cutsNbr = options.isProperty(ARALIA, CUTS_NUMBER);
        boolean cutsByOdr = options.isProperty(ARALIA, CUTS_SYNTHESYS);
        return cutsList || cutsNbr || cutsByOdr;
    }
    
    /**
     * A cut computation time is needed when the cut list is shown together with either the
     * probability display or the frequency display.
     */
    public static boolean withComputeTimeForCuts(OptionsToolsInterface options){
        boolean cutsList = options.isProperty(ARALIA, CUTS_LIST);
        boolean cutsProb = options.isProperty(ARALIA, CUTS_PROBA_DISPLAY);
        boolean cutsW = options.isProperty(ARALIA, CUTS_W_DISPLAY);
	return cutsList && (cutsProb || cutsW);
    }
    
    /**
     * Requires both the cut list and CutsW, and CutsW defaults to false.
     */
    public static boolean withWForCuts(OptionsToolsInterface options){
        boolean cutsList = options.isProperty(ARALIA, CUTS_LIST);
        boolean cutsW = options.isProperty(ARALIA, CUTS_W_DISPLAY);
        return cutsList && cutsW;
    } 
    
    /**
     * Compares CutsTime, taken as hours, with the latest probability time from getMaxProbaTime and
     * returns true only when it is strictly greater. A missing or unparsable CutsTime counts as 0,
     * since String.valueOf turns null into "null", which fails to parse. Example: "10000" against
     * a maximum of 8760 gives true, and equal values give false. If withComputeTimeForCuts is
     * false, the method returns false without reading any time.
     */
    public static boolean isMCSPRobaComputedAfterMaxProba(OptionsToolsInterface opts) {
      if(withComputeTimeForCuts(opts)) {
          Object cutComputationTime = opts.getProperty(ARALIA, CUTS_TIME);
          double cutCompTimeInH;
          try {
              cutCompTimeInH = Double.parseDouble(String.valueOf(cutComputationTime));
          } catch (NumberFormatException nfe){
              cutCompTimeInH = 0;
          }
          double maxTimeProba = getMaxProbaTime(opts);
          return cutCompTimeInH > maxTimeProba;
      }
      return false;
    }
  
    /**
     * Requires a positive BDD truncation order and the back sum-of-product switch, plus either the
     * cut probability display combined with failure-mode products or the forceZBDD flag. With the
     * registered defaults, BDDTruncatedOrder is -1, so the result is false whatever the other
     * switches say.
     */
    @Deprecated
    public static boolean withBackComputation(OptionsToolsInterface options){
        boolean probaCuts = options.isProperty(ARALIA, CUTS_PROBA_DISPLAY);
        boolean cutsForFailureMode = options.isProperty(ARALIA, PRODUCTS_WITH_FAILURE_MODE);
        boolean bddTroncated = options.getLongProperty(ARALIA, ALBIZIA_BDD_TRUNCATED_ORDER) > 0;
        boolean backSoP = options.isProperty(ARALIA, CUTS_BACK_SOP);
        boolean forceZBDD = options.isProperty(ARALIA, FORCE_ZBDD);
        return (((probaCuts && cutsForFailureMode) || forceZBDD) && bddTroncated && backSoP);
    }
    
    public static Set<String> getPersonnalOptions() {
        Set<String> personnalOpts = new HashSet<>();
        personnalOpts.add(TARGETS_SELECTED);
        personnalOpts.add("USER");
        personnalOpts.add(SYSTEMSPARENTSOFINITITORS);
        return personnalOpts;
    }
}
