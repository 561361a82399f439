package Petro.Computation.Ihm.Contrib;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetContributionToLoss;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogContrib;

import java.util.ArrayList;
import java.util.List;

/**
 * Losses of one contribution, one row per contributor of the computed case: the loss credited to
 * it is the last value of its counts (statistic 7), their evolution follows.
 */
public class OModelContribGlobal extends OModelContribAbstract {

	private final List<Object[]> _rows = new ArrayList<>();

	public OModelContribGlobal(Document doc, OMocaCaseAnalysis ca, OLogContrib contrib, boolean withFailures,
			boolean withEvolution) {
		super(doc, ca, contrib, withFailures, withEvolution);
		for (CATarget tgt : ca.getAllTargets(100)) {
			if (tgt instanceof CATargetContributionToLoss contribTgt) {
				CAResult stat = ca.getCAResult(100, MocaComputeType.STAT_TYPE7, contribTgt);
				double loss = 0;
				if (stat != null && !stat.isEmpty()) {
					loss = ((CAPointTimeValue) stat.get(stat.size() - 1)).getValue();
				}
				ToolGraph tg = doc.getMediator().getGraph(contribTgt.getLogical());
				_rows.add(createRow(contribTgt, tg == null ? null : tg.getParentPage(), contrib.getExport(), null, loss, stat));
			}
		}
	}

	@Override
	public int getRowCount() {
		return _rows == null ? 0 : _rows.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return _rows.get(rowIndex)[columnIndex];
	}

	/** Every contributor is already a row: nothing is added. */
	@Override
	public void addContrib(int... rows) {
	}

	/** Rows are not removed from the whole list; the indexes are given back as they are. */
	@Override
	public int[] removeContrib(int... rows) {
		return rows;
	}
}
