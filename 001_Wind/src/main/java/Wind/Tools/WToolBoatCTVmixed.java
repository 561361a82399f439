/*
 * A WToolVehicule subclass built with 610; clone makes a new instance and copies this one into it.
 */
package Wind.Tools;

public class WToolBoatCTVmixed extends WToolVehicule {


    public WToolBoatCTVmixed() {
        super(610);
    }


    @Override
    public Object clone() {
        WToolBoatCTVmixed r = new WToolBoatCTVmixed();
        r.copy(this);
        return r;
    }
}
