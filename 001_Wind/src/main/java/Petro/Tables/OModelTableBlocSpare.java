package Petro.Tables;

import Cvt.Appl;
import Cvt.TableLog.ModelTableLogFromDefine;

/**
 * Table of the stocks of spare parts of a production flow model, one column per property of their definition.
 */
public class OModelTableBlocSpare extends ModelTableLogFromDefine {

	public OModelTableBlocSpare(Appl appl, int dataManagerType, int dataType) {
		super(appl, dataManagerType, dataType);
	}
}
