/*
 * Reads a component's utilities conditions and duc flag from the simulation as booleans. The
 * constructor resolves the K condition variable by the name the component supplies. getQLogs and
 * the getters treat the K condition, the P condition and duc the same way, each guarded by its
 * has… check.
 */
package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithUtilities;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

public class SimDataOComponentWithUtilities extends SimDataLog{
    
    private LogVar _condUtilitiesK=null;
    private LogVar _condUtilitiesP=null;
    
    private LogVar _duc=null;
	
    public SimDataOComponentWithUtilities(QNetManager qMng, OComponentWithUtilities src)
    {
        super((Logical)src);
        _condUtilitiesK = getLogVar(qMng, src.getVarNameConditionUtilitiesK());
    }

 	@Override
	public List<Logical> getQLogs() {
            List<Logical> datas = new ArrayList<Logical>();

            // Each variable is added only when non-null, so the list holds between zero and three
            // entries.
            if (_condUtilitiesK != null) {
                datas.add(_condUtilitiesK);
            }  
            if (_condUtilitiesP != null) {
                datas.add(_condUtilitiesP);
            }  
            if (_duc != null) {
                datas.add(_duc);
            }    

            return datas;
	}    
    
    /**
     * The assert only fires with assertions enabled, so callers check hasConditionUtilitiesK()
     * first; CvtBool.getBooleanValue turns the raw number into a boolean.
     */
    public boolean			getConditionUtilitiesK(){
    	assert (_condUtilitiesK != null);
    	return CvtBool.getBooleanValue(_condUtilitiesK.getValue());
    }    
    public boolean			hasConditionUtilitiesK(){return	_condUtilitiesK!=null;}

    public boolean			getConditionUtilitiesP(){
    	assert (_condUtilitiesP != null);
    	return CvtBool.getBooleanValue(_condUtilitiesP.getValue());
    }    
    public boolean			hasConditionUtilitiesP(){return	_condUtilitiesP!=null;}    
    
    public boolean			getDuc(){
       	assert (_duc != null);
       	return CvtBool.getBooleanValue(_duc.getValue());       
    }    
    public boolean			hasDuc(){return	_duc!=null;}   
    
}
