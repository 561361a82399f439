/*
 * A WToolVehicule subclass built with 612; clone makes a new instance and copies this into it.
 */
package Wind.Tools;

public class WToolBoatDC extends WToolVehicule {

    public WToolBoatDC() {
        super(612);
    }


    @Override
    public Object clone() {
        WToolBoatDC r = new WToolBoatDC();
        r.copy(this);
        return r;
    }
}
