/*
 * Binds one column to the "Unit" property of constants, typed CvtUnit and edited through a combo
 * of time or rate units. An edit is checked and turned into a CmdLogModifierUnit. A plugin lock on
 * "Dimension" blocks editing, and the column shows only when QuabeVan_2.isBooleanModule accepts
 * the application ID.
 */
package Cvt.TableLog.Delegates;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Exception.GrifException;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;

import javax.swing.table.TableCellEditor;

/**
 * Model de la colonne unité des constantes.
 *
 */


public class ModelTableLogCstUnit extends ModelTableLogProp {


	/**
     * Constructor
     * @param baseTableModel cvtLogTableModel
     */
	public ModelTableLogCstUnit(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel,"GLOBAL_UNIT","Unit") ;
		// Kept out of batch modification, so getBatchMofiableColumns returns an empty array for
		// this column.
		setBatchable(false) ;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class getColumnClass(int column) {
		return CvtUnit.class ;
	}



    /**
     * Retourne une commande de modification d'une valeur dans un objet Constant.
     */

	@Override
	public CmdLogModifier getModificationCommand(Object item, Cvt.Logical.Logical node, int column) throws GrifException {

		verifyValue(item, node);
		
		// This constructor leaves the define null, so this lookup returns null and the unit
		// command below is built.
		CmdLogModifier cmd = getModificationCommandFromDefine(item, node, column);
		if (cmd != null) {
			return cmd;
		}

		return new CmdLogModifierUnit(getDoc(),node,(CvtUnit)item) ;
	}


	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		// The same combo is returned for any column index, since this delegate has a single
		// column.
		return ModelTableLogUtils.createEnumCombo(CvtUnitUtils.getTimeOrRateUnits()) ;
	}

	/**
	 * Manage LogicalByPlugin
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		Logical log = getLogical(row);
		// For a logical handled by plugins only the "Dimension" lock decides, and the editable
		// flag checked by the parent is not consulted.
		if (log instanceof WithPluginDefine) {
			return !((WithPluginDefine)log).isLockedByPlugin("Dimension");
		}
		return super.isCellEditable(row, column);
	}

	@Override
	public boolean isVisible(int column) {

		Appl app = Appl.getAppl();

		// Without an application the column is hidden.
		if (app != null && QuabeVan_2.isBooleanModule(app.getID())) {
			return true;
		} else {
			return false;
		}
	}
}
