package Petri.Doc;

import Cvt.Logical.LogCst;

import Moca.Computation.MocaEngineManager;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;

/**
 * Constant of a Petri net.
 */
public class PLogCst extends LogCst {

	@Override
	public PLogCst clone() {
		PLogCst clone = new PLogCst();
		clone.copy(this);
		return clone;
	}

	/** Declares the constant for the engine: "CST: type 'name' = value;". */
	public void printToMoca(Appendable out, OptionsToolsInterface opts) throws IOException {
		out.append("CST: ").append(MocaEngineManager.toMocaType(getDomain())).append(' ').append(MocaEngineManager.quote(getExport()))
				.append(" = ").append(MocaEngineManager.toMocaValue(getProperty(PROP_INIT))).append(";\n");
	}
}
