/*
 * Gives access to the WLogFarm an object is tied to; implementations may return null.
 */
package Wind.Log;

import Wind.Log.Location.WLogFarm;

public interface HasFarm {
    WLogFarm getFarm();
}
