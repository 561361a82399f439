/*
 * A dialog for editing a two-column table of years and failure rates, where every cell must be
 * filled and must be a valid rate. Header names and tooltips are chosen by column index. On save,
 * the table is also passed to WDocVerifier.checkOrderedTab, and its errors are reported through
 * the dialog.
 */
package Wind.Ui.Box;

import Cvt.Check.ComposedValueChecker;
import Cvt.Check.ValueChecker;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Exception.GrifException;

import Wind.Doc.WDocVerifier;

import java.awt.Window;
import java.util.List;
import java.util.Map;

public class WBoxEditFailureRate extends WBoxEditOneTab {
	public WBoxEditFailureRate(Window parent) {
		super(parent);
		setCheckerProvider(modelColIdx -> new ComposedValueChecker(ValueChecker.requiredChecker, ValueChecker.rateChecker));
		setWithColIdx(true);
		// Column 0 shows the year header, and every other index shows the rate header. The tooltip
		// provider below follows the same split.
		setHeaderNameProvider(colIdx -> { 
				if (colIdx == 0)
					return ResCvt.getString("FAILURE_RATE_YEAR"); 
				else
					return ResCvt.getString("FAILURE_RATE_RATE");
		});
		setHeaderTooltipProvider(colIdx -> {
			if (colIdx == 0)
				return ResCvt.getString("FAILURE_RATE_YEAR_TIP"); 
			else
				return ResCvt.getString("FAILURE_RATE_RATE_TIP");
		});
	}

	@Override
	protected void updateTitle() {
		super.updateTitle();
		setTitle(ResCvt.getString("FAILURELAW_RATE_PROFILED"));
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		try {
			WDocVerifier.checkOrderedTab(this.log, 
										 "FAILURELAW_RATE_PROFILED", 
										 getRowCount(), 
										 (row, col) ->  getArgsAt(col, row).getText(), 
										 -1, Double.class, 1,
										 Map.of(0, List.of(ValueChecker.requiredChecker, ValueChecker.rateChecker)));
		} catch (GrifException e) {
			// The verifier's GrifException is wrapped with this dialog, so the caller gets a
			// DialogException tied to this window.
			throw new DialogException(e, this);
		}
	}
}
