/*
 * A table model of the profile tables built from three delegates: the basic columns, a "Type"
 * column and the profile cells column. The "Type" column shows the description of each profile's
 * kind. The profile cells column comes from createDelegateTable, which subclasses may override.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Petri12.Doc.QLogTabProfils;
import Petri12.Res.ResPetri12;

/**
 * Table of the profile tables of a net: number, name, description, kind of profile and the
 * profile itself.
 */
public class QModelTableTabProfil extends ModelTableLogWithDelegates {
	private static final long serialVersionUID = 1L;

	public QModelTableTabProfil(Appl appl) {
		super(appl, 107);
	}

	@Override
	protected void addDelegates() {
		addDelegate(ModelTableLogBasic.TABLE_KEY, new ModelTableLogBasic(this));
		// This delegate overrides only the reading methods. Editing and commands stay as
		// ModelTableLogDelegate defines them.
		addDelegate("PropType", new ModelTableLogDelegate(this) {
			private static final long serialVersionUID = 1L;

			@Override
			public int getColumnCount() {
				return 1;
			}

			@Override
			public String getColumnName(int column) {
				return ResPetri12.getString("DLG_EDIT_TAB_PROFILE_TYPE");
			}

			@Override
			public Class<?> getColumnClass(int column) {
				return String.class;
			}

			@Override
			public String getProperty(int column) {
				return "Type";
			}

			@Override
			public Object getValueAt(int row, int column) {
				Logical log = getLogical(row);
				// Rows that are not QLogTabProfils show an empty text.
				return log instanceof QLogTabProfils ? ((QLogTabProfils) log).getProfilsType().getDesc() : "";
			}
		});
		addDelegate("PropTable", createDelegateTable());
	}

	/** The column of the profile. */
	protected ModelTableLogDelegate createDelegateTable() {
		return new QModelTableTabProfilsTable(this);
	}
}
