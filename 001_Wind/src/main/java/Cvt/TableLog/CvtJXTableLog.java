/*
 * When display of the selection is on, a settled change of selection gathers the graphs of the
 * selected logicals from the document's mediator. The application is then asked to show them.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListSelectionEvent;

/**
 * The table of an edit panel of logicals. With displaySelection, selecting rows shows the graphs
 * of their logicals in the view.
 */
public class CvtJXTableLog extends CvtJXTable
{
	private static final long serialVersionUID = 1L;

	private final Appl _appl;
	private boolean _displaySelection = false;

	public CvtJXTableLog(ModelTableLog model, Appl appl)
	{
		super(model);
		_appl = appl;
	}

	public void setDisplaySelection(boolean displaySelection)
	{
		_displaySelection = displaySelection;
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		super.valueChanged(e);
		// Acts only once the selection has settled, and only when the model is a ModelTableLog.
		if (_displaySelection && !e.getValueIsAdjusting() && _appl != null && getModel() instanceof ModelTableLog model)
		{
			Document doc = model.getDoc();
			// A model tied to a document other than the application's current one is ignored.
			if (doc == null || doc != _appl.getDocument())
				return;
			List<ToolGraph> tgs = new ArrayList<>();
			for (int row : getSelectedRows())
			{
				// View rows are mapped to model rows because sorting or filtering may reorder
				// them. Logicals without a graph are skipped, and nothing is shown when none is
				// found.
				Logical log = model.getLogical(convertRowIndexToModel(row));
				ToolGraph tg = log == null ? null : doc.getMediator().getGraph(log);
				if (tg != null)
					tgs.add(tg);
			}
			if (!tgs.isEmpty())
				_appl.displayGraphical(tgs, "dataTables");
		}
	}
}
