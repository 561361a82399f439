/*
 * Reuses the Petri12 table of tables and changes only the command built when a table's values are
 * edited. The argument delegate returns an OCmdTabDefine in place of the inherited command.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;

import Petri.Doc.PLogTab;

import Petri12.Cmd.QCmdTabAbstractDefine;
import Petri12.Doc.QLogTab;
import Petri12.Tables.QModelTableTab;
import Petri12.Tables.QModelTableTabArgs;

import Petro.Cmd.OCmdTabDefine;

import java.util.List;

/**
 * Table of the tables of a production flow model: their values are changed through
 * {@link OCmdTabDefine}.
 */
public class OModelTableTab extends QModelTableTab {

	public OModelTableTab(Appl appl) {
		super(appl);
	}

	@Override
	protected ModelTableLogDelegate createDelegateArgs() {
		return new QModelTableTabArgs(this) {
			@Override
			protected QCmdTabAbstractDefine getCmdTabDefine(Document doc, PLogTab tab, List<FormatLogicals> defines) {
				// The cast requires each table edited here to be a QLogTab; any other PLogTab
				// would throw ClassCastException.
				return new OCmdTabDefine(doc, (QLogTab) tab, defines);
			}
		};
	}
}
