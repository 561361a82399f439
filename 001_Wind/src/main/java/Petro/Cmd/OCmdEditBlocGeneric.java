package Petro.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

import Petro.Box.Generics.OBoxEditBlocGeneric;

/**
 * Edit command of a user component or a user resource (a bloc defined by a Petri prototype).
 */
public class OCmdEditBlocGeneric extends OCmdEditGenericAbstract {

	public OCmdEditBlocGeneric(Document doc, Logical log) {
		super(doc, log);
	}

	@Override
	protected OBoxEditBlocGeneric getDlg() {
		return new OBoxEditBlocGeneric(_doc.getAppl().getCurrentModal());
	}
}
