package Petri12.Cmd;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdWithCmds;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;

import Petri12.Doc.QLogTrans;
import Petri12.QVerifyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the supervisor of a net precedence: its transitions (those without upstream place, fired
 * at once when their guard holds) get a priority above those of all the other transitions, so
 * that at one date the supervisor reacts before the net goes on.
 */
public class CmdOptimSuperviseur extends CmdWithCmds {

	public CmdOptimSuperviseur(Document doc) {
		super(doc);
	}

	/** A transition of the supervisor: no upstream place and a delay of 0. */
	protected boolean isSupervisor(QLogTrans tr) {
		if (tr.getCountPrev() > 0)
			return false;
		Object delay = tr.getProperty("Delay");
		if (!(delay instanceof Law) || ((Law) delay).getID() != 0 || ((Law) delay).getNbrParam() == 0)
			return false;
		Param p = ((Law) delay).getParamAt(0);
		Double value = QVerifyUtils.getCstValueIfPossible(_doc.getLogicalManager(), p.toString());
		return value != null && value == 0;
	}

	@Override
	public void firstdo() {
		DataManager mng = _doc.getLogicalManager();
		List<QLogTrans> supervisors = new ArrayList<>();
		double maxOthers = Double.NEGATIVE_INFINITY;
		for (Object o : mng.logicals(4)) {
			if (!(o instanceof QLogTrans))
				continue;
			QLogTrans tr = (QLogTrans) o;
			if (isSupervisor(tr)) {
				supervisors.add(tr);
				continue;
			}
			FormatLogicals prio = tr.getFLProperty(QLogTrans.PROPERTY_PRIO);
			Double value = prio == null ? null : QVerifyUtils.getCstValueIfPossible(mng, prio.getFormatedText());
			if (value != null && !value.isNaN())
				maxOthers = Math.max(maxOthers, value);
		}
		long prio = maxOthers == Double.NEGATIVE_INFINITY ? 1 : (long) Math.floor(maxOthers) + 1;
		for (QLogTrans tr : supervisors) {
			FormatLogicals old = tr.getFLProperty(QLogTrans.PROPERTY_PRIO);
			Double oldValue = old == null ? null : QVerifyUtils.getCstValueIfPossible(mng, old.getFormatedText());
			if (oldValue != null && !oldValue.isNaN() && oldValue >= prio)
				continue;
			CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, tr, QLogTrans.PROPERTY_PRIO,
					new FormatLogicals(String.valueOf(prio))) {
				@Override
				protected FormatLogsVerifyHelper getVerifyHelper() {
					return null;
				}
			};
			cmd.firstdo();
			if (!cmd.noEffect())
				_cmds.add(cmd);
		}
		withoutEffect = _cmds.noEffect();
		if (!withoutEffect)
			_doc.setModified(true);
	}

	@Override
	protected void afterUndoRedo() {
		_doc.setModified(true);
	}
}
