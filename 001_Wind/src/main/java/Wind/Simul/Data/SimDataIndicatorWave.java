/*
 * Wave-height indicator pairing the WAVE variable found through the QNetManager with the maximum
 * wave height variable from the one-argument lookup, both fixed at construction.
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

public class SimDataIndicatorWave extends SimDataIndicator
{
    private final LogVar _varWaveHeight;
    private final LogVar _varWaveHeightMax;
    
    public SimDataIndicatorWave( WSimulator simulator, WLogFarm farm)
	{
    	super( simulator, farm);
		_varWaveHeight = getLogVar( getQMng(), ResProtoVar.WAVE.getExportName());
		assert( _varWaveHeight != null);
		_varWaveHeightMax = getLogVar( ResProtoVar.INDICATOR_MAX_WAVE_HEIGHT.getExportName());
		assert( _varWaveHeightMax != null);
	}

	@Override
	public List<Logical> getQLogs()
	{
		return List.of( _varWaveHeight, _varWaveHeightMax);
	}

	@Override
	public void modified( final Simulator sim, final LogEvent evt)
	{
		fireWind100Changed();
	}

	private void fireWind100Changed()
    {
		// Logs the current height at FINEST, then fires under the WAVE enum constant name with
		// (height, maximum); a null old value means the event always goes out.
		Loggeur.log( Level.FINEST, _varWaveHeight.getUserUnderstandableName() + " : " + _varWaveHeight.getValue());
    	pcs.firePropertyChange( ResProtoVar.WAVE.name(), null, new CvtPair<Double, Double>( _varWaveHeight.getValue(), _varWaveHeightMax.getValue()));
    }
}
