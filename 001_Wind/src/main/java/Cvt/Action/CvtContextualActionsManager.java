/*
 * Builds and caches the right-click popup menus of the drawing view and the actions they hold.
 * getPopupMenu sorts the selected graphs into one of the SELECT_* ids, builds the popup for that
 * id once through createPopup and keeps it in _popups, then calls updateAction to give the current
 * selection and click point to the actions and to enable or disable them. Actions are created
 * lazily by getAction and shared by every popup and submenu that lists the same id; ids with no
 * case in createAction come from the application's own action registry. Most locally built actions
 * run a document command with firstdo and then register it with addCommandUndo so the change can
 * be undone. refreshUI drops the cached popups so they are rebuilt on the next request.
 */
package Cvt.Action;

import Cvt.Action.Contextual.ActionAnchor;
import Cvt.Action.Contextual.ActionCopyDisplaySize;
import Cvt.Action.Contextual.ActionUnAnchor;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Att.Cmd.CmdLogEditAttValues;
import Cvt.Cmd.CmdActionEnable;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgImage;
import Cvt.Cmd.CmdCommentChangeImage;
import Cvt.Cmd.CmdCourbesRefresh;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdEditGraphDimension;
import Cvt.Cmd.CmdEditToolPageDimensionAuto;
import Cvt.Cmd.CmdGlueCreate;
import Cvt.Cmd.CmdGlueDestroy;
import Cvt.Cmd.CmdGraphCopyFont;
import Cvt.Cmd.CmdGraphEditFont;
import Cvt.Cmd.CmdGraphEditFontFull;
import Cvt.Cmd.CmdGraphEditLine;
import Cvt.Cmd.CmdGraphEditShape;
import Cvt.Cmd.CmdGraphEditShapeFull;
import Cvt.Cmd.CmdGraphResetFontOutline;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.CmdMultiEditFromSelection;
import Cvt.Cmd.CmdNewGraphWindow;
import Cvt.Cmd.Command;
import Cvt.Cmd.Footer.CmdApplyFooterOnAll;
import Cvt.Cmd.Footer.CmdModifyFooterPage;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolDynaField;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLine;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolPage;
import Cvt.Graphic.ToolReport;
import Cvt.Graphic.ToolShape;
import Cvt.Graphic.WithRmk;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogPage;
import Cvt.Logical.Logical;
import Cvt.Plugin.PluginActionUtils;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Templates.CmdCreateTemplateFromSelection;

import Plugins.TE.TECartouche;

import Util.Bean.CvtBool;
import Util.Swing.CvtJPopupMenu;
import Util.Swing.RectangleIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Gestionnaire de menu contextuel de la vue va gerer une representation
 * interne toutes les actions disponibles dans la vue ( menu contextuel ) il va
 * contient ttes les actions contextualisées.
 */

public class CvtContextualActionsManager implements ContextualActionsManager {

	/**
	 * Action ids are the keys of the _actions cache; ids that createAction has no case for, such
	 * as cut, copy, paste, remove and property, are looked up in the application's action registry
	 * under the same string.
	 */
	public static final String ACTION_CUT = "cut";
	public static final String ACTION_COPY = "copy";
	public static final String ACTION_PASTE = "paste";
	public static final String ACTION_MULTIPLEPASTE = "multiplepaste";
	public static final String ACTION_PASTERENUM = "pasteAndRenum";
	public static final String ACTION_GROUP_NEW = "groupnew";
	public static final String ACTION_ADD_FOOTER_PAGE = "addFooter";
	public static final String ACTION_APPLY_ON_ALL_FOOTERS = "applyFooterOnAllFooters";
	public static final String ACTION_REMOVE = "remove";
	public static final String ACTION_PROPERTY = "property";
	public static final String ACTION_ADD_MINIMAP = "ADD_MINIMAP";
	public static final String ACTION_IMAGE_CHANGE = "commentImage";
	public static final String ACTION_IMAGE_CHANGE_GENERAL = "changeImage";
	public static final String ACTION_IMAGE_DELETE = "deleteImage";
	public static final String ACTION_COURBE_REFRESH = "courbeRefresh";
	public static final String ACTION_GROUP_QUIT = "groupEditionQuit";
	public static final String ACTION_GLUE_CREATE = "glueCreate";
	public static final String ACTION_GLUE_DELETE = "glueDelete";
	public static final String ACTION_POSITION_FRONT = "raise";
	public static final String ACTION_POSITION_BACK = "lower";
	public static final String ACTION_CHANGE_PAGE = "changePage";
	public static final String ACTION_GROUPE_RENAME = "groupChangeName";
	public static final String ACTION_GROUPE_IMAGE = "groupImage";
	public static final String ACTION_GROUPE_DISPLAYPAGE = "groupDisplayPage";
	public static final String ACTION_MULTIEDIT_ALLCOLS = "multiEditAllCols";
	public static final String ACTION_MULTIEDIT_FILTEREDCOLS = "multiEditFilteredCols";
	public static final String ACTION_ANCHOR = "anchor";
	public static final String ACTION_UNANCHOR = "unanchor";
	public static final String ACTION_LINK_REVERSE = "reverseLink";
	public static final String ACTION_LINK_REDRESS = "redressLink";
	public static final String ACTION_REPORT_NAVIGATE = "reportNavigate";
	public static final String ACTION_REPORT_PERMUTE = "reportPermute";

	public static final String ACTION_ALIGN_LEFT = "align-left";
	public static final String ACTION_ALIGN_CENTER = "align-center";
	public static final String ACTION_ALIGN_RIGHT = "align-right";

	public static final String ACTION_ALIGN_TOP = "align-top";
	public static final String ACTION_ALIGN_MIDDLE = "align-middle";
	public static final String ACTION_ALIGN_BOTTOM = "align-bottom";

	public static final String ACTION_ALIGN_LEFT2 = "align-left2";
	public static final String ACTION_ALIGN_CENTER2 = "align-center2";
	public static final String ACTION_ALIGN_RIGHT2 = "align-right2";

	public static final String ACTION_ALIGN_TOP2 = "align-top2";
	public static final String ACTION_ALIGN_MIDDLE2 = "align-middle2";
	public static final String ACTION_ALIGN_BOTTOM2 = "align-bottom2";
	/**
	 * Lists the twelve alignment ids in the order the two alignment submenus show them, six for
	 * MENU_ALIGN followed by six for MENU_ALIGN2.
	 */
	public static final String[] ALIGN_ACTIONS = {
			ACTION_ALIGN_LEFT, ACTION_ALIGN_CENTER, ACTION_ALIGN_RIGHT,
			ACTION_ALIGN_TOP, ACTION_ALIGN_MIDDLE, ACTION_ALIGN_BOTTOM,
			ACTION_ALIGN_LEFT2, ACTION_ALIGN_CENTER2, ACTION_ALIGN_RIGHT2,
			ACTION_ALIGN_TOP2, ACTION_ALIGN_MIDDLE2, ACTION_ALIGN_BOTTOM2 };

	public static final String ACTION_ALIGN_AUTO_LEFT_TO_RIGHT = "align-AutoLeftRight";
	public static final String ACTION_ALIGN_AUTO_RIGHT_TO_LEFT = "align-AutoRightLeft";
	public static final String ACTION_ALIGN_AUTO_TOP_TO_BOTTOM = "align-AutoTopBottom";
	public static final String ACTION_ALIGN_AUTO_BOTTOM_TO_TOP = "align-AutoBottomTop";

	/**
	 * MENU_* ids are passed to createMenuItem, which builds a submenu, while ACTION_* ids go to
	 * getAction; the non-page remark dimension actions have no case in createAction, so they
	 * resolve through the application registry.
	 */
	public static final String MENU_RMK_DIMENSION = "rmkDimMenu";
	public static final String ACTION_RMK_DIMENSION_EDIT = "rmkDimEdit";
	public static final String ACTION_RMK_DIMENSION_RESET = "rmkDimReset";
	public static final String ACTION_RMK_DIMENSION_ADJUST = "rmkDimAdjust";
	public static final String ACTION_RMK_DIMENSION_ADJUST_MAX = "rmkDimAdjustMax";
	public static final String ACTION_RMK_DIMENSION_RESET_WHOLE_DOC = "rmkDimResetDoc";
	public static final String ACTION_RMK_DIMENSION_ADJUST_WHOLE_DOC = "rmkDimAdjustDoc";
	public static final String ACTION_RMK_DIMENSION_ADJUST_MAX_WHOLE_DOC = "rmkDimAdjustMaxDoc";

	public static final String MENU_RMK_DIMENSION_PAGE = "rmkDimMenuPage";
	public static final String ACTION_RMK_DIMENSION_RESET_PAGE = "rmkDimReset_PAGE";
	public static final String ACTION_RMK_DIMENSION_ADJUST_PAGE = "rmkDimAdjust_PAGE";

	public static final String MENU_FONT_TREE_NODE = "fontForTreeNode";
	public static final String ACTION_FONT_BASE = "txtpaint";
	public static final String ACTION_FONT_RESET = "paintReset";
	public static final String ACTION_FONT_COPY_FROM = "paintCopyFrom";
	public static final String ACTION_FONT_SIZE_COPY_FROM = "paintAndSizeCopyFrom";
	public static final String ACTION_RECT_PAINT_BASE = "txtpaintbase";
	public static final String ACTION_FONT_RMK = "rmkTxtPaint";

	public static final String MENU_LINE_CONF = "menuLineConf";
	public static final String ACTION_LINE_CONF = "actionLineConf";
	/**
	 * Holds the same string as ACTION_FONT_RESET, so getAction returns the very same cached action
	 * object for both ids, and the line menu and the font menus share one reset item.
	 */
	public static final String ACTION_LINE_RESET = "paintReset";

	public static final String ACTION_NEW_GRAPH_WINDOW = "new-graph-window";
	public static final String ACTION_COPY_FROM_OTHER_LOG = "copy-from-log";
	public static final String ACTION_EDIT_ATTRIBUTS = "editAttributs";
	public static final String ACTION_SAVEAS_TEMPLATE = "createTemplateFromSelection";

	public static final String MENU_POSITION = "position";
	public static final String MENU_FONT = "font";
	public static final String MENU_GLUE = "glue";
	public static final String MENU_ALIGN = "align";
	public static final String MENU_ALIGN2 = "align2";
	public static final String MENU_ALIGN_AUTO_LAYOUT = "alignAutoLayout";

	public static final String MENU_MULTIEDIT = "multiEdit";
	
	/**
	 * Context ids run from 0 to 11 without gaps and are the keys of _popups; SELECT_END is one
	 * past the last id, 12.
	 */
	public static final int SELECT_NOSELECT = 0;
	public static final int SELECT_DEFAULT = 1;
	public static final int SELECT_COMMENT = 2;
	public static final int SELECT_COURBE = 3;
	public static final int SELECT_GROUP = 4;
	public static final int SELECT_LINK = 5;
	public static final int SELECT_LINKS = 6;
	public static final int SELECT_LINE = 7;
	public static final int SELECT_ANCHOR = 8;
	public static final int SELECT_DEFAULT_MULTI = 9;
	public static final int SELECT_SHAPE = 10;
	public static final int SELECT_FOOTER = 11;
	public static final int SELECT_END = SELECT_FOOTER + 1;

	/**
	 * L'application.
	 */
	protected Appl _appl;

	/**
	 * Map of actions.
	 */
	protected Map<String, GrifAbstractAction> _actions = new HashMap<String, GrifAbstractAction>();

	/**
	 * Map of Popups.
	 */
	protected Map<Integer, JPopupMenu> _popups = new HashMap<Integer, JPopupMenu>();

	/**
	 * Constructor method .
	 * 
	 * @param appl
	 *            l'application de laquelle on va recuperer ttes les commandes.
	 */
	public CvtContextualActionsManager(Appl appl) {
		// Only the application is stored; both caches start empty and fill on demand.
		_appl = appl;
	}

	@Override
	public JPopupMenu getPopupMenu(List<ToolGraph> graphs, MouseEvent e) {
		// The id decides which cached popup is used, so two selections with the same id share one
		// menu instance.
		Integer id = getContextMenuID(graphs);

		JPopupMenu popup = _popups.get(id);
		// A popup is built only on the first request for its id; later requests reuse it until
		// refreshUI clears the cache.
		if (popup == null) {
			// create popup menu
			popup = createPopup(id);
			// Plugin contributions are appended once, when the popup is built, so they stay in the
			// cached menu and are not added again on reuse.
			PluginActionUtils.createActionsContextual(popup, id);

			_popups.put(id, popup);
		}

		// Runs on every request, cached or not, because the selection, the click point and the
		// enabled states change between openings.
		updateAction(id, graphs, e);

		return popup;
	}

	/**
	 * Computes which contextual menu fits the selection
	 * 
	 * @param graphs
	 *            to act upon
	 * @return the identifier of the menu to display
	 */
	protected Integer getContextMenuID(List<ToolGraph> graphs) {
		// A null or empty list yields SELECT_NOSELECT through the else branch.
		if (graphs != null && !graphs.isEmpty()) {
			// A single anchor wins over every type test, so a lone anchored comment opens the
			// anchor menu rather than the comment menu.
			if (graphs.size() == 1 && graphs.get(0).isAnchor())
				return SELECT_ANCHOR;
			// The four keys are seeded at zero so that the unboxing in the comment and shape tests
			// below never meets null; the other families may be absent from the map, hence their
			// null checks.
			Map<Class<?>, Integer> counts = new HashMap<Class<?>, Integer>();
			counts.put(ToolComment.class, 0);
			counts.put(ToolDynaField.class, 0);
			counts.put(ToolShape.class, 0);
			counts.put(ToolLine.class, 0);
			// traversing selected graphcomponent
			for (ToolGraph tg : graphs) {
				// Subclasses are folded into their family class, and the first matching family in
				// this chain wins; any other graph is counted under its own runtime class, so
				// ToolComment, ToolDynaField and ToolPage only match by exact class.
				Class<?> objClass = tg.getClass();
				if (ToolGroup.class.isAssignableFrom(objClass)) {
					objClass = ToolGroup.class;
				} else if (ToolCourbe.class.isAssignableFrom(objClass)) {
					objClass = ToolCourbe.class;
				} else if (ToolLink.class.isAssignableFrom(objClass)) {
					objClass = ToolLink.class;
				} else if (ToolShape.class.isAssignableFrom(objClass)) {
					objClass = ToolShape.class;
				} else if (ToolLine.class.isAssignableFrom(objClass)) {
					objClass = ToolLine.class;
				}

				Integer actualcount = counts.get(objClass);
				if (actualcount == null)
					actualcount = 0;
				counts.put(objClass, actualcount + 1);
			}

			// Only comments **
			Integer count = counts.get(ToolComment.class) + counts.get(ToolDynaField.class);
			// Comments and dynamic fields are counted together: a selection of one comment and one
			// dynamic field gives 1 + 1 = 2, equal to the size, so the comment menu is chosen.
			if (count == graphs.size())
				return SELECT_COMMENT;
			// Only shapes **
			count = counts.get(ToolShape.class);
			if (count == graphs.size())
				return SELECT_SHAPE;
			// Only courbes **
			count = counts.get(ToolCourbe.class);
			if (count != null && count == graphs.size())
				return SELECT_COURBE;
			// Only links **
			count = counts.get(ToolLink.class);
			// Links get the plural menu only when two or more are selected; a single link fails
			// here and is caught by the SELECT_LINK test below.
			if (count != null && count == graphs.size() && graphs.size() != 1)
				return SELECT_LINKS;

			// Only 1 group**
			count = counts.get(ToolGroup.class);
			// Only a lone group opens the group menu; two selected groups reach the final return
			// and get SELECT_DEFAULT_MULTI.
			if (count != null && count == 1 && graphs.size() == 1)
				return SELECT_GROUP;

			// Only 1 link (hence the size == 1 item) **
			count = counts.get(ToolLink.class);
			if (count != null && count == 1 && graphs.size() == 1)
				return SELECT_LINK;

			// Only 1 line (hence the size == 1 item) **
			count = counts.get(ToolLine.class);
			if (count != null && count == 1 && graphs.size() == 1)
				return SELECT_LINE;

			// Only 1 footer (hence the size == 1 item) **
			count = counts.get(ToolPage.class);
			// ToolPage is not folded by the chain above, so only a graph whose class is exactly
			// ToolPage counts as a footer here.
			if (count != null && count == 1 && graphs.size() == 1)
				return SELECT_FOOTER;

			// Only 1 anchor
			if (graphs.size() == 1 && graphs.get(0).isAnchor())
				return SELECT_ANCHOR;

			// Only 1 default choice **
			return graphs.size() > 1 ? SELECT_DEFAULT_MULTI : SELECT_DEFAULT;
		} else
			return SELECT_NOSELECT;
	}

	@Override
	public JMenu createMenuItem(String menuID) {
		// Each call builds a new JMenu, but the items in it are the shared cached actions from
		// getAction; an unknown id returns null.
		switch (menuID) {
		case MENU_POSITION:
			JMenu positionMenu = new JMenu(ResCvt.getString("MENU_TOOLS_POSITION"));
			positionMenu.add(getAction(ACTION_POSITION_BACK));
			positionMenu.add(getAction(ACTION_POSITION_FRONT));
			return positionMenu;
		case MENU_GLUE:
			JMenu glueMenu = new JMenu(ResCvt.getString("DLG_GLUE_MENU"));
			glueMenu.setIcon(ResIcon.getIcon("glue.gif"));
			glueMenu.add(getAction(ACTION_GLUE_CREATE));
			glueMenu.add(getAction(ACTION_GLUE_DELETE));
			return glueMenu;
		case MENU_ALIGN:
			JMenu alignMenu = new JMenu(ResCvt.getString("MENU_TOOLS_ALIGN"));
			alignMenu.setIcon(ResIcon.getIcon("aligncenter.gif"));
			alignMenu.add(getAction(ACTION_ALIGN_LEFT));
			alignMenu.add(getAction(ACTION_ALIGN_CENTER));
			alignMenu.add(getAction(ACTION_ALIGN_RIGHT));
			alignMenu.add(getAction(ACTION_ALIGN_TOP));
			alignMenu.add(getAction(ACTION_ALIGN_MIDDLE));
			alignMenu.add(getAction(ACTION_ALIGN_BOTTOM));
			return alignMenu;
		case MENU_ALIGN2:
			JMenu alignMenu2 = new JMenu(ResCvt.getString("MENU_TOOLS_ALIGN2"));
			alignMenu2.setIcon(ResIcon.getIcon("aligncenter.gif"));
			alignMenu2.add(getAction(ACTION_ALIGN_LEFT2));
			alignMenu2.add(getAction(ACTION_ALIGN_CENTER2));
			alignMenu2.add(getAction(ACTION_ALIGN_RIGHT2));
			alignMenu2.add(getAction(ACTION_ALIGN_TOP2));
			alignMenu2.add(getAction(ACTION_ALIGN_MIDDLE2));
			alignMenu2.add(getAction(ACTION_ALIGN_BOTTOM2));
			return alignMenu2;
		case MENU_ALIGN_AUTO_LAYOUT:
			JMenu alignAutoMenu = new JMenu(ResCvt.getString("MENU_TOOLS_ALIGN_AUTOLAYOUT"));
			alignAutoMenu.setIcon(ResIcon.getIcon("aligncenter.gif"));
			alignAutoMenu.add(getAction(ACTION_ALIGN_AUTO_LEFT_TO_RIGHT));
			alignAutoMenu.add(getAction(ACTION_ALIGN_AUTO_RIGHT_TO_LEFT));
			alignAutoMenu.add(getAction(ACTION_ALIGN_AUTO_TOP_TO_BOTTOM));
			alignAutoMenu.add(getAction(ACTION_ALIGN_AUTO_BOTTOM_TO_TOP));
			return alignAutoMenu;
		case MENU_FONT:
			JMenu fontMenu = new JMenu(ResCvt.getString("MENU_EDIT_FONT_MENU"));
			fontMenu.setIcon(new TxtIcon("Aa"));
			fontMenu.add(getAction(ACTION_FONT_BASE));
			fontMenu.add(getAction(ACTION_RECT_PAINT_BASE));
			fontMenu.add(getAction(ACTION_FONT_SIZE_COPY_FROM));
			fontMenu.add(getAction(ACTION_FONT_RESET));
			return fontMenu;
		case MENU_FONT_TREE_NODE:
			fontMenu = new JMenu(ResCvt.getString("MENU_EDIT_FONT_MENU"));
			fontMenu.setIcon(new TxtIcon("Aa"));
			fontMenu.add(getAction(ACTION_FONT_BASE));
			fontMenu.add(getAction(ACTION_FONT_RMK));
			fontMenu.add(getAction(ACTION_RECT_PAINT_BASE));
			fontMenu.add(getAction(ACTION_FONT_SIZE_COPY_FROM));
			fontMenu.add(getAction(ACTION_FONT_RESET));
			return fontMenu;
		case MENU_MULTIEDIT:
			JMenu menu = new JMenu(ResCvt.getString("DLG_MULTIEDIT"));
			menu.setIcon(ResIcon.getIcon("multiEdit.gif"));
			menu.add(getAction(ACTION_MULTIEDIT_ALLCOLS));
			menu.add(getAction(ACTION_MULTIEDIT_FILTEREDCOLS));
			return menu;
		case MENU_RMK_DIMENSION:
			JMenu rmkSizeMenu = new JMenu(ResCvt.getString("MENU_EDIT_RMK_DIMENSION"));
			// The icon is a black-outlined rectangle as wide as the application icon size and half
			// as tall.
			rmkSizeMenu.setIcon(new RectangleIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize() / 2, null,
					Color.BLACK));
			rmkSizeMenu.add(getAction(ACTION_RMK_DIMENSION_EDIT));
			rmkSizeMenu.add(getAction(ACTION_RMK_DIMENSION_RESET));
			rmkSizeMenu.add(getAction(ACTION_RMK_DIMENSION_ADJUST));
			rmkSizeMenu.add(getAction(ACTION_RMK_DIMENSION_ADJUST_MAX));
			return rmkSizeMenu;
		case MENU_RMK_DIMENSION_PAGE:
			rmkSizeMenu = new JMenu(ResCvt.getString("MENU_EDIT_RMK_DIMENSION"));
			rmkSizeMenu.setIcon(new RectangleIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize() / 2, null,
					Color.BLACK));
			rmkSizeMenu.add(getAction(ACTION_RMK_DIMENSION_RESET_PAGE));
			rmkSizeMenu.add(getAction(ACTION_RMK_DIMENSION_ADJUST_PAGE));
			return rmkSizeMenu;
		case MENU_LINE_CONF:
			JMenu lineConfMenu = new JMenu(ResCvt.getString("MENU_EDIT_FONT_MENU"));
			lineConfMenu.setIcon(new TxtIcon("Aa"));
			lineConfMenu.add(getAction(ACTION_LINE_CONF));
			lineConfMenu.add(getAction(ACTION_LINE_RESET));
			return lineConfMenu;
		default:
			return null;
		}
	}

	/**
	 * Factory hook called by createPopup for every new popup; a subclass can return another
	 * JPopupMenu type here.
	 */
	protected JPopupMenu createPopupMenu() {
		return new CvtJPopupMenu();
	}

	/**
	 * Add actions and sub-menu for specific ToolGraph template
	 * 
	 * @param id
	 *            of the selection menu
	 * @return the specific menu
	 */
	protected JPopupMenu createPopup(Integer id) {
		// Every id gets its own fresh menu, and an id with no case below yields an empty popup.
		JPopupMenu menu = createPopupMenu();
		switch (id) {
		case SELECT_NOSELECT:
			menu.add(getAction(ACTION_COPY));
			menu.add(getAction(ACTION_CUT));
			menu.add(getAction(ACTION_PASTE));
			menu.add(getAction(ACTION_PASTERENUM));
			menu.add(getAction(ACTION_MULTIPLEPASTE));
			menu.add(getAction(ACTION_REMOVE));
			menu.addSeparator();
			menu.add(getAction(ACTION_GROUP_NEW));
			// createAction is protected, so a subclass that returns null for the footer id removes
			// these entries and their separators from the empty-selection menu.
			if (getAction(ACTION_ADD_FOOTER_PAGE) != null) {
				menu.addSeparator();
				menu.add(getAction(ACTION_ADD_FOOTER_PAGE));
				menu.addSeparator();
			}
			menu.add(getAction(ACTION_GROUP_QUIT));
			break;
		case SELECT_DEFAULT:
			menu.add(getAction(ACTION_COPY));
			menu.add(getAction(ACTION_CUT));
			menu.add(getAction(ACTION_PASTE));
			menu.add(getAction(ACTION_PASTERENUM));
			menu.add(getAction(ACTION_MULTIPLEPASTE));
			menu.add(getAction(ACTION_REMOVE));
			menu.addSeparator();
			menu.add(createMenuItem(MENU_POSITION));
			menu.add(getAction(ACTION_ANCHOR));
			menu.add(getAction(ACTION_CHANGE_PAGE));
			menu.addSeparator();
			menu.add(getAction(ACTION_COPY_FROM_OTHER_LOG));
			menu.add(getAction(ACTION_SAVEAS_TEMPLATE));
			menu.add(getAction(ACTION_PROPERTY));
			break;
		case SELECT_DEFAULT_MULTI:
			menu.add(getAction(ACTION_COPY));
			menu.add(getAction(ACTION_CUT));
			menu.add(getAction(ACTION_PASTE));
			menu.add(getAction(ACTION_PASTERENUM));
			menu.add(getAction(ACTION_MULTIPLEPASTE));
			menu.add(getAction(ACTION_REMOVE));
			menu.addSeparator();
			menu.add(createMenuItem(MENU_GLUE));
			menu.add(createMenuItem(MENU_POSITION));
			menu.add(createMenuItem(MENU_ALIGN));
			menu.add(createMenuItem(MENU_ALIGN2));
			menu.add(getAction(ACTION_CHANGE_PAGE));
			menu.addSeparator();
			menu.add(getAction(ACTION_COPY_FROM_OTHER_LOG));
			menu.add(getAction(ACTION_SAVEAS_TEMPLATE));
			menu.add(createMenuItem(MENU_MULTIEDIT));

			break;
		case SELECT_COMMENT:
			menu.add(getAction(ACTION_COPY));
			menu.add(getAction(ACTION_CUT));
			menu.add(getAction(ACTION_PASTE));
			menu.add(getAction(ACTION_PASTERENUM));
			menu.add(getAction(ACTION_MULTIPLEPASTE));
			menu.add(getAction(ACTION_REMOVE));
			menu.addSeparator();
			menu.add(createMenuItem(MENU_FONT));
			menu.add(getAction(ACTION_IMAGE_CHANGE));
			menu.add(getAction(ACTION_ANCHOR));
			menu.addSeparator();
			menu.add(createMenuItem(MENU_GLUE));
			menu.add(createMenuItem(MENU_POSITION));
			menu.add(getAction(ACTION_CHANGE_PAGE));
			menu.addSeparator();
			menu.add(getAction(ACTION_PROPERTY));
			break;
		case SELECT_COURBE:
			menu.add(getAction(ACTION_COPY));
			menu.add(getAction(ACTION_CUT));
			menu.add(getAction(ACTION_PASTE));
			menu.add(getAction(ACTION_PASTERENUM));
			menu.add(getAction(ACTION_MULTIPLEPASTE));
			menu.add(getAction(ACTION_REMOVE));
			menu.addSeparator();
			menu.add(createMenuItem(MENU_GLUE));
			menu.add(createMenuItem(MENU_POSITION));
			menu.add(getAction(ACTION_CHANGE_PAGE));
			menu.addSeparator();
			menu.add(getAction(ACTION_PROPERTY));
			break;
		case SELECT_GROUP:
			menu.add(getAction(ACTION_CUT));
			menu.add(getAction(ACTION_COPY));
			menu.add(getAction(ACTION_REMOVE));
			menu.addSeparator();
			menu.add(getAction(ACTION_GROUPE_RENAME));
			menu.add(getAction(ACTION_GROUPE_IMAGE));
			// The display-page toggle is added through the action's own addTo rather than
			// JPopupMenu.add(Action).
			getAction(ACTION_GROUPE_DISPLAYPAGE).addTo(menu);
			menu.addSeparator();
			menu.add(createMenuItem(MENU_GLUE));
			menu.add(createMenuItem(MENU_POSITION));
			menu.add(getAction(ACTION_CHANGE_PAGE));
			break;
		case SELECT_LINK:
		// One and many links share this layout, but each id still gets its own cached popup
		// instance.
		case SELECT_LINKS:
			menu.add(createMenuItem(MENU_POSITION));
			menu.addSeparator();
			menu.add(getAction(ACTION_REMOVE));
			break;
		case SELECT_LINE:
			menu.add(getAction(ACTION_LINE_CONF));
			menu.add(createMenuItem(MENU_POSITION));
			menu.addSeparator();
			menu.add(getAction(ACTION_REMOVE));
			break;
		case SELECT_ANCHOR:
			menu.add(getAction(ACTION_UNANCHOR));
			menu.add(getAction(ACTION_ANCHOR));
			menu.addSeparator();
			menu.add(getAction(ACTION_PROPERTY));
			break;

		case SELECT_SHAPE:
			menu.add(getAction(ACTION_COPY));
			menu.add(getAction(ACTION_CUT));
			menu.add(getAction(ACTION_PASTE));
			menu.add(getAction(ACTION_PASTERENUM));
			menu.add(getAction(ACTION_MULTIPLEPASTE));
			menu.add(getAction(ACTION_REMOVE));
			menu.addSeparator();
			menu.add(createMenuItem(MENU_FONT));
			menu.addSeparator();
			menu.add(getAction(ACTION_ANCHOR));
			menu.add(createMenuItem(MENU_GLUE));
			menu.add(createMenuItem(MENU_POSITION));
			menu.add(getAction(ACTION_CHANGE_PAGE));
			menu.addSeparator();
			menu.add(getAction(ACTION_PROPERTY));
			break;
		case SELECT_FOOTER:
			menu.add(getAction(ACTION_COPY));
			menu.add(getAction(ACTION_CUT));
			menu.add(getAction(ACTION_PASTE));
			menu.add(getAction(ACTION_REMOVE));
			menu.addSeparator();
			menu.add(createMenuItem(MENU_POSITION));
			menu.add(createMenuItem(MENU_RMK_DIMENSION_PAGE));
			menu.add(getAction(ACTION_ANCHOR));
			menu.addSeparator();
			menu.add(getAction(ACTION_APPLY_ON_ALL_FOOTERS));
			menu.add(getAction(ACTION_PROPERTY));
			break;
		}
		return menu;
	}

	@Override
	public final GrifAbstractAction getAction(String actionID) {
		GrifAbstractAction action = _actions.get(actionID);
		if (action == null) {
			action = createAction(actionID);
			_actions.put(actionID, action);
		}
		return action;
	}

	/**
	 * Builds the action behind an id. The local actions read the graphs passed to setSelection
	 * through _selection, so they rely on updateAction having run for the current popup.
	 */
	protected GrifAbstractAction createAction(String actionID) {
		switch (actionID) {
		case ACTION_FONT_BASE:
			return new ContextualGrifAbstractAction("MENU_EDIT_FONT", CmdGraphEditFontFull.FONT_ICON, null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					// Same sequence in most actions below: build the command, hand it the
					// selection, run it once with firstdo, then push it on the document undo stack
					// so it can be undone.
					CmdGraphEditFont cmd = new CmdGraphEditFontFull(doc);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		case ACTION_RECT_PAINT_BASE:
			return new ContextualGrifAbstractAction("MENU_EDIT_RECT_PAINT", ResIcon.getIcon("curve-width.gif"), null) {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdGraphEditShape cmd = new CmdGraphEditShapeFull(doc);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		case ACTION_FONT_COPY_FROM:
			return new ContextualGrifAbstractAction("MENU_EDIT_COPY_FONT_FROM", ResIcon.getIcon("DUPLICATE_FONT"),
					null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdGraphCopyFont cmd = new CmdGraphCopyFont(doc);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		case ACTION_FONT_SIZE_COPY_FROM:
			// Anchor, unanchor and copy-display-size actions are classes of their own rather than
			// inline actions.
			return new ActionCopyDisplaySize();
		case ACTION_FONT_RESET:
			return new ContextualGrifAbstractAction("MENU_EDIT_RESET_PAINT", null, null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdGraphResetFontOutline cmd = new CmdGraphResetFontOutline(doc);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		case ACTION_FONT_RMK: {
			TxtIcon fontIcon = new TxtIcon("Aa");
			fontIcon.setUnderline(true);
			fontIcon.setColor(Color.BLUE);
			return new ContextualGrifAbstractAction("MENU_EDIT_FONT_RMK", fontIcon, null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					// The full font editor is reused for the remark text by switching it to the
					// remark configuration id before the selection is set.
					CmdGraphEditFont cmd = new CmdGraphEditFontFull(doc);
					cmd.setCfgID(ToolGraph.RMK_CONFIG_ID);
					cmd.setSelected(_selection);
					String previewTxt = ResCvt.getString("GLOBAL_COMMENT");
					// With exactly one graph selected, the preview shows the "Desc" property of
					// the logical object the mediator maps that graph to; otherwise, or when no
					// logical exists, the generic comment text stays.
					if (_selection.size() == 1) {
						Logical log = doc.getMediator().getLogical(getFirst());
						if (log != null)
							previewTxt = (String) log.getProperty("Desc");
					}
					cmd.setPreviewTxt(previewTxt);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		case ACTION_ADD_MINIMAP:
			// an overview of the graphs selected on the page, kept in the options of the document
			return new ContextualGrifAbstractAction("MENU_VIEW_ADD_MINIMAP", null, null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					// Takes the selection from the graphic manager's current page rather than
					// _selection, and only marks the document modified, since no undoable command
					// is recorded.
					_appl.addMinimap(doc.getGraphicManager().getSelectedGraphs(doc.getCurrentPage()));
					doc.setModified(true);
				}
			};
		case ACTION_GROUP_NEW:
			return new ContextualGrifAbstractAction("MENU_GROUP_GROUP_NEW", null, null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					// The empty group is created at _originalPoint, the mouse position stored by
					// updateAction, so it appears where the popup was opened.
					CmdCreateGroupEmpty group = new CmdCreateGroupEmpty(doc, null, _originalPoint);
					group.firstdo();
					doc.addCommandUndo(group);
				}

				@Override
				public String getHelpId() {
					return "Reseau.PagesGroupes";
				}
			};
		case ACTION_ADD_FOOTER_PAGE:
			return new ContextualGrifAbstractAction("MENU_ADD_FOOTER") {
				public void actionPerformed(Document doc, ActionEvent e) {
					// Check the page and Page Model
					CmdArray cmds = TECartouche.createCartouche(doc, doc.getCurrentPage(),
							TECartouche.withTECartouche());
					// The cartouche commands have already been applied when they come back; a null
					// or no-effect result skips straight to the plain footer edit below.
					if (cmds != null && !cmds.noEffect()) {
						ToolPage tp = doc.getCurrentPage().getToolPage();

						if (tp != null) {
							LogPage lp = (LogPage) doc.getMediator().getLogical(tp);
							if (lp != null) {
								CmdModifyFooterPage cmdEdit = new CmdModifyFooterPage(doc, lp);
								cmdEdit.setCurrentPage(doc.getCurrentPage());
								cmdEdit.firstdo();
								// When the footer edit changes something, it joins the cartouche
								// commands so one undo reverts both; otherwise the cartouche
								// changes are rolled back, and the return stops the fallback
								// dialog from opening after the edit has already been dealt with.
								if (!cmdEdit.noEffect()) {
									cmds.add(cmdEdit);
									doc.addCommandUndo(cmds);
								} else
									cmds.undo();
								return;
							}
						}
						// Reached when the current page has no ToolPage or no logical page is
						// mapped to it; the cartouche changes are undone before falling back.
						cmds.undo();
					}
					// Fallback when no cartouche change is kept: edit the footer on its own. Nothing
					// is registered for undo when it has no effect.
					CmdModifyFooterPage cmd = new CmdModifyFooterPage(doc);
					cmd.setCurrentPage(doc.getCurrentPage());
					cmd.firstdo();
					if (!cmd.noEffect())
						doc.addCommandUndo(cmd);
				}

			};
		case ACTION_APPLY_ON_ALL_FOOTERS:
			return new ContextualGrifAbstractAction("MENU_APPLY_FOOTER") {
				public void actionPerformed(Document doc, ActionEvent e) {
					// Reads the graphic manager's single selected graph and does nothing unless it
					// is a ToolPage.
					ToolGraph page = doc.getGraphicManager().getSelectedGraph();
					if (!(page instanceof ToolPage))
						return;

					CmdApplyFooterOnAll cmd = new CmdApplyFooterOnAll(doc, (ToolPage) page);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		case ACTION_COURBE_REFRESH:
			// Besides the popup entry, the refresh action carries the Alt+C accelerator.
			return new ContextualGrifAbstractAction("MENU_DATA_AND_COMPUTE_REFRESH_CHARTS",
					ResIcon.getIcon("REFRESH"), KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK)) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					// The command receives an iterator over the selection rather than the list.
					CmdCourbesRefresh cmd = new CmdCourbesRefresh(doc, _selection.iterator());
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		case ACTION_IMAGE_CHANGE:
			return new ContextualGrifAbstractAction("MENU_GROUP_CHANGE_IMAGE", null, null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdCommentChangeImage chImg = new CmdCommentChangeImage(doc);
					chImg.setSelected(_selection);
					chImg.firstdo();
					doc.addCommandUndo(chImg);
				}
			};
		case ACTION_IMAGE_CHANGE_GENERAL:
			return new ContextualGrifAbstractAction("MENU_EDIT_CHANGE_IMG", null, null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdChgImage chImg = new CmdChgImage(doc);
					chImg.setSelected(_selection);
					chImg.firstdo();
					doc.addCommandUndo(chImg);
				}
			};
		case ACTION_IMAGE_DELETE:
			return new ContextualGrifAbstractAction("MENU_EDIT_DELETE_IMG", null, null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdChgImage cmd = new CmdChgImage(doc);
					// No selection is handed to this command; it is set to reset mode with a null
					// new image and then run like the others.
					cmd.setResetImg();
					cmd.setNewImage(null);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		case ACTION_GLUE_CREATE:
			return new ContextualGrifAbstractAction("DLG_GLUE_GLUE", ResIcon.getIcon("glue.gif"), null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdGlueCreate createGlue = new CmdGlueCreate(doc);
					createGlue.setSelected(_selection);
					createGlue.firstdo();
					doc.addCommandUndo(createGlue);
				}

				@Override
				public String getHelpId() {
					// Help ids are returned as fixed topic keys; create and delete glue point to
					// different topics.
					return "AideSaisie.Glue";
				}
			};
		case ACTION_GLUE_DELETE:
			return new ContextualGrifAbstractAction("DLG_GLUE_UNGLUE", ResIcon.getIcon("unglue.gif"), null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdGlueDestroy delGlue = new CmdGlueDestroy(doc);
					delGlue.setSelected(_selection);
					delGlue.firstdo();
					doc.addCommandUndo(delGlue);
				}

				@Override
				public String getHelpId() {
					return "Reseau.PagesGroupes";
				}
			};
		case ACTION_MULTIEDIT_ALLCOLS: {
			return new ContextualGrifAbstractAction("DLG_MULTIEDIT", null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					// Both multi-edit actions run the same command and differ only in the boolean
					// flag: false for the all-columns id, true for the filtered-columns id.
					CmdMultiEditFromSelection multi = new CmdMultiEditFromSelection(doc, false);
					multi.setSelected(_selection);
					multi.firstdo();
					doc.addCommandUndo(multi);
				}

				@Override
				public String getHelpId() {
					return "Reseau.Tableaux.Multi";
				}
			};
		}
		case ACTION_MULTIEDIT_FILTEREDCOLS:
			return new ContextualGrifAbstractAction("DLG_MULTIEDIT_ONVISIBLECOLS", null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdMultiEditFromSelection multi = new CmdMultiEditFromSelection(doc, true);
					multi.setSelected(_selection);
					multi.firstdo();
					doc.addCommandUndo(multi);
				}

				@Override
				public String getHelpId() {
					return "Reseau.Tableaux.Multi";
				}
			};
		case ACTION_LINE_CONF:
			return new ContextualGrifAbstractAction("MENU_EDIT_RECT_PAINT", ResIcon.getIcon("curve-width.gif"), null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdGraphEditLine cmd = new CmdGraphEditLine(doc);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		case ACTION_NEW_GRAPH_WINDOW:
			return new ContextualGrifAbstractAction("MENU_NEW_GRAPH_WINDOW", null, null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdNewGraphWindow cmd = new CmdNewGraphWindow(doc);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		case ACTION_ANCHOR:
			return new ActionAnchor();
		case ACTION_UNANCHOR:
			return new ActionUnAnchor();
		case ACTION_COPY_FROM_OTHER_LOG:
			return new ContextualGrifAbstractAction("MENU_TOOLS_COPY_FROM_OTHER_LOG", ResIcon.getIcon("copy.gif"),
					null) {
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdLogCopyFromLog cmd = new CmdLogCopyFromLog(doc);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		case ACTION_EDIT_ATTRIBUTS:
			return new ContextualGrifAbstractAction("MENU_EDIT_ATTRIBUTS", ResIcon.getIcon("ATTRIBUTS_16")) {
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdLogEditAttValues cmd = new CmdLogEditAttValues(doc);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		case ACTION_GROUPE_DISPLAYPAGE:
			// A check action whose selected state is the group's display-page flag; it overrides
			// the plain actionPerformed, so it finds its document through the first selected
			// graph.
			return new GrifAbstractCheckActionContextual("MENU_GROUP_DISPLAY_PAGE") {

				@Override
				public void actionPerformed(ActionEvent e) {
					// An empty selection or a null first graph is ignored; only a ToolGroup with a
					// parent document is acted upon.
					if (_selection.isEmpty())
						return;
					ToolGraph tg = _selection.get(0);

					if (tg == null)
						return;

					Document doc = tg.getParentDoc();
					if (tg instanceof ToolGroup && doc != null) {
						final ToolGroup tgroup = (ToolGroup) tg;

						// The command is handed this action, and its doOthersActions hook applies
						// the new selected state to the group and repaints the view so the change
						// shows at once.
						CmdActionEnable cmd = new CmdActionEnable(doc, this) {
							protected void doOthersActions(boolean newSelectionMode) {
								tgroup.setDisplayPage(newSelectionMode);
								getDoc().getAppl().getView().repaint();
							}
						};
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				}
			};
		case ACTION_SAVEAS_TEMPLATE:
			return new ContextualGrifAbstractAction("MENU_SAVE_AS_DOC_TEMPLATE", ResIcon.getIcon("save.gif"), null) {
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdCreateTemplateFromSelection cmd = new CmdCreateTemplateFromSelection(doc);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		case ACTION_RMK_DIMENSION_RESET_PAGE: {
			TxtIcon adjustIcon = new TxtIcon("ab");
			adjustIcon.setOutline(true);
			adjustIcon.setFont("Monospaced", 10, Font.PLAIN);
			// Bound to F9; resets the selected footer to the default rectangle of its parent page.
			return new ContextualGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_RESET", adjustIcon, KeyStroke.getKeyStroke("F9")) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					ToolGraph grf = doc.getGraphicManager().getSelectedGraph();
					if (grf instanceof ToolPage) {
						ToolPage footer = (ToolPage) grf;
						Rectangle2D defaultCoord = ToolPage.getDefaultCoord(footer.getParentPage());
						// Both sub-commands are run immediately and collected in one CmdArray, so
						// a single undo restores the size and the cached flag together.
						CmdArray cmds = new CmdArray(doc);
						Command cmd = new CmdEditGraphDimension(doc, footer, defaultCoord.getX(), defaultCoord.getY(),
								defaultCoord.getWidth(), defaultCoord.getHeight());
						cmd.firstdo();
						cmds.add(cmd);

						// If PiedPage Logical is created. We remove the Caching
						if (doc.getLogicalManager().size(DataTypes.PAGE_INFO) >= 1) {
							LogPage logPage = (LogPage) doc.getMediator().getLogical(footer);
							cmd = new CmdLogChgDataProperty(doc, logPage, "IsCached", new CvtBool(false));
							cmd.firstdo();
							cmds.add(cmd);
						}
						doc.addCommandUndo(cmds);
					}
				}
			};
		}
		case ACTION_RMK_DIMENSION_ADJUST_PAGE: {
			TxtIcon adjustMaxIcon = new TxtIcon(" a ");
			adjustMaxIcon.setOutline(true);
			adjustMaxIcon.setFont("Monospaced", 10, Font.PLAIN);
			// Bound to F12; the automatic sizing command finds its target itself, while the cache
			// reset uses the graphic manager's selected graph.
			return new ContextualGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_ADJUST_MAX", adjustMaxIcon, KeyStroke
					.getKeyStroke("F12")) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					// As with the reset, every step runs before being added so the whole
					// adjustment is one undo entry.
					CmdArray cmds = new CmdArray(doc);
					Command cmd = new CmdEditToolPageDimensionAuto(doc);
					cmd.firstdo();
					cmds.add(cmd);

					// If PiedPage Logical is created. We remove the Caching
					if (doc.getLogicalManager().size(DataTypes.PAGE_INFO) >= 1) {
						ToolPage page = (ToolPage) doc.getGraphicManager().getSelectedGraph();
						LogPage logPage = (LogPage) doc.getMediator().getLogical(page);
						cmd = new CmdLogChgDataProperty(doc, logPage, "IsCached", new CvtBool(false));
						cmd.firstdo();
						cmds.add(cmd);
					}

					doc.addCommandUndo(cmds);
				}
			};
		}
		default: {
			// Any other id is fetched from the application and cast; the assert only fires when
			// assertions are enabled, otherwise null is returned and cached.
			GrifAbstractAction action = (GrifAbstractAction) _appl.getAction(actionID);
			assert action != null : "action not found " + actionID;
			return action;
		}
		}
	}

	/**
	 * Must run after createPopup so the popup's actions are already in _actions; only cached
	 * actions receive the selection and click point.
	 */
	protected void updateAction(Integer contextID, List<ToolGraph> tgs, MouseEvent e) {
		// Unlike getContextMenuID, this method reads tgs directly, so callers pass the same list
		// that chose the context id.
		int size = tgs.size();

		// Every cached contextual action gets the same list and a new Point built from the event
		// coordinates, even actions not shown in the current popup.
		for (GrifAbstractAction action : _actions.values()) {
			if (action instanceof GrifContextualAction) {
				((GrifContextualAction) action).setSelection(tgs);
				((GrifContextualAction) action).setOriginalPoint(new Point(e.getX(), e.getY()));
			}

			// Check actions recompute their ticked state from their own shouldBeSelect before the
			// context-specific overrides at the end.
			if (action instanceof GrifAbstractCheckAction) {
				GrifAbstractCheckAction checkAction = ((GrifAbstractCheckAction) action);
				checkAction.refreshSelect(checkAction.shouldBeSelect());
			}
		}

		boolean isEmpty = tgs.isEmpty();

		// Properties need exactly one selected graph that is not a ToolReport; the size test
		// short-circuits before get(0), so an empty list is safe here.
		getAction(ACTION_PROPERTY).setEnabled(size == 1 && !(tgs.get(0) instanceof ToolReport));

		// paste commands
		boolean canPaste = isEmpty && _appl.getClipboard().getContents(_appl.getDocument()) != null;
		// All three paste actions share canPaste: enabled only when nothing is selected and the
		// clipboard holds contents for the current document.
		getAction(ACTION_PASTE).setEnabled(canPaste);
		getAction(ACTION_PASTERENUM).setEnabled(canPaste);
		getAction(ACTION_MULTIPLEPASTE).setEnabled(canPaste);

		// group commands
		getAction(ACTION_GROUP_NEW).setEnabled(isEmpty);

		// footer commands
		if (getAction(ACTION_ADD_FOOTER_PAGE) != null) {
			// The add-footer entry is enabled only on an empty selection when the current page has
			// no footer yet; apply-on-all needs exactly one selected ToolPage.
			Page page = _appl.getDocument().getCurrentPage();
			getAction(ACTION_ADD_FOOTER_PAGE).setEnabled(isEmpty && !page.containsFooter());
			getAction(ACTION_APPLY_ON_ALL_FOOTERS).setEnabled(size == 1 && tgs.get(0) instanceof ToolPage);
		}

		// glue
		int topGlueCount = 0;
		// glue stays true only while every selected graph is either inside a glue or is itself a
		// ToolGlue.
		boolean glue = true;
		ToolGlue topGlue = null;
		boolean withRmk = false;

		// topGlueCount is 1 for the first top glue found, plus one for each later graph whose top
		// glue differs from that first one; withRmk records whether any graph implements WithRmk.
		for (ToolGraph tg : tgs) {
			if (tg instanceof WithRmk) {
				withRmk = true;
			}
			if (tg.isInGlue()) {
				ToolGlue tglue = tg.getTopGlue();
				if (tglue != null) {
					if (topGlue == null) {
						topGlue = tglue;
						topGlueCount++;
					} else if (topGlue != tglue) {
						topGlueCount++;
					}
				}
			} else {
				if (!(tg instanceof ToolGlue))
					glue = false;
			}
		}
		// Creating a glue needs at least two graphs and some free graph or more than one top glue.
		// Example: two free comments give glue false, so create is on and delete off; two graphs
		// in the same glue give glue true and a count of 1, so create is off and delete on. An
		// empty selection leaves both off.
		getAction(ACTION_GLUE_CREATE).setEnabled(size > 1 && (!glue || topGlueCount != 1));
		// Deleting a glue needs every graph glued or a glue, with a count of exactly 1, meaning
		// all glued graphs share the first top glue.
		getAction(ACTION_GLUE_DELETE).setEnabled(glue && topGlueCount == 1);
		getAction(ACTION_FONT_RMK).setEnabled(withRmk);

		// Context-specific states come last so they override the generic loop: the comment image
		// needs a single comment, leaving a group needs the current page to be a Group, and the
		// display-page tick mirrors the selected group.
		if (contextID.equals(SELECT_COMMENT)) {
			getAction(ACTION_IMAGE_CHANGE).setEnabled(size == 1);
		} else if (contextID.equals(SELECT_NOSELECT)) {
			getAction(ACTION_GROUP_QUIT).setEnabled(_appl.getDocument().getCurrentPage() instanceof Group);
		} else if (contextID.equals(SELECT_GROUP)) {
			// The cast holds because SELECT_GROUP is only chosen for a single graph of the
			// ToolGroup family.
			ToolGroup toolGroup = (ToolGroup) tgs.get(0);
			((GrifAbstractCheckAction) getAction(ACTION_GROUPE_DISPLAYPAGE)).refreshSelect(toolGroup.getDisplayPage());
		}
	}

	@Override
	public void refreshUI() {
		// Emptying the popup cache makes the next getPopupMenu rebuild each menu and call the
		// plugin contributions again, so rebuilt menus show refreshed labels and icons.
		_popups.clear();

		Collection<GrifAbstractAction> actions = _actions.values();
		for (GrifAbstractAction grifAbstractAction : actions) {
			// Cached actions are kept but refreshed in place; the null check covers ids for which
			// createAction returned null.
			if (grifAbstractAction != null)
				grifAbstractAction.refreshUI();
		}
	}

}
