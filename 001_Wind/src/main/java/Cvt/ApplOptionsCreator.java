/*
 * Registers the application's settings: each setting gets a default value, most also get an
 * editable item on a resource-keyed options tab, and the rest are defined directly as plain
 * properties. The main entry, createApplOptions, builds items in a fixed order. It feeds them to
 * an OptionManager and writes plain defaults into two OptionsTools stores, one for the application
 * and one for document defaults. Along the way it calls createComputeManageOptions (only when the
 * manager's provider is an Appl), createToolPageOptions and createComputeResultOptions. The other
 * public helpers build per-element option groups for callers. They also read and rewrite the
 * semicolon-separated template path list, copy the combined limited-characters value into three
 * typed document properties, and set minimap defaults.
 */
package Cvt;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.MiniMap.CvtDefaultMiniMap;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemCombo;
import Cvt.Option.OptionItemComboAttPaintCfgWithCheckBox;
import Cvt.Option.OptionItemComboDouble;
import Cvt.Option.OptionItemComboEnumToString;
import Cvt.Option.OptionItemComboLong;
import Cvt.Option.OptionItemComboString;
import Cvt.Option.OptionItemDigitsFormat;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionItemFieldLong;
import Cvt.Option.OptionItemLang;
import Cvt.Option.OptionItemLimitedCharacters;
import Cvt.Option.OptionItemPath;
import Cvt.Option.OptionItemRectPaintCfg;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.PropertyUtilityString2Table;
import Cvt.Option.StringListOption;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtDesktop;
import Util.DigitsFormater;
import Util.Graphics.TextPaintConfiguration;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

/**
 * Static-only holder of option section and key names plus the routines that register them; it
 * keeps no state of its own, so every call works only on the managers and stores passed in.
 */
public class ApplOptionsCreator {

	/**
	 * Options are addressed by a section and a key, given as the last two arguments of option item
	 * constructors and of defineProperty/getProperty; for example OPTION_TEMPLATE with
	 * OPTION_TEMPLATE_PATHS names the template path list.
	 */
	public static final String OPTION_APPL                = "Appl";
	public static final String OPTION_OPTIONS             = "Options";
	/**
	 * Key under the OPTION_OPTIONS section for the debug-mode check box created near the end of
	 * createApplOptions.
	 */
	public static final String OPTION_OPTIONS_DEBUG       = "DebugMode";
	public static final String OPTION_USEMODE             = "UseMode";
	public static final String OPTION_USEMODE_CHOICE      = "UseModeChoice";

	public static final String OPTION_DISPLAY             = "Display";
	/**
	 * Keys under the OPTION_DISPLAY section; each one backs a check box on the graphics tab.
	 */
	public static final String OPTION_DISPLAY_ANTI_ALIASING_TXT   = "Aatext";
	public static final String OPTION_DISPLAY_ANTI_ALIASING_PICTURE = "Aagraph";
	public static final String OPTION_DISPLAY_SYSTEM_LAF = "Windowslaf";
	public static final String OPTION_DISPLAY_VIEW_UNIVERSAL_FONT = "FontUniversal";
	public static final String OPTION_COMPUTE_RESULTS     = "ComputeResults";
	/**
	 * Section and keys for chart settings; the title and legend size keys are reused by the combos
	 * on the curve tab.
	 */
	public static final String OPTION_COURBE = "Courbe";
	public static final String OPTION_COURBE_TITLE_SIZE = "Titlesize";
	public static final String OPTION_COURBE_LEGEND_SIZE = "Stylelegendsize";

	public static final String OPTION_SETUP_LANGUAGE      = "Language";

	public static final String OPTION_PRINT               = "Print";
	/**
	 * Key names shared by several sections: the same key under different sections (for example
	 * "Comment" and "CommentDyn") names different, independent properties.
	 */
	public static final String OPTION_TXT_PAINT_CFG       = "TxtPaintCfg"   ;
	public static final String OPTION_RECT_PAINT_CFG      = "RectPaintCfg"  ;
	public static final String OPTION_COMBO_PAINT_CFG_ATT = "ComboPaintCfgAtt";
	public static final String OPTION_RECT_PAINT_CFG_ALLOC = "RectPaintCfgAlloc";
	public static final String OPTION_LINK_PAINT_CFG = "LinkStyleCfg";
	public static final String OPTION_TRACK_MODIF = "TrackModif";
	public static final String OPTION_LIGHT_BATCH = "LightBatch";
	public static final String OPTION_LIGHT_RESULT_EXPORT = "LightResultExport";

	public static final String OPTION_TABLE_OF_CONTENT = "TOC";
	public static final String OPTION_INDEX_PAGES      = "PageIndex";



	/**
	 * Keys referenced elsewhere by constant; this class uses only some of them itself.
	 */
	public static final String OPTION_PRINT_RISK_RESULTS    = "PrintRiskResults";
	public static final String OPTION_PRINT_RISK_MATRIX = "PrintRiskMatrix";
	/**
	 * Code looks this key up through the constant, and the string value is the key actually
	 * stored, so editing the text changes which property is read.
	 */
	public static final String OPTION_ASK_CLOSING_CONFIRMATION = "AskClosingCongirm";
	public static final String OPTION_PRINT_SRS = "PrintSRS";
	

	public static final String OPTION_PRINT_COMPUTE_OPTIONS    = "PrintComputeOptions";

	public static final String OPTION_VIEW                = "View";
	public static final String OPTION_VIEW_SYNCH_TABLES   = "Synchrotables";
	public static final String OPTION_VIEW_SYNCH_ARBO = "Synchroarbo";

	/**
	 * Section and keys for the template directory list, defined empty in createApplOptions and
	 * read back by getOptionTemplatePaths.
	 */
	public static final String OPTION_TEMPLATE            = "Template";
	public static final String OPTION_TEMPLATE_PATHS      = "Paths";
	public static final String OPTION_DEFAULT_TEMPLATE     = "Default";

	/**
	 * Keys under the OPTION_COMPUTE section, all defined in createComputeManageOptions except
	 * WriteOptionsDefaultValue, which is registered under OPTION_APPL as a hidden check box.
	 */
	public static final String OPTION_COMPUTE = "Compute";
	public static final String OPTION_COMPUTE_ALWAIS_VISIBLE = "AlwaisVisible";
	public static final String OPTION_COMPUTE_HIDE_ON_FINISH = "HideOnFinish";
	public static final String OPTION_COMPUTE_USE_DEFAULT_CA = "UseDefaultCA";
	public static final String OPTION_COMPUTE_AUTOOPENRESULTS = "AutoOpenResults";
	public static final String OPTION_COMPUTE_CPUALLOWED = "CPUAllowed";
	public static final String OPTION_COMPUTE_WRITE_DEFAULT_OPTIONS = "WriteOptionsDefaultValue";
	public static final String OPTION_COMPUTE_NB_CPU_DETECTED = "CPUDetected";

	/**
	 * Flags under the OPTION_IMPORT section, defined as plain Boolean.FALSE properties with no
	 * dialog item.
	 */
	public static final String OPTION_FORCE_RESULTS_LOADING = "ForceResultLoading";
	public static final String OPTION_FORCE_RESULTS_NOT_USED = "ForceResultLoadingUsed";

	/**
	 * Keys used by createBasicLogOptions and createAttributesOptions under whatever section the
	 * caller passes.
	 */
	public static final String OPTION_SHOW_NAME        = "Name";
	public static final String OPTION_SHOW_ID          = "Id";
	public static final String OPTION_SHOW_LAW         = "Law";
	public static final String OPTION_SHOW_DESC        = "Desc";
	public static final String OPTION_SHOW_ATTS        = "Attributs";
	/**
	 * Derived keys, resolved at compile time: OPTION_SHOW_ATTS + ".Default.Val" gives
	 * "Attributs.Default.Val", and the color key gives "Attributs.Color".
	 */
	public static final String OPTION_SHOW_ATTS_DEFAULT_VAL        = OPTION_SHOW_ATTS + ".Default.Val";
	public static final String OPTION_SHOW_ATTS_COLOR        = OPTION_SHOW_ATTS + ".Color";
	public static final String OPTION_SHOW_NODES_SHORTCUT_LOCATIONS        = "ReportLoc";


	public static final String OPTION_LAW_USE_DEFAULT             = "Law.Default.Used";
	public static final String OPTION_LAW_DEFAULT                 = "Law.Default";
	public static final String OPTION_LAW_LIST                    = "Law.List";
	public static final String OPTION_LAWS = "Laws";
	/**
	 * Compile-time concatenation giving "Law.ShowParamUnit", which nests under the same "Law"
	 * prefix as the name/ID/description keys.
	 */
	public static final String OPTION_LAW_SHOW_PARAM_UNIT  = OPTION_SHOW_LAW + ".ShowParamUnit";


	public static final String OPTION_IMPORT                      = "Import";


	public static final String OPTION_DEFAULT_PAGE_WIDTH     = "DefaultPgW";
	public static final String OPTION_DEFAULT_PAGE_HEIGHT    = "DefaultPgH";
	public static final String OPTION_VERIF = "Verif";
	public static final String OPTION_VERIF_LAMBDA_0_WARNING = "lambda0Warning";

	/**
	 * Remark sizing and paint keys are declared here for callers; none of them is registered
	 * inside this class.
	 */
	public static final String OPTION_RMK_PAINT_CFG    = "RemarkRectTxtPaintCvt";
	public static final String OPTION_RMK_HEIGHT  = "RmkHeight";
	public static final String OPTION_RMK_WIDTH   = "RmkWidth";
	public static final String OPTION_RMK2_PAINT_CFG   = "Rmk2RectTxtPaintCvt";
	public static final String OPTION_RECT_RMK2_PAINT_CFG  = "RectRmk2PaintCfg";
	public static final String OPTION_RMK2_HEIGHT = "Rmk2cHeight";
	public static final String OPTION_RMK2_WIDTH  = "Rmk2cWidth";

	/**
	 * Dotted names such as "Bar.Fix.Size" are single key strings, not nested lookups.
	 */
	public static final String OPTION_FIX_CONTENT_SIZE = "Bar.Fix.Size";
	public static final String OPTION_CONTENT_SIZE = "Bar.Content.Size";

	/**
	 * Keys under OPTION_DISPLAY for the rate and time unit combos created in
	 * createComputeResultOptions.
	 */
	public static final String OPTION_PREFERRED_UNIT_RATE = "PreferredUnitRate";
	public static final String OPTION_PREFERRED_UNIT_TIME = "PreferredUnitTime";

	public static final String OPTION_MAX_LENGTH_TXT = "MaxLenght";

	public static final String OPTION_COMPARE_TRIM = "CompareTrim";
	public static final String OPTION_COMPARE_IGNORE_PROPS = "CompareDefaultIgnoredProps";
	public static final String OPTION_COMPARE_HIDE_SAME = "CompareHideSame";

	/**
	 * The first key holds the combined UI value; the other three hold the typed copies kept in
	 * step by updateLimitedCharactersOpt.
	 */
	public static final String OPTION_BLOC_LIMITED_CHARACTERS = "LimitedCharacters";
	public static final String OPTION_BLOC_LIMITED_CHARACTERS_ACTIVATE = "LimitedCharactersActivate";
	public static final String OPTION_BLOC_LIMITED_CHARACTERS_NBFIRST = "LimitedCharactersNbFirst";
	public static final String OPTION_BLOC_LIMITED_CHARACTERS_NBLAST = "LimitedCharactersNbLast";

	public static final String OPTION_DISPLAY_WATERMARK = "Watermark";
	public static final String OPTION_DISPLAY_WATERMARK_TRANSP = "TransWatermark";
	public static final String OPTION_POLYLINK = "PolyLink";

	/**
	 * Minimap keys are used under the per-minimap section returned by
	 * CvtDefaultMiniMap.getOptionKey(id) in createMinimapOptions.
	 */
	public static final String MINIMAP_OPT_KEY = "Minimap";
	public static final String SIZE_RATE = "Size.Rate";
	public static final String TOP_KEY = "Margin.Top";
	public static final String BOTTOM_KEY = "Margin.Bottom";
	public static final String LEFT_KEY = "Margin.Left";
	public static final String RIGHT_KEY = "Margin.Right";
	public static final String MINIMAP_TOOLS_KEY = "Selected.Tools";
	public static final String MINIMAP_VISIBLE_KEY = "Visible";


	public static final String OPTION_RESULTS = "Results";
	public static final String OPTION_RESULTS_SHOW_DESC = "Showdesc";

	/**
	 * Private so the class is used only through its static members.
	 */
	private ApplOptionsCreator() {
	}

	/**
	 * Registers all application options in one pass. otherFrames may be null; it is captured by
	 * the column-resize item's save hook and read only when that item saves. The third addOption
	 * argument, named visible in createLinkArrowOption, is false for every item labelled
	 * OPTION_HIDE. Those items only carry a stored default and are not shown.
	 */
	public static void createApplOptions(OptionManager optionManager, OptionsTools applOptions, OptionsTools docDefaultOptions, Map<String, Appl.ExternalPane> otherFrames) {


		// Language item on the general tab, with an empty-string default and the third addOption
		// argument set to false.
		OptionItem optLang = new OptionItemLang("OPTION_TAB_001_OPTIONS");
		optLang.setDocDescriptionKey("OPTION_DESC_LANG_LANG");
		optionManager.addOption(optLang, "", false);


		// The digits tab's default value is a new DigitsFormater built here, so each call of this
		// method supplies its own instance.
		optionManager.setTabDescription("OPTION_TAB_011_DIGITS", "OPTION_DESC_DIGITSFORMAT");
		OptionItem digits = new OptionItemDigitsFormat("OPTION_TAB_011_DIGITS","OPTION_DIGITSFORMAT_CST", "Digits", "Format");
		digits.setDocDescriptionKey("OPTION_DESC_DIGITSFORMAT_CST");
		optionManager.addOption(digits, new DigitsFormater(), true);

		optionManager.setTabDescription("OPTION_TAB_010_GRAPH", "OPTION_DESC_GRAPH");
		// The graphics tab icon is drawn from text rather than loaded from a resource file.
		optionManager.setTabIcon("OPTION_TAB_010_GRAPH", new TxtIcon("Aa"));
		// The int passed second to each item constructor in this method is either 1 or 2.
		OptionItem windowsLAF = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 1, "OPTION_GRAPH_WINDOWS_LAF", OPTION_DISPLAY, OPTION_DISPLAY_SYSTEM_LAF);
		windowsLAF.setDocDescriptionKey("OPTION_DESC_GRAPH_WINDOWS_LAF");
		optionManager.addOption(windowsLAF, Boolean.FALSE, true);

		OptionItem universalFont =
			new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_UNIVERSAL_FONT", OPTION_DISPLAY, OPTION_DISPLAY_VIEW_UNIVERSAL_FONT);
		universalFont.setDocDescriptionKey("OPTION_UNIVERSAL_FONT_TOOLTIP");
		optionManager.addOption(universalFont, Boolean.FALSE, true);
		


		// Document-level zoom defaults go straight into docDefaultOptions with no dialog item,
		// unlike the element zoom registered just below under the "Element" section.
		docDefaultOptions.defineProperty("Document", "Zoom", 1.0);
		docDefaultOptions.defineProperty("Document", "ZoomGlobal", false);

		// Element zoom item with a Double default of 1.0, stored under Element/Zoom, which is a
		// different property from Document/Zoom.
		OptionItem optZoomElt = new OptionItemFieldDouble("OPTION_TAB_010_GRAPH", 2, "OPTION_GRAPH_ZOOM_ELT", "Element", "Zoom");
		optZoomElt.setDocDescriptionKey("OPTION_DESC_GRAPH_ZOOM_ELT");
		optionManager.addOption(optZoomElt, 1.0, true);

		// Shared string choices for several combos below, of both Long and Double value types.
		// Each default is passed separately to addOption, as with 40L for the grid size.
		Object [] list = new Object []{"10", "12", "14", "16", "18", "20"};

		// Outline defaults for dynamic comment fields: red as the first color and null as the
		// second, with RECTANGLE as the shape.
		ShapePaintConfiguration rectConfig4dynField = new ShapePaintConfiguration();
		rectConfig4dynField.setDatas(Color.RED, null, 0, 1, true, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
		// Stored under CommentDyn/RectPaintCfg; the plain comment outline below uses the same key
		// under the Comment section, so the two stay independent.
		OptionItemRectPaintCfg dynFieldRectPaintCfg = new OptionItemRectPaintCfg("OPTION_TAB_010_GRAPH", 2, "OPTION_DYNAFIELD_OUTLINE_CONFIG", "CommentDyn", OPTION_RECT_PAINT_CFG);
		dynFieldRectPaintCfg.setDocDescriptionKey("OPTION_DESC_NODES_RECT_CONFIG");
		optionManager.addOption(dynFieldRectPaintCfg, rectConfig4dynField, true);
		
		// Text defaults for dynamic fields: red, both alignments set to 2, SansSerif at size 10.
		TextPaintConfiguration config4dynField = new TextPaintConfiguration();
		config4dynField.setColor(Color.RED);
		config4dynField.setXAlignment(2);
		config4dynField.setYAlignment(2);
		config4dynField.setFont("SansSerif", 10, false, true);
		OptionItemTextPaintCfg dynaFieldFontCfg = new OptionItemTextPaintCfg("OPTION_TAB_010_GRAPH", 2, "OPTION_DYNAFIELD_INFO_FONT_CONFIG", "CommentDyn", OPTION_TXT_PAINT_CFG);
		dynaFieldFontCfg.setDocDescriptionKey("OPTION_DESC_INFO_FONT_CONFIG");
		optionManager.addOption(dynaFieldFontCfg, config4dynField, true);


		// Comment outline defaults pass null for both colors; the boolean flag is false here,
		// whereas the dynamic-field outline passes true.
		ShapePaintConfiguration rectConfig4comment = new ShapePaintConfiguration();
		rectConfig4comment.setDatas(null, null, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
		OptionItemRectPaintCfg commentRectPaintCfg = new OptionItemRectPaintCfg("OPTION_TAB_010_GRAPH", 2, "OPTION_COMMENT_OUTLINE_CONFIG", "Comment", OPTION_RECT_PAINT_CFG);
		commentRectPaintCfg.setDocDescriptionKey("OPTION_DESC_NODES_RECT_CONFIG");
		optionManager.addOption(commentRectPaintCfg, rectConfig4comment, true);
		
		// Comment text defaults: blue SansSerif at size 12, same alignments as the dynamic fields.
		TextPaintConfiguration config4comment = new TextPaintConfiguration();
		config4comment.setColor(Color.BLUE);
		config4comment.setXAlignment(2);
		config4comment.setYAlignment(2);
		config4comment.setFont("SansSerif", 12, false, true);
		OptionItemTextPaintCfg commentFontCfg = new OptionItemTextPaintCfg("OPTION_TAB_010_GRAPH", 2, "OPTION_COMMENT_INFO_FONT_CONFIG", "Comment", OPTION_TXT_PAINT_CFG);
		commentFontCfg.setDocDescriptionKey("OPTION_DESC_INFO_FONT_CONFIG");
		optionManager.addOption(commentFontCfg, config4comment, true);
		
		// Group outline defaults use black and white as the two colors.
		ShapePaintConfiguration rectConfig4group = new ShapePaintConfiguration();
		rectConfig4group.setDatas(Color.BLACK, Color.WHITE, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
		OptionItemRectPaintCfg groupRectPaintCfg = new OptionItemRectPaintCfg("OPTION_TAB_010_GRAPH", 2, "OPTION_GROUP_OUTLINE_CONFIG", "Group", OPTION_RECT_PAINT_CFG);
		groupRectPaintCfg.setDocDescriptionKey("OPTION_DESC_NODES_RECT_CONFIG");
		optionManager.addOption(groupRectPaintCfg, rectConfig4group, true);
		
		// Group text config sets no color, unlike the other text configs here; only alignment and
		// a size-12 SansSerif font are set.
		TextPaintConfiguration config4groups = new TextPaintConfiguration();
		config4groups.setXAlignment(2);
		config4groups.setYAlignment(2);
		config4groups.setFont("SansSerif", 12, false, false);
		OptionItemTextPaintCfg grpFontCfg = new OptionItemTextPaintCfg("OPTION_TAB_010_GRAPH", 2, "OPTION_GROUP_INFO_FONT_CONFIG", "Group", OPTION_TXT_PAINT_CFG);
		grpFontCfg.setDocDescriptionKey("OPTION_DESC_INFO_FONT_CONFIG");
		optionManager.addOption(grpFontCfg, config4groups, true);

		// The primitive true is autoboxed to Boolean, matching the Boolean.TRUE used by other
		// check boxes.
		OptionItem hideShowWatermark = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_WATERMARK_SHOW_HIDE", OPTION_DISPLAY, OPTION_DISPLAY_WATERMARK);
		hideShowWatermark.setDocDescriptionKey("OPTION_DESC_WATERMARK_SHOW_HIDE");
		optionManager.addOption(hideShowWatermark, true, true);
		
		// Transparency is a long field with default 85L, stored under Display/TransWatermark.
		OptionItem transparencyWatermark = new OptionItemFieldLong("OPTION_TAB_010_GRAPH", 2, "OPTION_WATERMARK_TRANSPARENCY", OPTION_DISPLAY, OPTION_DISPLAY_WATERMARK_TRANSP);
		transparencyWatermark.setDocDescriptionKey("OPTION_DESC_WATERMARK_TRANSPARENCY");
		optionManager.addOption(transparencyWatermark, 85L, true);
		
		OptionItem optReticule = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_GRAPH_RETICULE", OPTION_DISPLAY, "Reticule");
		optReticule.setDocDescriptionKey("OPTION_DESC_GRAPH_DISPLAY_RETICULE");
		optionManager.addOption(optReticule, Boolean.TRUE, true);

		// The two anti-aliasing check boxes and the tooltip check box pass 1 as the second
		// argument, unlike the reticule and watermark items above, which pass 2.
		OptionItem antiAliasingText = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 1, "OPTION_GRAPH_AA_TEXT", OPTION_DISPLAY, OPTION_DISPLAY_ANTI_ALIASING_TXT);
		antiAliasingText.setDocDescriptionKey("OPTION_DESC_GRAPH_AA_TEXT");
		optionManager.addOption(antiAliasingText, Boolean.TRUE, true);

		OptionItem antiAliasingGRaph = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 1, "OPTION_GRAPH_AA_GRAPH", OPTION_DISPLAY, OPTION_DISPLAY_ANTI_ALIASING_PICTURE);
		antiAliasingGRaph.setDocDescriptionKey("OPTION_DESC_GRAPH_AA_GRAPH");
		optionManager.addOption(antiAliasingGRaph, Boolean.TRUE, true);

		OptionItem tooltip = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 1, "OPTION_GRAPH_TOOLTIP", OPTION_DISPLAY, "Tooltip");
		tooltip.setDocDescriptionKey("OPTION_DESC_GRAPH_TOOLTIP");
		optionManager.addOption(tooltip, Boolean.TRUE, true);


		
		// Node and link tabs get descriptions here; their items are added by the per-element
		// helpers of this class or by other callers.
		optionManager.setTabDescription("OPTION_TAB_020_NODE", "OPTION_DESC_NODE");


		optionManager.setTabDescription("OPTION_TAB_030_LINK", "OPTION_DESC_LINK");



		// Polyline tuning values are hidden items under the PolyLink section: Adjust.Exclude 10L,
		// Adjust.Delta 30L, Adjust.Alpha 15.0 (a Double) and Hide.Distance 10L.
		OptionItem optPolyAdjExcl = new OptionItemComboLong("OPTION_TAB_030_LINK", 2, "OPTION_HIDE", list, true, OPTION_POLYLINK, "Adjust.Exclude");
		optionManager.addOption(optPolyAdjExcl, 10L, false);
		OptionItem optPolyAdjDelt = new OptionItemComboLong("OPTION_TAB_030_LINK", 2, "OPTION_HIDE", list, true, OPTION_POLYLINK, "Adjust.Delta");
		optionManager.addOption(optPolyAdjDelt, 30L, false);
		OptionItem optPolyAdjAlpha = new OptionItemComboDouble("OPTION_TAB_030_LINK", 2, "OPTION_HIDE", list, true, OPTION_POLYLINK, "Adjust.Alpha");
		optionManager.addOption(optPolyAdjAlpha, 15.0, false);
		OptionItem optPolyHidedist = new OptionItemComboLong("OPTION_TAB_030_LINK", 2, "OPTION_HIDE", list, true, OPTION_POLYLINK, "Hide.Distance");
		optionManager.addOption(optPolyHidedist, 10L, false);

		// Hidden tool drawing switches under the "Tool" section, both defaulting to true.
		OptionItem optToolDrawLbl = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_HIDE", "Tool", "DrawLabel");
		optionManager.addOption(optToolDrawLbl, Boolean.TRUE, false);
		OptionItem optToolDrawDesc = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_HIDE", "Tool", "DrawDesc");
		optionManager.addOption(optToolDrawDesc, Boolean.TRUE, false);

		// Hidden grid settings: grid off and not drawn by default, with size 40L.
		OptionItem optGridActiv = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_HIDE", OPTION_DISPLAY, "Grid.Actived");
		optionManager.addOption(optGridActiv, Boolean.FALSE, false);
		OptionItem optGridDraw = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_HIDE", OPTION_DISPLAY, "Grid.Draw");
		optionManager.addOption(optGridDraw, Boolean.FALSE, false);
		OptionItem optGridSize = new OptionItemComboLong("OPTION_TAB_010_GRAPH", 2, "OPTION_HIDE", list, true, OPTION_DISPLAY, "Grid.Size");
		optionManager.addOption(optGridSize, 40L, false);


		optionManager.setTabDescription("OPTION_TAB_002_EXECUTABLES", "OPTION_DESC_EXECUTABLES");

		// Executables tab: open the produced report automatically by default.
		OptionItem optOpenReportAfter = new OptionItemCheckBool("OPTION_TAB_002_EXECUTABLES", 1, "OPTION_EXECUTABLE_OPEN_PDF", "Editor", "Autopdf");
		optOpenReportAfter.setDocDescriptionKey("OPTION_DESC_EXECUTABLES_OPENPDF");
		optionManager.addOption(optOpenReportAfter, Boolean.TRUE, true);

		// Path item for the program that opens results, stored under Editor/ResultsPT.
		OptionItem optResultPostTreatment = new OptionItemPath("OPTION_TAB_002_EXECUTABLES", 1, "OPTION_EXECUTABLE_OPEN_RESULT", "Editor", "ResultsPT");
		optResultPostTreatment.setDocDescriptionKey("OPTION_DESC_EXECUTABLES_OPEN_RESULT");
		// The default program is chosen once at registration: "gedit" when CvtDesktop reports
		// Linux, "notepad" on every other platform.
		optionManager.addOption(optResultPostTreatment, CvtDesktop.isLinux() ? "gedit" : "notepad", true);


		optionManager.setTabDescription("OPTION_TAB_115_COURBE", "OPTION_DESC_COURBE");
		// The curve tab's icon is loaded by resource name through ResIcon.
		optionManager.setTabIcon("OPTION_TAB_115_COURBE", ResIcon.getIcon("icon-charts.gif"));

		OptionItem optCourbeEncadre = new OptionItemCheckBool("OPTION_TAB_115_COURBE", 2, "OPTION_COURBE_ENCADRE", OPTION_COURBE, "Encadre");
		optCourbeEncadre.setDocDescriptionKey("OPTION_DESC_COURBE_ENCADRE");
		optionManager.addOption(optCourbeEncadre, Boolean.TRUE, true);

		OptionItem optGenericEncadre = new OptionItemCheckBool("OPTION_TAB_115_COURBE", 2, "OPTION_COURBE_GENERIC_ENCADRE", OPTION_COURBE, "Geneencadre");
		optGenericEncadre.setDocDescriptionKey("OPTION_DESC_COURBE_GENEENCADRE");
		optionManager.addOption(optGenericEncadre, Boolean.FALSE, true);

		// The axes-names and style-grid check boxes pass false to addOption and set no description
		// key, unlike their neighbours on this tab.
		OptionItem optAxesNames = new OptionItemCheckBool("OPTION_TAB_115_COURBE", 2, "OPTION_COURBE_STYLE_AXESNAMES", OPTION_COURBE, "Styleaxesnames");
		optionManager.addOption(optAxesNames, Boolean.TRUE, false);


		OptionItem optStyleGrid = new OptionItemCheckBool("OPTION_TAB_115_COURBE", 2, "OPTION_COURBE_STYLE_GRID", OPTION_COURBE, "Stylegrid");
		optionManager.addOption(optStyleGrid, Boolean.TRUE, false);

		OptionItem optStyleGridGraph = new OptionItemCheckBool("OPTION_TAB_115_COURBE", 2, "OPTION_COURBE_STYLE_GRID_GRAPH", OPTION_COURBE, "Stylegridgraph");
		optStyleGridGraph.setDocDescriptionKey("OPTION_DESC_COURBE_GRIDGRAPH");
		optionManager.addOption(optStyleGridGraph, Boolean.TRUE, true);

		OptionItem optStyleLegende = new OptionItemCheckBool("OPTION_TAB_115_COURBE", 2, "OPTION_COURBE_STYLE_LEGENDE", OPTION_COURBE, "Stylelegende");
		optStyleLegende.setDocDescriptionKey("OPTION_DESC_COURBE_STYLELEGEND");
		optionManager.addOption(optStyleLegende, Boolean.TRUE, true);

		OptionItem optStyleTransparency = new OptionItemCheckBool("OPTION_TAB_115_COURBE", 2, "OPTION_COURBE_STYLE_TRANSPARENCY", OPTION_COURBE, "Styletransparency");
		optStyleTransparency.setDocDescriptionKey("OPTION_DESC_COURBE_STYLETRANSPARENCY");
		optionManager.addOption(optStyleTransparency, Boolean.FALSE, true);

		OptionItem optCourbeTransparency = new OptionItemCheckBool("OPTION_TAB_115_COURBE", 2, "OPTION_COURBE_TRANSPARENCY", OPTION_COURBE, "Transparency");
		optCourbeTransparency.setDocDescriptionKey("OPTION_DESC_COURBE_TRANSPARENCY");
		optionManager.addOption(optCourbeTransparency, Boolean.TRUE, true);

		// Title and generic sizes are Double combos with defaults of 20.0 and 12.0; the coordinate
		// and legend sizes below are Long combos with defaults of 9L and 12L.
		OptionItem optCourbeTitleSize = new OptionItemComboDouble("OPTION_TAB_115_COURBE", 2, "OPTION_COURBE_TITLE_SIZE", list, true, OPTION_COURBE, OPTION_COURBE_TITLE_SIZE);
		optCourbeTitleSize.setDocDescriptionKey("OPTION_DESC_COURBE_TITLESIZE");
		optionManager.addOption(optCourbeTitleSize, 20.0, true);

		OptionItem optCourbeGenericSize = new OptionItemComboDouble("OPTION_TAB_115_COURBE", 2, "OPTION_COURBE_GENERIC_SIZE", list, true, OPTION_COURBE, "Genesize");
		optCourbeGenericSize.setDocDescriptionKey("OPTION_DESC_COURBE_GENESIZE");
		optionManager.addOption(optCourbeGenericSize, 12.0, true);

		// Point size choices 3, 5, 7 and 9, with default 5L; the same array also backs the undo
		// and recent-files combos, whose defaults of 20L and 8L are given separately.
		Long [] pointsSizes = new Long []{3L, 5L, 7L, 9L};
		OptionItem optPointsSize = new OptionItemComboLong("OPTION_TAB_115_COURBE", 2, "OPTION_COURBE_STYLE_POINTSSIZE", pointsSizes, true, OPTION_COURBE, "Stylepointssize");
		optPointsSize.setDocDescriptionKey("OPTION_DESC_COURBE_STYLEPOINTSIZE");
		optionManager.addOption(optPointsSize, 5L, true);

		OptionItem optCoordSize = new OptionItemComboLong("OPTION_TAB_115_COURBE", 2, "OPTION_COURBE_STYLE_COORDSIZE", list, true, OPTION_COURBE, "Stylecoordsize");
		optCoordSize.setDocDescriptionKey("OPTION_DESC_COURBE_STYLECOORDSIZE");
		optionManager.addOption(optCoordSize, 9L, true);

		OptionItem optLegendSize = new OptionItemComboLong("OPTION_TAB_115_COURBE", 2, "OPTION_COURBE_STYLE_LEGENDSIZE", list, true, OPTION_COURBE, OPTION_COURBE_LEGEND_SIZE);
		optLegendSize.setDocDescriptionKey("OPTION_DESC_COURBE_STYLELEGENDSIZE");
		optionManager.addOption(optLegendSize, 12L, true);

		// Parallel arrays: align[i] is the stored value and alignRes[i] is the resource key shown
		// for it, so "CENTER" pairs with "GLOBAL_CENTERED". Both arrays must keep the same order
		// and length.
		String [] align = new String [] {"LEFT", "RIGHT", "CENTER"};
		String [] alignRes = new String [] {"GLOBAL_LEFT", "GLOBAL_RIGHT", "GLOBAL_CENTERED"};
		OptionItem optCourbeTitleAlign = new OptionItemComboString("OPTION_TAB_115_COURBE", 2, "OPTION_COURBE_TITLE_ALIGN", align, alignRes, OPTION_COURBE, "Titlealign");
		// Title alignment is stored as the plain string "CENTER" and registered with visible set
		// to false.
		optionManager.addOption(optCourbeTitleAlign, "CENTER", false);

		// General options tab, starting with the two synchronisation check boxes, both off by
		// default.
		optionManager.setTabDescription("OPTION_TAB_001_OPTIONS", "OPTION_DESC_OPTIONS");
		OptionItem optOptSynchroAppl = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", 1, "OPTION_OPTION_SYNCHRO_APPL", OPTION_OPTIONS, "Synchroappl");
		optOptSynchroAppl.setDocDescriptionKey("OPTION_DESC_OPTION_SYNCHRO_APPL");
		optionManager.addOption(optOptSynchroAppl, Boolean.FALSE, true);

		OptionItem optOptSynchroDoc = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", 1, "OPTION_OPTION_SYNCHRO_DOC", OPTION_OPTIONS, "Synchrodoc");
		optOptSynchroDoc.setDocDescriptionKey("OPTION_DESC_OPTION_SYNCHRO_DOC");
		optionManager.addOption(optOptSynchroDoc, Boolean.FALSE, true);

		// Anonymous subclass: after the stored value is saved, the new timer is pushed to every
		// open document.
		OptionItem optOptAutoSaveTimer = new OptionItemFieldLong("OPTION_TAB_001_OPTIONS", 1, "OPTION_OPTION_AUTOSAVE_TIMER", OPTION_OPTIONS, "autosavetimer") {
			@Override
			public boolean saveProperty() {
				// Open documents are touched only when the base save reports success; otherwise
				// the method returns false and nothing changes.
				if (super.saveProperty()) {
					// The component text is read as whole minutes; text that is not a valid long
					// makes Long.parseLong throw NumberFormatException.
					long timeinMin = Long.parseLong(getComponentValue().toString());
					CurrentDocs docs = getAppl().getCurrentDocs();
					for (int i = 0 ; i <  docs.getSize(); i++) {
						// Minutes are converted to milliseconds: the default 10 gives 10 * 1000 *
						// 60 = 600000. The multiplication is done in long arithmetic because
						// timeinMin is a long.
						docs.get(i).getAutoSaveManager().setAutoSaveScheduleTime(timeinMin * 1000 * 60);
					}
					return true;
				}
				return false;
			}};		
		optOptAutoSaveTimer.setDocDescriptionKey("OPTION_DESC_OPTION_AUTOSAVE_TIMER");
		// The default of 10L is the number of minutes read back by the save hook above.
		optionManager.addOption(optOptAutoSaveTimer, 10L, true);

		OptionItem optUndoNumber = new OptionItemComboLong("OPTION_TAB_001_OPTIONS", 1, "OPTION_OPTION_UNDO_MAX", pointsSizes, true, OPTION_OPTIONS, "Undomax");
		optUndoNumber.setDocDescriptionKey("OPTION_DESC_OPTION_UNDO_MAX");
		optionManager.addOption(optUndoNumber, 20L, true);

		OptionItem optRecentNumber = new OptionItemComboLong("OPTION_TAB_001_OPTIONS", 1, "OPTION_OPTION_RECENT_MAX", pointsSizes, true, OPTION_OPTIONS, "Recentmax");
		optRecentNumber.setDocDescriptionKey("OPTION_DESC_OPTION_RECENT_MAX");
		optionManager.addOption(optRecentNumber, 8L, true);


		// Parallel arrays: value 0L is shown with the _0 message and 1L with the _1 message; the
		// default is 1L.
		Long [] displayValue = new Long [] {0L, 1L};
		String [] displayMsg = new String [] {"OPTION_OPTION_WINDOW_DISPLAY_0", "OPTION_OPTION_WINDOW_DISPLAY_1"};
		OptionItem optDisplayWindow = new OptionItemCombo("OPTION_TAB_001_OPTIONS", 1, "OPTION_OPTION_WINDOW_DISPLAY", displayValue, displayMsg, OPTION_OPTIONS, "Display.Window");
		optDisplayWindow.setDocDescriptionKey("OPTION_DESC_OPTION_WINDOW_DISPLAY");
		optionManager.addOption(optDisplayWindow, 1L, true);
		
		// Five policy codes, each paired by position with its message key; the default 2L is the
		// third entry.
		Long [] resizePolicy = new Long [] { 0L, 1L, 2L, 3L, 4L };
		String [] resizeMsg = new String [] {"OPTION_OPTION_COLUMNS_RESIZE_0_OFF", "OPTION_OPTION_COLUMNS_RESIZE_1_NEXT", "OPTION_OPTION_COLUMNS_RESIZE_2_SUBSEQS", "OPTION_OPTION_COLUMNS_RESIZE_3_LAST", "OPTION_OPTION_COLUMNS_RESIZE_4_ALL"};
		// Anonymous subclass: after saving, the selected policy is applied to every open log panel
		// in the external frames.
		OptionItem optColumnsREsize = new OptionItemCombo("OPTION_TAB_001_OPTIONS", 1, "OPTION_OPTION_COLUMNS_RESIZE", resizePolicy, resizeMsg, OPTION_OPTIONS, "Columns.Resize"){
			@Override
			public boolean saveProperty() {
				if (super.saveProperty()) {
					// otherFrames may be null when no external panes were passed; the save still
					// succeeds in that case.
					if (otherFrames != null) {
						for (Appl.ExternalPane xPane : otherFrames.values()) {
							// Only frames whose content is a PanelEditLog are updated; other
							// external panes are skipped.
							if (xPane._content instanceof PanelEditLog) {
								PanelEditLog panelLog = ((PanelEditLog) xPane._content);
								// Passes the combo's selected index rather than the stored value.
								// This works because each resizePolicy value equals its position
								// (0 to 4), so reordering that array would apply the wrong policy.
								panelLog.setColsPolicy(((JComboBox) _optionComponent).getSelectedIndex());
							}
						}
					}
					return true;
				}
				return false;
			}
		};
		optColumnsREsize.setDocDescriptionKey("OPTION_DESC_OPTION_COLUMNS_RESIZE");
		// The default 2L corresponds to the third message in resizeMsg.
		optionManager.addOption(optColumnsREsize, 2L, true);

		OptionItem optConfirmOnDelete = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", 1, "OPTION_OPTION_CONFIRM_DELETE", OPTION_OPTIONS, "ConfirmDelete");
		optConfirmOnDelete.setDocDescriptionKey("OPTION_DESC_OPTION_CONFIRM_DELETE");
		optionManager.addOption(optConfirmOnDelete, Boolean.TRUE, true);

		// Hidden application state under OPTION_APPL: first start (true), a maintenance counter
		// (0L) and the maximised flag (false). These are stored values with no visible item.
		OptionItem optFisrtStart = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", 1, "OPTION_HIDE", OPTION_APPL, "First");
		optFisrtStart.setDocDescriptionKey("OPTION_HIDE");
		optionManager.addOption(optFisrtStart, Boolean.TRUE, false);

		OptionItem optLastMaintenanceMonth = new OptionItemFieldLong("OPTION_TAB_001_OPTIONS", 1, "OPTION_HIDE", OPTION_APPL, "Maintenance");
		optLastMaintenanceMonth.setDocDescriptionKey("OPTION_HIDE");
		optionManager.addOption(optLastMaintenanceMonth, 0L, false);

		OptionItem fullScreen = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", 1, "OPTION_HIDE", OPTION_APPL, "Maximised");
		fullScreen.setDocDescriptionKey("OPTION_HIDE");
		optionManager.addOption(fullScreen, Boolean.FALSE, false);

		// Paste option under the "Paste" section, on by default.
		OptionItem optDoubleName = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", 1, "OPTION_OPTION_NO_NAME_CONFLICT", "Paste", "Nonameconflict");
		optDoubleName.setDocDescriptionKey("OPTION_DESC_OPTION_NO_NAME_CONFLICT");
		optionManager.addOption(optDoubleName, Boolean.TRUE, true);

		// View synchronisation: tables off by default, tree on by default.
		OptionItem synchroTables = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", 1, "OPTION_OPTION_SYNCHRONYSE_VIEW_WITH_TABLES", OPTION_VIEW, OPTION_VIEW_SYNCH_TABLES);
		synchroTables.setDocDescriptionKey("OPTION_DESC_OPTION_SYNCHRONYSE_VIEW_WITH_TABLES");
		optionManager.addOption(synchroTables, Boolean.FALSE, true);

		OptionItem synchroArbo = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", 1, "OPTION_OPTION_SYNCHRONYSE_VIEW_WITH_ARBO", OPTION_VIEW, OPTION_VIEW_SYNCH_ARBO);
		synchroArbo.setDocDescriptionKey("OPTION_DESC_OPTION_SYNCHRONYSE_VIEW_WITH_ARBO");
		optionManager.addOption(synchroArbo, Boolean.TRUE, true);

		
		OptionItem confirmClosing = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", 1, "OPTION_OPTION_WARNING_BEFORE_CLOSING_DIALOG", OPTION_APPL, ApplOptionsCreator.OPTION_ASK_CLOSING_CONFIRMATION);
		confirmClosing.setDocDescriptionKey("OPTION_DESC_OPTION_WARNING_BEFORE_CLOSING_DIALOG");
		optionManager.addOption(confirmClosing, Boolean.FALSE, true);

		// Modification tracking is the only check box on this tab that passes 2 as the second
		// argument.
		OptionItem trackmodif = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", 2, "OPTION_OPTION_MODIFICATION_TRACK", OPTION_APPL, OPTION_TRACK_MODIF);
		trackmodif.setDocDescriptionKey("OPTION_DESC_OPTION_MODIFICATION_TRACK");
		optionManager.addOption(trackmodif, Boolean.FALSE, true);

		OptionItem optJunit = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", 1, "OPTION_HIDE", OPTION_APPL, "JUnit");
		optJunit.setDocDescriptionKey("OPTION_HIDE");
		optionManager.addOption(optJunit, Boolean.FALSE, false);

		// Template locations start as empty strings; getOptionTemplatePaths returns an empty list
		// while the paths string is empty.
		applOptions.defineProperty(OPTION_TEMPLATE, OPTION_TEMPLATE_PATHS, "");
		applOptions.defineProperty(OPTION_TEMPLATE, OPTION_DEFAULT_TEMPLATE, "");

		// Compute properties are defined only when the manager's provider is an Appl, because the
		// CPU count comes from Appl.getMaxCPUNb; with any other provider none of the
		// OPTION_COMPUTE properties are defined here.
		OptionProvider provider = optionManager.getOptionProvider();
		if (provider instanceof Appl) {
			createComputeManageOptions(applOptions, ((Appl) provider).getMaxCPUNb());
		}
		OptionItem optWriteDefault = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", 1, "OPTION_HIDE", OPTION_APPL, OPTION_COMPUTE_WRITE_DEFAULT_OPTIONS);
		optWriteDefault.setDocDescriptionKey("OPTION_HIDE");
		optionManager.addOption(optWriteDefault, Boolean.TRUE, false);

		// Default page size for new documents, stored as ints: 1200 wide by 850 high.
		docDefaultOptions.defineProperty(OPTION_DISPLAY, OPTION_DEFAULT_PAGE_WIDTH, 1200);
		docDefaultOptions.defineProperty(OPTION_DISPLAY, OPTION_DEFAULT_PAGE_HEIGHT, 850);

		// Adds the three footer font items to the graphics tab.
		createToolPageOptions(optionManager);

		applOptions.defineProperty(OPTION_IMPORT, OPTION_FORCE_RESULTS_LOADING, Boolean.FALSE);
		applOptions.defineProperty(OPTION_IMPORT, OPTION_FORCE_RESULTS_NOT_USED, Boolean.FALSE);

		// Builds the compute-result tab, its description and its four items.
		createComputeResultOptions(optionManager);

		OptionItem optDebugMode = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", 1, "OPTION_OPTION_DEBUG_MODE", OPTION_OPTIONS, OPTION_OPTIONS_DEBUG);
		optDebugMode.setDocDescriptionKey("OPTION_OPTION_DEBUG_MODE_DESC");
		optionManager.addOption(optDebugMode, Boolean.FALSE, true);

		// Comparison settings are plain properties; the ignored-properties list starts as a new
		// StringListOption.
		applOptions.defineProperty(OPTION_OPTIONS, OPTION_COMPARE_TRIM, Boolean.TRUE);
		applOptions.defineProperty(OPTION_OPTIONS, OPTION_COMPARE_HIDE_SAME, Boolean.TRUE);
		applOptions.defineProperty(OPTION_OPTIONS, OPTION_COMPARE_IGNORE_PROPS, new StringListOption());
		
	}
	
	/**
	 * Defines the six compute properties with no dialog items. CPUAllowed is stored as the int
	 * argument, while CPUDetected starts as the long -1L, so readers must expect these two
	 * different types.
	 */
	public static void createComputeManageOptions(OptionsToolsInterface applOptions, int maxCPU) {
		applOptions.defineProperty(OPTION_COMPUTE, OPTION_COMPUTE_ALWAIS_VISIBLE, true);
		applOptions.defineProperty(OPTION_COMPUTE, OPTION_COMPUTE_HIDE_ON_FINISH, true);
		applOptions.defineProperty(OPTION_COMPUTE, OPTION_COMPUTE_AUTOOPENRESULTS, true);
		applOptions.defineProperty(OPTION_COMPUTE, OPTION_COMPUTE_USE_DEFAULT_CA, true);
		applOptions.defineProperty(OPTION_COMPUTE, OPTION_COMPUTE_CPUALLOWED, maxCPU);
		applOptions.defineProperty(OPTION_COMPUTE, OPTION_COMPUTE_NB_CPU_DETECTED , -1L);
	}

	/**
	 * Splits the stored paths on ';' and keeps only entries that exist and are directories, adding
	 * one warning per rejected entry. For example "A;B", where A is a directory and B is missing,
	 * returns [A] and warns about B. With autoUpdate it also rewrites the stored value to A's
	 * absolute path. A null or empty value returns an empty list and never rewrites.
	 */
	public static List<File> getOptionTemplatePaths(GRIFMessages msgs, OptionsTools options, boolean autoUpdate) {
		// The cast throws ClassCastException if something other than a String was stored under
		// this key.
		String optionPath = (String) options.getProperty(ApplOptionsCreator.OPTION_TEMPLATE, ApplOptionsCreator.OPTION_TEMPLATE_PATHS);
		List<File> files = new ArrayList<>();
		boolean needUpdate = false;
		if (optionPath != null && !optionPath.isEmpty()) {
			// String.split drops trailing empty strings, so a value ending in ';' adds no extra
			// entry.
			String [] paths = optionPath.split(";");
			for (String path : paths) {
				File f = new File(path);
				// An existing regular file is rejected just like a missing path, and it also
				// triggers the rewrite.
				if (f.exists() && f.isDirectory()) {
					files.add(f);
				} else {
					msgs.addWarning(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", path));
					needUpdate = true;
				}
			}
		}
		// The stored option is rewritten only when the caller asked for it and at least one entry
		// was rejected; otherwise it is left exactly as found.
		if (autoUpdate && needUpdate) {
			updateOptionTemplatePaths(options, files);
		}
		return files;
	}

	/**
	 * Replaces the stored template paths with the given directories. The directories are joined
	 * with ';' using absolute paths, so relative entries become absolute once written. An empty
	 * list stores an empty string.
	 */
	public static void updateOptionTemplatePaths(OptionsTools options, List<File> files) {
		StringBuilder newOptionPathSb = new StringBuilder();
		for (File f : files) {
			// The separator is written only before the second and later entries, so there is no
			// leading or trailing ';'.
			if (newOptionPathSb.length() > 0) {
				newOptionPathSb.append(";");
			}
			newOptionPathSb.append(f.getAbsolutePath());
		}
		String newOptionPath = newOptionPathSb.toString();
		options.setProperty(ApplOptionsCreator.OPTION_TEMPLATE, ApplOptionsCreator.OPTION_TEMPLATE_PATHS, newOptionPath);
		// Called after setProperty so the change is recorded on the same store right after the new
		// value is set.
		options.changeIndice();
	}

	/**
	 * Adds the arrow width, height and raised items for one link section. Width and height are
	 * Double combos with defaults 4.0 and 8.0, chosen from a finer list than the shared one in
	 * createApplOptions. The visible flag is passed unchanged to all three items.
	 */
	public static void createLinkArrowOption(OptionManager optionManager, String tabKey, String optionKey, boolean visible) {
		// Local choice list from 1 to 20; it is separate from the six-entry list used in
		// createApplOptions.
		Object [] list = new Object []{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "12", "14", "16", "18", "20"};
		OptionItem optArrowW = new OptionItemComboDouble(tabKey, 2, "OPTION_LINK_ARROW_WIDTH", list, true, optionKey, "Arrow.Width");
		optArrowW.setDocDescriptionKey("OPTION_DESC_LINK_ARROW_WIDTH");
		optionManager.addOption(optArrowW, 4.0, visible);

		OptionItem optArrowH = new OptionItemComboDouble(tabKey, 2, "OPTION_LINK_ARROW_HEIGHT", list, true, optionKey, "Arrow.Height");
		optArrowH.setDocDescriptionKey("OPTION_DESC_LINK_ARROW_HEIGHT");
		optionManager.addOption(optArrowH, 8.0, visible);

		OptionItem optArrowRaised = new OptionItemCheckBool(tabKey, 2, "OPTION_LINK_ARROW_RAISED", optionKey, "Arrow.Raised");
		optArrowRaised.setDocDescriptionKey("OPTION_DESC_LINK_ARROW_RAISED");
		optionManager.addOption(optArrowRaised, Boolean.TRUE, visible);
	}

	/**
	 * Adds three attribute display items under the caller's section and tab. The keys are
	 * Attributs, Attributs.Default.Val and Attributs.Color. The two view-or-tooltip items get
	 * different ViewOrToolTipOption defaults: (false, true) and (true, true).
	 */
	public static void createAttributesOptions(OptionManager optionManager, String optionKey, String tabName) {
		OptionItemViewOrToolTip optDisplayAttributs = new OptionItemViewOrToolTip(tabName, 2, "OPTION_DIPLAY_ATTRIBUTS", optionKey, OPTION_SHOW_ATTS);
		optDisplayAttributs.setDocDescriptionKey("OPTION_DESC_DIPLAY_ATTRIBUTS");
		optionManager.addOption(optDisplayAttributs, new ViewOrToolTipOption(false, true), true);

		OptionItemViewOrToolTip optDisplayAttributsDefaultVal = new OptionItemViewOrToolTip(tabName, 2,
				"OPTION_DIPLAY_ATTRIBUTS_DEFAULT_VAL", optionKey, OPTION_SHOW_ATTS_DEFAULT_VAL);
		optDisplayAttributsDefaultVal.setDocDescriptionKey("OPTION_DIPLAY_ATTRIBUTS_DEFAULT_VAL_DESC");
		optionManager.addOption(optDisplayAttributsDefaultVal, new ViewOrToolTipOption(true, true), true);

		OptionItem optDisplayAttributsColors = new OptionItemCheckBool(tabName, 2, "OPTION_DIPLAY_ATTRIBUTS_COLOR", optionKey, OPTION_SHOW_ATTS_COLOR);
		optDisplayAttributsColors.setDocDescriptionKey("OPTION_DIPLAY_ATTRIBUTS_COLOR_DESC");
		// The color check box defaults to true (autoboxed) and is always visible.
		optionManager.addOption(optDisplayAttributsColors, true, true);

	}

	/**
	 * Adds one attribute paint combo under the caller's section. The dataType is handed to the
	 * item, and a FormatLogicals built from "" is the default value.
	 */
	public static void createAttributesShapeConfOptions(OptionManager optionManager, String optionKey, String tabName, int dataType) {
		OptionItem gateComboCfgOpt = new OptionItemComboAttPaintCfgWithCheckBox(tabName, 2, "OPTION_NODES_INFO_COMBO_CONFIG_ATT", optionKey, ApplOptionsCreator.OPTION_COMBO_PAINT_CFG_ATT, dataType);
		gateComboCfgOpt.setDocDescriptionKey("OPTION_NODES_INFO_COMBO_CONFIG_ATT_DESC");
		optionManager.addOption(gateComboCfgOpt, new FormatLogicals(""), true);
	}

	/**
	 * Name and description items are always added with a ViewOrToolTipOption(true) default. The ID
	 * item is added only when withIDOption is set, using defautIdViewDisplay as the first
	 * ViewOrToolTipOption argument and false as the second.
	 */
	public static void createBasicLogOptions(OptionManager optionManager, String optionKey, String tabName, boolean withIDOption, boolean defautIdViewDisplay) {
		OptionItemViewOrToolTip optNodeName = new OptionItemViewOrToolTip(tabName, 2, "OPTION_DIPLAY_NAME", optionKey, OPTION_SHOW_NAME);
		optNodeName.setDocDescriptionKey("OPTION_DESC_DIPLAY_NAME");
		optionManager.addOption(optNodeName, new ViewOrToolTipOption(true), true);

		if (withIDOption) {
			OptionItemViewOrToolTip optNodeID = new OptionItemViewOrToolTip(tabName, 2, "OPTION_DIPLAY_NUMBER", optionKey, OPTION_SHOW_ID);
			optNodeID.setDocDescriptionKey("OPTION_DESC_DIPLAY_NUMBER");
			optionManager.addOption(optNodeID, new ViewOrToolTipOption(defautIdViewDisplay, false), true);
		}
		OptionItemViewOrToolTip optNodeDesc = new OptionItemViewOrToolTip(tabName, 2, "OPTION_DIPLAY_DESC", optionKey, OPTION_SHOW_DESC);
		optNodeDesc.setDocDescriptionKey("OPTION_DESC_DIPLAY_DESC");
		optionManager.addOption(optNodeDesc, new ViewOrToolTipOption(true), true);
	}
	
	
	/**
	 * Builds the compute-result tab: two light-mode check boxes off by default and two
	 * preferred-unit combos. The tab's description key is the tab key itself.
	 */
	public static void createComputeResultOptions(OptionManager optionManager) {
		optionManager.setTabDescription("OPTION_TAB_013_COMPUTE_RESULT", "OPTION_TAB_013_COMPUTE_RESULT");
		OptionItem lightBatch = new OptionItemCheckBool("OPTION_TAB_013_COMPUTE_RESULT", 2, "OPTION_OPTION_BATCH_LIGHT", ApplOptionsCreator.OPTION_APPL, ApplOptionsCreator.OPTION_LIGHT_BATCH);
		lightBatch.setDocDescriptionKey("OPTION_DESC_OPTION_BATCH_LIGHT");
		optionManager.addOption(lightBatch, Boolean.FALSE, true);

		OptionItem optPreferedRateUnit = new OptionItemComboEnumToString("OPTION_TAB_013_COMPUTE_RESULT", 2,
				"OPTION_OPTION_PREFERRED_RATE_UNIT",
				OPTION_DISPLAY, ApplOptionsCreator.OPTION_PREFERRED_UNIT_RATE, RateUnit.getUsualUnits());
		optPreferedRateUnit.setDocDescriptionKey("OPTION_DESC_OPTION_PREFERRED_RATE_UNIT");
		// The unit default is stored as the enum constant's name() string, so readers get a String
		// rather than a RateUnit.
		optionManager.addOption(optPreferedRateUnit, RateUnit.HOUR_1.name(), true);

		OptionItem optPreferedTimeUnit = new OptionItemComboEnumToString("OPTION_TAB_013_COMPUTE_RESULT", 2,
				"OPTION_OPTION_PREFERRED_TIME_UNIT",
				OPTION_DISPLAY, ApplOptionsCreator.OPTION_PREFERRED_UNIT_TIME, TimeUnit.getUsualUnits());
		optPreferedTimeUnit.setDocDescriptionKey("OPTION_DESC_OPTION_PREFERRED_TIME_UNIT");
		// Same as for the rate: the time unit is stored by enum name, defaulting to HOUR.
		optionManager.addOption(optPreferedTimeUnit, TimeUnit.HOUR.name(), true);

		OptionItem lightExport = new OptionItemCheckBool("OPTION_TAB_013_COMPUTE_RESULT", 2, "OPTION_RESULT_EXPORT_LIGHT", ApplOptionsCreator.OPTION_APPL, ApplOptionsCreator.OPTION_LIGHT_RESULT_EXPORT);
		lightExport.setDocDescriptionKey("OPTION_DESC_RESULT_EXPORT_LIGHT");
		optionManager.addOption(lightExport, Boolean.FALSE, true);
	}

	/**
	 * Registers the combined limited-characters item built from the table {"false", "4", "8"}. It
	 * also defines the same three defaults as typed document properties: Boolean.FALSE, 4L and 8L.
	 * Both forms must start equal because updateLimitedCharactersOpt copies the combined value
	 * into the typed ones.
	 */
	public static void addLimitedCharactersOpt(OptionsTools docOptTools, OptionManager optionManager, String resTab, String optKey) {
		OptionItemLimitedCharacters optBlocDisplayNames = new OptionItemLimitedCharacters(resTab, 2, "OPTION_LIMITED_CHARACTERS_OF_NAMES", optKey, ApplOptionsCreator.OPTION_BLOC_LIMITED_CHARACTERS);
		String [] defValues = new String [] {"false", "4", "8"};
		optBlocDisplayNames.setDocDescriptionKey("OPTION_LIMITED_CHARACTERS_TOOLTIP");
		optionManager.addOption(optBlocDisplayNames, PropertyUtilityString2Table.createObject(defValues), true);
		docOptTools.defineProperty(optKey, ApplOptionsCreator.OPTION_BLOC_LIMITED_CHARACTERS_ACTIVATE, Boolean.FALSE);
		docOptTools.defineProperty(optKey, ApplOptionsCreator.OPTION_BLOC_LIMITED_CHARACTERS_NBFIRST, 4L);
		docOptTools.defineProperty(optKey, ApplOptionsCreator.OPTION_BLOC_LIMITED_CHARACTERS_NBLAST, 8L);
	}

	/**
	 * Copies the combined value from newOpt into the three typed properties of docOpts under the
	 * same section. Entries {"true", "3", "5"} give ACTIVATE true, NBFIRST 3L and NBLAST 5L.
	 */
	public static void updateLimitedCharactersOpt(OptionsTools docOpts, OptionsTools newOpt, String optKey) {
		String opt = (String) newOpt.getProperty(optKey, ApplOptionsCreator.OPTION_BLOC_LIMITED_CHARACTERS);
		// A missing combined value leaves docOpts untouched.
		if (opt != null) {
			// At least three entries are required: fewer throw ArrayIndexOutOfBoundsException, and
			// a non-numeric second or third entry makes Long.parseLong throw
			// NumberFormatException. Properties written before the failure stay changed.
			String [] opts = PropertyUtilityString2Table.createObject(opt);
			docOpts.setProperty(optKey, ApplOptionsCreator.OPTION_BLOC_LIMITED_CHARACTERS_ACTIVATE, Boolean.parseBoolean(opts[0]));
			docOpts.setProperty(optKey, ApplOptionsCreator.OPTION_BLOC_LIMITED_CHARACTERS_NBFIRST, Long.parseLong(opts[1]));
			docOpts.setProperty(optKey, ApplOptionsCreator.OPTION_BLOC_LIMITED_CHARACTERS_NBLAST, Long.parseLong(opts[2]));			
		}
	}

	/**
	 * Defines defaults under the section named for this minimap: all four margins start at -1. A
	 * positive minimapId then gets a tools list built from an empty FormatLogicals. Zero or a
	 * negative id instead gets a visibility flag and a size rate.
	 */
	public static void createMinimapOptions(OptionsToolsInterface opts, int minimapId, boolean defaultVisibilitiy) {
		String optKey = CvtDefaultMiniMap.getOptionKey(minimapId);
		opts.defineProperty(optKey, TOP_KEY, -1);
		opts.defineProperty(optKey, BOTTOM_KEY, -1);
		opts.defineProperty(optKey, LEFT_KEY, -1);
		opts.defineProperty(optKey, RIGHT_KEY, -1);
		if (minimapId > 0) {
			opts.defineProperty(optKey, MINIMAP_TOOLS_KEY, new FormatLogicals(new ArrayList<String>()));
		}
		else {
			opts.defineProperty(optKey, MINIMAP_VISIBLE_KEY, defaultVisibilitiy);
			// Default size rate as a Double; it is defined only for minimaps with an id of zero or
			// less.
			opts.defineProperty(optKey, SIZE_RATE, 0.14285714285714285);			
		}
	}

	/**
	 * Adds three footer text items to the graphics tab, stored in the sections FooterPage_Desc,
	 * FooterPage_Src and FooterPage_Rmk.
	 */
	public static void createToolPageOptions(OptionManager optionManager) {
		createDefaultFontConfigForTool(optionManager, "OPTION_FOOTER_INFO_FONT_CONFIG_DESC", "_Desc");
		createDefaultFontConfigForTool(optionManager, "OPTION_FOOTER_INFO_FONT_CONFIG_SRC", "_Src");
		createDefaultFontConfigForTool(optionManager, "OPTION_FOOTER_INFO_FONT_CONFIG_RMK", "_Rmk");
	}

	/**
	 * Builds a fresh configuration on every call, so the three footer items never share one
	 * mutable TextPaintConfiguration.
	 */
	private static void createDefaultFontConfigForTool(OptionManager optionManager, String desc, String property) {
		TextPaintConfiguration config4FooterField = createDefaultFontConfigForTool();
		// The section name is "FooterPage" plus the suffix, for example "FooterPage_Desc", and the
		// key is always OPTION_TXT_PAINT_CFG.
		OptionItemTextPaintCfg footerFieldFontCfg = new OptionItemTextPaintCfg("OPTION_TAB_010_GRAPH", 2, desc, "FooterPage" + property, OPTION_TXT_PAINT_CFG);
		footerFieldFontCfg.setDocDescriptionKey("OPTION_DESC_INFO_FONT_CONFIG");
		optionManager.addOption(footerFieldFontCfg, config4FooterField, true);
	}
	
	/**
	 * Public default footer text style: black, both alignments set to 2, SansSerif at size 10. A
	 * new instance is returned on each call, so callers may modify it.
	 */
	public static TextPaintConfiguration createDefaultFontConfigForTool() {
		TextPaintConfiguration config4FooterField = new TextPaintConfiguration();
		config4FooterField.setColor(Color.BLACK);
		config4FooterField.setXAlignment(2);
		config4FooterField.setYAlignment(2);
		config4FooterField.setFont("SansSerif", 10, false, false);
		return config4FooterField;
	}
}
