package Cvt.Logical;

/**
 * Logical serving the display of a page (comment, dynamic field, curve, page footer): it is not a
 * model object, so its name is free.
 */
public abstract class LogicalUtil extends Logical {

	@Override
	public boolean verifyName() {
		return false;
	}
}
