package Cvt.Law;

/**
 * Meaning of a law parameter (a rate, a period...): implemented by the enum of each law manager.
 */
public interface ParameterMathType {

	/** Name of the parameter shown to the user (e.g. a column header). */
	String getName();
}
