/*
 * Computes one or more SIF or system variables, each into the bank case analysis bearing the
 * variable's name, as one undoable command. firstdo first verifies the logicals the targets depend
 * on, then prepares a case analysis per variable, then runs one CmdComputeAlbiziaSIL per variable,
 * either directly or inside a modal wait box. Case-analysis creations and compute sub-commands are
 * recorded in _cmds, which is undone whenever the run stops or reports errors and replayed by
 * redo.
 */
package SIL.Cmd;

import Bool.Computation.BoolComputeHelper;

import Computation.Bank.CmdCreateNewCAInBank;
import Computation.Bank.ResultBank;
import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.ComputationException;

import Cvt.Appl;
import Cvt.Box.BoxWaitCompute;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Doc.SLogSys;
import SIL.Doc.SSIF;
import SIL.Doc.WithReportProp;

import Util.Action.ActionAdapter;
import Util.Exception.UserInterruptException;
import Util.Logging.Loggeur;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import lombok.Setter;

public class SCmdCompute extends Command {

	private CmdArray _cmds;

	private DataManager _mng;

	private ResultBank _bank;

	/**
	 * When true, firstdo runs the computations inside the shared BoxWaitCompute dialog instead of
	 * directly.
	 */
	private boolean _useBoxWaiting = false;

	/**
	 * Passed unchanged to every compute sub-command.
	 */
	private boolean _blocking = false;

	/**
	 * When true, each case analysis gets its options configured automatically for its variable
	 * after the document options are copied in.
	 */
	@Setter
	private boolean computeAutomatic = true;

	private List<WithReportProp> _vars = null;

	/**
	 * Parallel to _vars: entry i is the case analysis that variable i is computed into.
	 */
	private List<CaseAnalysis> _newCAs;

	/**
	 * When false, failed option checks throw instead of asking the user, and a failed logical
	 * verification is neither shown nor allowed to stop the run.
	 */
	private boolean _displayError = true;

	/**
	 * One wait dialog shared by all instances, with the application refresh code it was built
	 * under, starting at -1 before any is built.
	 */
	private static BoxWaitCompute __boxWaitCompute = null;
	protected static int __codeRefreshBoxWaitCompute = -1;


	public SCmdCompute(Document doc, WithReportProp var) {
		super(doc);
		_mng = doc.getLogicalManager();
		_bank = _doc.getResultBank();
		_vars = new ArrayList<WithReportProp>();
		// A null variable leaves the list empty, which makes firstdo a no-op.
		if (var != null) {
			_vars.add(var);
		}
	}

	public SCmdCompute(Document doc, List<? extends WithReportProp> vars) {
		super(doc);
		_mng = doc.getLogicalManager();
		_bank = _doc.getResultBank();
		_vars = new ArrayList<WithReportProp>();
		_vars.addAll(vars);
	}

	public SCmdCompute(Document doc) {
		this(doc, true);
	}

	public SCmdCompute(Document doc, boolean onInvalidateSif) {
		super(doc);
		_mng = doc.getLogicalManager();
		_bank = _doc.getResultBank();

		// when onInvalidateSif is set, compute only invalidated Sif
		_vars = new ArrayList<WithReportProp>();
		WithReportProp var;
		// Walks every SSIF and SLogSys logical in the manager; with onInvalidateSif false all are
		// kept, otherwise only those whose isInvalidate is true.
		Iterator it = _mng.iterator(SSIF.DATA_TYPE, SLogSys.DATA_TYPE);
		while (it.hasNext()) {
			var = (WithReportProp)it.next();
			if (!onInvalidateSif || var.isInvalidate())
				_vars.add(var);
		}
	}

	public void setUseBoxWaiting(boolean useBoxWaiting) {
		_useBoxWaiting = useBoxWaiting;
	}

	public void setBlocking(boolean blocking) {
		_blocking  = blocking;
	}

	public void setDisplayError(boolean displayError) {
		_displayError = displayError;
	}

	/**
	 * Returns {computed, current}. Computed is null when the case analysis is created (it is then
	 * computed itself), otherwise a clone of it, results and files cleared, whose results are saved
	 * into it, so undo gives it back its former results. Creation is recorded in _cmds so undo
	 * removes it, so _cmds must already exist.
	 */
	private CaseAnalysis[] getCAs(WithReportProp var) {
		CaseAnalysis oldCA;
		CaseAnalysis newCA = null;

		String caName =  var.getVariableName();
		oldCA = _bank.getCaseAnalysis(caName);

		if (oldCA == null) {
			CmdCreateNewCAInBank cmdCreateCA = new CmdCreateNewCAInBank(_doc, "arnica");
			cmdCreateCA.setName(caName);
			cmdCreateCA.firstdo();
			_cmds.add(cmdCreateCA);
			newCA = cmdCreateCA.getCaseAnalysis();
			newCA.setCAType("batch");
		} else {
			newCA = oldCA;
			oldCA = oldCA.clone();
			oldCA.clearResults();
			oldCA.clearFiles();
		}

		assert(newCA == _bank.getCaseAnalysis(caName));
		return new CaseAnalysis[] {oldCA, newCA};
	}

	private void compute(GRIFMessages msgs, CmdArray cmds, WithReportProp var, CaseAnalysis ca, boolean blocking) throws ComputationException, UserInterruptException {
		// The case analysis options are overwritten by the document options, then possibly
		// adjusted for the variable, before being checked.
		CAParams optTools = ca.getParams();
		optTools.copy(_doc.getDocOptions(), true);

		BoolComputeHelper boolComputeHelper = ((BoolComputeHelper)_doc.getLogicalManager().getComputeHelper());
		if (computeAutomatic) {
			boolComputeHelper.configureAutoComputationOptions(_doc, optTools, var);
		}

		if (!boolComputeHelper.verifyComputeOptions(ca, msgs)) {

			// Errors, or any failed check when dialogs are disabled, abort through an exception;
			// warnings alone are shown and the user may go on, while answer -1 stops with an
			// interruption.
			if (msgs.containsErrors() || !_displayError) {
				throw new ComputationException(ca, msgs);
			} else {
				int result = GRIFMessagesBox.showMessages(Appl.getAppl().getCurrentModal(), msgs, null);

				if (result == -1) {
					throw new UserInterruptException();
				}
			}
		}

		// The sub-command gets the bank's current case analysis for the variable and, through
		// setCACompute, the one to compute into, which is the cleared clone when the analysis
		// already existed; it records into the shared array and skips its own refresh and option
		// update, since options were set above.
		CmdComputeAlbiziaSIL cmdCompute = new CmdComputeAlbiziaSIL(_doc, var, _bank.getCaseAnalysis(var.getVariableName()));
		cmdCompute.setCACompute(ca);
		cmdCompute.setNoRefresh(true);
		cmdCompute.setCmdArray(cmds);
		cmdCompute.setGRIFMessages(msgs);
		cmdCompute.setBlocking(blocking);
		cmdCompute.setUpdateOptionsFromDoc(false);

		cmdCompute.firstdo();

		// Any message, a warning included, marks this command as without effect, yet the remaining
		// variables are still computed.
		if (cmdCompute.noEffect() || !msgs.isEmpty()) {
			withoutEffect = true;
		}
	}

	protected static BoxWaitCompute getBoxWaitCompute() {
		Appl appl = Appl.getAppl();
		// Builds a new dialog when the application reports the cached one as stale; without an
		// application it returns whatever was cached, possibly null.
		if ((appl != null) && (appl.needRefresh(__boxWaitCompute, __codeRefreshBoxWaitCompute))) {
			__boxWaitCompute = new BoxWaitCompute(appl.getCurrentModal());
			__codeRefreshBoxWaitCompute = appl.getCodeRefresh();
		}
		return __boxWaitCompute;
	}

	@Override
	public void firstdo() {

		if (_vars.isEmpty()) {
			withoutEffect = true;
			return;
		}

		GRIFMessages err = new GRIFMessages();

		// verify all logicals to compute
		Collection<Logical> logs = new ArrayList<>();
		// Flag bit 4 is cleared on every logical type, then set through each SSIF target's DAG
		// children, so the scan below collects the logicals those SIFs reach; SLogSys targets flag
		// nothing here.
		_mng.resetFlagBinLogicals(4L, _mng.getTypesLogical());
		for(WithReportProp var : _vars) {
			Logical log = (Logical)var;
			if(log instanceof SSIF) {
				SSIF sif = (SSIF)log;
				sif.flagDAGChildren(4L, true, _doc.getDocOptions());
			}
		}
		Iterator<? extends Logical> iter = _mng.iterator();
		while(iter.hasNext()) {
			Logical log = iter.next();
			if(log.matchFlag(4L)) {
				logs.add(log);
			}
		}
		// When shown, a -1 answer or any error cancels before any case analysis is created;
		// warnings let the run go on.
		if (!_mng.verifyLogicals(logs, err, _doc.getDocOptions()) && _displayError) {
			int result = GRIFMessagesBox.showMessages(Appl.getAppl().getCurrentModal(), err, null);
			if (result == -1 || err.containsErrors()) {
				withoutEffect=true;
				return;
			}
		}

		_cmds = new CmdArray(_doc);
		_newCAs = new ArrayList<>();

		// An existing analysis yields its cleared clone and a new one yields itself, so each
		// variable is computed into a case analysis holding no prior results.
		for(WithReportProp var : _vars) {
			CaseAnalysis[] cas = getCAs(var);
			_newCAs.add(cas[0] == null ? cas[1] : cas[0]);
		}

		GRIFMessages msgs = new GRIFMessages();

		// The first exception stops computeAll, so the remaining variables are not computed.
		// Exceptions are logged; errors are then handled through msgs, and any other stop
		// undoes the recorded commands.
		if(_useBoxWaiting) {
			BoxWaitCompute boxWait = getBoxWaitCompute();
			ActionAdapter action = new ActionAdapter("compute") {
				@Override
				protected boolean doAction() {
					try {
						computeAll(msgs);
					} catch (ComputationException | UserInterruptException e) {
						Loggeur.log(e);
						return false;
					}
					return true;
				}
			};
			boxWait.setAction(action);
			// Cancelling the wait box or a failed action undoes every recorded creation and
			// computation.
			if (!boxWait.DoModal() || !action.isResultOK()) {
				boxWait.dispose();
				if (msgs.containsErrors()) {
					GRIFMessagesBox.showMessages(getView(), msgs);
				}
				_cmds.undo();
				withoutEffect = true;
				return;
			}
			boxWait.dispose();
		} else {

			try {
				computeAll(msgs);
			} catch (ComputationException | UserInterruptException e) {
				Loggeur.log(e);
				// An exception with errors in msgs falls through to the error display below, which
				// also undoes.
				if (!msgs.containsErrors()) {
					_cmds.undo();
					withoutEffect = true;
					return;
				}
			}
		}

		// on a détecte une (ou plusieurs) erreurs lors de la vérification des options
		// on annule le calcul
		if (msgs.containsErrors()) {
			GRIFMessagesBox.showMessages(getView(), msgs);
			_cmds.undo();
			withoutEffect=true;
		}
	}

	private void computeAll(GRIFMessages msgs) throws ComputationException, UserInterruptException {

		for(int i=0; i<_vars.size(); i++) {
			compute(msgs, _cmds, _vars.get(i), _newCAs.get(i), _blocking);
		}

	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public void redo() {
		// _cmds is null when firstdo stopped before preparing case analyses, so undo and redo then
		// do nothing.
		if (_cmds != null) {
			_cmds.redo();
		}
	}

	@Override
	public void undo() {
		if (_cmds != null) {
			_cmds.undo();
		}
	}
}
