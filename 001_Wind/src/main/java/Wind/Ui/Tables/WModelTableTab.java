/*
 * Builds the column delegates of the tab table and plugs in W-specific define commands and cell
 * editors. addDelegates sets the column order: ID, name, description, auto name, domain,
 * arguments, definition table, simulated-values table, then attribute values. The argument and
 * table delegates both create WCmdTabDefine commands, which requires the edited tab to be a
 * QLogTab. In the definition column a double click runs the tab's edit command through the undo
 * history instead of editing inline, and the simulated-values column has no editor.
 */
package Wind.Ui.Tables;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropAutoName;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.Delegates.ModelTableLogPropName;

import Petri.Doc.PLogTab;

import Petri12.Cmd.QCmdEditTab;
import Petri12.Cmd.QCmdTabAbstractDefine;
import Petri12.Doc.QLogTab;
import Petri12.Tables.ModelTableLogDelegateDomain;
import Petri12.Tables.QLogTabCellEditor;
import Petri12.Tables.QModelTableDelegate;
import Petri12.Tables.QModelTableTab;
import Petri12.Tables.QModelTableTabArgs;

import Wind.Cmd.WCmdTabDefine;
import Wind.Log.TabTypeEnum;
import Wind.Ui.Tables.Editor.WLogTabCellEditor;

import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class WModelTableTab extends QModelTableTab {

	public WModelTableTab(Appl appli) {
		super(appli);
	}
		
	

	@Override
	protected ModelTableLogDelegate createDelegateArgs() {
		// The argument column's define command casts the tab to QLogTab, so a tab of another type
		// fails with ClassCastException.
		return new QModelTableTabArgs(this) {
				@Override
				protected QCmdTabAbstractDefine getCmdTabDefine(
						Document doc, PLogTab tab, List<FormatLogicals> defines) {
					return new WCmdTabDefine(doc, (QLogTab)tab, defines);	}
				
				public TableCellEditor getColumnCellEditor(int column)  {
					// A new WLogTabCellEditor is returned on every call, whatever the column.
					return new WLogTabCellEditor(this);
				}
			};
	}
	


	@Override
	protected void addDelegates() {
		// The order of these calls sets the column order, and three delegates are registered under
		// a key.
		addDelegate(new ModelTableLogPropID(this));
		
		addDelegate("PropName", new ModelTableLogPropName(this));	//$NON-NLS-1$
		addDelegate("PropDesc", new ModelTableLogPropDesc(this));	//$NON-NLS-1$
		addDelegate(new ModelTableLogPropAutoName(this));
		addDelegate("PropDom",	new ModelTableLogDelegateDomain(this));	//$NON-NLS-1$
		addDelegate(createDelegateArgs());
		// false builds the editable definition column and true builds the simulated-values column,
		// which has no editor.
		addDelegate(createDelegateTable(false));
		addDelegate(createDelegateTable(true));
		
		// Values
		addDelegate(new ModelTableAttValuesDelegate(this)); 
	}
	
	

	@Override
	protected ModelTableLogDelegate createDelegateTable(boolean simValues) {
		return new QModelTableDelegate(this, simValues) {
					@Override
					protected QCmdTabAbstractDefine getCmdTabDefine(
							Document doc,
							PLogTab tab,
							List<FormatLogicals> defines) {
						return new WCmdTabDefine(doc, (QLogTab)tab, defines);	
						
					}
					
					@Override
					public TableCellEditor getColumnCellEditor(int column)  {
						
						// The simulated-values column is read-only, so it returns no editor.
						if (_simValues)
							return null;
						
						return new QLogTabCellEditor(this, true) {
							@Override
							public boolean isCellEditable(EventObject anEvent) {
								// A double click runs the table's edit command instead of editing inline
								if (anEvent instanceof MouseEvent me 
										&& me.getClickCount() >= 2) {
									JTable table = (JTable)me.getSource();
									// The row is taken from the click point in the clicked table.
									int row = table.rowAtPoint(me.getPoint());
									Logical log = getLogical(row);
									
									Document doc = getDoc();
									if (doc != null) {
										if (log instanceof QLogTab tab) {
											// The edit command is chosen from the tab's type, run
											// with firstdo, then added to the document's undo
											// history. Returning false stops the inline editor
											// from opening for this click.
											TabTypeEnum type = TabTypeEnum.getEnum(tab);
											QCmdEditTab cmdEdit = (QCmdEditTab) type.getEditCmdFactory().get(doc, tab);
											cmdEdit.firstdo();
											doc.addCommandUndo(cmdEdit);
											return false;
										}
									}
								}
								// Single clicks, other events, a missing document or a row whose
								// logical is not a QLogTab fall back to the base editing rule.
								return super.isCellEditable(anEvent);
							}
						};
					}
				};
	}

	
	
}
