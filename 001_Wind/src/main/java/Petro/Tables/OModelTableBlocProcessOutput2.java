package Petro.Tables;

import Cvt.Appl;
import Cvt.TableLog.ModelTableLogFromDefine;

/**
 * Table of the output blocs of a production flow model, one column per property of their definition.
 */
public class OModelTableBlocProcessOutput2 extends ModelTableLogFromDefine {

	public OModelTableBlocProcessOutput2(Appl appl, int dataManagerType, int dataType) {
		super(appl, dataManagerType, dataType);
	}
}
