/*
 * Hub-height wind indicator pairing WIND_HUB with a farm-specific maximum, both looked up through
 * the QNetManager at construction.
 */
package Wind.Simul.Data;

import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Moca.Simulator;

import Util.Bean.CvtPair;
import Util.Logging.Loggeur;

import Wind.Export.Proto.ResProtoVar;
import Wind.Export.WExpUtils;
import Wind.Log.Location.WLogFarm;
import Wind.Simul.WSimulator;

import java.util.List;
import java.util.logging.Level;

public class SimDataIndicatorWind100 extends SimDataIndicator
{
    private final LogVar _varWind100;
    private final LogVar _varWind100Max;
    
    public SimDataIndicatorWind100( WSimulator simulator, WLogFarm farm)
	{
    	super( simulator, farm);
		_varWind100 = getLogVar( getQMng(), ResProtoVar.WIND_HUB.getExportName());
		assert( _varWind100 != null);
		
		// The maximum's name is the farm export joined with the INDICATOR_MAX_WIND_SPEED_100
		// export name by WExpUtils.concat, so each farm resolves its own variable.
		_varWind100Max = getLogVar( getQMng(), 
				WExpUtils.concat( farm.getExport(), 
						ResProtoVar.INDICATOR_MAX_WIND_SPEED_100.getExportName()));
		assert( _varWind100Max != null);
	}

	@Override
	public List<Logical> getQLogs()
	{
		return List.of( _varWind100, _varWind100Max);
	}

	@Override
	public void modified( final Simulator sim, final LogEvent evt)
	{
		fireWind100Changed();
	}

	private void fireWind100Changed()
    {
		Loggeur.log( Level.FINEST, _varWind100.getUserUnderstandableName() + " : " + _varWind100.getValue());
    	// Logs the speed at FINEST, then fires under the WIND_HUB constant name with (speed,
    	// maximum); the null old value keeps it from being suppressed.
    	pcs.firePropertyChange( ResProtoVar.WIND_HUB.name(), null, new CvtPair<Double, Double>( _varWind100.getValue(), _varWind100Max.getValue()));
    }
}
