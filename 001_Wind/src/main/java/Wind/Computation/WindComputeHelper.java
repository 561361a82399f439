/*
 * Connects a Wind document to the case-analysis engine. It registers the document's logicals as
 * connections, maps engine result names back to logicals and verifies the model. It also builds
 * the engine input through two exports, Wind to Petro and then Petro to Moca. getExportedDocs runs
 * the first export itself and hands the second to the Petro document's compute helper, returning
 * the Moca and Petro documents in that order. writeDataEngine relies on that order, verifies the
 * pair and stores it in the compute cache, so later non-simulation exports reuse it.
 */
package Wind.Computation;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;

import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Document;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Flex.Export.UExportPetri12;

import Petri12.Doc.QNetComputeHelper;
import Petri12.MocaExportAction;
import Petri12.MocaExportableComputeHelper;
import Petri12.QDoc;

import Petro.Computation.PetroComputeHelper;
import Petro.Doc.PetroDoc;
import Petro.Export.OExportPetri12Action;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import Wind.Doc.WDataManager;
import Wind.Doc.WDoc;
import Wind.Export.ExportMode;
import Wind.Export.Flex.WExportActionFlex;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.function.Consumer;

public class WindComputeHelper implements EngineComputeHelper, MocaExportableComputeHelper {

	private WDataManager _mng;

	public WindComputeHelper(WDataManager mng) {
		_mng = mng;
	}

	public Document getDoc() {
		return _mng.getDoc();
	}


	@Override
	/**
	 * Create the Logical map connection : registers every logical of data type 100 of the manager
	 */
	public void createConnectionMap(CaseAnalysis ca) {

		Iterator<? extends Logical> it = _mng.iterator( DataTypes.VAR );
		while (it.hasNext()) {
			Logical logical = it.next();
			ca.addConnection(logical.getDataType(), logical.getExport(), logical);
		}

	}


	@Override
	/**
	 * Explanate an calculated result by the target. Build a CATarget <br>
	 * @param engineID : name of the data given by the engine
	 * @return CATargetLogical if a logical is associated, CATargetNotConnected else
	 */
	public CATarget createTarget(CaseAnalysis ca,int dataType, String engineID, boolean onComputedDoc) {
		if ( dataType == 100) {
			// Engine identifiers of this data type arrive quoted, so they are unquoted before the
			// lookup; the returned target still keeps the quoted engineID.
			String nameInGRIF = DataManager.unQuote(engineID);
			Logical existingLog = ca.getLogical(dataType, nameInGRIF, onComputedDoc);
			if (existingLog != null) {
				return new CATargetLogical(existingLog, engineID);
			}
		} else {
			Logical existingLog = ca.getLogical(dataType, engineID, onComputedDoc);
			if (existingLog != null) {
				assert false;
				return new CATargetLogical(existingLog, engineID);
			}
		}
		// Any identifier without a matching logical, whatever its data type, yields an unconnected
		// target rather than null.
		return new CATargetNotConnected(engineID);
	}

	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
		CAParams opts = ca.getParams();
		boolean  isCorrect = _mng.isCorrect(sb, opts);
		// spécifique network flows
		isCorrect = QNetComputeHelper.verifyComputeOptions(opts, sb, _mng) && isCorrect;
		return isCorrect;
	}

	@Override
	public Document[] getExportedDocs(Window parent, OptionsToolsInterface caParams, boolean simulMode, boolean withUI, DurationCounter chrono,
			Consumer<MocaExportAction> personalizer) throws GrifException {

		// on fait l'export Wind -> Petro si nécessaire
		// Puis l'export Petro -> Moca

		WDoc wDoc = (WDoc)getDoc();
		// on peut réutiliser les documents exportés si on a déjà exporté pour ce mode
		WComputeCache cache = simulMode ? wDoc.getCacheSimul() : wDoc.getCacheCompute();
		// A non-null cached Moca document skips both exports and returns the cached documents.
		// Simulation and compute modes read separate caches.
		QDoc qDoc = (cache == null) ? null : cache.getCache();
		if (qDoc != null) {
			return cache.getCaches();
		}

		if (chrono != null) {
			chrono.startStep(ResCvt.getString("MENU_EXPORT_FLEX"));
		}

		WExportActionFlex actionWtoO = new WExportActionFlex(wDoc, null);
		actionWtoO.setExportMode( simulMode ? ExportMode.SIMUL : ExportMode.COMPUTE);

		// With a UI, the Wind-to-Petro action runs in a modal waiting box; a cancelled box is
		// disposed and UserInterruptException is thrown. Without a UI, the action is launched and
		// waited on directly.
		if (withUI) {
			EngineBoxWaiting boxWtoO = new EngineBoxWaiting(parent);
			boxWtoO.setIndeterminateState(true);
			boxWtoO.setDefaultTitle(ResCvt.getString("MENU_EXPORT_FLEX"));
			boxWtoO.setAction( actionWtoO );
			if (!boxWtoO.DoModal()) {
				boxWtoO.dispose();
				throw new UserInterruptException();
			}
			boxWtoO.dispose();
		} else {
			ComputeManager.launchActionAndWait(wDoc, actionWtoO);
		}


		// A failed Wind-to-Petro action leaves oDoc null, and the method then returns null instead
		// of an array.
		PetroDoc oDoc = actionWtoO.isResultOK()?(PetroDoc)actionWtoO.getDstDoc():null;

		if (oDoc == null) {
			return null;
		}

		// on lance ensuite l'action Moca
		PetroComputeHelper helper = (PetroComputeHelper) oDoc.getLogicalManager().getComputeHelper();

		// export Petro -> Moca avec l'exporteur Flex
		Document[] documents = helper.getExportedDocs(parent, caParams, simulMode, withUI, chrono,
				(action) -> {
					// The caller's personalizer runs first and the exporter is set afterwards, so
					// the personalizer cannot override the UExportPetri12 exporter.
					personalizer.accept(action);
					((OExportPetri12Action)action).setExporter(new UExportPetri12(oDoc,  caParams, false, simulMode, false)); } );

		// copie local des max tolérables
		long wMaxLoopDetect = wDoc.getDocOptions().getLongProperty("Moca", "LoopDetect");
		long oMaxLoopDetect = oDoc.getDocOptions().getLongProperty("Moca", "LoopDetect");
		// The Wind document keeps the larger of the two loop-detection limits: 1000 in Wind and
		// 5000 in Petro stores 5000 in the Wind options.
		wMaxLoopDetect = Math.max(oMaxLoopDetect , wMaxLoopDetect);
		wDoc.getDocOptions().setProperty("Moca", "LoopDetect", wMaxLoopDetect);

		// Only when the AskExportJPP system property parses as true is the user asked for a file.
		// The Moca document is then saved there and opened, and an IOException while opening is
		// logged rather than thrown.
		if (Boolean.parseBoolean(System.getProperty("AskExportJPP", "false"))) {
			File toFile = FileChooserUtility.chooserSaveAsFile(parent, "jpp", null);
			// éventuel enregistrement du jpp
			if (toFile != null) {
				// enregistrer sur l'extension demandée :
				qDoc = (QDoc)documents[0];
				qDoc.setFile(toFile);
				qDoc.doSave(toFile, true, false);
				//puis l'ouvrir
				try {
					QuabeVan_2.openFile(toFile);
				} catch (IOException e) {
					Loggeur.log(e);
				}
			}
		}

		return new Document[] { documents[0], oDoc };
	}


	@Override
	public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {

		// Only the moca engine gets data written here; any other engine returns without writing.
		if (!ca.getEngineID().equals("moca")) {
			return;
		}


		WDoc wDoc = (WDoc)getDoc();
		WComputeCache cache = wDoc.getCacheCompute();
		assert cache != null;



		Window parent = (wDoc.getAppl() == null) ? null : wDoc.getAppl().getCurrentModal();
		final boolean withUI = !ca.getCAType().equals("batch") && !CvtDesktop.isConsoleMode();


		DurationCounter exportChrono = new DurationCounter(ResCvt.getString("MENU_FILE_EXPORT"));
		ca.getChrono().addSubCounter(exportChrono);		
		Document[] documents = getExportedDocs(parent, ca.getParams(), false, withUI, exportChrono);


		// A failed export, or any result other than the two-document pair, ends the method without
		// writing and without touching the cache.
		if (documents == null || documents.length != 2) {
			return;
		}

		exportChrono.startStep(ResPetro.getString("VERIFY_GENERATED_DOC"));
		// Verification comes before caching, so documents whose verify call throws are not cached.
		// The finally block stops the export chrono either way.
		try {
			verify(ca, documents);
			cache.setCache((QDoc)documents[0],(PetroDoc)documents[1] );
		}finally {
			exportChrono.stop();
		}
		writeDataEngine(ca, wr, (QDoc)documents[0]);

	}




}
