package Cvt.Graphic;

import Cvt.Logical.Logical;
import Cvt.Option.ViewOrToolTipOption;

/**
 * Builds the text of a graph (drawn or in its tooltip) line by line: each piece of information
 * is added when the option of the graph's key says it is shown for that target.
 */
public final class GetInfoUtils {

    /** What the text is made for: the graph, its logical and the target (tooltip or drawing). */
    public static class GetInfoParams {
        public final ToolGraph tool;
        public Logical logical;
        public boolean forToolTip = false;
        /** Text put before and after the next values (null: none). */
        public String header;
        public String footer;

        public GetInfoParams(ToolGraph tool) {
            this.tool = tool;
            this.logical = tool.getLogical();
        }
    }

    private GetInfoUtils() {
    }

    /** Whether the option optKey of the graph shows its information for the target. */
    public static boolean isShown(GetInfoParams params, String optKey) {
        if (params.tool.getParentDoc() == null) {
            return false;
        }
        Object opt = params.tool.getOption(params.tool.getOptionKey(), optKey);
        if (opt instanceof ViewOrToolTipOption viewOrTip) {
            return viewOrTip.getValue(params.forToolTip);
        }
        return opt instanceof Boolean b && b;
    }

    private static void appendLine(StringBuilder sb, GetInfoParams params, Object value) {
        String txt = value == null ? "" : value.toString();
        if (txt.isEmpty()) {
            return;
        }
        if (params.header != null) {
            sb.append(params.header);
        }
        sb.append(txt);
        if (params.footer != null) {
            sb.append(params.footer);
        }
        sb.append("\n");
    }

    public static void appendID(StringBuilder sb, GetInfoParams params) {
        if (params.logical != null && isShown(params, "ID")) {
            appendLine(sb, params, params.logical.getProperty(Logical.PROP_ID));
        }
    }

    public static void appendName(StringBuilder sb, GetInfoParams params) {
        if (params.logical != null && isShown(params, "Name")) {
            appendLine(sb, params, params.logical.getProperty(Logical.PROP_NAME));
        }
    }

    public static void appendDesc(StringBuilder sb, GetInfoParams params) {
        if (params.logical != null && isShown(params, "Desc")) {
            appendLine(sb, params, params.logical.getProperty(Logical.PROP_DESC));
        }
    }

    /**
     * Adds the property prop of the logical when the option optKey shows it; with decorated, the
     * value is put between the header and the footer of the params.
     */
    public static void appendLogInfo(String optKey, String prop, GetInfoParams params, boolean decorated, StringBuilder sb) {
        if (params.logical == null || !isShown(params, optKey)) {
            return;
        }
        String header = params.header, footer = params.footer;
        if (!decorated) {
            params.header = null;
            params.footer = null;
        }
        appendLine(sb, params, params.logical.getProperty(prop));
        params.header = header;
        params.footer = footer;
    }
}
