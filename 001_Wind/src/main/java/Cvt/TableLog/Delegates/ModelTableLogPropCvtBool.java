/*
 * Shows one logical property as a Boolean column, read with getBoolProperty. An edit is wrapped in
 * a CvtBool, checked by the value checkers, and turned into the define's command when one exists,
 * else into a CmdLogChgDataProperty on the same key.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

/**
 * TableModel class for LogTree View
 *
 */
public class ModelTableLogPropCvtBool extends ModelTableLogProp {

	/**
	 * @param baseTableModel ModelTableLog containing data
	 */
	public ModelTableLogPropCvtBool(ModelTableLogAbstract baseTableModel,String columnKeyName, String logPropKey) {
		super(baseTableModel,columnKeyName,logPropKey) ;
	}

	public ModelTableLogPropCvtBool(ModelTableLogAbstract baseTableModel,String columnKeyName, String columnTipKey,String logPropKey) {
		super(baseTableModel,columnKeyName,logPropKey) ;
		// The extra key sets the header tooltip, which getHeaderToolTip uses before the derived
		// lookup.
		setToolTipKey(columnTipKey);
	}
	
	public ModelTableLogPropCvtBool(ModelTableLogAbstract baseTableModel, LogPropDefine define) {
		super(baseTableModel, define);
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
		return Boolean.valueOf(log.getBoolProperty(_logPropKey));
	}

	/**
	 * Retourne une commande de modification d'une valeur dans un objet Logical.
	 */
	@Override
	public CmdLogModifier getModificationCommand(Object item, Cvt.Logical.Logical log, int c) throws GrifException {
		// Checkers and commands receive the CvtBool wrapper, not the raw cell value.
		CvtBool value = new CvtBool(item) ;

		verifyValue(value, log);
		
		CmdLogModifier cmd = getModificationCommandFromDefine(value, log, c);
		if (cmd != null) {
			return cmd;
		}
		
		// Reached when there is no define or the define has no command class.
		return new CmdLogChgDataProperty(getDoc(),log,_logPropKey,value);
	}


}
