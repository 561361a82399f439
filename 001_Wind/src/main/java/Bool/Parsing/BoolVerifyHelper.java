package Bool.Parsing;

import Bool.Doc.BoolLogCst;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.AbstractFormatLogsVerifyHelper;
import Cvt.Logical.LogCst;
import Cvt.Res.ResCvt;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Set;

/** verify Syntax of interface FormatLogicals
 */
public class BoolVerifyHelper extends AbstractFormatLogsVerifyHelper {
    
    /**
     * One parser is reused for every parse; hasErrors() and getErrors() report on the last parse
     * run.
     */
    protected ExpressionParser _parser = null;
 
    public BoolVerifyHelper() {
    }
    
    /**
     * get Expression Parser
     * @return the parser, created on first use
     */
    protected ExpressionParser getExpressionParser() {
        if (_parser == null) {
            _parser = new ExpressionParser();
        }
        return _parser;
    }
    
    /**
    * parse
    *
    * @param text the expression
    * @param target the Target Code
    * @param mng the manager
    * @return the parser
    * @throws GrifException if error
    */
   public ExpressionParser startParse(final String text, final int target, final DataManager mng) throws GrifException
   {
       final ExpressionParser parser = getExpressionParser();
       
       {
           // text must not be null, since StringReader rejects null; verifySyntax only calls this
           // with a non-empty string.
           final StringReader reader = new StringReader(text);
           
           // Starting the parse
           parser.restart(reader, target,  mng);
           assert (!parser.withError());
           parser.run();
           // no exception launched by parser
           if (parser.withError()) {
               StringWriter err = new StringWriter(128);
               try {
                   err.write(ResCvt.getString("DLG_VALUE_ERROR") + '\n');
                   parser.printError(err);
                   err.close();
               } catch (IOException lex) {
                   Loggeur.log(lex);
               }
               throw new GrifException(err.toString());
           }
       }
       return parser;
   }
    
    @Override
    /**
     * verify Syntax
     * @param mng the data manager
     * @param cmds the undo cmd ; not null
     * @param cst create constant
     * @param target the target type
     * @param autoCreateData auto create parameter
     * @param str the combo str to verify
     * @return true if verify is ok
     * @throws GrifException only if abort
     */
    public boolean verifySyntax(DataManager mng, CmdArray cmds, boolean cst, int target, boolean autoCreateData, String str) throws GrifException {
        // Cleared at every call so an earlier interrupt does not affect this verification.
        _userInterrupt = false;
        // A null or empty string is accepted without parsing.
        if ((str != null) && !str.isEmpty()) {
            final ExpressionParser parser = startParse(str, target, mng);
            final Set<String> newVars = parser.getNewVarsToBeCreated();
            // Names the parser found but which do not exist yet are handed on; autoCreateData
            // decides whether they are created, and the result is returned.
            return createMissingParameters(cmds, mng, newVars, autoCreateData, false);
        }
        return true;
    }

    @Override
    public int getDefaultExpressionTarget() {
        // Same value as ParamCompiler's target.
        return 347;
    }
    
    @Override
    protected LogCst createCst(final String name, CvtDomain domain, double value) {
        // Example: BOOL 0.0 gives false and 2.5 gives true; INT 2.9 gives 2, since the cast
        // truncates toward zero; any other domain gives null.
        switch (domain) {
        case BOOL :
            return new BoolLogCst(name, (value != 0));
        case INT :
            return new BoolLogCst(name, (long)value);
        case FLOAT :
            return new BoolLogCst(name, value);
        default :
            return null;
        }
    }
              
    @Override
    public boolean hasErrors() {
        return getExpressionParser().withError();
    }
              
    @Override
    public String getErrors() {
        StringWriter err = new StringWriter(128);
        try {
            err.write(ResCvt.getString("DLG_VALUE_ERROR") + '\n');
            getExpressionParser().printError(err);
            err.close();
        } catch (IOException lex) {
            Loggeur.log(lex);
        }
        return err.toString();
    }
}
