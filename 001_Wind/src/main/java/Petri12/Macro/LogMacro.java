package Petri12.Macro;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogicalsWithParameters;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Macro of a Petri12 net (data type 33): an expression of its parameters ("params", a list of
 * {@link MacroParam}), given to the engine as a function returning it.
 */
public class LogMacro extends Logical {

	public LogMacro() {
		setProperty("params", new ArrayList<MacroParam>());
		setProperty("expr", new FormatLogicalsWithParameters("", "params"));
		setProperty("Domain", CvtDomain.FLOAT);
	}

	@Override
	public int getDataType() {
		return 33;
	}

	@Override
	public String getBaseName() {
		return "Macro";
	}

	@Override
	public Logical clone() {
		LogMacro clone = new LogMacro();
		clone.copy(this);
		return clone;
	}

	public List<MacroParam> getParams() {
		List<MacroParam> params = getLstProperty("params", MacroParam.class);
		return params == null ? new ArrayList<>() : params;
	}

	/** Text of the expression (or the code of a function). */
	public String getCode() {
		FormatLogicals expr = getFLProperty("expr");
		return expr == null ? "" : expr.getFormatedText();
	}

	/** "type 'name'(type p1, ...)" */
	public String getSignature() {
		Object domain = getProperty("Domain");
		StringBuilder sb = new StringBuilder(MocaEngineManager.toMocaType(domain instanceof CvtDomain ? (CvtDomain) domain : null));
		sb.append(' ').append(MocaEngineManager.quote(getExport())).append('(');
		List<MacroParam> params = getParams();
		for (int i = 0; i < params.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(params.get(i).getType().getMocaType()).append(' ').append(params.get(i).getName());
		}
		return sb.append(')').toString();
	}

	/** Body of the function given to the engine: it returns the expression. */
	protected String getMocaBody() {
		return "return " + getCode() + ";";
	}

	/** "FCT: signature { body }" */
	public void printToMoca(Appendable out, OptionsToolsInterface opts) throws IOException {
		out.append("FCT: ").append(getSignature()).append(" {\n").append(getMocaBody()).append("\n}\n");
	}
}
