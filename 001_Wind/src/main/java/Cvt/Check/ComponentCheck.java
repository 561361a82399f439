package Cvt.Check;

import Cvt.Cmd.CmdArray;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Logging.Loggeur;
import Util.Math.Interval;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Utility class for verification of table values
 *
 */
public class ComponentCheck
{
    /**
     * Evaluates the expression text to a number. Evaluation failures come out as GrifException.
     */
    public static double getCstValue(DataManager mng, String code) throws GrifException
    {
        return mng.getEvaluateHelper().evaluate(code);
    }
    /**
     * Check a numeric textfield value
     * @param otherCmds Other commands to check value
     * @param jtf value to check
     * @throws DialogException if a test failed
     */
    public static void checkConstant(DataManager mng, CmdArray otherCmds, JTextField jtf) throws DialogException
    {
        checkConstant(mng, otherCmds, jtf, jtf.getText());
    }
    
    /**
     * Check a numeric textfield value
     * @param otherCmds Other commands to check value
     * @param jcbo combobox containing value to check
     * @throws DialogException if a test failed
     */
    public static void checkConstant(DataManager mng, CmdArray otherCmds, JComboBox jcbo) throws DialogException
    {
        // The combo must have a selection. A null selected item fails here before any check runs.
        checkConstant(mng, otherCmds, jcbo, jcbo.getSelectedItem().toString());
    }
    
    /**
     * Check a syntax of expression and search potential error value
     * @param otherCmds
     * @param comp
     * @param code
     * @throws DialogException
     */
    public static void checkConstant(DataManager mng, CmdArray otherCmds, JComponent comp, String code) throws DialogException
    {
        FormatLogsVerifyHelper syntVerif = mng.getSyntaxVerifyHelper();
        try
        {
            syntVerif.verifySyntax(mng, otherCmds, true, syntVerif.getDefaultExpressionTarget(), false, code);
        }
        catch (GrifException e)
        {   
            // The syntax error message is attached to comp so the dialog can point at the faulty
            // field.
            throw new DialogException(ResCvt.getString("GLOBAL_SYNTAX_ERROR")+"\n"+e.getMessage(),comp);
        }
        // A user interrupt is reported as UserInterruptException, apart from syntax errors, and is
        // checked before the error list.
        if (syntVerif.getUserInterrupt())
            throw new UserInterruptException(null, comp);

        if (syntVerif.hasErrors())
            throw new DialogException(ResCvt.getString("GLOBAL_SYNTAX_ERROR")+"\n"+syntVerif.getErrors(),comp);
    }
    
    public static void checkConstant(DataManager mng, CmdArray otherCmds, JTable table, int modelRow, int modelCol) throws DialogException
    {
        TableModel model = table.getModel();
        
        // Conversion des indices
        int row = table.convertRowIndexToView(modelRow);
        int col = table.convertColumnIndexToView(modelCol);
        Object val = model.getValueAt(modelRow,modelCol);
        if (val == null) 
            CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col);
        String code = val.toString();
        if (code == null || code.isEmpty()) 
            CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col);
        checkConstant(mng, otherCmds, table, modelRow, modelCol, code);
    }
    /**
     * Check a syntax of expression at specific model Row and column
     * @param otherCmds
     * @param table
     * @param modelCol
     * @throws DialogException
     */
    public static void checkConstant(DataManager mng, CmdArray otherCmds, JTable table, int modelRow, int modelCol, String code) throws DialogException
    {
        TableModel model = table.getModel();
        
        // Conversion des indices
        int row = table.convertRowIndexToView(modelRow);
        int col = table.convertColumnIndexToView(modelCol);
        Object val = model.getValueAt(modelRow,modelCol);
        
        // Verification de la valeur de la chaine
        if (code == null || code.isEmpty()) 
            CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col);
        
        // The literals true and false, in any case, are accepted without a syntax check.
        if ("true".equalsIgnoreCase(code) || "false".equalsIgnoreCase(code))
        {
            return;
        }
        FormatLogsVerifyHelper syntVerif = mng.getSyntaxVerifyHelper();
        try
        {
            syntVerif.verifySyntax(mng, otherCmds, true, syntVerif.getDefaultExpressionTarget(), false, code);
        }
        catch (GrifException e)
        {   
            CvtJXTable.throwError(ResCvt.getString("GLOBAL_SYNTAX_ERROR")+"\n"+e.getMessage(),table, val, row,col);
        }
        if (syntVerif.getUserInterrupt())
            throw new UserInterruptException(null, table);

        if (syntVerif.hasErrors())
            CvtJXTable.throwError(ResCvt.getString("GLOBAL_SYNTAX_ERROR")+"\n"+syntVerif.getErrors(),table, val,row,col);
    }
    
    /**
     * Check that value at specific in table is not null
     * @param table
     * @param modelRow
     * @param modelCol
     * @throws DialogException
     */
    public static void checkNotNull(DataManager mng, JTable table, int modelRow, int modelCol) throws DialogException
    {
        checkNotNull(mng, table, modelRow, modelCol, true);
    }
    /**
     * Check that value at specific in table is not null
     * @param table
     * @param modelRow
     * @param modelCol
     * @throws DialogException
     */
    public static void checkNotNull(DataManager mng, JTable table, int modelRow, int modelCol, boolean fireTable) throws DialogException
    {
        TableModel model = table.getModel();
        
        // Conversion des indices
        int row = table.convertRowIndexToView(modelRow);
        int col = table.convertColumnIndexToView(modelCol);
        Object val = model.getValueAt(modelRow,modelCol);
        if (val == null) 
        {
            CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col,fireTable);
            // Keeps val.toString() from being reached with a null value.
            return;
        }
        String code = val.toString();
        // Unlike the other checks, this one uses isBlank, so whitespace-only cells are rejected
        // too.
        if (code == null || code.isBlank()) 
            CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col,fireTable);
    }
    
    
    /**
     * Check that value of combobox is not null
     * @param jcbo
     * @throws DialogException
     */
    public static void checkLogical(DataManager mng, JComboBox jcbo) throws DialogException
    {
        // The combo items must be Logical instances, otherwise the cast fails.
        Logical log = (Logical)jcbo.getSelectedItem();
        if(log == null) 
            throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"), jcbo);
    }
    
    /**
     * An empty or null cell returns null when canBeNull is set. Otherwise the text must name an
     * existing logical of dataType.
     */
    public static Logical checkLogical(DataManager mng, int dataType, JTable table, int modelRow, int modelCol, boolean canBeNull) throws DialogException
    {
        TableModel model = table.getModel();
        // Conversion des indices
        int row = table.convertRowIndexToView(modelRow);
        int col = table.convertColumnIndexToView(modelCol);
        Object val = model.getValueAt(modelRow,modelCol);
        if (val == null) 
        {
            if (!canBeNull)
                CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col);
            return null;
        }
        String code = val.toString();
        if (code == null || code.isEmpty()) 
        {
            if (!canBeNull)
                CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col);
            return null;
        }
        Logical log = mng.findByName(dataType, code);
        if(log == null) 
            CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col);
        return log;
    }
    /**
     * Vérifie une constante est bien présente dans l'interval en parametre
     * @param mng
     * @param cmds
     * @param jtf
     * @param interval
     * @throws DialogException
     */
    public static void checkCstInterval(DataManager mng, CmdArray cmds, JTextField jtf, Interval interval) throws DialogException
    {
        // Verifie la chaine
        checkConstant(mng, cmds, jtf);
        
        // Verification la valeur de la constante
        String code = jtf.getText();
        // If evaluation fails even after the syntax check passed, the assertion fires when
        // assertions are enabled. Otherwise NaN is passed on to interval.contains.
        double val = Double.NaN;
        try
        {
            val = getCstValue(mng, code);
        }
        catch (GrifException e)
        {
            Loggeur.log(e);
            assert false;
        }
        if(!interval.contains(val))
        {
            StringBuilder msg = new StringBuilder();
            msg.append(code);
            // The message is the code, the "not an element of" sign, then the interval's text.
            msg.append(" \u2209 ").append(interval.toString());
            throw new DialogException(msg.toString(),jtf);
        }
    }
    
    public static void checkPositiveLong(JTextComponent comp) throws DialogException
    {
        checkPositiveLong(comp, comp.getText());
    }
    /**
     * Check a positive long value
     * @param comp Component contenant la valeur a tester
     * @param code valeur a tester
     * @throws DialogException if a test failed
     */
    public static void checkPositiveLong(JComponent comp, String code) throws DialogException
    {
        // Empty text, non-integer text ("1.0"), or text outside the long range gives the value
        // error. 0 and negatives give the not-positive message. "+5" is accepted. Surrounding
        // spaces are not accepted.
        if (code == null || code.isEmpty())
            throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"), comp);
        long num;
        try 
        {
            num = Long.parseLong(code);
        }
        catch (NumberFormatException e) 
        {
            throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"), comp);
        }
        if (num <= 0) throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_NOT_POSITIVE_INTEGER"), comp);
    }
    
    /**
     * Every failure here uses the not-positive-integer message, although decimals such as "1.5"
     * are accepted. Double.parseDouble ignores surrounding spaces, so " 2" passes here.
     */
    public static void checkPositiveDouble(DataManager mng, CmdArray cmds, JTextField jtf) throws DialogException
    {
        String code = jtf.getText();
        if (code == null || code.isEmpty())
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_NOT_POSITIVE_INTEGER"), jtf);
        double num = 0;
        try 
        {
            num = Double.parseDouble(code); 
        }
        catch (NumberFormatException e) 
        {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_NOT_POSITIVE_INTEGER"), jtf);
        }
        if (num <= 0) throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_NOT_POSITIVE_INTEGER"), jtf);
    }
    
    public static void checkPositiveLong(DataManager mng, JTable table, int modelRow, int modelCol) throws DialogException
    {
        TableModel model = table.getModel();
        
        // Conversion des indices
        int row = table.convertRowIndexToView(modelRow);
        int col = table.convertColumnIndexToView(modelCol);
        Object val = model.getValueAt(modelRow,modelCol);
        if (val == null) 
            CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col);
        String code = val.toString();
        if (code == null || code.isEmpty()) 
            CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col);
        
        // Verification de la valeur de la chaine
        long num = 0;
        try
        {
            num = Long.parseLong(code);
        }
        catch(NumberFormatException nfe)
        {
            CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col);
        }
        // Zero is rejected, as are negatives.
        if(num <= 0) CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col);
    }
    
    /**
     * Vérifie qu'un Object est bien un entier
     * @param mng
     * @param table
     * @param tableRow
     * @param tableCol
     * @param val
     * @throws DialogException
     */
    public static void checkInt(DataManager mng, JTable table, int tableRow, int tableCol, Object val) throws DialogException
    {       
        // tableRow and tableCol are passed straight to the error report without any index
        // conversion.
        if (val == null) 
            CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, tableRow, tableCol);
        String code = val.toString();
        if (code == null || code.isEmpty()) 
            CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, tableRow, tableCol);
        try
        {
            Integer.parseInt(code);
        }
        catch(NumberFormatException nfe)
        {
            CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, tableRow, tableCol);
        }
    }
    
    public static void checkPositiveDouble(DataManager mng, JTable table, int modelRow, int modelCol) throws DialogException
    {
        TableModel model = table.getModel();
        
        // Conversion des indices
        int row = table.convertRowIndexToView(modelRow);
        int col = table.convertColumnIndexToView(modelCol);
        Object val = model.getValueAt(modelRow,modelCol);
        if (val == null) 
            CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col);
        String code = val.toString();
        if (code == null || code.isEmpty()) 
            CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col);
        
        // Verification de la valeur de la chaine
        double num = 0;
        try
        {
            num = Double.parseDouble(code);
        }
        catch(NumberFormatException nfe)
        {
            CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col);
        }
        // Zero is rejected, as are negatives, like the text-field version.
        if(num <= 0) CvtJXTable.throwError(ResCvt.getString("DLG_VALUE_ERROR"), table, val, row,col);
     
    }
    
    /**
     * Check Double or parameter
     * @param mng
     * @param parent
     * @param txt
     * @param expectedInterval
     * @return
     * @throws DialogException
     */
    public static Object checkDoubleOrParam(DataManager mng, Component parent, String txt, Interval expectedInterval) throws DialogException
    {
        // Returns a Double when the text parses as a number. The out-of-interval DialogException
        // is not caught by the NumberFormatException handler below.
        try
        {
            double val = Double.parseDouble(txt);
            if (!expectedInterval.contains(val))
                throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"), parent);
            return val;
        }
        catch (NumberFormatException e)
        {
            // 101: parameter data type
            LogCst cst = (LogCst)mng.findByName(DataTypes.CST, txt);
            // Text that is not a number must name an existing logical of type 101. That logical is
            // returned as a LogCst.
            if(cst == null) 
                throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"), parent); 
            return cst;
        }
    }
    /**
     * Check the result of expression
     * @param mng
     * @param parent
     * @param txt
     * @param expectedInterval
     * @return
     * @throws DialogException
     */
    public static Object checkDoubleOrExpr(DataManager mng, Component parent, String txt, Interval expectedInterval) throws DialogException
    {
        // Returns a Double for numeric text inside the interval. Any non-numeric text is returned
        // unchanged, without being checked here.
        try
        {
            double val = Double.parseDouble(txt);
            if (!expectedInterval.contains(val))
                throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"), parent);
            return val;
        }
        catch (NumberFormatException nfe)
        { }
        return txt;
    }
    
    /**
     * Vérifie que la valeur Evaluable dans une cellule est bien un pourcentage.
     * @param otherCmds
     * @param table
     * @param modelRow
     * @param modelCol
     * @throws DialogException
     */
    public static void checkPrct(DataManager mng, CmdArray otherCmds, JTable table, int modelRow, int modelCol) throws DialogException
    {
        // Verification de la chaine
        checkConstant(mng, otherCmds, table, modelRow, modelCol);
        
        TableModel model = table.getModel();
        
        // Conversion des indices
        int row = table.convertRowIndexToView(modelRow);
        int col = table.convertColumnIndexToView(modelCol);
        Object obj = model.getValueAt(modelRow,modelCol);
        String code = obj.toString();
        double val=0.0;
        
        // Evaluation de la valeur
        try
        {
            val = getCstValue(mng, code);
        }
        catch (GrifException e)
        {
            CvtJXTable.throwError(ResCvt.getString("GLOBAL_SYNTAX_ERROR"),table, val,row,col);
        }
        
        // Verification du pourcentage
        if(val < 0 || val > 100)
        {
            CvtJXTable.throwError(ResCvt.getString("VERIFY_NOT_PERCENT_ERROR"),table, val,row,col);
        }
    }
    
    /** 
     * Check that combo value is prct.
     * @param otherCmds commands used in calculation
     * @param cbo combobox to verify
     * @throws DialogException if check failed
     */
    public static void checkPrct(DataManager mng, CmdArray otherCmds, JComboBox cbo) throws DialogException
    {
        checkPrct(mng, otherCmds, cbo, cbo.getSelectedItem().toString());
    }
    /** 
     * Check that value is prct.
     * (textfield value not percent (between 0 and 100))
     * @param otherCmds commands used in calculation
     * @param jtf textfield value to verify
     * @throws DialogException if check failed
     */
    public static void checkPrct(DataManager mng, CmdArray otherCmds, JTextField jtf) throws DialogException
    {
        checkPrct(mng, otherCmds, jtf, jtf.getText());
    }
    /** 
     * Check that value is prct.
     * @param otherCmds commands used in calculation
     * @param comp component target
     * @param code (value)
     * @throws DialogException if check failed
     */
    public static void checkPrct(DataManager mng, CmdArray otherCmds, JComponent comp, String code) throws DialogException
    {
        // Verification de la chaine
        checkConstant(mng, otherCmds,  comp, code);
        double val = 0.0;
        // Evaluation de la valeur
        try
        {
            val = getCstValue(mng, code);
        }
        catch (GrifException e)
        {
            // The evaluation error detail is dropped and only the generic syntax message is shown.
            throw new DialogException(ResCvt.getString("GLOBAL_SYNTAX_ERROR"), comp);
        }
        
        // Verification du pourcentage
        if(val < 0 || val > 100)
            throw new DialogException(ResCvt.getString("VERIFY_NOT_PERCENT_ERROR"), comp);
    }

    
    /**
     * Return true if no error found
     * @param comp component to display message
     * @param log logical to check
     * @param parents definitions used to detect a circular definition
     * @param isError report the loop as an error rather than a warning
     * @return result of check
     */
    public static boolean checkLoop(Component comp, Logical log, List<Logical> parents, boolean isError)
    {
        GRIFMessages msgs = new GRIFMessages();
        if (log.isLooping(parents))
        {
            if (isError)
                GRIFMessageLog.addLogicalError(msgs, log, ResCvt.getString("DLG_VAR_CIRCULAR_DEF"));
            else
                GRIFMessageLog.addLogicalWarning(msgs, log, ResCvt.getString("DLG_VAR_CIRCULAR_DEF"));
        }

        // The message box appears only when a loop was found.
        if (!msgs.isEmpty())
        {

            int res = GRIFMessagesBox.showMessages(comp, msgs);
            // Closing the box through the window counts as failure even for a warning.
            if (res == JOptionPane.CLOSED_OPTION)
                return false;
        }
        // When the loop is reported only as a warning and the box is not closed, the result is
        // still true.
        return !msgs.containsErrors();
    }
}
