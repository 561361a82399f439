/*
 * A WToolVehicule subclass built with 611; clone makes a new instance and copies this one into it.
 */
package Wind.Tools;

public class WToolBoatCTVonshore extends WToolVehicule {


    public WToolBoatCTVonshore() {
        super(611);
    }


    @Override
    public Object clone() {
        WToolBoatCTVonshore r = new WToolBoatCTVonshore();
        r.copy(this);
        return r;
    }
}
