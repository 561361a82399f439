package Flex.Tables;

import Cvt.Appl;
import Cvt.TableLog.ModelTableLogFromDefine;

/**
 * Table of the equipment of the flexible mode, one column per property of their definition.
 */
public class UModelTableConnectorGeneric extends ModelTableLogFromDefine {

	public UModelTableConnectorGeneric(Appl appl, int dataManagerType, int dataType) {
		super(appl, dataManagerType, dataType);
	}
}
