/*
 * Registers the block diagram options with the option manager, one tab at a time: links, blocs,
 * repeated blocs and connectors, in that order. Each tab gets its description and icon first, then
 * its options. The bloc, repeated bloc and connector tabs take their text options from
 * BoolOptionsCreator under their own key, "Bloc", "BlocId" or "Connector". The methods are
 * protected, so a subclass can change one tab without the others.
 */
package Cvt.Bloc;

import Bool.Options.BoolOptionsCreator;

import Cvt.ApplFrame;
import Cvt.Option.OptionItemLinePaintCfg;
import Cvt.Option.OptionItemRectPaintCfg;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;

/**
 * Options of the block diagrams: links, blocs (with their drawing), repeated blocs and connectors,
 * each on its tab.
 */
public class BlocApplOptionsCreator
{
	public BlocApplOptionsCreator()
	{
	}

	/** Declares every option of the block diagrams. */
	public void createApplOptions(OptionManager oma, OptionsTools ot)
	{
		// The calls run in the order of the tabs they declare.
		createLinkOptions(oma);
		createBlocsOptions(oma);
		createBlocRepeatedOptions(oma);
		createConnectOptions(oma);
	}

	/** Tab of the links: their drawing. */
	protected void createLinkOptions(OptionManager oma)
	{
		oma.setTabDescription("OPTION_TAB_026_LINK", "OPTION_TAB_026_LINK_DESC");
		// The link icon is drawn at the tool size of the frame in both directions.
		oma.setTabIcon("OPTION_TAB_026_LINK", new ToolLinkIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), false, false));
		OptionItemLinePaintCfg conf = new OptionItemLinePaintCfg("OPTION_TAB_026_LINK", 2, "DLG_LINEPAINT_TITLE", ToolBLink.OPTION_KEY, "LinkStyleCfg");
		conf.setDocDescriptionKey("DLG_LINEPAINT_TITLE");
		// The link drawing option is keyed by the option key of ToolBLink and gets a black line
		// configuration as its default value.
		oma.addOption(conf, new LinePaintConfiguration(Color.black, 0, 1, false, true, 10, 10), true);
	}

	/** Tab of the blocs: texts shown, then their drawing. */
	protected void createBlocsOptions(OptionManager oma)
	{
		oma.setTabDescription("OPTION_TAB_020_BLOC", "OPTION_DESC_BLOC");
		oma.setTabIcon("OPTION_TAB_020_BLOC", new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TREENODE));
		BoolOptionsCreator.createFontInfos(oma, "Bloc", "OPTION_TAB_020_BLOC");
		// The basic options follow the font options on the same tab, before the box drawing added
		// by createGraphicBlocOptions.
		BoolOptionsCreator.createBasicOptions(oma, "Bloc", "OPTION_TAB_020_BLOC", true);
		createGraphicBlocOptions(oma);
	}

	/** Drawing of the boxes of the blocs. */
	protected void createGraphicBlocOptions(OptionManager oma)
	{
		OptionItemRectPaintCfg paintCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_020_BLOC", 2, "OPTION_NODES_INFO_RECT_CONFIG", "Bloc", "RectPaintCfg");
		paintCfgOpt.setDocDescriptionKey("OPTION_DESC_NODES_RECT_CONFIG");
		// Black outline; the white background is set after construction, before the configuration
		// becomes the option's default value.
		ShapePaintConfiguration cfg = new ShapePaintConfiguration(Color.BLACK, 0, 1, false);
		cfg.setBgColor(Color.WHITE);
		oma.addOption(paintCfgOpt, cfg, true);
	}

	/** Tab of the repeated blocs (a bloc shown again elsewhere). */
	protected void createBlocRepeatedOptions(OptionManager oma)
	{
		oma.setTabDescription("OPTION_TAB_021_BLOCID", "OPTION_DESC_BLOCID");
		oma.setTabIcon("OPTION_TAB_021_BLOCID", new RepetedBlocIcon(false).configure(ToolIcon.IconConfiguration.TREENODE));
		BoolOptionsCreator.createFontInfos(oma, "BlocId", "OPTION_TAB_021_BLOCID");
		OptionItemRectPaintCfg paintCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_021_BLOCID", 2, "OPTION_NODES_INFO_RECT_CONFIG", "BlocId", "RectPaintCfg");
		paintCfgOpt.setDocDescriptionKey("OPTION_DESC_NODES_RECT_CONFIG");
		// The repeated bloc tab has no basic options. Its box drawing default is a clone of the
		// shared default of RepetedBlocIcon, not that instance itself.
		oma.addOption(paintCfgOpt, RepetedBlocIcon.DEFAULT_REPEATED_BLOC_CFG.clone(), true);
	}

	/** Tab of the connectors. */
	protected void createConnectOptions(OptionManager oma)
	{
		oma.setTabDescription("OPTION_TAB_025_CONN", "OPTION_DESC_CONN");
		oma.setTabIcon("OPTION_TAB_025_CONN", new ConnectorIcon(3).configure(ToolIcon.IconConfiguration.TREENODE));
		BoolOptionsCreator.createFontInfos(oma, "Connector", "OPTION_TAB_025_CONN");
		// Connectors get font and basic options but, unlike blocs, no box drawing option. This
		// call passes one more argument than the bloc one.
		BoolOptionsCreator.createBasicOptions(oma, "Connector", "OPTION_TAB_025_CONN", true, false);
	}
}
