/*
 * Gives the text-paint columns of a logical type's sheet and reads a row of them back for a
 * logical; getFields returns an empty list.
 */
package Tree.Import.XlsxPlugin;

import Cvt.Cmd.CmdArray;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Graphics.TextPaintConfiguration;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

/**
 * Text paint configuration of log tree nodes
 */
public class TextPaintConfigXlsxUtil {
	public static final String INFO_PREFIX = "infos.";
	/**
	 * Prefix of the description text columns, passed by the import to both getFields and
	 * readConfig.
	 */
	public static final String DESC_PREFIX = "desc.";

	public static List<ObjectNode> getFields(LogTypeDefine def, String prefix) {
		return new ArrayList<>();
	}

	private static void readConfig(TextPaintConfiguration config, Map<String, List<?>> valueMaps, int idx, String initialPrefix) {
		
	}

	/**
	 * Only a logical that already has a graphic is read: the configuration getFontCfg(1) returns
	 * is cloned, and the clone, not the graphic's own, goes to the private reader.
	 */
	public static CmdArray readConfig(@NonNull Logical log, @NonNull Map<String, List<?>> valueMaps, int idx, String initialPrefix) {
		CmdArray cmds = new CmdArray(log.getDoc());
		ToolGraph tg = log.getDoc().getMediator().getGraph(log);
		if (tg!=null) {
			TextPaintConfiguration config = tg.getFontCfg(1);
			TextPaintConfiguration newConfig = config.clone();
			readConfig(newConfig, valueMaps, idx, initialPrefix);
		}
		return cmds;
	}
}
