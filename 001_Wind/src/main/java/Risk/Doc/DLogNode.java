package Risk.Doc;

import Risk.Computation.DComputeHelper;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogTypeDefine;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Node of a risk study described by the definition of its data type: state node or barrier node.
 * Its variables are named after the phase of the computation (see DComputeHelper).
 */
public abstract class DLogNode extends LogNode implements HasLogTypeDefine {

	private final LogTypeDefine _define;

	protected DLogNode(int dataType) {
		_define = Objects.requireNonNull(DLogDefineFactory.getRiskDefine(dataType));
		create();
	}

	@Override
	public LogTypeDefine getDefine() {
		return _define;
	}

	@Override
	public int getDataType() {
		return _define.getDataType();
	}

	@Override
	public String getBaseName() {
		return _define.getBaseName();
	}

	/** Variable of the node in the phase being written. */
	public String getVariableName() {
		return DComputeHelper.getVariableName(this, getExport());
	}

	/** The links of the study coming into the node. */
	public List<DLogLink> getInDLinks() {
		List<DLogLink> res = new ArrayList<>();
		for (LogLink link : getInLinks()) {
			if (link instanceof DLogLink dl) {
				res.add(dl);
			}
		}
		return res;
	}

	/** The scenarios reaching the node: the union of the links coming in, 0 when none comes in. */
	public String getInputFormula() {
		List<String> ins = new ArrayList<>();
		getInDLinks().forEach(l -> ins.add(l.getVariableName()));
		return ins.isEmpty() ? "0" : ins.size() == 1 ? ins.get(0) : "(" + String.join(" | ", ins) + ")";
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		HasLogTypeDefine.super.writeExternalXML(out);
	}

	@Override
	public boolean writeContentXMLIgnoreProperty(String prop) {
		return HasLogTypeDefine.super.writeContentXMLIgnoreProperty(prop);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		HasLogTypeDefine.super.compilFormat(lfc);
	}
}
