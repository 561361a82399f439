/*
 * Base for farm indicators publishing values to listeners through the shared pcs, which subclasses
 * fire from modified.
 */
package Wind.Simul.Data;

import Wind.Log.Location.WLogFarm;
import Wind.Simul.WSimulator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class SimDataIndicator extends WSimDataLog
{
    protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	
	public SimDataIndicator(WSimulator simulator, WLogFarm farm) {
		super(simulator, farm);
	}

    public void addPropertyChangeListener( final PropertyChangeListener l)
    {
        pcs.addPropertyChangeListener( l);
        // The subclasses shown ignore the arguments and fire current values, giving the new
        // listener an immediate update.
        modified( null, null);
    }

    public void removePropertyChangeListener( final PropertyChangeListener l)
    {
    	// Runs before removal, so the departing listener gets this update too.
    	modified( null, null);
        pcs.removePropertyChangeListener( l);
    }
}
