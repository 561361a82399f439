/*
 * Table-definition command in which evaluation checks always pass and compilation is skipped. When
 * initial values are updated, it builds the new value list itself. Cells that start a row in the
 * flat list hold their own index, and every other cell holds its evaluated expression. Evaluation
 * errors become severe messages, and the initial-value command aborts when any error appears or
 * when the values are unchanged.
 */
package Wind.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Cmd.QCmdTabDefine;
import Petri12.Cmd.QCmdTabPropInit;
import Petri12.Doc.QLogTab;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessageEx;
import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class WCmdTabDefine extends QCmdTabDefine {

    public WCmdTabDefine(Document doc) {
        super(doc);
    }

    public WCmdTabDefine(Document doc, QLogTab log, List<FormatLogicals> newDef) {
        super(doc, log, newDef);
    }

    public WCmdTabDefine(Document doc, QLogTab log, List<FormatLogicals> newDef, boolean updateInitValues) {
        super(doc, log, newDef, updateInitValues);
    }

    @Override
    protected boolean verifyEvaluation() {
        return true;
    }

    @Override
    public String getXMLID() {
        return "Wind.Cmd.WCmdTabDefine";
    }

    @Override
    public WCmdTabDefine clone() {
        // The copy keeps the same log, definition list and update flag.
        return new WCmdTabDefine(_doc, (QLogTab) _log, _newDef, _updateInitValues);
    }

    @Override
    protected void compilation() {
        // no compilation for Wind
    }

    @Override
    protected Command getCmdUpdateInitValues(QLogTab tab, List<FormatLogicals> newDef) {
        // Anonymous initial-value command that replaces how its old and new values are obtained.
        return new QCmdTabPropInit(_doc, tab, newDef) {
            @Override
            protected boolean recupChangeValue() {
                final GRIFMessages msgs = new GRIFMessages();
                // The new values come from the outer command's definition list, evaluated with the
                // document's evaluate helper.
                _nVal = WCmdTabDefine.this.createNewInitValueList(WCmdTabDefine.this._newDef,
                        _doc.getLogicalManager().getEvaluateHelper(), msgs);
                // Messages are shown whether or not they contain errors, and any error stops the
                // change by returning false.
                GRIFMessagesBox.showMessages(getView(), msgs);
                if (msgs.containsErrors()) return false;
                _oVal = _log.getProperty(_key);
                // Also returns false when the property is absent or already equal to the new list,
                // since there is nothing to change.
                if (_oVal == null || _oVal.equals(_nVal)) return false;
                // Keeps the old value as a separate list so that later changes to the property's
                // list do not alter it.
                _oVal = new ArrayList<>((List<?>) _oVal);
                return true;
            }
        };
    }

    public List<CvtNumber> createNewInitValueList(List<FormatLogicals> args, EvaluateHelper evaluator, GRIFMessages msgs) {
        List<CvtNumber> newInits = new ArrayList<>();
        int nbcols = _log.getIntProperty("colcount");
        for (int i = 0; i < args.size(); i++) {
            // The index is flat across rows. With colcount 3 and six arguments, indices 0 and 3
            // store CvtFloat(0) and CvtFloat(3) without evaluation, while indices 1, 2, 4 and 5
            // are evaluated.
            if (i % nbcols == 0) {
                newInits.add(new CvtFloat(i));
                continue;
            }
            FormatLogicals lf = args.get(i);
            // NaN remains when evaluation throws, so a failing cell still gets an entry and the
            // list keeps its positions.
            double value = Double.NaN;
            try {
                value = evaluator.evaluate(lf);
            } catch (GrifException e) {
                msgs.addMessage(new GRIFMessageEx(Level.SEVERE, lf, null, e.getMessage()));
            }
            CvtNumber init = CvtNumber.createDefaultNumber(CvtDomain.FLOAT);
            init.setValue(value);
            newInits.add(init);
        }
        return newInits;
    }
}
