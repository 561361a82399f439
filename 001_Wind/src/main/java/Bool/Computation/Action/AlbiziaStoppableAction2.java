/*
 * Runs a whole Albizia case analysis on its own stoppable thread. It opens the result file for
 * writing and the dag files for reading, builds an AlbiComputeSet with a progress controller, then
 * calls build, computeBDD, verify, compute and writeResults in that order. The finally block in
 * doAction always runs: the compute set is cleaned, the cache is unlocked, the streams are closed,
 * and on failure the result file is emptied. run logs a stop and invalidates the cache, and shows
 * any other throwable in a message box.
 */
package Bool.Computation.Action;

import Bool.Computation.CaseAnalysisWithDags;
import Bool.Doc.ComputeCacheProvider;

import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputationStopException;

import Cvt.Logging.GRIFMessagesBox;

import Util.Action.ActionWithProgress;
import Util.Action.ActionWithRessource;
import Util.Action.ProgressDisplayer;
import Util.Action.StoppableThread;
import Util.CvtDesktop;
import Util.Logging.Loggeur;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class AlbiziaStoppableAction2 extends StoppableThread implements ActionWithProgress, ActionWithRessource {
	private CaseAnalysis _ca;
	private File _result;
	private List<File> _dags;
    private final ComputeCacheProvider _cacheProvider;

	public AlbiziaStoppableAction2(CaseAnalysis ca, ComputeCacheProvider cacheProvider) {
		super(ca.getDisplayedName());
		_ca = ca;
        _cacheProvider = cacheProvider;

		_result = _ca.getFile("Result");

		_dags = new ArrayList<File>();
		// These five files are opened in this list order and handed to AlbiComputeSet as readers
		// in the same order.
		_dags.add(_ca.getFile("Data"));
		_dags.add(_ca.getFile("DagFormula"));
		_dags.add(_ca.getFile("DagLawsAndParams"));
		_dags.add(_ca.getFile("DagWithComp"));
		_dags.add(_ca.getFile("DagWithSystems"));
	}

	public AlbiziaStoppableAction2(CaseAnalysis ca, File result, List<File> dags){
		super(ca.getDisplayedName());
		_ca = ca;
        // Without a cache provider, the cache invalidation and unlocking steps are skipped.
        _cacheProvider = null;

		_result = result;
		_dags   = dags;
	}

	private ProgressDisplayer _displayer;

	@Override
	public void setProgressDisplayer(ProgressDisplayer displayer) {
		_displayer = displayer;
	}

	@Override
	public int getNbCPURequired() {
		return 1;
	}
	@Override
	public boolean isVisible() {
		return true; }

	private boolean _resultOK = false;

	@Override
	public boolean isResultOK() {
		return _resultOK;
	}

	@Override
	public void run() {
		try{
			doAction();
		}
        catch (ComputationStopException eStop) {
            Loggeur.log(Loggeur.FINE, "Albizia computation has been stopped");
            // The cache is invalidated only after a user stop, and only when a provider exists.
            if (_cacheProvider != null) {
                _cacheProvider.invalidateCache();
            }
        }
        catch (Throwable e) {
			// Every other throwable, errors included, is shown in a message box with no parent
			// component.
			GRIFMessagesBox.showMessages(null, e);
		}
	}

    public void doAction() throws IOException, ComputationException {
        BufferedWriter resultWriter = null;
        List<Reader> dagReaders = new ArrayList<>();
        AlbiComputeSet computeSet = null;

        try {
            resultWriter = new BufferedWriter(new FileWriter(_result));
            for (File dag : _dags) {
                dagReaders.add(new BufferedReader(new FileReader(dag)));
            }

            computeSet = new AlbiComputeSet((CaseAnalysisWithDags)_ca, _cacheProvider, resultWriter, dagReaders);
            // The thread itself serves as the stoppable action, so requestStop reflects whether
            // this thread was stopped.
            AlbiControlComputeProgressDisplayer controller = new AlbiControlComputeProgressDisplayer(this, _ca.getChrono(), _displayer);
            computeSet.setController(controller);

            computeSet.build();

            computeSet.computeBDD();
            computeSet.verify();
            computeSet.compute();
            computeSet.writeResults();

            // Set only after results are written; any exception before this point leaves it false,
            // and the result file is then wiped below.
            _resultOK = true;
        }
        finally {
            if (computeSet != null) {
                computeSet.clean();
            }
            // The cache is unlocked on success and on failure alike, after the compute set has
            // been cleaned.
            if (_cacheProvider != null) {
                _cacheProvider.unlockCache();
            }

            try {
                if (resultWriter != null) {
                    resultWriter.close();
                }
                for (Reader reader : dagReaders) {
                    if (reader != null) {
                        reader.close();
                    }
                }
            }
            catch (Exception e) {}

            // Effacage du resultat si jamais une erreur s'est produite
            if (!_resultOK) {
                try {
                    // Opening the FileWriter without append truncates the file, so a failed run
                    // leaves an empty result instead of partial output.
                    try (FileWriter fr = new FileWriter(_result)) {
                        fr.write("");
                        fr.flush();
                        fr.close();
                    }
                }
                catch (IOException e) {}
            }
            CvtDesktop.gc();
        }
    }
}
