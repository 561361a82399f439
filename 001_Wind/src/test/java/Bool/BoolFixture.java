package Bool;

import Bool.Doc.BoolMultiDoc;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;

import Cvt.ApplFixture;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.Logical;

/** The boolean models in the tests: documents of the program mixing them, laws. */
public final class BoolFixture {

	private BoolFixture() {
	}

	/** Gives the logical an exponential law of failure rate lambda. */
	public static void law(Logical log, double lambda) {
		Law law = LawManager.getManager("Aralia").createLaw(ArlLawManager.IDLAW_EXP);
		law.setParamValue(ParameterMathTypeArl.LAMBDA, lambda);
		log.setProperty("Law", law);
	}

	/** A new document of the program, prepared as at its start, whose page shows the model of the type. */
	public static BoolMultiDoc newDoc(int mngType) {
		BoolMultiDoc doc = (BoolMultiDoc) ApplFixture.prepare(new BoolMultiAppl()).createDocumentTmp();
		doc.getCurrentPage().setMngType(mngType);
		return doc;
	}
}
