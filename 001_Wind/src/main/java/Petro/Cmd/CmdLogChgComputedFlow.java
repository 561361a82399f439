/*
 * Changes the "ComputedFlows" associated value of a process-output bloc for one flow.
 * compileNewValue checks the expression's syntax, shows an error dialog and refuses the value if
 * it is wrong or the user interrupts, and otherwise compiles it through a shared helper.
 * isDefaultValue treats null or empty text as the default value.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgAssocVal;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OLogFlow;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CloneableLogProperty;
import Util.Exception.GrifException;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.List;

public class CmdLogChgComputedFlow extends CmdLogChgAssocVal{

    public CmdLogChgComputedFlow(Document doc, OLogBlocProcessOutput log, OLogFlow flow, FormatLogicals val) {
        super(doc, log, "ComputedFlows", flow, val);
    }

    public CmdLogChgComputedFlow(Document doc) {
        super(doc);
    }

    @Override
    public CmdLogChgComputedFlow clone() {
        // The copy is rebuilt from the stored logical, flow and new value.
        return new CmdLogChgComputedFlow(_doc, (OLogBlocProcessOutput) _log, (OLogFlow) _att, (FormatLogicals) _nVal);
    }

    @Override
    protected boolean isDefaultValue(CloneableLogProperty val) {
        // Null or empty text counts as the default value.
        if(val != null && ! val.toString().equals("")){
            return false;
        }
        return true;
    }

    /**
     * One helper is created lazily and shared by every instance; init is called before each use so
     * the previous caller's state is replaced.
     */
    private static OCompilHelper _oCompil = null;
    public static OCompilHelper getCompilHelper()
    {
        if (_oCompil == null) {
            _oCompil = new OCompilHelper();
        }
        return _oCompil;
    }

    @Override
    protected boolean compileNewValue() {
        assert _value != null;
        FormatLogicals flValue = (FormatLogicals) _value;

        // The parent is set before verification so the expression is checked against this bloc.
        flValue.setParent(_log);

        FormatLogsVerifyHelper syntVerif = _mng.getSyntaxVerifyHelper();
        try
        {
            // A syntax error shows the flow's displayed name with the message and rejects the new
            // value.
            syntVerif.verifySyntax(_mng,
                    _cmds,
                    false,
                    syntVerif.getDefaultExpressionTarget(),
                    false,
                    flValue.toString());
        }
        catch (GrifException e)
        {
            CvtOptionPane.showErrorDialog(getComponent(),
                    ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_COMPUTED_FLOWS") + " (" + _att.getDisplayedName() + ") : " + e.getMessage());
            return false;
        }
        // An interrupt during verification also rejects the value, without a dialog.
        if (syntVerif.getUserInterrupt())
        {
            return false;
        }

        List<FormatLogicals> lstExpr = new ArrayList<>();
        lstExpr.add(flValue);

        OCompilHelper oCompil = getCompilHelper();
        oCompil.init(_doc.getLogicalManager(), _log);
        oCompil.setParsingType(1);
        oCompil.setTarget(1);
        for (FormatLogicals fl : lstExpr)
        {
            // Empty text is not compiled; the result of action is ignored, so once verification
            // passes this method returns true.
            if (fl != null && fl.getText() != null && fl.getText().length() > 0)
            {
                oCompil.action(fl);
            }
        }

        return true;
    }

    @Override
    public String getXMLID() {
        return "Petro.Cmd.CmdLogChgComputedFlow";
    }

}
