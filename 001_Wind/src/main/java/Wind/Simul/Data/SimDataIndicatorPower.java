/*
 * Farm power indicator pairing the power variable found through the QNetManager with the nominal
 * capacity variable, both resolved by export name at construction and logged at FINEST.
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

public class SimDataIndicatorPower extends SimDataIndicator
{
    private final LogVar _varPower;
    private final LogVar _varPowerMax;
    
    public SimDataIndicatorPower( WSimulator simulator, WLogFarm farm)
	{
    	super( simulator, farm);
		_varPower = getLogVar( getQMng(), ResProtoVar.POWER.getExportName());
		assert( _varPower != null);
		// Uses the one-argument lookup, unlike the power variable, which is resolved through
		// getQMng.
		_varPowerMax = getLogVar( ResProtoVar.INDICATOR_NOMINAL_CAPACITY.getExportName());
		assert( _varPowerMax != null);
		
		Loggeur.log( Level.FINEST, _varPower.getUserUnderstandableName() + " : " + _varPower.getValue());
		Loggeur.log( Level.FINEST, _varPowerMax.getUserUnderstandableName() + " : " + _varPowerMax.getValue());
	}

	@Override
	public List<Logical> getQLogs()
	{
		return List.of( _varPower, _varPowerMax);
	}

	@Override
	public void modified( final Simulator sim, final LogEvent evt)
	{
		firePowerChanged();
	}

	private void firePowerChanged()
    {
    	// Event named by the enum constant name, not the export name, carrying (power, nominal
    	// capacity); a null old value keeps it from being dropped.
    	pcs.firePropertyChange( ResProtoVar.POWER.name(), null, new CvtPair<Double, Double>( _varPower.getValue(), _varPowerMax.getValue()));
    }
}
