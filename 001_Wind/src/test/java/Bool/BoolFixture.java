package Bool;

import Bool.Doc.BoolMultiManager;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;

import Cvt.ApplFixture;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.ToolsMode.ToolsMode;

/** The host of the boolean models in the tests. */
public final class BoolFixture {

	private BoolFixture() {
	}

	/** Gives the logical an exponential law of failure rate lambda. */
	public static void law(Logical log, double lambda) {
		Law law = LawManager.getManager("Aralia").createLaw(ArlLawManager.IDLAW_EXP);
		law.setParamValue(ParameterMathTypeArl.LAMBDA, lambda);
		log.setProperty("Law", law);
	}

	/** Document mixing the boolean models. */
	public static class MultiDoc extends Document {
		@Override
		protected DataManager createLogicalManager(Document doc) {
			return new BoolMultiManager(doc);
		}

		@Override
		public String getExtNameDoc() {
			return "bool";
		}
	}

	/**
	 * The application of the documents mixing the boolean models (fault trees, SIL, networks, event
	 * trees, risks): bundles, Aralia and boolean model options, BDD engine, prepared as at the start.
	 */
	public static class TestAppl extends BoolMultiAppl {

		public TestAppl() {
			ApplFixture.prepare(this);
		}

		/** A new temporary document of the class, of this application. */
		public <D extends Document> D newDoc(Class<D> docClass) {
			return docClass.cast(createDocumentTmp(docClass));
		}

		@Override
		public String getID() {
			return "Bool";
		}

		@Override
		public int getModuleHaspID() {
			return 0;
		}

		/** The edition mode. */
		@Override
		protected void createModes() {
			ToolsMode tools = new ToolsMode(Document.MODE_CREATE, "MENU_MODE_EDIT", getModes());
			DefaultToolCreator.addToolSelectToMode(tools);
			getModes().addMode(tools);
		}

		@Override
		protected String defineDocClassName() {
			return MultiDoc.class.getName();
		}

		@Override
		public String getOpenSuffix() {
			return "*.bool";
		}
	}
}
