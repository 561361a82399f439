package ETree.Doc;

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
 * Node of an event tree described by the definition of its data type: initiating event, barrier
 * node or sequence.
 */
public abstract class ELogNode extends LogNode implements HasLogTypeDefine {

	private final LogTypeDefine _define;

	protected ELogNode(int dataType) {
		_define = Objects.requireNonNull(HasLogTypeDefine.getDefine(dataType, ELogDefineFactory.MNG_TYPE));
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

	/** The links of the tree coming into the node. */
	public List<ELogLink> getInELinks() {
		List<ELogLink> res = new ArrayList<>();
		for (LogLink link : getInLinks()) {
			if (link instanceof ELogLink el) {
				res.add(el);
			}
		}
		return res;
	}

	/**
	 * The scenarios reaching the node: the union of the variables of the links coming in, 0 when
	 * none comes in.
	 */
	public String getInputFormula() {
		List<String> ins = new ArrayList<>();
		getInELinks().forEach(l -> ins.add(l.getVariableName()));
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
