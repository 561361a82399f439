package Petri12.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;

/**
 * Table of the tables of a net: number, name, description, domain, cells as written, values of
 * the cells and their values in the running simulation.
 */
public class QModelTableTab extends ModelTableLogWithDelegates {
	private static final long serialVersionUID = 1L;

	public QModelTableTab(Appl appl) {
		super(appl, 105);
	}

	@Override
	protected void addDelegates() {
		addDelegate(ModelTableLogBasic.TABLE_KEY, new ModelTableLogBasic(this));
		addDelegate("PropDom", new ModelTableLogDelegateDomain(this));
		addDelegate(createDelegateArgs());
		addDelegate(createDelegateTable(false));
		addDelegate(createDelegateTable(true));
	}

	/** The column of the cells as written. */
	protected ModelTableLogDelegate createDelegateArgs() {
		return new QModelTableTabArgs(this);
	}

	/** The column of the values of the cells, or of their simulated values. */
	protected ModelTableLogDelegate createDelegateTable(boolean simValues) {
		return new QModelTableDelegate(this, simValues);
	}
}
