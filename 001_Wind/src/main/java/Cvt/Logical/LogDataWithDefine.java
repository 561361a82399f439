package Cvt.Logical;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.IO.IndentWriter;

import java.io.IOException;

import java.util.Objects;

/**
 * Data (logical without node or link role) entirely described by its LogTypeDefine.
 */
public abstract class LogDataWithDefine extends Logical implements HasLogTypeDefine {

	protected final LogTypeDefine _define;

	/**
	 * @param dataType data type of the logical
	 * @param dataManagerTypes data manager types whose definitions are searched, in this order
	 */
	protected LogDataWithDefine(int dataType, int... dataManagerTypes) {
		this(Objects.requireNonNull(HasLogTypeDefine.getDefine(dataType, dataManagerTypes), "No define for data type " + dataType));
	}

	protected LogDataWithDefine(LogTypeDefine define) {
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
