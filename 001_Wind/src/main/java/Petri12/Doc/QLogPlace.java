package Petri12.Doc;

import Cvt.Logical.Logical;

import Petri.Doc.PLogPlace;

/**
 * Place of a Petri12 net.
 */
public class QLogPlace extends PLogPlace {

	@Override
	public Logical clone() {
		QLogPlace clone = new QLogPlace();
		clone.copy(this);
		return clone;
	}
}
