package Cvt.Box;

import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Res.ResCvt;

import java.awt.Window;

/**
 * Waiting box of the creation of a report.
 */
public class BoxWaitReport extends EngineBoxWaiting
{
	private static final long serialVersionUID = 1L;

	public BoxWaitReport(Window parent)
	{
		super(parent);
		setDefaultTitle(ResCvt.getString("DLG_WAIT_REPORT"));
		setIndeterminateState(true);
	}
}
