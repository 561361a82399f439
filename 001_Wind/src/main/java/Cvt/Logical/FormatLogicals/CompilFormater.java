package Cvt.Logical.FormatLogicals;

/**
 * Complex property holding formulas: hands each of them to the compiler.
 */
public interface CompilFormater {

	void compilFormat(FormatLogsCompiler compiler);
}
