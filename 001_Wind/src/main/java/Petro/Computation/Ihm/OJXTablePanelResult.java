package Petro.Computation.Ihm;

import Cvt.Export.Excel.XLSExportable;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.table.CvtJXTable;

/**
 * Panel of a results table, part of a results view that exports its tables together.
 */
public class OJXTablePanelResult extends CvtJXTablePanelResult {

	private final XLSExportable _view;

	public OJXTablePanelResult(XLSExportable view, CvtJXTable table, boolean withButton) {
		super(table, withButton);
		_view = view;
	}

	/** The results view the table belongs to. */
	public XLSExportable getView() {
		return _view;
	}
}
