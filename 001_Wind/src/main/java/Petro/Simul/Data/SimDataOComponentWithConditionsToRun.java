/*
 * Exposes a component's start and stop condition variables as booleans, with no option gate.
 * Either one may be absent. Each getter converts the numeric value with CvtBool and requires the
 * matching hasX check first.
 */
package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithConditionsToRun;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

public class SimDataOComponentWithConditionsToRun extends SimDataLog {

    private LogVar _condToStart = null;
    private LogVar _condToStop = null;

    public SimDataOComponentWithConditionsToRun(QNetManager qMng, OComponentWithConditionsToRun src) {
        super((Logical) src);
        _condToStart = getLogVar(qMng, src.getVarNameConditionToStartup());
        _condToStop = getLogVar(qMng, src.getVarNameConditionToStop());
    }


    @Override
    public List<Logical> getQLogs() {
        List<Logical> datas = new ArrayList<>();
        if (_condToStart != null) {
            datas.add(_condToStart);
        }
        if (_condToStop != null) {
            datas.add(_condToStop);
        }
        return datas;
    }

    public boolean getConditionToStart() {
        assert (_condToStart != null);
        return CvtBool.getBooleanValue(_condToStart.getValue());
    }

    public boolean hasConditionToStart() {
        return (_condToStart != null);
    }

    public boolean getConditionToStop() {
        assert (_condToStop != null);
        return CvtBool.getBooleanValue(_condToStop.getValue());
    }

    public boolean hasConditionToStop() {
        return (_condToStop != null);
    }
}
