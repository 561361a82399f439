/*
 * Visitor that enables or disables UI actions according to simulation mode. Outside simul mode
 * every visited action is enabled. Inside it, only actions registered through add stay enabled.
 * PSimulAbstractAction instances are left untouched either way. Subclasses fill the list in init.
 */
package Petri;

import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIAction;
import Cvt.Action.GrifUIActionVisitor;

import Petri.Simul.PSimulAbstractAction;

import java.util.ArrayList;
import java.util.List;

public class SimulActionEnabler implements GrifUIActionVisitor {

	protected List<GrifUIAction> _actionsForSimul = new ArrayList<GrifUIAction>();
	protected boolean _simulMode = false;
	
	
	protected final void add(GrifUIAction action)
	{
		if (action != null)
		{
			_actionsForSimul.add(action);
		}
	}
	
	public void setSimulMode(boolean isModeSimul) {
		_simulMode = isModeSimul;
	}

	public void init(GrifActionMap actionMap) {
		// Overrides in sub-class
	}

	@Override
	public void visit(GrifUIAction action) {
		if( !(action instanceof PSimulAbstractAction) )
		{
			action.setEnabled(!_simulMode || _actionsForSimul.contains(action));
		}
	}

}
