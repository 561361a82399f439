/*
 * Registers in a GrifActionMap, under string keys, the Swing actions for files, edition,
 * alignment, view, data panels, options and help; createApplActions runs the seven groups in a
 * fixed order. Most actions are lambdas wrapped by add, which acts on the application, or by
 * addDoc, which also receives the current document. Changes to a document are built as a Command:
 * its firstdo runs at once, then it goes to the document's undo list through run or inside one
 * CmdArray, and the views are refreshed. The nested classes provide a tool-bar component action, a
 * sub-menu whose items are rebuilt when it opens, and an undoable z-order command that swaps whole
 * page orders.
 */
package Cvt;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Action.GrifActionMap;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgImage;
import Cvt.Cmd.CmdCreateReportPdf;
import Cvt.Cmd.CmdDisplayResults;
import Cvt.Cmd.CmdEditRmkDimension;
import Cvt.Cmd.CmdEditRmkDimensionAuto;
import Cvt.Cmd.CmdEditRmkDimensionAutoMax;
import Cvt.Cmd.CmdGeneralInfo;
import Cvt.Cmd.CmdGraphResetFontOutline;
import Cvt.Cmd.CmdGraphicsAlignment;
import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.CmdPageRename;
import Cvt.Cmd.CmdPageResize;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Help.CvtHelp;
import Cvt.Launcher.GRIFNetworkConfigPanelAction;
import Cvt.MiniMap.CvtMiniMap;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Update.GRIFUpdateManager;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Swing.CvtOptionPane;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Creates the actions every module offers (files, edition, view, data panels, options, help) in
 * the action map; the modules add theirs after.
 */
public class ApplActionsCreator
{
	/**
	 * Both fields are set once by the constructor. The lambdas registered below capture this
	 * creator, so they read _appl when the action fires.
	 */
	protected final Appl _appl;
	protected final GrifActionMap _actionMap;

	public ApplActionsCreator(Appl appl, GrifActionMap actionMap)
	{
		_appl = appl;
		_actionMap = actionMap;
	}

	/**
	 * Each group adds only its own keys. Inside the help group, grifUpdate is added before it is
	 * disabled.
	 */
	public void createApplActions()
	{
		createActionsFile();
		createActionsEdit();
		createActionsAlign();
		createActionsView();
		createActionsData();
		createActionsOptions();
		createActionsHelp();
	}

	/**
	 * Adds under key the action showing the data panel panelKey (in the data tabs when it is one
	 * of them, else in its own window).
	 */
	public static void createActionsDataPanel(GrifActionMap actionMap, String key, String panelKey, String resKey, Icon icon)
	{
		actionMap.addAction(key, new GrifAbstractAction(resKey, icon)
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The method is static, so it reaches the application through Appl.getAppl()
				// rather than a creator's field.
				Appl appl = Appl.getAppl();
				// The tab is used only when tabbed data panels exist and panelKey is one of them;
				// otherwise the panel opens in a frame.
				if (appl.getTabbedDataPanels() != null && appl.getTabbedPanelEdit(panelKey) != null)
					appl.displayTabbedPanelEdit(panelKey);
				else
					appl.displayFrame(panelKey);
			}
		});
	}

	//---------------------------------------------------------------------------------------------
	protected static KeyStroke ctrl(int key)
	{
		// For example, ctrl(KeyEvent.VK_S) gives Ctrl+S, passed as the action's accelerator.
		return KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK);
	}

	/** Action run on the application. */
	protected void add(String key, String resKey, Icon icon, KeyStroke stroke, Consumer<ActionEvent> run)
	{
		// Many callers pass a null icon or stroke, meaning no icon or no accelerator. The event
		// reaches run unchanged.
		_actionMap.addAction(key, new GrifAbstractAction(resKey, icon, stroke)
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				run.accept(e);
			}
		});
	}

	/** Action run on the current document (nothing without one). */
	protected void addDoc(String key, String resKey, Icon icon, KeyStroke stroke, BiConsumer<Document, ActionEvent> run)
	{
		// DocGrifAbstractAction calls the two-argument actionPerformed with the current document,
		// and run receives both.
		_actionMap.addAction(key, new DocGrifAbstractAction(resKey, icon, stroke)
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				run.accept(doc, ae);
			}
		});
	}

	/** The graphics selected in the current page of the document. */
	protected static List<ToolGraph> getSelection(Document doc)
	{
		// The graphic manager's list is returned as given. Callers that sort it, or delete its
		// graphics, copy it into a new ArrayList first.
		return doc.getGraphicManager().getSelectedGraphs(doc.getCurrentPage());
	}

	/** Runs the command on the selection and keeps it for undo (when it did something). */
	protected static void runOnSelection(Document doc, AbstractContextualCommand cmd)
	{
		// The selection is read when the action fires, so the command acts on what is selected at
		// that moment.
		cmd.setSelected(getSelection(doc));
		run(doc, cmd);
	}

	protected static void run(Document doc, Command cmd)
	{
		// firstdo performs the change, and noEffect is asked afterwards. A command that changed
		// nothing, such as a CmdZOrder with no selection, leaves no empty undo step.
		cmd.firstdo();
		if (!cmd.noEffect())
			doc.addCommandUndo(cmd);
		// All views are refreshed whether or not the command had an effect.
		doc.getAppl().updateAllView();
	}

	//---------------------------------------------------------------------------------------------
	protected void createActionsFile()
	{
		// Each line gives the map key, the resource text key, the icon, the accelerator and the
		// handler. Save and saveAs use addDoc because they act on the current document.
		add("new", "MENU_FILE_NEW", ResIcon.getIcon(ResIcon.NEW_FILE), ctrl(KeyEvent.VK_N), e -> _appl.selectedNew());
		add("newTemplate", "MENU_FILE_NEW_TEMPLATE", null, null, e -> _appl.selectedNewFromTemplate());
		add("importTemplate", "MENU_FILE_IMPORT_TEMPLATE", ResIcon.getIcon(ResIcon.IMPORT), null, e -> _appl.selectedImportTemplate());
		add("open", "MENU_FILE_OPEN", ResIcon.getIcon("OPEN"), ctrl(KeyEvent.VK_O), e -> _appl.selectedOpen(""));
		add("close", "MENU_FILE_CLOSE", null, ctrl(KeyEvent.VK_W), e -> _appl.selectedClose());
		addDoc("save", "MENU_FILE_SAVE", ResIcon.getIcon("SAVE"), ctrl(KeyEvent.VK_S), (doc, e) -> doc.selectedSave());
		addDoc("saveAs", "MENU_FILE_SAVEAS", null, null, (doc, e) -> doc.selectedSaveAs());
		add("exit", "MENU_FILE_EXIT", null, ctrl(KeyEvent.VK_Q), e -> _appl.selectedExit());
		// generalInfo goes through run, so its changes can be undone. The report at the next line
		// only calls firstdo and never enters the undo list.
		addDoc("generalInfo", "MENU_FILE_GENERAL_INFO", null, null, (doc, e) -> run(doc, new CmdGeneralInfo(doc)));
		addDoc("report", "MENU_FILE_REPORT", null, null, (doc, e) -> new CmdCreateReportPdf(doc, true).firstdo());
		// Ctrl+PageDown steps forward and Ctrl+PageUp steps back through the open documents.
		add("next-doc", "MENU_FILE_NEXT_DOC", null, ctrl(KeyEvent.VK_PAGE_DOWN), e -> switchDocument(1));
		add("previous-doc", "MENU_FILE_PREVIOUS_DOC", null, ctrl(KeyEvent.VK_PAGE_UP), e -> switchDocument(-1));
		// Both sub-menus are filled by these methods each time they open, so they show the lists
		// as they are at that moment.
		_actionMap.addAction("recentFile", new DynamicMenuAction("MENU_FILE_RECENT", this::fillRecentFiles));
		_actionMap.addAction("currentDoc", new DynamicMenuAction("MENU_FILE_CURRENT_DOCS", this::fillCurrentDocs));
	}

	/** Makes current the next (delta 1) or previous (-1) open document. */
	protected void switchDocument(int delta)
	{
		CurrentDocs docs = _appl.getCurrentDocs();
		int size = docs.getSize();
		// With zero or one open document there is nothing to switch to.
		if (size < 2)
			return;
		// If the current document is not found in the list, idx stays 0 and the step starts from
		// the first document. Documents are compared by identity.
		int idx = 0;
		for (int i = 0; i < size; i++)
			if (docs.get(i) == _appl.getDocument())
				idx = i;
		// Adding size before the modulo keeps the index non-negative. With 3 documents, going back
		// from idx 0 gives (0 - 1 + 3) % 3 = 2, the last; going forward from 2 gives (2 + 1 + 3) %
		// 3 = 0.
		_appl.getDoc().setValue(docs.get((idx + delta + size) % size));
	}

	private void fillRecentFiles(JMenu menu)
	{
		// Each recent file gets an item labelled with its name, with the absolute path as the
		// tooltip.
		for (File file : _appl._recentFiles.getFiles())
		{
			JMenuItem item = new JMenuItem(file.getName());
			item.setToolTipText(file.getAbsolutePath());
			item.addActionListener(e -> {
				// When selectedOpen returns false, a message naming the full path is shown.
				if (!_appl.selectedOpen(file, "", true))
					CvtOptionPane.showMessageDialog(_appl.getFrame(), ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR") + " " + file.getAbsolutePath());
			});
			menu.add(item);
		}
	}

	private void fillCurrentDocs(JMenu menu)
	{
		CurrentDocs docs = _appl.getCurrentDocs();
		for (int i = 0; i < docs.getSize(); i++)
		{
			Document doc = docs.get(i);
			JMenuItem item = new JMenuItem(doc.getFileName());
			// Each item captures its own document and makes it current through the same holder
			// switchDocument uses.
			item.addActionListener(e -> _appl.getDoc().setValue(doc));
			menu.add(item);
		}
	}

	//---------------------------------------------------------------------------------------------
	protected void createActionsEdit()
	{
		// Undo and redo move the document's history, then refresh every view.
		addDoc("undo", "MENU_EDIT_UNDO", ResIcon.getIcon("UNDO"), ctrl(KeyEvent.VK_Z), (doc, e) -> {
			doc.commandUndo();
			_appl.updateAllView();
		});
		addDoc("redo", "MENU_EDIT_REDO", ResIcon.getIcon("REDO"), ctrl(KeyEvent.VK_Y), (doc, e) -> {
			doc.commandRedo();
			_appl.updateAllView();
		});
		// Copy calls firstdo directly and is never added to the undo list.
		addDoc("copy", "MENU_EDIT_COPY", ResIcon.getIcon("copy.gif"), ctrl(KeyEvent.VK_C), (doc, e) -> new CmdClipboardCopy(doc).firstdo());
		addDoc("cut", "MENU_EDIT_CUT", ResIcon.getIcon("CUT"), ctrl(KeyEvent.VK_X), (doc, e) -> {
			// The selection is copied so that the list given to the delete command does not follow
			// later selection changes.
			List<ToolGraph> selection = new ArrayList<>(getSelection(doc));
			// With an empty selection nothing is copied, so the clipboard keeps its previous
			// content.
			if (selection.isEmpty())
				return;
			// The copy is taken while the graphics are still on the page. Only the delete that
			// follows is undoable.
			new CmdClipboardCopy(doc).firstdo();
			run(doc, new CmdClipboardDeleteTools(doc, selection));
		});
		addDoc("paste", "MENU_EDIT_PASTE", ResIcon.getIcon("PASTE"), ctrl(KeyEvent.VK_V), (doc, e) -> run(doc, new CmdClipboardPaste(doc)));
		addDoc("pasteAndRenum", "MENU_EDIT_PASTE_RENUM", null, null, (doc, e) -> run(doc, new CmdPasteAndRenum(doc)));
		addDoc("multiplepaste", "MENU_EDIT_MULTIPLE_PASTE", null, null, (doc, e) -> {
			String nb = CvtOptionPane.showInputDialog(_appl.getFrame(), ResCvt.getString("DLG_MULTIPLE_PASTE_NUMBER"), "2");
			int count;
			try
			{
				// Cancel returns null and gives 0, and spaces around the number are trimmed. A
				// negative number also skips the loop, so neither adds an undo step. Text that is
				// not an integer shows the error and stops.
				count = nb == null ? 0 : Integer.parseInt(nb.trim());
			}
			catch (NumberFormatException ex)
			{
				CvtOptionPane.showErrorDialog(_appl.getFrame(), ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
				return;
			}
			// Each paste-and-renumber runs at once and is collected in one CmdArray. Entering 3,
			// for example, pastes three times and a single undo removes all three.
			CmdArray cmds = new CmdArray(doc);
			for (int i = 0; i < count; i++)
			{
				CmdPasteAndRenum paste = new CmdPasteAndRenum(doc);
				paste.firstdo();
				cmds.add(paste);
			}
			if (count > 0)
				doc.addCommandUndo(cmds);
			_appl.updateAllView();
		});
		// The Delete key works without a modifier. An empty selection does nothing, not even a
		// refresh.
		addDoc("remove", "MENU_EDIT_REMOVE", ResIcon.getIcon("DELETE"), KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), (doc, e) -> {
			List<ToolGraph> selection = new ArrayList<>(getSelection(doc));
			if (!selection.isEmpty())
				run(doc, new CmdClipboardDeleteTools(doc, selection));
		});
		addDoc("selectAll", "MENU_EDIT_SELECT_ALL", null, ctrl(KeyEvent.VK_A), (doc, e) -> {
			// Selection changes are not commands: they add no undo step and call updateView rather
			// than updateAllView.
			doc.getGraphicManager().setSelectAllGraph(doc.getCurrentPage(), true);
			_appl.updateView();
		});
		addDoc("selectNone", "MENU_EDIT_SELECT_NONE", null, null, (doc, e) -> {
			doc.getGraphicManager().clearSelectionPage(doc.getCurrentPage());
			_appl.updateView();
		});
		// raise and lower both use CmdZOrder, with front true or false.
		addDoc("raise", "MENU_EDIT_POSITION_FRONT", null, null, (doc, e) -> run(doc, new CmdZOrder(doc, true)));
		addDoc("lower", "MENU_EDIT_POSITION_BACK", null, null, (doc, e) -> run(doc, new CmdZOrder(doc, false)));
		addDoc("groupEdition", "MENU_EDIT_GROUP_EDITION", null, null, (doc, e) -> {
			// Only the first group found in the selection opens for editing, by making its inner
			// group the selected item of the pages.
			for (ToolGraph tg : getSelection(doc))
				if (tg instanceof ToolGroup group)
				{
					_appl.getPages().setSelectedItem(group.getGroup());
					return;
				}
		});
		addDoc("groupEditionQuit", "MENU_EDIT_GROUP_EDITION_QUIT", null, null, (doc, e) -> {
			// Leaving works only when the current page is a Group that has a parent page; the
			// parent becomes the selected page.
			if (doc.getCurrentPage() instanceof Group && doc.getCurrentPage().getParentPage() != null)
				_appl.getPages().setSelectedItem(doc.getCurrentPage().getParentPage());
		});
		addDoc("property", "MENU_EDIT_PROPERTY", ResIcon.getIcon(ResIcon.EDIT_PROPERTIES_16), null, (doc, e) -> {
			List<ToolGraph> selection = getSelection(doc);
			// Properties open only when exactly one graphic is selected. This call is not wrapped
			// in a command here.
			if (selection.size() == 1)
				selection.get(0).setProperties();
		});
		addDoc("changePage", "MENU_EDIT_CHANGE_PAGE", null, null, (doc, e) -> {
			List<ToolGraph> selection = getSelection(doc);
			List<Page> pages = new ArrayList<>();
			// Only pages other than the current one, to which the document allows moving the whole
			// selection, are offered.
			for (Page page : doc.getGraphicManager().getAllPages())
				if (page != doc.getCurrentPage() && doc.allowPageMoving(new GRIFMessages(), selection, page))
					pages.add(page);
			// With nothing selected or no allowed page, no dialog opens.
			if (selection.isEmpty() || pages.isEmpty())
				return;
			// The allowed pages are the choices, with the first preselected. Cancel returns null.
			Object dest = CvtOptionPane.showInputDialog(_appl.getFrame(), ResCvt.getString("MENU_EDIT_CHANGE_PAGE"), ResCvt.getString("MENU_EDIT_CHANGE_PAGE"),
				JOptionPane.QUESTION_MESSAGE, null, pages.toArray(), pages.get(0));
			if (dest == null)
				return;
			// The destination and the selection must both be set before run calls firstdo.
			CmdPageChange cmd = new CmdPageChange(doc);
			cmd.setDestinationPage((Page) dest);
			cmd.setSelected(selection);
			run(doc, cmd);
		});
		addDoc("groupChangeName", "DLG_PAGE_RENAME", null, null, (doc, e) -> {
			List<ToolGraph> selection = getSelection(doc);
			// Renaming needs exactly one selected graphic that is a group; the inner group page is
			// what is renamed.
			if (selection.size() == 1 && selection.get(0) instanceof ToolGroup group)
				run(doc, new CmdPageRename(doc, group.getGroup(), null, _appl.getFrame()));
		});
		addDoc("groupImage", "MENU_GROUP_CHANGE_IMAGE", null, null, (doc, e) -> runOnSelection(doc, new CmdChgImage(doc)));
		addDoc("paintReset", "MENU_EDIT_RESET_PAINT", null, null, (doc, e) -> runOnSelection(doc, new CmdGraphResetFontOutline(doc)));
		addDoc("rmkDimEdit", "MENU_EDIT_RMK_DIMENSION_EDIT", null, null, (doc, e) -> runOnSelection(doc, new CmdEditRmkDimension(doc)));
		addDoc("rmkDimReset", "MENU_EDIT_RMK_DIMENSION_RESET", null, null, (doc, e) -> {
			List<ToolGraph> selection = getSelection(doc);
			if (selection.isEmpty())
				return;
			// The default width and height come from the document options under the option key of
			// the first selected graphic only. That one dimension is then applied to every
			// selected graphic.
			OptionsTools opts = doc.getDocOptions();
			String key = selection.get(0).getOptionKey();
			CmdEditRmkDimension cmd = new CmdEditRmkDimension(doc);
			cmd.setNewDimension(new Dimension(opts.getIntProperty(key, ApplOptionsCreator.OPTION_RMK_WIDTH), opts.getIntProperty(key, ApplOptionsCreator.OPTION_RMK_HEIGHT)));
			runOnSelection(doc, cmd);
		});
		addDoc("rmkDimAdjust", "MENU_EDIT_RMK_DIMENSION_ADJUST", null, null, (doc, e) -> runOnSelection(doc, new CmdEditRmkDimensionAuto(doc)));
		addDoc("rmkDimAdjustMax", "MENU_EDIT_RMK_DIMENSION_ADJUST_MAX", null, null, (doc, e) -> runOnSelection(doc, new CmdEditRmkDimensionAutoMax(doc)));
	}

	//---------------------------------------------------------------------------------------------
	protected void createActionsAlign()
	{
		// keys and res are paired by index, and that index (0 to 5) is the alignment code passed
		// to CmdGraphicsAlignment. Icon names are built from the key, for example "alignleft.gif".
		String[] keys = {"left", "center", "right", "top", "middle", "bottom"};
		String[] res = {"LEFT", "CENTER", "RIGHT", "TOP", "MIDDLE", "BOTTOM"};
		for (int i = 0; i < keys.length; i++)
		{
			// A loop variable is not effectively final, so the lambdas capture this copy instead.
			final int align = i;
			addDoc("align-" + keys[i], "MENU_TOOLS_ALIGN_" + res[i], ResIcon.getIcon("align" + keys[i] + ".gif"), null,
				(doc, e) -> runOnSelection(doc, new CmdGraphicsAlignment(doc, align)));
			// Each alignment gets a second action, with key suffix "2", whose command is built
			// with true.
			addDoc("align-" + keys[i] + "2", "MENU_TOOLS_ALIGN2_" + res[i], ResIcon.getIcon("align" + keys[i] + ".gif"), null,
				(doc, e) -> runOnSelection(doc, new CmdGraphicsAlignment(doc, align, true)));
		}
		// Left-right is horizontal and not reversed; right-left is horizontal and reversed;
		// top-bottom and bottom-top are the vertical pair.
		addDoc("align-AutoLeftRight", "MENU_TOOLS_ALIGN_AUTO_LEFT_RIGHT", null, null, (doc, e) -> layout(doc, true, false));
		addDoc("align-AutoRightLeft", "MENU_TOOLS_ALIGN_AUTO_RIGHT_LEFT", null, null, (doc, e) -> layout(doc, true, true));
		addDoc("align-AutoTopBottom", "MENU_TOOLS_ALIGN_AUTO_TOP_BOTTOM", null, null, (doc, e) -> layout(doc, false, false));
		addDoc("align-AutoBottomTop", "MENU_TOOLS_ALIGN_AUTO_BOTTOM_TOP", null, null, (doc, e) -> layout(doc, false, true));
	}

	/**
	 * Lays the selected graphics out in a row (horizontal) or a column, in their current order
	 * (reversed when reverse), from the first one's place, separated by the gaps of the
	 * NodeLayout options (40 when the document has none).
	 */
	protected void layout(Document doc, boolean horizontal, boolean reverse)
	{
		List<ToolGraph> selection = new ArrayList<>(getSelection(doc));
		// Fewer than two graphics leave nothing to lay out.
		if (selection.size() < 2)
			return;
		// Graphics are sorted by the left or top edge of their align bounds. The reversed order
		// puts the rightmost or lowest graphic first.
		Comparator<ToolGraph> order = Comparator.comparingDouble(tg -> horizontal ? tg.getAlignBounds().getX() : tg.getAlignBounds().getY());
		selection.sort(reverse ? order.reversed() : order);
		OptionsTools opts = doc.getDocOptions();
		String gapID = horizontal ? NodeLayoutActionOptionCreator.OPTION_GAP_HORIZONTAL : NodeLayoutActionOptionCreator.OPTION_GAP_VERTICAL;
		// The gap comes from the document's NodeLayout options, converted to double.
		double gap = opts.getOrDefault(NodeLayoutActionOptionCreator.OPTION_NODE_LAYOUT, gapID, 40L).doubleValue();
		Rectangle2D first = selection.get(0).getAlignBounds();
		// A reversed layout starts at the first graphic's right or bottom edge and places graphics
		// leftward or upward.
		double pos = horizontal ? (reverse ? first.getMaxX() : first.getX()) : (reverse ? first.getMaxY() : first.getY());
		CmdArray cmds = new CmdArray(doc);
		for (ToolGraph tg : selection)
		{
			Rectangle2D r = tg.getAlignBounds();
			double size = horizontal ? r.getWidth() : r.getHeight();
			// In reverse, target is chosen so that the graphic ends at pos. Otherwise it starts at
			// pos.
			double target = reverse ? pos - size : pos;
			double delta = target - (horizontal ? r.getX() : r.getY());
			// On the other axis, each graphic is moved so that its centre lines up with the first
			// graphic's centre.
			CmdGraphicsTranslate cmd = horizontal ? new CmdGraphicsTranslate(doc, tg, delta, first.getCenterY() - r.getCenterY())
				: new CmdGraphicsTranslate(doc, tg, first.getCenterX() - r.getCenterX(), delta);
			// Each translate runs at once and goes into one CmdArray, so a single undo restores
			// every position.
			cmd.firstdo();
			cmds.add(cmd);
			// Example, horizontal with gap 40: the first graphic at x=100 with width 50 gets delta
			// 0, and pos becomes 190. A next graphic at x=300 with width 30 gets target 190 and
			// delta -110, and pos becomes 260. In reverse, a first graphic with maxX 400 and width
			// 50 gets target 350, and pos becomes 310.
			pos = reverse ? target - gap : target + size + gap;
		}
		doc.addCommandUndo(cmds);
		_appl.updateAllView();
	}

	//---------------------------------------------------------------------------------------------
	protected void createActionsView()
	{
		// The zoom control is fetched from the application each time it is added to a tool bar.
		_actionMap.addAction("zoom-combo-select", new ComponentAction("GLOBAL_ZOOM", _appl::getZoomCtrl));
		GrifAbstractCheckAction zoomGlobal = new GrifAbstractCheckAction("MENU_VIEW_ZOOM_GLOBAL")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The shared flag is flipped and the check mark follows it.
				boolean global = !_appl.getZoomGlobal().booleanValue();
				_appl.getZoomGlobal().setValue(global);
				refreshSelect(global);
			}
		};
		// checked as the pages share one zoom, from the start and as a document brings its own
		zoomGlobal.refreshSelect(_appl.getZoomGlobal().booleanValue());
		_appl.getZoomGlobal().addChangeListener(e -> zoomGlobal.refreshSelect(_appl.getZoomGlobal().booleanValue()));
		_actionMap.addAction("zoom-global", zoomGlobal);
		addDoc("refreshPage", "MENU_VIEW_REFRESH", null, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), (doc, e) -> _appl.updateAllView());
		// The page grows by 1.25 or shrinks by 0.8. These are inverses, since 1.25 × 0.8 = 1.
		addDoc("increasePage", "MENU_VIEW_PAGE_INCREASE", null, null, (doc, e) -> run(doc, new CmdPageResize(doc, doc.getCurrentPage(), 1.25)));
		addDoc("decreasePage", "MENU_VIEW_PAGE_DECREASE", null, null, (doc, e) -> run(doc, new CmdPageResize(doc, doc.getCurrentPage(), 0.8)));
		addDoc("resetPageSizes", "MENU_VIEW_PAGE_RESET_SIZES", null, null, (doc, e) -> {
			// Every page is resized to the standard size inside one CmdArray, so one undo restores
			// them all.
			CmdArray cmds = new CmdArray(doc);
			for (Page page : doc.getPages())
			{
				CmdPageResize cmd = new CmdPageResize(doc, page, doc.getStandardSizePage());
				cmd.firstdo();
				cmds.add(cmd);
			}
			doc.addCommandUndo(cmds);
			_appl.updateAllView();
		});
		_actionMap.addAction("drawToggleBar", new GrifAbstractCheckAction("MENU_VIEW_DOCS_BAR")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The new state comes from the application's current visibility, not from the
				// check mark, so the two cannot drift apart.
				boolean visible = !_appl.isDocsBarScrollVisible();
				_appl.setDocsBarScrollVisible(visible);
				refreshSelect(visible);
			}
		});
		_actionMap.addAction("drawMiniMap", new GrifAbstractCheckAction("MENU_VIEW_MINIMAP")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Only minimap 0 is toggled. When there is none, nothing changes, including the
				// check mark.
				CvtMiniMap minimap = _appl.getMinimap(0);
				if (minimap == null)
					return;
				minimap.setVisible(!minimap.isVisible());
				refreshSelect(minimap.isVisible());
			}
		});
	}

	//---------------------------------------------------------------------------------------------
	protected void createActionsData()
	{
		createActionsDataPanel(_actionMap, "alldata", Appl.PanelInfoAllData, "MENU_DATA_AND_COMPUTE_ALL_DATA", ResIcon.getIcon("TABLE"));
		createActionsDataPanel(_actionMap, "atts", Appl.PanelInfoAtt, "MENU_DATA_AND_COMPUTE_ATTRIBUTS", ResIcon.getIcon("ATTRIBUTS_16"));
		createActionsDataPanel(_actionMap, "assumptions", Appl.PanelInfoAssumption, "MENU_DATA_AND_COMPUTE_ASSUMPTIONS", null);
		createActionsDataPanel(_actionMap, "Comments", Appl.PanelInfoComment, "MENU_DATA_AND_COMPUTE_COMMENTS", null);
		createActionsDataPanel(_actionMap, "actions", Appl.PanelInfoAction, "MENU_DATA_AND_COMPUTE_ACTIONS", null);
		createActionsDataPanel(_actionMap, "files", Appl.PanelInfoFile, "MENU_DATA_AND_COMPUTE_FILES", null);
		// Displaying results calls firstdo directly and adds nothing to the undo list.
		addDoc("displayca", "MENU_DATA_AND_COMPUTE_DISPLAY_RESULTS", null, null, (doc, e) -> new CmdDisplayResults(doc).firstdo());
		createActionsDataPanel(_actionMap, "computeManager", Appl.PanelInfoCompute, "MENU_DATA_AND_COMPUTE_MANAGER", null);
	}

	//---------------------------------------------------------------------------------------------
	protected void createActionsOptions()
	{
		add("options", "MENU_OPTIONS_APPL", ResIcon.getIcon("SETTINGS"), null, e -> {
			// The clone taken before the dialog lets doAfterOptionChanged compare old and new
			// values. That happens only when DoModal returns true.
			OptionsTools old = _appl.getApplOptions().clone();
			if (_appl.getOptionManager().getOptionBox(_appl.getFrame(), _appl).DoModal())
				_appl.doAfterOptionChanged(old, _appl.getApplOptions());
		});
		addDoc("docOptions", "MENU_OPTIONS_DOC", null, null, (doc, e) -> {
			OptionsTools old = doc.getDocOptions().clone();
			// The dialog edits a second clone, so cancelling leaves the document's options
			// untouched. The provider returns that clone for type 2 and the application's options
			// for other types.
			OptionsTools edited = doc.getDocOptions().clone();
			OptionProvider provider = type -> type == 2 ? edited : _appl.getOptionsTools(type);
			if (!_appl.getOptionManager().getOptionBox(_appl.getFrame(), provider).DoModal())
				return;
			// On confirmation the edited values are copied back, the document is marked modified,
			// and the change is reported and shown.
			doc.getDocOptions().copy(edited, true);
			doc.setModified(true);
			_appl.doAfterOptionChanged(old, doc.getDocOptions());
			_appl.updateAllView();
		});
		add("networkConfig", "MENU_OPTIONS_NETWORK", null, null, e -> new GRIFNetworkConfigPanelAction().execute(_appl.getFrame()));
		add("languageFR", "MENU_OPTIONS_LANGUAGE_FR", null, null, e -> setLanguage(Appl.FRENCH_LANGAGE));
		add("languageEN", "MENU_OPTIONS_LANGUAGE_EN", null, null, e -> setLanguage(Appl.ENGLISH_LANGAGE));
	}

	protected void setLanguage(int language)
	{
		OptionsToolsInterface opts = _appl.getApplOptions();
		// The choice is stored as text in the application options before being applied.
		opts.setProperty(ApplOptionsCreator.OPTION_APPL, ApplOptionsCreator.OPTION_SETUP_LANGUAGE, String.valueOf(language));
		_appl.setLanguage(language, true);
	}

	//---------------------------------------------------------------------------------------------
	protected void createActionsHelp()
	{
		// F1 opens the manual.
		add("help", "MENU_HELP_MANUAL", ResIcon.getIcon("HELP"), KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), e -> CvtHelp.displayHelp(_appl.getFrame(), "UserManual"));
		add("helpContext", "MENU_HELP_CONTEXT", null, KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_DOWN_MASK), e -> {
			// Shift+F1 computes the help ID from the component that has keyboard focus when the
			// key is pressed.
			Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			CvtHelp.displayHelp(_appl.getFrame(), CvtHelp.getHelpID(focused));
		});
		add("about", "MENU_HELP_ABOUT", null, null, e -> _appl.selectedAbout());
		add("grifUpdate", "MENU_HELP_UPDATE", null, null, e -> GRIFUpdateManager.getInstance().askForUpdate(_appl));
		// The update action starts disabled right after it is added.
		_appl.setEnabledCommand("grifUpdate", false);
	}

	//---------------------------------------------------------------------------------------------
	/** Action bringing a component (combo...) into the tool bars. */
	protected static class ComponentAction extends GrifAbstractAction
	{
		/**
		 * Because this is a Supplier, the component is fetched anew on each addTo and each
		 * actionPerformed.
		 */
		private final Supplier<? extends JComponent> _component;

		public ComponentAction(String keyName, Supplier<? extends JComponent> component)
		{
			super(keyName);
			_component = component;
		}

		@Override
		public Component addTo(JComponent bar)
		{
			// The added component is returned to the caller.
			JComponent comp = _component.get();
			bar.add(comp);
			return comp;
		}

		/** Gives the focus to the component. */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The action does no work of its own; it only moves the focus to the component.
			_component.get().requestFocusInWindow();
		}
	}

	/** Sub-menu whose items are rebuilt each time it opens. */
	protected static class DynamicMenuAction extends GrifAbstractAction
	{
		private final Consumer<JMenu> _filler;

		public DynamicMenuAction(String keyName, Consumer<JMenu> filler)
		{
			super(keyName);
			_filler = filler;
		}

		@Override
		public Component addTo(JMenu menu)
		{
			JMenu sub = add(new JMenu(this));
			// Items are built when the menu is selected and cleared when it closes or is
			// cancelled, so no stale entries stay between openings.
			sub.addMenuListener(new MenuListener()
			{
				@Override
				public void menuSelected(MenuEvent e)
				{
					sub.removeAll();
					_filler.accept(sub);
				}

				@Override
				public void menuDeselected(MenuEvent e)
				{
					sub.removeAll();
				}

				@Override
				public void menuCanceled(MenuEvent e)
				{
					sub.removeAll();
				}
			});
			menu.add(sub);
			return sub;
		}

		@Override
		public Component addTo(JPopupMenu menu)
		{
			JMenu sub = add(new JMenu(this));
			// In a popup menu there is no listener: the filler runs once, when addTo runs.
			_filler.accept(sub);
			menu.add(sub);
			return sub;
		}

		/** Opens the sub-menu. */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Only a JMenu source has its popup opened; any other source does nothing.
			if (e.getSource() instanceof JMenu menu)
				menu.setPopupMenuVisible(true);
		}
	}

	/** Moves the selected graphics to the front (end of the page) or to the back of the page. */
	protected static class CmdZOrder extends Command
	{
		/**
		 * _before holds the page's whole order. undo and redo swap it with the page's current
		 * order.
		 */
		private final boolean _front;
		private final List<ToolGraph> _before;
		private final Page _pg;

		public CmdZOrder(Document doc, boolean front)
		{
			super(doc);
			_front = front;
			_pg = doc.getCurrentPage();
			// The snapshot is taken at construction, so the page must not change before firstdo
			// runs.
			_before = new ArrayList<>(_pg);
		}

		@Override
		public void firstdo()
		{
			// The selection is read from the page itself. withoutEffect lets run skip the undo
			// step when nothing is selected.
			List<ToolGraph> selection = new ArrayList<>(_pg.getSelectedGraphs());
			if (selection.isEmpty())
			{
				withoutEffect = true;
				return;
			}
			// Removing then adding moves the selected graphics as a block and keeps their relative
			// order.
			_pg.removeAll(selection);
			if (_front)
				_pg.addAll(selection);
			else
				_pg.addAll(0, selection);
		}

		@Override
		public void undo()
		{
			// The current order is swapped with _before, so each call toggles between the two. For
			// example, [A,B,C] with A raised becomes [B,C,A]; undo restores [A,B,C] and keeps
			// [B,C,A] for redo.
			List<ToolGraph> after = new ArrayList<>(_pg);
			_pg.clear();
			_pg.addAll(_before);
			_before.clear();
			_before.addAll(after);
		}

		@Override
		public void redo()
		{
			undo();
		}

		@Override
		public boolean isUndoable()
		{
			return true;
		}
	}
}
