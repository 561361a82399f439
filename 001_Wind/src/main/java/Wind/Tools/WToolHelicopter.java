/*
 * A vehicle node tool for data type 622, which is last in WToolNode's drawing priority.
 */
package Wind.Tools;

public class WToolHelicopter extends WToolVehicule {

	public WToolHelicopter() {
		super(622);
	}

	@Override
	public Object clone() {
		WToolHelicopter elt = new WToolHelicopter();
		elt.copy(this);
		return elt;
	}

}
