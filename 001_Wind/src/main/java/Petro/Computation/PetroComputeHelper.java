/*
 * Connects the Petro model to the computation engine. It registers model logicals with a case
 * analysis, maps engine target ids to CATarget objects, checks the model and options before a run,
 * and exports the document to a Petri12 QDoc. writeDataEngine sets the run order: export the
 * document or reuse the cached QDoc, verify it, cache it, and then write the engine data. Each
 * step is timed on a sub-counter of the case analysis chrono.
 */
package Petro.Computation;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;

import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Ctrl.EngineBoxWaitingWithNotes;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Doc.QNetComputeHelper;
import Petri12.MocaExportAction;
import Petri12.MocaExportableComputeHelper;
import Petri12.QDoc;

import Petro.Doc.OComponentOutput;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OExportLastStoppedComponentAffectation;
import Petro.Export.OExportPetri12Action;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Time.DurationCounter;

import com.draririo.grif.messages.DefaultGRIFMessage;
import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.io.IOException;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * Compute helper spécifique au module "Petro".
 */
public class PetroComputeHelper implements EngineComputeHelper, MocaExportableComputeHelper {

	/**
	 * Supplies both the document and the iterators over logicals by data type.
	 */
	private PetroManager _mng;

	public PetroComputeHelper(PetroManager mng) {
		_mng = mng;
	}

	public Document getDoc() {
		return _mng.getDoc();
	}

	@Override
	public void createConnectionMap(CaseAnalysis ca) {
		Iterator<? extends Logical> it = _mng.iterator(new int[] { DataTypes.VAR });
		while (it.hasNext()) {
			Logical logical = it.next();
			ca.addConnection(100, (String) logical.getProperty("Name"), logical);
		}
		it = _mng.iterator(new int[] { 89 });
		while (it.hasNext()) {
			Logical logical = it.next();
			ca.addConnection(89, (String) logical.getProperty("Name"), logical);
		}
		// Contributeurs, numérotés à partir de 1
		it = _mng.iterator(new int[] { 93 });
		int idx = 0;
		while (it.hasNext()) {
			Logical logical = it.next();
			ca.addConnection(-93, String.valueOf(++idx), logical);
		}

		it = _mng.iterator(new int[] { PetroManager.BLOCS });
		while (it.hasNext()) {
			Logical logical = it.next();
			if (logical instanceof OComponentWithRdp) {
				ca.addConnection(20, (String) logical.getProperty("Name"), logical);
			} else if (logical instanceof OComponentOutput) {
				ca.addConnection(20, (String) logical.getProperty("Name"), logical);
			}
		}

		it = _mng.iterator(new int[] { PetroManager.CONNECTORS });
		while (it.hasNext()) {
			Logical logical = it.next();
			if (logical instanceof OComponentWithRdp) {
				ca.addConnection(21, (String) logical.getProperty("Name"), logical);
			}
		}

		// Affectable logicals are keyed under -80 by their position in
		// OExportLastStoppedComponentAffectation's list.
		it = _mng.iterator(OExportLastStoppedComponentAffectation._dataTypesAffectable);
		while (it.hasNext()) {
			Logical logical = it.next();
			ca.addConnection(-80,
					String.valueOf(OExportLastStoppedComponentAffectation.indexOf(logical)), logical);
		}
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		if (dataType == 100) {
			String nameInGRIF = DataManager.unQuote(engineID);
			Logical existingLog = ca.getLogical(dataType, nameInGRIF, onComputedDoc);
			if (existingLog != null) {
				// The target keeps the original engineID, not the unquoted name used for the
				// lookup.
				return new CATargetLogical(existingLog, engineID);
			} else {
				CATarget targetContribToLosses = CATargetContributionToLoss.createTarget(ca, nameInGRIF);
				if (targetContribToLosses != null) {
					return targetContribToLosses;
				}

				CATarget targetProductionLevel = CATargetProductionLevel.createTarget(ca, nameInGRIF);
				if (targetProductionLevel != null) {
					return targetProductionLevel;
				}

				CATarget targetDurationFailure = CATargetDurationFailure.createTarget(ca, nameInGRIF);
				if (targetDurationFailure != null) {
					return targetDurationFailure;
				}

				CATarget targetTargetInFailure = CATargetInFailure.createTarget(ca, nameInGRIF);
				if (targetTargetInFailure != null) {
					return targetTargetInFailure;
				}

				CATarget targetContribCountFailure = CATargetContribCountFailure.createTarget(ca, nameInGRIF);
				if (targetContribCountFailure != null) {
					return targetContribCountFailure;
				}

				CATarget targetComponentState = CATargetComponentState.createTarget(ca, nameInGRIF);
				if (targetComponentState != null) {
					return targetComponentState;
				}

				CATarget targetFlareOverlimit = CATargetContributorFlareOverlimit.createTarget(ca, nameInGRIF);
				if (targetFlareOverlimit != null) {
					return targetFlareOverlimit;
				}

				CATarget targetTankOverlimitFull = CATargetContributorTankOverlimitFull.createTarget(ca, nameInGRIF);
				if (targetTankOverlimitFull != null) {
					return targetTankOverlimitFull;
				}

				CATarget targetTankOverlimitEmpty = CATargetContributorTankOverlimitEmpty.createTarget(ca, nameInGRIF);
				if (targetTankOverlimitEmpty != null) {
					return targetTankOverlimitEmpty;
				}

				CATarget targetRessource = CATargetRessources.createTarget(ca, nameInGRIF);
				if (targetRessource != null) {
					return targetRessource;
				}

				CATarget targetCompCost = CATargetCompCost.createTarget(ca, nameInGRIF);
				if (targetCompCost != null) {
					return targetCompCost;
				}
				
				CATarget targetRetailPrice = CATargetOutputRetailPrice.createTarget(ca, nameInGRIF);
                if (targetRetailPrice != null) {
                    return targetRetailPrice;
                }
				CATarget targetOutPutRef = CATargetOutputRef.createTarget(ca, nameInGRIF);
                if (targetOutPutRef != null) {
                    return targetOutPutRef;
                }
                CATarget targetOutPutNom = CATargetOutputNominal.createTarget(ca, nameInGRIF);
                if (targetOutPutNom != null) {
                    return targetOutPutNom;
                }
                CATarget targetOutPut = CATargetOutput.createTarget(ca, nameInGRIF);
                if (targetOutPut != null) {
                    return targetOutPut;
                }
			}
		} else if (dataType == 4) {
			// For types 4 and 3 a not-connected target is the expected result; a matching logical
			// trips the assert when assertions are enabled and is otherwise returned as a
			// CATargetLogical.
			Logical existingLog = ca.getLogical(dataType, engineID, onComputedDoc);
			if (existingLog != null) {
				assert false;
				return new CATargetLogical(existingLog, engineID);
			} else {
				return new CATargetNotConnected(engineID);
			}
		} else if (dataType == 3) {
			Logical existingLog = ca.getLogical(dataType, engineID, onComputedDoc);
			if (existingLog != null) {
				assert false;
				return new CATargetLogical(existingLog, engineID);
			} else {
				return new CATargetNotConnected(engineID);
			}
		}
		// Any other data type, or a type 100 id that no factory recognises, becomes a
		// not-connected target.
		return new CATargetNotConnected(engineID);
	}

	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
		CAParams opts = ca.getParams();
		boolean isCorrect = _mng.isCorrect(sb ,opts);
		isCorrect = QNetComputeHelper.verifyComputeOptions(opts,sb,_mng) && isCorrect;
		// Enabling contribution-to-loss without any contributor logical fails verification.
		boolean isContribComputationEnabled = opts.isProperty("Moca", "ContribToLossEnable");
		Iterator<? extends Logical> it = _mng.iterator(new int[] { 93 });
		boolean hasContrib = it.hasNext();
		if (!hasContrib && isContribComputationEnabled) {
			isCorrect = false;
			sb.addWarning(ResPetro.getString("VERIFY_CONTRIBUTORS"));
		}
        // With the production histogram on, the number of histories must be at least the number of
        // classes, e.g. NbrHistory 50 with 100 classes fails.
        if (opts.isProperty("Moca", "Hist.ProdInst")) {
            long nbHst = opts.getLongProperty("Moca", "NbrHistory");
            long cl = opts.getLongProperty("Moca", "Hist.ProdInst.Classes");
            if (nbHst < cl) {
                DefaultGRIFMessage msg = new DefaultGRIFMessage(Level.WARNING,
                        ResPetro.getString("DLG_OPTION_WITH_HISTO_ON_PROD"),
                        ResPetro.getString("DLG_EDIT_COMPUTATION_OPTIONS_TITLE"),
                        ResCvt.msgFormat("DLG_MSG_DATABOX_CLASS_NBHISTO",nbHst,cl));
                sb.addMessage(msg);
                isCorrect = false;
            }
        }
		return isCorrect;
	}

	@Override
	public Document[] getExportedDocs(Window parent, OptionsToolsInterface opts,
									  boolean simulMode, boolean withUI, DurationCounter chrono,
									  Consumer<MocaExportAction> personalizer) throws GrifException {

		PetroDoc oDoc = (PetroDoc) getDoc();
		OComputeCache cache = simulMode ? oDoc.getCacheSimul() : oDoc.getCacheCompute();
		QDoc qDoc = cache == null ? null : cache.getCache();
		if (qDoc != null) {
			return new Document[]{qDoc};
		}

		OExportPetri12Action action = new OExportPetri12Action(oDoc, false, simulMode, chrono);
		action.setComputeOptions(opts);
		// Lets the caller adjust the export action before it runs.
		personalizer.accept(action);

		if (withUI) {
			EngineBoxWaiting box = new EngineBoxWaitingWithNotes(parent);
			box.setDefaultTitle(ResPetro.getString("MENU_EXPORT_PETRI12"));
			box.setAction(action);
			// Cancelling the dialog disposes the box and aborts with UserInterruptException.
			if (!box.DoModal()) {
				box.dispose();
				throw new UserInterruptException();
			}
			box.dispose();
		} else {
			ComputeManager.launchActionAndWait(oDoc, action);
		}
		qDoc = action.getQDoc();
		// A null QDoc after the action means the export produced nothing.
		if (qDoc == null) {
			throw new GrifException("Export Petri KO");
		}
		return new Document[]{qDoc};
	}

	@Override
	public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {
		// Only the moca engine is handled; for any other engine id nothing is written.
		if (!ca.getEngineID().equals("moca")) {
			return;
		}
		PetroDoc oDoc = (PetroDoc) getDoc();
		OComputeCache cache = oDoc.getCacheCompute();
		Window parent = oDoc.getAppl() == null ? null : oDoc.getAppl().getCurrentModal();
		// Batch case analyses and console mode run the export without a dialog.
		boolean withUI = !ca.getCAType().equals("batch") && !CvtDesktop.isConsoleMode();
		DurationCounter exportChrono = new DurationCounter(ResPetro.getString("MENU_EXPORT_PETRI12"));
		ca.getChrono().addSubCounter(exportChrono);
		Document[] documents = getExportedDocs(parent, ca.getParams(), false, withUI, exportChrono);
		// Nothing is written unless exactly one document came back.
		if (documents == null || documents.length != 1) {
			return;
		}

		exportChrono.startStep(ResPetro.getString("VERIFY_GENERATED_DOC"));
		// The QDoc is cached only after verify returns, so if verify throws it is not cached; stop
		// sits in finally so the timing step closes either way.
		try {
			verify(ca, documents);
			cache.setCache((QDoc) documents[0]);
		} finally {
			exportChrono.stop();
		}

		// Engine data is written from the same QDoc that was just verified and cached.
		exportChrono.startStep("Export moca");
		try {
			writeDataEngine(ca, wr, (QDoc) documents[0]);
		} finally {
			exportChrono.stop();
		}
	}
}
