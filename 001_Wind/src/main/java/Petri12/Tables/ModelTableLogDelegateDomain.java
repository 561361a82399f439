/*
 * Adds one editable column for a net data's "Domain" property, chosen from a combo box that lists
 * every CvtDomain value. A new choice becomes a CmdLogChgDataProperty command on the document.
 */
package Petri12.Tables;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/**
 * Column of the domain of a data of a net (integer, real, boolean), chosen in a list.
 */
public class ModelTableLogDelegateDomain extends ModelTableLogDelegate {
	private static final long serialVersionUID = 1L;

	public ModelTableLogDelegateDomain(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		return ResCvt.getString("GLOBAL_DOMAIN");
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return CvtDomain.class;
	}

	@Override
	public String getProperty(int column) {
		return "Domain";
	}

	@Override
	public Object getValueAt(int row, int column) {
		Logical log = getLogical(row);
		Object domain = log == null ? null : log.getProperty("Domain");
		// A missing or non-domain property is shown as FLOAT, so the combo always starts on a real
		// domain.
		return domain instanceof CvtDomain ? domain : CvtDomain.FLOAT;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}

	@Override
	public int[] getBatchMofiableColumns() {
		return new int[] { 0 };
	}

	@Override
	public TableCellEditor getColumnCellEditor(int col) {
		return new DefaultCellEditor(new JComboBox<>(CvtDomain.values()));
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int column) {
		// No command is made for a non-domain item or for the same constant already stored. If no
		// domain is stored, picking the displayed FLOAT still makes a command, because null
		// differs from FLOAT.
		if (!(item instanceof CvtDomain) || item == log.getProperty("Domain"))
			return null;
		return new CmdLogChgDataProperty(getDoc(), log, "Domain", item);
	}
}
