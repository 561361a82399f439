package Cvt.Logical;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import java.util.Objects;

/**
 * Link of a logical graph described by its LogTypeDefine (see LogDataWithDefine); it is written as
 * the links are, with its source and destination.
 */
public abstract class LogLinkWithDefine extends LogLink implements HasLogTypeDefine {

	protected final LogTypeDefine _define;

	/** The first definition of the data type among the data manager types, in this order. */
	protected LogLinkWithDefine(int dataType, int... dataManagerTypes) {
		this(HasLogTypeDefine.getDefine(dataType, dataManagerTypes));
	}

	protected LogLinkWithDefine(LogTypeDefine define) {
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
	public boolean writeContentXMLIgnoreProperty(String prop) {
		return HasLogTypeDefine.super.writeContentXMLIgnoreProperty(prop);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		HasLogTypeDefine.super.compilFormat(lfc);
	}
}
