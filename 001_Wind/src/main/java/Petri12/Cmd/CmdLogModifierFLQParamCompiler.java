package Petri12.Cmd;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;

import Petri12.QVerifyHelper;

/**
 * Gives a new formula of constants (the step of a profile...) to a property: checked in the
 * language of the nets, then compiled; a formula that is not correct leaves the command failed.
 */
public class CmdLogModifierFLQParamCompiler extends CmdLogModifierFormatLogical {

	public CmdLogModifierFLQParamCompiler(Document doc) {
		super(doc);
	}

	public CmdLogModifierFLQParamCompiler(Document doc, Logical log, String key, FormatLogicals newVal) {
		super(doc, log, key, newVal);
	}

	@Override
	protected FormatLogsVerifyHelper getVerifyHelper() {
		return new QVerifyHelper();
	}

	@Override
	public CmdLogModifierFLQParamCompiler clone() {
		return new CmdLogModifierFLQParamCompiler(_doc, _log, _key, _nVal instanceof FormatLogicals ? ((FormatLogicals) _nVal).clone() : null);
	}
}
