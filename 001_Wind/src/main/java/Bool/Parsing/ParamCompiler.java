/*
 * Compiles the text of a FormatLogicals expression into code plus the logicals it uses, through
 * one ExpressionParser that is created on first use and reused across calls. init must run first
 * to supply the data manager and the parent logical. setTarget may replace the target code given
 * to the parser, which is 347 until set. action skips formats that already hold logicals and
 * reparents every non-null format to the init parent. It returns false, after logging the parser
 * errors, when parsing fails.
 */
package Bool.Parsing;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;

import Util.Logging.Loggeur;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ParamCompiler implements FormatLogsCompileHelper {
    protected DataManager _mng = null;
    protected Document _doc = null;
    protected Logical _log =null;
    protected int _target= 347;
    
    public ParamCompiler() {}
    
    /**
     * get Expression Parser
     * @return the parser, created on first use
     */
    protected ExpressionParser _parser = null ;
    protected ExpressionParser getExpressionParser() {
        if (_parser == null) {
            _parser = new ExpressionParser();
        }
        return _parser;
    }
    
    @Override
    public void init(DataManager mng, Logical parent) {
        _mng = mng;
        _log = parent;
    }
    
    @Override
    public int getExpressionTarget() {
        return 347;
    }
    
    @Override
    public void setTarget(int target) {
        _target = target;
    }
    
    @Override
    public boolean action(FormatLogicals fm)
    {
        if (fm== null){
            return true;
        }
        final List uses = fm.getLogicals();
        if (uses == null) {
            final String code = fm.getText();
            // Empty text leaves the format uncompiled, but it is still reparented and reported as
            // success.
            if (code.length() > 0) {
                final StringReader reader = new StringReader(code);
                    
                _parser = getExpressionParser();
                _parser.restart(reader, _target, _mng);
                _parser.run();
                if (_parser.withError()) {
                    StringWriter err = new StringWriter(128);
                    try {
                        err.write("Error to compil LogicalsFormat\n");
                        _parser.printError(err);
                        err.close();
                    } catch (IOException lex) {
                        Loggeur.log(lex);
                    }
                    Loggeur.log(new IOException(err.toString()));
                    fm.setParent(_log);
                    return false;
                }
                final Set<String> newVars = _parser.getNewVarsToBeCreated();
                // Unknown names are not created here; this assertion only flags them when
                // assertions are enabled.
                assert (newVars.size() == 0);
                // The list passed to compile is a separate copy, so restarting the reused parser
                // on a later call cannot change it.
                final List logs = new ArrayList(_parser.getLogicals());
                fm.compile(_parser.getCode(), logs);
            }
        }
        fm.setParent(_log);
        return true;
    }
    
  
}
