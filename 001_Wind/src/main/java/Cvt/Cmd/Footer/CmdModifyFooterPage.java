/*
 * Creates a new footer page or edits an existing one, optionally through a modal dialog, and
 * records every change as a sub-command in a CmdArray. With no page given, a footer is created
 * and, if another footer with a cached image exists, that footer's properties and size are copied
 * onto it; otherwise it is initialized. A single dialog is shared by all instances and is
 * reinitialized for each use. After the dialog, anchoring comes from the reference footer or from
 * defaults, and then either the anchor is applied or the page is resized. Cancelling the dialog
 * undoes everything already recorded.
 */
package Cvt.Cmd.Footer;

import Cvt.Box.AddFooterPagePanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.CmdEditGraphDimension;
import Cvt.Cmd.CmdGraphicsAnchor;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdPageResize;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.Graphic.AnchorPosition;
import Cvt.Graphic.ToolPage;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPage;
import Cvt.View;

import Util.Bean.CvtBool;

public class CmdModifyFooterPage extends Command {
    private final CmdArray _cmds;
    private LogPage _logPage;
    private int _needRefresh;
    public static final int NEED_REFRESH = 0;
    public static final int NO_REFRESH = 1;
    private boolean _displayBox;
    /**
     * Shared across instances; getBox rebuilds it when missing or when the application reports it
     * needs a refresh.
     */
    private static DefaultBoxDialogEx __footerBox;
    
    public CmdModifyFooterPage(Document doc) {
	this(doc, null);
    }//End of CmdModifyFooterPage()

    /**
     * A null logPage makes firstdo create a new footer page.
     */
    public CmdModifyFooterPage(Document doc, LogPage logPage) {
	super(doc);
	_needRefresh = -1;
	_displayBox = true;
	_logPage = logPage;
	_cmds = new CmdArray(doc);
    }//End of CmdModifyFooterPage() 


    /**
     * When false, firstdo skips the dialog and only applies anchoring and sizing.
     */
    public void setDisplayBox(boolean more) {
	_displayBox = more;
    }//End of setDisplayBox

    public LogPage getLogPage() {
	return _logPage;
    }//End of getLogPage()

    public void firstdo() {
	// First footer with a cached image, or null when none exists, which selects the defaults
	// below.
	LogPage ref = LogPage.getFirstFooterWithCachedImg(_doc);
	ToolPage newFooter;
	if (_logPage == null) {
	    newFooter = createFooter();
	    if (ref != null) {
		// Must follow createFooter, which sets _logPage as the page that receives the copied
		// properties.
		copyRefPropsOnLog(ref);
		ToolPage toolPageRef = (ToolPage) getDoc().getMediator().getGraph(ref);
		CmdEditGraphDimension cmd = new CmdEditGraphDimension(_doc, newFooter, toolPageRef);
		cmd.firstdo();
		_cmds.add(cmd);
	    } else {
		newFooter.initialize();
	    }
	} else {
	    newFooter = (ToolPage)_doc.getMediator().getGraph(_logPage);
	}
	// Reference values are read before the dialog so the user's choices can be compared against
	// them afterwards.
	Boolean proportionnalRef = ref != null ? ref.getBoolProperty("Proportional") : null;
	FormatLogicals fl = ref != null ? ref.getFLProperty("Logo") : null;
	LogFile fileRef = fl != null ? (LogFile) fl.getFirstLogical() : null;
	if (_displayBox) {
	    View view = getDoc().getAppl().getView();
	    view.scrollRectToVisible(newFooter.getMainRect().getBounds());
	    DefaultBoxDialogEx box = getBox(getDoc(), newFooter);
	    AddFooterPagePanel panel = (AddFooterPagePanel)box.getPanel();
	    copyToCtrl(panel);
	    // Cancel rolls back the creation and copies already in _cmds and flags the command as
	    // having no effect.
	    if (!box.DoModal()) {
		_cmds.undo();
		withoutEffect = true;
		return;
	    }
	    copyFromCtrl(panel);
	    LogFile newLogFile = panel._imgFileLog;
	    boolean newProportional = panel._isProportional;
	    // If the chosen logo file or proportional flag differs from the reference, the page is
	    // marked not cached; for example, unchecking Proportional when the reference has it set
	    // records IsCached=false.
	    if (ref != null && _logPage.isWithCachedData() && (newLogFile != fileRef || newProportional != proportionnalRef)) {
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(getDoc(), _logPage, "IsCached", new CvtBool(false));
		cmd.firstdo();
		_cmds.add(cmd);
	    }
	}

	ToolPage toolPageRef = ref == null ? null : (ToolPage) _doc.getMediator().getGraph(ref);
	if (ref != null) {

	    newFooter.setAnchor(toolPageRef.isAnchor());
	    newFooter.setAnchorPosition(toolPageRef.getAnchorPosition());
	    newFooter.setAnchorMarginX(toolPageRef.getAnchorMarginX());
	    newFooter.setAnchorMarginY(toolPageRef.getAnchorMarginY());
	    newFooter.setAutoResizable(toolPageRef.isAutoResizable());
	} else {
	    // Defaults: anchored to the south-east corner with 5-unit margins and no auto-resize.
	    newFooter.setAnchor(true);
	    newFooter.setAnchorPosition(AnchorPosition.SE);
	    newFooter.setAnchorMarginX(5);
	    newFooter.setAnchorMarginY(5);
	    newFooter.setAutoResizable(false);
	} /* End if */
	newFooter.updateRessources(null);
	// Anchored footers are placed by CmdGraphicsAnchor; otherwise the page is resized instead.
	if (newFooter.isAnchor()) {
	    CmdGraphicsAnchor cmdGraphicsAnchor = new CmdGraphicsAnchor(_doc, newFooter);
	    cmdGraphicsAnchor.firstdo();
	    _cmds.add(cmdGraphicsAnchor);
	} else {
	    Command resizePageCmd = new CmdPageResize(_doc, _page, true);
	    resizePageCmd.firstdo();
	    _cmds.add(resizePageCmd);
	} /* End if */
    }//End of firstdo()

    public void undo() {
	_cmds.undo();
    }//End of undo()

    public void redo() {
	_cmds.redo();
    }//End of redo()

    public boolean isUndoable() {
	return _cmds.isUndoable();
    }//End of isUndoable()

    public AddFooterPagePanel createFooterPanel() {
	return new AddFooterPagePanel();
    }//End of createFooterPanel()

    private ToolPage createFooter() {
	ToolPage toolPage = new ToolPage();
	CmdCreateLogicalUtil cmdCreateLog = new CmdCreateLogicalUtil(_doc, toolPage);
	cmdCreateLog.setCurrentPage(_page);
	cmdCreateLog.firstdo();
	_cmds.add(cmdCreateLog);
	// Later steps read and write _logPage, so it must be set before this method returns.
	_logPage = (LogPage)cmdCreateLog.getCreatedLog();
	return toolPage;
    }//End of createFooter()

    private void copyRefPropsOnLog(LogPage ref) {
	CmdLogCopyFromLog cmd = new CmdLogCopyFromLog(_doc);
	cmd.setCurrentPage(_page);
	cmd.setReferenceLog(ref);
	cmd.setToBeModifiedLog(_logPage);
	cmd.firstdo();
	// The copy is recorded only if it changed something.
	if (!cmd.noEffect())
	    _cmds.add(cmd);
    }//End of copyRefPropsOnLog()

    private void copyToCtrl(AddFooterPagePanel panel) {
	// Description, source and revision are read with toString, so these properties are expected to
	// be set on the page.
	panel._description = _logPage.getProperty("Desc").toString();
	panel._source = _logPage.getProperty("DatasourceFooter").toString();
	panel._revision = _logPage.getProperty("Revision").toString();
	panel._isProportional = _logPage.getBoolProperty("Proportional");
	FormatLogicals fl = _logPage.getFLProperty("Logo");
	panel._imgFileLog = fl != null ? (LogFile) fl.getFirstLogical() : null;
    }//End of copyToCtrl()

    private void copyFromCtrl(AddFooterPagePanel panel) {
	CmdLogChgDataProperty cmd;
	// Every field is written back as its own sub-command, even when unchanged.
	cmd = new CmdLogChgDataProperty(_doc, _logPage, "Desc", panel._description);
	cmd.firstdo();
	_cmds.add(cmd);
	cmd = new CmdLogChgDataProperty(_doc, _logPage, "DatasourceFooter", panel._source);
	cmd.firstdo();
	_cmds.add(cmd);
	cmd = new CmdLogChgDataProperty(_doc, _logPage, "Revision", panel._revision);
	cmd.firstdo();
	_cmds.add(cmd);
	cmd = new CmdLogChgDataProperty(_doc, _logPage, "Proportional", new CvtBool(panel._isProportional));
	cmd.firstdo();
	_cmds.add(cmd);
	// The logo is replaced by a new unattached format logical wrapping the file chosen in the
	// panel.
	CmdLogModifierFormatLogical cmdChgLogo = new CmdLogModifierFormatLogical(_doc, _logPage, "Logo", FormatLogicals.createUnAttachedFormatLogicals(panel._imgFileLog, _logPage));
	cmdChgLogo.firstdo();
	_cmds.add(cmdChgLogo);
    }//End of copyFromCtrl()
    /**
     * Passed to needRefresh; no shown code changes it from -1.
     */
    protected int __codeRefresh = -1;

    private DefaultBoxDialogEx getBox(Document doc, ToolPage toolPage) {
	if (__footerBox == null || doc.getAppl().needRefresh(__footerBox, __codeRefresh))
	    __footerBox = new DefaultBoxDialogEx(doc.getAppl().getFrame(), createFooterPanel());
	AddFooterPagePanel panel = (AddFooterPagePanel)__footerBox.getPanel();
	// Because the dialog is shared, the panel is reinitialized on every call with this command's
	// array and footer page.
	panel.init(doc, _cmds, toolPage);
	return __footerBox;
    }//End of getBox()
}
