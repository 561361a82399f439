package Moca.Computation;

import Computation.Case.CAResult;
import Computation.CmdExportCA;

import Cvt.Document;

import Util.Export.TableWriter;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.table.DefaultTableModel;

/**
 * Writes the results of a Monte Carlo case: a sheet per statistic (a row per observed data and
 * date: mean, standard deviation, minimum, maximum), then the parameters of the case.
 */
public class CmdExportMocaCA extends CmdExportCA {

	/** Results written (all when null). */
	protected Predicate<CAResult> _filter;

	public CmdExportMocaCA(Document doc, MocaCaseAnalysisForVars ca, TableWriter writer) {
		super(doc, ca, writer);
	}

	public void setFilter(Predicate<CAResult> filter) {
		_filter = filter;
	}

	/** The results the caller chooses are the ones written. */
	@Override
	public void setResultPredicate(Predicate<CAResult> resultPredicate) {
		super.setResultPredicate(resultPredicate);
		_filter = resultPredicate;
	}

	@Override
	protected void createWorkSheets(TableWriter writer) throws Exception {
		MocaCaseAnalysisForVars ca = (MocaCaseAnalysisForVars) getCA();
		Predicate<CAResult> filter = _filter != null ? _filter : _resultPredicate;
		for (MocaComputeType type : MocaComputeType.getComputeTypes(MocaComputeType.MocaComputeSubType.STAT)) {
			List<CAResult> results = ca.getFullESTableModelByMocaComputeType(filter, type);
			if (results.isEmpty())
				continue;
			writer.writeTable(_exportTitleAsCode ? type.getCode() : type.getDesc(), toTable(results), false);
		}
		createWorkCAParams(writer);
	}

	/** The points of the results: target, date, mean, standard deviation, minimum, maximum. */
	private DefaultTableModel toTable(List<CAResult> results) {
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Target", "Time", "Mean", "Std dev", "Min", "Max" }, 0);
		for (CAResult result : results) {
			@SuppressWarnings("unchecked")
			List<Object> points = (List<Object>) result.stream().collect(Collectors.toList());
			if (!_withDetailledExport && !points.isEmpty())
				points = points.subList(points.size() - 1, points.size());
			for (Object p : points) {
				if (!(p instanceof MocaCAPointTime))
					continue;
				MocaCAPointTime pt = (MocaCAPointTime) p;
				model.addRow(new Object[] { result.getTarget().getTargetName(), pt.getTimeInDouble(), pt.getValue(), pt.getEcart(),
						pt.getValue(MocaCAPointTime.MIN_IDX, null), pt.getValue(MocaCAPointTime.MAX_IDX, null) });
			}
		}
		return model;
	}
}
