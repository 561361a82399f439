package Petri.Doc;

import Cvt.Document;
import Cvt.Logical.LogVar;

import Moca.Computation.MocaEngineManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;

import java.io.IOException;

/**
 * Variable of a Petri net (a "message" read by guards and written by assertions). During a
 * simulation its value ("Value") is the one of the engine.
 */
public class PLogVar extends LogVar {

	@Override
	public PLogVar clone() {
		PLogVar clone = new PLogVar();
		clone.copy(this);
		return clone;
	}

	/** The simulated value during a simulation, the initial one otherwise. */
	@Override
	public double getValue() {
		Document doc = getDoc();
		if (doc != null && !doc.isDocModeSimul()) {
			CvtNumber base = getBaseValue();
			return base == null ? Double.NaN : base.Float();
		}
		return super.getValue();
	}

	/** Value read from the engine during a simulation. */
	public void setValue(double value) {
		setProperty(PROP_VALUE, new CvtFloat(value));
	}

	/** Declares the variable for the engine: "VAR: type 'name' = initial value;". */
	public void printToMoca(Appendable out, OptionsToolsInterface opts) throws IOException {
		out.append("VAR: ").append(MocaEngineManager.toMocaType(getDomain())).append(' ').append(MocaEngineManager.quote(getExport()))
				.append(" = ").append(MocaEngineManager.toMocaValue(getProperty(PROP_INIT))).append(";\n");
	}
}
