package Flex.Doc.Blocs;

import Petro.Doc.Blocs.OLogBlocProcessProfiled;

/**
 * Profiled bloc of the flexible mode: a resource whose profile (variables "name_Qt_i_") the
 * components' prototypes read.
 */
public class ULogBlocProcessProfiled extends OLogBlocProcessProfiled {

	public static final String ID_XML = "ubloc-prof";

	@Override
	public ULogBlocProcessProfiled clone() {
		ULogBlocProcessProfiled clone = new ULogBlocProcessProfiled();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getXMLKey() {
		return ID_XML;
	}
}
