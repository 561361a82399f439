package Petro.Tables;

import Cvt.Appl;
import Cvt.TableLog.ModelTableLogFromDefine;

/**
 * Table of the common causes of failure of a production flow model, one column per property of their definition.
 */
public class OModelTableBlocCCF extends ModelTableLogFromDefine {

	public OModelTableBlocCCF(Appl appl, int dataManagerType, int dataType) {
		super(appl, dataManagerType, dataType);
	}
}
