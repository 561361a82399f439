package Wind.Res;

import Cvt.Graphic.ToolDrawImageProvider;
import Cvt.Res.ResIcon;

import Wind.Res.Icons.RoundRectIcon;
import Wind.Tools.WToolWithIcon;

import java.awt.Color;
import java.io.File;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.Icon;

/**
 * Helper to retrieve Wind icons.
 */
public abstract class ResWindIcon { 

	/**
	 * function for mapping color to use for Icons 
	 * null otherwise (no automatic conversion) 
	 */
	public static final Function<Color,Color> __iconColorMapper=null;


	public final static String BUNDLE="Wind.WIconResources";

	//**************************************************************
	//List of resources
	//**************************************************************

	public final static String WTG="WTG";
	/**
	 * These values are keys into the icon bundle, not display text. Some differ from the constant
	 * name; WTG_TEMPLATE looks up "WTGT".
	 */
	public final static String WTG_TEMPLATE="WTGT";
	public final static String SUBSTRUCTURE="SUBSTRUCTURE";
	public final static String FARM="FARM";
	public final static String FAILURE_MODE="CF";
	public final static String PREVENTIVE_MAINTENANCE="PM";
	public final static String PORT="PORT";
	public final static String BOAT_CTV="BOAT_CTV";
	public final static String BOAT_SOV="BOAT_SOV";
	public final static String BOAT_DC="BOAT_DC";
	public final static String HELICOPTER="HELICOPTER";
	public final static String OFSS_TEMPLATE="OFSST";
	public final static String ONSS_TEMPLATE="ONSST";
	public final static String CABLE="CABLE";
	public final static String CABLE_TEMPLATE_IAC="CABLET";
	/**
	 * This is the same key as CABLE, so export cable templates and cables show one icon.
	 */
	public final static String CABLE_TEMPLATE_EXC="CABLE";
	public final static String TECHNICIAN="TECHNICIAN";
	public final static String EXTERNAL_SERVICE="EXTERNAL_SERVICE";
	/**
	 * The spare part keys are the "STOCK_PART" names, not "SPARE_PART".
	 */
	public final static String SPARE_PART="STOCK_PART";
	public final static String SPARE_PART_TYPE="STOCK_PART_TYPE";
	public final static String TECH_TYPE="TECH_TYPE";
	public final static String CLOCK="CLOCK";
	public final static String CALENDAR="CALENDAR";
	/**
	 * The key is "WTRASH", not "TRASH".
	 */
	public final static String TRASH="WTRASH";
	public final static String APPEND="APPEND";
	public final static String PEN="PEN";
	public final static String PLAY="PLAY";
	public final static String ANALYSIS="ANALYSIS";
	public final static String MAP_INDICATOR="MAP_INDICATOR";
	public final static String DOWNLOAD="DOWNLOAD";
	public final static String LINK_PICKER="LINK_PICKER";

	public final static String ERROR="ERROR";
	public final static String SUCCESS="SUCCESS";

	public final static String SETTINGS="SETTINGS";

	// analysis
	public final static String PRODUCTION="PRODUCTION";
	public final static String LOST_PRODUCTION="LOST_PRODUCTION";
	public final static String COMPLETION_OF_TASKS="COMPLETION_OF_TASKS";
	public final static String MAINTENANCE_INTERVENTIONS="MAINTENANCE_INTERVENTIONS";
	public final static String SPARE="SPARE";
	public final static String TECHNICIANS="TECHNICIANS";
	public final static String VENDORS="VENDORS";
	public final static String VESSELS="VESSELS";
	public final static String COSTS="COSTS";

	// vessel states
	public final static String VESSEL_STATE_1="VESSEL_STATE_1";
	public final static String VESSEL_STATE_2="VESSEL_STATE_2";
	public final static String VESSEL_STATE_3="VESSEL_STATE_3";
	public final static String VESSEL_STATE_4="VESSEL_STATE_4";
	public final static String VESSEL_STATE_5="VESSEL_STATE_5";
	public final static String VESSEL_STATE_6="VESSEL_STATE_6";
	public final static String VESSEL_STATE_7="VESSEL_STATE_7";
	public final static String VESSEL_STATE_8="VESSEL_STATE_8";
	public final static String VESSEL_STATE_9="VESSEL_STATE_9";
	public final static String VESSEL_STATE_10="VESSEL_STATE_10";
	public final static String VESSEL_STATE_11="VESSEL_STATE_11";
	public final static String VESSEL_STATE_12="VESSEL_STATE_12";
	public final static String VESSEL_STATE_13="VESSEL_STATE_13";

	// indicateurs
	public final static String INDIC_PROD="INDIC_PROD";
	public final static String INDIC_DISPO="INDIC_DISPO";
	public final static String INDIC_POWER="INDIC_POWER";
	public final static String INDIC_WAVE="INDIC_WAVE";
	public final static String INDIC_WIND_10="INDIC_WIND_10";
	public final static String INDIC_WIND_100="INDIC_WIND_100";

	// legende etats
	public final static String LEGEND_STATE="LEGEND_STATE";

	/**
	 * These mixed-case keys are what WComponentState.getIconKey returns for getStateIcon. Changing
	 * a value changes which icon a state shows.
	 */
	public final static String STATE_RESTART="Restart";
	public final static String STATE_FAILURE="Failure";
	public final static String STATE_REPAIR="Repair";
	public final static String STATE_MAINTENANCE="Maintenance";
	public final static String STATE_SB="SB";

	//**************************************************************
	//Utils
	//**************************************************************
	/**
	 * Returns the {@link Icon} corresponding to the given key in the bundle.
	 * @param key Key of the icon to retrieve 
	 * @return the Corresponding Icon
	 */
	public static Icon getToolIcon(String key) {
		// Plain lookup with no color mapping, unlike getIcon(String).
		return ResIcon.getIcon(key);
	}

	/**
	 * Returns the {@link Icon} corresponding to the given key in the bundle.
	 * @param key Key of the icon to retrieve 
	 * @return the Corresponding Icon
	 */
	public static Icon getStateIcon(String key) {
		// WComponentState.getCirleIcon casts the result to FlatSVGIcon, so every state key must
		// resolve to an SVG icon.
		return ResIcon.getIcon(key);
	}


	/**
	 * return icon for given tool
	 * @param size size
	 * @param node node
	 * @return icon for node
	 */
	public static Icon getIcon(int size,WToolWithIcon node) {
		// The node's fill color is read once, when the icon is built. A later color change on the
		// node needs a new icon.
		return getIcon(size, node, node::getFillColor);
	}

	/**
	 * return icon for given tool
	 * @param size size
	 * @param toolDrawImageProvider provider for tool
	 * @param colorSupplier supplier for color
	 * @return icon for node
	 */
	public static Icon getIcon(int size, ToolDrawImageProvider toolDrawImageProvider, Supplier<Color> colorSupplier) {
		// Width and height both take size, so the rounded rectangle is square. The tool image is
		// fetched once, here.
		RoundRectIcon icon = new RoundRectIcon();

		icon.setWidth(size);
		icon.setHeight(size);
		icon.setCenterColor(colorSupplier.get());
		icon.setDocImg(toolDrawImageProvider.getImageToDisplay());

		return icon;
	}

	/**
	 * return icon from key in resource bundle and use color correction if necessary
	 * @param icon icon key in th resource bundle
	 * @return icon corresponding to key
	 */
	public static Icon getIcon(String icon) {
		// __iconColorMapper is null, so no color conversion is applied through any of these
		// overloads.
		return ResIcon.getIcon(icon,__iconColorMapper);
	}


	/**
	 * return icon from key in resource bundle and use color correction if necessary
	 * @param icon icon key in th resource bundle
	 * @param w width in pixel
	 * @param h height in pixel
	 * @return icon corresponding to key
	 */
	public static Icon getIcon(String icon,int w,int h) {
		return ResIcon.getIcon(icon,w,h,__iconColorMapper);
	}
	
	/**
	 * return icon from key in resource bundle and use color correction if necessary
	 * @param icon icon key in th resource bundle
	 * @param size size in pixel
	 * @return icon corresponding to key
	 */
	public static Icon getIcon(String icon,int size) {
		// Square icon: size is used as both width and height.
		return ResIcon.getIcon(icon, size,size,__iconColorMapper);
	}

	/**
	 * @param file icon file 
	 * @param size size in pixel
	 * @return icon corresponding to file
	 */
	public static Icon getIcon(File file, int size) {
		return ResIcon.getIcon(file,size,size,__iconColorMapper);
	}
}
