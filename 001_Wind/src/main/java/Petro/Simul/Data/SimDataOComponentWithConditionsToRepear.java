/*
 * Exposes five repair-condition variables as booleans. They are bound only when the document
 * option "simCondToRepear" under "SimuDisplay" is enabled at construction time. With the option
 * off, every field stays null, getQLogs is empty and every hasX returns false. Each getter
 * converts the numeric value with CvtBool and requires the matching hasX to be true.
 */
package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithConditionsToRepair;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

public class SimDataOComponentWithConditionsToRepear extends SimDataLog {

    /**
     * Each field is null if the option was off or its named variable does not exist.
     */
    private LogVar _condToRepearFTS = null;
    private LogVar _condToRepearD = null;
    private LogVar _condToRepearC = null;
    private LogVar _condToRepearA = null;
    private LogVar _condToRepairH = null;

    public SimDataOComponentWithConditionsToRepear(QNetManager qMng, OComponentWithConditionsToRepair src) {
        super((Logical) src);
        // The option is read only here, so changing it later has no effect on an existing
        // instance.
        if (isOption("SimuDisplay", "simCondToRepear")) {
            _condToRepearFTS = getLogVar(qMng, src.getVarNameConditionToRepairFTS());
            _condToRepearD = getLogVar(qMng, src.getVarNameConditionToRepairD());
            _condToRepearC = getLogVar(qMng, src.getVarNameConditionToRepairC());
            _condToRepearA = getLogVar(qMng, src.getVarNameConditionToRepairA());
            _condToRepairH = getLogVar(qMng, src.getVarNameConditionToRepairH());
        }
    }

    @Override
    public List<Logical> getQLogs() {
        List<Logical> datas = new ArrayList<>();
        if (_condToRepearFTS != null) {
            datas.add(_condToRepearFTS);
        }
        if (_condToRepearD != null) {
            datas.add(_condToRepearD);
        }
        if (_condToRepearC != null) {
            datas.add(_condToRepearC);
        }
        if (_condToRepearA != null) {
            datas.add(_condToRepearA);
        }
        if (_condToRepairH != null) {
            datas.add(_condToRepairH);
        }
        return datas;
    }

    /**
     * Precondition is hasConditionToRepearFTS(); the numeric value is converted to a boolean by
     * CvtBool.
     */
    public boolean getConditionToRepearFTS() {
        assert (_condToRepearFTS != null);
        return CvtBool.getBooleanValue(_condToRepearFTS.getValue());
    }

    public boolean hasConditionToRepearFTS() {
        return (_condToRepearFTS != null);
    }

    public boolean getConditionToRepearD() {
        assert (_condToRepearD != null);
        return CvtBool.getBooleanValue(_condToRepearD.getValue());
    }

    public boolean hasConditionToRepearD() {
        return (_condToRepearD != null);
    }

    public boolean getConditionToRepearC() {
        assert (_condToRepearC != null);
        return CvtBool.getBooleanValue(_condToRepearC.getValue());
    }

    public boolean hasConditionToRepearC() {
        return (_condToRepearC != null);
    }

    public boolean getConditionToRepearA() {
        assert (_condToRepearA != null);
        return CvtBool.getBooleanValue(_condToRepearA.getValue());
    }

    public boolean hasConditionToRepearA() {
        return (_condToRepearA != null);
    }

    /**
     * Reads the H condition field; the same has-before-get rule applies.
     */
    public boolean getConditionToRepearH() {
        assert (_condToRepairH != null);
        return CvtBool.getBooleanValue(_condToRepairH.getValue());
    }

    public boolean hasConditionToRepearH() {
        return (_condToRepairH != null);
    }

}
