package Petro.Tables;

import Cvt.Appl;
import Cvt.TableLog.ModelTableLogFromDefine;

/**
 * Table of the blocs of a production flow model, one column per property of their definition.
 */
public class OModelTableBloc extends ModelTableLogFromDefine {

	public OModelTableBloc(Appl appl, int dataManagerType, int dataType) {
		super(appl, dataManagerType, dataType);
	}
}
