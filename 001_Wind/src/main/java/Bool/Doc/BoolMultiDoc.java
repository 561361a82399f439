package Bool.Doc;

import Bool.Computation.BoolMultiResultDisplayerX;

import Computation.Bank.ResultBank;

import Cvt.Document;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Logical.DataManager;
import Cvt.Mediator;

import TalveVel.Doc.BDoc;
import TalveVel.Doc.BMediator;

import org.xml.sax.SAXException;

/**
 * Document mixing the boolean models: each page shows one model, whose logicals its sub manager
 * holds (see BoolMultiManager). The graphics of the block diagrams are made and read as in their
 * own documents.
 */
public class BoolMultiDoc extends Document {

	@Override
	protected DataManager createLogicalManager(Document doc) {
		return new BoolMultiManager(doc);
	}

	@Override
	protected Mediator createMediator() {
		return new BMediator(this, _graphicManager, _logicalManager);
	}

	/** The results of the models are shown with their synthesis (risks, matrices). */
	@Override
	protected void createResultBank() {
		_resultBank = new ResultBank(new BoolMultiResultDisplayerX());
	}

	@Override
	public String getExtNameDoc() {
		return GRIFFileExtension.getMainExtension("Bool");
	}

	@Override
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag) throws SAXException {
		return BDoc.createBlocXMLDocCreateHandler(this, version, baseVersion);
	}
}
