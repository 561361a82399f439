package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;
import Util.Xml.XMLEscape;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Parameter of a law: its id (among the parameters of its law manager) and its value, given in
 * the form the subclass handles (a number, a formula, a law, a file, nothing).
 */
public abstract class Param implements CvtCloneable, Comparable<Param> {

	protected int _id;
	protected LawManager _manager;

	protected Param(int id, LawManager manager) {
		_id = id;
		_manager = manager;
	}

	public int getID() {
		return _id;
	}

	public void setID(int id) {
		_id = id;
	}

	public LawManager getManager() {
		return _manager;
	}

	public void setManager(LawManager manager) {
		_manager = manager;
	}

	@Override
	public abstract Param clone();

	/** Value of the parameter (a formula is evaluated by evaluator); NaN when it has none. */
	public double getDoubleValue(EvaluateHelper evaluator) {
		return Double.NaN;
	}

	/** Order of the parameters: by id, then by text. */
	@Override
	public int compareTo(Param o) {
		int res = Integer.compare(_id, o._id);
		return res != 0 ? res : toString().compareTo(o.toString());
	}

	/** Copy whose formulas are back to their text (to be compiled again). */
	public Param createUncompiledClone() {
		return clone();
	}

	/** Hands the formulas of the parameter to the compiler. */
	public void compilFormat(FormatLogsCompiler compiler) {
	}

	/** True when the parameter uses data of the model. */
	public boolean isAttachedToModel() {
		return false;
	}

	public boolean isCorrect(Logical log, GRIFMessages mess, OptionsToolsInterface opts, String localisationPrefix) {
		return true;
	}

	/**
	 * Writes the parameter for the engine (its value when an evaluator is given).
	 *
	 * @param positized the value must be positive
	 * @return false when it cannot be written
	 */
	public abstract boolean writeForEngine(Appendable sb, EvaluateHelper evaluator, boolean positized, EngineManager engine) throws IOException;

	/** Text of the parameter as written for the engine (see writeForEngine). */
	public String toString(EvaluateHelper evaluator, boolean positized, EngineManager engine) {
		StringBuilder sb = new StringBuilder();
		try {
			writeForEngine(sb, evaluator, positized, engine);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return sb.toString();
	}

	/** Element param holding the text of the parameter, read back by the law manager. */
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<param text=\"" + XMLEscape.toXML(toString()) + "\"/>");
	}

	/** Text of the parameter in a law written by the user. */
	@Override
	public abstract String toString();
}
