package Util.Bean;

/**
 * An object whose copies are made by a public clone (properties of the logicals, graphics...).
 */
public interface CvtCloneable extends Cloneable {

	Object clone();
}
