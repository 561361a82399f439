/*
 * Builds a registry of probability laws and their parameters on top of LawManager, then answers
 * questions about them: which laws a user may pick, whether a law's values are coherent, how to
 * turn some laws into constant (q, w) laws, and how to print a law for the computation engine or
 * for a user. The constructor fills the registry by calling defineLaw, defineParam, addParam and
 * setParamMathType for each law. The order of the addParam calls fixes each parameter's position,
 * and parsing and conversion code later reads parameters by that index. Uncertainty laws live in a
 * second, anonymous LawManager attached through setParamManager. Two pieces of state are cached: a
 * static evaluator shared by every caller of getEvaluator, and the filtered list of available
 * laws, rebuilt lazily after refreshAvailableLaws clears it.
 */
package Bool.Law;

import Bool.AraliaOptions;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.UncertaintyChecker;
import Bool.Doc.WithLawBehavior;
import Bool.Utils.SILUtils;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.LawData;
import Cvt.Law.LawException;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamFile;
import Cvt.Law.ParamLaw;
import Cvt.Law.ParamValue;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItemLawList;
import Cvt.Option.StringListOption;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Res.ResCvt;
import Cvt.UseMode.UseMode;

import Risk.Computation.Omega25.Omega25Utils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Collection.CvtCollections;
import Util.Logging.Loggeur;
import Util.Math.ArianeLawUtil;
import Util.Math.Interval;
import Util.Math.TimeUnit;

import com.draririo.albizia.expression.ExpressionRandomDeviate;
import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.logging.Level;

/**
 * The int constants below are the keys of the registry: IDLAW_* name laws and IDPARAM_* name
 * parameters, in two independent numbering spaces, so IDLAW_ALD and IDPARAM_ALD_Q can both be 0.
 */
public class ArlLawManager extends LawManager {

    /**
     * Registration key handed to the base constructor; getInstance, createAlbiziaNewLaw and
     * writeForEngine look the manager up again by this key, so they reach whichever instance is
     * registered under it, which need not be this one.
     */
    public static final String MANAGER_ID = "Aralia";
    /**
     Law ID *
     */
    public static final int IDLAW_ALD = 0;
    /**
     * Main law identifiers run from 0 to 31 without gaps; each is passed to defineLaw in the
     * constructor, and the switch statements in isPeriodicTestLaw, isCorrectParam,
     * createTransformedLaw and getLambda branch on them.
     */
    public static final int IDLAW_EXP = 1;
    public static final int IDLAW_GLM = 2;
    public static final int IDLAW_WEB = 3;
    public static final int IDLAW_TPC = 4;
    public static final int IDLAW_NRD = 5;
    public static final int IDLAW_TPS = 6;
    public static final int IDLAW_GLMA = 7;
    public static final int IDLAW_DOR = 8;
    public static final int IDLAW_MTT = 9;
    public static final int IDLAW_CMT = 10;
    public static final int IDLAW_SBY = 11;
    public static final int IDLAW_GAM = 12;
    public static final int IDLAW_UNIF = 13;
    public static final int IDLAW_LOGUNIF = 14;
    public static final int IDLAW_BET = 15;
    public static final int IDLAW_BIN = 16;
    public static final int IDLAW_POI = 17;
    public static final int IDLAW_CHI = 18;
    public static final int IDLAW_DIR = 19;
    public static final int IDLAW_TPE = 20;
    public static final int IDLAW_LOGNORM = 21;
    public static final int IDLAW_NORM = 22;
    public static final int IDLAW_CST2 = 23;
    public static final int IDLAW_TPC2 = 24;
    public static final int IDLAW_EMPIRIC = 25;
    public static final int IDLAW_EMPIRIC_MARKOV = 26;
    public static final int IDLAW_UNDEFINED = 27;
    public static final int IDLAW_EXP_DORMANT = 28;
    public static final int IDLAW_TPP = 29;
    public static final int IDLAW_NP = 30;
    public static final int IDLAW_NC = 31;
    /**
     Law uncertainty ID *
     */
    public static final int IDLAWINCERT = 32;
    /**
     * Uncertainty law ids are offsets from IDLAWINCERT, so they run from 32 (lognormal) to 32 + 8
     * = 40 (histogram), and the next main law id, IDLAW_OCCURENCE, starts at 41, keeping the two
     * ranges apart. These ids are defined on the separate uncertainty manager built at the end of
     * the constructor, not on this one.
     */
    public static final int IDLAWINCERT_LOGNORM = IDLAWINCERT + 0;
    public static final int IDLAWINCERT_UNI = IDLAWINCERT + 1;
    public static final int IDLAWINCERT_NORM = IDLAWINCERT + 2;
    public static final int IDLAWINCERT_KHI2 = IDLAWINCERT + 3;
    public static final int IDLAWINCERT_BETA = IDLAWINCERT + 4;
    public static final int IDLAWINCERT_GAMMA = IDLAWINCERT + 5;
    public static final int IDLAWINCERT_TRIANGULAR = IDLAWINCERT + 6;
    public static final int IDLAWINCERT_RATEBETA = IDLAWINCERT + 7;
    public static final int IDLAWINCERT_HISTOGRAM = IDLAWINCERT + 8;
    /**
     Law transformable in constant  IDLAW_OCCURENCE*
     */
    //Frequency
    public static final int IDLAW_OCCURENCE = 41;
    //SIL PFD
    public static final int IDLAW_SIL_PFD = 42;
    //RRF
    public static final int IDLAW_RRF = 43;
    /**
     * Ids 41 to 46, together with NP and NC, are the laws createTransformedLaw can reduce to a
     * constant law; 47 and 48, the periodic and detected Weibull laws, are not in that set.
     */
    public static final int IDLAW_EXPRESSION = 44;
    public static final int IDLAW_ARIANE_STOCKED_COMP = 45;
    public static final int IDLAW_ARIANE_MECA_COMP = 46;
    public static final int IDLAW_WEBP = 47;
    public static final int IDLAW_WEBD = 48;
    /**
     Markov LAW *
     */
    public static final int IDLAW_MARKOV_MATRIX = 49;
    /**
     * Parametric Markov laws; isCorrectParam applies its m ≤ n and n ≥ 1 checks to ids 50 to 54.
     * The 11-parameter periodic Weibull law takes the next free id, 55.
     */
    public static final int IDLAW_MARKOV_RA = 50;
    public static final int IDLAW_MARKOV_RP = 51;
    public static final int IDLAW_MARKOV_RDR = 52;
    public static final int IDLAW_MARKOV_RER = 53;
    public static final int IDLAW_MARKOV_RRR = 54;
    public static final int IDLAW_WEBP11 = 55;
    /**
     Param ID *
     */
    public static final int IDPARAM_ALD_Q = 0;
    /**
     * Parameter ids are not allocated in declaration order: GLMA uses 58 and 59 while POI uses 48
     * and 49. Ids 37 to 47, 50 to 52 and 60 to 63 have no constant and appear as bare numbers in
     * the constructor, so a new parameter id has to avoid those as well as the named ones.
     */
    public static final int IDPARAM_EXP_LAMBDA = 1;
    //IND
    public static final int IDPARAM_GLM_GAMMA = 2;
    public static final int IDPARAM_GLM_LAMBDA = 3;
    public static final int IDPARAM_GLM_MU = 4;
    //GLM asymptotic
    public static final int IDPARAM_GLMA_LAMBDA = 58;
    public static final int IDPARAM_GLMA_MU = 59;
    //WBL
    public static final int IDPARAM_WEIBULL_ALPHA = 5;
    public static final int IDPARAM_WEIBULL_BETA = 6;
    public static final int IDPARAM_WEIBULL_T0 = 7;
    /*
     ALBIZIA
     */
    /*IDLAW_CST2*/
    public static final int IDPARAM_CST2_Q = 65;
    public static final int IDPARAM_CST2_W = 66;
    //TPS
    public static final int IDPARAM_TPS_LAMBDA = 20;
    public static final int IDPARAM_TPS_TAU = 21;
    public static final int IDPARAM_TPS_T0 = 22;
    //TPE
    public static final int IDPARAM_TPE_LAMBDA = 53;
    public static final int IDPARAM_TPE_MU = 54;
    public static final int IDPARAM_TPE_TAU = 55;
    public static final int IDPARAM_TPE_T0 = 56;
    //TPC
    public static final int IDPARAM_TPC_LAMBDA = 8;
    public static final int IDPARAM_TPC_LAMBDASTAR = 9;
    public static final int IDPARAM_TPC_MU = 10;
    public static final int IDPARAM_TPC_TAU = 11;
    public static final int IDPARAM_TPC_TETA = 12;
    public static final int IDPARAM_TPC_GAMMA = 13;
    public static final int IDPARAM_TPC_PI = 14;
    public static final int IDPARAM_TPC_X = 15;
    public static final int IDPARAM_TPC_SIGMA = 16;
    public static final int IDPARAM_TPC_OMEGA = 17;
    //NRD
    public static final int IDPARAM_NRD_MU = 18;
    public static final int IDPARAM_NRD_DURATION = 19;
    //DOR
    public static final int IDPARAM_DORMANT_LAMBDA = 23;
    public static final int IDPARAM_DORMANT_MTTR = 24;
    public static final int IDPARAM_DORMANT_PERIOD = 25;
    //MTT
    public static final int IDPARAM_MTT_MTTF = 26;
    public static final int IDPARAM_MTT_MTTR = 27;
    //CMT
    public static final int IDPARAM_CMT_LAMBDA = 28;
    public static final int IDPARAM_CMT_T = 29;
    public static final int IDPARAM_CMT_Q = 30;
    //SBY
    public static final int IDPARAM_SBY_NBCOMP = 31;
    public static final int IDPARAM_SBY_NBACTIVE = 32;
    public static final int IDPARAM_SBY_REP = 33;
    public static final int IDPARAM_SBY_LAMBDA = 34;
    public static final int IDPARAM_SBY_LAMBDASB = 35;
    public static final int IDPARAM_SBY_MU = 36;
    /* POI=17*/
    public static final int IDPARAM_POI_LAMBDA = 48;
    public static final int IDPARAM_POI_M = 49;
    //TPC2
    public static final int IDPARAM_TPC2_LAMBDA = 68;
    public static final int IDPARAM_TPC2_LAMBDASTAR = 69;
    public static final int IDPARAM_TPC2_MU = 70;
    public static final int IDPARAM_TPC2_TAU = 71;
    public static final int IDPARAM_TPC2_TETA = 72;
    public static final int IDPARAM_TPC2_GAMMA = 73;
    public static final int IDPARAM_TPC2_PI = 74;
    public static final int IDPARAM_TPC2_X = 75;
    public static final int IDPARAM_TPC2_SIGMA = 76;
    public static final int IDPARAM_TPC2_OMEGA1_TEST = 77;
    public static final int IDPARAM_TPC2_OMEGA2_REP = 78;
    //Bounded Time
    public static final int IDPARAM_BOUND_TIME_T0 = 79;
    public static final int IDPARAM_BOUND_TIME_DURATION = 80;
    public static final int IDPARAM_BOUND_TIME_SUB_LAW = 81;
    //Empiric
    public static final int IDPARAM_EMPIRIC_TAB = 82;
    //Empiric markov
    public static final int IDPARAM_EMPIRIC_TAB_MARKOV = 83;
    public static final int IDPARAM_UNDEFINED_DEFAULT = 84;
    public static final int IDPARAM_EXPDORMANT_LAMBDA = 85;
    public static final int IDPARAM_EXPDORMANT_PERIOD = 86;
    //TPP
    public static final int IDPARAM_TPP_LAMBDA = 87;
    /**
     * TPP ids are offsets from 87, so the last one, TIME_OF_TESTS, is 87 + 9 = 96 and the
     * uncertainty parameters resume at 97. Unlike TPC2, TPP has no tau or theta.
     */
    public static final int IDPARAM_TPP_LAMBDASTAR = IDPARAM_TPP_LAMBDA + 1;
    public static final int IDPARAM_TPP_MU = IDPARAM_TPP_LAMBDA + 2;
    public static final int IDPARAM_TPP_GAMMA = IDPARAM_TPP_LAMBDA + 3;
    public static final int IDPARAM_TPP_PI = IDPARAM_TPP_LAMBDA + 4;
    public static final int IDPARAM_TPP_X = IDPARAM_TPP_LAMBDA + 5;
    public static final int IDPARAM_TPP_SIGMA = IDPARAM_TPP_LAMBDA + 6;
    public static final int IDPARAM_TPP_OMEGA1_TEST = IDPARAM_TPP_LAMBDA + 7;
    public static final int IDPARAM_TPP_OMEGA2_REP = IDPARAM_TPP_LAMBDA + 8;
    public static final int IDPARAM_TPP_TIME_OF_TESTS = IDPARAM_TPP_LAMBDA + 9;
    //Uncertainty
    //Khi2
    public static final int IDPARAM_INCERT_KHI2_NB_FAILURE = 97;
    public static final int IDPARAM_INCERT_KHI2_OBS_DURATION = 98;
    //Gamma
    public static final int IDPARAM_INCERT_GAMMA_SHAPE_K = 99;
    public static final int IDPARAM_INCERT_GAMMA_SCALE_THETA = 100;
    //Beta Proba
    public static final int IDPARAM_INCERT_BETA_ALPHA = 101;
    public static final int IDPARAM_INCERT_BETA_BETA = 102;
    /**
     * Occurrence count and period; createTransformedLaw divides the first by the second to get a
     * frequency.
     */
    public static final int IDPARAM_OCCURENCE_COUNT = 103;
    public static final int IDPARAM_OCCURENCE_PERIOD = 104;
    /**
     * SIL level, reduction factor and expression q/w of the transformable laws; isCorrectParam
     * requires the level to be an integer from 0 to 4 and the reduction factor to be at least 1.
     */
    public static final int IDPARAM_SIL_PFD_LVL = 105;
    public static final int IDPARAM_RRF_RRF = 106;
    public static final int IDPARAM_EXPRESSION_Q = 107;
    public static final int IDPARAM_EXPRESSION_W = 108;
    /**
     * Inputs of the stored-component law; createTransformedLaw feeds all six to
     * ArianeLawUtil.getStoredCompProba, and isCorrectParam bounds TS + TF by the hours in a year
     * and FMD by a percentage interval.
     */
    public static final int IDPARAM_STO_LAMBDA = 109;
    public static final int IDPARAM_STO_TF = 110;
    public static final int IDPARAM_STO_TS = 111;
    public static final int IDPARAM_STO_K = 112;
    public static final int IDPARAM_STO_PERCENT_FMD = 113;
    public static final int IDPARAM_STO_MISSION_TIME = 114;
    /**
     * Mechanical component inputs; the two coefficient-of-variation values are entered as
     * percentages and divided by 100 before use.
     */
    public static final int IDPARAM_MECA_CS = 115;
    public static final int IDPARAM_MECA_CVR = 116;
    public static final int IDPARAM_MECA_CVC = 117;
    //Triangulaire
    public static final int IDPARAM_INCERT_TRIANGULAR_MIN = 118;
    public static final int IDPARAM_INCERT_TRIANGULAR_MAX = 119;
    public static final int IDPARAM_INCERT_TRIANGULAR_OPTIM = 120;
    //RateBeta
    public static final int IDPARAM_INCERT_RATEBETA_NB_FAILURE = 121;
    public static final int IDPARAM_INCERT_RATEBETA_THETA = 122;
    public static final int IDPARAM_INCERT_RATEBETA_NB_TESTS = 123;
    //Histogram Incertitudes
    public static final int IDPARAM_INCERT_HISTOGRAM_TAB = 124;
    //Weibull Periodic
    public static final int IDPARAM_WEBP_AGE = 125;
    public static final int IDPARAM_WEBP_ETA = 126;
    public static final int IDPARAM_WEBP_BETA = 127;
    public static final int IDPARAM_WEBP_T0 = 128;
    public static final int IDPARAM_WEBP_T = 129;
    public static final int IDPARAM_WEBP_EFF = 130;
    public static final int IDPARAM_WEBP_ARA = 131;
    public static final int IDPARAM_WEBP_COEFF = 132;
    //Weibull Detected
    public static final int IDPARAM_WEBD_AGE = 133;
    public static final int IDPARAM_WEBD_ETA = 134;
    public static final int IDPARAM_WEBD_BETA = 135;
    public static final int IDPARAM_WEBD_MU = 136;
    public static final int IDPARAM_WEBD_COEFF = 137;
    //Markov
    public static final int IDPARAM_MARKOV_MATRIX_P = 138;
    public static final int IDPARAM_MARKOV_MATRIX_PR = 139;
    public static final int IDPARAM_MARKOV_MATRIX_AVAILABILITY = 140;
    //Markov RA
    public static final int IDPARAM_MARKOV_RA_M = 141;
    public static final int IDPARAM_MARKOV_RA_N = 142;
    public static final int IDPARAM_MARKOV_RA_LAMBDA_ON = 143;
    public static final int IDPARAM_MARKOV_RA_LAMBDA_OFF = 144;
    public static final int IDPARAM_MARKOV_RA_ALPHA = 145;
    public static final int IDPARAM_MARKOV_RA_GAMMA = 146;
    //Markov RP
    public static final int IDPARAM_MARKOV_RP_M = 147;
    public static final int IDPARAM_MARKOV_RP_N = 148;
    public static final int IDPARAM_MARKOV_RP_LAMBDA_ON = 149;
    public static final int IDPARAM_MARKOV_RP_LAMBDA_OFF = 150;
    public static final int IDPARAM_MARKOV_RP_ALPHA = 151;
    public static final int IDPARAM_MARKOV_RP_GAMMA = 152;
    //Markov RDR
    public static final int IDPARAM_MARKOV_RDR_M = 153;
    public static final int IDPARAM_MARKOV_RDR_N = 154;
    public static final int IDPARAM_MARKOV_RDR_LAMBDA_ON = 155;
    public static final int IDPARAM_MARKOV_RDR_LAMBDA_OFF = 156;
    public static final int IDPARAM_MARKOV_RDR_ALPHA = 157;
    public static final int IDPARAM_MARKOV_RDR_GAMMA = 158;
    public static final int IDPARAM_MARKOV_RDR_TRECONF = 159;
    //Markov RER
    public static final int IDPARAM_MARKOV_RER_M = 160;
    public static final int IDPARAM_MARKOV_RER_N = 161;
    public static final int IDPARAM_MARKOV_RER_LAMBDA_ON = 162;
    public static final int IDPARAM_MARKOV_RER_LAMBDA_OFF = 163;
    public static final int IDPARAM_MARKOV_RER_ALPHA = 164;
    public static final int IDPARAM_MARKOV_RER_GAMMA = 165;
    public static final int IDPARAM_MARKOV_RER_MDT = 166;
    //Markov RRR
    public static final int IDPARAM_MARKOV_RRR_M = 167;
    public static final int IDPARAM_MARKOV_RRR_N = 168;
    public static final int IDPARAM_MARKOV_RRR_LAMBDA_ON = 169;
    public static final int IDPARAM_MARKOV_RRR_LAMBDA_OFF = 170;
    public static final int IDPARAM_MARKOV_RRR_ALPHA = 171;
    public static final int IDPARAM_MARKOV_RRR_GAMMA = 172;
    public static final int IDPARAM_MARKOV_RRR_TRECONF = 173;
    public static final int IDPARAM_MARKOV_RRR_MDT = 174;
    //NP omega
    public static final int IDPARAM_NP_NP = 175;
    public static final int IDPARAM_NP_TIME = 176;
    //NC omega
    public static final int IDPARAM_NC_NC = 177;

    //Weibull Periodic-11
    public static final int IDPARAM_WEBP11_AGE = 178;
    /**
     * Same first five roles as WEBP, but WEBP's single efficiency and ARA pair is split into
     * separate P and C pairs.
     */
    public static final int IDPARAM_WEBP11_ETA = 179;
    public static final int IDPARAM_WEBP11_BETA = 180;
    public static final int IDPARAM_WEBP11_T0 = 181;
    public static final int IDPARAM_WEBP11_T = 182;
    public static final int IDPARAM_WEBP11_MP = 183;
    public static final int IDPARAM_WEBP11_ALPHAP = 184;
    public static final int IDPARAM_WEBP11_MC = 185;
    public static final int IDPARAM_WEBP11_ALPHAC = 186;
    public static final int IDPARAM_WEBP11_COEFF = 187;
    /**
     * Keyword strings passed to defineLaw. PERIODIC_TEST_LAW_KEY is shared by TPS, TPE, TPC and
     * TPC2, and CONSTANT_LAW_KEY by CST2, ALD and the expression law, so parseLaw(String,
     * StringTokenizer) resolves those two keywords by trying candidate laws.
     */
    public static final String UNDEFINED_LAW_KEY = "undefined";
    public static final String PERIODIC_TEST_LAW_KEY = "periodic-test";
    /**
     * Keyword used by TPP alone.
     */
    public static final String PREDIFINED_TEST_LAW_KEY = "predefine-tests";
    public static final String CONSTANT_LAW_KEY = "constant";

    /**
     * Makes the exponential law the default law.
     */
    public ArlLawManager() {
        this(IDLAW_EXP);
    }

    /**
     * Registers every main law and the uncertainty manager; defaultLaw is only stored, with no
     * check that it names a defined law.
     */
    public ArlLawManager(int defaultLaw) {
        // The base constructor runs first, then the instance field initializers fill
        // __availableLaws and __availableIncertitude. The assertion that follows therefore sees
        // both arrays; it runs only with -ea and checks that removeAll finds no uncertainty id
        // among the selectable laws.
        super(MANAGER_ID);
        //Vérifie que les lois disponibles en étude de risque ne sont pas des lois d'incertitudes
        assert !CvtCollections.toIntergerList(__availableLaws).removeAll(
                CvtCollections.toIntergerList(__availableIncertitude));
        /*
         UNDEFINED
         */
        defineLaw(IDLAW_UNDEFINED, "UNK", "DLG_LAW_UNDEFINED", UNDEFINED_LAW_KEY, 2);
        // The undefined law has one parameter defaulting to 0.0 with no symbol. Throughout,
        // defineParam takes an id, a label key, a kind, a default value and optionally a symbol
        // key and a description key.
        defineParam(IDPARAM_UNDEFINED_DEFAULT, "DLG_LAW_UNDEFINED_PARAM_DEFAULT", 0, 0.0, null);
        addParam(IDLAW_UNDEFINED, IDPARAM_UNDEFINED_DEFAULT);
        /*
         ALBIZIA
         */
        /*IDLAW_CST2*/
        defineLaw(IDLAW_CST2, "CST", "DLG_LAW_ARALIA_CST2", CONSTANT_LAW_KEY, 3);
        // The default constant law is q = 0.5, w = 0.0. Tagging q as PROBA and w as W matters
        // because isCorrectParam finds both through getParamWithID with those math types.
        defineParam(IDPARAM_CST2_Q, "DLG_LAW_ARALIA_CST2_PARAM_Q", 0, 0.5, "Q_MAJ");
        defineParam(IDPARAM_CST2_W, "DLG_LAW_ARALIA_CST2_PARAM_W", 0, 0.0, "W_MIN");
        addParam(IDLAW_CST2, IDPARAM_CST2_Q);
        addParam(IDLAW_CST2, IDPARAM_CST2_W);
        setParamMathType(IDPARAM_CST2_Q, ParameterMathTypeArl.PROBA);
        setParamMathType(IDPARAM_CST2_W, ParameterMathTypeArl.W);

        /*
         IDLAW_ALD
         */
        defineLaw(IDLAW_ALD, "ALD", "DLG_LAW_ARALIA_ALD", CONSTANT_LAW_KEY, 2);
        // ALD has a single q parameter at index 0, which createAlbiziaNewLaw moves into index 0
        // (q) of a new CST2.
        defineParam(IDPARAM_ALD_Q, "DLG_LAW_ARALIA_ALD_PARAM_PROBA", 0, 0.0, null);
        addParam(IDLAW_ALD, IDPARAM_ALD_Q);
        setParamMathType(IDPARAM_ALD_Q, ParameterMathTypeArl.PROBA);

        /*
         IDLAW_EXP_DORMANT
         */
        defineLaw(IDLAW_EXP_DORMANT, "EXPD", "DLG_LAW_ARALIA_EXPDORMANT", "exponential-dormant", 2);
        // Exponential-dormant reuses the exponential lambda label and the TPS tau label for its
        // period; isCorrectParam checks its lambda the same way as the exponential law's, against
        // the maximum probability time.
        defineParam(IDPARAM_EXPDORMANT_LAMBDA, "DLG_LAW_ARALIA_EXP_PARAM_LAMBDA", 0, 0.001,
                "SYMBOL_LAMBDA_MIN");
        defineParam(IDPARAM_EXPDORMANT_PERIOD, "DLG_LAW_ARALIA_TPS_PARAM_TAU", 0, 1, "T_MAJ");
        addParam(IDLAW_EXP_DORMANT, IDPARAM_EXPDORMANT_LAMBDA);
        addParam(IDLAW_EXP_DORMANT, IDPARAM_EXPDORMANT_PERIOD);
        setParamMathType(IDPARAM_EXPDORMANT_LAMBDA, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_EXPDORMANT_PERIOD, ParameterMathTypeArl.PERIOD);

        /*
         IDLAW_EXP
         */
        defineLaw(IDLAW_EXP, "EXP", "DLG_LAW_ARALIA_EXP", "exponential", 2);
        // Default rate 0.001; the LAMBDA tag is what isCorrectParam reads it through.
        defineParam(IDPARAM_EXP_LAMBDA, "DLG_LAW_ARALIA_EXP_PARAM_LAMBDA", 0, 0.001, "SYMBOL_LAMBDA_MIN");
        addParam(IDLAW_EXP, IDPARAM_EXP_LAMBDA);
        setParamMathType(IDPARAM_EXP_LAMBDA, ParameterMathTypeArl.LAMBDA);
        // Stored midway through registration; none of the definitions around it read it.
        _defaultLaw = defaultLaw;

        /*
         IDLAW_GLM
         */
        defineLaw(IDLAW_GLM, "IND", "DLG_LAW_ARALIA_IND", "GLM", 2);
        // Registered under the label "IND" with keyword "GLM", while the asymptotic variant
        // further on carries the label "GLM"; getLambda reads this law's rate by id.
        defineParam(IDPARAM_GLM_GAMMA, "DLG_LAW_ARALIA_IND_PARAM_GAMMA", 0, 0.0, "SYMBOL_GAMMA_MIN");
        defineParam(IDPARAM_GLM_LAMBDA, "DLG_LAW_ARALIA_IND_PARAM_LAMBDA", 0, 0.001, "SYMBOL_LAMBDA_MIN");
        defineParam(IDPARAM_GLM_MU, "DLG_LAW_ARALIA_IND_PARAM_MU", 0, 0.01, "SYMBOL_MU_MIN");
        addParam(IDLAW_GLM, IDPARAM_GLM_GAMMA);
        addParam(IDLAW_GLM, IDPARAM_GLM_LAMBDA);
        addParam(IDLAW_GLM, IDPARAM_GLM_MU);
        setParamMathType(IDPARAM_GLM_GAMMA, ParameterMathTypeArl.GAMMA);
        setParamMathType(IDPARAM_GLM_LAMBDA, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_GLM_MU, ParameterMathTypeArl.MU);

        /*
         IDLAW_WEB
         */
        defineLaw(IDLAW_WEB, "WBL", "DLG_LAW_ARALIA_WBL", "Weibull", 2);
        // Weibull scale 100, shape 2 and location; T0 uses the four-argument defineParam, so it
        // has no symbol key.
        defineParam(IDPARAM_WEIBULL_ALPHA, "DLG_LAW_ARALIA_WBL_PARAM_ALPHA", 0, 100.0, "SYMBOL_ALPHA_MIN");
        defineParam(IDPARAM_WEIBULL_BETA, "DLG_LAW_ARALIA_WBL_PARAM_BETA", 0, 2.0, "SYMBOL_BETA_MIN");
        defineParam(IDPARAM_WEIBULL_T0, "DLG_LAW_ARALIA_WBL_PARAM_T0", 0, 0.0);
        addParam(IDLAW_WEB, IDPARAM_WEIBULL_ALPHA);
        addParam(IDLAW_WEB, IDPARAM_WEIBULL_BETA);
        addParam(IDLAW_WEB, IDPARAM_WEIBULL_T0);
        setParamMathType(IDPARAM_WEIBULL_ALPHA, ParameterMathTypeArl.ALPHA);
        setParamMathType(IDPARAM_WEIBULL_BETA, ParameterMathTypeArl.BETA);
        setParamMathType(IDPARAM_WEIBULL_T0, ParameterMathTypeArl.LOC);

        /*
         IDLAW_TPS
         */
        defineLaw(IDLAW_TPS, "TPS", "DLG_LAW_ARALIA_TPS", PERIODIC_TEST_LAW_KEY, 2);
        // TPS: rate, test interval 72.0 and first-test time 0.0. isCorrectParam reads tau and t0
        // of every law in isPeriodicTestLaw through the PERIOD and T0 tags set below.
        defineParam(IDPARAM_TPS_LAMBDA, "DLG_LAW_ARALIA_TPS_PARAM_LAMBDA", 0, 0.001, "SYMBOL_LAMBDA_MIN");
        defineParam(IDPARAM_TPS_TAU, "DLG_LAW_ARALIA_TPS_PARAM_TAU", 0, 72.0, "SYMBOL_TAU_MIN");
        defineParam(IDPARAM_TPS_T0, "DLG_LAW_ARALIA_TPS_PARAM_T0", 0, 0.0);
        addParam(IDLAW_TPS, IDPARAM_TPS_LAMBDA);
        addParam(IDLAW_TPS, IDPARAM_TPS_TAU);
        addParam(IDLAW_TPS, IDPARAM_TPS_T0);
        setParamMathType(IDPARAM_TPS_LAMBDA, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_TPS_TAU, ParameterMathTypeArl.PERIOD);
        setParamMathType(IDPARAM_TPS_T0, ParameterMathTypeArl.T0);

        /*
         IDLAW_TPE
         */
        defineLaw(IDLAW_TPE, "TPE", "DLG_LAW_ARALIA_TPE", PERIODIC_TEST_LAW_KEY, 3);
        // TPE adds a repair rate mu to the TPS parameters.
        defineParam(IDPARAM_TPE_LAMBDA, "DLG_LAW_ARALIA_TPE_PARAM_LAMBDA", 0, 0.001, "SYMBOL_LAMBDA_MIN");
        defineParam(IDPARAM_TPE_MU, "DLG_LAW_ARALIA_TPE_PARAM_MU", 0, 0.01, "SYMBOL_MU_MIN");
        defineParam(IDPARAM_TPE_TAU, "DLG_LAW_ARALIA_TPE_PARAM_TAU", 0, 72.0, "SYMBOL_TAU_MIN");
        defineParam(IDPARAM_TPE_T0, "DLG_LAW_ARALIA_TPE_PARAM_T0", 0, 0.0);
        addParam(IDLAW_TPE, IDPARAM_TPE_LAMBDA);
        addParam(IDLAW_TPE, IDPARAM_TPE_MU);
        addParam(IDLAW_TPE, IDPARAM_TPE_TAU);
        addParam(IDLAW_TPE, IDPARAM_TPE_T0);
        setParamMathType(IDPARAM_TPE_LAMBDA, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_TPE_MU, ParameterMathTypeArl.MU);
        setParamMathType(IDPARAM_TPE_TAU, ParameterMathTypeArl.PERIOD);
        setParamMathType(IDPARAM_TPE_T0, ParameterMathTypeArl.T0);

        /*
         IDLAW_TPC2
         */
        defineLaw(IDLAW_TPC2, "TPC", "DLG_LAW_ARALIA_TPC2", PERIODIC_TEST_LAW_KEY, 2);
        // TPC2 is registered with the label "TPC" and the older TPC with "TPC1". The defaults give
        // lambda = lambda* = 0.001, mu = 0.01, tau = theta = 72.0 and pi = 3.
        defineParam(IDPARAM_TPC2_LAMBDA, "DLG_LAW_ARALIA_TPC_PARAM_LAMBDA", 0, 0.001, "SYMBOL_LAMBDA_MIN");
        defineParam(IDPARAM_TPC2_LAMBDASTAR, "DLG_LAW_ARALIA_TPC_PARAM_LAMBDASTAR", 0, 0.001, "SYMBOL_LAMBDA_STAR");
        defineParam(IDPARAM_TPC2_MU, "DLG_LAW_ARALIA_TPC_PARAM_MU", 0, 0.01, "SYMBOL_MU_MIN");
        defineParam(IDPARAM_TPC2_TAU, "DLG_LAW_ARALIA_TPC_PARAM_TAU", 0, 72.0, "SYMBOL_TAU_MIN");
        defineParam(IDPARAM_TPC2_TETA, "DLG_LAW_ARALIA_TPC_PARAM_TETA", 0, 72.0, "SYMBOL_THETA_MIN");
        defineParam(IDPARAM_TPC2_GAMMA, "DLG_LAW_ARALIA_TPC_PARAM_GAMMA", 0, 0.0, "SYMBOL_GAMMA_MIN");
        defineParam(IDPARAM_TPC2_PI, "DLG_LAW_ARALIA_TPC_PARAM_PI", 0, 3., "SYMBOL_PI_MIN");
        defineParam(IDPARAM_TPC2_X, "DLG_LAW_ARALIA_TPC_PARAM_X", 0, 0., "X_MAJ");
        defineParam(IDPARAM_TPC2_SIGMA, "DLG_LAW_ARALIA_TPC_PARAM_SIGMA", 0, 1, "SYMBOL_SIGMA_MIN");
        // Both omegas default to 0.
        defineParam(IDPARAM_TPC2_OMEGA1_TEST, "DLG_LAW_ARALIA_TPC2_PARAM_OMEGA1", 0, 0, "SYMBOL_OMEGA1_MIN");
        defineParam(IDPARAM_TPC2_OMEGA2_REP, "DLG_LAW_ARALIA_TPC2_PARAM_OMEGA2", 0, 0, "SYMBOL_OMEGA2_MIN");
        // These eleven addParam calls fix the positions that createAlbiziaNewLaw relies on: 0 to 8
        // as in TPC, 9 the test omega, 10 the repair omega.
        addParam(IDLAW_TPC2, IDPARAM_TPC2_LAMBDA);
        addParam(IDLAW_TPC2, IDPARAM_TPC2_LAMBDASTAR);
        addParam(IDLAW_TPC2, IDPARAM_TPC2_MU);
        addParam(IDLAW_TPC2, IDPARAM_TPC2_TAU);
        addParam(IDLAW_TPC2, IDPARAM_TPC2_TETA);
        addParam(IDLAW_TPC2, IDPARAM_TPC2_GAMMA);
        addParam(IDLAW_TPC2, IDPARAM_TPC2_PI);
        addParam(IDLAW_TPC2, IDPARAM_TPC2_X);
        addParam(IDLAW_TPC2, IDPARAM_TPC2_SIGMA);
        addParam(IDLAW_TPC2, IDPARAM_TPC2_OMEGA1_TEST);
        addParam(IDLAW_TPC2, IDPARAM_TPC2_OMEGA2_REP);
        setParamMathType(IDPARAM_TPC2_LAMBDA, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_TPC2_LAMBDASTAR, ParameterMathTypeArl.LAMBDA_STAR);
        setParamMathType(IDPARAM_TPC2_MU, ParameterMathTypeArl.MU);
        setParamMathType(IDPARAM_TPC2_TAU, ParameterMathTypeArl.PERIOD);
        // Theta is tagged T0, so the periodic-test check in isCorrectParam treats it as the
        // first-test time.
        setParamMathType(IDPARAM_TPC2_TETA, ParameterMathTypeArl.T0);
        setParamMathType(IDPARAM_TPC2_GAMMA, ParameterMathTypeArl.GAMMA);
        setParamMathType(IDPARAM_TPC2_PI, ParameterMathTypeArl.PI);
        setParamMathType(IDPARAM_TPC2_X, ParameterMathTypeArl.X);
        setParamMathType(IDPARAM_TPC2_SIGMA, ParameterMathTypeArl.SIGMA);
        setParamMathType(IDPARAM_TPC2_OMEGA1_TEST, ParameterMathTypeArl.OMEGA1_TEST);
        setParamMathType(IDPARAM_TPC2_OMEGA2_REP, ParameterMathTypeArl.OMEGA2_REP);


        /*
         IDLAW_TPC
         */
        defineLaw(IDLAW_TPC, "TPC1", "DLG_LAW_ARALIA_TPC", PERIODIC_TEST_LAW_KEY, 2);
        // Same defaults as TPC2, but with a single omega.
        defineParam(IDPARAM_TPC_LAMBDA, "DLG_LAW_ARALIA_TPC_PARAM_LAMBDA", 0, 0.001, "SYMBOL_LAMBDA_MIN");
        defineParam(IDPARAM_TPC_LAMBDASTAR, "DLG_LAW_ARALIA_TPC_PARAM_LAMBDASTAR", 0, 0.001, "SYMBOL_LAMBDA_STAR");
        defineParam(IDPARAM_TPC_MU, "DLG_LAW_ARALIA_TPC_PARAM_MU", 0, 0.01, "SYMBOL_MU_MIN");
        defineParam(IDPARAM_TPC_TAU, "DLG_LAW_ARALIA_TPC_PARAM_TAU", 0, 72.0, "SYMBOL_TAU_MIN");
        defineParam(IDPARAM_TPC_TETA, "DLG_LAW_ARALIA_TPC_PARAM_TETA", 0, 72.0, "SYMBOL_THETA_MIN");
        defineParam(IDPARAM_TPC_GAMMA, "DLG_LAW_ARALIA_TPC_PARAM_GAMMA", 0, 0.0, "SYMBOL_GAMMA_MIN");
        defineParam(IDPARAM_TPC_PI, "DLG_LAW_ARALIA_TPC_PARAM_PI", 0, 3.0, "SYMBOL_PI_MIN");
        defineParam(IDPARAM_TPC_X, "DLG_LAW_ARALIA_TPC_PARAM_X", 0, 0., "X_MAJ");
        defineParam(IDPARAM_TPC_SIGMA, "DLG_LAW_ARALIA_TPC_PARAM_SIGMA", 0, 1, "SYMBOL_SIGMA_MIN");
        defineParam(IDPARAM_TPC_OMEGA, "DLG_LAW_ARALIA_TPC_PARAM_OMEGA", 0, 0, "SYMBOL_OMEGA_MIN");
        addParam(IDLAW_TPC, IDPARAM_TPC_LAMBDA);
        addParam(IDLAW_TPC, IDPARAM_TPC_LAMBDASTAR);
        addParam(IDLAW_TPC, IDPARAM_TPC_MU);
        addParam(IDLAW_TPC, IDPARAM_TPC_TAU);
        addParam(IDLAW_TPC, IDPARAM_TPC_TETA);
        addParam(IDLAW_TPC, IDPARAM_TPC_GAMMA);
        addParam(IDLAW_TPC, IDPARAM_TPC_PI);
        addParam(IDLAW_TPC, IDPARAM_TPC_X);
        addParam(IDLAW_TPC, IDPARAM_TPC_SIGMA);
        addParam(IDLAW_TPC, IDPARAM_TPC_OMEGA);
        setParamMathType(IDPARAM_TPC_LAMBDA, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_TPC_LAMBDASTAR, ParameterMathTypeArl.LAMBDA_STAR);
        setParamMathType(IDPARAM_TPC_MU, ParameterMathTypeArl.MU);
        setParamMathType(IDPARAM_TPC_TAU, ParameterMathTypeArl.PERIOD);
        setParamMathType(IDPARAM_TPC_TETA, ParameterMathTypeArl.T0);
        setParamMathType(IDPARAM_TPC_GAMMA, ParameterMathTypeArl.GAMMA);
        setParamMathType(IDPARAM_TPC_PI, ParameterMathTypeArl.PI);
        setParamMathType(IDPARAM_TPC_X, ParameterMathTypeArl.X);
        setParamMathType(IDPARAM_TPC_SIGMA, ParameterMathTypeArl.SIGMA);
        // The single omega is tagged OMEGA2_REP, matching createAlbiziaNewLaw, which moves its
        // evaluated value into TPC2's repair omega.
        setParamMathType(IDPARAM_TPC_OMEGA, ParameterMathTypeArl.OMEGA2_REP);

        /*
         IDLAW_TPP
         */
        defineLaw(IDLAW_TPP, "TPP", "DLG_LAW_ARALIA_TPP", PREDIFINED_TEST_LAW_KEY, 4, true);
        // TPP has its own keyword and no PERIOD or T0 parameter. isPeriodicTestLaw leaves it out,
        // so the tau/t0 check in isCorrectParam never runs on it, while isTestLaw includes it.
        defineParam(IDPARAM_TPP_LAMBDA, "DLG_LAW_ARALIA_TPC_PARAM_LAMBDA", 0, 0.001, "SYMBOL_LAMBDA_MIN");
        defineParam(IDPARAM_TPP_LAMBDASTAR, "DLG_LAW_ARALIA_TPC_PARAM_LAMBDASTAR", 0, 0.001, "SYMBOL_LAMBDA_STAR");
        defineParam(IDPARAM_TPP_MU, "DLG_LAW_ARALIA_TPC_PARAM_MU", 0, 0.01, "SYMBOL_MU_MIN");
        defineParam(IDPARAM_TPP_GAMMA, "DLG_LAW_ARALIA_TPC_PARAM_GAMMA", 0, 0.0, "SYMBOL_GAMMA_MIN");
        defineParam(IDPARAM_TPP_PI, "DLG_LAW_ARALIA_TPC_PARAM_PI", 0, 3., "SYMBOL_PI_MIN");
        defineParam(IDPARAM_TPP_X, "DLG_LAW_ARALIA_TPC_PARAM_X", 0, 0., "X_MAJ");
        defineParam(IDPARAM_TPP_SIGMA, "DLG_LAW_ARALIA_TPC_PARAM_SIGMA", 0, 1, "SYMBOL_SIGMA_MIN");
        defineParam(IDPARAM_TPP_OMEGA1_TEST, "DLG_LAW_ARALIA_TPC2_PARAM_OMEGA1", 0, 0, "SYMBOL_OMEGA1_MIN");
        defineParam(IDPARAM_TPP_OMEGA2_REP, "DLG_LAW_ARALIA_TPC2_PARAM_OMEGA2", 0, 0, "SYMBOL_OMEGA2_MIN");
        // Dates of tests use kind 2, like the empiric table and the Markov matrices, with a
        // default of 24.0; writeForEngine prefixes TPP output with "(time(), ".
        defineParam(IDPARAM_TPP_TIME_OF_TESTS, "DLG_LAW_ARALIA_TPP_DATE_OF_TESTS", 2, 24.0, "T_MAJ");
        addParam(IDLAW_TPP, IDPARAM_TPP_LAMBDA);
        addParam(IDLAW_TPP, IDPARAM_TPP_LAMBDASTAR);
        addParam(IDLAW_TPP, IDPARAM_TPP_MU);
        addParam(IDLAW_TPP, IDPARAM_TPP_GAMMA);
        addParam(IDLAW_TPP, IDPARAM_TPP_PI);
        addParam(IDLAW_TPP, IDPARAM_TPP_X);
        addParam(IDLAW_TPP, IDPARAM_TPP_SIGMA);
        addParam(IDLAW_TPP, IDPARAM_TPP_OMEGA1_TEST);
        addParam(IDLAW_TPP, IDPARAM_TPP_OMEGA2_REP);
        addParam(IDLAW_TPP, IDPARAM_TPP_TIME_OF_TESTS);
        setParamMathType(IDPARAM_TPP_LAMBDA, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_TPP_LAMBDASTAR, ParameterMathTypeArl.LAMBDA_STAR);
        setParamMathType(IDPARAM_TPP_MU, ParameterMathTypeArl.MU);
        setParamMathType(IDPARAM_TPP_GAMMA, ParameterMathTypeArl.GAMMA);
        setParamMathType(IDPARAM_TPP_PI, ParameterMathTypeArl.PI);
        setParamMathType(IDPARAM_TPP_X, ParameterMathTypeArl.X);
        setParamMathType(IDPARAM_TPP_SIGMA, ParameterMathTypeArl.SIGMA);
        setParamMathType(IDPARAM_TPP_OMEGA1_TEST, ParameterMathTypeArl.OMEGA1_TEST);
        setParamMathType(IDPARAM_TPP_OMEGA2_REP, ParameterMathTypeArl.OMEGA2_REP);
        setParamMathType(IDPARAM_TPP_TIME_OF_TESTS, ParameterMathTypeArl.TIME_OF_TESTS);

        /*
         IDLAW_NRD
         */
        defineLaw(IDLAW_NRD, "NRD", "DLG_LAW_ARALIA_NRD", "NRD", 2);
        // NRD: repair rate and a duration tagged PERIOD.
        defineParam(IDPARAM_NRD_MU, "DLG_LAW_ARALIA_NRD_PARAM_MU", 0, 0.01, "SYMBOL_MU_MIN");
        defineParam(IDPARAM_NRD_DURATION, "DLG_LAW_ARALIA_NRD_PARAM_DURATION", 0, 72.0, "D_MIN");
        addParam(IDLAW_NRD, IDPARAM_NRD_MU);
        addParam(IDLAW_NRD, IDPARAM_NRD_DURATION);
        setParamMathType(IDPARAM_NRD_MU, ParameterMathTypeArl.MU);
        setParamMathType(IDPARAM_NRD_DURATION, ParameterMathTypeArl.PERIOD);

        /*
         IDLAW_GLMA
         */
        defineLaw(IDLAW_GLMA, "GLM", "DLG_LAW_ARALIA_GLM_A", "GLM-asymptotic", 2);
        // GLMA has the GLM rates without gamma.
        defineParam(IDPARAM_GLMA_LAMBDA, "DLG_LAW_ARALIA_GLM_A_PARAM_LAMBDA", 0, 0.001, "SYMBOL_LAMBDA_MIN");
        defineParam(IDPARAM_GLMA_MU, "DLG_LAW_ARALIA_GLM_A_PARAM_MU", 0, 0.01, "SYMBOL_MU_MIN");
        addParam(IDLAW_GLMA, IDPARAM_GLMA_LAMBDA);
        addParam(IDLAW_GLMA, IDPARAM_GLMA_MU);
        setParamMathType(IDPARAM_GLMA_LAMBDA, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_GLMA_MU, ParameterMathTypeArl.MU);
        /*
         IDLAW_DOR
         */
        defineLaw(IDLAW_DOR, "DOR", "DLG_LAW_ARALIA_DORMANT", "dormant", 4);
        // DOR: the LAMBDA and PERIOD tags let isCorrectParam check lambda × D against PRECISION;
        // MTTR has no symbol.
        defineParam(IDPARAM_DORMANT_LAMBDA, "DLG_LAW_ARALIA_DORMANT_PARAM_LAMBDA", 0, 0.001, "SYMBOL_LAMBDA_MIN");
        defineParam(IDPARAM_DORMANT_MTTR, "DLG_LAW_ARALIA_DORMANT_PARAM_MTTR", 0, 0.0);
        defineParam(IDPARAM_DORMANT_PERIOD, "DLG_LAW_ARALIA_DORMANT_PARAM_D", 0, 0.01, "D_MIN");
        addParam(IDLAW_DOR, IDPARAM_DORMANT_LAMBDA);
        addParam(IDLAW_DOR, IDPARAM_DORMANT_MTTR);
        addParam(IDLAW_DOR, IDPARAM_DORMANT_PERIOD);
        setParamMathType(IDPARAM_DORMANT_LAMBDA, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_DORMANT_MTTR, ParameterMathTypeArl.MTTR);
        setParamMathType(IDPARAM_DORMANT_PERIOD, ParameterMathTypeArl.PERIOD);
        /*
         IDLAW_CMT
         */
        defineLaw(IDLAW_CMT, "CMT", "DLG_LAW_ARALIA_CMT", "CMT", 2);
        // CMT_T is tagged PERIOD, so isCorrectParam checks lambda × T; with the defaults that is
        // 0.001 × 1000 = 1, far above PRECISION.
        defineParam(IDPARAM_CMT_LAMBDA, "DLG_LAW_ARALIA_CMT_PARAM_LAMBDA", 0, 0.001, "SYMBOL_LAMBDA_MIN");
        defineParam(IDPARAM_CMT_T, "DLG_LAW_ARALIA_CMT_PARAM_T", 0, 1000., "T_MAJ");
        defineParam(IDPARAM_CMT_Q, "DLG_LAW_ARALIA_CMT_PARAM_Q", 0, 0., "Q_MAJ");
        addParam(IDLAW_CMT, IDPARAM_CMT_LAMBDA);
        addParam(IDLAW_CMT, IDPARAM_CMT_T);
        addParam(IDLAW_CMT, IDPARAM_CMT_Q);
        setParamMathType(IDPARAM_CMT_LAMBDA, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_CMT_T, ParameterMathTypeArl.PERIOD);
        setParamMathType(IDPARAM_CMT_Q, ParameterMathTypeArl.PROBA);
        /*
         IDLAW_MTT
         */
        defineLaw(IDLAW_MTT, "MTT", "DLG_LAW_ARALIA_MTT", "MTT", 4);
        // MTT parameters get no math type, so no ParameterMathTypeArl lookup finds them.
        defineParam(IDPARAM_MTT_MTTF, "DLG_LAW_ARALIA_MTT_PARAM_MTTF", 0, 1000.0);
        defineParam(IDPARAM_MTT_MTTR, "DLG_LAW_ARALIA_MTT_PARAM_MTTR", 0, 100.0);
        addParam(IDLAW_MTT, IDPARAM_MTT_MTTF);
        addParam(IDLAW_MTT, IDPARAM_MTT_MTTR);
        /*
         IDLAW_SBY
         */
        defineLaw(IDLAW_SBY, "SBY", "DLG_LAW_ARALIA_STANDBY", "standby", 4);
        // Standby parameters have no math types either; getLambda reaches the standby rate through
        // its id.
        defineParam(IDPARAM_SBY_NBCOMP, "DLG_LAW_ARALIA_STANDBY_PARAM_NBCOMP", 0, 2.0, "N_MIN");
        defineParam(IDPARAM_SBY_NBACTIVE, "DLG_LAW_ARALIA_STANDBY_PARAM_NBACTIVE", 0, 1.0, "M_MIN");
        defineParam(IDPARAM_SBY_REP, "DLG_LAW_ARALIA_STANDBY_PARAM_REP", 0, 1.0, "R_MIN");
        defineParam(IDPARAM_SBY_LAMBDA, "DLG_LAW_ARALIA_STANDBY_PARAM_LAMBDA", 0, 0.001, "SYMBOL_LAMBDA_MIN");
        defineParam(IDPARAM_SBY_LAMBDASB, "DLG_LAW_ARALIA_STANDBY_PARAM_LAMBDASB", 0, 0.001, "SYMBOL_LAMBDA_MIN");
        defineParam(IDPARAM_SBY_MU, "DLG_LAW_ARALIA_STANDBY_PARAM_MU", 0, 0.01, "SYMBOL_MU_MIN");
        addParam(IDLAW_SBY, IDPARAM_SBY_NBCOMP);
        addParam(IDLAW_SBY, IDPARAM_SBY_NBACTIVE);
        addParam(IDLAW_SBY, IDPARAM_SBY_REP);
        addParam(IDLAW_SBY, IDPARAM_SBY_LAMBDA);
        addParam(IDLAW_SBY, IDPARAM_SBY_LAMBDASB);
        addParam(IDLAW_SBY, IDPARAM_SBY_MU);

        /*
         IDLAW_GAM
         */
        defineLaw(IDLAW_GAM, "GAM", "DLG_LAW_ARALIA_GAMMA", "gamma", 4);
        // Bare ids 37 and 38. The gamma law is not in __availableLaws, so createAlbiziaNewLaw
        // turns it into an exponential law with a warning.
        defineParam(37, "DLG_LAW_ARALIA_GAMMA_PARAM_ALPHA", 0, 100.0, "SYMBOL_ALPHA_MIN");
        defineParam(38, "DLG_LAW_ARALIA_GAMMA_PARAM_BETA", 0, 2.0, "SYMBOL_BETA_MIN");
        addParam(IDLAW_GAM, 37);
        addParam(IDLAW_GAM, 38);
        /*
         IDLAW_BET
         */
        defineLaw(IDLAW_BET, "BET", "DLG_LAW_ARALIA_BETA", "beta", 4);
        // Beta uses bare ids 43 and 44 with the same defaults as gamma.
        defineParam(43, "DLG_LAW_ARALIA_BETA_PARAM_ALPHA", 0, 100.0, "SYMBOL_ALPHA_MIN");
        defineParam(44, "DLG_LAW_ARALIA_BETA_PARAM_BETA", 0, 2.0, "SYMBOL_BETA_MIN");
        addParam(IDLAW_BET, 43);
        addParam(IDLAW_BET, 44);
        /*
         IDLAW_BIN
         */
        defineLaw(IDLAW_BIN, "BIN", "DLG_LAW_ARALIA_BINOMIAL", "binomial", 4);
        // Binomial p, k and n on bare ids 45 to 47.
        defineParam(45, "DLG_LAW_ARALIA_BINOMIAL_PARAM_P", 0, 100.0, "P_MIN");
        defineParam(46, "DLG_LAW_ARALIA_BINOMIAL_PARAM_K", 0, 2.0, "K_MIN");
        defineParam(47, "DLG_LAW_ARALIA_BINOMIAL_PARAM_N", 0, 2.0, "N_MIN");
        addParam(IDLAW_BIN, 45);
        addParam(IDLAW_BIN, 46);
        addParam(IDLAW_BIN, 47);

        /*
         IDLAW_POI
         */
        defineLaw(IDLAW_POI, "POI", "DLG_LAW_ARALIA_POISSON", "Poisson", 4);
        // Poisson has named ids and getLambda reads its rate, although the law is not in
        // __availableLaws.
        defineParam(IDPARAM_POI_LAMBDA, "DLG_LAW_ARALIA_POISSON_PARAM_LAMBDA", 0, 0.001, "SYMBOL_LAMBDA_MIN");
        defineParam(IDPARAM_POI_M, "DLG_LAW_ARALIA_POISSON_PARAM_M", 0, 1.0, "M_MIN");
        addParam(IDLAW_POI, IDPARAM_POI_LAMBDA);
        addParam(IDLAW_POI, IDPARAM_POI_M);

        /*
         IDLAW_CHI
         */
        defineLaw(IDLAW_CHI, "CHI", "DLG_LAW_ARALIA_CHI", "chi-squared", 4);
        // Chi-squared on bare ids 50 and 51.
        defineParam(50, "DLG_LAW_ARALIA_CHI_PARAM_X", 0, 10.0, "X_MIN");
        defineParam(51, "DLG_LAW_ARALIA_CHI_PARAM_V", 0, 1.0, "SYMBOL_NU_MIN");
        addParam(IDLAW_CHI, 50);
        addParam(IDLAW_CHI, 51);
        /*
         IDLAW_DIR
         */
        defineLaw(IDLAW_DIR, "DIR", "DLG_LAW_ARALIA_DIRAC", "Dirac", 3);
        // Dirac date on bare id 52.
        defineParam(52, "DLG_LAW_ARALIA_DIRAC_PARAM_DATE", 0, 10.0, "D_MIN");
        addParam(IDLAW_DIR, 52);

        /*
         IDLAW_UNIF
         */
        defineLaw(IDLAW_UNIF, "UNIF", "DLG_LAW_ARALIA_UNIFORM", "uniform", 3);
        // Uniform bounds on bare ids 39 and 40, both defaulting to 0.5.
        defineParam(39, "DLG_LAW_ARALIA_UNIFORM_PARAM_A", 0, 0.5);
        defineParam(40, "DLG_LAW_ARALIA_UNIFORM_PARAM_B", 0, 0.5);
        addParam(IDLAW_UNIF, 39);
        addParam(IDLAW_UNIF, 40);
        /*
         IDLAW_LOGNORM
         */
        defineLaw(IDLAW_LOGNORM, "NLOG", "DLG_LAW_ARALIA_LOGNORMAL", "lognormal", 4);
        // Lognormal on bare ids 60 and 61, separate from the uncertainty lognormal defined on the
        // other manager.
        defineParam(60, "DLG_LAW_ARALIA_LOGNORMAL_PARAM_MU", 0, 0.001, "SYMBOL_MU_MIN");
        defineParam(61, "DLG_LAW_ARALIA_LOGNORMAL_PARAM_SIGMA", 0, 3.0, "SYMBOL_SIGMA_MIN");
        addParam(IDLAW_LOGNORM, 60);
        addParam(IDLAW_LOGNORM, 61);
        /*
         IDLAW_NORM
         */
        defineLaw(IDLAW_NORM, "NORM", "DLG_LAW_ARALIA_NORMAL", "normal", 4);
        // Normal on bare ids 62 and 63.
        defineParam(62, "DLG_LAW_ARALIA_NORMAL_PARAM_MU", 0, 0.001, "SYMBOL_MU_MIN");
        defineParam(63, "DLG_LAW_ARALIA_NORMAL_PARAM_SIGMA", 0, 0.01, "SYMBOL_SIGMA_MIN");
        addParam(IDLAW_NORM, 62);
        addParam(IDLAW_NORM, 63);
        /*
         IDLAW_LOGUNIF
         */
        defineLaw(IDLAW_LOGUNIF, "LUN", "DLG_LAW_ARALIA_LOGUNIFORM", "loguniform", 4);
        // Log-uniform on bare ids 41 and 42.
        defineParam(41, "DLG_LAW_ARALIA_LOGUNIFORM_PARAM_A", 0, 0.5);
        defineParam(42, "DLG_LAW_ARALIA_LOGUNIFORM_PARAM_B", 0, 0.5);
        addParam(IDLAW_LOGUNIF, 41);
        addParam(IDLAW_LOGUNIF, 42);
        /*
         IDLAW_EMPIRIC
         */
        defineLaw(IDLAW_EMPIRIC, "EMP", "DLG_LAW_ARALIA_EMPIRIC", "empiric", 4, true);
        // Empiric table of kind 2; writeForEngine wraps it as "(time()," … ")" and writeForUser
        // prints only the law label.
        defineParam(IDPARAM_EMPIRIC_TAB, "DLG_LAW_ARALIA_EMPIRIC_PARAM_TAB", 2, 0.0);
        addParam(IDLAW_EMPIRIC, IDPARAM_EMPIRIC_TAB);
        /*
         IDLAW_MKV
         */
        defineLaw(IDLAW_EMPIRIC_MARKOV, "MKV", "DLG_LAW_ARALIA_EMPIRIC_MARKOV", "empiric", 4, true);
        // The only kind-1 parameter; writeForUser casts it to ParamFile to print its path.
        defineParam(IDPARAM_EMPIRIC_TAB_MARKOV,
                "DLG_LAW_ARALIA_EMPIRIC_MARKOV_PARAM_FILE", 1, 0.0);
        addParam(IDLAW_EMPIRIC_MARKOV, IDPARAM_EMPIRIC_TAB_MARKOV);
        /*
         IDLAW_MARKOV_MATRIX
         */
        defineLaw(IDLAW_MARKOV_MATRIX, "MKVM", "DLG_LAW_ARALIA_MARKOV",
                "markov-matrix", 4, true,
                "com.draririo.albizia.manual.distribution.Markov");
        // Markov matrix: P, PR and availability, all of kind 2.
        defineParam(IDPARAM_MARKOV_MATRIX_P, "DLG_LAW_ARALIA_MARKOV_PARAM_MATRIX", 2, 0.0);
        defineParam(IDPARAM_MARKOV_MATRIX_PR, "DLG_LAW_ARALIA_MARKOV_PARAM_PR", 2, 0.0);
        defineParam(IDPARAM_MARKOV_MATRIX_AVAILABILITY, "DLG_LAW_ARALIA_MARKOV_PARAM_AVAILABILITY", 2, 0.0);
        addParam(IDLAW_MARKOV_MATRIX, IDPARAM_MARKOV_MATRIX_P);
        addParam(IDLAW_MARKOV_MATRIX, IDPARAM_MARKOV_MATRIX_PR);
        addParam(IDLAW_MARKOV_MATRIX, IDPARAM_MARKOV_MATRIX_AVAILABILITY);
        /*
         IDLAW_MARKOV_RA
         */
        defineLaw(IDLAW_MARKOV_RA, "RA", "DLG_LAW_ARALIA_RA",
                "markov-ra", 1, false, "com.draririo.albizia.manual.distribution.Markov.RA");
        // The defaults m = 3 and n = 5 satisfy both Markov checks in isCorrectParam (m ≤ n, n ≥
        // 1).
        defineParam(IDPARAM_MARKOV_RA_M, "DLG_LAW_ARALIA_MARKOV_PARAM_M", 0, 3.0);
        defineParam(IDPARAM_MARKOV_RA_N, "DLG_LAW_ARALIA_MARKOV_PARAM_N", 0, 5.0);
        defineParam(IDPARAM_MARKOV_RA_LAMBDA_ON, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAON", 0, 1E-5, "SYMBOL_LAMBDA_ON");
        defineParam(IDPARAM_MARKOV_RA_LAMBDA_OFF, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAOFF", 0, 1E-8, "SYMBOL_LAMBDA_OFF");
        defineParam(IDPARAM_MARKOV_RA_ALPHA, "DLG_LAW_ARALIA_MARKOV_PARAM_ALPHA", 0, 1.0, "SYMBOL_ALPHA_MIN");
        defineParam(IDPARAM_MARKOV_RA_GAMMA, "DLG_LAW_ARALIA_MARKOV_PARAM_GAMMA", 0, 0.0, "SYMBOL_GAMMA_MAJ");
        addParam(IDLAW_MARKOV_RA, IDPARAM_MARKOV_RA_M);
        addParam(IDLAW_MARKOV_RA, IDPARAM_MARKOV_RA_N);
        addParam(IDLAW_MARKOV_RA, IDPARAM_MARKOV_RA_LAMBDA_ON);
        addParam(IDLAW_MARKOV_RA, IDPARAM_MARKOV_RA_LAMBDA_OFF);
        addParam(IDLAW_MARKOV_RA, IDPARAM_MARKOV_RA_ALPHA);
        addParam(IDLAW_MARKOV_RA, IDPARAM_MARKOV_RA_GAMMA);
        setParamMathType(IDPARAM_MARKOV_RA_M, ParameterMathTypeArl.M);
        setParamMathType(IDPARAM_MARKOV_RA_N, ParameterMathTypeArl.N);
        setParamMathType(IDPARAM_MARKOV_RA_LAMBDA_ON, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_MARKOV_RA_LAMBDA_OFF, ParameterMathTypeArl.LAMBDA_STAR);
        setParamMathType(IDPARAM_MARKOV_RA_ALPHA, ParameterMathTypeArl.ALPHA_FACTOR);
        setParamMathType(IDPARAM_MARKOV_RA_GAMMA, ParameterMathTypeArl.GAMMA);
        /*
         IDLAW_MARKOV_RP
         */
        defineLaw(IDLAW_MARKOV_RP, "RP", "DLG_LAW_ARALIA_RP",
                "markov-rp", 1, false, "com.draririo.albizia.manual.distribution.Markov.RP");
        defineParam(IDPARAM_MARKOV_RP_M, "DLG_LAW_ARALIA_MARKOV_PARAM_M", 0, 3.0);
        defineParam(IDPARAM_MARKOV_RP_N, "DLG_LAW_ARALIA_MARKOV_PARAM_N", 0, 5.0);
        // RP and the Markov laws after it define their on/off rates without symbol keys, unlike
        // RA.
        defineParam(IDPARAM_MARKOV_RP_LAMBDA_ON, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAON", 0, 1E-5);
        defineParam(IDPARAM_MARKOV_RP_LAMBDA_OFF, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAOFF", 0, 1E-8);
        defineParam(IDPARAM_MARKOV_RP_ALPHA, "DLG_LAW_ARALIA_MARKOV_PARAM_ALPHA", 0, 1.0, "SYMBOL_ALPHA_MIN");
        defineParam(IDPARAM_MARKOV_RP_GAMMA, "DLG_LAW_ARALIA_MARKOV_PARAM_GAMMA", 0, 0.0, "SYMBOL_GAMMA_MAJ");
        addParam(IDLAW_MARKOV_RP, IDPARAM_MARKOV_RP_M);
        addParam(IDLAW_MARKOV_RP, IDPARAM_MARKOV_RP_N);
        addParam(IDLAW_MARKOV_RP, IDPARAM_MARKOV_RP_LAMBDA_ON);
        addParam(IDLAW_MARKOV_RP, IDPARAM_MARKOV_RP_LAMBDA_OFF);
        addParam(IDLAW_MARKOV_RP, IDPARAM_MARKOV_RP_ALPHA);
        addParam(IDLAW_MARKOV_RP, IDPARAM_MARKOV_RP_GAMMA);
        setParamMathType(IDPARAM_MARKOV_RP_M, ParameterMathTypeArl.M);
        setParamMathType(IDPARAM_MARKOV_RP_N, ParameterMathTypeArl.N);
        setParamMathType(IDPARAM_MARKOV_RP_LAMBDA_ON, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_MARKOV_RP_LAMBDA_OFF, ParameterMathTypeArl.LAMBDA_STAR);
        setParamMathType(IDPARAM_MARKOV_RP_ALPHA, ParameterMathTypeArl.ALPHA_FACTOR);
        setParamMathType(IDPARAM_MARKOV_RP_GAMMA, ParameterMathTypeArl.GAMMA);
        /*
         IDLAW_MARKOV_RDR
         */
        defineLaw(IDLAW_MARKOV_RDR, "RDR", "DLG_LAW_ARALIA_RDR",
                "markov-rdr", 1, false, "com.draririo.albizia.manual.distribution.Markov.RDR");
        defineParam(IDPARAM_MARKOV_RDR_M, "DLG_LAW_ARALIA_MARKOV_PARAM_M", 0, 3.0);
        defineParam(IDPARAM_MARKOV_RDR_N, "DLG_LAW_ARALIA_MARKOV_PARAM_N", 0, 5.0);
        defineParam(IDPARAM_MARKOV_RDR_LAMBDA_ON, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAON", 0, 1E-5);
        defineParam(IDPARAM_MARKOV_RDR_LAMBDA_OFF, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAOFF", 0, 1E-8);
        defineParam(IDPARAM_MARKOV_RDR_ALPHA, "DLG_LAW_ARALIA_MARKOV_PARAM_ALPHA", 0, 1.0, "SYMBOL_ALPHA_MIN");
        defineParam(IDPARAM_MARKOV_RDR_GAMMA, "DLG_LAW_ARALIA_MARKOV_PARAM_GAMMA", 0, 0.0, "SYMBOL_GAMMA_MAJ");
        // Reconfiguration time, default 10.0, tagged TRECONF.
        defineParam(IDPARAM_MARKOV_RDR_TRECONF, "DLG_LAW_ARALIA_MARKOV_PARAM_TRECONF", 0, 10.0);
        addParam(IDLAW_MARKOV_RDR, IDPARAM_MARKOV_RDR_M);
        addParam(IDLAW_MARKOV_RDR, IDPARAM_MARKOV_RDR_N);
        addParam(IDLAW_MARKOV_RDR, IDPARAM_MARKOV_RDR_LAMBDA_ON);
        addParam(IDLAW_MARKOV_RDR, IDPARAM_MARKOV_RDR_LAMBDA_OFF);
        addParam(IDLAW_MARKOV_RDR, IDPARAM_MARKOV_RDR_ALPHA);
        addParam(IDLAW_MARKOV_RDR, IDPARAM_MARKOV_RDR_GAMMA);
        addParam(IDLAW_MARKOV_RDR, IDPARAM_MARKOV_RDR_TRECONF);
        setParamMathType(IDPARAM_MARKOV_RDR_M, ParameterMathTypeArl.M);
        setParamMathType(IDPARAM_MARKOV_RDR_N, ParameterMathTypeArl.N);
        setParamMathType(IDPARAM_MARKOV_RDR_LAMBDA_ON, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_MARKOV_RDR_LAMBDA_OFF, ParameterMathTypeArl.LAMBDA_STAR);
        setParamMathType(IDPARAM_MARKOV_RDR_ALPHA, ParameterMathTypeArl.ALPHA_FACTOR);
        setParamMathType(IDPARAM_MARKOV_RDR_GAMMA, ParameterMathTypeArl.GAMMA);
        setParamMathType(IDPARAM_MARKOV_RDR_TRECONF, ParameterMathTypeArl.TRECONF);
        /*
         IDLAW_MARKOV_RER
         */
        defineLaw(IDLAW_MARKOV_RER, "RER", "DLG_LAW_ARALIA_RER",
                "markov-rer", 1, false, "com.draririo.albizia.manual.distribution.Markov.RER");
        defineParam(IDPARAM_MARKOV_RER_M, "DLG_LAW_ARALIA_MARKOV_PARAM_M", 0, 3.0);
        defineParam(IDPARAM_MARKOV_RER_N, "DLG_LAW_ARALIA_MARKOV_PARAM_N", 0, 5.0);
        defineParam(IDPARAM_MARKOV_RER_LAMBDA_ON, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAON", 0, 1E-5);
        defineParam(IDPARAM_MARKOV_RER_LAMBDA_OFF, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAOFF", 0, 1E-8);
        defineParam(IDPARAM_MARKOV_RER_ALPHA, "DLG_LAW_ARALIA_MARKOV_PARAM_ALPHA", 0, 1.0, "SYMBOL_ALPHA_MIN");
        defineParam(IDPARAM_MARKOV_RER_GAMMA, "DLG_LAW_ARALIA_MARKOV_PARAM_GAMMA", 0, 0.0, "SYMBOL_GAMMA_MAJ");
        // MDT defaults to 24.0.
        defineParam(IDPARAM_MARKOV_RER_MDT, "DLG_LAW_ARALIA_MARKOV_PARAM_MDT", 0, 24.0);
        addParam(IDLAW_MARKOV_RER, IDPARAM_MARKOV_RER_M);
        addParam(IDLAW_MARKOV_RER, IDPARAM_MARKOV_RER_N);
        addParam(IDLAW_MARKOV_RER, IDPARAM_MARKOV_RER_LAMBDA_ON);
        addParam(IDLAW_MARKOV_RER, IDPARAM_MARKOV_RER_LAMBDA_OFF);
        addParam(IDLAW_MARKOV_RER, IDPARAM_MARKOV_RER_ALPHA);
        addParam(IDLAW_MARKOV_RER, IDPARAM_MARKOV_RER_GAMMA);
        addParam(IDLAW_MARKOV_RER, IDPARAM_MARKOV_RER_MDT);
        setParamMathType(IDPARAM_MARKOV_RER_M, ParameterMathTypeArl.M);
        setParamMathType(IDPARAM_MARKOV_RER_N, ParameterMathTypeArl.N);
        setParamMathType(IDPARAM_MARKOV_RER_LAMBDA_ON, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_MARKOV_RER_LAMBDA_OFF, ParameterMathTypeArl.LAMBDA_STAR);
        setParamMathType(IDPARAM_MARKOV_RER_ALPHA, ParameterMathTypeArl.ALPHA_FACTOR);
        setParamMathType(IDPARAM_MARKOV_RER_GAMMA, ParameterMathTypeArl.GAMMA);
        setParamMathType(IDPARAM_MARKOV_RER_MDT, ParameterMathTypeArl.MDT);
        /*
         IDLAW_MARKOV_RRR
         */
        defineLaw(IDLAW_MARKOV_RRR, "RRR", "DLG_LAW_ARALIA_RRR",
                "markov-rrr", 1, false, "com.draririo.albizia.manual.distribution.Markov.RRR");
        defineParam(IDPARAM_MARKOV_RRR_M, "DLG_LAW_ARALIA_MARKOV_PARAM_M", 0, 3.0);
        defineParam(IDPARAM_MARKOV_RRR_N, "DLG_LAW_ARALIA_MARKOV_PARAM_N", 0, 5.0);
        defineParam(IDPARAM_MARKOV_RRR_LAMBDA_ON, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAON", 0, 1E-5);
        defineParam(IDPARAM_MARKOV_RRR_LAMBDA_OFF, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAOFF", 0, 1E-8);
        defineParam(IDPARAM_MARKOV_RRR_ALPHA, "DLG_LAW_ARALIA_MARKOV_PARAM_ALPHA", 0, 1.0, "SYMBOL_ALPHA_MIN");
        defineParam(IDPARAM_MARKOV_RRR_GAMMA, "DLG_LAW_ARALIA_MARKOV_PARAM_GAMMA", 0, 0.0, "SYMBOL_GAMMA_MAJ");
        defineParam(IDPARAM_MARKOV_RRR_TRECONF, "DLG_LAW_ARALIA_MARKOV_PARAM_TRECONF", 0, 10.0);
        defineParam(IDPARAM_MARKOV_RRR_MDT, "DLG_LAW_ARALIA_MARKOV_PARAM_MDT", 0, 24.0);
        addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_M);
        addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_N);
        addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_LAMBDA_ON);
        addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_LAMBDA_OFF);
        addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_ALPHA);
        addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_GAMMA);
        addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_TRECONF);
        addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_MDT);
        setParamMathType(IDPARAM_MARKOV_RRR_M, ParameterMathTypeArl.M);
        setParamMathType(IDPARAM_MARKOV_RRR_N, ParameterMathTypeArl.N);
        setParamMathType(IDPARAM_MARKOV_RRR_LAMBDA_ON, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_MARKOV_RRR_LAMBDA_OFF, ParameterMathTypeArl.LAMBDA_STAR);
        setParamMathType(IDPARAM_MARKOV_RRR_ALPHA, ParameterMathTypeArl.ALPHA_FACTOR);
        setParamMathType(IDPARAM_MARKOV_RRR_GAMMA, ParameterMathTypeArl.GAMMA);
        setParamMathType(IDPARAM_MARKOV_RRR_TRECONF, ParameterMathTypeArl.TRECONF);
        setParamMathType(IDPARAM_MARKOV_RRR_MDT, ParameterMathTypeArl.MDT);
        /*
         IDLAW_OCCURENCE
         */
        defineLaw(IDLAW_OCCURENCE, "OCC", "DLG_LAW_ARALIA_OCCURENCE",
                "occ", 1);
        // The defaults, 1 event per 1000, become through createTransformedLaw a constant law with
        // q = 0 and w = 1 / 1000 = 0.001.
        defineParam(IDPARAM_OCCURENCE_COUNT, "DLG_LAW_ARALIA_OCCURENCE_PARAM_COUNT", 0, 1.0);
        defineParam(IDPARAM_OCCURENCE_PERIOD, "DLG_LAW_ARALIA_OCCURENCE_PARAM_PERIOD", 0, 1000.00);
        addParam(IDLAW_OCCURENCE, IDPARAM_OCCURENCE_COUNT);
        addParam(IDLAW_OCCURENCE, IDPARAM_OCCURENCE_PERIOD);
        setParamMathType(IDPARAM_OCCURENCE_COUNT, ParameterMathTypeArl.COUNT);
        setParamMathType(IDPARAM_OCCURENCE_PERIOD, ParameterMathTypeArl.PERIOD);
        /*
         IDLAW_SIL_PFD
         */
        defineLaw(IDLAW_SIL_PFD, "SIL", "DLG_LAW_ARALIA_SIL_PFD",
                "pfd", 1);
        // SIL level default 3; createTransformedLaw converts it with SILUtils.getMaxPFD.
        defineParam(IDPARAM_SIL_PFD_LVL, "DLG_LAW_ARALIA_SIL_PFD_PARAM_LVL", 0, 3.0);
        addParam(IDLAW_SIL_PFD, IDPARAM_SIL_PFD_LVL);
        /*
         IDLAW_RRF
         */
        defineLaw(IDLAW_RRF, "RRF", "DLG_LAW_RRF",
                "rrf", 1);
        // Reduction factor default 10, which createTransformedLaw turns into q = 1 / 10 = 0.1.
        defineParam(IDPARAM_RRF_RRF, "DLG_LAW_RRF", 0, 10.0);
        addParam(IDLAW_RRF, IDPARAM_RRF_RRF);
        /*
         IDLAW_EXPRESSION
         */
        defineLaw(IDLAW_EXPRESSION, "EXPR", "DLG_LAW_EXPRESSION",
                CONSTANT_LAW_KEY, "expression", 1, false);
        // Expression q and w hold expressions; createTransformedLaw copies them into a CST2 law
        // instead of evaluating them.
        defineParam(IDPARAM_EXPRESSION_Q, "DLG_LAW_EXPRESSION_PARAM_EXPR_Q", 0, 0.5);
        defineParam(IDPARAM_EXPRESSION_W, "DLG_LAW_EXPRESSION_PARAM_EXPR_W", 0, 0.0);
        addParam(IDLAW_EXPRESSION, IDPARAM_EXPRESSION_Q);
        addParam(IDLAW_EXPRESSION, IDPARAM_EXPRESSION_W);
        /*
         IDLAW_STOCKED
         */
        defineLaw(IDLAW_ARIANE_STOCKED_COMP, "STO", "DLG_LAW_ARIANE_STOCKED",
                "ariane-elec", 1);
        // Stored-component parameters are defined in one order and added in another (lambda, TF,
        // TS, K, FMD, mission time). isCorrectParam and createTransformedLaw look them up by id,
        // so only the addParam order sets positions.
        defineParam(IDPARAM_STO_LAMBDA, "DLG_LAW_ARIANE_STOCKED_PARAM_LAMBDA", 0, 0.0);
        defineParam(IDPARAM_STO_K, "DLG_LAW_ARIANE_STOCKED_PARAM_K", 0, 10.0);
        defineParam(IDPARAM_STO_TS, "DLG_LAW_ARIANE_STOCKED_PARAM_TS_PER_YEAR", 0, 0.0);
        defineParam(IDPARAM_STO_TF, "DLG_LAW_ARIANE_STOCKED_PARAM_TF_PER_YEAR", 0, 0.0);
        // FMD percentage default 100, a ratio of 1.0 once createTransformedLaw divides it by 100.
        defineParam(IDPARAM_STO_PERCENT_FMD, "DLG_LAW_ARIANE_STOCKED_PARAM_FMD_PERCENT", 0, 100.0, "PERCENT_SYMBOL");
        defineParam(IDPARAM_STO_MISSION_TIME, "DLG_LAW_ARIANE_STOCKED_PARAM_MISSION_TIME", 0, 0.0);
        setParamMathType(IDPARAM_STO_LAMBDA, ParameterMathTypeArl.LAMBDA);
        setParamMathType(IDPARAM_STO_TS, ParameterMathTypeArl.PERIOD_STO);
        setParamMathType(IDPARAM_STO_TF, ParameterMathTypeArl.PERIOD_FCT);
        setParamMathType(IDPARAM_STO_MISSION_TIME, ParameterMathTypeArl.PERIOD);
        addParam(IDLAW_ARIANE_STOCKED_COMP, IDPARAM_STO_LAMBDA);
        addParam(IDLAW_ARIANE_STOCKED_COMP, IDPARAM_STO_TF);
        addParam(IDLAW_ARIANE_STOCKED_COMP, IDPARAM_STO_TS);
        addParam(IDLAW_ARIANE_STOCKED_COMP, IDPARAM_STO_K);
        addParam(IDLAW_ARIANE_STOCKED_COMP, IDPARAM_STO_PERCENT_FMD);
        addParam(IDLAW_ARIANE_STOCKED_COMP, IDPARAM_STO_MISSION_TIME);
        /*
         IDLAW_MECA
         */
        defineLaw(IDLAW_ARIANE_MECA_COMP, "MECA", "DLG_LAW_ARIANE_MECA",
                "ariane-meca", 1);
        // Coefficients of variation default to 8 percent, used as 0.08 by createTransformedLaw.
        // This law is offered only when getAvailableLaws finds its plugin through PluginManager.
        defineParam(IDPARAM_MECA_CS, "DLG_LAW_ARIANE_MECA_PARAM_CS", 0, 0.0);
        defineParam(IDPARAM_MECA_CVC, "DLG_LAW_ARIANE_MECA_PARAM_CVC", 0, 8.0, "PERCENT_SYMBOL");
        defineParam(IDPARAM_MECA_CVR, "DLG_LAW_ARIANE_MECA_PARAM_CVR", 0, 8.0, "PERCENT_SYMBOL");
        addParam(IDLAW_ARIANE_MECA_COMP, IDPARAM_MECA_CS);
        addParam(IDLAW_ARIANE_MECA_COMP, IDPARAM_MECA_CVC);
        addParam(IDLAW_ARIANE_MECA_COMP, IDPARAM_MECA_CVR);
        /*
         IDLAW_WEBP
         */
        defineLaw(IDLAW_WEBP, "WBP", "DLG_LAW_WEIBULL_PERIODIC",
                "Weibull-periodic", 1);
        // Periodic Weibull: age, scale 10000, shape 1.5, t0, period 1460, efficiency 0.5, ARA and
        // a coefficient of 1.0.
        defineParam(IDPARAM_WEBP_AGE, "DLG_LAW_WEBP_PARAM_AGE", 0, 0.0);
        defineParam(IDPARAM_WEBP_ETA, "DLG_LAW_WEBP_PARAM_ETA", 0, 10000.0, "SYMBOL_ETA_MIN");
        defineParam(IDPARAM_WEBP_BETA, "DLG_LAW_WEBP_PARAM_BETA", 0, 1.5, "SYMBOL_BETA_MIN");
        defineParam(IDPARAM_WEBP_T0, "DLG_LAW_WEBP_PARAM_T0", 0, 0.0);
        defineParam(IDPARAM_WEBP_T, "DLG_LAW_WEBP_PARAM_T", 0, 1460.0);
        defineParam(IDPARAM_WEBP_EFF, "DLG_LAW_WEBP_PARAM_EFF", 0, 0.5, "SYMBOL_ALPHA_MIN");
        defineParam(IDPARAM_WEBP_ARA, "DLG_LAW_WEBP_PARAM_ARA", 0, 0.0);
        defineParam(IDPARAM_WEBP_COEFF, "DLG_LAW_WEBP_PARAM_COEFF", 0, 1.0);

        // isPeriodicTestLaw includes WEBP, so its PERIOD and T0 tags are what the periodic-test
        // check in isCorrectParam reads.
        setParamMathType(IDPARAM_WEBP_AGE, ParameterMathTypeArl.AGET0);
        setParamMathType(IDPARAM_WEBP_ETA, ParameterMathTypeArl.ALPHA);
        setParamMathType(IDPARAM_WEBP_BETA, ParameterMathTypeArl.BETA);
        setParamMathType(IDPARAM_WEBP_T0, ParameterMathTypeArl.T0);
        setParamMathType(IDPARAM_WEBP_T, ParameterMathTypeArl.PERIOD);
        setParamMathType(IDPARAM_WEBP_EFF, ParameterMathTypeArl.EFF);
        setParamMathType(IDPARAM_WEBP_ARA, ParameterMathTypeArl.ARA);
        setParamMathType(IDPARAM_WEBP_COEFF, ParameterMathTypeArl.COEFF);
        addParam(IDLAW_WEBP, IDPARAM_WEBP_AGE);
        addParam(IDLAW_WEBP, IDPARAM_WEBP_ETA);
        addParam(IDLAW_WEBP, IDPARAM_WEBP_BETA);
        addParam(IDLAW_WEBP, IDPARAM_WEBP_T0);
        addParam(IDLAW_WEBP, IDPARAM_WEBP_T);
        addParam(IDLAW_WEBP, IDPARAM_WEBP_EFF);
        addParam(IDLAW_WEBP, IDPARAM_WEBP_ARA);
        addParam(IDLAW_WEBP, IDPARAM_WEBP_COEFF);

        /*
         IDLAW_WEBP11
         */
        defineLaw(IDLAW_WEBP11, "WBP10",
                "DLG_LAW_WEIBULL_PERIODIC_11",
                "Weibull-periodic", "Weibull-periodic-11", 1, false,
                "com.draririo.albizia.manual.distribution.WeibullPeriodic11");
        // Registered with the same keyword as WEBP, plus a separate name and a class string.
        defineParam(IDPARAM_WEBP11_AGE, "DLG_LAW_WEBP_PARAM_AGE", 0, 0.0);
        defineParam(IDPARAM_WEBP11_ETA, "DLG_LAW_WEBP_PARAM_ETA", 0, 10000.0, "SYMBOL_ETA_MIN");
        defineParam(IDPARAM_WEBP11_BETA, "DLG_LAW_WEBP_PARAM_BETA", 0, 1.5, "SYMBOL_BETA_MIN");
        defineParam(IDPARAM_WEBP11_T0, "DLG_LAW_WEBP_PARAM_T0", 0, 0.0);
        defineParam(IDPARAM_WEBP11_T, "DLG_LAW_WEBP_PARAM_T", 0, 1460.0);
        // MP and MC take both a symbol key and a description key; the two alpha parameters take
        // only a symbol key.
        defineParam(IDPARAM_WEBP11_MP, "DLG_LAW_WEBP11_PARAM_MP", 0, 0.0,
                "DLG_LAW_WEBP11_PARAM_MP_SYMB", "DLG_LAW_WEBP_PARAM_ARA_DESC");
        defineParam(IDPARAM_WEBP11_ALPHAP, "DLG_LAW_WEBP11_PARAM_ALPHAP", 0, 0.5,
                "DLG_LAW_WEBP11_PARAM_ALPHAP_SYMB");
        defineParam(IDPARAM_WEBP11_MC, "DLG_LAW_WEBP11_PARAM_MC", 0, 0.0,
                "DLG_LAW_WEBP11_PARAM_MC_SYMB", "DLG_LAW_WEBP_PARAM_ARA_DESC");
        defineParam(IDPARAM_WEBP11_ALPHAC, "DLG_LAW_WEBP11_PARAM_ALPHAC", 0, 0.5,
                "DLG_LAW_WEBP11_PARAM_ALPHAC_SYMB");
        defineParam(IDPARAM_WEBP11_COEFF, "DLG_LAW_WEBP_PARAM_COEFF", 0, 1.0);

        // Tagged like WEBP, with EFF and ARA split into _P and _C variants.
        setParamMathType(IDPARAM_WEBP11_AGE, ParameterMathTypeArl.AGET0);
        setParamMathType(IDPARAM_WEBP11_ETA, ParameterMathTypeArl.ALPHA);
        setParamMathType(IDPARAM_WEBP11_BETA, ParameterMathTypeArl.BETA);
        setParamMathType(IDPARAM_WEBP11_T0, ParameterMathTypeArl.T0);
        setParamMathType(IDPARAM_WEBP11_T, ParameterMathTypeArl.PERIOD);
        setParamMathType(IDPARAM_WEBP11_ALPHAC, ParameterMathTypeArl.EFF_C);
        setParamMathType(IDPARAM_WEBP11_ALPHAP, ParameterMathTypeArl.EFF_P);
        setParamMathType(IDPARAM_WEBP11_MC, ParameterMathTypeArl.ARA_C);
        setParamMathType(IDPARAM_WEBP11_MP, ParameterMathTypeArl.ARA_P);
        setParamMathType(IDPARAM_WEBP11_COEFF, ParameterMathTypeArl.COEFF);
        addParam(IDLAW_WEBP11, IDPARAM_WEBP11_AGE);
        addParam(IDLAW_WEBP11, IDPARAM_WEBP11_ETA);
        addParam(IDLAW_WEBP11, IDPARAM_WEBP11_BETA);
        addParam(IDLAW_WEBP11, IDPARAM_WEBP11_T0);
        addParam(IDLAW_WEBP11, IDPARAM_WEBP11_T);
        addParam(IDLAW_WEBP11, IDPARAM_WEBP11_MP);
        addParam(IDLAW_WEBP11, IDPARAM_WEBP11_ALPHAP);
        addParam(IDLAW_WEBP11, IDPARAM_WEBP11_MC);
        addParam(IDLAW_WEBP11, IDPARAM_WEBP11_ALPHAC);
        addParam(IDLAW_WEBP11, IDPARAM_WEBP11_COEFF);

        /*
         IDLAW_WEBD
         */
        defineLaw(IDLAW_WEBD, "WBD", "DLG_LAW_WEIBULL_DETECTED",
                "Weibull-detected", 1);
        // Detected Weibull takes the label keys of its age, mu and coefficient from
        // ParameterMathTypeArl instead of writing the key strings out.
        defineParam(IDPARAM_WEBD_AGE, ParameterMathTypeArl.AGET0.getKeyName(), 0, 0.0);
        defineParam(IDPARAM_WEBD_ETA, "DLG_LAW_WEBP_PARAM_ETA", 0, 10000.0, "SYMBOL_ETA_MIN");
        defineParam(IDPARAM_WEBD_BETA, "DLG_LAW_WEBP_PARAM_BETA", 0, 1.5, "SYMBOL_BETA_MIN");
        defineParam(IDPARAM_WEBD_MU,
                ParameterMathTypeArl.MU.getKeyName(), 0, 0.01,
                ParameterMathTypeArl.MU.getSymbolKey(), ParameterMathTypeArl.MU.getKeyDesc());
        defineParam(IDPARAM_WEBD_COEFF,
                ParameterMathTypeArl.COEFF.getKeyName(), 0, 1.0);
        setParamMathType(IDPARAM_WEBD_AGE, ParameterMathTypeArl.AGET0);
        setParamMathType(IDPARAM_WEBD_ETA, ParameterMathTypeArl.ALPHA);
        setParamMathType(IDPARAM_WEBD_BETA, ParameterMathTypeArl.BETA);
        setParamMathType(IDPARAM_WEBD_MU, ParameterMathTypeArl.MU);
        setParamMathType(IDPARAM_WEBD_COEFF, ParameterMathTypeArl.COEFF);
        addParam(IDLAW_WEBD, IDPARAM_WEBD_AGE);
        addParam(IDLAW_WEBD, IDPARAM_WEBD_ETA);
        addParam(IDLAW_WEBD, IDPARAM_WEBD_BETA);
        addParam(IDLAW_WEBD, IDPARAM_WEBD_MU);
        addParam(IDLAW_WEBD, IDPARAM_WEBD_COEFF);
        /*
         IDLAW_NP
         */
        defineLaw(IDLAW_NP, "NP", "DLG_LAW_NP",
                "NP", 1, false);
        // NP index default 0 with a tooltip key; only its time is tagged PERIOD.
        defineParam(IDPARAM_NP_NP, "DLG_LAW_NP_PARAM_NP", 0, 0.0, null, "DLG_LAW_NP_PARAM_NP_TOOLTIP");
        defineParam(IDPARAM_NP_TIME, "DLG_LAW_NP_PARAM_TIME", 0, 0.0);
        addParam(IDLAW_NP, IDPARAM_NP_NP);
        addParam(IDLAW_NP, IDPARAM_NP_TIME);
        setParamMathType(IDPARAM_NP_TIME, ParameterMathTypeArl.PERIOD);
        /*
         IDLAW_NC
         */
        defineLaw(IDLAW_NC, "NC", "DLG_LAW_NC", "NC", 1, false);
        // NC level default 0 with a tooltip key.
        defineParam(IDPARAM_NC_NC, "DLG_LAW_NC_PARAM_NC", 0, 0.0, null, "DLG_LAW_NC_PARAM_NC_TOOLTIP");
        addParam(IDLAW_NC, IDPARAM_NC_NC);
        /*
         UNCERTAINTY
         */
        LawManager incertitudes = new LawManager("Aralia.Incertitudes", IDLAWINCERT) {
            @Override
            public ParamLaw createParamLaw(int idParam, Law law) {
                return new ParamLawAralia(idParam, this, law);
            }

            @Override
            public boolean containsFunction(String txt) {
                return false;
            }
        };

        /*
         IDLAW_NLOG
         */

        incertitudes.defineLaw(IDLAWINCERT_LOGNORM,
                "NLOG", "DLG_LAW_ARALIA_INCERT_NLOG", ExpressionRandomDeviate.Type.NLOG.getExportName(), 2);
        // Export names come from ExpressionRandomDeviate.Type, tying each uncertainty law to a
        // deviate type of the expression library. Parameter ids 0 to 6 here are in the uncertainty
        // manager's own space, not this manager's.
        incertitudes.defineParam(0, "DLG_LAW_ARALIA_INCERT_NLOG_PARAM_MU", 0, 0.0, null);
        incertitudes.defineParam(1, "DLG_LAW_ARALIA_INCERT_NLOG_PARAM_SIGMA", 0, 3.0);
        // The third lognormal parameter, default 0.9, is marked optional through
        // getFacultativOption(0).
        incertitudes.defineParam(6, "DLG_LAW_ARALIA_INCERT_NLOG_PARAM_PERCENT", 0, 0.9);
        incertitudes.setParamOpt(6, getFacultativOption(0));
        incertitudes.addParam(IDLAWINCERT_LOGNORM, 0);
        incertitudes.addParam(IDLAWINCERT_LOGNORM, 1);
        incertitudes.addParam(IDLAWINCERT_LOGNORM, 6);
        /*
         IDLAW_UNIF
         */
        incertitudes.defineLaw(IDLAWINCERT_UNI, "UNIF",
                "DLG_LAW_ARALIA_INCERT_UNIFORM", ExpressionRandomDeviate.Type.UNIF.getExportName(), 2);

        // Uniform bounds, both 0.0 by default.
        incertitudes.defineParam(2, "DLG_LAW_ARALIA_INCERT_UNIFORM_PARAM_A", 0, 0.0);
        incertitudes.defineParam(3, "DLG_LAW_ARALIA_INCERT_UNIFORM_PARAM_B", 0, 0.0);
        incertitudes.addParam(IDLAWINCERT_UNI, 2);
        incertitudes.addParam(IDLAWINCERT_UNI, 3);
        /*
         IDLAW_NORMAL
         */
        incertitudes.defineLaw(IDLAWINCERT_NORM, "NORM",
                "DLG_LAW_ARALIA_INCERT_NORMAL", ExpressionRandomDeviate.Type.NORM.getExportName(), 4);
        // Normal mean 0 and standard deviation 0.01.
        incertitudes.defineParam(4, "DLG_LAW_ARALIA_INCERT_NORMAL_PARAM_MU", 0, 0., "SYMBOL_MU_MIN");
        incertitudes.defineParam(5, "DLG_LAW_ARALIA_INCERT_NORMAL_PARAM_SIGMA", 0, 0.01, "SYMBOL_SIGMA_MIN");
        incertitudes.addParam(IDLAWINCERT_NORM, 4);
        incertitudes.addParam(IDLAWINCERT_NORM, 5);
        /*
         IDLAW_CHI2
         */
        incertitudes.defineLaw(IDLAWINCERT_KHI2, "OBS",
                "DLG_LAW_ARALIA_INCERT_KHI2", ExpressionRandomDeviate.Type.RATECHI2.getExportName(), 4);
        // Failure count 10 and an observation time of ten years in hours, computed from
        // TimeUnit.getHoursInAYear.
        incertitudes.defineParam(IDPARAM_INCERT_KHI2_NB_FAILURE,
                "DLG_LAW_ARALIA_INCERT_KHI2_PARAM_NB_FAILURE", 0,
                10.0, "N_MAJ");
        incertitudes.defineParam(IDPARAM_INCERT_KHI2_OBS_DURATION,
                "DLG_LAW_ARALIA_INCERT_KHI2_PARAM_OBS_DURATION", 0,
                10. * TimeUnit.getHoursInAYear(), "T_MAJ");
        incertitudes.addParam(IDLAWINCERT_KHI2, IDPARAM_INCERT_KHI2_NB_FAILURE);
        incertitudes.addParam(IDLAWINCERT_KHI2, IDPARAM_INCERT_KHI2_OBS_DURATION);
        /*
         IDLAWINCERT_GAMMA
         */
        incertitudes.defineLaw(IDLAWINCERT_GAMMA, "GAM",
                "DLG_LAW_ARALIA_INCERT_GAMMA", ExpressionRandomDeviate.Type.GAMMA.getExportName(), 4);
        // Gamma shape 1.0 and scale 2.
        incertitudes.defineParam(IDPARAM_INCERT_GAMMA_SHAPE_K,
                "DLG_LAW_ARALIA_INCERT_GAMMA_PARAM_SHAPE_K", 0,
                1.0, "K_MAJ");
        incertitudes.defineParam(IDPARAM_INCERT_GAMMA_SCALE_THETA,
                "DLG_LAW_ARALIA_INCERT_GAMMA_PARAM_SCALE_THETA", 0,
                2, "SYMBOL_THETA_MAJ");
        incertitudes.addParam(IDLAWINCERT_GAMMA, IDPARAM_INCERT_GAMMA_SHAPE_K);
        incertitudes.addParam(IDLAWINCERT_GAMMA, IDPARAM_INCERT_GAMMA_SCALE_THETA);
        /*
         IDLAWINCERT_BETA
         */
        incertitudes.defineLaw(IDLAWINCERT_BETA, "BET",
                "DLG_LAW_ARALIA_INCERT_BETA", ExpressionRandomDeviate.Type.BETA.getExportName(), 4);
        // Beta with alpha = beta = 1.0.
        incertitudes.defineParam(IDPARAM_INCERT_BETA_ALPHA,
                "DLG_LAW_ARALIA_INCERT_BETA_PARAM_ALPHA", 0,
                1.0, "SYMBOL_ALPHA_MIN");
        incertitudes.defineParam(IDPARAM_INCERT_BETA_BETA,
                "DLG_LAW_ARALIA_INCERT_BETA_PARAM_BETA", 0,
                1.0, "SYMBOL_BETA_MIN");
        incertitudes.addParam(IDLAWINCERT_BETA, IDPARAM_INCERT_BETA_ALPHA);
        incertitudes.addParam(IDLAWINCERT_BETA, IDPARAM_INCERT_BETA_BETA);
        /*
         IDLAWINCERT_RATEBETA
         */
        incertitudes.defineLaw(IDLAWINCERT_RATEBETA, "OBS (ϴ)",
                "DLG_LAW_ARALIA_INCERT_RATEBETA",
                ExpressionRandomDeviate.Type.RATEBETA.getExportName(), 4);
        // Rate-beta: 10 failures, theta of half a year in hours, 20 tests.
        incertitudes.defineParam(IDPARAM_INCERT_RATEBETA_NB_FAILURE,
                "DLG_LAW_ARALIA_INCERT_RATEBETA_PARAM_NB_FAILURE", 0, 10.0, "N_MAJ");
        incertitudes.defineParam(IDPARAM_INCERT_RATEBETA_THETA,
                "DLG_LAW_ARALIA_INCERT_RATEBETA_PARAM_THETA", 0, TimeUnit.getHoursInAYear() / 2.0,
                "SYMBOL_THETA_MAJ");
        incertitudes.defineParam(IDPARAM_INCERT_RATEBETA_NB_TESTS,
                "DLG_LAW_ARALIA_INCERT_RATEBETA_PARAM_NB_TEST", 0, 20, "W_MIN");
        incertitudes.addParam(IDLAWINCERT_RATEBETA, IDPARAM_INCERT_RATEBETA_NB_FAILURE);
        incertitudes.addParam(IDLAWINCERT_RATEBETA, IDPARAM_INCERT_RATEBETA_THETA);
        incertitudes.addParam(IDLAWINCERT_RATEBETA, IDPARAM_INCERT_RATEBETA_NB_TESTS);
        /*
         IDLAWINCERT_HISTOGRAM
         */
        incertitudes.defineLaw(IDLAWINCERT_HISTOGRAM, "HST",
                "DLG_LAW_ARALIA_INCERT_HIST",
                ExpressionRandomDeviate.Type.HISTOGRAM.getExportName(), 4);
        // Histogram table of kind 2, read as two values per row.
        incertitudes.defineParam(IDPARAM_INCERT_HISTOGRAM_TAB,
                "DLG_LAW_ARALIA_INCERT_HIST_PARAM_TAB", 2, 0.);
        incertitudes.addParam(IDLAWINCERT_HISTOGRAM, IDPARAM_INCERT_HISTOGRAM_TAB);
        incertitudes.setParamNumberPerRows(IDPARAM_INCERT_HISTOGRAM_TAB, 2);
        /*
         IDLAWINCERT_TRIANGULAR
         */
        incertitudes.defineLaw(IDLAWINCERT_TRIANGULAR, "TRI",
                "DLG_LAW_ARALIA_INCERT_TRI",
                ExpressionRandomDeviate.Type.TRI.getExportName(), 4);

        // Triangular minimum, maximum and mode all default to 1.0.
        incertitudes.defineParam(IDPARAM_INCERT_TRIANGULAR_MIN,
                "DLG_LAW_ARALIA_INCERT_TRI_MIN", 0, 1.0, "A_MIN");
        incertitudes.defineParam(IDPARAM_INCERT_TRIANGULAR_MAX,
                "DLG_LAW_ARALIA_INCERT_TRI_MAX", 0, 1.0, "B_MIN");
        incertitudes.defineParam(IDPARAM_INCERT_TRIANGULAR_OPTIM,
                "DLG_LAW_ARALIA_INCERT_TRI_OPT", 0, 1.0, "C_MIN");
        incertitudes.addParam(IDLAWINCERT_TRIANGULAR, IDPARAM_INCERT_TRIANGULAR_MIN);
        incertitudes.addParam(IDLAWINCERT_TRIANGULAR, IDPARAM_INCERT_TRIANGULAR_MAX);
        incertitudes.addParam(IDLAWINCERT_TRIANGULAR, IDPARAM_INCERT_TRIANGULAR_OPTIM);
        // The uncertainty manager is attached only after all its laws are defined.
        setParamManager(incertitudes);
    }

    /**
     * Separator between parameters: a comma inside an expression list, a space otherwise.
     * writeForEngine uses the space form to append the maximum probability time to
     * exponential-dormant laws.
     */
    @Override
    public String separator(boolean exprListParam) {
        if (exprListParam) {
            return ",";
        }
        return " ";
    }

    /**
     * Only the Markov file parameter has an extension here; any other id trips the assertion when
     * assertions are on and otherwise gets "txt".
     */
    @Override
    public String getParamFileExtension(int idParam) {
        if (idParam == IDPARAM_EMPIRIC_TAB_MARKOV) {
            return "jma";
        }
        assert false;
        return "txt";
    }

    @Override
    public ParamLaw createParamLaw(int idParam, Law law) {
        // Parameters of the main manager are also built as ParamLawAralia, bound to this manager.
        return new ParamLawAralia(idParam, this, law);
    }

    /**
     * Tries each candidate law in the order given against the same text and returns the first
     * whose parameters all parse. Leftover tokens are not checked, so a shorter law tried first
     * would accept a longer text; the callers list candidates by decreasing parameter count (TPC2
     * 11, TPC 10, TPE 4, TPS 3; CST2 2, ALD 1).
     */
    protected Law parseConflictLaw(String parameters, Integer... laws) throws LawException {
        // Kept so that, when every candidate fails, the caller sees the error of the last one
        // tried.
        LawException lastLawExecption = null;
        for (Integer idLaw : laws) {
            try {
                // A fresh tokenizer per candidate, so a failed attempt does not consume tokens the
                // next candidate needs.
                StringTokenizer st = new StringTokenizer(parameters);
                LawData cur = findLaw(idLaw);
                Law result = new Law(cur.getLawDataId(), this);
                for (int j = 0; j < cur.size(); j++) {
                    // LawData holds the law's parameter ids as strings in addParam order; position
                    // j receives the parameter parsed for that id.
                    int idParam = Integer.valueOf(cur.get(j));
                    result.setParamAt(j, parseParam(st, idLaw, idParam));
                }
                return result;
            } catch (LawException e) {
                lastLawExecption = e;
            }
        }
        // Reached without a recorded exception only when no candidate id was given.
        if (lastLawExecption == null) {
            throw new LawException(ResCvt.getString("VERIFY_LAW_BAD_PARAM"));
        }
        throw lastLawExecption;
    }

    /**
     * Text matching the simple pattern goes straight to the base parser. Anything else goes first
     * to LawConverter, and the base parser is the fallback when LawConverter returns null.
     */
    @Override
    public Law parseLaw(String str) throws LawException {
        boolean simpleParams = LawConverter.getSimpleAlbiLawPattern().matcher(str).matches();
        Law resultLaw;
        if (simpleParams) {
            resultLaw = super.parseLaw(str);
        } else {
            // Messages produced by the converter go to a fresh GRIFMessages that is not kept.
            Law lawFromAlbizia = LawConverter.createLaw(str, this, new GRIFMessages());
            if (lawFromAlbizia != null) {
                resultLaw = lawFromAlbizia;
            } else {
                resultLaw = super.parseLaw(str);
            }
        }
        return resultLaw;
    }

    /**
     * Resolves the two shared keywords here; every other keyword goes to the base parser.
     */
    @Override
    public Law parseLaw(String token, StringTokenizer st) throws LawException {
        if (token.equals(PERIODIC_TEST_LAW_KEY)) {
            // Rejoins the remaining tokens, each followed by a space, so "0.001 72 0" becomes
            // "0.001 72 0 " and parseConflictLaw can tokenize it again for each candidate.
            StringBuilder sb = new StringBuilder();
            while (st.hasMoreTokens()) {
                sb.append(st.nextToken() + " ");
            }
            // Tried from the most parameters to the fewest.
            return parseConflictLaw(sb.toString(), IDLAW_TPC2, IDLAW_TPC, IDLAW_TPE, IDLAW_TPS);
        } else if (token.equals(CONSTANT_LAW_KEY)) {
            StringBuilder sb = new StringBuilder();
            while (st.hasMoreTokens()) {
                sb.append(st.nextToken() + " ");
            }
            // CST2 is tried before ALD, again from more parameters to fewer.
            return parseConflictLaw(sb.toString(), IDLAW_CST2, IDLAW_ALD);
        }
        return super.parseLaw(token, st);
    }
    /**
     * One evaluator shared by all callers and all documents.
     */
    private static AlbiziaEvaluateHelper __evaluator;

    /**
     * Created on first use. Each call rebinds the shared instance to the given DataManager, so the
     * manager passed by the most recent call is the one in effect.
     */
    public static AlbiziaEvaluateHelper getEvaluator(DataManager mng) {
        if (__evaluator == null) {
            __evaluator = new AlbiziaEvaluateHelper();
        }
        __evaluator.setDataManager(mng);
        return __evaluator;
    }

    @Override
    public boolean containsFunction(String txt) {
        // Delegates function recognition to the engine manager.
        return AlbiziaEngineManager.containsFunction(txt);
    }
    /**
     * Base list of selectable laws. Laws defined in the constructor but absent here (TPC, MTT,
     * SBY, GAM, UNIF, LOGUNIF, BET, BIN, POI, CHI, DIR, LOGNORM, NORM and the mechanical law)
     * count as unavailable for isAvailableLaw.
     */
    private final int[] __availableLaws = {IDLAW_UNDEFINED, IDLAW_ALD, IDLAW_CST2, IDLAW_EXP, IDLAW_EXP_DORMANT, IDLAW_GLM, IDLAW_WEB, IDLAW_WEBP, IDLAW_WEBP11, IDLAW_WEBD, IDLAW_TPS, IDLAW_TPE, IDLAW_TPC2, IDLAW_TPP, IDLAW_NRD, IDLAW_GLMA, IDLAW_DOR, IDLAW_CMT, IDLAW_EMPIRIC, IDLAW_EMPIRIC_MARKOV, IDLAW_MARKOV_MATRIX, IDLAW_MARKOV_RA, IDLAW_MARKOV_RP, IDLAW_MARKOV_RDR, IDLAW_MARKOV_RER, IDLAW_MARKOV_RRR, IDLAW_OCCURENCE, IDLAW_SIL_PFD, IDLAW_RRF, IDLAW_EXPRESSION, IDLAW_ARIANE_STOCKED_COMP, IDLAW_NP, IDLAW_NC};
    /**
     * Lazily computed view of the selectable laws; null means it must be rebuilt.
     */
    private int[] __currentlyAvailableLaws = null;

    /**
     * The nine uncertainty law ids; the constructor's assertion checks that none of them is in
     * __availableLaws.
     */
    private final int[] __availableIncertitude = {IDLAWINCERT_UNI, IDLAWINCERT_NORM, IDLAWINCERT_LOGNORM, IDLAWINCERT_KHI2,
        IDLAWINCERT_RATEBETA, IDLAWINCERT_GAMMA, IDLAWINCERT_BETA, IDLAWINCERT_TRIANGULAR, IDLAWINCERT_HISTOGRAM};


    /**
     * Linear search of the uncertainty ids; writeForEngine uses it to wrap uncertainty laws in
     * parentheses.
     */
    private boolean isUncertaintyLaw(int lawID) {
        for (int i = 0; i < __availableIncertitude.length; i++) {
            if (__availableIncertitude[i] == lawID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the base list only, not the plugin- and mode-filtered cache, so the mechanical law
     * never counts as available here.
     */
    private boolean isAvailableLaw(int id) {
        for (int i = 0; i < __availableLaws.length; i++) {
            if (id == __availableLaws[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retourne le tableau contenant les identifiants des lois prises en charge
     * par le manaeger
     *
     * @return tableau contenant les identifiants des lois prises en charge par
     * le manaeger
     */
    @Override
    public int[] getAvailableLaws() {
        // Built once and then served from the cache until refreshAvailableLaws clears it, so later
        // plugin or use-mode changes are not seen before that.
        if (__currentlyAvailableLaws == null) {
            // Starts from the base array itself; if no plugin is found and the use mode imposes no
            // list, the returned array is __availableLaws.
            __currentlyAvailableLaws = __availableLaws;
            /*
             PLUGINS ANALYSES
             */
            GRIFPlugin arianePlugin = PluginManager.getInstance().getPlugin("ariane-toolbox");
            if (arianePlugin != null) {
                // copyOf allocates a new array one slot longer, so the mechanical law is appended
                // without touching the base array.
                __currentlyAvailableLaws = Arrays.copyOf(__currentlyAvailableLaws,
                        __currentlyAvailableLaws.length + 1);
                __currentlyAvailableLaws[__currentlyAvailableLaws.length - 1] = IDLAW_ARIANE_MECA_COMP;
            }
            //UseMode
            UseMode mode = UseMode.getMode(null);
            Collection<Integer> authorisedLaws = mode.getAvailableLaws();
            if (authorisedLaws != null && !authorisedLaws.isEmpty()) {
                // TreeSet sorts and removes duplicates, so a filtered result comes out in
                // ascending id order: a base of [27, 0, 23] restricted to {0, 23} yields [0, 23].
                Set<Integer> applLaws = new TreeSet<Integer>();
                for (int i = 0; i < __currentlyAvailableLaws.length; i++) {
                    applLaws.add(__currentlyAvailableLaws[i]);
                }
                Set<Integer> optLaws = new TreeSet<Integer>(authorisedLaws);
                // Keeps only ids that are both offered here and authorised by the mode; authorised
                // ids unknown here are dropped.
                applLaws.retainAll(optLaws);
                __currentlyAvailableLaws = new int[applLaws.size()];
                int i = 0;
                for (Integer id : applLaws) {
                    __currentlyAvailableLaws[i++] = id;
                }
            }
        }
        return __currentlyAvailableLaws;
    }

    /**
     * Forces the next getAvailableLaws call to redo the plugin and use-mode filtering.
     */
    public void refreshAvailableLaws() {
        __currentlyAvailableLaws = null;
    }

    public int[] getAvailableIncertitudes() {
        // Returns the internal array, not a copy.
        return __availableIncertitude;
    }

    /**
     * Creer une loi Albizia equivalente à la loi aralia passé en paramètre
     */
    public Law createAlbiziaNewLaw(Law oldLaw, Logical log, GRIFMessages messages) {
        // Maps a law to one of the selectable ones. ALD becomes CST2, TPC becomes TPC2, a law
        // outside __availableLaws becomes a default exponential law with a warning, and any other
        // law is returned as the same object.
        int lawID = oldLaw.getID();
        if (lawID == IDLAW_ALD) {
            /*
             Law transform
             */
            LawManager mng = getManager(MANAGER_ID);
            Law newLaw = mng.createLaw(IDLAW_CST2);
            // Puts ALD's q parameter into CST2 position 0 and adds a freshly created w with its
            // default value of 0.0.
            newLaw.setParamAt(0, oldLaw.getParamAt(0));
            newLaw.setParamAt(1, mng.createParam(IDPARAM_CST2_W));
            return newLaw;
        } else if (lawID == IDLAW_TPC) {
            /*
             Test Test Repair
             */
            ArlLawManager mng = (ArlLawManager) getManager(MANAGER_ID);
            // TPC2 has eleven positions, and the first nine line up with TPC's.
            Law newLaw = mng.createLaw(IDLAW_TPC2);
            for (int i = 0; i < 9; ++i) {
                newLaw.setParamAt(i, oldLaw.getParamAt(i));
            }
            // TPC's omega is evaluated to a number with the evaluator bound to the logical's
            // document; if it held an expression, only its current value is carried over.
            double oldOmegaValue = oldLaw.getParamAt(9).getDoubleValue(getEvaluator(log.getDoc().getLogicalManager()));
            // TPC had no test omega, so this one gets its default (0).
            Param omega2 = mng.createParam(IDPARAM_TPC2_OMEGA1_TEST);
            newLaw.setParamAt(9, omega2);
            // The repair omega receives the old value as a plain constant.
            omega2 = new ParamValue(IDPARAM_TPC2_OMEGA2_REP, mng, oldOmegaValue);
            newLaw.setParamAt(10, omega2);
            return newLaw;
        } else if (!isAvailableLaw(lawID)) {
            // This branch runs only after the ALD and TPC conversions because TPC itself is not in
            // __availableLaws; a gamma law, for example, ends up here.
            GRIFMessageLog.addLogicalMessage(messages, log, "" + oldLaw.toString()
                    + " not supported, converted to exponential", Level.WARNING);
            // The replacement uses default parameters, so its rate is 0.001 whatever the old law
            // held.
            return getManager(MANAGER_ID).createLaw(IDLAW_EXP);
        }
        return oldLaw;
    }

    /**
     * Vérifie la cohérence des valeurs interne des loi
     */
    public static boolean isCorrectLaw(Logical log, OptionsToolsInterface opts,
            GRIFMessages msgs) {
        // A logical with a law behaviour other than DEFAULT skips every check and is reported
        // correct; a null Behavior property also differs from DEFAULT and takes the same path.
        if ((log instanceof WithLawBehavior)) {
            ComputeBehavior behavior = (ComputeBehavior) log.getProperty("Behavior");
            if (behavior != ComputeBehavior.DEFAULT) {
                return true;
            }
        }
        /*
         Loi
         */
        Law law = (Law) log.getProperty("Law");
        // Checks run in this order: the law's own isCorrect, then the document's allowed-law list,
        // then isCorrectParam, and each of the first two returns false as soon as it fails.
        if (!law.isCorrect(log, msgs, "", opts)) {
            // The error text is the logical's readable name, the law and the bad-parameter
            // message, joined by " - ".
            GRIFMessageLog msg = new GRIFMessageLog(log, "");
            msg.append(log.getUserUnderstandableName());
            msg.append(" - ");
            msg.append(law.toString());
            msg.append(" - ");
            msg.append(ResCvt.getString("VERIFY_LAW_BAD_PARAM"));
            msgs.addMessage(msg);

            return false;
        }
        /*
         Doc list
         */
        StringListOption lst = (StringListOption) log.getDoc().getDocOptions().getProperty(log.getOptionKey(),
                "Law.List");
        // The allowed laws come from a per-object document option; a null or empty list allows any
        // law.
        if (lst != null && !lst.isEmpty()) {
            List<Integer> lstLaws = OptionItemLawList.parseLaws(lst);
            if (!lstLaws.contains(law.getID())) {
                GRIFMessageLog msg = new GRIFMessageLog(log, "");
                msg.append(ResCvt.msgFormat("OPTION_ERR_LAW_LIST", law.toString()));
                msgs.addMessage(msg);
                return false;
            }
        }
        // Reached only when the law passed the first two checks.
        return isCorrectParam(log, law, opts, msgs);
    }
    /**
     * isCorrectParam warns about values below this threshold as negligible.
     */
    private final static Double PRECISION = 1e-14;

    /**
     * Verifie si les parametres de la loi sont cohérents
     */
    public static boolean isCorrectParam(Logical log, Law law, OptionsToolsInterface opts, GRIFMessages msgs) {
        // The engine is used only to render parameters as text when looking for time().
        EngineManager engine = ComputeManager.getEngine("arnica");
        LawManager lawManager = law.getManager();
        boolean result = true;
        // Periodic test laws are rejected when tau is 0, or when tau is infinite and t0 is 0; tau
        // = ∞ with t0 = 5 passes.
        if (isPeriodicTestLaw(law)) {
            // Found through their PERIOD and T0 tags, so each law in isPeriodicTestLaw needs both.
            Param periodParam = law.getParamWithID(ParameterMathTypeArl.PERIOD);
            Param t0Param = law.getParamWithID(ParameterMathTypeArl.T0);
            double tau = periodParam.getDoubleValue(getEvaluator(log.getDoc().getLogicalManager()));
            double t0 = t0Param.getDoubleValue(getEvaluator(log.getDoc().getLogicalManager()));
            if (Double.compare(tau, 0) == 0
                    || (Double.isInfinite(tau) && Double.compare(t0, 0d) == 0)) {
                addParamError(periodParam, msgs, log);
                result = false;
            }
        }
        // The shared evaluator from getEvaluator, now bound to this logical's document.
        EvaluateHelper eval = getEvaluator(log.getDoc().getLogicalManager());
        int lawID = law.getID();
        // Every check below runs and only ever clears result, so one call can report several
        // errors and warnings; a warning also makes the method return false.
        switch (lawID) {
            case IDLAW_ALD:
            case IDLAW_CST2:
                Param q = law.getParamWithID(ParameterMathTypeArl.PROBA);
                double proba = q.getDoubleValue(eval);
                // A q strictly between 0 and 1e-14 is warned about: q = 0 passes, q = 1e-15 does
                // not.
                if (proba > 0 && proba < PRECISION) {
                    GRIFMessageLog.addLogicalWarning(msgs, log, ResCvt.msgFormat("VERIFY_LAW_PARAM_LESS_THAN_PRECISION",
                            law, String.valueOf(PRECISION)));
                    result = false;
                }
                // A constant law may not depend on time(), so q, and w for CST2, are rejected when
                // their text contains it.
                if (containsTime(q, eval, engine)) {
                    addParamError(q, msgs, log);
                    result = false;
                }
                // Only CST2 has a w parameter; ALD has q alone.
                if (lawID == IDLAW_CST2 && containsTime(law.getParamWithID(ParameterMathTypeArl.W), eval, engine)) {
                    addParamError(law.getParamWithID(ParameterMathTypeArl.W), msgs, log);
                    result = false;
                }
                break;
            case IDLAW_EXP:
            case IDLAW_EXP_DORMANT:
                // For exponential laws the product lambda × maximum probability time must reach
                // PRECISION: lambda = 1e-18 with a time of 1000 gives 1e-15 and is warned about,
                // and lambda = 0 is flagged for any finite time.
                double maxTime = AraliaOptions.getMaxProbaTime(opts);
                double lambda = law.getParamWithID(ParameterMathTypeArl.LAMBDA).getDoubleValue(eval);
                if (lambda * maxTime < PRECISION) {
                    GRIFMessageLog.addLogicalWarning(msgs, log, ResCvt.msgFormat("VERIFY_LAW_PARAM_LESS_THAN_PRECISION",
                            law, String.valueOf(PRECISION)));
                    result = false;
                }
                break;
            case IDLAW_TPS:
            case IDLAW_TPC2:
            case IDLAW_TPE:
            case IDLAW_DOR:
            case IDLAW_CMT:
                // Reuses the lambda variable declared in the previous case. For these laws the
                // product with the PERIOD-tagged parameter (tau, D or T) is checked the same way;
                // TPC and TPP are not in this group.
                lambda = law.getParamWithID(ParameterMathTypeArl.LAMBDA).getDoubleValue(eval);
                double period = law.getParamWithID(ParameterMathTypeArl.PERIOD).getDoubleValue(eval);
                if (lambda * period < PRECISION) {
                    GRIFMessageLog.addLogicalWarning(msgs, log, ResCvt.msgFormat("VERIFY_LAW_PARAM_LESS_THAN_PRECISION",
                            law, String.valueOf(PRECISION)));
                    result = false;
                }
                break;
        }
        if (lawID == IDLAW_SIL_PFD) {
            Param paramSil = law.getParamWithID(IDPARAM_SIL_PFD_LVL);
            double sil = paramSil.getDoubleValue(eval);
            // The SIL level must be a whole number from 0 to 4: 2.5 and 5 are rejected, 0 and 4
            // pass.
            if (((sil % 1) != 0) || sil > 4 || sil < 0) {
                addParamError(paramSil, msgs, log);
                result = false;
            }
        }
        if (lawID == IDLAW_RRF) {
            Param rrf = law.getParamWithID(IDPARAM_RRF_RRF);
            // createTransformedLaw uses q = 1 / RRF, so an RRF below 1 would give q above 1; RRF =
            // 0.5 would mean q = 2.
            if (rrf.getDoubleValue(eval) < 1.0) {
                addParamError(rrf, msgs, log);
                result = false;
            }
        }
        if (lawID == IDLAW_NP) {
            Param paramNP = law.getParamWithID(IDPARAM_NP_NP);
            double np = paramNP.getDoubleValue(eval);
            // NP must be a whole number from 0 to 6, since createTransformedLaw passes it as an
            // index to NPOmegaType.getNPOmegaTypeByIdx.
            if (((np % 1) != 0) || np > 6 || np < 0) {
                addParamError(paramNP, msgs, log);
                result = false;
            }
        }
        if (lawID == IDLAW_NC) {
            Param paramNC = law.getParamWithID(IDPARAM_NC_NC);
            double nc = paramNC.getDoubleValue(eval);
            // NC must be a whole level from 0 to 4; createTransformedLaw later passes it to
            // SILUtils.getMaxPFD.
            if (((nc % 1) != 0) || nc > 4 || nc < 0) {
                addParamError(paramNC, msgs, log);
                result = false;
            }
        }
        // Asks the law's own manager, so laws of the uncertainty manager get the base answer. For
        // this manager the test covers the expression law and the isTransformableToCst set, whose
        // parameters may not contain uncertainty.
        if (lawManager.isTransformableLaw(lawID)) {
            //Pas d'incertitude dans les lois transformables en constante
            for (int paramIdx = 0; paramIdx < law.getNbrParam(); ++paramIdx) {
                Param param = law.getParamAt(paramIdx);
                if (UncertaintyChecker.CHECKER.containdUncert(param)) {
                    addParamError(param, msgs, log);
                    result = false;
                }
            }
        }
        if (lawID == IDLAW_ARIANE_STOCKED_COMP) {
            Param ts = law.getParamWithID(IDPARAM_STO_TS);
            Param tf = law.getParamWithID(IDPARAM_STO_TF);
            // TS + TF must not exceed the hours in a year; equality passes.
            if ((ts.getDoubleValue(eval) + tf.getDoubleValue(eval)) > TimeUnit.getHoursInAYear()) {
                GRIFMessageLog.addLogicalError(msgs, log, " : Ts + Tf > " + TimeUnit.getHoursInAYear());
                result = false;
            }
            StringBuilder err = new StringBuilder();
            // FMD must lie in Interval.PERCENTAGE; verify writes the reason into err, which
            // becomes the error text.
            if (!Interval.PERCENTAGE.verify(law.getParamWithID(IDPARAM_STO_PERCENT_FMD).getDoubleValue(eval), err)) {
                GRIFMessageLog.addLogicalError(msgs, log, err);
                result = false;
            }
        }
        if (lawID == IDLAW_MARKOV_RA || lawID == IDLAW_MARKOV_RP || lawID == IDLAW_MARKOV_RER
                || lawID == IDLAW_MARKOV_RDR || lawID == IDLAW_MARKOV_RRR) {
            double m = law.getParamWithID(ParameterMathTypeArl.M).getDoubleValue(eval);
            double n = law.getParamWithID(ParameterMathTypeArl.N).getDoubleValue(eval);
            // m may not exceed n: m = 6, n = 5 fails, while m = 5, n = 5 passes.
            if (m > n) {
                addParamError(law.getParamWithID(ParameterMathTypeArl.M), msgs, log,
                        ResCvt.msgFormat("VERIFY_LAW_BAD_PARAM_M", m, n));
                result = false;
            }

            // n must be at least 1; n = 0 fails here and also fails the previous check whenever m
            // > 0.
            if (n < 1) {
                addParamError(law.getParamWithID(ParameterMathTypeArl.N), msgs, log,
                        ResCvt.msgFormat("VERIFY_LAW_BAD_PARAM_N", n));
                result = false;
            }
        }
        // True only if none of the checks above failed.
        return result;
    }

    /**
     * Renders the parameter as text through the engine and strips the spaces, so "time ( )" is
     * found too.
     */
    private static boolean containsTime(Param param, EvaluateHelper evaluator, EngineManager engine) {
        String paramString = param.toString(evaluator, false, engine);
        return paramString.replace(" ", "").contains("time()");
    }

    private static void addParamError(Param param, GRIFMessages msgs, Logical log) {
        // Same error without extra detail.
        addParamError(param, msgs, log, null);
    }

    private static void addParamError(Param param, GRIFMessages msgs, Logical log, String specialMsg) {
        StringBuilder msg = new StringBuilder();
        // With a parameter, the text starts with "label=value ->", the value coming from the
        // document's own evaluate helper rather than the shared static evaluator; without one,
        // only the generic text and any detail remain.
        if (param != null) {
            msg.append(param.getManager().getParamLabel(param.getID()));
            msg.append("=");
            msg.append(param.getDoubleValue(log.getDoc().getLogicalManager().getEvaluateHelper()));
            msg.append(" ->");
        }
        msg.append(ResCvt.getString("VERIFY_LAW_BAD_PARAM"));
        if (specialMsg != null) {
            msg.append(" : ");
            msg.append(specialMsg);
        }

        GRIFMessageLog.addLogicalError(msgs, log, msg);
    }

    /**
     * @return true if the law is a periodic test law
     */
    public static boolean isPeriodicTestLaw(Law law) {
        // Decides by the law's id only.
        return isPeriodicTestLaw(law.getID());
    }

    public static boolean isPeriodicTestLaw(int lawID) {
        // The six laws that have a period and a first-test time; TPP is not among them (see
        // isTestLaw).
        switch (lawID) {
            case IDLAW_TPC:
            case IDLAW_TPE:
            case IDLAW_TPC2:
            case IDLAW_TPS:
            case IDLAW_WEBP:
            case IDLAW_WEBP11:
                return true;
        }
        return false;
    }

    @Override
    public boolean isTransformableLaw(int lawID) {
        // The expression law is transformable, but its parameters are copied rather than
        // evaluated, so it is listed apart from isTransformableToCst.
        if (lawID == IDLAW_EXPRESSION) {
            return true;
        }
        if (isTransformableToCst(lawID)) {
            return true;
        }
        return false;
    }

    /**
     * The seven ids that createTransformedLaw reduces to CST2 by evaluating their parameters.
     */
    public static boolean isTransformableToCst(int lawID) {
        if (lawID == IDLAW_OCCURENCE
                || lawID == IDLAW_SIL_PFD
                || lawID == IDLAW_RRF
                || lawID == IDLAW_ARIANE_MECA_COMP
                || lawID == IDLAW_ARIANE_STOCKED_COMP
                || lawID == IDLAW_NP
                || lawID == IDLAW_NC) {
            return true;
        }
        return false;
    }

    /**
     * Lois constantes et lois transformables en constante
     */
    public static boolean isConstantLaw(int lawID) {
        // Covers laws that are already constant plus those reducible by evaluation; the expression
        // law is not included.
        return (lawID == IDLAW_CST2 || lawID == IDLAW_ALD || isTransformableToCst(lawID));
    }

    /**
     * @param law
     * @param evaluator
     * @return the equivalent constant law, the law itself if already constant, null if the law is not transformable
     */
    @Override
    public Law createTransformedLaw(Law law, EvaluateHelper evaluator) {
        // Dispatches on the law id. The evaluated cases read each parameter once with the given
        // evaluator and build a new CST2 through createCstLaw with constant q and w.
        int lawID = law.getID();
        switch (lawID) {
            case IDLAW_ALD:
            case IDLAW_CST2:
                // Already constant, so the same object is returned.
                return law;
            case IDLAW_OCCURENCE: {
                Param occ = law.getParamWithID(IDPARAM_OCCURENCE_COUNT);
                Param period = law.getParamWithID(IDPARAM_OCCURENCE_PERIOD);
                // The frequency goes into w with q = 0: 2 occurrences over 1000 gives w = 0.002. A
                // period of 0 makes the double division give Infinity, or NaN when the count is 0
                // too.
                double freq = occ.getDoubleValue(evaluator) / period.getDoubleValue(evaluator);
                return createCstLaw(0.0, freq);
            }
            case IDLAW_ARIANE_MECA_COMP: {
                Param paramCS = law.getParamWithID(IDPARAM_MECA_CS);
                Param paramCVC = law.getParamWithID(IDPARAM_MECA_CVC);
                Param paramCVR = law.getParamWithID(IDPARAM_MECA_CVR);
                double cs = paramCS.getDoubleValue(evaluator);
                // Percentages become ratios: 8 becomes 0.08.
                double cvc = paramCVC.getDoubleValue(evaluator) / 100;
                double cvr = paramCVR.getDoubleValue(evaluator) / 100;
                double cstMeca = ArianeLawUtil.getCSProba(cs, cvr, cvc);
                return createCstLaw(cstMeca, 0.0);
            }
            case IDLAW_ARIANE_STOCKED_COMP: {
                double lambdFct = law.getParamWithID(IDPARAM_STO_LAMBDA).getDoubleValue(evaluator);
                double k = law.getParamWithID(IDPARAM_STO_K).getDoubleValue(evaluator);
                double timeFct = law.getParamWithID(IDPARAM_STO_TF).getDoubleValue(evaluator);
                double timeSto = law.getParamWithID(IDPARAM_STO_TS).getDoubleValue(evaluator);
                double missionTime = law.getParamWithID(IDPARAM_STO_MISSION_TIME).getDoubleValue(evaluator);
                // The FMD percentage becomes a ratio; all six values go to
                // ArianeLawUtil.getStoredCompProba, and its result becomes q.
                double fmdratio = law.getParamWithID(IDPARAM_STO_PERCENT_FMD).getDoubleValue(evaluator) / 100;
                double cst = ArianeLawUtil.getStoredCompProba(lambdFct, fmdratio, k, timeFct, timeSto, missionTime);
                return createCstLaw(cst, 0.0);
            }
            case IDLAW_SIL_PFD: {
                Param paramLvl = law.getParamWithID(IDPARAM_SIL_PFD_LVL);
                Double lvl = paramLvl.getDoubleValue(evaluator);
                // intValue truncates, so 3.7 would use level 3; isCorrectParam rejects levels that
                // are not whole numbers.
                double pfd = SILUtils.getMaxPFD(lvl.intValue());
                return createCstLaw(pfd, 0.0);
            }
            case IDLAW_RRF: {
                Param paramRRF = law.getParamWithID(IDPARAM_RRF_RRF);
                // q = 1 / RRF: RRF 10 gives 0.1, while RRF 0 would give Infinity.
                return createCstLaw(1.0 / paramRRF.getDoubleValue(evaluator), 0.0);
            }
            case IDLAW_NP: {
                Param paramNP = law.getParamWithID(IDPARAM_NP_NP);
                double val = paramNP.getDoubleValue(evaluator);
                // The cast truncates toward zero; the value of the indexed NPOmegaType goes into
                // w, with q = 0.
                int np = (int) val;
                return createCstLaw(0.0,
                        Omega25Utils.NPOmegaType.getNPOmegaTypeByIdx(np).getValue());
            }

            case IDLAW_NC: {
                Param paramNC = law.getParamWithID(IDPARAM_NC_NC);
                Double nc = paramNC.getDoubleValue(evaluator);
                // NC reuses the SIL max-PFD table and puts the result into q.
                return createCstLaw(SILUtils.getMaxPFD(nc.intValue()), 0.0);
            }
            case IDLAW_EXPRESSION: {
                // Builds a CST2 with the base createLaw and overwrites both of its parameters.
                Law newLaw = createLaw(IDLAW_CST2);
                Param paramExprQ = law.getParamWithID(IDPARAM_EXPRESSION_Q);
                Param paramExprW = law.getParamWithID(IDPARAM_EXPRESSION_W);
                // Clones of the expression parameters get the CST2 q and w ids and keep their
                // expressions unevaluated; this branch does not use the evaluator.
                Param q = paramExprQ.clone();
                q.setID(IDPARAM_CST2_Q);
                Param w = paramExprW.clone();
                w.setID(IDPARAM_CST2_W);
                newLaw.setParamWithID(IDPARAM_CST2_Q, q);
                newLaw.setParamWithID(IDPARAM_CST2_W, w);
                return newLaw;
            }
            default:
                // Any other id, such as EXP or the test laws, gives null.
                return null;
        }
    }

    /**
     * Retourne le paramètre lambda de la loi
     *
     * @param law
     * @return null si la loi ne contient pas de lambda
     */
    public static Param getLambda(Law law) {

        // Picks the rate parameter by a law-specific id rather than by math type, so it also works
        // for SBY and POI, whose parameters carry no tag. Laws not listed, such as WEB or the
        // Markov laws, return null.
        switch (law.getID()) {
            case IDLAW_EXP:
                return law.getParamWithID(IDPARAM_EXP_LAMBDA);
            case IDLAW_TPS:
                return law.getParamWithID(IDPARAM_TPS_LAMBDA);
            case IDLAW_GLM:
                return law.getParamWithID(IDPARAM_GLM_LAMBDA);
            case IDLAW_SBY:
                return law.getParamWithID(IDPARAM_SBY_LAMBDA);
            case IDLAW_GLMA:
                return law.getParamWithID(IDPARAM_GLMA_LAMBDA);
            case IDLAW_TPC:
                return law.getParamWithID(IDPARAM_TPC_LAMBDA);
            case IDLAW_CMT:
                return law.getParamWithID(IDPARAM_CMT_LAMBDA);
            case IDLAW_DOR:
                return law.getParamWithID(IDPARAM_DORMANT_LAMBDA);
            case IDLAW_TPE:
                return law.getParamWithID(IDPARAM_TPE_LAMBDA);
            case IDLAW_TPC2:
                return law.getParamWithID(IDPARAM_TPC2_LAMBDA);
            case IDLAW_POI:
                return law.getParamWithID(IDPARAM_POI_LAMBDA);
            case IDLAW_TPP:
                return law.getParamWithID(IDPARAM_TPP_LAMBDA);
            case IDLAW_EXP_DORMANT:
                return law.getParamWithID(IDPARAM_EXPDORMANT_LAMBDA);
            default:
                return null;
        }
    }

    public static boolean isTestLaw(Law law) {
        return isTestLaw(law.getID());
    }

    /**
     * Periodic test laws plus TPP.
     */
    public static boolean isTestLaw(int lawID) {
        return isPeriodicTestLaw(lawID) || lawID == IDLAW_TPP;
    }

    /**
     * Shortcut with w = 0.
     */
    public Law createCstLaw(double q) {
        return createCstLaw(q, 0.0);
    }

    public Law createCstLaw(double q, double w) {
        // Starts from CST2's defaults (q 0.5, w 0) and replaces both with ParamValue constants.
        Law law = createLaw(IDLAW_CST2);
        Param qParam = new ParamValue(IDPARAM_CST2_Q, this, q);
        Param wParam = new ParamValue(IDPARAM_CST2_W, this, w);
        law.setParamWithID(IDPARAM_CST2_Q, qParam);
        law.setParamWithID(IDPARAM_CST2_W, wParam);
        return law;
    }

    @Override
    public boolean writeForEngine(Law law, Appendable lawsAndParamsWriter, EvaluateHelper evaluator, boolean evaluate, EngineManager albiEngine, OptionsToolsInterface opts) throws IOException {
        // Chooses the text placed around the parameters according to the law type, then calls the
        // base writer with that prefix and suffix; only laws matching none of the branches use the
        // base's own format.
        int lawID = law.getID();
        if (lawID == IDLAW_EXP_DORMANT) {
            // Without options the suffix is "0"; with options it is a space separator followed by
            // the maximum probability time.
            String suffix = "0";
            if (opts != null) {
                suffix = getManager(MANAGER_ID).separator(false) + AraliaOptions.getMaxProbaTime(opts);
            }
            return writeForEngine(law, lawsAndParamsWriter, evaluator, evaluate, albiEngine, " ", suffix, opts);
        } else if (lawID == IDLAW_EMPIRIC || lawID == IDLAW_EMPIRIC_MARKOV) {
            // Empiric laws are written with time() as their first argument: "(time()," before the
            // parameters and ")" after.
            return writeForEngine(law, lawsAndParamsWriter, evaluator, evaluate, albiEngine, "(time(),", ")", opts);
        } else if (lawID == IDLAW_MARKOV_MATRIX) {
            Param param = law.getParamAt(1);
            // The size is the number of comma-separated items in the PR parameter's text:
            // "0.9,0.1" gives 2, written as "(time(),2," … ")". An empty text still counts as one
            // item, because split returns one element.
            int size = Arrays.asList(param.toString().split(",")).size();
            return writeForEngine(law, lawsAndParamsWriter, evaluator, evaluate, albiEngine, "(time(),"
                    + size + ",", ")", opts);
        } else if (lawID == IDLAW_TPP) {
            // TPP also gets time() as its first argument, followed by a space.
            return writeForEngine(law, lawsAndParamsWriter, evaluator, evaluate, albiEngine, "(time(), ", ")", opts);
        } else if (isUncertaintyLaw(lawID)) {
            // Uncertainty laws, and expression-list laws after them, are put in parentheses
            // without time().
            return writeForEngine(law, lawsAndParamsWriter, evaluator, evaluate, albiEngine, "(", ")", opts);
        } else if (law.isExpressionList()) {
            return writeForEngine(law, lawsAndParamsWriter, evaluator, evaluate, albiEngine, "(", ")", opts);
        }
        return super.writeForEngine(law, lawsAndParamsWriter, evaluator, evaluate, albiEngine, opts);
    }

    /**
     * Ecris la donnee sous un forme "comprehensible" par l'utilisateur
     *
     * @param law
     * @param sb
     * @param evaluator
     * @param evaluate
     * @param engine
     * @param opts options (peuvent être null)
     * @return false si la loi est null
     * @throws java.io.IOException
     */
    @Override
    public boolean writeForUser(Law law, Appendable sb, EvaluateHelper evaluator,
            boolean evaluate, EngineManager engine, OptionsToolsInterface opts) throws IOException {

        /*
         Cas 1 : cas d'erreur
         */
        try {
            // A null law prints "ERROR"; this is the only case that returns false.
            if (law == null) {
                sb.append("ERROR");
                return false;
            }
            /*
             Cas 2 : Empirique
             */
            if (law.getID() == IDLAW_EMPIRIC) {
                // Empiric tables are summarised by the law label alone.
                sb.append(law.getManager().getLawLabel(IDLAW_EMPIRIC));
            } /*
             Cas 3 : Empirique Markov
             */ else if (law.getID() == IDLAW_EMPIRIC_MARKOV) {
                // The Markov parameter at index 0 is a file parameter: the label is printed, then
                // the file path.
                ParamFile pFile = (ParamFile) law.getParamAt(0);
                sb.append(law.getManager().getLawLabel(IDLAW_EMPIRIC_MARKOV));
                sb.append(" ");
                sb.append(pFile.getFilePath());
            } /*
             Cas 4 : SIL
             */ else if (law.getID() == IDLAW_SIL_PFD) {
                // Prints, for example, "SIL 3", truncating the level to an int.
                sb.append("SIL ");
                Param sil = law.getParamAt(0);
                Double silVal = sil.getDoubleValue(evaluator);
                sb.append(String.valueOf(silVal.intValue()));
            } /*
             Cas 5 : Expression
             */ else if (law.getID() == IDLAW_EXPRESSION) {
                // Two lines, "U(t)=" with q and then "w(t)=" with w, each written in engine
                // syntax.
                sb.append("U(t)=");
                law.getParamWithID(IDPARAM_EXPRESSION_Q).writeForEngine(sb, evaluator, evaluate, engine);
                sb.append("\n");
                sb.append("w(t)=");
                law.getParamWithID(IDPARAM_EXPRESSION_W).writeForEngine(sb, evaluator, evaluate, engine);
            } /*
             Cas 6 : NP omega
             */ else if (law.getID() == IDLAW_NP) {
                // The description of the indexed NPOmegaType, then the time parameter.
                sb.append("NP ");
                Param np = law.getParamWithID(IDPARAM_NP_NP);
                sb.append(Omega25Utils.NPOmegaType.getNPOmegaTypeByIdx((int) np.getDoubleValue(evaluator)).getDesc());
                sb.append(" ");
                law.getParamWithID(IDPARAM_NP_TIME).writeForEngine(sb, evaluator, evaluate, engine);
            } /*
             Lois transformables en constantes
             */ else if (isTransformableLaw(law.getID())) {
                // Other transformable laws print their toString. This test comes after SIL,
                // expression and NP, which are also transformable, so those keep their own
                // formats.
                sb.append(law.toString());
            } /*
             Cas 7 : par defaut
             */else {
                // Every other law uses the engine format, with no engine given.
                writeForEngine(law, sb, evaluator, evaluate, null, opts);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed; the method still returns true with whatever
            // text was written before it.
            Loggeur.log(e);
        }
        return true;
    }

    @Override
    protected boolean withLawFactor(OptionsToolsInterface opts) {
        // Factors are shown when no options are given or when the Laws/ShowFactor property is set.
        return opts == null || opts.isProperty("Laws", "ShowFactor");
    }

    /**
     * @return Instance du ArlLawManager "propriétaire" des lois.
     */
    public static ArlLawManager getInstance() {
        // Returns the manager registered under MANAGER_ID, cast to this class.
        return (ArlLawManager) LawManager.getManager(MANAGER_ID);
    }
}
