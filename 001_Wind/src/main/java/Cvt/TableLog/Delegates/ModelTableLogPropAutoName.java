/*
 * Exposes the "AutoName" flag of each row as one Boolean column at index 0, read with
 * getBoolProperty under the GLOBAL_AUTOMATIC header. Every cell is editable, also across several
 * selected rows, and an edit becomes the auto-name command built by ModelTableLogUtils.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Exception.GrifException;

import java.util.List;

/**
 * Delegate permettant d'afficher la propriété <b>AutoName</b> et de l'éditer.
 */
public class ModelTableLogPropAutoName extends ModelTableLogDelegate {

	/** L'indice de la colonne AUTONAME. */
	public static final int IDX_AUTONAME = 0 ;

	/**
	 * Constructeur.
	 *
	 * @param baseTableModel referent ModelTableLog
	 */
	public ModelTableLogPropAutoName(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return 1 ;
	}

	/*
	 * (non-Javadoc)
	 * @see Cvt.TableLog.ModelTableLogDelegateInterface#getDefaultCols()
	 */
	@Override
	public int[] getDefaultCols() {
		// Returns null rather than an index array.
		return null ;
	}

	/*
	 * (non-Javadoc)
	 * @see Cvt.TableLog.TableModelWithLogProp#getColumnIdxForProp(java.lang.String)
	 */
	@Override
	public int getColumnIdxForProp(String prop) {
		// Only the "AutoName" property maps to this column; anything else gives -1.
		if("AutoName".equals(prop)) return IDX_AUTONAME ;
		else return -1 ;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column) {
		switch (column) {
		case IDX_AUTONAME:
			return ResCvt.getString("GLOBAL_AUTOMATIC");
		default:
			return "";
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class getColumnClass(int column) {
		switch (column) {
		case IDX_AUTONAME:
			return Boolean.class;
		default:
			return Object.class;
		}
	}


	@Override
	public int getColPreferedSize(int col) {
		switch (col) {
		case IDX_AUTONAME:
			return 20 ;
		default :
			return -1 ;
		}
	}

	/* (non-Javadoc)
	    * @see javax.swing.table.TableModel#getValueAt(int, int)*/
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		switch (columnIndex) {
		case IDX_AUTONAME:
			// getBoolProperty gives a primitive, boxed here to match the Boolean column class.
			return Boolean.valueOf(log.getBoolProperty("AutoName"));
		default:
			// Any other index yields an empty string rather than a flag.
			return "";
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int r, int c) {
		// No plugin lock or editable flag is checked, so every row is editable.
		return true ;
	}

	@Override
	public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
		return true ;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws GrifException  {
		// The logical must be non-null; only column 0 yields a command, and other indices give
		// null.
		assert log != null ;
		switch (column) {
		case IDX_AUTONAME:
			return ModelTableLogUtils.getNodeAutoNameModificationCommand(item,log);
		default:
			return null;
		}
	}
}
