/*
 * Runs the Petri12 export of a production flow document on a thread of its own and keeps its
 * outcome for callers. getExporter builds the exporter on first use and hands it the current
 * compute options on each call, so options set before run reach the export. run stores the
 * generated net; on a GrifException it keeps the error, records it in the messages and logs it.
 * getQDoc then rethrows that error, and isResultOK requires a net.
 */
package Petro.Export;

import Cvt.Appl;

import Petri12.MocaExportAction;
import Petri12.QDoc;

import Petro.Doc.PetroDoc;
import Petro.WithPetri12Exporter;

import Util.Action.ActionWithConditionToStart;
import Util.Action.ActionWithProgress;
import Util.Action.ActionWithRessource;
import Util.Action.ProgressDisplayer;
import Util.Action.StoppableThread;
import Util.Action.WithProgressDisplayer;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import com.draririo.grif.messages.GRIFMessages;

/**
 * Export of a production flow document to a Petri12 net, run on its own thread. Its exporter is
 * the one set, else the application's, else the Petro one.
 */
public class OExportPetri12Action extends StoppableThread
		implements MocaExportAction, ActionWithProgress, ActionWithRessource, ActionWithConditionToStart, WithProgressDisplayer {

	private final PetroDoc _doc;
	private final boolean _exportToPetriFile;
	private final boolean _simulMode;
	private final DurationCounter _chrono;
	private OptionsToolsInterface _computeOptions;
	private OExportPetri12 _exporter;
	private ProgressDisplayer _displayer = ProgressDisplayer.NULLDISPLAYER;
	private boolean _condToStart = true;
	private QDoc _qDoc;
	private GrifException _error;
	private final GRIFMessages _messages = new GRIFMessages();

	public OExportPetri12Action(PetroDoc doc, boolean exportToPetriFile, boolean simulMode, DurationCounter chrono) {
		super("Export Petri12");
		_doc = doc;
		_exportToPetriFile = exportToPetriFile;
		_simulMode = simulMode;
		_chrono = chrono;
	}

	public void setComputeOptions(OptionsToolsInterface opts) {
		_computeOptions = opts;
	}

	public void setExporter(OExportPetri12 exporter) {
		_exporter = exporter;
	}

	/** The exporter used: the one set, else the application's, else the Petro one. */
	public OExportPetri12 getExporter() {
		if (_exporter == null) {
			Appl appl = _doc.getAppl();
			_exporter = appl instanceof WithPetri12Exporter withExporter
					? withExporter.createPetri12Exporter(_doc, _computeOptions, _exportToPetriFile, _simulMode, false)
					: new OExportPetri12(_doc, _computeOptions, _exportToPetriFile, _simulMode, false);
		}
		// Applied on every call, not only at creation, so options set after the exporter was built
		// still reach it.
		_exporter.setComputeOptions(_computeOptions);
		return _exporter;
	}

	/** The generated net, null until the export has run; a failed export throws its cause. */
	public QDoc getQDoc() throws GrifException {
		if (_error != null) {
			throw _error;
		}
		return _qDoc;
	}

	public GRIFMessages getMessages() {
		return _messages;
	}

	@Override
	public void run() {
		try {
			// The action passes itself as displayer; the exporter checks this thread's interrupt
			// flag between components and throws InterruptedException.
			_qDoc = getExporter().run(this);
		} catch (InterruptedException e) {
			// An interrupt leaves no net and no error: getQDoc returns null and isResultOK is
			// false.
			_qDoc = null;
		} catch (GrifException e) {
			_error = e;
			_messages.addException(e);
			Loggeur.log(e);
			_qDoc = null;
		} finally {
			// In finally, the chrono stops on success, interrupt or failure alike.
			if (_chrono != null) {
				_chrono.stop();
			}
		}
	}

	@Override
	public boolean isResultOK() {
		return super.isResultOK() && _qDoc != null;
	}

	@Override
	public ProgressDisplayer getProgressDisplayer() {
		return _displayer;
	}

	@Override
	public DurationCounter getDurationCounter() {
		return _chrono;
	}

	@Override
	public void setProgressDisplayer(ProgressDisplayer displayer) {
		// A null displayer becomes the no-op one, so getProgressDisplayer never returns null.
		_displayer = displayer == null ? ProgressDisplayer.NULLDISPLAYER : displayer;
	}

	@Override
	public void setCondToStart(boolean start) {
		_condToStart = start;
	}

	@Override
	public synchronized boolean conditionToStart() {
		return _condToStart;
	}
}
