/*
 * Applies the reference footer page's font settings, logo cached data, "Proportional" flag and
 * dimensions to every page collected as PAGE_INFO. Each change is a sub-command that is run
 * immediately and appended to one CmdArray, so the array holds the changes in the order they were
 * made. At the end of firstdo the array is registered as a single undo step, and undo and redo
 * simply replay it.
 */
package Cvt.Cmd.Footer;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Cmd.CmdEditGraphDimension;
import Cvt.Cmd.CmdGraphResetFontOutline;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdPageResize;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolPage;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPage;

import Util.Bean.CvtBool;
import Util.Collection.TreeRank;

public class CmdApplyFooterOnAll extends Command {

    /**
     * Sub-commands in execution order; undo and redo act on the whole list.
     */
    private CmdArray _cmds;
    private ToolPage _ref;
    private LogPage _refLog;


    public CmdApplyFooterOnAll(Document doc, ToolPage ref) {
	super(doc);
	_ref = ref;
	// Logical counterpart of the reference graphic page, resolved through the mediator; its cached
	// data and flags are the values copied onto the other pages.
	_refLog = (LogPage) doc.getMediator().getLogical(_ref);
	_cmds = new CmdArray(doc);
    }//End of CmdApplyFooterOnAll()

    public void firstdo() {
	Document doc = getDoc();
        TreeRank collec = doc.getLogicalManager().collect(DataTypes.PAGE_INFO);
	boolean isCached = _refLog.isWithCachedData();
	// The "IsCached" change is recorded only when the flag was false, so undo restores just what
	// was changed.
	if (!isCached) {
	    CmdLogChgDataProperty cmdCached = new CmdLogChgDataProperty(doc, _refLog, "IsCached", new CvtBool(true));
	    cmdCached.firstdo();
	    _cmds.add(cmdCached);
	}
	
	if (_ref.getFontMap() != null) {
	    // Each font configuration is stored as a "TxtPaintCfg" document option keyed by the page's
	    // option key plus the configuration's remark key, or the option key alone when the remark
	    // key is null.
	    _ref.getFontMap().forEach( (confID, conf) -> {
	    	    String optKey = _ref.getRmkOptionKey(confID);
	    	    CmdChgOptionDoc cmdChgOptionDoc = new CmdChgOptionDoc(_doc, _ref.getOptionKey() + (optKey == null ? "" : optKey), "TxtPaintCfg", conf);
	    	    cmdChgOptionDoc.firstdo();
	    	    _cmds.add(cmdChgOptionDoc);
	    	}
	    );
	} /* End if */

	// Every collected page, the reference included, gets its font reset with the outline left as
	// is; only the later steps skip the reference.
	for (Object obj : collec) {
	    LogPage logPage = (LogPage)obj;
	    ToolPage toolPage = (ToolPage)doc.getMediator().getGraph(logPage);
	    
	    CmdGraphResetFontOutline cmdGraphResetFontOutline = new CmdGraphResetFontOutline(_doc, toolPage);
	    cmdGraphResetFontOutline.setResetOutline(false);
	    cmdGraphResetFontOutline.firstdo();
	    _cmds.add(cmdGraphResetFontOutline);
	    
	    // Identity check: the reference is the source of the copies, so it is not resized or
	    // modified.
	    if (_ref == toolPage)
		continue;
	    CmdEditGraphDimension cmd = new CmdEditGraphDimension(doc, toolPage, _ref.getWidth(), _ref.getHeight());
	    cmd.firstdo();
	    _cmds.add(cmd);
	    
	    Command resizePageCmd = new CmdPageResize(doc, _page, true);
	    resizePageCmd.firstdo();
	    _cmds.add(resizePageCmd);

	    // Cached data is compared by identity; a page holding a different object gets a new "Logo"
	    // built from the reference's data.
	    if (logPage.getCachedData() != _refLog.getCachedData()) {
		CmdLogModifierFormatLogical cmdChgLogo = new CmdLogModifierFormatLogical(_doc, logPage, "Logo", FormatLogicals.createUnAttachedFormatLogicals(_refLog.getCachedData(), logPage));
		cmdChgLogo.firstdo();
		_cmds.add(cmdChgLogo);
	    }

	    if (logPage.getBoolProperty("Proportional") != _refLog.getBoolProperty("Proportional")) {
		CmdLogChgDataProperty cmdFile = new CmdLogChgDataProperty(_doc, logPage, "Proportional", new CvtBool(_refLog.isBoolProperty("Proportional")));
		cmdFile.firstdo();
		_cmds.add(cmdFile);		
	    }
	    // After the loop every non-reference page is marked cached.
	    if (!logPage.isWithCachedData()) {
		CmdLogChgDataProperty cmdCached = new CmdLogChgDataProperty(doc, logPage, "IsCached", new CvtBool(true));
		cmdCached.firstdo();
		_cmds.add(cmdCached);
	    }
	} /* End for */
	doc.addCommandUndo(_cmds);
    }//End of firstdo()

    public void undo() {
	_cmds.undo();
    }//End of undo()

    public void redo() {
	_cmds.redo();
    }//End of redo()

    public boolean isUndoable() {
	return true;
    }//End of isUndoable()
}
