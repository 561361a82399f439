package Petri12.Function;

import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

/**
 * Declaration of a function with a code for its body, as the engine reads it.
 */
public class FunctionDecl {

	private final QLogFunction _function;
	private final String _code;

	public FunctionDecl(QLogFunction function, String code) {
		_function = function;
		_code = code;
	}

	/** "FCT: type 'name'(params) { code }" */
	public String getDeclaration() {
		return "FCT: " + _function.getSignature() + " {\n" + _code + "\n}\n";
	}

	/** Has the engine read the declaration. */
	public void verify() throws MocaException {
		new MocaSimulator(getDeclaration());
	}
}
