/*
 * Registers the horizontal and vertical gap used by the automatic node layout as two integer
 * document options (type 2) on the graph tab. Both sit under the key NodeLayout, with their own
 * ids, and each defaults to 40.
 */
package Cvt;

import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemFieldLong;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;

/**
 * Options of the automatic layout of nodes (align-Auto actions): the gaps left between nodes.
 */
public class NodeLayoutActionOptionCreator
{
	public static final String OPTION_NODE_LAYOUT = "NodeLayout";
	public static final String OPTION_GAP_HORIZONTAL = "Gap.Horizontal";
	public static final String OPTION_GAP_VERTICAL = "Gap.Vertical";

	/**
	 * Only the static method is meant to be used, so no instance is ever created.
	 */
	private NodeLayoutActionOptionCreator()
	{
	}

	public static void createApplOptions(OptionManager optionManager, OptionsTools docOptions)
	{
		OptionItem gapH = new OptionItemFieldLong("OPTION_TAB_010_GRAPH", 2, "OPTION_NODE_LAYOUT_GAP_H", OPTION_NODE_LAYOUT, OPTION_GAP_HORIZONTAL);
		gapH.setDocDescriptionKey("OPTION_DESC_NODE_LAYOUT_GAP_H");
		// 40 is the default gap stored for the horizontal option.
		optionManager.addOption(gapH, 40L, true);
		OptionItem gapV = new OptionItemFieldLong("OPTION_TAB_010_GRAPH", 2, "OPTION_NODE_LAYOUT_GAP_V", OPTION_NODE_LAYOUT, OPTION_GAP_VERTICAL);
		gapV.setDocDescriptionKey("OPTION_DESC_NODE_LAYOUT_GAP_V");
		optionManager.addOption(gapV, 40L, true);
	}
}
