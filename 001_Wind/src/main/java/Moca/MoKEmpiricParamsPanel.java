/*
 * Edits an empirical distribution as a two-column table of doubles: time and cumulated
 * reliability. Values in the second column are checked as probabilities. After the base checks,
 * both columns must increase, and each column reports its own message when it does not.
 */
package Moca;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Law.JParamTablePanel;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManager;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Swing.Table.CvtDefaultTableModel;

import com.draririo.grif.messages.GRIFMessages;

public class MoKEmpiricParamsPanel extends JParamTablePanel {
	public MoKEmpiricParamsPanel(LawManager id_man, DataManager root, CmdArray otherCms) {
		super(id_man, root, otherCms, 43, 2);
        // Index 1 is the cumulated reliability column, so it alone gets the probability checker.
        _valueCheckers[1] = ValueChecker.PROBABILITY_CHECKER;
	}
    protected CvtDefaultTableModel createTableModel() {
        CvtDefaultTableModel paramsModel = new CvtDefaultTableModel()
            {
                public Class<?> getColumnClass(int columnIndex)
                {
                    return Double.class;
                }
            };
         paramsModel.addColumn(ResMoca.getString("DLG_LAW_MOCA_EMPIRIC_REPARTITION_TIME"), (Object[]) null);
         paramsModel.addColumn(ResMoca.getString("DLG_LAW_MOCA_EMPIRIC_REPARTITION_CUMULTATED_RELIABILITY"), (Object[]) null);
         return paramsModel;
     }
    
    /**
     * The base checks run first; the two monotonicity checks come after them, the time column
     * before the probability column.
     */
    protected void checkValues(double[][] vals, GRIFMessages msgs) throws DialogException {
    	super.checkValues(vals, msgs);
    	checkIncreasingCol(vals, 0, false ,ResMoca.getString("MSG_LAW_MOCA_EMPIRIC_REPARTITION_DESCRESING_TIME"));
    	checkIncreasingCol(vals, 1, false ,ResMoca.getString("MSG_LAW_MOCA_EMPIRIC_REPARTITION_DESCRESING_PROBA"));
    }
}
