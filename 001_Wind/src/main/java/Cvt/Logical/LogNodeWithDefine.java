package Cvt.Logical;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Node of a logical graph entirely described by its LogTypeDefine (see LogDataWithDefine).
 */
public abstract class LogNodeWithDefine extends LogNode implements HasLogTypeDefine {

	protected final LogTypeDefine _define;

	/** The first definition of the data type among the data manager types, in this order. */
	protected LogNodeWithDefine(int dataType, int... dataManagerTypes) {
		this(HasLogTypeDefine.getDefine(dataType, dataManagerTypes));
	}

	protected LogNodeWithDefine(LogTypeDefine define) {
		_define = Objects.requireNonNull(define);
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

	/** The links of the class coming into the node. */
	protected <L extends LogLink> List<L> getInLinks(Class<L> linkClass) {
		List<L> res = new ArrayList<>();
		for (LogLink link : getInLinks()) {
			if (linkClass.isInstance(link)) {
				res.add(linkClass.cast(link));
			}
		}
		return res;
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
