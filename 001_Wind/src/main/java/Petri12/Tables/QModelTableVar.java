package Petri12.Tables;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogFromDefine;

import Petri12.Res.ResPetri12;

import Util.Bean.CvtFloat;

/**
 * Table of the variables of a net: the columns of their definition, and their value in the
 * running simulation.
 */
public class QModelTableVar extends ModelTableLogFromDefine {
	private static final long serialVersionUID = 1L;

	/** The variables of the kind of documents of the application (its current document). */
	public QModelTableVar(Appl appl) {
		this(appl, getManagerType(appl));
	}

	public QModelTableVar(Appl appl, int dataManagerType) {
		super(appl, dataManagerType, 100);
	}

	/** Type of the data manager of the document of appl, that of the Petri12 nets without one. */
	private static int getManagerType(Appl appl) {
		Document doc = appl == null ? null : appl.getDocument();
		return doc == null || doc.getLogicalManager() == null ? 11 : doc.getLogicalManager().getType();
	}

	@Override
	protected void addDelegates() {
		super.addDelegates();
		addDelegate("PropSimValue", new ModelTableLogDelegate(this) {
			private static final long serialVersionUID = 1L;

			@Override
			public int getColumnCount() {
				return 1;
			}

			@Override
			public String getColumnName(int column) {
				return ResPetri12.getString("DLG_VARS_SIMUL_VALUE");
			}

			@Override
			public Class<?> getColumnClass(int column) {
				return CvtFloat.class;
			}

			@Override
			public String getProperty(int column) {
				return LogVar.PROP_VALUE;
			}

			/** The value of the variable in the simulation, its initial value otherwise. */
			@Override
			public Object getValueAt(int row, int column) {
				Logical log = getLogical(row);
				return log instanceof LogVar ? new CvtFloat(((LogVar) log).getValue()) : null;
			}
		});
	}
}
