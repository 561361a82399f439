/*
 * Holds a component's PM-init variable, resolved once by the component's own variable name, and
 * exposes it as a boolean.
 */
package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithPM;

import java.util.ArrayList;
import java.util.List;

public class SimDataOComponentWithPM extends SimDataLog{

    private LogVar _pmInit=null;

    public SimDataOComponentWithPM(QNetManager qMng,OComponentWithPM comp)
    {
        super((Logical)comp);
        _pmInit = getLogVar(qMng, comp.getVarNamePMInit());
    }




    @Override
    public List<Logical> getQLogs() {
        List<Logical> datas = new ArrayList<Logical>();

        addQLogs(datas, _pmInit);

        return datas;
    }

    /**
     * True only for a value strictly above zero: 1.0 gives true, while 0.0 or a negative value
     * gives false; hasPMInit() must be true first.
     */
    public boolean			getPMInit(){
        return _pmInit.getValue()>0.;
    }
    public boolean			hasPMInit(){return	_pmInit!=null;}

}
