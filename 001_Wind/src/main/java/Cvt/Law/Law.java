/*
 * Holds one law instance: an ID naming a law definition in its LawManager, one Param slot per
 * parameter that definition declares, and an optional factor-modifier formula. The manager owns
 * the law's metadata and text generation. Lookups by parameter ID, XML keys, codes and the engine,
 * user and model writers all delegate to it, so most methods need a non-null manager. Parameters
 * are reached by position, by parameter ID (its position in the manager's ID list) or by math type
 * (found by asking each stored Param for its ID). Instances are deep-cloned, ordered by ID and
 * then parameter by parameter, and serialised to XML.
 */
package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtFloat;
import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Xml.XMLAttributHelper;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.SAXParseException;

public class Law implements CloneableLogProperty, CompilFormater, Comparable<Law> {

	public static final String MODIFIER_FACTOR_XML_NAME = "modifier-factor";
	protected int _id;
	protected ArrayList<Param> _params;
	protected LawManager _manager;

	/**
	 * Optional formula written as a modifier-factor child element. It is compiled after the
	 * parameters and copied on clone; null means the law has none.
	 */
	private FormatLogicals _factorModifier ;


	@Deprecated
	public Law() {
		// Creates a law with ID -1 and no manager, so it gets no parameter slots.
		this(-1, null);
	}

	public Law(final int id, final LawManager mng) {
		_id = id;
		_manager = mng;
		_params = new ArrayList<Param>();
		// Pre-sizes the list with null slots, one per parameter the manager declares for this ID,
		// so setParamAt and setParamWithID can fill them by index. Without a manager the list
		// stays empty.
		if (_manager != null) {
			int nbr = _manager.getNbrParam(_id);
			for (int i = 0; i < nbr; i++) {
				_params.add(null);
			}
		}
		_factorModifier = null;

	}

	@Override
	public int compareTo(final Law o) {
		if (o == null)
			return -1;
		// IDs compare in reverse: this ID 3 against o ID 5 gives 2, so higher IDs sort first.
		int lawDif = o.getID() - getID();
		if (lawDif != 0)
			return lawDif;

		assert o._params.size() == _params.size() : "Law ID " + o.getID() + " with " + o._params.size()
				+ " nb params vs " + _params.size() + " nb params";

		int paramNbDif = o._params.size() - _params.size();
		if (paramNbDif != 0)
			return paramNbDif;

		// With the same law and parameter count, the first differing parameter decides, so every
		// slot must hold a Param here.
		for (int i = 0; i < _params.size(); i++) {
			int paramDif = _params.get(i).compareTo(o._params.get(i));
			if (paramDif != 0)
				return paramDif;
		}

		return 0;
	}

	public FormatLogicals getFactorModifier() {
		return _factorModifier;
	}

	public void setFactorModifier(final FormatLogicals factorModifier) {
		_factorModifier = factorModifier;
	}

	public void writeExternalXML(final IndentWriter out) throws IOException {
		if (_manager != null) {
			// Writes <law id="[managerID]xmlKey"/> when there is nothing nested. Otherwise it
			// writes the parameters in slot order, followed by the wrapped factor modifier.
			out.write("<law " + ("id") + "=\"");
			out.write('[');
			out.write(_manager.getID());
			out.write(']');
			out.write(_manager.getLawXmlKey(_id));
			if (getNbrParam() == 0 && _factorModifier==null)
				out.write("\"" + ("/>"));
			else {
				out.write("\">");
				for (int i = 0; i < getNbrParam(); i++) {
					Param param = getParamAt(i);
					param.writeExternalXML(out);
				}

				if (_factorModifier != null) {
					out.write("<");
					out.write(MODIFIER_FACTOR_XML_NAME);
					out.write(">");
					_factorModifier.writeExternalXML(out);
					out.write("</");
					out.write(MODIFIER_FACTOR_XML_NAME);
					out.write(">");
				}
				
				out.write("</" + ("law") + ">");
			}
		} else
			throw new IOException("Internal error : No LawManager");
	}

	public LawManager getManager() {
		return _manager;
	}

	public int getID() {
		return _id;
	}

	public int getNbrParam() {
		return _params.size();
	}

	public Param getParamAt(final int idx) {
		return _params.get(idx);
	}

	public void setParamAt(final int idx, final Param par) {
		_params.set(idx, par);
	}

	public Param getParamWithID(final int paramID) {
		int idx = getParamIdx(paramID);
		if (idx < 0)
			return null;
		return getParamAt(idx);
	}

	public void setParamValue(final ParameterMathType paramMathType, final double val) {
		// Looks up the existing parameter by math type to get its ID, then replaces it with a
		// constant ParamValue of that ID. The type must already be present in a filled slot.
		int piParamID = getParamWithID(paramMathType).getID();
		setParamWithID(piParamID, new ParamValue(piParamID, _manager, val));

	}

	public void setParamWithID(final int paramID, final Param newParam) {
		int idx = getParamIdx(paramID);
		// An unknown ID trips the assertion when assertions are enabled and is otherwise ignored.
		if (idx < 0) {
			assert false;
			return;
		}
		setParamAt(idx, newParam);
	}

	/**
	 * Positions follow the manager's parameter ID list for this law, the same order the
	 * constructor used to size _params. For example, IDs {7, 9, 4} with paramID 4 give 2, and an
	 * absent ID gives -1.
	 */
	private int getParamIdx(final int paramID) {
		int paramIdx = 0;
		int[] paramIDs = _manager.getParams(getID());
		while (paramIdx < paramIDs.length) {
			int id = paramIDs[paramIdx];
			if (id == paramID)
				break;
			paramIdx++;
		}
		if (paramIdx == paramIDs.length)
			return -1;

		return paramIdx;
	}

	public Param getParamWithID(final ParameterMathType mathType) {
		Param param = null;
		int idx = getParamIdx(mathType);
		if (idx >= 0)
			param = getParamAt(idx);
		return param;
	}

	public void setParamWithID(final ParameterMathType mathType, final Param newParam) {
		setParamAt(getParamIdx(mathType), newParam);
	}

	/**
	 * Unlike the ID lookup, this scans the stored Params, asks the manager for each one's math
	 * type and returns the first match.
	 */
	private int getParamIdx(final ParameterMathType mathType) {
		for (int i = 0; i < _params.size(); i++) {
			int paramID = _params.get(i).getID();
			ParameterMathType type = _manager.getParamMathType(paramID);
			if (type == mathType)
				return i;
		}
		return -1;
	}

	public int getParamID(final ParameterMathType mathType) {
		// Same scan as getParamIdx(ParameterMathType), but it returns the matching parameter's ID
		// instead of its position.
		for (int i = 0; i < _params.size(); i++) {
			int paramID = _params.get(i).getID();
			ParameterMathType type = _manager.getParamMathType(paramID);
			if (type == mathType)
				return paramID;
		}
		return -1;
	}

	@Override
	public Law clone() {
		try {
			// Deep copy: the manager is shared, but each Param and the factor modifier are cloned,
			// so edits to the copy do not reach this law.
			Law cloned = (Law) super.clone();
			cloned._id = _id;
			cloned._manager = _manager;
			cloned._params = new ArrayList<Param>();
			for (int i = 0; i < getNbrParam(); i++) {
				cloned._params.add(getParamAt(i).clone());
			}
			cloned._factorModifier = _factorModifier!=null ? _factorModifier.clone():null;
			return cloned;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public Law createUncompiledClone() {
		try {
			// Like clone, but parameters use their own uncompiled copies and the factor modifier
			// is rebuilt from its formatted text alone.
			Law cloned = (Law) super.clone();
			cloned._id = _id;
			cloned._manager = _manager;
			cloned._params = new ArrayList<Param>();
			for (int i = 0; i < getNbrParam(); i++) {
				cloned._params.add(getParamAt(i).createUncompiledClone());
			}
			cloned._factorModifier = _factorModifier!=null ? new FormatLogicals(_factorModifier.getFormatedText()):null;
			return cloned;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	@Override
	public boolean equals(final Object otherObject) {
		if (this == otherObject)
			return true;
		if (otherObject == null)
			return false;
		if (getClass() != otherObject.getClass())
			return false;

		Law other = (Law) otherObject;
		// Equality follows compareTo: same ID, same parameter count and pairwise equal parameters.
		return this.compareTo(other) == 0;
	}

	public final boolean writeForEngine(final Appendable sb, final EvaluateHelper evaluator, final boolean evaluate,
			final EngineManager engine, final OptionsToolsInterface opts) throws IOException {
		if (_manager == null)
			return false;

		return _manager.writeForEngine(this, sb, evaluator, evaluate, engine, opts);
	}

	@Deprecated
	public final boolean writeForEngine(final Appendable sb, final EvaluateHelper evaluator, final boolean evaluate,
			final EngineManager engine) throws IOException {
		// This overload never writes law ID 28, and it passes no options to the manager.
		if (getID() == 28)
			return false;
		if (_manager == null)
			return false;

		return _manager.writeForEngine(this, sb, evaluator, evaluate, engine, null);
	}

	public final boolean writeForUser(final Appendable sb, final EvaluateHelper evaluator, final EngineManager engine,
			final OptionsToolsInterface opts) throws IOException {
		return writeForUser(sb, evaluator, false, engine, opts);
	}

	public final boolean writeForUser(final Appendable sb, final EvaluateHelper evaluator, final boolean evaluate,
			final EngineManager engine, final OptionsToolsInterface opts) throws IOException {
		if (_manager == null)
			return false;

		// The manager writes into a scratch buffer first, so numbers can be reformatted before
		// they reach sb.
		StringBuilder sbNotFormated = new StringBuilder();
		boolean ret = _manager.writeForUser(this, sbNotFormated, evaluator, evaluate, engine, opts);

		// Reformat the numeric tokens with the user's digits settings
		if (opts != null && opts instanceof DigitsFormaterProvider) {
			DigitsFormater df = opts.getFormater();
			// Tokens are split on spaces and rejoined with single spaces, so runs of spaces
			// collapse. Each token matching CvtFloat.NUMBER_PATTERN is parsed and printed through
			// the user's DigitsFormater; for example, in "x + 0.50000" only 0.50000 is
			// reformatted.
			StringTokenizer st = new StringTokenizer(sbNotFormated.toString(), " ");
			while (st.hasMoreTokens()) {
				String snf = st.nextToken();
				if (CvtFloat.NUMBER_PATTERN.matcher(snf).matches()) {
					sb.append(df.format(Double.parseDouble(snf)));
				} else {
					sb.append(snf);
				}

				if (st.hasMoreTokens())
					sb.append(" ");
			}
			// The manager's boolean is returned unchanged on both paths.
			return ret;
		}
		sb.append(sbNotFormated.toString());

		return ret;
	}

	public final boolean writeForModel(final Appendable sb, final EvaluateHelper evaluator, final EngineManager engine,
			final OptionsToolsInterface opts) throws IOException {
		if (_manager == null)
			return false;
		return _manager.writeForModel(this, sb, evaluator, false, engine, opts);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			// Renders the model form with no evaluator, engine or options. An IOException is only
			// logged, leaving whatever was already written.
			writeForModel(sb, null, null, null);
		} catch (IOException e) {
			Loggeur.log(e);
		}
		return sb.toString();
	}

	@Override
	public void compilFormat(final FormatLogsCompiler compiler) {
		// Parameters go to the compiler first, then the factor modifier as a single action.
		for (int i = 0; i < getNbrParam(); i++) {
			getParamAt(i).compilFormat(compiler);
		}
		if (_factorModifier != null) {
			compiler.action(_factorModifier);
		}
	}

	public boolean isCorrect(final Logical logical, final GRIFMessages mess, final String localisationPrefix,
			final OptionsToolsInterface opts) {
		// Stops at the first parameter that reports a problem; a law with no parameters counts as
		// correct.
		for (int i = 0; i < getNbrParam(); i++) {
			if (!getParamAt(i).isCorrect(logical, mess, opts, localisationPrefix))
				return false;
		}
		return true;
	}

	@Override
	public boolean isComplexProperty() {
		return true;
	}

	public boolean isAttachedToModel() {
		// True as soon as any parameter is attached to the model.
		for (int i = 0; i < getNbrParam(); i++) {
			if (getParamAt(i).isAttachedToModel())
				return true;
		}
		return false;
	}

	public boolean isExpressionList() {
		// Reads the flag from the law definition the manager returns for this ID.
		return _manager.findLaw(_id).isExpressionList();
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		// Reading leaves this law unchanged and ignores the attributes.
		return this;
	}

	@Override
	@Deprecated
	public void writeLogPropertyXML(final IndentWriter out, final String propName) throws IOException {
		// Wraps the external XML form in a logprop element that names this class and the property,
		// with the content indented one level.
		out.append("<" + ("logprop"));
		out.append(" " + ("class") + "=\"" + getClass().getCanonicalName() + "\" ");
		out.append(("name") + "=\"" + propName + "\">\n");
		out.addIndent(1);
		writeExternalXML(out);
		out.addIndent(-1);
		out.write("\n</" + ("logprop") + ">");
	}

	public String getLawCode() {
		// The code comes from the manager for this law's ID.
		return _manager.getLawCode(getID());
	}

}
