/*
 * Static helpers that register tools on a ToolsMode, each tool with its id, its tool object,
 * resource strings and an icon. addDefaultToolsToMode calls addToolSelectToMode first, then adds
 * the group, comment, drawing and curve tools in a fixed order. The two id arrays group some of
 * those ids for callers.
 */
package Cvt;

import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolPaintIcon;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResIcon;
import Cvt.ToolsMode.ToolsMode;

/**
 * The tools every module offers in its edition modes: selection, group, comments and drawing
 * tools (see Appl.defineTool).
 */
public class DefaultToolCreator
{
	/**
	 * Each id in these two arrays is one that addDefaultToolsToMode registers; the curve tool is
	 * in neither array.
	 */
	private static final String[] DRAWING_COMMENTS = {Appl.TOOL_ID_COMMENT, Appl.TOOL_ID_DYNAFIELD};
	private static final String[] DRAWING_TOOLS = {Appl.TOOL_ID_LINE, Appl.TOOL_ID_RECTANGLE, Appl.TOOL_ID_ELLIPSE,
		Appl.TOOL_ID_CIRCLE, Appl.TOOL_ID_POLYGON, Appl.TOOL_ID_CROSS};

	/**
	 * The class is only static members and is never instantiated.
	 */
	private DefaultToolCreator()
	{
	}

	/** Tool bar entry grouping the comment tools. */
	public static String[] getDrawingCommentsID()
	{
		// A copy, so a caller changing the array leaves the shared one as it is.
		return DRAWING_COMMENTS.clone();
	}

	/** Tool bar entry grouping the drawing tools. */
	public static String[] getDrawingToolsID()
	{
		return DRAWING_TOOLS.clone();
	}

	public static void addToolSelectToMode(ToolsMode mode)
	{
		// The tool object comes from Appl.defineTool under the same id used to register it.
		mode.addTool(Appl.TOOL_ID_SELECT, Appl.defineTool(Appl.TOOL_ID_SELECT), "MENU_NET_SELECT", "Reseau.Saisie.Selection", null,
			ResIcon.getIcon("SELECT"));
	}

	/** Selection, the group tool given, comments, drawing tools and curve. */
	public static void addDefaultToolsToMode(ToolsMode mode, ToolGroup group)
	{
		addToolSelectToMode(mode);
		// The group tool is the one the caller passes rather than Appl.defineTool's, so each mode
		// can supply its own group.
		mode.addTool(Appl.TOOL_ID_GROUP, group, "MENU_NET_GROUP", "Reseau.Saisie.Groupe", null, ResIcon.getIcon(ResIcon.GROUP));
		// The two comment tools get text icons, and both pass the same fourth string.
		mode.addTool(Appl.TOOL_ID_COMMENT, Appl.defineTool(Appl.TOOL_ID_COMMENT), "MENU_NET_COMMENT", "Reseau.Saisie.Commentaire", null, new TxtIcon("T"));
		mode.addTool(Appl.TOOL_ID_DYNAFIELD, Appl.defineTool(Appl.TOOL_ID_DYNAFIELD), "MENU_NET_COMMENT_DYN", "Reseau.Saisie.Commentaire", null, new TxtIcon("T+"));
		// These drawing tools get icons painted by ToolPaintIcon, each with its matching type
		// constant.
		mode.addTool(Appl.TOOL_ID_LINE, Appl.defineTool(Appl.TOOL_ID_LINE), "MENU_NET_LINE", "Reseau.Saisie.Dessin", null, new ToolPaintIcon(ToolPaintIcon.TYPE_LINE));
		mode.addTool(Appl.TOOL_ID_RECTANGLE, Appl.defineTool(Appl.TOOL_ID_RECTANGLE), "MENU_NET_RECTANGLE", "Reseau.Saisie.Dessin", null, new ToolPaintIcon(ToolPaintIcon.TYPE_RECTANGLE));
		mode.addTool(Appl.TOOL_ID_ELLIPSE, Appl.defineTool(Appl.TOOL_ID_ELLIPSE), "MENU_NET_ELLIPSE", "Reseau.Saisie.Dessin", null, new ToolPaintIcon(ToolPaintIcon.TYPE_ELLIPSE));
		mode.addTool(Appl.TOOL_ID_CIRCLE, Appl.defineTool(Appl.TOOL_ID_CIRCLE), "MENU_NET_CIRCLE", "Reseau.Saisie.Dessin", null, new ToolPaintIcon(ToolPaintIcon.TYPE_CIRCLE));
		mode.addTool(Appl.TOOL_ID_POLYGON, Appl.defineTool(Appl.TOOL_ID_POLYGON), "MENU_NET_POLYGON", "Reseau.Saisie.Dessin", null, new ToolPaintIcon(ToolPaintIcon.TYPE_POLYGON));
		mode.addTool(Appl.TOOL_ID_CROSS, Appl.defineTool(Appl.TOOL_ID_CROSS), "MENU_NET_CROSS", "Reseau.Saisie.Dessin", null, new ToolPaintIcon(ToolPaintIcon.TYPE_CROSS));
		// The curve tool takes an image icon looked up by file name through ResIcon.
		mode.addTool(Appl.TOOL_ID_CURVE, Appl.defineTool(Appl.TOOL_ID_CURVE), "MENU_NET_COURBE", "Reseau.Saisie.Courbe", null, ResIcon.getIcon("icon-charts.gif"));
	}
}
