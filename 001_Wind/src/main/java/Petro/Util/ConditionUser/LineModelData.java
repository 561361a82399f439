package Petro.Util.ConditionUser;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * A line reading the variable modelVar of the component modelData. As an argument it is the
 * component (then the other referenced logicals) followed by "|" and the variable's code.
 */
public class LineModelData implements LineModel {

	/** A component whose sub-net variables can be read. */
	public interface OModelData {
		List<OModelVar> getModelVar();
	}

	public static final char SEPARATOR = '|';

	private final OModelData _modelData;
	private final OModelVar _modelVar;

	public LineModelData(OModelData modelData, OModelVar modelVar) {
		_modelData = modelData;
		_modelVar = modelVar;
	}

	public OModelVar getModelVar() {
		return _modelVar;
	}

	@Override
	public FormatLogicals toFormatLogicals() {
		List<Logical> refs = new ArrayList<>();
		refs.add((Logical) _modelData);
		refs.addAll(_modelVar.getOtherLogicals());
		return new FormatLogicals(FormatLogicals.getCompiledString(refs) + SEPARATOR + _modelVar.getCode(), refs);
	}

	public static List<FormatLogicals> computeModelDatas(List<? extends LineModel> lines) {
		List<FormatLogicals> args = new ArrayList<>();
		for (LineModel line : lines) {
			args.add(line.toFormatLogicals());
		}
		return args;
	}

	/** Rebuilds a line from an argument written by {@link #toFormatLogicals()}. */
	public static LineModelData fromFormatLogicals(FormatLogicals arg) {
		String text = arg.getText();
		String code = text.substring(text.lastIndexOf(SEPARATOR) + 1);
		List<Logical> refs = arg.getLogicals();
		OModelVar var = OModelVar.fromCode(code, refs.subList(1, refs.size()));
		return new LineModelData((OModelData) refs.get(0), var);
	}

	/** Name of the Petri12 variable this line reads. */
	public String getPetriName() {
		return _modelVar.getPetriName((Logical) _modelData);
	}
}
