package Petri12.Doc;

import Cvt.Logical.Logical;

import Petri.Doc.PLogTab;

import Petri12.Utils.EtatStatUtils;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Table of a Petri12 net. During a simulation it holds the values of the engine; the Monte Carlo
 * computation observes it when asked.
 */
public class QLogTab extends PLogTab {

	/** Cells during a simulation. */
	private List<CvtNumber> _argsSimul = null;

	public QLogTab() {
		EtatStatUtils.initProps(this);
	}

	@Override
	public Logical clone() {
		QLogTab clone = new QLogTab();
		clone.copy(this);
		return clone;
	}

	/** Values of the cells during a simulation; their initial values otherwise. */
	public List<CvtNumber> getArgsSimul() {
		if (_argsSimul != null)
			return _argsSimul;
		List<CvtNumber> values = new ArrayList<>();
		for (int i = 0; i < getArgsCount(); i++) {
			double v;
			try {
				v = getDoc() == null ? Double.parseDouble(getArg(i).getFormatedText())
						: getDoc().getLogicalManager().getEvaluateHelper().evaluate(getArg(i));
			} catch (Exception e) {
				v = Double.NaN;
			}
			values.add(new CvtFloat(v));
		}
		return values;
	}

	/** Values read from the engine; null when the simulation ends. */
	public void setArgsSimul(List<CvtNumber> values) {
		_argsSimul = values;
	}

	@Override
	protected void printObservation(Appendable out) throws IOException {
		out.append(EtatStatUtils.getMocaObservation(this));
	}
}
