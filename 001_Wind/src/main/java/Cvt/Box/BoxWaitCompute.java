/*
 * Waiting box titled with the compute mode's text and with an indeterminate progress state, shown
 * during a computation.
 */
package Cvt.Box;

import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Res.ResCvt;

import java.awt.Window;

/**
 * Waiting box of a computation.
 */
public class BoxWaitCompute extends EngineBoxWaiting
{
	private static final long serialVersionUID = 1L;

	public BoxWaitCompute(Window parent)
	{
		super(parent);
		setDefaultTitle(ResCvt.getString("MENU_MODE_COMPUTE"));
		setIndeterminateState(true);
	}
}
