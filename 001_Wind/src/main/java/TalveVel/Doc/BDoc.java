/*
 * Ties a block diagram document to its block data manager and mediator, and names its file
 * extension by the main extension registered for "TalveVel". Its XML is read through a handler
 * that builds the diagram's own graphics (tags, repeated blocs, groups) and leaves every other
 * type to the common creation.
 */
package TalveVel.Doc;

import Cvt.Bloc.BlocToolGroup;
import Cvt.Bloc.ToolGlueGroup;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Logical.DataManager;
import Cvt.Mediator;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Document of a block diagram (files *.jbd).
 */
public class BDoc extends Document {

	@Override
	protected DataManager createLogicalManager(Document doc) {
		return new BBlocManager(doc);
	}

	@Override
	protected Mediator createMediator() {
		return new BMediator(this, _graphicManager, _logicalManager);
	}

	/**
	 * The cast relies on the manager being the one createLogicalManager builds.
	 */
	@Override
	public BBlocManager getLogicalManager() {
		return (BBlocManager) super.getLogicalManager();
	}

	@Override
	public String getExtNameDoc() {
		return GRIFFileExtension.getMainExtension("TalveVel");
	}

	/** The graphics of the diagram that have no logical type of their own are read here. */
	@Override
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag) throws SAXException {
		// Every version goes to the same shared handler; the doctype and the flag are not used.
		return createBlocXMLDocCreateHandler(this, version, baseVersion);
	}

	/** Reader of a document holding block diagrams. */
	public static XMLDocumentHandler createBlocXMLDocCreateHandler(Document doc, String version, String baseVersion) throws SAXException {
		// Only the graphic creation is overridden; everything else is the common reader.
		return new XMLDocCreateHandler(doc, version, baseVersion) {
			@Override
			protected ToolGraph createGraphic(String type, Map attribMap) {
				// Types are matched exactly; any other one, such as "bloc", goes to the common
				// creation.
				return switch (type) {
				case "tagin" -> new BToolTagInput();
				case "tagout" -> new BToolTagOutput();
				// The repeated bloc uses its class constant, so the type read is the one
				// BToolBlocId writes.
				case BToolBlocId.XML_TYPE -> new BToolBlocId();
				case "group" -> new BlocToolGroup();
				case "gluegroup" -> new ToolGlueGroup();
				default -> super.createGraphic(type, attribMap);
				};
			}
		};
	}
}
