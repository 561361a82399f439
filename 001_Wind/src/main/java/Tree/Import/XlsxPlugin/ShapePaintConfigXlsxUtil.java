/*
 * Gives the shape-paint columns of a logical type's sheet and reads a row of them back for a
 * logical; getFields returns an empty list.
 */
package Tree.Import.XlsxPlugin;

import Cvt.Cmd.CmdArray;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

/**
 * Shape paint configuration of log tree nodes
 */
public class ShapePaintConfigXlsxUtil {
	/**
	 * Prefix of the shape columns, which the import passes to both getFields and readConfig.
	 */
	public static final String DEFAULT_PREFIX = "shape.";

	public static List<ObjectNode> getFields(LogTypeDefine def, String prefix) {
		return new ArrayList<>();
	}

	private static void readConfig(ShapePaintConfiguration config, Map<String, List<?>> valueMaps, int idx, String initialPrefix) {
		
	}

	/**
	 * Only a logical that already has a graphic is read: the configuration getShapePaintCfg(1)
	 * returns is cloned, and the clone, not the graphic's own, goes to the private reader with the
	 * row index and prefix.
	 */
	public static CmdArray readConfig(@NonNull Logical log, @NonNull Map<String, List<?>> valueMaps, int idx, String initialPrefix) {
		CmdArray cmds = new CmdArray(log.getDoc());
		ToolGraph tg = log.getDoc().getMediator().getGraph(log);
		if (tg!=null) {
			ShapePaintConfiguration config = tg.getShapePaintCfg(1);
			ShapePaintConfiguration newConfig = config.clone();
			readConfig(newConfig, valueMaps, idx, initialPrefix);
		}
		return cmds;
	}
}
