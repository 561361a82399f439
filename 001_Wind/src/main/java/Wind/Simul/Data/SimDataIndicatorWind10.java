/*
 * Wind indicator pairing WIND_SEA, found through the QNetManager, with the
 * INDICATOR_MAX_WIND_SPEED_10 variable from the one-argument lookup.
 */
package Wind.Simul.Data;

import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Moca.Simulator;

import Util.Bean.CvtPair;
import Util.Logging.Loggeur;

import Wind.Export.Proto.ResProtoVar;
import Wind.Log.Location.WLogFarm;
import Wind.Simul.WSimulator;

import java.util.List;
import java.util.logging.Level;

public class SimDataIndicatorWind10 extends SimDataIndicator
{
    private final LogVar _varWind10;
    private final LogVar _varWind10Max;
    
    public SimDataIndicatorWind10( WSimulator simulator, WLogFarm farm)
	{
    	super( simulator, farm);
		_varWind10 = getLogVar( getQMng(), ResProtoVar.WIND_SEA.getExportName());
		assert( _varWind10 != null);
		
		_varWind10Max = getLogVar( ResProtoVar.INDICATOR_MAX_WIND_SPEED_10.getExportName());
		assert( _varWind10Max != null);
	}

	@Override
	public List<Logical> getQLogs()
	{
		// List.of rejects null elements, so this throws if either lookup returned null.
		return List.of( _varWind10, _varWind10Max);
	}

	@Override
	public void modified( final Simulator sim, final LogEvent evt)
	{
		fireWind10Changed();
	}

	private void fireWind10Changed()
    {
		// Logs the current speed at FINEST, then fires under the WIND_SEA constant name with
		// (speed, maximum), never suppressed since the old value is null.
		Loggeur.log( Level.FINEST, _varWind10.getUserUnderstandableName() + " : " + _varWind10.getValue());
    	pcs.firePropertyChange( ResProtoVar.WIND_SEA.name(), null, new CvtPair<Double, Double>( _varWind10.getValue(), _varWind10Max.getValue()));
    }
}
