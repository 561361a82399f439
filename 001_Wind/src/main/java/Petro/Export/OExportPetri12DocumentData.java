package Petro.Export;

import Cvt.Appl;
import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petri12.QDoc;

import Petro.Doc.OComponent;
import Petro.Doc.PetroDoc;
import Petro.Export.Strategy.StrategyFactory;

import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Export data kept by a production flow document: the Petri prototypes already read (by path),
 * and the factory building the generated nets.
 */
public class OExportPetri12DocumentData {

	/** Reading flag of a Petri12 document. */
	public static final int QDOC_FLAG = 30;

	private final PetroDoc _doc;
	private final Map<String, QDoc> _models = new HashMap<>();
	private final Petri12ToolFactory _toolFactory = new Petri12ToolFactory();

	public OExportPetri12DocumentData(PetroDoc doc) {
		_doc = doc;
	}

	public Petri12ToolFactory getToolFactory() {
		return _toolFactory;
	}

	/** The exporter of comp in its export mode: the registered strategy, if any. */
	public OComponentExportPetri12 getPetri12Exporter(OComponent comp) {
		return StrategyFactory.getInstance().getStrategy(comp.getPetri12Exporter(), OExportPetri12.getExportMode(comp));
	}

	/**
	 * The prototype at path: a file of the document (its URI) or of the disk, read once.
	 */
	public synchronized QDoc getModel(String path) throws GrifException {
		if (path == null || path.isBlank()) {
			throw new GrifException("No Petri prototype");
		}
		QDoc model = _models.get(path);
		if (model == null) {
			File file = getModelFile(path);
			if (file == null || !file.isFile()) {
				throw new GrifException("Petri prototype not found: " + path);
			}
			model = openDoc(path, file);
			// formulas read as text name the prototype's data: compiled, the copies follow their renaming
			Cvt.Logical.DataManager mng = model.getLogicalManager();
			Cvt.Logical.FormatLogicals.FormatLogsCompileHelper compiler = mng.getCompileHelper();
			Iterator<? extends Logical> it = mng.iterator();
			while (it.hasNext()) {
				Logical log = it.next();
				compiler.init(mng, log);
				log.compilFormat(compiler);
			}
			_models.put(path, model);
		}
		return model;
	}

	/** Forgets the prototypes read, so that changed files are read again. */
	public synchronized void clearModels() {
		_models.values().forEach(Document::trash);
		_models.clear();
	}

	private File getModelFile(String path) {
		if (LogFile.isDocumentFileURI(path)) {
			Iterator<? extends Logical> it = _doc.getLogicalManager().iterator(DataTypes.FILE);
			while (it.hasNext()) {
				LogFile logFile = (LogFile) it.next();
				if (path.equals(logFile.getUserURI())) {
					return logFile.getFile() == null ? null : logFile.getFile().getFile();
				}
			}
			return null;
		}
		return new File(path);
	}

	/** A new empty Petri12 document, of the running application when there is one. */
	public static QDoc createQDoc() {
		return createQDoc(null);
	}

	/**
	 * A new empty Petri12 document for the net of src: without application, it starts with the
	 * options of src (those of the application otherwise).
	 */
	public static QDoc createQDoc(PetroDoc src) {
		Appl appl = Appl.getAppl();
		if (appl != null) {
			return (QDoc) appl.createDocumentTmp(QDoc.class);
		}
		QDoc qDoc = new QDoc();
		qDoc.setFlag(1000);
		if (src != null) {
			qDoc.setDocOptions(src.getDocOptions().clone());
		}
		qDoc.initDoc();
		return qDoc;
	}

	/**
	 * Reads the Petri12 document of file; name is the path it was asked under, for messages.
	 */
	public static QDoc openDoc(String name, File file) throws GrifException {
		GRIFMessages msgs = new GRIFMessages();
		Document doc = DocumentProvider.readDoc(file, QDOC_FLAG, msgs, false, OExportPetri12DocumentData::createQDoc);
		if (!(doc instanceof QDoc)) {
			throw new GrifException(msgs.isEmpty() ? "Not a Petri12 document: " + name : msgs.toString());
		}
		return (QDoc) doc;
	}
}
