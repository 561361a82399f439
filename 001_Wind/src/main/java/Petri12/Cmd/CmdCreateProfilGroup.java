package Petri12.Cmd;

import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogModifierName;
import Cvt.Cmd.CmdWithCmds;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;
import Cvt.Util.ExprUtils;

import Moca.MoK12Manager;

import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QToolLink;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.awt.geom.Rectangle2D;

/**
 * Makes a variable (or a table, one cell per value) follow a profile during the simulations: a
 * place holding a token and a transition looping on it, fired at each date of a time-value
 * profile (or at the end of each phase of a loop profile), which gives the values of the row to
 * the variable. A counter variable holds the row (or the phase) reached.
 */
public class CmdCreateProfilGroup extends CmdWithCmds {

	private QLogTabProfils _profil;
	private Logical _log;

	public CmdCreateProfilGroup(Document doc) {
		super(doc);
	}

	/** The profile followed. */
	public void setProfil(QLogTabProfils profil) {
		_profil = profil;
	}

	/** The variable (or table) following the profile. */
	public void setLogical(Logical log) {
		_log = log;
	}

	@Override
	public void firstdo() {
		withoutEffect = true;
		if (_profil == null || _log == null || _profil.isFlowProfile() || _profil.getArgsCount() == 0)
			return;
		try {
			build();
		} catch (GrifException e) {
			Loggeur.log(e);
			_cmds.undo();
			return;
		}
		withoutEffect = false;
		_doc.setModified(true);
	}

	/** Runs cmd; fails when it failed, or made a graph without logical (a document without places and transitions). */
	private void runOrFail(Command cmd) throws GrifException {
		cmd.firstdo();
		if (cmd instanceof Cvt.Cmd.CmdFailable failable && failable.isFailed())
			throw new GrifException("Profile group: " + cmd.getClass().getSimpleName());
		_cmds.add(cmd);
		if (cmd instanceof CmdCreateGraph create && create.getCreatedLog() == null)
			throw new GrifException("Profile group: the document makes no logical for the graph");
	}

	private String freeName(String base, int dataType) {
		DataManager mng = _doc.getLogicalManager();
		return mng.verifyName(dataType, base) ? base : mng.findAvailableName(base + "_", dataType, 1);
	}

	private void build() throws GrifException {
		DataManager mng = _doc.getLogicalManager();
		String base = _log.getExport();
		String prof = _profil.getExport();
		boolean loop = _profil.isLoopProfile();
		int cols = _profil.getColumnCount();
		int rows = _profil.getRowCount();

		// counter of the row (or of the phase) reached, from 1
		QLogVar counter = new QLogVar(freeName(base + (loop ? "_phase" : "_row"), 100), 1);
		counter.setProperty("Domain", CvtDomain.INT);
		counter.setProperty("ID", new CvtLong(mng.getLastID(DataTypes.VAR) + 1));
		runOrFail(new CmdLogDataAdd(_doc, mng, counter));
		String idx = counter.getExport();

		// the place and the transition, below what the page holds
		Rectangle2D bounds = _page.getBoundsOfPage(false);
		double x = bounds == null || bounds.isEmpty() ? 40 : bounds.getMinX();
		double y = bounds == null || bounds.isEmpty() ? 40 : bounds.getMaxY() + 40;
		QToolPlace place = new QToolPlace();
		place.setCoord(x, y);
		CmdCreateGraph cmdPlace = new CmdCreateGraph(_doc, place);
		runOrFail(cmdPlace);
		QToolTrans trans = new QToolTrans();
		trans.setCoord(x, y + 100);
		CmdCreateGraph cmdTrans = new CmdCreateGraph(_doc, trans);
		runOrFail(cmdTrans);
		runOrFail(new CmdCreateLink(_doc, new QToolLink(), place, trans));
		runOrFail(new CmdCreateLink(_doc, new QToolLink(), trans, place));
		Logical pLog = cmdPlace.getCreatedLog();
		Logical tLog = cmdTrans.getCreatedLog();
		runOrFail(new CmdLogModifierName(_doc, freeName(base + "_profile", 3), pLog));
		runOrFail(new CmdLogModifierName(_doc, freeName(base + "_profile", 4), tLog));
		runOrFail(new CmdLogChgDataProperty(_doc, pLog, "Init", new CvtLong(1L)));

		// cell (row r, column c), from 1: tab(prof, r, c), whose commas the delay law keeps in its parentheses
		StringBuilder affect = new StringBuilder();
		String delay;
		String guard;
		int first;
		int values;
		if (loop) {
			delay = "drc " + ExprUtils.tab(prof, idx, "1");
			guard = "";
			affect.append(idx).append(" = ").append(ExprUtils.tab(prof, idx, "" + cols)).append(";\n");
			first = 2;
			values = cols - 2;
		} else {
			delay = "drc " + ExprUtils.tab(prof, idx, "1") + " - time()";
			guard = idx + " <= " + rows;
			first = 2;
			values = cols - 1;
		}
		boolean vector = !(_log instanceof QLogVar) && values > 1;
		for (int k = 0; k < Math.max(1, values); k++) {
			affect.append(base);
			if (vector)
				affect.append('[').append(k + 1).append(']');
			affect.append(" = ").append(ExprUtils.tab(prof, idx, "" + (first + k))).append(";\n");
			if (!vector)
				break;
		}
		if (!loop)
			affect.append(idx).append(" = ").append(idx).append(" + 1;");

		Law law = MoK12Manager.convertString(delay);
		runOrFail(new CmdLogModifierLawQParamCompiler(_doc, tLog, "Delay", 5, law));
		if (!guard.isEmpty())
			runOrFail(code(tLog, QLogTrans.PROPERTY_GUARD, guard));
		runOrFail(code(tLog, QLogTrans.PROPERTY_AFFECT, affect.toString().trim()));
		// a loop starts in its first phase
		if (loop && _log instanceof QLogVar && _profil.getArgsCount() > 1)
			runOrFail(new CmdLogChgDataProperty(_doc, _log, "Init", _profil.getArg(1).clone()));
	}

	/** The code is the one written here: only compiled (names become references). */
	private CmdLogModifierFormatLogical code(Logical log, String prop, String code) {
		return new CmdLogModifierFormatLogical(_doc, log, prop, new FormatLogicals(code)) {
			@Override
			protected FormatLogsVerifyHelper getVerifyHelper() {
				return null;
			}
		};
	}

	@Override
	protected void afterUndoRedo() {
		_doc.setModified(true);
	}
}
