/*
 * Registers the module's options with the manager in a fixed order: engine paths, the MocaRPF
 * executable, the computation and simulation groups from MocaOptions, then what places,
 * transitions and arcs display. Each item carries a tab key, a label key, its own description key
 * and a default value.
 */
package Petri;

import Cvt.ApplOptionsCreator;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemPath;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;

import Moca.MocaOptions;

import Petri.Doc.PToolLink;

import Util.CvtDesktop;

/**
 * Options of the Petri nets: engine paths, Monte Carlo computations, simulation, and what the
 * places and transitions show.
 */
public class PApplOptionsCreator {

	public void createApplOptions(OptionManager optionManager, OptionsTools optTools) {
		MocaOptions.addMocaPathOptions(optionManager, optTools);
		OptionItem optMocaRPF = new OptionItemPath("OPTION_TAB_002_EXECUTABLES", 1, "OPTION_PATH_MOCA_RPF", MocaOptions.OPTION_COMPUTE, "MocaRPF");
		optMocaRPF.setDocDescriptionKey("OPTION_DESC_PATH_MOCA_RPF");
		// The default path is relative: "../Tools/Moca/MocaRP" followed by the platform's binary
		// suffix.
		optionManager.addOption(optMocaRPF, "../Tools/Moca/MocaRP" + CvtDesktop.getBinarySuffix(), true);
		MocaOptions.addComputationOptions(optionManager, optTools);
		MocaOptions.addComputationOptionsPetriFlex(optionManager, optTools);
		MocaOptions.addSimulOptions(optionManager, optTools);
		createPlaceOptions(optionManager);
		createTrOptions(optionManager);
		createLinkOptions(optionManager);
	}

	/** How the arcs are drawn: their arrows, and their weight shown or not. */
	protected void createLinkOptions(OptionManager optionManager) {
		ApplOptionsCreator.createLinkArrowOption(optionManager, "OPTION_TAB_030_LINK", PToolLink.OPTION_KEY_PLINK, true);
		OptionItem optWeight = new OptionItemCheckBool("OPTION_TAB_030_LINK", 2, "OPTION_LINK_WEIGHT", PToolLink.OPTION_KEY_PLINK, "Weight");
		optWeight.setDocDescriptionKey("OPTION_LINK_WEIGHT_DESC");
		// Arc weights are shown by default.
		optionManager.addOption(optWeight, Boolean.TRUE, true);
	}

	/** What the places show: their marking. */
	protected void createPlaceOptions(OptionManager optionManager) {
		// A place's marking is shown on the view by default.
		addViewOrToolTip(optionManager, "OPTION_TAB_020_PLACE", "OPTION_PLACE_JETS", "Place", "Jets", true);
	}

	/** What the transitions show: law, guard, assertions, memory, history. */
	protected void createTrOptions(OptionManager optionManager) {
		// Of the transition items, only the law is on the view by default; priority, guard,
		// assertions, memory and history start with false.
		addViewOrToolTip(optionManager, "OPTION_TAB_025_TRANS", "OPTION_TRANS_LAW", "Trans", "Law", true);
		addViewOrToolTip(optionManager, "OPTION_TAB_025_TRANS", "OPTION_TRANS_PRIO", "Trans", "Prio", false);
		addViewOrToolTip(optionManager, "OPTION_TAB_025_TRANS", "OPTION_TRANS_MSGIN", "Trans", "MsgIn", false);
		addViewOrToolTip(optionManager, "OPTION_TAB_025_TRANS", "OPTION_TRANS_MSGOUT", "Trans", "MsgOut", false);
		addViewOrToolTip(optionManager, "OPTION_TAB_025_TRANS", "OPTION_TRANS_MEMORY", "Trans", "Memory", false);
		addViewOrToolTip(optionManager, "OPTION_TAB_025_TRANS", "OPTION_TRANS_HISTO", "Trans", "Histo", false);
	}

	private static void addViewOrToolTip(OptionManager optionManager, String tab, String label, String key, String id, boolean onView) {
		OptionItemViewOrToolTip item = new OptionItemViewOrToolTip(tab, 2, label, key, id);
		// The description key is the label key plus "_DESC"; for example, "OPTION_TRANS_MSGIN"
		// gets "OPTION_TRANS_MSGIN_DESC".
		item.setDocDescriptionKey(label + "_DESC");
		optionManager.addOption(item, new ViewOrToolTipOption(onView, true), true);
	}
}
