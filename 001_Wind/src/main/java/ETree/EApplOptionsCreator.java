/*
 * Registers the configurable options of an event-tree application: general display settings, then
 * tabs for initiator events, sequences, barriers and links. Each option item is built from a tab
 * key, a label key, a category key and a property name, is given a description key, and is then
 * added to the OptionManager with a default value. createETreeSpecificApplOptions does most of the
 * work and calls createColumnCfgOptions for each column so they share the same font, rectangle and
 * width defaults. The barrier section depends on call order: it reads back the "AddInfoString"
 * item that BoolOptionsCreator.createAllOptions registered just before and replaces its default.
 */
package ETree;

import Bool.OptionItemResultDisplayForNodes;
import Bool.Options.BoolOptionsCreator;

import Cvt.ApplFrame;
import Cvt.ApplOptionsCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemComboEnumToString;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionItemFieldLong;
import Cvt.Option.OptionItemRectPaintCfg;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Res.ResIcon;
import Cvt.Script.ScriptItemResultList;
import Cvt.Util.Draw.ShapePaintConfiguration;

import ETree.Cmd.ECmdOrganisePage;
import ETree.Res.InitiatorEventIcon;
import ETree.Res.ScenarioIcon;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Contient des méthodes créant les options d'une application
 */
public class EApplOptionsCreator {

	/**
	 * Category keys that group properties. K_CONSEQUENCE and the property name CONSEQUENCE hold
	 * the same string but play different roles: the first is a category in
	 * createETreeRiskApplOptions, the second a property under K_SEQUENCE.
	 */
	public static final String K_DISPLAY    = "Display";
	public static final String K_INITEVENT  = "InitEvent";
	public static final String K_NODEBARRIER   = "NodeBarrier";
	public static final String K_SEQUENCE   = "Sequence";
	public static final String K_CONSEQUENCE = "Consequence";
	public static final String K_BARRIER    = "Barrier";
	public static final String K_INITEVENTCOLUMN  = "InitEventColumn";
	public static final String K_SEQUENCECOLUMN   = "SequenceColumn";
	public static final String K_ELINK      = "ELink";
	public static final String K_TABLES     = "Tables";

	/**
	 * Property names, each paired with a category key. One name can carry a different value type
	 * per category: POSITION holds a double under K_INITEVENT and K_NODEBARRIER but an enum name
	 * string under K_SEQUENCE.
	 */
	public static final String HEIGHT         = "Height";
	public static final String HEIGHT_AUTOMATIC        = "AutomaticHeight";
	public static final String WIDTH          = "Width";
	public static final String SIZE           = "Size";
	public static final String POSITION       = "Position";
	public static final String VERTICAL_SPACE = "VerticalSpace";
	public static final String SPECIFIC_LAW = "SpecificLaw";
	public static final String SUCCESSTYPE = "SuccessType";
	public static final String DISPLAY_PROBA = "DisplayProba";
	public static final String SHOW_COLUMN         = "ShowColumn";
	public static final String COLUMN_OUTLINE         = "ColumnOutline";
	public static final String SHOW_HIDE_BUTTONS   = "ShowHideButtons";
	public static final String CONSEQUENCE   = "Consequence";
	public static final String NODE_VERTICAL_ALIGNEMENT   = "NodeVerticalAlignement";
	public static final String DISPLAY_LEGEND   = "DisplayLegend";

	/**
	 * Dotted property name, stored under the K_CONSEQUENCE category only.
	 */
	public static final String OPTION_CONSEQUENCE_OBJECTIF_COEFF = "Objectif.Coeff";


	/**
	 * Spécialise le traitement des conséquences pour l'analyse de risque
	 */
	public static void createETreeRiskApplOptions(OptionManager optionManager, OptionsTools applOptions, OptionsTools docDefaultOptions) {
		// Writes a document default of 1.0 straight into docDefaultOptions, so no option item or
		// editor is created for this property.
		docDefaultOptions.defineProperty(K_CONSEQUENCE, OPTION_CONSEQUENCE_OBJECTIF_COEFF, 1.);
	}

	public static void createETreeSpecificApplOptions(OptionManager optionManager, OptionsTools applOptions, OptionsTools docDefaultOptions) {

		// Column header height, default 30, under the general K_DISPLAY category.
		OptionItem optBarrierHeight = new OptionItemFieldLong("OPTION_TAB_010_GRAPH", 2, "OPTION_LABEL_COLUMN_HEADER_HEIGHT",  K_DISPLAY, HEIGHT );
		optBarrierHeight.setDocDescriptionKey("OPTION_DESC_COLUMN_HEADER_HEIGHT");
		optionManager.addOption(optBarrierHeight, 30L, false);

		// Anonymous subclass that extends createComponent: once super has built _optionComponent,
		// it is cast to JCheckBox and given a listener. Each time the box is ticked or cleared,
		// the header height field is disabled or enabled, so a manual height can be typed only
		// while automatic height is off. The listener uses the captured optBarrierHeight, so that
		// item must have a built component before the box changes state.
		OptionItem optBarrierHeightAutomatic = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_LABEL_COLUMN_HEADER_HEIGHT_AUTOMATIC", K_DISPLAY, HEIGHT_AUTOMATIC){
			protected void createComponent() {
				super.createComponent();
				final JCheckBox ctrl = (JCheckBox) _optionComponent;
				ctrl.addItemListener(new ItemListener(){
					public void itemStateChanged(ItemEvent e) {
						final JComponent ctrlHeaderHeight = optBarrierHeight.getComponent();
						ctrlHeaderHeight.setEnabled(!ctrl.isSelected());
					}
				});
			}
		};
		optBarrierHeightAutomatic.setDocDescriptionKey("OPTION_DESC_COLUMN_HEADER_HEIGHT_AUTOMATIC");
		optionManager.addOption(optBarrierHeightAutomatic, Boolean.TRUE, false);

		OptionItem optShowColumn = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_LABEL_SHOW_COLUMN",  K_DISPLAY, SHOW_COLUMN );
		optShowColumn.setDocDescriptionKey("OPTION_DESC_SHOW_COLUMN");
		optionManager.addOption(optShowColumn, Boolean.TRUE, true);

		OptionItem optShowHideButtons = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_LABEL_SHOW_HIDE_BUTTONS",  K_DISPLAY, SHOW_HIDE_BUTTONS );
		optShowHideButtons.setDocDescriptionKey("OPTION_DESC_SHOW_HIDE_BUTTONS");
		optionManager.addOption(optShowHideButtons, Boolean.TRUE, true);

		OptionItem optNodeVertAlignement = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_LABEL_NODE_VERTICAL_ALIGNEMENT",  K_DISPLAY, NODE_VERTICAL_ALIGNEMENT );
		optNodeVertAlignement.setDocDescriptionKey("OPTION_DESC_NODE_VERTICAL_ALIGNEMENT");
		optionManager.addOption(optNodeVertAlignement, Boolean.FALSE, true);

		// Initiator
		optionManager.setTabDescription("OPTION_TAB_100_INITEVENT", "OPTION_DESC_TAB_100_INITEVENT");
		// The icon is square, using the tool-mode size for both width and height.
		optionManager.setTabIcon("OPTION_TAB_100_INITEVENT", new InitiatorEventIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()));
		// The initiator tab gets the full shared node option set from BoolOptionsCreator, with an
		// empty script string and no extra argument.
		BoolOptionsCreator.createAllOptions(optionManager, K_INITEVENT, "OPTION_TAB_100_INITEVENT", true, true, "", null);
		// Takes a clone of DEFAULT_INFO_FONT_CFG and sets only the font size, 12, on that clone.
		TextPaintConfiguration initFont = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
		initFont.setFontSize(12);
		BoolOptionsCreator.createFontInfos(optionManager, K_INITEVENT, "OPTION_TAB_100_INITEVENT", initFont);
		// Rectangle paint configuration 
		ShapePaintConfiguration rectCfg4sinit = new ShapePaintConfiguration();
		// Rectangle settings for initiator nodes. The sequence rectangle uses the same arguments,
		// while the column rectangle in createColumnCfgOptions passes null instead of Color.WHITE.
		rectCfg4sinit.setDatas(Color.BLACK, Color.WHITE, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
		final OptionItemRectPaintCfg initRectCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_100_INITEVENT", 2,
				"OPTION_NODES_INFO_RECT_CONFIG", K_INITEVENT, "RectPaintCfg");
		initRectCfgOpt.setDocDescriptionKey("OPTION_DESC_NODES_RECT_CONFIG");
		optionManager.addOption(initRectCfgOpt, rectCfg4sinit, true);
		// Initiator columns use their own category, K_INITEVENTCOLUMN, and a width of 120.
		// Sequence columns use 200 and barrier columns 150.
		createColumnCfgOptions(optionManager, K_INITEVENTCOLUMN, "OPTION_TAB_100_INITEVENT", 120);

		OptionItemCheckBool optDisplayLegend = new OptionItemCheckBool("OPTION_TAB_100_INITEVENT", 2, "OPTION_LABEL_INIT_LEGEND", K_INITEVENT, DISPLAY_LEGEND);
		optDisplayLegend.setDocDescriptionKey("OPTION_DESC_INIT_LEGEND");
		optionManager.addOption(optDisplayLegend, Boolean.TRUE, true);

		OptionItem optNodeSize = new OptionItemFieldLong("OPTION_TAB_100_INITEVENT", 2, "OPTION_LABEL_NODE_SIZE",  K_INITEVENT, SIZE );
		optNodeSize.setDocDescriptionKey("OPTION_DESC_NODE_SIZE");
		// Initiator node size defaults to 35, and its position to 0.5 on the next item.
		optionManager.addOption(optNodeSize, 35L, false);

		OptionItem optNodePosition = new OptionItemFieldDouble("OPTION_TAB_100_INITEVENT", 2, "OPTION_LABEL_NODE_POSITION",  K_INITEVENT, POSITION );
		optNodePosition.setDocDescriptionKey("OPTION_DESC_NODE_POSITION");
		optionManager.addOption(optNodePosition, 0.5, false);

		// Sequence
		optionManager.setTabDescription("OPTION_TAB_102_SEQUENCE", "OPTION_DESC_TAB_102_SEQUENCE");
		optionManager.setTabIcon("OPTION_TAB_102_SEQUENCE", new ScenarioIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()));
		// Only the basic option set is created here, so the script item options for sequences are
		// added on their own further down.
		BoolOptionsCreator.createBasicOptions(optionManager, K_SEQUENCE, "OPTION_TAB_102_SEQUENCE", true, false);
		TextPaintConfiguration sequenceFont = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
		sequenceFont.setFontSize(12);
		// Besides the size, the sequence font changes its X and Y alignment from the default info
		// font.
		sequenceFont.setXAlignment(1);
		sequenceFont.setYAlignment(2);
		BoolOptionsCreator.createFontInfos(optionManager, K_SEQUENCE, "OPTION_TAB_102_SEQUENCE", sequenceFont);

		// Rectangle paint configuration 
		ShapePaintConfiguration rectCfg4scenario = new ShapePaintConfiguration();
		rectCfg4scenario.setDatas(Color.BLACK, Color.WHITE, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
		final OptionItemRectPaintCfg seqRectCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_102_SEQUENCE", 2,
				"OPTION_NODES_INFO_RECT_CONFIG", K_SEQUENCE, "RectPaintCfg");
		seqRectCfgOpt.setDocDescriptionKey("OPTION_DESC_NODES_RECT_CONFIG");
		optionManager.addOption(seqRectCfgOpt, rectCfg4scenario, true);
		
		OptionItemViewOrToolTip optConsequence = new OptionItemViewOrToolTip("OPTION_TAB_102_SEQUENCE", 2, "OPTION_DISPLAY_CONSEQUENCE", K_SEQUENCE, CONSEQUENCE);
		optConsequence.setDocDescriptionKey("OPTION_DESC_DISPLAY_CONSEQUENCE");
		// Two-argument ViewOrToolTipOption. The link items below use both the one- and
		// two-argument forms.
		optionManager.addOption(optConsequence, new ViewOrToolTipOption(false, true), true);

		// Adds the script item options for sequences, with this script expression as their
		// default.
		BoolOptionsCreator.createScriptItemOptions(optionManager, K_SEQUENCE, "OPTION_TAB_102_SEQUENCE", "$result.bank(/default).target(/nodes/UFI/default).value.avg");
		createColumnCfgOptions(optionManager, K_SEQUENCECOLUMN, "OPTION_TAB_102_SEQUENCE", 200);

		OptionItem optVerticalSpace = new OptionItemFieldLong("OPTION_TAB_102_SEQUENCE", 2, "OPTION_LABEL_LINK_VERTICAL_SPACE", K_SEQUENCE, VERTICAL_SPACE );
		optVerticalSpace.setDocDescriptionKey("OPTION_DESC_LINK_VERTICAL_SPACE");
		optionManager.addOption(optVerticalSpace, 10L, true);

		OptionItem optNodeWidth = new OptionItemFieldLong("OPTION_TAB_102_SEQUENCE", 2, "OPTION_LABEL_NODE_WIDTH", K_SEQUENCE, WIDTH );
		optNodeWidth.setDocDescriptionKey("OPTION_DESC_NODE_WIDTH");
		optionManager.addOption(optNodeWidth, 120L, true);

		OptionItem optNodeHeight = new OptionItemFieldLong("OPTION_TAB_102_SEQUENCE", 2, "OPTION_LABEL_SEQUENCE_HEIGHT",  K_SEQUENCE, HEIGHT );
		optNodeHeight.setDocDescriptionKey("OPTION_DESC_SEQUENCE_HEIGHT");
		optionManager.addOption(optNodeHeight, 30L, true);

		// Combo values come from every constant of SequenceHorizontalALignement. The default is
		// stored as the constant's name() string, "LEFT", and not as the enum value.
		OptionItem optNodePosition1 = new OptionItemComboEnumToString("OPTION_TAB_102_SEQUENCE", 2, "OPTION_LABEL_SEQUENCE_POSITION",  K_SEQUENCE, POSITION,ECmdOrganisePage.SequenceHorizontalALignement.values() );
		optNodePosition1.setDocDescriptionKey("OPTION_DESC_SEQUENCE_POSITION");
		optionManager.addOption(optNodePosition1, ECmdOrganisePage.SequenceHorizontalALignement.LEFT.name(), true);

		// Barrier (measure)
		optionManager.setTabDescription("OPTION_TAB_106_BARRIER", "OPTION_DESC_TAB_106_BARRIER");
		optionManager.setTabIcon("OPTION_TAB_106_BARRIER", ResIcon.getIcon("barrier_on"));
		// Barriers get the full option set, with a script expression as the default for additional
		// information.
		BoolOptionsCreator.createAllOptions(optionManager, K_BARRIER, "OPTION_TAB_106_BARRIER", false, false, "$result.bank(/default).target(/nodes/PR/default).value.avg", null);
		BoolOptionsCreator.createFontInfos(optionManager, K_BARRIER, "OPTION_TAB_106_BARRIER");

		// Column config
		createColumnCfgOptions(optionManager, K_BARRIER, "OPTION_TAB_106_BARRIER", 150);
		// Additionnal info for barrier
		OptionItem existingScriptOpt =  optionManager.getOptionItem(K_BARRIER, "AddInfoString");
		ScriptItemResultList scriptPFDAvg = new ScriptItemResultList("$result.bank(/default).target(/nodes/PR/default).value.avg");
		// Replaces that item's default through its own OptionsTools rather than adding the option
		// a second time.
		existingScriptOpt.getOptionsTools().defineProperty(K_BARRIER, "AddInfoString", scriptPFDAvg);

		// Barrier node geometry uses the separate K_NODEBARRIER category on the same tab: size 7
		// and position 20.0.
		OptionItem optNodeSize1 = new OptionItemFieldLong("OPTION_TAB_106_BARRIER", 2, "OPTION_LABEL_NODE_SIZE",  K_NODEBARRIER, SIZE );
		optNodeSize1.setDocDescriptionKey("OPTION_DESC_NODE_SIZE");
		optionManager.addOption(optNodeSize1, 7L, false);

		OptionItem optNodePosition2 = new OptionItemFieldDouble("OPTION_TAB_106_BARRIER", 2, "OPTION_LABEL_NODE_POSITION",  K_NODEBARRIER, POSITION );
		optNodePosition2.setDocDescriptionKey("OPTION_DESC_NODE_POSITION");
		optionManager.addOption(optNodePosition2, 20., false);

		// ELink
		optionManager.setTabDescription("OPTION_TAB_104_LINK", "OPTION_DESC_TAB_104_LINK");
		// This tab icon uses ApplFrame.getIconSize(), whereas the other tab icons use
		// getToolModeSize().
		optionManager.setTabIcon("OPTION_TAB_104_LINK", new ToolLinkIcon(ApplFrame.getIconSize(),ApplFrame.getIconSize()));
		// Adds the arrow option for links under K_ELINK.
		ApplOptionsCreator.createLinkArrowOption(optionManager, "OPTION_TAB_104_LINK", K_ELINK, false);
		OptionItemViewOrToolTip optNodeName = new OptionItemViewOrToolTip("OPTION_TAB_104_LINK", 2, "OPTION_DIPLAY_NAME", K_ELINK, "Name");
		optNodeName.setDocDescriptionKey("OPTION_DESC_DIPLAY_NAME");
		optionManager.addOption(optNodeName, new ViewOrToolTipOption(false), true);

		OptionItemViewOrToolTip optNodeLaw = new OptionItemViewOrToolTip("OPTION_TAB_104_LINK", 2, "OPTION_DIPLAY_LAW", K_ELINK, "Law");
		optNodeLaw.setDocDescriptionKey("OPTION_DESC_DIPLAY_LAW");
		// For each link display item, the view or tooltip flags passed here set its default.
		optionManager.addOption(optNodeLaw, new ViewOrToolTipOption(true, true), true);

		OptionItemViewOrToolTip optDisplayCstProba = new OptionItemViewOrToolTip("OPTION_TAB_104_LINK", 2, "OPTION_LABEL_LINK_DISPLAY_CST_PROBA", K_ELINK, DISPLAY_PROBA);
		optDisplayCstProba.setDocDescriptionKey("OPTION_DESC_LINK_DISPLAY_CST_PROBA");
		optionManager.addOption(optDisplayCstProba, new ViewOrToolTipOption(true), true);

		OptionItemViewOrToolTip optSuccessType = new OptionItemViewOrToolTip("OPTION_TAB_104_LINK", 2, "OPTION_LABEL_SUCCESSTYPE", K_ELINK, SUCCESSTYPE);
		optSuccessType.setDocDescriptionKey("OPTION_DESC_SUCCESSTYPE");
		optionManager.addOption(optSuccessType, new ViewOrToolTipOption(false), true);

		final OptionItemResultDisplayForNodes linkAdditionalDisplay = new OptionItemResultDisplayForNodes("OPTION_TAB_104_LINK",
				"OPTION_NODES_ADDITIONAL_INFO", K_ELINK, "AddInfoString");
		linkAdditionalDisplay.setDocDescriptionKey("OPTION_DESC_DIPLAY_ADDITIONAL_INFO");
		// The default additional-info script is the same expression given to the barrier
		// "AddInfoString" option.
		optionManager.addOption(linkAdditionalDisplay, new ScriptItemResultList("$result.bank(/default).target(/nodes/PR/default).value.avg"), true);


		// The limited-characters option for links also receives docDefaultOptions, unlike the
		// other helper calls in this method.
		ApplOptionsCreator.addLimitedCharactersOpt(docDefaultOptions, optionManager, "OPTION_TAB_104_LINK", K_ELINK);
	}

	/**
	 * Adds a column's font item and rectangle item under the given category and tab, then sets its
	 * width. For example, a call with K_SEQUENCECOLUMN and 200 gives that category a 12-point
	 * font, a black rectangle with no fill colour argument, and a width of 200.
	 */
	static public void createColumnCfgOptions(OptionManager optionManager, String optionKey, String tabName, long colWidth) {
		OptionItemTextPaintCfg nodeFont = new OptionItemTextPaintCfg(tabName, 2, "OPTION_LABEL_COL_FONT_CFG", optionKey, "TxtPaintCfg");
		nodeFont.setDocDescriptionKey("OPTION_DESC_INFO_FONT_CONFIG");
		TextPaintConfiguration font = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
		font.setFontSize(12);
		// The font default is a clone of DEFAULT_INFO_FONT_CFG with its size set to 12.
		optionManager.addOption(nodeFont, font, true);

		// Rectangle paint configuration 
		ShapePaintConfiguration rectCfg4Bar = new ShapePaintConfiguration();
		rectCfg4Bar.setDatas(Color.BLACK, null, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
		final OptionItemRectPaintCfg gateRectCfgOpt = new OptionItemRectPaintCfg(tabName, 2,
				"OPTION_LABEL_COL_RECT_PAINT_CFG", optionKey, "RectPaintCfg");
		gateRectCfgOpt.setDocDescriptionKey("OPTION_DESC_COL_RECT_PAINT_CFG");
		optionManager.addOption(gateRectCfgOpt, rectCfg4Bar, true);
		// The width goes straight into the provider's document options as a long, so no editor
		// item exists for column width.
		optionManager.getOptionProvider().getDocOptions().defineProperty(optionKey, WIDTH, colWidth);

	}
}
