package Petro.Tables;

import Cvt.Appl;
import Cvt.TableLog.ModelTableLogFromDefine;

/**
 * Table of the maintenance teams of a production flow model, one column per property of their definition.
 */
public class OModelTableBlocTeam extends ModelTableLogFromDefine {

	public OModelTableBlocTeam(Appl appl, int dataManagerType, int dataType) {
		super(appl, dataManagerType, dataType);
	}
}
