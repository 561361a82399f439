/*
 * Adds two consistency checks and the contributor actions to the simulation page popup menu, and
 * builds a FireTransEx only for RdP contributors. Each check walks the logic graph with a visitor
 * whose accept never selects a node. For each OLogBloc that is neither "Src" nor "Tgt", it
 * compares the node's own flow values with the values its neighbour keeps for the link to it, and
 * logs one warning per differing index. All warnings, or a single no-error info, appear in one
 * message box at the end.
 */
package Petro.Simul;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.Doc.PLogTrans;
import Petri.Simul.Actions.FireTrans;
import Petri.Simul.Actions.SimulContextualAction;
import Petri.SimulView;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOComponentWithAttributs;
import Petro.Simul.Data.SimDataOComponentWithFlow;

import Sentinel.CvtHasp;

import Util.Bean.CvtNumber;
import Util.Swing.CvtOptionPane;
import Util.UniqFlag;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class OSimulContextualAction extends SimulContextualAction {

	public OSimulContextualAction(Appl parent, SimulView editor) {
		super(parent, editor);
	}

	@Override
	public boolean createPopupMenuSimulPage(Page cur, JComponent popup, Predicate<ToolGraph> selection) {
		// The base menu is built first, so the entries below always follow the base entries.
		super.createPopupMenuSimulPage(cur, popup, selection);
		// The two bottleneck entries are added only when isVersionFullTotal answers true. The
		// contributor actions below are added in every case.
		if (CvtHasp.getInstance().isVersionFullTotal()) {
			popup.add(new JMenuItem(
					new GrifAbstractAction("VERIFY_BOTTLENECK") {
						@Override
						public void actionPerformed(ActionEvent e) {
							// verifyOption runs on each click, so a change to the export option
							// takes effect without rebuilding the menu.
							if (verifyOption()) {
								createActionDisplayBlockingComponentsP();
							}
						}
					} ));
			popup.add(new JMenuItem(
					new GrifAbstractAction("Display components with Drin!=Drout (ascendant)") {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (verifyOption()) {
								createActionDisplayBlockingComponentsDr();
							}
						}
					} ));
		}
		{// Simulation collaborateurs
			// Both contributor actions are looked up by key on the application and handed to addTo
			// as returned, with no null check here.
			GrifUIAction action = getAppl().getAction("simulContibutors");
			addTo(popup, action);
		}
		{// Simulation collaborateurs - Standardisation des collaborateurs - Debug
			GrifUIAction action = getAppl().getAction("simulContibutorsDebug");
			addTo(popup, action);
		}
		return true;
	}

	@Override
	protected FireTrans createFireTransAction(SimulView sim, PLogTrans trans, Logical contributor) {
		// Any contributor that is not an OComponentWithRdp gets null instead of a firing action.
		if (contributor instanceof OComponentWithRdp) {
			return new FireTransEx(getSimulView(), trans, (OComponentWithRdp) contributor);
		}
		return null;
	}

	/**
	 * Returns false, after showing an error dialog, when the document's "Export"/"serialization"
	 * option is set. The check then does not run.
	 */
	private boolean verifyOption() {
		if (getDocument().getDocOptions().isProperty("Export","serialization")) {
			CvtOptionPane.showMessageDialog(getParent(),
					ResCvt.msgFormat("VERIFY_BOTTLENECK_ERROR",
								ResPetro.getString("OPTION_EXPORT_SERIALISATION")));
			return false;
		}
		return true;
	}

	private void createActionDisplayBlockingComponentsP() {
		
		// The casts assume the document's logical manager is a PetroManager. The simulator
		// obtained here supplies every data lookup the visitor makes.
		final PetroManager mng = ((PetroManager) getDocument().getLogicalManager());
		final OSimulator sim = mng.getSimulator();
		final GRIFMessages msgs = new GRIFMessages();
		// The visitor collects warnings as a side effect. stop and accept both answer false, so no
		// node is ever selected and the result is read only from msgs.
		LogNode.AcceptNode compWithDiffP = new LogNode.AcceptNode() {
			@Override
			public boolean stop(LogNode comp, boolean last) {
				return false;
			}

			@Override
			public boolean accept(LogNode log) {
				if (!(log instanceof OLogBloc)) {
					return false;
				}
				if (log.getBoolProperty("Src") || log.getBoolProperty("Tgt")) {
					return false;
				}
				
				// The cast assumes every OLogBloc that gets past the Src/Tgt filter is also an
				// OComponentWithFlow.
				OComponentWithFlow p = (OComponentWithFlow) log;
				SimDataOComponentWithFlow dataOut = sim.getSimData(log, SimDataOComponentWithFlow.class);
				SimDataOComponentWithAttributs dataNk = null;
				// Attribute data is fetched only for OComponentWithAttributs nodes, and only to
				// append Ak to the warning text.
				if (log instanceof OComponentWithAttributs) {
					dataNk = sim.getSimData(log, SimDataOComponentWithAttributs.class);
				}
				OComponentWithFlow amont = (OComponentWithFlow) ((OLogBloc) log).getPrevious(); // Amont == qu'un seul (pas de reprise)
				// dataIn is the upstream node's record whose aval is this node, so each side of
				// one link is compared with the other.
				SimDataOComponentWithFlow dataIn = sim.getSimDataAval(amont, p);
				// A node is skipped silently when either side has no P values.
				if (!dataOut.hasP() || !dataIn.hasP()) return false;

				List<CvtNumber> tabout = dataOut.getP();
				List<CvtNumber> tabin = dataIn.getP();

				// The loop length comes from the output list, and tabin is read with the same
				// index, so tabin must hold at least as many entries.
				final int size = tabout.size();
				for (int i=0; i<size; i++) {
					double out = tabout.get(i).Float();
					double in = tabin.get(i).Float();
					
					// Values that differ by at most 1E-9 count as equal. With out=10.0 and
					// in=10.0000000005, delta is 5E-10 and no warning is logged. With in=10.001,
					// the warning reads "P_out[0]=10.0 != P_in[0]=10.001".
					double epsilon = 1E-9;
					double delta = Math.abs(out - in);
					if (delta > epsilon) {
						StringBuffer sb = new StringBuffer("");
						sb.append("P_out[");
						sb.append(String.valueOf(i));
						sb.append("]=");
						sb.append(String.valueOf(out));
						sb.append(" != ");						
						sb.append("P_in[");
						sb.append(String.valueOf(i));
						sb.append("]=");
						sb.append(String.valueOf(in));

						if (dataNk != null) {
							final double ak = dataNk.getAk();
							sb.append(" (");
							sb.append("Ak");
							sb.append("=");
							sb.append(String.valueOf(ak));
							sb.append(")");
						}
						GRIFMessageLog.addLogicalMessage(msgs, log, sb.toString(), Level.WARNING);
					}
				}
				return false;
			}
			
		};
		
		Set<LogNode> empty = new HashSet<LogNode>();
		
		Iterator iter = mng.iterator(71); // Depuis les inputs
		// One flag is taken for the whole pass and shared by every start node, together with the
		// same empty set.
		long flag = UniqFlag.get();
		while (iter.hasNext()) {
			final OLogBlocProcessInput logInput = (OLogBlocProcessInput) iter.next();
			logInput.getAllNexts(empty, compWithDiffP, flag);
		}
		
		// The info is added so the box never opens empty when no difference was found.
		if (msgs.isEmpty()) {
			msgs.addInfo(ResCvt.getString("VERIFY_NO_ERROR"));
		}
		GRIFMessagesBox.showMessages(getParent(), msgs, null, null, false);
	}

	/**
	 * Mirrors the P check in the opposite direction: it compares the Dr values with those of the
	 * single downstream node and walks backwards with getAllPrevious.
	 */
	private void createActionDisplayBlockingComponentsDr() {
		
		final PetroManager mng = ((PetroManager) getDocument().getLogicalManager());
		final OSimulator sim = mng.getSimulator();
		final GRIFMessages msgs = new GRIFMessages();
		LogNode.AcceptNode compWithDiffDr = new LogNode.AcceptNode() {
			@Override
			public boolean stop(LogNode comp, boolean last) {
				return false;
			}

			@Override
			public boolean accept(LogNode log) {
				if (!(log instanceof OLogBloc)) {
					return false;
				}
				if (log.getBoolProperty("Src") || log.getBoolProperty("Tgt")) {
					return false;
				}
				
				OComponentWithFlow p = (OComponentWithFlow) log;
				SimDataOComponentWithFlow dataOut = sim.getSimData(log, SimDataOComponentWithFlow.class);
				SimDataOComponentWithAttributs dataNk = null;
				if (log instanceof OComponentWithAttributs) {
					dataNk = sim.getSimData(log, SimDataOComponentWithAttributs.class);
				}
				OComponentWithFlow aval = (OComponentWithFlow) ((OLogBloc) log).getNext(); // Aval == qu'un seul
				// dataIn is the downstream node's record whose amont is this node, the counterpart
				// of getSimDataAval in the P check.
				SimDataOComponentWithFlow dataIn = sim.getSimDataAmont(aval, p);
				// A node is skipped when either side has no Dr values. The same 1E-9 tolerance and
				// index pairing as in the P check follow.
				if (!dataOut.hasDr() || !dataIn.hasDr()) return false;

				List<CvtNumber> tabDrout = dataOut.getDr();
				List<CvtNumber> tabDrin = dataIn.getDr();

				final int size = tabDrout.size();
				for (int i=0; i<size; i++) {
					double dr_out = tabDrout.get(i).Float();
					double dr_in = tabDrin.get(i).Float();
					
					double epsilon = 1E-9;
					double delta = Math.abs(dr_out - dr_in);
					if (delta > epsilon) {
						StringBuffer sb = new StringBuffer("");
						sb.append("Dr_out[");
						sb.append(String.valueOf(i));
						sb.append("]=");
						sb.append(String.valueOf(dr_out));
						sb.append(" != ");						
						sb.append("Dr_in[");
						sb.append(String.valueOf(i));
						sb.append("]=");
						sb.append(String.valueOf(dr_in));

						if (dataNk != null) {
							final double ak = dataNk.getAk();
							sb.append(" (");
							sb.append("Ak");
							sb.append("=");
							sb.append(String.valueOf(ak));
							sb.append(")");
						}
						GRIFMessageLog.addLogicalMessage(msgs, log, sb.toString(), Level.WARNING);
					}
				}
				return false;
			}
			
		};
		
		Set<LogNode> empty = new HashSet<LogNode>();
		
		Iterator iter = mng.iterator(72, 85); // On remonte depuis les outputs
		long flag = UniqFlag.get();
		while (iter.hasNext()) {
			// Every node the iterator yields must be an OLogBlocWithFlow, or the cast fails.
			final OLogBlocWithFlow logOutput = (OLogBlocWithFlow) iter.next();
			logOutput.getAllPrevious(empty, compWithDiffDr, flag);
		}
		
		if (msgs.isEmpty()) {
			msgs.addInfo(ResCvt.getString("VERIFY_NO_ERROR"));
		}
		GRIFMessagesBox.showMessages(getParent(), msgs, null, null, false);
	}

}
