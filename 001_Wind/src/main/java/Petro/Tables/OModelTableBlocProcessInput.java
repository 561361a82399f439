package Petro.Tables;

import Cvt.Appl;
import Cvt.TableLog.ModelTableLogFromDefine;

/**
 * Table of the input blocs of a production flow model, one column per property of their definition.
 */
public class OModelTableBlocProcessInput extends ModelTableLogFromDefine {

	public OModelTableBlocProcessInput(Appl appl, int dataManagerType, int dataType) {
		super(appl, dataManagerType, dataType);
	}
}
