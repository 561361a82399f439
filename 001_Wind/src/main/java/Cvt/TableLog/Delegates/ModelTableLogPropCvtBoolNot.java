/*
 * Shows a stored boolean property inverted in a Boolean column and writes edits back inverted.
 * Example: a stored false shows as checked; unchecking gives false, which is stored as true.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

/**
 * TableModel class for LogTree View
 */
public class ModelTableLogPropCvtBoolNot extends ModelTableLogProp {

	/**
	 * @param baseTableModel ModelTableLog containing data
	 */
	public ModelTableLogPropCvtBoolNot(ModelTableLogAbstract baseTableModel,String columnKeyName, String logPropKey) {
		super(baseTableModel,columnKeyName,logPropKey) ;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class getColumnClass(int column) {
		return Boolean.class ;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		// Inverted on read so the check box shows the negation of the stored flag.
		return Boolean.valueOf(!log.getBoolProperty(_logPropKey));
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Cvt.Logical.Logical log, int c) throws GrifException {
		CvtBool value = new CvtBool(item) ;
		
		// la valeur affichee est l'inverse de la propriete stockee
		value = new CvtBool(!value.Bool()) ;
		
		CmdLogModifier cmd = getModificationCommandFromDefine(value, log, c);
		if (cmd != null) {
			return cmd;
		} else {
			// This class only has the key-based constructor, so no define exists and this command
			// stores the inverted value under the same key.
			return new CmdLogChgDataProperty(getDoc(),log,_logPropKey,value);
		}

	}


}
