/*
 * Defines the option keys of the Bool section and registers their defaults with the options tool
 * in addOptions. The keys are plain strings, so changing one means existing stored values are no
 * longer found under the old name. withMultiPhaseComputation decides multi-phase treatment from
 * document content rather than from any of these options.
 */
package Bool;

import Bool.Doc.LambdaComputationMethod;

import Cvt.Document;

import Util.Appl.Option.OptionsToolsInterface;
import Risk.Doc.DLogLopaDetailed;

/**
 * All constants for Aralia Model.
 */
public class BoolModelOptions {
  
  /**
   * Section name under which addOptions registers every key below.
   */
  public static final String BOOL = "Bool";
  public static final String EVT_TRANSFORMATION_FOR_CCF = "EvtCCFTransform";
  
  public static final String REMOVE_UNUSED_CCF = "RemoveUnusedCCF";
  
  
  public static final String ACTIVATE_CCF = "CCFActivated";
  
  /**
   * Variable generation type.
   */
  public static final String VARIABLE_GENERATION_TYPE = "SysCompMode";
  /**
   * Values stored under VARIABLE_GENERATION_TYPE; they are longs, matching the 0L default
   * registered in addOptions.
   */
  public static final long VARIABLE_GENERATION_FAILURE_MODE = 0L;
  public static final long VARIABLE_GENERATION_COMPONENT = 1L;
  public static final long VARIABLE_GENERATION_SYSTEME = 2L;
  
  public static final String LAMBDA_CCF_COMPUTATION = "LambdaDCCComputation";
  
  public static final String SIMPLIFY_DCC_TEST_PARAM = "SimplifyTestParam";
  
  public static final String SUM_BETA_DCC_COMPS = "SumBetaComps";
  
  public static final String RISK_COMPUTATION_MAX = "RiskCompMax";
  
  public static final String SPURIOUS_COMPUTATION = "SpuriousComp";
  
  public static final String USE_ALLOCATION_PREFIX = "UseAllocPrefix";
  
  public static final String LIMIT_NUMBER_PTS_RESULT = "LimitNumberPointsInResult";
  
  public static final String USE_DIGITS_FORMATER_RESULT = "UseDigitsFormater";
  
  public static final String COMPUTE_ONLY_REVISED_RISK = "ComputeOnlyRevisedRisk";

  public static final String OPTION_COMPUTE_WITH_CSTS_LAWS = "ComputeWithCstsLaws";

  public static final String OPTION_COMPUTE_WCUTS_MEAN = "ComputeWCutsMean";

  public static final String OPTION_COMPUTE_WCUTS_MEAN_WITH_CSTS_LAWS = "ComputeWCutsMeanWithCstsLaws";
  
  public static final String OPTION_DISPLAY_READ_WARNINGS = "DisplayReadWarnings";
  
  /**
   * Add local calcul datas to the preference manager.
   * 
   * @param optTools OptionsToolsInterface
   */
  public static void addOptions(OptionsToolsInterface optTools) {
    
    // Only the three CCF switches default to TRUE; every other Boolean option registered here
    // defaults to FALSE.
    optTools.defineProperty(BOOL, EVT_TRANSFORMATION_FOR_CCF, Boolean.TRUE);
    optTools.defineProperty(BOOL, REMOVE_UNUSED_CCF, Boolean.TRUE);
    optTools.defineProperty(BOOL, ACTIVATE_CCF, Boolean.TRUE);
    // Defaults to generating variables per failure mode.
    optTools.defineProperty(BOOL, VARIABLE_GENERATION_TYPE, VARIABLE_GENERATION_FAILURE_MODE);
    
    // This default is a LambdaComputationMethod constant, not a Boolean, so readers must expect
    // that type.
    optTools.defineProperty(BOOL, LAMBDA_CCF_COMPUTATION, LambdaComputationMethod.MAX);
    
    optTools.defineProperty(BOOL, SIMPLIFY_DCC_TEST_PARAM, Boolean.FALSE);
    
    optTools.defineProperty(BOOL, RISK_COMPUTATION_MAX, Boolean.FALSE);
    
    optTools.defineProperty(BOOL, SPURIOUS_COMPUTATION, Boolean.FALSE);
    
    optTools.defineProperty(BOOL, USE_ALLOCATION_PREFIX, Boolean.FALSE);
    
    optTools.defineProperty(BOOL, SUM_BETA_DCC_COMPS, Boolean.FALSE);
    
    optTools.defineProperty(BOOL, LIMIT_NUMBER_PTS_RESULT, Boolean.FALSE);
        
    optTools.defineProperty(BOOL, USE_DIGITS_FORMATER_RESULT, Boolean.FALSE);
    
    
    optTools.defineProperty(BOOL, COMPUTE_ONLY_REVISED_RISK, Boolean.FALSE);
    
    optTools.defineProperty(BOOL, OPTION_COMPUTE_WITH_CSTS_LAWS, Boolean.FALSE);

    optTools.defineProperty(BOOL, OPTION_COMPUTE_WCUTS_MEAN, Boolean.FALSE);

    optTools.defineProperty(BOOL, OPTION_COMPUTE_WCUTS_MEAN_WITH_CSTS_LAWS,
      Boolean.FALSE);

    optTools.defineProperty(BOOL, OPTION_DISPLAY_READ_WARNINGS, Boolean.FALSE);

  }
  
  
  /**
   * Return true if the document's logical manager is not empty for property 303.
   * 
   * @param doc Document
   * @return true if multi phase treatment
   */
  public static boolean withMultiPhaseComputation(Document doc) {
    // Depends only on whether any DLogLopaDetailed data exists in the logical manager; no option
    // key above is consulted.
    return !doc.getLogicalManager().isEmpty(DLogLopaDetailed.DATA_TYPE);
  }
}
