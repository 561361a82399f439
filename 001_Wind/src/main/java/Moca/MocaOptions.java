/*
 * Registers the options of the Moca computation and of the interactive simulation, reads them
 * back, and turns the user's compute-times text into the point list given to the computation. The
 * add* methods first declare property defaults under the MOCA or SIMUL section through
 * OptionsToolsInterface.defineProperty. When an OptionManager is given, they also register editor
 * items bound to the same section and key. The getters read those properties back by the same
 * string keys, so a key constant and the type of its default must stay consistent. TIMES text goes
 * through getConvertedComputeString, which converts units, expands calendar ranges and applies the
 * TIMES_TYPE rule in getTimesForMoca; getMaxTimeInHours and updateDurationFromComputeTime reuse
 * that result. createCalendarValues writes calendar strings in the token order that
 * getCalendarValues reads them.
 */
package Moca;

import Cvt.GRIFVersions;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemCombo;
import Cvt.Option.OptionItemComboEnum;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionItemFieldLong;
import Cvt.Option.OptionItemPath;
import Cvt.Option.OptionItemTimeCompute;
import Cvt.Option.OptionManager;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.CvtDesktop;
import Util.EnumWithDesc;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.LogScale;
import Util.Math.TimeUnit;
import Util.Swing.WithToolTip;
import Util.Time.DateUtility;

import java.awt.AWTEvent;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.function.Supplier;
import java.util.logging.Level;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Every member shown is static, so the class works as a holder of option keys and helper functions
 * rather than as an object with state.
 */
public abstract class MocaOptions
{

	/**
	 * Separator between time points in 'at' lists, used both to split them and to join the
	 * converted strings.
	 */
	public static final String INTERVAL_SEP = ",";

	/**
	 * Put into the class field when the display mode is HISTO_DISPLAY_DEFINEDSTEP, and returned by
	 * getConvertedDefinedStep for any 'sil' input. It starts with '[ ', like the left-included
	 * output of that method.
	 */
	public static final String SILSTEPS = "[ 1E-4,1E-3,1E-2,1E-1";
	
	public static final String XML_FORMAT = "Moca12XML";
	
	/**
	 * Histogram display modes. The combo handlers compare them with JComboBox.getSelectedIndex, so
	 * each value must equal the position of its entry in histoDisplayValue and histoDisplayMsg
	 * inside addOptionsHistoOpts.
	 */
	public static final int HISTO_DISPLAY_DEFAULT = 0;
	public static final int HISTO_DISPLAY_EQPROBA = 1;
	public static final int HISTO_DISPLAY_FIXSTEP = 2;
	public static final int HISTO_DISPLAY_DEFINEDSTEP = 3;

    //----------------------------
	//
	// MOCA
	//
    //----------------------------
	public final static String MOCA = "Moca";
	
	public final static String TITLE = "Title";
	
	public final static String ENGLISH = "English";
    
	public final static String OUTTAB = "OutTab";

	public final static String PRINTDELAY = "PrintDelay";
    
	public final static String DELAYHISTORY = "DelayHistory";
	public final static String AUTODURATION = "AutoDuration";
    
	public final static String NBHISTORY = "NbrHistory";
	public final static String NBHISTORY_DONE = "NbHstDone";
    
	public final static String ACTIVATETRIES = "ActivateTries";

	public final static String NBTRIES = "NbrTries";
    
	public final static String SPLITTRIES = "SplitTries";
    
	public final static String SEED = "Seed";
    /**
     * Kept as text and parsed with Long.valueOf when it is declared as the default seed of both
     * the MOCA and the SIMUL section.
     */
    public final static String SEED_DEFAULT_VALUE = "12345681";
    
	public final static String VERBOSE = "Verbose";
	public final static String DELAYCOMPTE = "DelayCompute";
    
	public final static String MULTIPROC = "MultiProc";
	public final static String NBPROC = "NbProc";
    
	public final static String NETNAME = "NetName";
	public final static String BANKNAME = "BankName";
	
    public final static String FILE_TO_STORE_LOTS = "FileToStore";
    
	public final static String PRECISION = "Precision";

  	public final static String OUTPUT_FORMAT = "FormatMoca";
  	
	public final static String LOOPDETECT = "LoopDetect";
	public final static String LOOPWHILEDETECT = "LoopWhileDetect";
  	
	public final static String CONFIDENCEPERCENT = "ConfPercent";

	public final static String COMPUTEALLNODES = "CompAllNodes";

	public final static String SEED_HST = "SeedHst";
	
	public final static String OLD_SEED_MNGT = "OldSeedMngt";
    
	public final static String SEQGGEN_MODE = "SeqGenMode";
	public final static String SEQGGEN_TARGET = "SeqGenTgt";
	public final static String SEQGGEN_SEED = "SeqGenSeed";
	public final static String SEQGGEN_MINIMISATION_ALGO = "SeqGenMinAlgo";

    public final static String SIMUL_OUTPUT = "SimulOutput";
    
    public final static String DISABLE_PLACE_TRANS_STAT = "DisablePlTrStat";

    public final static String ADDITIONAL_CMD = "AddCmd";
    public final static String ADDITIONAL_CMD_ATTRIBUTS = "DisplayAttributs";
    public final static String EXPORT_ONLY_MOCA_DATA= "ExportOnlyMocaData";
	public final static String CONTINUE_WHEN_EXCEPTION = "ContinueOnError";
	
	public final static String WITHBINRES = "WithBinRes";
	
	public final static String BINRESNAME = "BinResName";
    
    // CONTINUE_COMPUTE_IN_BACKGROUND
	public final static String CONTINUE_COMPUTE = "ContinueCompute";
	public final static String CONTINUE_NBLOTS = "NbLotComputed";
	
    /**
     * Compute-times text. The forms handled in this class are 'at t1,t2,...' (a trailing '-' is
     * kept on a point), 'from a to b step s', and the calendar form built by createCalendarValues.
     * The default is 'at 10000'.
     */
    public final static String TIMES = "ComputeTimes";

    public final static String TIMES_UNIT = "ComputeTimesUnit";
    
  	/**
  	 * A Long holding one of the EFFECTIVE_DATE_* values. getTimesForMoca applies it only when the
  	 * converted times contain 'from'.
  	 */
  	public final static String TIMES_TYPE = "TimesType";
    
    public final static String COMPUTETYPES = "ComputeTypes";
    
    public final static String HISTO_DISPLAY_TR = "Histo.Display.Tr";
    public final static String HISTO_CLASS_TR = "Histo.Class.Tr";
    
    public final static String HISTO_DISPLAY_ST = "Histo.Display.St";
    public final static String HISTO_CLASS_ST = "Histo.Class.St";
    
    public static final String HISTO_UNLIMITED = "Histo.Unlimited";
    public static final String HISTO_DO_NOT_SAVE_0 = "Histo.DonotSave0";
    
	/**
	 * Key of the rate that getDurationEstimationInHour reads as stories per minute per CPU. Its
	 * default of 0.0 makes that estimate 0.
	 */
	public final static String PERF_SIMUL = "Unlimited";

    /**
     * The three allowed TIMES_TYPE values 0, 1 and 2, each defined as the previous one plus one.
     * getTimesForMoca compares against them by value.
     */
    public final static long EFFECTIVE_DATE_T_PLUS = 0;
    public final static long EFFECTIVE_DATE_T_MINUS = EFFECTIVE_DATE_T_PLUS +1;
    public final static long EFFECTIVE_DATE_BOTH = EFFECTIVE_DATE_T_MINUS +1;
    
  	
	public final static String STATE_HST_FORMAT_XML= "Grif.HstState.XML";

	public final static String DYNAMIC_TRANS_ALGO= "DynTransAlgo";

	public final static String OPTION_COMPUTE = "Compute";
	
	public final static String OPTION_COMPUTE_MOCARPC_EXE = "MocaRPC";

	public final static String OPTION_COMPUTE_MOCARPC_CFG = "MocaRPC.cfg";
	
	public final static String CONVERGENCE_STEPS ="ConvergenceSteps";
	
	public final static String EQUALSTILDE_PRECISION ="EqualsTildePrec";
	
	public final static String SIMUL_AUTO_FIRE_TRANS_SUPERVISORS_SIMUL ="AutoFireTransSupSimul";
	
	public final static String SIMUL_AUTO_FIRE_TRANS_NOT_VISIBLE ="AutoFireTransNotVisible";

	public final static String OPTION_COMPUTE_MAX_INST_HISTO ="MaxInstHisto";
	public final static String OPTION_COMPUTE_NBR_INST_CHRONO ="NbrInstChrono";
	
	public final static String OPTION_COMPUTE_TYPE ="ComputeType";
	public final static String OPTION_COMPUTE_TYPE_DEFAULT ="Default";
	public final static String OPTION_COMPUTE_TYPE_HPC ="HPC";
	
	// Moca Flexible
	
	public final static String CALENDAR = "calendar";
	/**
	 * Flag words that may follow the step unit in a calendar TIMES string. The parsers detect them
	 * with contains, so detection does not depend on where they sit in the string.
	 */
	public final static String CALENDAR_YEAR = "calendarYear";
	public final static String CALENDAR_NORMALIZED = "calendarNormalised";
	public final static String END_DATE_INCLUDE = "endInclude";
	/**
	 * Positions in the list returned by getCalendarValues: begin Date, end Date, step TimeUnit,
	 * three Booleans for calendar year, end date included and normalised, then the t0 Date, which
	 * falls back to the begin date.
	 */
	public final static int IDX_CALENDAR_BEGIN_DATE = 0;
	public final static int IDX_CALENDAR_END_DATE = 1;
	public final static int IDX_CALENDAR_STEP = 2;
	public final static int IDX_CALENDAR_YEAR = 3;
	public final static int IDX_CALENDAR_END_DATE_INCLUDED = 4;
	public final static int IDX_CALENDAR_NORMALIZED = 5;
	public final static int IDX_CALENDAR_T0_DATE = 6;
	
	// Check box dans la partie calendar, la lecture des types de donnees prends
	// en compte les jours de l'annee non bissextile.
	public final static String CALENDAR_WITH_LEAP_DAYS = "withLeapDays";
	
	
	/**
	 * Observation times for the Petri-flex variant, with their own unit and type keys.
	 * addComputationOptionsPetriFlex gives them the default 'at -1' and configures the editor to
	 * accept it.
	 */
	public final static String OBS_SPEC_TIMES = "obsSpecTimes";

	public final static String OBS_SPEC_TIMES_UNIT = "obsSpecTimesUnit";
	
  	public final static String OBS_SPEC_TIMES_TYPE = "obsSpecTimesType";
  	
  	public final static String OBS_SPEC_TIMES_FROM_OPT_VALUE = "from opt";
    //----------------------------
	//
	// SIMUL
	//
    //----------------------------
	
	public final static String SIMUL = "Simul";
	
	public final static String AUTO_FIRE 				= "Run";

	public final static String AUTO_FIRE_AT_START 			= "RunAtStart"; 
	
	public final static String IS_CONSTANT_DELAY_BETWEEN_FIRING = "IsConstantDelay";
	
	public final static String DELAY_BETWEEN_FIRING		= "Delay";
	
	public final static String DELAY_ACCELERATION_COEFF	= "DelayAccCoeff";
	
	public final static String LOOP_DELAY_INTERACTIV_SIMUL 	= "DelayLoop";
	
	public final static String FIRING_DATE_CHOSEN_BY_USER	= "ChoiceDelay";
	
	public final static String GRAPHICALLY_SHOW_SIMULATION = "Graphic";

	public final static String REDIRECT = "Redirect";
	
	public final static String DO_UNTIL_WITH_HISTO = "Histo";
	
	public final static String RESPECT_DETERMINIST_TRANSITION_ORDER = "Determinist";
	
	public final static String PREPARE_SOLLICITATION_FIRE = "PrepareFire";
	
    /**
     * Declares every MOCA default first, so property reads work even without a user interface. It
     * then registers five editable items only when optionManager is non-null. The defaults passed
     * to addOption repeat the defineProperty values (1000, 10000, 1E-12, the MOCADYNAREFIRE code,
     * true); changing one without the other makes the editor reset to a different value than the
     * declared default.
     */
    public static void addComputationOptions(OptionManager optionManager, OptionsToolsInterface optTools)
    {
    	optTools.defineProperty(MOCA, TITLE, "");
		optTools.defineProperty(MOCA, ENGLISH, Boolean.FALSE);
		optTools.defineProperty(MOCA, OUTTAB, new Long(1));
		optTools.defineProperty(MOCA, PRINTDELAY, Boolean.FALSE);
		optTools.defineProperty(MOCA, DELAYHISTORY, new Double(10000));
		optTools.defineProperty(MOCA, NBHISTORY, new Long(10));
		optTools.defineProperty(MOCA, NBHISTORY_DONE, new Long(0));
		optTools.defineProperty(MOCA, ACTIVATETRIES, Boolean.FALSE);
		optTools.defineProperty(MOCA, NBTRIES, new Long(10000));
		optTools.defineProperty(MOCA, SPLITTRIES, Boolean.FALSE);
		// The seed default is parsed from SEED_DEFAULT_VALUE, so it is stored as a Long and not as
		// text.
		optTools.defineProperty(MOCA, SEED, Long.valueOf(MocaOptions.SEED_DEFAULT_VALUE));
		optTools.defineProperty(MOCA, VERBOSE, Boolean.TRUE);
		optTools.defineProperty(MOCA, DELAYCOMPTE, new Double(10));
		
		
		optTools.defineProperty(MOCA, MULTIPROC, Boolean.FALSE);
		optTools.defineProperty(MOCA, NBPROC, new Long(2));
		
		optTools.defineProperty(MOCA, AUTODURATION, Boolean.TRUE);
		
		optTools.defineProperty(MOCA, NETNAME, "PetriNet");
		optTools.defineProperty(MOCA, BANKNAME, "ResGRIF");
		
		optTools.defineProperty(MOCA, PRECISION, new Long(12));
		
		// TIMES 'at 10000' is paired with TIMES_TYPE 0 (EFFECTIVE_DATE_T_PLUS) and the unit stored
		// as TimeUnit.HOUR.name(), which getTimesUnit maps back through TimeUnit.getUnit.
		optTools.defineProperty(MOCA, TIMES, "at 10000");
		optTools.defineProperty(MOCA, TIMES_TYPE, new Long(0));
		optTools.defineProperty(MOCA, TIMES_UNIT, TimeUnit.HOUR.name());
		
		optTools.defineProperty(MOCA, COMPUTETYPES, "3,4,5,6");
		optTools.defineProperty(MOCA, OUTPUT_FORMAT, XML_FORMAT);
	    
		optTools.defineProperty(MOCA, LOOPDETECT, new Long(1000));
		optTools.defineProperty(MOCA, LOOPWHILEDETECT, new Long(10000));
		
		optTools.defineProperty(MOCA, CONFIDENCEPERCENT, new Double(90));
		
		optTools.defineProperty(MOCA, SEED_HST, Boolean.FALSE);

		optTools.defineProperty(MOCA, SEQGGEN_MODE, Boolean.FALSE);
		// The target is stored as a FormatLogicals object, not as plain text like most other MOCA
		// defaults.
		optTools.defineProperty(MOCA, SEQGGEN_TARGET, new FormatLogicals(""));
		optTools.defineProperty(MOCA, SEQGGEN_SEED, Boolean.FALSE);
		
		optTools.defineProperty(MOCA, SEQGGEN_MINIMISATION_ALGO, SeqGenMinAlgo.NONE);
		
		optTools.defineProperty(MOCA, OLD_SEED_MNGT, Boolean.FALSE);
		
		optTools.defineProperty(MOCA, BINRESNAME, "mocaBin.res");
		
		optTools.defineProperty(MOCA, MocaOptions.WITHBINRES, Boolean.FALSE);
		
		optTools.defineProperty(MOCA, MocaOptions.PERF_SIMUL, 0.0);
		
		optTools.defineProperty(MocaOptions.MOCA, DISABLE_PLACE_TRANS_STAT, Boolean.FALSE);
		optTools.defineProperty(MocaOptions.MOCA, CONTINUE_WHEN_EXCEPTION, "");
		optTools.defineProperty(MocaOptions.MOCA, MocaOptions.ADDITIONAL_CMD, "");
		optTools.defineProperty(MocaOptions.MOCA, MocaOptions.ADDITIONAL_CMD_ATTRIBUTS, Boolean.FALSE);
		optTools.defineProperty(MocaOptions.MOCA, MocaOptions.EXPORT_ONLY_MOCA_DATA, Boolean.FALSE);
		optTools.defineProperty(MocaOptions.MOCA, CONTINUE_WHEN_EXCEPTION, Boolean.FALSE);
		
		// CONTINUE_COMPUTE_IN_BACKGROUND
		optTools.defineProperty(MocaOptions.MOCA, CONTINUE_COMPUTE, Boolean.FALSE);
		optTools.defineProperty(MocaOptions.MOCA, CONTINUE_NBLOTS, Long.valueOf(0));
		
		optTools.defineProperty(MocaOptions.MOCA, HISTO_UNLIMITED, Boolean.FALSE);
		
		// filter option Histo mettre a 1 et 10 classes equiprobables
		optTools.defineProperty(MOCA, HISTO_DISPLAY_TR, Long.valueOf(1));
		
		// filter en nombre de classe
    	optTools.defineProperty(MOCA, HISTO_CLASS_TR, "10");
    	
		// filter option Histo mettre a 2 et 10 classes a pas fixe
		optTools.defineProperty(MOCA, HISTO_DISPLAY_ST, Long.valueOf(2));
		
		// filter en nombre de classe
    	optTools.defineProperty(MOCA, HISTO_CLASS_ST, "10");
    	
    	optTools.defineProperty(MOCA, HISTO_DO_NOT_SAVE_0, Boolean.FALSE);
    	
    	optTools.defineProperty(MOCA, FILE_TO_STORE_LOTS, "");
    	
    	optTools.defineProperty(MOCA, COMPUTEALLNODES, Boolean.FALSE);
    	
    	optTools.defineProperty(MOCA, SIMUL_OUTPUT, "");
    	
    	// The algorithm is stored by its code, not by its enum name. This matches the
    	// setOptValueSupplier mapping used by the combo registered below.
    	optTools.defineProperty(MOCA, DYNAMIC_TRANS_ALGO, MocaDynAlgo.MOCADYNAREFIRE.getCode());
    	
    	
    	optTools.defineProperty(MOCA, CONVERGENCE_STEPS, Long.valueOf(100));
    	
    	optTools.defineProperty(MOCA, OPTION_COMPUTE_MAX_INST_HISTO, Boolean.FALSE);
    	
    	optTools.defineProperty(MOCA, OPTION_COMPUTE_NBR_INST_CHRONO, Boolean.FALSE);
    	
    	optTools.defineProperty(MOCA, OPTION_COMPUTE_TYPE, OPTION_COMPUTE_TYPE_DEFAULT); 
    	
    	optTools.defineProperty(MOCA, EQUALSTILDE_PRECISION, Double.valueOf(1E-12));
    	
    	optTools.defineProperty(MOCA, CALENDAR_WITH_LEAP_DAYS, Boolean.TRUE);
    	
    	// en mode ui
		if (optionManager!=null)
		{
			// Each item is given its tab key, the number 2, its label key, and the section and key
			// it edits. addOption then receives the value used as the item's default.
			OptionItem optLoopDetect = new OptionItemFieldLong("OPTION_TAB_013_COMPUTE_RESULT",
														                        2,
														                        "DLG_DATABOX_LOOP_DETEC",
														                        MocaOptions.MOCA,

														                        MocaOptions.LOOPDETECT);
			optLoopDetect.setDocDescriptionKey("OPTION_DESC_SIMUL_LOOP");
			optionManager.addOption(optLoopDetect, 1000L, true);
			
			OptionItem optLoopWhile = new OptionItemFieldLong("OPTION_TAB_013_COMPUTE_RESULT",
											                                      2,
											                                      "DLG_DATABOX_WHILE_LOOP_DETEC",
											                                      MocaOptions.MOCA,

											                                      MocaOptions.LOOPWHILEDETECT);
			optLoopWhile.setDocDescriptionKey("DLG_DATABOX_WHILE_LOOP_DETEC");
			optionManager.addOption(optLoopWhile, 10000L, true);
			
			OptionItem optEqualTilde = new OptionItemFieldDouble("OPTION_TAB_013_COMPUTE_RESULT",
					2,
					"DLG_DATABOX_PRECISION_EQUALSTILDE",
					MocaOptions.MOCA,

					MocaOptions.EQUALSTILDE_PRECISION);
			optEqualTilde.setDocDescriptionKey("DLG_DATABOX_PRECISION_EQUALSTILDE_TOOLTIP");
			optionManager.addOption(optEqualTilde, Double.valueOf(1E-12), true);
			
			OptionItemComboEnum dynaTransAlgo = new OptionItemComboEnum("OPTION_TAB_013_COMPUTE_RESULT",
					2,
					"DLG_DATABOX_DYNATRANS_ALGO",
					MocaOptions.MOCA,

					MocaOptions.DYNAMIC_TRANS_ALGO, MocaDynAlgo.values());
			// The combo lists MocaDynAlgo constants, but the property holds codes, so this
			// supplier maps the selected constant to its code before it is stored.
			dynaTransAlgo.setOptValueSupplier(e->((MocaDynAlgo)e).getCode());
			dynaTransAlgo.setDocDescriptionKey("DLG_DATABOX_DYNATRANS_ALGO_TOOLTIP");
			optionManager.addOption(dynaTransAlgo, MocaDynAlgo.MOCADYNAREFIRE.getCode(), true);
			
			OptionItemCheckBool withLeapDays = new OptionItemCheckBool("OPTION_TAB_013_COMPUTE_RESULT",
					2,
					"DLG_DATABOX_CALENDAR_WITH_LEAP_DAYS",
					MocaOptions.MOCA,
					MocaOptions.CALENDAR_WITH_LEAP_DAYS);

			withLeapDays.setDocDescriptionKey("DLG_DATABOX_CALENDAR_WITH_LEAP_DAYS_DESC");
			optionManager.addOption(withLeapDays, Boolean.TRUE, true);

		}
    }
	
    /**
     * Declares the Petri-flex observation-time defaults ('at -1', HOUR, type 0). When a manager is
     * given, it registers one OptionItemTimeCompute that edits the three keys together.
     */
    public static void addComputationOptionsPetriFlex(OptionManager optionManager, OptionsToolsInterface optTools)
    {
    	optTools.defineProperty(MOCA, MocaOptions.OBS_SPEC_TIMES_UNIT, TimeUnit.HOUR.name());
		optTools.defineProperty(MOCA, MocaOptions.OBS_SPEC_TIMES_TYPE, Long.valueOf(0));
		optTools.defineProperty(MOCA, MocaOptions.OBS_SPEC_TIMES, "at -1");

    	if (optionManager != null)
		{
			OptionItemTimeCompute optSpecTime = new OptionItemTimeCompute("OPTION_TAB_013_COMPUTE_RESULT",
													                        2,
													                        "DLG_DATABOX_VAROBS_SPECTIMES",
																			"DLG_DATABOX_VAROBS_SPECTIMES_DESC",
													                        MocaOptions.MOCA,

													                        MocaOptions.OBS_SPEC_TIMES,
													                        MocaOptions.OBS_SPEC_TIMES_UNIT,
													                        MocaOptions.OBS_SPEC_TIMES_TYPE);
			optSpecTime.setDocDescriptionKey("DLG_DATABOX_VAROBS_SPECTIMES_DESC");
			// The supplier builds the editor when asked. Every setter runs before doCreate, so the
			// created panel already carries those settings.
			optSpecTime.setEditor(() -> {
				MocaFullTimeSelectionPanel panel = new MocaFullTimeSelectionPanel();
				panel.setAtMinusOneAllowed(true);
				panel.setAtBeforeFromToStep(true);
				panel.setWithPartialChange(false);
				panel.doCreate();
				return panel;
			});
			optionManager.addOption(optSpecTime, "at -1", true);
		}
    }

    /**
     * Registers the path of the MocaRPC executable under the Compute section. optionManager is
     * used without a null check, so it must be non-null. The default path ends with the suffix
     * returned by CvtDesktop.getBinarySuffix.
     */
    public static void addMocaPathOptions(OptionManager optionManager, OptionsToolsInterface optTools)
    {
    	OptionItem optMocaRPC = new OptionItemPath("OPTION_TAB_002_EXECUTABLES",
    			                                                1, "OPTION_PATH_MOCA_RPC",
    			                                                MocaOptions.OPTION_COMPUTE,
    			                                                MocaOptions.OPTION_COMPUTE_MOCARPC_EXE);

    	optMocaRPC.setDocDescriptionKey("OPTION_DESC_PATH_MOCA_RPC");
    	optionManager.addOption(optMocaRPC, "../Tools/Moca14/Moca14"+ CvtDesktop.getBinarySuffix(), true);
    }
	
    /**
     * Choices for the PrepareFire simulation property. Each constant holds two resource keys, and
     * ResCvt resolves them only when getDesc or getToolTip is called.
     */
    static public  enum PrepareFireSol implements EnumWithDesc , WithToolTip
    {
    	AUTO("OPTION_SIMUL_PREPARE_FIRE_AUTO",
    		 "OPTION_SIMUL_PREPARE_FIRE_AUTO_TOOLTIP"),
  		
    	MANUAL("OPTION_SIMUL_PREPARE_FIRE_MANUAL",
       		   "OPTION_SIMUL_PREPARE_FIRE_MANUAL_TOOLTIP"),
  
    	PREDEFINED("OPTION_SIMUL_PREPARE_FIRE_PREDEFINED",
       		       "OPTION_SIMUL_PREPARE_FIRE_PREDEFINED_TOOLTIP");
    	
    	private final String _desc;
    	private final String _tip;

    	PrepareFireSol(String descKey, String toolTipKey)
    	{
    		_desc = descKey;
    		_tip = toolTipKey;
    	}
    	
    	@Override
    	public String getDesc()
    	{
    		return ResCvt.getString(_desc);
    	}
    	
    	/**
    	 * Returns the raw resource key, whereas getDesc returns the text resolved from it.
    	 */
    	public String getDescKey()
    	{
    		return _desc;
    	}
    	
    	@Override
    	public EnumWithDesc[] getValues() {
    		return PrepareFireSol.values();
    	}

    	@Override
    	public String getToolTip()
    	{
    		return ResCvt.getString(_tip);
    	}
    	
    	// PREPARE_FIRE
    	static public PrepareFireSol getEnum(OptionsToolsInterface opts)
    	{
    		// String.valueOf turns a missing property into the text 'null'. That text, and any
    		// name that is not a constant, makes valueOf throw, and the empty catch then falls
    		// through to AUTO, the same value addSimulOptions declares as the default.
    		String opt =String.valueOf(opts.getProperty(MocaOptions.SIMUL, MocaOptions.PREPARE_SOLLICITATION_FIRE));
    		try
    		{
    			return PrepareFireSol.valueOf(opt);
    		}
    		catch(Exception e)
    		{
    		}
    		return PrepareFireSol.AUTO;
    		
    	}
    }
    
    /**
     * Registers the simulation tab items, then declares SIMUL properties that have no editor here.
     * optionManager is used without a check, so it must be non-null. The redirect path is stored
     * under the key 'Redirect.Path', built from REDIRECT.
     */
    public static void addSimulOptions(OptionManager optionManager, OptionsToolsInterface optTools)
    {

	    optionManager.setTabDescription("OPTION_TAB_040_SIMUL","OPTION_DESC_SIMUL");
	    
		OptionItem optSimulRun = new OptionItemCheckBool(
															"OPTION_TAB_040_SIMUL",
															2,
															"OPTION_SIMUL_AUTOFIRE",
															MocaOptions.SIMUL,
															MocaOptions.AUTO_FIRE);
				
		optSimulRun.setDocDescriptionKey("OPTION_DESC_SIMUL_RUN");
		optionManager.addOption(optSimulRun,new Boolean(true),true);
		
		OptionItem optSimulRunAtStart = new OptionItemCheckBool(
												"OPTION_TAB_040_SIMUL",
												2,
												"OPTION_SIMUL_AUTOFIRE_ATSTART",
												MocaOptions.SIMUL,
												MocaOptions.AUTO_FIRE_AT_START);
		
		optSimulRunAtStart.setDocDescriptionKey("OPTION_DESC_SIMUL_RUN_AT_START");
		optionManager.addOption(optSimulRunAtStart,new Boolean(true),true);		
		
		OptionItem optSimulLoopDelay = new OptionItemFieldLong(	"OPTION_TAB_040_SIMUL",
																2,
																"OPTION_SIMUL_LOOP_DELAY",
																MocaOptions.SIMUL,
																MocaOptions.LOOP_DELAY_INTERACTIV_SIMUL);
	
		optSimulLoopDelay.setDocDescriptionKey("OPTION_DESC_SIMUL_LOOP_DELAY");
		optionManager.addOption(optSimulLoopDelay,new Long(120),true);

		OptionItem optSimulGraphic = new OptionItemCheckBool(
				"OPTION_TAB_040_SIMUL",
				2,
				"OPTION_SIMUL_GRAPHIC",
				MocaOptions.SIMUL,
				MocaOptions.GRAPHICALLY_SHOW_SIMULATION);

		optSimulGraphic.setDocDescriptionKey("OPTION_DESC_SIMUL_GRAPHIC");
		optionManager.addOption(optSimulGraphic,new Boolean(true),true);
		
		// Do until with histos
		OptionItem optSimulUntilWithHisto = new OptionItemCheckBool(
				"OPTION_TAB_040_SIMUL",
				2,
				"OPTION_SIMUL_DO_UNTIL_WITH_HISTO",
				MocaOptions.SIMUL,
				MocaOptions.DO_UNTIL_WITH_HISTO);

		optSimulUntilWithHisto.setDocDescriptionKey("OPTION_DESC_SIMUL_DO_UNTIL_WITH_HISTO");
		optionManager.addOption(optSimulUntilWithHisto,new Boolean(true),true);
		
		// Constant Step between transition firing.
		OptionItem constantStepSimplulation = new OptionItemCheckBool(
				"OPTION_TAB_040_SIMUL",
				2,
				"OPTION_SIMUL_CONSTANT_STEP",
				MocaOptions.SIMUL,
				MocaOptions.IS_CONSTANT_DELAY_BETWEEN_FIRING);

		constantStepSimplulation.setDocDescriptionKey("OPTION_DESC_SIMUL_CONSTANT_STEP");
		optionManager.addOption(constantStepSimplulation,new Boolean(true),true);
		
		OptionItem optSimulDelay = new OptionItemFieldLong(
													"OPTION_TAB_040_SIMUL",
			                                        2,
											        "OPTION_SIMUL_DELAY",
											        MocaOptions.SIMUL,
											        MocaOptions.DELAY_BETWEEN_FIRING);
		optSimulDelay.setDocDescriptionKey("OPTION_DESC_SIMUL_DELAY");
		optionManager.addOption(optSimulDelay,new Long(200),true);
		
		OptionItem optSimulAccCoeff =  new  OptionItemFieldDouble(
													"OPTION_TAB_040_SIMUL",
													2,
													"OPTION_SIMUL_ACCELERATION_COEF",
													MocaOptions.SIMUL,
													MocaOptions.DELAY_ACCELERATION_COEFF);
		optSimulAccCoeff.setDocDescriptionKey("OPTION_DESC_SIMUL_DELAY");
		optionManager.addOption(optSimulAccCoeff,10000.0,true);

		OptionItem optSimulRedir = new OptionItemCheckBool(
										"OPTION_TAB_040_SIMUL",
										2,
										"OPTION_SIMUL_REDIRECT",
										MocaOptions.SIMUL,
										MocaOptions.REDIRECT);

		optSimulRedir.setDocDescriptionKey("OPTION_DESC_SIMUL_REDIRECT");
		optionManager.addOption(optSimulRedir,new Boolean(false),true);
		
		OptionItem optSimulRedirPath = new  OptionItemPath(
										"OPTION_TAB_040_SIMUL",
										2, "OPTION_SIMUL_REDIRECT_PATH",
										MocaOptions.SIMUL,
										MocaOptions.REDIRECT+".Path");

		optSimulRedirPath.setDocDescriptionKey("OPTION_DESC_SIMUL_REDIRECT_PATH");
		optionManager.addOption(optSimulRedirPath,new String(""),true);
		
		OptionItem optSimulDeterminist = new OptionItemCheckBool(
				"OPTION_TAB_040_SIMUL",
				2,
				"OPTION_SIMUL_DETERMINIST",
				MocaOptions.SIMUL,
				MocaOptions.RESPECT_DETERMINIST_TRANSITION_ORDER);

		optSimulDeterminist.setDocDescriptionKey("OPTION_DESC_SIMUL_DETERMINIST");
		optionManager.addOption(optSimulDeterminist,new Boolean(true),true);
		
		OptionItem optSimulChoiceDelay = new OptionItemCheckBool(
												"OPTION_TAB_040_SIMUL",
												2,
												"OPTION_SIMUL_CHOICE_DELAY",
												MocaOptions.SIMUL,
												MocaOptions.FIRING_DATE_CHOSEN_BY_USER);

		optSimulChoiceDelay.setDocDescriptionKey("OPTION_DESC_SIMUL_CHOICE_DELAY");
		optionManager.addOption(optSimulChoiceDelay,new Boolean(false),true);

		// Stored as the enum name so that PrepareFireSol.getEnum can read it back with valueOf.
		optTools.defineProperty(MocaOptions.SIMUL,MocaOptions.PREPARE_SOLLICITATION_FIRE, PrepareFireSol.AUTO.name());

		optTools.defineProperty(MocaOptions.SIMUL,MocaOptions.SEED, Long.valueOf(MocaOptions.SEED_DEFAULT_VALUE));
		optTools.defineProperty(MocaOptions.SIMUL,"Histo.Menu", Long.valueOf(20));
		optTools.defineProperty(MocaOptions.SIMUL,MocaOptions.SIMUL_AUTO_FIRE_TRANS_SUPERVISORS_SIMUL, Boolean.FALSE);
		optTools.defineProperty(MocaOptions.SIMUL,MocaOptions.SIMUL_AUTO_FIRE_TRANS_NOT_VISIBLE, Boolean.FALSE);
	
	}
    
    /**
     * Returns true for every key; the argument is never examined.
     */
    public static boolean isCacheInvalidatingOption(String keyAndID)
    {
    	return true;
    }

    /**
     * Rewrites NETNAME with every '.' replaced by '_'; for example 'my.net' becomes 'my_net'. A
     * null name leaves the options untouched, and a name without dots is not written back.
     */
    public static void postThreatment(OptionsToolsInterface optTools)
    {
	    String netName = (String)optTools.getProperty(MOCA, NETNAME);
	    if (netName == null)
	    {
	    	return;
	    }
	    
		if (netName.contains("."))
		{
			optTools.setProperty(MOCA, NETNAME, netName.replace(".","_"));
		}
		
    }

    
    
    //----------------------------
	//
	// HISTO
	//
    //----------------------------
    public static void addOptionsHistoOpts(OptionManager optmng, boolean visible)
    {

		// Parallel arrays: position i holds display mode i and its message key. The action
		// handlers rely on this by reading getSelectedIndex instead of the stored Long.
		Long[] histoDisplayValue = new Long[]{0L,1L,2L,3L};
		String[] histoDisplayMsg = new String[]{"OPTION_SIMUL_HISTO_DISPLAY_DEFAULT","OPTION_SIMUL_HISTO_DISPLAY_EQPROBA","OPTION_SIMUL_HISTO_DISPLAY_FIXSTEP","OPTION_SIMUL_HISTO_DISPLAY_DEFINEDSTEP"};
		
		/// Transition
		OptionItemHistoParam optHistoClassTr = new OptionItemHistoParam(
				"OPTION_TAB_013_COMPUTE_RESULT",
				2,
				"OPTION_SIMUL_HISTO_CLASS_TR",
				MocaOptions.MOCA,
				MocaOptions.HISTO_CLASS_TR);
		
		// The class field is created before its combo because the combo's action handler captures
		// it. setItemRef below links the field back to the combo.
		optHistoClassTr.setDocDescriptionKey("OPTION_DESC_SIMUL_HISTO_CLASS_TR");
		
		OptionItem optHistoDisplayTr = new OptionItemCombo(
													"OPTION_TAB_013_COMPUTE_RESULT",
													2,
													"OPTION_SIMUL_HISTO_DISPLAY_TR",
													histoDisplayValue, histoDisplayMsg,
													MocaOptions.MOCA,
													MocaOptions.HISTO_DISPLAY_TR)
			{
				// Keeps the class field in step with the chosen mode. Default disables and clears
				// it, defined step writes SILSTEPS, and equiprobable or fixed step enable it with
				// '10'. Nothing happens until the field's component has been created.
				public void action(AWTEvent e)
				{
					int idx = ((JComboBox)_optionComponent).getSelectedIndex();
					if (optHistoClassTr.getComponent()!= null)
					{
						optHistoClassTr.getComponent().setEnabled(idx !=HISTO_DISPLAY_DEFAULT );
						if (idx == HISTO_DISPLAY_DEFINEDSTEP)
						{
							((JTextField)optHistoClassTr.getComponent()).setText(MocaOptions.SILSTEPS);
						}
						else
						{
							if (idx == HISTO_DISPLAY_DEFAULT)
							{
								((JTextField)optHistoClassTr.getComponent()).setText("");
							}
							else
							{
								((JTextField)optHistoClassTr.getComponent()).setText("10");
							}
						}
					}
				}
			};
		optHistoDisplayTr.setDocDescriptionKey("OPTION_DESC_SIMUL_HISTO_DISPLAY_TR");
		
		
		optHistoClassTr.setItemRef(optHistoDisplayTr);
		// The transition pair is added with the caller's visibility flag, while the state pair
		// below is always added with false.
		optmng.addOption(optHistoDisplayTr,new Long(1),visible);
		optmng.addOption(optHistoClassTr,"10",visible);
		
		
		// State
		OptionItemHistoParam optHistoClassSt = new OptionItemHistoParam(
				"OPTION_TAB_013_COMPUTE_RESULT",
				2,
				"OPTION_SIMUL_HISTO_CLASS_ST",
				MocaOptions.MOCA,
				MocaOptions.HISTO_CLASS_ST);

		optHistoClassSt.setDocDescriptionKey("OPTION_DESC_SIMUL_HISTO_CLASS_ST");
		OptionItem optHistoDisplaySt = new OptionItemCombo(
				"OPTION_TAB_013_COMPUTE_RESULT",
				2,
				"OPTION_SIMUL_HISTO_DISPLAY_ST",
				histoDisplayValue, histoDisplayMsg,
				MocaOptions.MOCA,
				MocaOptions.HISTO_DISPLAY_ST)
			{
				public void action(AWTEvent e)
				{
					int idx = ((JComboBox)_optionComponent).getSelectedIndex();
					if (optHistoClassSt.getComponent()!= null)
					{
						optHistoClassSt.getComponent().setEnabled(idx !=HISTO_DISPLAY_DEFAULT);
						if (idx == HISTO_DISPLAY_DEFINEDSTEP)
						{
							((JTextField)optHistoClassSt.getComponent()).setText(MocaOptions.SILSTEPS);
						}
						else
						{
							if (idx == HISTO_DISPLAY_DEFAULT)
							{
								((JTextField)optHistoClassSt.getComponent()).setText("");
							}
							else
							{
								((JTextField)optHistoClassSt.getComponent()).setText("10");
							}
						}
					}
				}
			};
		optHistoDisplaySt.setDocDescriptionKey("OPTION_DESC_SIMUL_HISTO_DISPLAY_ST");
		optHistoClassSt.setItemRef(optHistoDisplaySt);
		// The state pair defaults to 2 (fixed step), whereas the transition pair defaults to 1
		// (equiprobable).
		optmng.addOption(optHistoDisplaySt,new Long(2),false);
		optmng.addOption(optHistoClassSt,"10",false);
    }
	
	
	
	/**
	 * Casts the stored value directly; addComputationOptions declares ACTIVATETRIES with a Boolean
	 * default.
	 */
	public static Boolean isTriesActivate(OptionsToolsInterface optTools)
	{
		return (Boolean) optTools.getProperty(MocaOptions.MOCA, MocaOptions.ACTIVATETRIES);
	}
	
	/**
	 * Returns 0 when tries are not activated, whatever NBTRIES holds, so callers can use the
	 * result directly as a count.
	 */
	public static Long getTriesNb(OptionsToolsInterface optTools)
	{
		if (!MocaOptions.isTriesActivate(optTools).booleanValue())
		{
			return new Long(0);
		}
		return  (Long) optTools.getProperty(MocaOptions.MOCA, MocaOptions.NBTRIES);
	}
	
	public static Long getStoriesNb(OptionsToolsInterface optTools)
	{
		return  (Long) optTools.getProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY);
	}
	
	public static Boolean isHistoUnlimited(OptionsToolsInterface optTools)
	{
		return  (Boolean) optTools.getProperty(MocaOptions.MOCA, MocaOptions.HISTO_UNLIMITED);
	}
	
	public static void setTriesNb(OptionsToolsInterface optTools,Long nbTries)
	{
		 optTools.setProperty(MocaOptions.MOCA, MocaOptions.NBTRIES, nbTries);
	}
	
	public static void setStoriesNb(OptionsToolsInterface optTools,Long nbStories)
	{
		 optTools.setProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY, nbStories);
	}
	
    /**
     * Maps the stored unit name through TimeUnit.getUnit; toString is called on the stored value,
     * so the key must be set.
     */
    public static final TimeUnit getTimesUnit(OptionsToolsInterface options)
    {
    	return TimeUnit.getUnit(options.getProperty(MOCA, MocaOptions.TIMES_UNIT).toString());
    }
    
  	/**
  	 * Reads TIMES, TIMES_TYPE, the unit and the leap-day flag from the options and delegates to
  	 * the string overload below.
  	 */
  	public static String getConvertedComputeString(OptionsToolsInterface  opts) throws IOException
  	{
  		String times = (String) opts.getProperty(MOCA, MocaOptions.TIMES);
  		Long timesType = (Long)opts.getProperty(MOCA, MocaOptions.TIMES_TYPE);
  		
  		return getConvertedComputeString(times,timesType,getTimesUnit(opts), opts.isProperty(MocaOptions.MOCA, MocaOptions.CALENDAR_WITH_LEAP_DAYS));
  	}
  	
  	/**
  	 * Takes the same inputs as getConvertedComputeString but returns only the last time point. Any
  	 * failure gives 0.
  	 */
  	public static double   getMaxTimeInHours(OptionsToolsInterface  opts)
  	{
  		String times = (String) opts.getProperty(MOCA, MocaOptions.TIMES);
  		Long timesType = (Long)opts.getProperty(MOCA, MocaOptions.TIMES_TYPE);
  		
  		return getMaxTimeInHours(times,timesType,MocaOptions.getTimesUnit(opts), opts.isProperty(MocaOptions.MOCA, MocaOptions.CALENDAR_WITH_LEAP_DAYS));
  	}
  	
    /**
     * Reads DELAYHISTORY, the duration that updateDurationFromComputeTime may overwrite.
     */
    public static double getMissionTime(OptionsToolsInterface opts)
    {
    	return opts.getFloatProperty(MOCA, MocaOptions.DELAYHISTORY);
    }
  	
    /**
     * Converts the times first, then takes the end point by position: the last element of an 'at'
     * list, or the fourth token of a from/to/step string. Example: 'at 10,20,30-' gives 30 once
     * the '-' is removed, and 'from 0 to 100 step 10' gives 100. Any exception from conversion,
     * tokenizing or parsing returns 0.
     */
    public static double getMaxTimeInHours(String timesInGrif,Long timesType , TimeUnit unit,boolean calendatWithLeapDays)
    {
		try
		{
			double lastTime = 0;
	        String timesInHours = getConvertedComputeString(timesInGrif,timesType, unit, calendatWithLeapDays);
	        if (timesInHours.contains("at")  )
	        {
	        	// replace removes every 'at', and only the final token is parsed, so the result is
	        	// the last listed point rather than a computed maximum.
	        	StringTokenizer st = new StringTokenizer(timesInHours.replace("at", ""),INTERVAL_SEP);
	        	while(st.hasMoreElements())
	    		{
	        		String elt = (String)st.nextElement();
	        		if (!st.hasMoreElements())
	        		{
	        			lastTime = Double.parseDouble(elt.replace("-", ""));
	        		}
	    		}
	        }
	        else
	        {
	        	// Skips 'from', the start value and 'to'; the fourth token is the end value.
	        	StringTokenizer st = new StringTokenizer(timesInHours," ");
	        	st.nextElement();
	        	st.nextElement();
	        	st.nextElement();
	        	lastTime = Double.parseDouble(st.nextToken());
	        }
	        
	         return lastTime;
		}
		catch(Exception e)
		{
			return 0;
		}
     
    }
    
    /**
     * Returns null outside calendar mode. Otherwise it removes the word 'calendar' and parses the
     * first token as a yyyy/MM/dd date in UTC. A parse error or a missing token is rethrown as
     * GrifException.
     */
    public static Date getStartDate(OptionsToolsInterface opts) throws GrifException
    {
    	if (!isCalendarMode(opts))
    		return null;
    	String times = (String) opts.getProperty(MOCA, MocaOptions.TIMES);
    	StringTokenizer tkn = new StringTokenizer(times.replace(MocaOptions.CALENDAR, "").trim(), " ");
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

		Date beginDate;
		try
		{
			beginDate = formatter.parse(tkn.nextToken());
			return beginDate;
		}
		catch(Exception e)
		{
			throw new GrifException(e);
		}
    	
    }
    
    /**
     * Parses the same way as getStartDate but discards the first token, so the second token is
     * read as the end date.
     */
    public static Date getEndDate(OptionsToolsInterface opts) throws GrifException
    {
    	if (!isCalendarMode(opts))
    		return null;
    	String times = (String) opts.getProperty(MOCA, MocaOptions.TIMES);
    	StringTokenizer tkn = new StringTokenizer(times.replace(MocaOptions.CALENDAR, "").trim(), " ");
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		Date endDate;
		try
		{
			tkn.nextToken();
			endDate = formatter.parse(tkn.nextToken());
			return endDate;
		}
		catch(Exception e)
		{
			throw new GrifException(e);
		}
    	
    }
    
    
   	/**
   	 * Turns a histogram class specification into a comma list. 'sil' gives SILSTEPS, 'log' gives
   	 * equi-log points from LogScale, 'from' generates values from begin to end by step, and an 'at
   	 * ' list is copied from after the word. leftIncluded adds the '[ ' prefix to the last three
   	 * forms only.
   	 */
   	public static String getConvertedDefinedStep(String intervals, boolean leftIncluded)
   	{
   		// at 20,21,22,23
   		StringBuffer sb = new StringBuffer();

   		if (intervals.contains("sil"))
   		{
   			sb.append(MocaOptions.SILSTEPS);
   		}
   		else if (intervals.contains("log"))
   		{
   			if (leftIncluded)
   			{
   				sb.append("[ ");
   			}
   			
   			// Token layout here: two leading words, then begin, a word, end, a word, and the
   			// interval count. The skipped words are not checked.
   			StringTokenizer st = new StringTokenizer(intervals," ");
   			st.nextToken();
   			st.nextToken();

   			double begin = Double.parseDouble(st.nextToken());
   			st.nextToken();
   			double end = Double.parseDouble(st.nextToken());
   			st.nextToken();
   			int nbInterval = Integer.parseInt(st.nextToken());
   		
   			List <Double> pts = LogScale.getEquiLogPoints(begin, end, nbInterval);
   			for(int i =0 ; i < pts.size();i++)
   			{
   				if (i!=0)
   				{
   					sb.append(MocaOptions.INTERVAL_SEP);
   				}
   				sb.append(String.valueOf(pts.get(i)));
   			}
   		}
   		else
   		{
   			if (intervals.contains("from"))
			{
   				if (leftIncluded)
   				{
   					sb.append("[ ");
   				}
   				
   				// Layout 'from b to e step s'. Example: 'from 0 to 10 step 5' gives
   				// '0.0,5.0,10.0'. A separator is written before every value except the first,
   				// detected by comparing with begin.
   				StringTokenizer st = new StringTokenizer(intervals," ");
   				st.nextToken();


   				double begin = Double.parseDouble(st.nextToken());

   				st.nextToken();
   				double end = Double.parseDouble(st.nextToken());

   				st.nextToken();
   				double step = Double.parseDouble(st.nextToken());
   				double val;
   				for(val = begin; val <= end; val+=step )
   				{

   					if (begin != val)
   					{
   						sb.append(MocaOptions.INTERVAL_SEP);
   					}
   					sb.append(String.valueOf(val));
   				}
   			}
   			else
   			{
   				if (intervals.startsWith("at "))
   				{
   					if (leftIncluded)
   					{
   						sb.append("[ ");
   					}
   					// substring(2) keeps the space after 'at', so 'at 20,21' becomes ' 20,21', or
   					// '[  20,21' with leftIncluded.
   					sb.append(intervals.substring(2));
   				}
   				else
   				{
   					// Any other form fails this assertion when assertions are enabled, and
   					// otherwise produces an empty string.
   					assert(false);
   				}
   			}
   		}
   		return sb.toString();
   	}
   	/**
   	 * En fonction des times saisi dans l'onglet Compute et 
   	 * de l'activation de la propriete AutoDuration mets a jour la 
   	 * propriete Duration.
   	 *  
   	 */
   	
   	public static void updateDurationFromComputeTime(DataManager mng, OptionsToolsInterface opts)
	{
   		if (opts.isProperty(MocaOptions.MOCA, MocaOptions.AUTODURATION))
   		{
   			String unit = opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES_UNIT).toString();
   			String computeTime = opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES).toString();

   			long timeType = (Long)opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES_TYPE);
   			double lastComputationTime = MocaOptions.getMaxTimeInHours(computeTime, timeType, TimeUnit.getUnit(unit), opts.isProperty(MocaOptions.MOCA, MocaOptions.CALENDAR_WITH_LEAP_DAYS));
   			
   			// The history delay becomes the larger of the last compute time and the latest data
   			// time found in the logicals. Example: TIMES ends at 10000 and one observed variable
   			// ends at 12000, so DELAYHISTORY becomes 12000.
   			double histoDelay = Math.max(MocaOptions.getMaximumDataComputeTimeInLogs(mng,lastComputationTime), lastComputationTime);
   			opts.setProperty(MocaOptions.MOCA, MocaOptions.DELAYHISTORY, histoDelay);
   		}
	}

   	
	/**
	 * Scans observed variables whose times are neither default nor empty, then logicals from the
	 * type-106 iterator whose times are neither default nor empty, and returns the largest end
	 * time found. Negative values are replaced by lastComputationTime. With no matching entry the
	 * result stays NEGATIVE_INFINITY, which the caller's Math.max discards. A null manager gives
	 * 0.
	 */
	private static double getMaximumDataComputeTimeInLogs(DataManager mng,double lastComputationTime)
	{
		if (mng == null) return 0;
		double max = Double.NEGATIVE_INFINITY;
		Iterator<? extends Logical> it = mng.iterator(DataTypes.VAR);
		
		

		while (it.hasNext())
		{
			Logical log = it.next();
			CvtBool  observed = (CvtBool)log.getProperty("Observed");
			CvtBool  defaultTimes = (CvtBool)log.getProperty("DefTime");
			String times = (String)log.getProperty("Time");
			
			if ((observed.Bool()) && (!defaultTimes.Bool()) && (!times.isEmpty()))
			{    
				String unit = (String) log.getProperty("TimeUnit");
				Long timeType = log.getLongProperty("TimeType");
				// The leap-day flag comes from the manager's document options, not from the
				// options passed to updateDurationFromComputeTime.
				double varTime =  getMaxTimeInHours(times,timeType,TimeUnit.getUnit(unit),mng.getDoc().getDocOptions().isProperty(MocaOptions.MOCA, MocaOptions.CALENDAR_WITH_LEAP_DAYS));
				if (varTime < 0)
				{
					varTime = lastComputationTime;
				}
				max = Math.max(max, varTime);
			}
		}
		
		it = mng.iterator(106);
		
		while (it.hasNext())
		{
			Logical log = it.next();
			String times = (String)log.getProperty("Time");
			CvtBool  defaultTimes = (CvtBool)log.getProperty("DefTime");
			if ((!defaultTimes.Bool()) && (!times.isEmpty()))
			{
                String unit = (String)log.getProperty("TimeUnit");
                Long timeType = log.getLongProperty("TimeType");
				double varTime =  getMaxTimeInHours(times,timeType,TimeUnit.getUnit(unit),mng.getDoc().getDocOptions().isProperty(MocaOptions.MOCA, MocaOptions.CALENDAR_WITH_LEAP_DAYS));
				if (varTime < 0)
				{
					varTime = lastComputationTime;
				}
				max = Math.max(max, varTime);
			}
		}
		
		return max;
	}
	
	/**
	 * Adjusts options loaded from documents of older versions. Below the first threshold it
	 * switches on the old seed management. Below the second it forces EXPORT_ONLY_MOCA_DATA to
	 * false. At or below the third, a calendar TIMES string gets END_DATE_INCLUDE appended, so
	 * getCalendarValues then reports the end date as included.
	 */
	public static void adjustOptions(String openedVersion, OptionsToolsInterface opts)
	{
		if (GRIFVersions.compareTo(openedVersion,"10.0.1.12") < 0)
		{
			opts.setProperty(MocaOptions.MOCA, MocaOptions.OLD_SEED_MNGT, true);
		}
		
		if (GRIFVersions.compareTo(openedVersion,"11.9.0.0") < 0)
		{
			opts.setProperty(MocaOptions.MOCA, MocaOptions.EXPORT_ONLY_MOCA_DATA, Boolean.FALSE);			
		}
		
		if (GRIFVersions.compareTo(openedVersion,"17.0.0.1") <= 0)
		{
			if (isCalendarMode(opts))
			{
				// One space and the flag word are appended to the text; for example 'calendar B E
				// U' becomes 'calendar B E U endInclude'.
				Object times = opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES);
				String timesStr = String.valueOf(times);
				timesStr += " ";
				timesStr += MocaOptions.END_DATE_INCLUDE;
				opts.setProperty(MocaOptions.MOCA, MocaOptions.TIMES, timesStr);
			}
		}
	}
	
	/**
	 * 
	 * @param opts
	 * @return true si le format d'option TIMES est en mode "Calendrier", false sinon.
	 */
	public static boolean isCalendarMode(OptionsToolsInterface opts)
	{
		Object times = opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES);
		if (times == null)
			return false;
		String timesStr = String.valueOf(times);
		if ((timesStr == null) || (timesStr.isEmpty()))
			return false;
		// Only the prefix is tested here; getCalendarValues checks the rest of the string when it
		// parses it.
		return timesStr.startsWith(MocaOptions.CALENDAR);
	}
	
	/**
	 * True only in calendar mode and when the TIMES text contains 'calendarYear' anywhere.
	 */
	public static boolean isCalendarYear(OptionsToolsInterface opts)
	{
		if (!isCalendarMode(opts))
			return false;
		String timesStr = String.valueOf(opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES));
		return timesStr.contains(MocaOptions.CALENDAR_YEAR);
	}
	
	public static boolean isCalendarNormalized(OptionsToolsInterface opts)
	{
		if (!isCalendarMode(opts))
			return false;
		
		String timesStr = String.valueOf(opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES));
		return timesStr.contains(MocaOptions.CALENDAR_NORMALIZED);
	}
	
	/**
	 * Builds the compute string in one of three ways. A from/to/step string or an 'at' list in a
	 * non-standard unit has each number passed through unit.toStandardValue. A calendar string is
	 * expanded into an 'at' list of the times from DateUtility.generateListOfTimes. Anything else
	 * is copied unchanged. The result then goes through getTimesForMoca for the TIMES_TYPE rule,
	 * and IOException is thrown when calendar parsing yields nothing.
	 */
	public static String getConvertedComputeString(String timesInGrif,Long timesType,  TimeUnit unit,boolean calendarWithLeapDays) throws IOException
	{
		StringBuilder timesInHoursInGrif = new StringBuilder();



        //-------------------------------------------------------------------------
		// construction du tableau de calcule dans le fichier Moca au format GRIF
        //
        //-------------------------------------------------------------------------

        // ils peuvent etre exprimes soit en heures soit en seconde les traducteurs  savent
        // prendre en compte ca ces champs sont en HEURES 
        // nous devons transliter toutes les valeurs exprimes dans une autre unite soit en HEURES

        
        if (	(timesInGrif.contains("from"))
        	&&	(timesInGrif.contains("to"))
        	&&	(timesInGrif.contains("step"))
			&&	(!unit.isStandardUnit())
			)
        {

        	// Tokens are 'from', a, 'to', b, 'step', s; the keyword tokens are skipped without
        	// being checked.
        	StringTokenizer st = new StringTokenizer(timesInGrif);
        	st.nextToken();
        	double from = Double.parseDouble(st.nextToken());
        	st.nextToken();
        	double to = Double.parseDouble(st.nextToken());
        	st.nextToken();
        	double step = Double.parseDouble(st.nextToken());

        	timesInHoursInGrif.append("from ");
        	timesInHoursInGrif.append(unit.toStandardValue(from));
        	timesInHoursInGrif.append(" to ");
        	timesInHoursInGrif.append(unit.toStandardValue(to));
        	timesInHoursInGrif.append(" step ");
        	timesInHoursInGrif.append(unit.toStandardValue(step));
        }
        else
        {
            //--------------------------
        	// "at" et la list des calculs
            //--------------------------

            if (    	(timesInGrif.contains("at"))
            		&&	(!unit.isStandardUnit())
            		&&  (!timesInGrif.equals("at -1"))
            	)
        	{

        		// 'at -1' is left out of this branch and reaches the final copy unchanged. Each
        		// point is trimmed, stripped of a trailing '-', converted, and then has the '-'
        		// added back, so 'at 1,2-' keeps the marker on its second converted point.
        		timesInHoursInGrif.append("at ");

        		// substring(3) drops the first three characters, the 'at ' prefix.
        		StringTokenizer st = new StringTokenizer(timesInGrif.substring(3),MocaOptions.INTERVAL_SEP);
        		while (st.hasMoreTokens() )
        	    {
        			boolean withMinus = false;
        			String time = st.nextToken().trim();
        			//on enleve le suffixe de type (i.e. '-')
        			if (time.endsWith("-"))
        			{
        				withMinus = true;
        				time  = time.substring(0, time.length()-1);
        			}
        			
        			timesInHoursInGrif.append(unit.toStandardValue(Double.parseDouble(time)));
        			if (withMinus)
        			{
        				timesInHoursInGrif.append("-");
        			}
        			
        			if (st.hasMoreTokens())
        			{
        				timesInHoursInGrif.append(INTERVAL_SEP);
        			}
        	    }

        	}
        	else
        	{
        		if (timesInGrif.contains("calendar"))
        		{
        			// The values come back in IDX_CALENDAR_* order; an empty list means the text
        			// could not be parsed.
        			List<Object> values = getCalendarValues(timesInGrif);
        			if (values.isEmpty())
        			{
        				throw new IOException("Wrong times");
        			}
        			
        			Date beginDate = (Date)values.get(IDX_CALENDAR_BEGIN_DATE);
        			Date endDate = (Date)values.get(IDX_CALENDAR_END_DATE);
        			TimeUnit unitStep = (TimeUnit)values.get(IDX_CALENDAR_STEP);
        			boolean calendarYear = (Boolean)values.get(IDX_CALENDAR_YEAR);
        			boolean endDateInclude = (Boolean)values.get(IDX_CALENDAR_END_DATE_INCLUDED);
        			boolean normalizedCal = (Boolean)values.get(IDX_CALENDAR_NORMALIZED);

        			Date t0Date = (Date)values.get(IDX_CALENDAR_T0_DATE);

        			// normalizedCal is passed negated, so DateUtility receives true for a
        			// non-normalised calendar.
        			List<Long> times = DateUtility.generateListOfTimes(t0Date.getTime(),beginDate.getTime(), endDate.getTime(), unitStep, endDateInclude, calendarYear, !normalizedCal, calendarWithLeapDays);
        			timesInHoursInGrif.append("at ");

        			boolean first = true;
        			for (long time : times)
        			{
        				// Points equal to 0 are dropped. The first flag puts commas only between
        				// points that are actually written.
        				if (time == 0)
        				{
        					continue;
        				}

        				if (first)
        				{
        					first = false;
        				}
        				else
        				{
        					timesInHoursInGrif.append(',');
        				}

        				timesInHoursInGrif.append(time);
        			}
        		}
        		else
        		{
        			timesInHoursInGrif.append(timesInGrif);
        		}
        	}
        }
        
    
        
		//-----------------------------------------------------------------------------------------------------
		// Calcul sur un intervalle discret avec TimesType egal a ignorer toutes les informations
		// n'a pas d'impact. 
		//-----------------------------------------------------------------------------------------------------
		StringBuilder timesForMoca = getTimesForMoca(timesType,  timesInHoursInGrif.toString());
	   
		return timesForMoca.toString();
	}

	/**
	 * Applies TIMES_TYPE only to strings containing 'from'. T_MINUS appends '-' to the whole
	 * string. BOTH expands it into an 'at' list where every point after the start appears as 'x-'
	 * then 'x'. T_PLUS and 'at' lists pass through. Example: 'from 0 to 20 step 10' with BOTH
	 * gives 'at 0.0,10.0-,10.0,20.0-,20.0'.
	 */
	private static StringBuilder getTimesForMoca(Long timesType,String  timesInHoursStr)
	{
		StringBuilder timesForMoca = new StringBuilder();

		if(    (timesInHoursStr.contains("from"))  
			&& (timesType.longValue() != MocaOptions.EFFECTIVE_DATE_T_PLUS))
		{

			if (timesType.longValue() == MocaOptions.EFFECTIVE_DATE_T_MINUS)
			{
				timesForMoca.append(timesInHoursStr);
				timesForMoca.append("-");
			}
			else
			{
				StringTokenizer st = new StringTokenizer(timesInHoursStr);
				st.nextToken();
				double from = Double.parseDouble(st.nextToken());
				st.nextToken();
				double to = Double.parseDouble(st.nextToken());
				st.nextToken();
				double step = Double.parseDouble(st.nextToken());
				
				timesForMoca.append("at ");
				timesForMoca.append(String.valueOf(from));


				// ajout d'epsilon pour passer correctement sur les arrondis de to
				for (double i = from + step;i <= to+1E-6 ;i+=step)
				{
					// Example of the margin: from 0 to 0.3 step 0.1 reaches 0.30000000000000004,
					// which passes the loop test only because of the added 1E-6.
					timesForMoca.append(",");
					timesForMoca.append(i);
					timesForMoca.append("-");
					timesForMoca.append(",");
					timesForMoca.append(i);
				}

			}
		}
		else	
		{
			timesForMoca.append(timesInHoursStr);
		}
		return timesForMoca;
	}
	
	/**
	 * Returns an empty list outside calendar mode or when TIMES is unset; otherwise returns the
	 * parsed values in IDX_CALENDAR_* order.
	 */
	public static List<Object> getCalendarValues(OptionsToolsInterface opts)
	{
		if (!isCalendarMode(opts))
			return new ArrayList<Object>();

		Object times = opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES);
		if (times == null)
			return new ArrayList<Object>();
		
		String timesStr = String.valueOf(times);
		return getCalendarValues(timesStr);
	}

	/**
	 * Parses 'calendar begin end unit [calendarYear] [endInclude] [calendarNormalised] [t0]'.
	 * Removing 'calendar' also shortens two flag words to 'Year' and 'Normalised', but each is
	 * still one token, so one token is skipped per flag found. Any token left is read as t0;
	 * without one, t0 is the begin date. A ParseException is logged and gives an empty list.
	 */
	private static List<Object> getCalendarValues(String timesStr) {
		List<Object> listCalendarValues = new ArrayList<Object>();
		if ((timesStr != null) && (timesStr.startsWith(MocaOptions.CALENDAR)))
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));	
			
			StringTokenizer tkns = new StringTokenizer(timesStr.replace(MocaOptions.CALENDAR, "").trim()," ");

			try
			{
				Date beginDate = formatter.parse(tkns.nextToken());
				Date endDate = formatter.parse(tkns.nextToken());
				TimeUnit unitStep = TimeUnit.getUnit(tkns.nextToken());
				boolean withCalendarMode = timesStr.contains(MocaOptions.CALENDAR_YEAR);
				if (withCalendarMode)
				{
					tkns.nextToken();
				}
				boolean endDateInclude = timesStr.contains(MocaOptions.END_DATE_INCLUDE);
				if (endDateInclude)
				{
					tkns.nextToken();
				}
				boolean normalizedCal = timesStr.contains(MocaOptions.CALENDAR_NORMALIZED);
				if (normalizedCal)
				{
					tkns.nextToken();
				}
				Date t0Date = beginDate;
				if (tkns.hasMoreTokens())
				{
					t0Date = formatter.parse(tkns.nextToken());
				}
				
				listCalendarValues.add(beginDate);
				listCalendarValues.add(endDate);
				listCalendarValues.add(unitStep);
				listCalendarValues.add(withCalendarMode);
				listCalendarValues.add(endDateInclude);
				listCalendarValues.add(normalizedCal);
				listCalendarValues.add(t0Date);
			}
			catch(ParseException e)
			{
				Loggeur.log(Level.SEVERE, e.getMessage());
				return new ArrayList<Object>();
			}
		}
		
		return listCalendarValues;
	}
	
	/**
	 * Short form with t0 equal to the begin date and no normalisation, so no t0 token is written.
	 */
	public static String createCalendarValues(String beginDate,String endDate,TimeUnit stepUnit,boolean withCalendarYear, boolean endDateIncluded)
	{
		return createCalendarValues(beginDate, endDate, stepUnit, withCalendarYear, endDateIncluded,beginDate,false);
	}
	
	/**
	 * Builds the calendar text in the order getCalendarValues reads it. A date that fails
	 * DateUtility.canBeParsed raises IllegalArgumentException carrying that string. Example: begin
	 * B, end E, unit U, with calendar year and end included, gives 'calendar B E U calendarYear
	 * endInclude'.
	 */
	public static String createCalendarValues(String beginDate,String endDate,TimeUnit stepUnit,boolean withCalendarYear, boolean endDateIncluded,String t0Date,boolean normalizedCal)
	{
		if (!DateUtility.canBeParsed(beginDate))
		{
			throw new IllegalArgumentException(beginDate);
		}
		
		if (!DateUtility.canBeParsed(endDate))
		{
			throw new IllegalArgumentException(endDate);
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(MocaOptions.CALENDAR).append(" ");
		sb.append(beginDate).append(" ");
		sb.append(endDate).append(" ");
		sb.append(stepUnit.name());
		if (withCalendarYear)
		{
			sb.append(" ").append(MocaOptions.CALENDAR_YEAR);
		}
		if (endDateIncluded)
		{
			sb.append(" ").append(MocaOptions.END_DATE_INCLUDE);
		}
		if (normalizedCal)
		{
			sb.append(" ").append(MocaOptions.CALENDAR_NORMALIZED);
		}
		// t0 is written only when it differs from the begin date, which is also the value
		// getCalendarValues uses when t0 is missing.
		if (!beginDate.equals(t0Date))
		{
			if (!DateUtility.canBeParsed(t0Date))
			{
				throw new IllegalArgumentException(t0Date);
			}
			sb.append(" ").append(t0Date);
		}

		return sb.toString();
	}
	
	/**
	 * Returns a new set on each call. It mixes MOCA keys with the Compute keys MocaRPC and
	 * MocaRPC.cfg and the SIMUL key Redirect; only the key names are kept, not their sections.
	 */
	public static Set<String> getPersonnalOptions()
	{
		Set<String> personnalOpts = new HashSet<String>();
		personnalOpts.add(MocaOptions.TITLE);
		personnalOpts.add(MocaOptions.NETNAME);
		personnalOpts.add(MocaOptions.BANKNAME);
		personnalOpts.add(MocaOptions.FILE_TO_STORE_LOTS);
		personnalOpts.add(MocaOptions.SEQGGEN_TARGET);
		personnalOpts.add(MocaOptions.SIMUL_OUTPUT);
		personnalOpts.add(MocaOptions.BINRESNAME);
		personnalOpts.add(MocaOptions.OPTION_COMPUTE_MOCARPC_EXE);
		personnalOpts.add(MocaOptions.OPTION_COMPUTE_MOCARPC_CFG);
		
		personnalOpts.add(MocaOptions.REDIRECT);
		return personnalOpts;
	}
	
	/**
	 * Estimates the run as stories divided by the rate and by the CPU count, giving minutes, then
	 * converts that with TimeUnit.MINUTE.toStandardValue. Example: 1000 stories at 100 per minute
	 * per CPU on 2 CPUs give 5 minutes before conversion. A non-positive rate or CPU count returns
	 * 0.
	 */
	public static double getDurationEstimationInHour(Supplier<OptionsToolsInterface> optsSupplier,Supplier<Long> nbHistSupplier,Supplier<Integer> nbCpuSupplier)
	{
		long nbrStories = nbHistSupplier.get();
		int cpu = nbCpuSupplier.get();
		double perfPerMinPerCPU = optsSupplier.get().getFloatProperty(MocaOptions.MOCA, MocaOptions.PERF_SIMUL); 
		if (perfPerMinPerCPU > 0 && cpu > 0)
		{
			double minutes = nbrStories/perfPerMinPerCPU/(double)cpu;
			return TimeUnit.MINUTE.toStandardValue(minutes);
		}
		
		return 0;
	}
}
