/*
 * Lays out the location section of a log form. For every data type except 612 it adds a port
 * combo, plus a farm combo for types that WithFarm accepts. Types that WithGPSWaitingPoint accepts
 * also get a latitude and longitude pair. Rows advance with ++y, so with every part present the
 * port is on row 0, the farm on row 1 and the GPS pair on row 2.
 */
package Wind.Ui.WBoat;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Wind.Log.Location.WithFarm;
import Wind.Log.Vehicule.WithGPSWaitingPoint;
import Wind.Ui.Component.WJTFLogModifierGPS;
import Wind.Ui.Component.WLogModifierFactory;

public class WBoatLocation extends PanelLogModifierWithDelegates implements ILogModifierBox {
    private final LogTypeDefine _logTypeDefine;

    public WBoatLocation(final LogTypeDefine logTypeDefine) {
        this._logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate() {
        WLogModifierFactory localModifierFactory = new WLogModifierFactory(this._logTypeDefine, this);
        int x = 0;
        int y = 0;
        // The port and farm combos span two columns so they line up with the two GPS fields placed
        // side by side below.
        if(this._logTypeDefine.getDataType() != 612) {
            JComboLogModifierFL portModifier = new JComboLogModifierFL("port"
                    , 601);
            localModifierFactory.addWithLbl(portModifier, x, y, 2, 1);
            if(WithFarm.isBoatDefined(this._logTypeDefine.getDataType())) {
                localModifierFactory.addWithLbl(new JComboLogModifierFL("farm", 600), x, ++y, 2, 1);
            }
        }
        if(WithGPSWaitingPoint.withWaitingPoint(this._logTypeDefine.getDataType())) {
            WJTFLogModifierGPS latitudeJTFLogModifierGPS = new WJTFLogModifierGPS("wp_lat");
            WJTFLogModifierGPS longitudeModifier = new WJTFLogModifierGPS("wp_long");
            // Links the latitude field to its longitude partner; the pair then shares one row,
            // latitude at column x and longitude at x + 1.
            latitudeJTFLogModifierGPS.setLongModifier(longitudeModifier, true);

            localModifierFactory.addWithLbl(latitudeJTFLogModifierGPS, x, ++y, 1, 1);
            localModifierFactory.addWithLbl(longitudeModifier, x + 1, y, 1, 1);
        }

        this.doCreateModifiers();
    }

    @Override
    public String getTitle() {
        return "LOCATION";
    }

}
