/*
 * Resolves a component's Qt table and exposes its values through getQt, with hasQt telling whether
 * the table was found.
 */
package Petro.Simul.Data;

import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithProfile;

import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.List;

public class SimDataOComponentWithProfile extends SimDataLog{

    protected Object _qt = null;

    public SimDataOComponentWithProfile(QNetManager qMng, OComponentWithProfile comp)
    {
        super((Logical)comp);
        // The table size is taken from the component's own flow size.
        _qt = getLogTab(qMng, comp.getVarNameQt(), comp.getFlowSize());
    }

    @Override
    public List<Logical> getQLogs() {
        List<Logical> datas = new ArrayList<Logical>();

        addQLogs(datas, _qt);

        return datas;
    }

    public List<CvtNumber> getQt()		{ return getValues(_qt);}

    public boolean hasQt(){		return _qt!=null;}

}
