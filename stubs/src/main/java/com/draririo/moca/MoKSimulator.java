// Small stand-in for the outside Monte Carlo simulation engine (see README).
package com.draririo.moca;

/**
 * Small stand-in for the outside Monte Carlo engine: checks the syntax of a piece of code before
 * it is put into a net.
 */
public final class MoKSimulator {
	private MoKSimulator() {
	}

	/**
	 * Parses the code as its target asks: 1 an expression, 2 a list of expressions, 3 a guard,
	 * 4 statements, 5 a law name followed by its parameters.
	 * @throws MocaException with the position of the first error
	 */
	public static void verifyCode(MoK12HelpVerifySyntax help) throws MocaException {
		String code = help.getCode();
		MocaCode.Parser ps;
		switch (help.getTarget()) {
		case 2:
			ps = new MocaCode.Parser(code, null);
			if (!ps.atEnd()) {
				do
					ps.parseExpressionUnitUntil();
				while (ps.accept(","));
			}
			break;
		case 4:
			ps = new MocaCode.Parser(code, null);
			ps.parseStatementsUnit(null);
			break;
		case 5:
			ps = new MocaCode.Parser(code, null);
			ps.name();
			if (!ps.atEnd()) {
				do {
					if (ps.peek().kind == MocaCode.K.PLACE)
						ps.next();
					else
						ps.parseExpressionUnitUntil();
				} while (ps.accept(","));
			}
			break;
		default:
			ps = new MocaCode.Parser(code, null);
			ps.parseExpressionUnitUntil();
			ps.accept(";");
			break;
		}
		if (!ps.atEnd())
			throw ps.error("Unexpected text");
	}
}
