package Cvt.Logical;

/**
 * Logical shown to the user through another one (its delegate).
 */
public interface WithLogDelegate {

	Logical getLogDelegate();
}
