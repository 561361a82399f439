/*
 * Farm production indicator that sums the K and N variables of each WLogONSS item, gathered at
 * construction, and publishes both in one event.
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

public class SimDataIndicatorProd extends SimDataIndicator
{
    private final List<LogVar> _varKs = new ArrayList<>();
    private final List<LogVar> _varNs = new ArrayList<>();
    
    public SimDataIndicatorProd( WSimulator simulator, WLogFarm farm) {
    	super( simulator, farm);
    	
		farm.getDoc().getLogicalManager()
			.stream( WLogONSS.class, 617).forEach( onss -> {
				
				// The two lookups are independent, so a null for one key still lets the other be
				// added and the lists may differ in length.
				LogVar var = getLogVar( getSimulator(), onss, CATargetKey.K.getCode());
				assert( var != null);
				if( var != null) {
					_varKs.add( var);
				}

				var = getLogVar( getSimulator(), onss, CATargetKey.N.getCode());
				assert( var != null);
				if( var != null) {
					_varNs.add( var);
				}
			});		
	}

	@Override
	public List<Logical> getQLogs()
	{
		List<Logical> lst = new ArrayList<>();
		lst.addAll( _varKs);
		lst.addAll( _varNs);
		return lst;
	}

	@Override
	public void modified( final Simulator sim, final LogEvent evt)
	{
		fireProdChanged();
	}

	private void fireProdChanged()
    {
    	// A single event under the K code carries (sum of K, sum of N).
    	pcs.firePropertyChange( CATargetKey.K.getCode(), null, new CvtPair<Double, Double>( getK(), getN()));
    }

	/**
	 * Sum over items, 0 when none; K values 2 and 3 give 5.
	 */
	public double getK()
	{
		if( _varKs.isEmpty()) {
			return 0;
		}
		return _varKs.stream().mapToDouble( LogVar::getValue).sum();
	}

	/**
	 * Sum over items, 0 when none, same as getK.
	 */
	public double getN()
	{
		if( _varNs.isEmpty()) {
			return 0;
		}
		return _varNs.stream().mapToDouble( LogVar::getValue).sum();
	}	
}
