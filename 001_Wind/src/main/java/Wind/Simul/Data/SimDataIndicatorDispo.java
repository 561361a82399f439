/*
 * Farm availability indicator: the mean of the DISPO variables found for each WLogONSS item at
 * construction.
 */
package Wind.Simul.Data;

import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Moca.Simulator;

import Util.Bean.CvtPair;

import Wind.Computation.Targets.CATargetKey;
import Wind.Log.Location.WLogFarm;
import Wind.Log.WLogONSS;
import Wind.Simul.WSimulator;

import java.util.ArrayList;
import java.util.List;

public class SimDataIndicatorDispo extends SimDataIndicator
{
    private final List<LogVar> _varDispos = new ArrayList<>();
    
    public SimDataIndicatorDispo( WSimulator simulator, WLogFarm farm)
	{
    	super( simulator, farm);
		farm.getDoc().getLogicalManager()
			.stream( WLogONSS.class, 617).forEach( onss -> {
				
				LogVar var = getLogVar( getSimulator(), onss, CATargetKey.DISPO.getCode());
				// A null lookup fails the assertion when assertions are enabled; otherwise that
				// item is left out.
				assert( var != null);
				if( var != null) {
					_varDispos.add( var);
				}
			});		
	}

	@Override
	public List<Logical> getQLogs()
	{
		List<Logical> lst = new ArrayList<>();
		lst.addAll( _varDispos);
		return lst;
	}

	@Override
	public void modified( final Simulator sim, final LogEvent evt)
	{
		fireDispoChanged();
	}

	private void fireDispoChanged()
    {
    	// The old value is null, so PropertyChangeSupport never drops the event as unchanged; the
    	// pair carries the average and a fixed maximum of 1.0.
    	pcs.firePropertyChange( CATargetKey.DISPO.getCode(), null, new CvtPair<Double, Double>( getDispo(), 1.0));
    }

	/**
	 * Mean of the collected values, 1 when none were found; values 1, 0.5 and 0 give 1.5 / 3 =
	 * 0.5.
	 */
	public double getDispo()
	{
		if( _varDispos.isEmpty()) {
			return 1;
		}
		return _varDispos.stream().mapToDouble( LogVar::getValue).sum() / _varDispos.size();
	}
}
