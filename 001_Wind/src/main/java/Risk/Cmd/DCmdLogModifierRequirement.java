/*
 * Replaces a Requirement property on a logical after checking the Requirement's formatted
 * expression. A NaN text is refused with a dialog, then the syntax is verified and the expression
 * compiled. Any failure undoes the other commands and marks this one as failed and without effect.
 * On success, users move from the old expression to the new one around the property write, between
 * manager events, and the document is flagged modified. The old and new expression collections are
 * filled during firstdo and reused by undo and redo.
 */
package Risk.Cmd;

import Bool.LogProp.Requirement;

import Cvt.Appl;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;

import Risk.Res.ResRisk;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Command for modifying a Requirement property value.
 * This command must have the same properties and methods as
 * a CmdLogChgPropertyEX
 */

public class DCmdLogModifierRequirement extends CmdLogChgPropertyEX implements CmdFailable {

    /**
     * Each collection holds at most one expression taken from a Requirement's value property, and
     * that entry may be null.
     */
    private final Collection<FormatLogicals> _oldFormatLogicals = new ArrayList<>();
    private final Collection<FormatLogicals> _newFormatLogicals = new ArrayList<>();

    public DCmdLogModifierRequirement(Document doc, Logical log, String propKey, Requirement newVal) {
        super(doc, log, propKey, newVal);
    }

    public DCmdLogModifierRequirement(Document doc) {
        super(doc);
    }

    @Override
    public DCmdLogModifierRequirement clone() {
        // The clone reuses the same Requirement object rather than a copy of it.
        return new DCmdLogModifierRequirement(_doc, _log, _key, ((Requirement) _nVal));
    }

    @Override
    public void firstdo() {
        // recupChangeValue as defined here always returns true, and a false result would undo the
        // other commands and leave this one without effect.
        if (!recupChangeValue()) {
            undoOtherCmds();
            withoutEffect = true;
            return;
        }

        List<FormatLogicals> lstExprs = new ArrayList<>();
        Requirement set = (Requirement) _nVal;
        // A null new Requirement adds no expression, so the verify and compile loops do nothing
        // and the property is set to null.
        if(set != null) {
            FormatLogicals expr = (FormatLogicals) set.getProperty("value");
            lstExprs.add(expr);
        }


        // verify / compile syntax
        DataManager mng = _doc.getLogicalManager();
        FormatLogsVerifyHelper syntVerif = mng.getSyntaxVerifyHelper();

        for (FormatLogicals fl : lstExprs) {
            // Null or empty expressions skip every check.
            if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
                // Text equal to NaN, the string form of Double.NaN, is refused before any syntax
                // check.
                if ( fl.getText().equals(String.valueOf( Double.NaN ) )) {
                    CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentWindowFocusOwner(), ResRisk.getString("ERROR_LOPA_WITH_NAN_VALUE"));
                    undoOtherCmds();
                    withoutEffect = true;
                    _isFailed = true;
                    return;
                }

                try {
                    // Verification is given _internCmds, and a GrifException that holds no errors
                    // is only logged, so the command carries on.
                    syntVerif.verifySyntax(mng, _internCmds, true, syntVerif.getDefaultExpressionTarget(), false
                            , fl.getFormatedText());
                } catch ( GrifException e ) {
                    Loggeur.log( e );
                    if(e.containsErrors()) {
                        CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentWindowFocusOwner(), ResRisk.getString("ERROR_LOPA_SYNTAX"));
                        undoOtherCmds();
                        withoutEffect = true;
                        _isFailed = true;
                        return;
                    }
                }

                // A user interruption during verification counts as a failure, shown without a
                // dialog.
                if (syntVerif.getUserInterrupt()) {
                    undoOtherCmds();
                    withoutEffect = true;
                    _isFailed = true;
                    return;
                }
            }
        }

        // The compiler is set up for _log and aimed at its expression target, and a false result
        // from action fails the command.
        FormatLogsCompileHelper compiler = mng.getCompileHelper();
        compiler.init(mng, _log);
        compiler.setTarget(compiler.getExpressionTarget());

        for (FormatLogicals fl : lstExprs) {
            if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
                if (!compiler.action(fl)) {
                    undoOtherCmds();
                    withoutEffect = true;
                    _isFailed = true;
                    return;
                }
            }
        }

        // New expressions are recorded only after every check passes, so a failed command leaves
        // _newFormatLogicals empty.
        _newFormatLogicals.addAll(lstExprs);

        myRedo();
    }

    protected boolean recupChangeValue() {
        // The current value becomes the undo value, and it must be a Requirement or null or the
        // cast fails.
        _oVal   = _log.getProperty(_key);
        Requirement set = (Requirement) _oVal;
        if(set != null) {
            FormatLogicals expr = (FormatLogicals) set.getProperty("value");
            _oldFormatLogicals.add(expr);
        }
        return true;
    }

    private void myRedo() {
        // The manager is warned before the change and told after it, with users moved from the old
        // expressions to the new ones in between.
        LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
        _mng.willBeModified(logEvt);
        FormatLogicals.delUsers(_oldFormatLogicals);
        _log.setProperty(_key, _nVal);
        FormatLogicals.addUsers(_newFormatLogicals);
        _mng.modified(logEvt);
        refresh();
        _doc.setModified(true);
    }

    @Override
    public void redo() {
        // Runs the same steps as myRedo, but first redoes the other commands.
        redoOtherCmds();

        LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
        _mng.willBeModified(logEvt);
        FormatLogicals.delUsers(_oldFormatLogicals);
        _log.setProperty(_key, _nVal);
        FormatLogicals.addUsers(_newFormatLogicals);
        _mng.modified(logEvt);
        refresh();
        _doc.setModified(true);
    }

    @Override
    public void undo() {
        // Mirrors redo with old and new swapped, and undoes the other commands only after the old
        // value is restored.
        LogEvent logEvt = new LogEventOneProp(_log, _key, _nVal, _oVal);
        _mng.willBeModified(logEvt);
        FormatLogicals.delUsers(_newFormatLogicals);
        _log.setProperty(_key, _oVal);
        FormatLogicals.addUsers(_oldFormatLogicals);
        _mng.modified(logEvt);
        undoOtherCmds();
        refresh();
        _doc.setModified(true);
    }

    @Override
    public String getXMLID() {
        return "Risk.Cmd.DCmdLogModifierRequirement";
    }


}
