package Cvt;

import Computation.Bank.ResultBank;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Export.Pdf.LayoutPagesWithIndex;
import Cvt.Export.PrintOptions;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.DocumentProvider;
import Cvt.Import.XMLDocConnectHandler;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogTypeDefine;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Util.IO.DocumentWriter;

import Sentinel.CvtHasp;

import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Xml.XMLEscape;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JDialog;

import org.xml.sax.SAXException;

/**
 * An open model: its data (logical manager), its pages and tools (graphic manager), the mediator
 * linking both, its options, general information, print options and result bank, its file, and
 * the lists of the commands to undo and to redo.
 */
public abstract class Document implements Pageable {

	/** Version of the base part of the file format (framework elements). */
	public static final int BASE_DTD_VERSION = 22;
	/** Version of the program written in the files. */
	public static final String APPL_VERSION = "18.1.0.0";
	/** Mode of a document being edited. */
	public static final String MODE_CREATE = "create";
	/** Mode of a document being simulated. */
	public static final String MODE_SIMUL = "simul";
	/** Encoding of the document files. */
	public static final String ENCODING = "ISO-8859-15";

	/** Zoom of the pages of a document. */
	public enum Zoom {
		PAGE, GLOBAL
	}

	protected Appl _appl;
	protected DataManager _logicalManager;
	protected GraphManager _graphicManager;
	protected Mediator _mediator;
	protected ResultBank _resultBank;
	protected OptionsTools _docOptions = new OptionsTools();
	protected GeneralInfo _genInfo = new GeneralInfo();
	protected PrintOptions _printOptions = new PrintOptions();
	protected DocumentAction _docAction;
	protected DocumentProvider _documentProvider;
	protected AutoSaveManager _autoSaveManager;

	protected Page _currentPage;
	protected File _file;
	protected boolean _fileAlreadySaved = false;
	protected boolean _modified = false;
	protected boolean _readOnly = false;
	protected boolean _computedDocument = false;
	protected String _docMode = MODE_CREATE;
	protected double _zoom = 1.0;
	protected boolean _zoomGlobal = false;
	/** 1000 for a temporary document (never displayed). */
	protected int _flag = 0;

	/** Commands to undo, the last done first. */
	protected final LinkedList<Command> _undoCmds = new LinkedList<>();
	/** Commands to redo, the last undone first. */
	protected final LinkedList<Command> _redoCmds = new LinkedList<>();
	/** While not null, the commands are gathered here instead of the undo list. */
	protected CmdArray _cmdShortCircuit;

	protected final List<JDialog> _nonModals = new ArrayList<>();

	// ----------------------------------------------------------------- creation

	public Appl getAppl() {
		return _appl;
	}

	public void setAppl(Appl appl) {
		_appl = appl;
		if (appl != null && appl.getDocOptions() != null) {
			_docOptions = appl.getDocOptions().clone();
		}
	}

	/** Creates the managers, the mediator, the result bank and the first page. */
	public void initDoc() {
		_logicalManager = createLogicalManager(this);
		defineGraphManager(this);
		_mediator = createMediator();
		defineLogicalManager(this, _logicalManager);
		createResultBank();
		_docAction = createDocAction();
		_autoSaveManager = new AutoSaveManager(this);
		if (_graphicManager.getNbrPage() == 0) {
			Page page = new Page(this);
			page.setMngType(getDefaultMngType());
			page.setName(getPagePrefix(getDefaultMngType()));
			_graphicManager.addPage(page);
		}
		_currentPage = _graphicManager.getPages().get(0);
	}

	/** Makes a new (empty) document ready for the user; subclasses add their default data. */
	public void initNewDoc() {
	}

	/** The logical manager of the document. */
	protected abstract DataManager createLogicalManager(Document doc);

	protected void defineGraphManager(Document doc) {
		_graphicManager = new GraphManager(doc);
	}

	/** Listeners of the logical manager: the graphic manager redraws the changed logicals. */
	protected void defineLogicalManager(Document doc, DataManager mng) {
		mng.addLogicalListener(_graphicManager);
	}

	protected Mediator createMediator() {
		return new Mediator(this, _graphicManager, _logicalManager);
	}

	protected void createResultBank() {
		_resultBank = new ResultBank();
	}

	protected DocumentAction createDocAction() {
		return new DocumentAction(this);
	}

	/** Type of the main data manager (type of the first page). */
	protected int getDefaultMngType() {
		return _logicalManager == null ? 0 : _logicalManager.getType();
	}

	/** Frees the document once closed. */
	public void trash() {
		if (_autoSaveManager != null) {
			_autoSaveManager.stop();
		}
		_undoCmds.clear();
		_redoCmds.clear();
		if (_logicalManager != null) {
			_logicalManager.trash();
		}
		if (_mediator != null) {
			_mediator.trash();
		}
		_nonModals.clear();
	}

	public void setFlag(int flag) {
		_flag = flag;
	}

	public int getFlag() {
		return _flag;
	}

	// ----------------------------------------------------------------- content

	public DataManager getLogicalManager() {
		return _logicalManager;
	}

	public GraphManager getGraphicManager() {
		return _graphicManager;
	}

	public Mediator getMediator() {
		return _mediator;
	}

	public ResultBank getResultBank() {
		return _resultBank;
	}

	public OptionsTools getDocOptions() {
		return _docOptions;
	}

	public void setDocOptions(OptionsTools options) {
		_docOptions = options;
	}

	public GeneralInfo getGenInfo() {
		return _genInfo;
	}

	public void setGenInfo(GeneralInfo genInfo) {
		_genInfo = genInfo;
	}

	public PrintOptions getPrintOptions() {
		return _printOptions;
	}

	/** Printed, the document is its pages, on the page setup of its print options. */
	@Override
	public int getNumberOfPages() {
		return getPages().size();
	}

	@Override
	public PageFormat getPageFormat(int pageIndex) {
		return _printOptions.getPrintPageFormat();
	}

	@Override
	public Printable getPrintable(int pageIndex) {
		return new LayoutPagesWithIndex.Sheet(getPages().get(pageIndex));
	}

	public DocumentProvider getDocumentProvider() {
		return _documentProvider;
	}

	public void setDocumentProvider(DocumentProvider provider) {
		_documentProvider = provider;
	}

	public AutoSaveManager getAutoSaveManager() {
		return _autoSaveManager;
	}

	/** True for the copy of a document kept with the results of a computation. */
	public boolean isComputedDocument() {
		return _computedDocument;
	}

	public void setComputedDocument(boolean computed) {
		_computedDocument = computed;
	}

	/** Forgets the computations cached for this document, after a change of the model. */
	public void invalideComputeCache() {
	}

	// ----------------------------------------------------------------- pages

	public List<Page> getPages() {
		return _graphicManager.getPages();
	}

	public Page getCurrentPage() {
		if (_currentPage == null && _graphicManager != null && _graphicManager.getNbrPage() > 0) {
			_currentPage = _graphicManager.getPages().get(0);
		}
		return _currentPage;
	}

	/** Makes page the current one and tells the application when it shows this document. */
	public void setCurrentPage(Page page) {
		Page old = _currentPage;
		_currentPage = page;
		if (old != page && _appl != null && _appl.getDocument() == this) {
			_appl.getPages().setValue(page);
		}
	}

	/** Options of the application, or options of its own without application. */
	public OptionsTools getApplOptions() {
		return _appl != null && _appl.getApplOptions() != null ? _appl.getApplOptions() : _docOptions;
	}

	/** Identifier of the application (module) of the document, null without application. */
	public String getApplID() {
		return _appl == null ? null : _appl.getID();
	}

	/** The options of the document become a copy of the document options of the application. */
	public void initWithApplOption() {
		Appl appl = _appl != null ? _appl : Appl.getAppl();
		if (appl != null && appl.getDocOptions() != null) {
			_docOptions = appl.getDocOptions().clone();
		}
	}

	/** Icon of the pages of the manager type: the icon of its first type of logical drawn. */
	public javax.swing.Icon getIcon(int mngType, int pageType) {
		DataManager mng = _logicalManager == null ? null : _logicalManager.getSubManager(mngType);
		if (mng != null) {
			for (LogTypeDefine def : mng.getLogTypeDefines()) {
				if (def.getToolClass() != null && def.getIcon() != null) {
					return Cvt.Res.ResIcon.getIcon(def.getIcon());
				}
			}
		}
		return null;
	}

	/** Redraws the graphic when the document is shown. */
	public void refresh(ToolGraph tg) {
		if (_appl != null && _appl.getDocument() == this && _appl.getView() != null) {
			_appl.getView().addClipArea(tg);
			_appl.getView().updateView();
		}
	}

	/**
	 * Whether the graphics may move to the page dest: not into a page of another type of model,
	 * and not a group into itself.
	 */
	public boolean allowPageMoving(GRIFMessages msgs, Collection<ToolGraph> graphs, Page dest) {
		for (ToolGraph tg : graphs) {
			Page from = tg.getParentPage();
			if (from != null && from.getMngType() != dest.getMngType()) {
				msgs.addError(ResCvt.getString("DLG_MSG_PAGE_MOVE_OTHER_MODEL"));
				return false;
			}
			Page group = tg instanceof Cvt.Graphic.ToolGroup ? ((Cvt.Graphic.ToolGroup) tg).getGroup() : null;
			if (group != null && (group == dest || group.isParentPageOf(dest))) {
				msgs.addError(ResCvt.getString("DLG_MSG_PAGE_MOVE_INTO_ITSELF"));
				return false;
			}
		}
		return true;
	}

	/** Makes page the current one (with refresh, the view shows it at once); false when it is not a page of the document. */
	public boolean setCurrentPage(Page page, boolean refresh) {
		if (page == null || _graphicManager == null || !_graphicManager.getAllPages().contains(page)) {
			return false;
		}
		setCurrentPage(page);
		if (refresh && _appl != null && _appl.getDocument() == this && _appl.getView() != null) {
			_appl.getView().updateAllView();
		}
		return true;
	}

	/** Name of a new page: "Page" followed by the first number no page uses. */
	public String getPagePrefix(int mngType) {
		String base = ResCvt.getString("GLOBAL_PAGE");
		List<String> used = new ArrayList<>();
		if (_graphicManager != null) {
			for (Page p : _graphicManager.getAllPages()) {
				used.add(p.getName());
			}
		}
		int i = 1;
		while (used.contains(base + " " + i)) {
			i++;
		}
		return base + " " + i;
	}

	/** Size of a new page. */
	public Dimension getStandardSizePage() {
		return new Dimension(Page.DEFAULT_SIZE);
	}

	/** Size of the current page. */
	public Dimension getCurrentSize() {
		Page page = getCurrentPage();
		return page == null ? getStandardSizePage() : page.getSize();
	}

	/** Command deleting the graphics (of the page when given). */
	public Command getDeleteCmd(Page page, List<ToolGraph> graphs) {
		CmdClipboardDeleteTools cmd = new CmdClipboardDeleteTools(this, graphs);
		if (page != null) {
			cmd.setCurrentPage(page);
		}
		return cmd;
	}

	/** Classes of the graphics the tree of the pages can show. */
	public List<Class> getAvalaibleElements() {
		LinkedHashSet<Class> res = new LinkedHashSet<>();
		if (_logicalManager != null) {
			for (LogTypeDefine def : _logicalManager.getLogTypeDefines()) {
				if (def.getToolClass() != null) {
					res.add(def.getToolClass());
				}
			}
		}
		res.add(Cvt.Graphic.ToolComment.class);
		res.add(Cvt.Graphic.ToolDynaField.class);
		res.add(Cvt.Graphic.ToolGroup.class);
		return new ArrayList<>(res);
	}

	/** Classes the tree of the pages shows at first. */
	public List<Class> getDefaultElements() {
		return getAvalaibleElements();
	}

	/** Name shown for a class of graphics. */
	public String getElementName(Class cl) {
		if (_logicalManager != null) {
			for (LogTypeDefine def : _logicalManager.getLogTypeDefines()) {
				if (cl.equals(def.getToolClass()) && def.getTypeNameKey() != null) {
					return ResCvt.getString(def.getTypeNameKey());
				}
			}
		}
		return cl.getSimpleName();
	}

	/** Menu action: adds a page, current when asked. */
	public void selectedPageNew(boolean setCurrent) {
		_docAction.selectedPageNew(setCurrent);
	}

	// ----------------------------------------------------------------- state

	public boolean isModified() {
		return _modified;
	}

	public void setModified(boolean modified) {
		boolean changed = _modified != modified;
		_modified = modified;
		if (modified) {
			invalideComputeCache();
		}
		if (changed && _appl != null && _appl.getDocument() == this) {
			_appl.updateFrameTitle();
		}
	}

	public boolean isReadOnly() {
		return _readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		_readOnly = readOnly;
	}

	public String getDocMode() {
		return _docMode;
	}

	public void setDocMode(String mode) {
		_docMode = mode;
	}

	public boolean isDocModeSimul() {
		return MODE_SIMUL.equals(_docMode);
	}

	public boolean isDocModeCreate() {
		return MODE_CREATE.equals(_docMode);
	}

	public double getZoom() {
		return _zoom;
	}

	public void setZoom(double zoom) {
		_zoom = zoom;
	}

	public boolean getZoomGlobal() {
		return _zoomGlobal;
	}

	public void setZoomGlobal(boolean zoomGlobal) {
		_zoomGlobal = zoomGlobal;
	}

	/** Enables the actions of the application according to the state of the document. */
	public void modifEnabledCommand() {
		if (_docAction != null) {
			_docAction.modifEnabledCommand();
		}
	}

	/**
	 * Whether the document may stop being the current one (closing when the user asked it). A
	 * document in simulation must first leave it.
	 */
	public boolean canBeOnOff(boolean silent, boolean closing) {
		if (closing && isDocModeSimul()) {
			if (!silent && _appl != null && !Util.CvtDesktop.isConsoleMode()) {
				Util.Swing.CvtOptionPane.showMessageDialog(_appl.getFrame(), ResCvt.getString("DLG_MSG_STOP_SIMUL_BEFORE_CLOSE"));
			}
			return false;
		}
		return true;
	}

	/** Non modal dialogs still open on this document. */
	public Collection<JDialog> getRemainingNonModal() {
		_nonModals.removeIf(d -> !d.isDisplayable());
		return new ArrayList<>(_nonModals);
	}

	public void addNonModal(JDialog dialog) {
		_nonModals.add(dialog);
	}

	// ----------------------------------------------------------------- licence

	/** Checks that the licence allows to save this document. */
	public boolean isSavingForbidden(GRIFMessages msgs) {
		return isForbidden(msgs, "DLG_MSG_SAVE_FORBIDDEN_DEMO");
	}

	/** Checks that the licence allows to open this document. */
	public boolean isOpeningForbidden(GRIFMessages msgs) {
		return isForbidden(msgs, "DLG_MSG_OPEN_FORBIDDEN_DEMO");
	}

	/** Checks that the licence allows to export this document. */
	public boolean isExportForbidden(GRIFMessages msgs) {
		return isForbidden(msgs, "DLG_MSG_EXPORT_FORBIDDEN_DEMO");
	}

	/**
	 * Forbidden without a licence of the module, unless the model is small enough for the demo
	 * version.
	 */
	private boolean isForbidden(GRIFMessages msgs, String msgKey) {
		if (!CvtHasp.getInstance().isVersionDemo()) {
			return false;
		}
		if (isSizeUnderDemoLimit(msgs, CvtHasp.getVersion(), false)) {
			return false;
		}
		msgs.addError(ResCvt.getString(msgKey));
		return true;
	}

	/** True when the model is small enough for the demo version: the demo only handles empty models. */
	protected boolean isSizeUnderDemoLimit(GRIFMessages msgs, CvtHasp.GRIFVersion grifVersion, boolean strictlyUnder) {
		return _logicalManager == null || _logicalManager.size() == 0;
	}

	// ----------------------------------------------------------------- undo / redo

	/** Maximum number of commands kept for undo (option Options/Undomax). */
	protected int getUndoMax() {
		if (_appl != null && _appl.getApplOptions() != null && _appl.getApplOptions().contains("Options", "Undomax")) {
			return (int) Math.max(1, _appl.getApplOptions().getLongProperty("Options", "Undomax"));
		}
		return 20;
	}

	/**
	 * Records a command already done. Commands without effect are dropped; a command that cannot be
	 * undone empties the lists. While a short circuit is running the command goes into it.
	 */
	public void addCommandUndo(Command cmd) {
		if (cmd == null || cmd.noEffect()) {
			return;
		}
		if (_cmdShortCircuit != null) {
			_cmdShortCircuit.add(cmd);
			return;
		}
		_redoCmds.clear();
		if (cmd.isUndoable()) {
			_undoCmds.addFirst(cmd);
			reduceHisto(getUndoMax());
		} else {
			_undoCmds.clear();
		}
		setModified(true);
		modifEnabledCommand();
	}

	/** Gathers the next commands into cmds instead of the undo list. */
	public void beginCmdShortCircuit(CmdArray cmds) {
		_cmdShortCircuit = cmds;
	}

	/** Ends the gathering started by beginCmdShortCircuit and returns the commands gathered. */
	public CmdArray stopCmdShortCicuit() {
		CmdArray cmds = _cmdShortCircuit;
		_cmdShortCircuit = null;
		return cmds;
	}

	public boolean isCommandUndoPossible() {
		return !_readOnly && !_undoCmds.isEmpty();
	}

	public boolean isCommandRedoPossible() {
		return !_readOnly && !_redoCmds.isEmpty();
	}

	/** Undoes the last command done. */
	public void commandUndo() {
		if (!isCommandUndoPossible()) {
			return;
		}
		Command cmd = _undoCmds.removeFirst();
		cmd.undo();
		_redoCmds.addFirst(cmd);
		setModified(true);
		modifEnabledCommand();
	}

	/** Redoes the last command undone. */
	public void commandRedo() {
		if (!isCommandRedoPossible()) {
			return;
		}
		Command cmd = _redoCmds.removeFirst();
		cmd.redo();
		_undoCmds.addFirst(cmd);
		setModified(true);
		modifEnabledCommand();
	}

	/** Keeps only the max last commands to undo and to redo. */
	public void reduceHisto(int max) {
		while (_undoCmds.size() > max) {
			_undoCmds.removeLast();
		}
		while (_redoCmds.size() > max) {
			_redoCmds.removeLast();
		}
	}

	/** Commands to undo, the next one first. */
	public List<Command> getUndoCommands() {
		return new ArrayList<>(_undoCmds);
	}

	// ----------------------------------------------------------------- file

	public File getFile() {
		return _file;
	}

	public void setFile(File file) {
		_file = file;
	}

	/** Name of the file of the document, shown in the title. */
	public String getFileName() {
		return _file == null ? getBaseNameDoc() + "." + getExtNameDoc() : _file.getName();
	}

	public boolean isFileAlreadySaved() {
		return _fileAlreadySaved;
	}

	public void setFileAlreadySaved(boolean saved) {
		_fileAlreadySaved = saved;
	}

	/** Name of a new document without its number and extension. */
	public String getBaseNameDoc() {
		return "Document";
	}

	/** Extension of the files of the document. */
	public abstract String getExtNameDoc();

	/** Location of the DTD of the files. */
	public String getDtdLocation() {
		return "/Dtd/" + getClass().getSimpleName() + ".dtd";
	}

	/**
	 * Gives a new document its file: base name and number, in the current directory (the folder of
	 * the current path when that is the file opened or saved last).
	 */
	public void createDocumentFile(int num) {
		File dir = new File(_appl == null ? System.getProperty("user.dir") : _appl.getCurrentPath());
		_file = new File(dir.isDirectory() ? dir : dir.getParentFile(), getBaseNameDoc() + num + "." + getExtNameDoc());
		_fileAlreadySaved = false;
	}

	/** Gives the document a file built from path, with the extension of the document. */
	public void createDocumentFile(String path) {
		String ext = "." + getExtNameDoc();
		int dot = path.lastIndexOf('.');
		String base = dot > path.lastIndexOf(File.separatorChar) && dot > 0 ? path.substring(0, dot) : path;
		_file = new File(base + ext);
		_fileAlreadySaved = false;
	}

	/** Menu action: saves the document in its file, or asks for one. */
	public boolean selectedSave() {
		return _docAction.selectedSave();
	}

	/** Menu action: saves the document in a file chosen by the user. */
	public boolean selectedSaveAs() {
		return _docAction.selectedSaveAs();
	}

	/**
	 * Saves the document in the file.
	 *
	 * @param docFile the file becomes the one of the document, which is then saved and unmodified
	 * @param backup the previous content of the file is kept in a .bak file
	 * @return false when the licence forbids it or the writing failed (logged)
	 */
	public boolean doSave(File file, boolean docFile, boolean backup) {
		GRIFMessages msgs = new GRIFMessages();
		if (isSavingForbidden(msgs)) {
			Loggeur.log(Loggeur.WARNING, msgs.getMessages());
			return false;
		}
		try {
			if (backup && file.exists()) {
				Files.copy(file.toPath(), new File(file.getPath() + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			writeDocument(file);
		} catch (IOException e) {
			Loggeur.log(e);
			return false;
		}
		if (docFile) {
			new Cvt.Import.DocumentEntityImporter(this).run();
			_file = file;
			_documentProvider = null;
			saveEntities();
			_fileAlreadySaved = true;
			setModified(false);
			if (_autoSaveManager != null) {
				_autoSaveManager.deleteAutoSaveFile();
			}
		}
		return true;
	}

	/** Copies the files of the cases beside the document file (see DocumentEntityImporter). */
	protected void saveEntities() {
		if (_resultBank == null) {
			return;
		}
		for (Computation.Case.CaseAnalysis ca : _resultBank.getAllCases(c -> !c.getFiles().isEmpty())) {
			File dir = Cvt.Import.DocumentEntityImporter.getEntityDir(this, ca);
			if (dir == null) {
				continue;
			}
			dir.mkdirs();
			for (File f : ca.getFiles().values()) {
				try {
					Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					Loggeur.log(e);
				}
			}
		}
	}

	/** Writes the document in the file format into file. */
	public void writeDocument(File file) throws IOException {
		File tmp = new File(file.getPath() + ".tmp");
		try (Writer w = new OutputStreamWriter(new FileOutputStream(tmp), Charset.forName(ENCODING))) {
			writeExternalXML(new DocumentWriter(this, w));
		}
		Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * The whole document: header, general information, options, logicals, pages with their
	 * graphics, links between graphics and logicals, print options, result bank, footer.
	 */
	public void writeExternalXML(DocumentWriter out) throws IOException {
		writeHeaderXML(out);
		_genInfo.writeExternalXML(out);
		out.write("\n");
		_docOptions.writeExternalXML(out, false);
		out.write("\n");
		_logicalManager.writeExternalXML(out);
		writeGraphicsXML(out);
		_mediator.writeExternalXML(out);
		out.write("\n");
		_printOptions.writeExternalXML(out);
		if (_resultBank != null) {
			_resultBank.writeExternalXML(out, false);
			out.write("\n");
		}
		writeFooterXML(out);
	}

	/** Element graphics-manager: one page element per page, holding its graphics. */
	protected void writeGraphicsXML(IndentWriter out) throws IOException {
		out.write("<graphics-manager next-id=\"" + _graphicManager.nextIdx() + "\">\n");
		out.addIndent(1);
		for (Page page : _graphicManager.getPages()) {
			writePageXML(out, page);
		}
		out.addIndent(-1);
		out.write("</graphics-manager>\n");
	}

	protected void writePageXML(IndentWriter out, Page page) throws IOException {
		Dimension size = page.getSize();
		out.write("<page name=\"" + XMLEscape.toXML(page.getName()) + "\" mng=\"" + page.getMngType() + "\" type=\""
				+ page.getPageType() + "\" width=\"" + size.width + "\" height=\"" + size.height + "\" zoom=\"" + page.getZoom()
				+ "\"" + (page == getCurrentPage() ? " current=\"true\"" : "") + ">\n");
		out.addIndent(1);
		for (ToolGraph tg : page) {
			tg.writeExternalXML(out);
			out.write("\n");
		}
		out.addIndent(-1);
		out.write("</page>\n");
	}

	/** XML declaration, doctype and opening of the root element, then the version element. */
	protected void writeHeaderXML(IndentWriter out) throws IOException {
		String root = getDocType();
		out.write("<?xml version=\"1.0\" encoding=\"" + ENCODING.toLowerCase() + "\"?>\n");
		out.write("<!DOCTYPE " + root + " SYSTEM \"file:" + getDtdLocation() + "\">\n");
		out.write("<" + root + ">\n");
		out.addIndent(1);
		writeDtdVersion(out);
	}

	protected void writeFooterXML(IndentWriter out) throws IOException {
		out.addIndent(-1);
		out.write("</" + getDocType() + ">");
	}

	/** Element dtd: type of document, version of its format, base version, program version. */
	protected void writeDtdVersion(IndentWriter out) throws IOException {
		out.write("<dtd doctype=\"" + getDocType() + "\" version=\"" + getDtdVersion() + "\" base=\"" + BASE_DTD_VERSION
				+ "\" appl=\"" + APPL_VERSION + "\"/>\n");
	}

	/** Type of document written in the files. */
	public String getDocType() {
		String type = _appl == null ? null : _appl.getDocType(0);
		return type == null ? getClass().getSimpleName() : type;
	}

	/** Version of the format of the module written in the files. */
	public int getDtdVersion() {
		int version = _appl == null ? -1 : _appl.getMaxDtdVersion(0);
		return version < 0 ? 1 : version;
	}

	/** Handler of the first reading of a file: creates the logicals, pages and graphics. */
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag) throws SAXException {
		return new XMLDocCreateHandler(this, version, baseVersion);
	}

	/** Handler of the second reading of a file: reads the properties and connects everything. */
	public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion, String doctype,
			int flag) throws SAXException {
		return new XMLDocConnectHandler(create, version, baseVersion);
	}

	/** Logs the content of the document, for debugging. */
	public void dump() {
		StringBuilder sb = new StringBuilder("Document ").append(getFileName()).append('\n');
		for (Page page : _graphicManager.getPages()) {
			sb.append("  page ").append(page.getName()).append(" : ").append(page.size()).append(" graphics\n");
		}
		sb.append("  ").append(_logicalManager.size()).append(" logicals, ").append(_undoCmds.size()).append(" commands to undo");
		Loggeur.log(Loggeur.INFO, sb.toString());
	}

	@Override
	public String toString() {
		return getFileName();
	}
}
