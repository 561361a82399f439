/*
 * A WToolVehicule subclass built with 613; clone makes a new instance and copies this into it.
 */
package Wind.Tools;

public class WToolBoatSOV extends WToolVehicule {


    public WToolBoatSOV() {
        super(613);
    }


    @Override
    public Object clone() {
        WToolBoatSOV r = new WToolBoatSOV();
        r.copy(this);
        return r;
    }
}
