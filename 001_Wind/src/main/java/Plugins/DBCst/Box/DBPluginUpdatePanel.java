/*
 * Adapts the generic plugin update panel to constant data coming from the "db-cst" database
 * plugin. It registers column delegates for each log value's current name, description, value,
 * dimension, unit and string-domain attributes. It also registers one for the matching database
 * record values and one for plugin details. isRowWithChangedValue compares the record columns with
 * the current log values to flag the rows an update would change. copyToCtrl reloads the databases
 * before the base class fills its controls.
 */
package Plugins.DBCst.Box;

import Cvt.Att.AttDomain;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Logical.DataTypes;
import Cvt.Plugin.Box.PluginUpdatePanel;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.TableLog.Delegates.ModelTableLogCstUnit;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.Delegates.ModelTableLogPropValue;
import Cvt.TableLog.ModelTableLogDelegateDimension;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Table.AbstractBDDRecordsTableModel;
import Plugins.DBCst.Table.DBModelTableDelegate;
import Plugins.DBCst.Table.LogRecordsTableModel;

import Util.Bean.CvtNumber;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DBPluginUpdatePanel extends PluginUpdatePanel {

	@Override
	public String getTitle() {
		return ResDBPlugin.getString("DB_ACTION_UPDATE");
	}

	@Override
	protected int getDataType() {return DataTypes.CST;}

	/**
	 * Key of the log property holding the chosen plugin, built for CST data with the same "Init"
	 * suffix that getPropKeyDefined returns.
	 */
	protected String getPropKeyPluginChoice() {return LogicalDefinePlugin.getLogPropKeyPluginChoice(DataTypes.CST, "Init");}

	@Override
	protected String getPluginID() {return "db-cst";}

	@Override
	protected String getPropKeyDefined() {return "Init";}

	@Override
	protected String getGrpKeyPlugin() {return "DLG_PLUGINS_UPDATE_GRP_DB";}

	@Override
	public void copyToCtrl() {
		// recalcule les bases de donnees
		DBPlugin.getInstance().reloadDataBases();
		// Runs after the reload so that the tables filled by the base class read current database
		// content.
		super.copyToCtrl();
	}

	@Override
	protected List<String> addDelegatesLogValue(final ModelTableLogWithDelegates model) {
		model.addDelegate("Name", new ModelTableLogPropName(model));
		model.addDelegate("Desc", new ModelTableLogPropDesc(model));
		model.addDelegate("Value", new ModelTableLogPropValue(model));
		model.addDelegate("Dimension", new ModelTableLogDelegateDimension(model) {

			@Override
			public int[] getDefaultCols() {
				// Only the first dimension column is shown by default.
				return new int[] {
						0
				};
			}
		});
		model.addDelegate("Unit", new ModelTableLogCstUnit(model).setBatchable(true));
		final ModelTableAttValuesDelegate attModel = new ModelTableAttValuesDelegate(model, getDataType()) {

			@Override
			public boolean isVisible(final int column) {
				// Attribute columns are visible only for attributes whose "Domain" property is
				// AttDomain.STRING.
				return AttDomain.STRING.equals((AttDomain) getAttribut(column).getProperty("Domain"));
			}
		};
		model.addDelegate("attributs", attModel);
		// The returned list names every delegate registered here except "Name".
		final List<String> keys = new ArrayList<>();
		keys.add("Desc");
		keys.add("Value");
		keys.add("Dimension");
		keys.add("Unit");
		keys.add("attributs");
		return keys;
	}

	@Override
	protected List<String> addDelegatesPluginValue(final ModelTableLogWithDelegates model) {
		model.addDelegate("PluginRecords", new LogRecordsTableModel(model, getPropKeyPluginChoice()));
		final List<String> keys = new ArrayList<>();
		keys.add("PluginRecords");
		return keys;
	}

	@Override
	protected List<String> addDelegatesPluginDetails(final ModelTableLogWithDelegates model) {
		model.addDelegate("PluginDetails", new DBModelTableDelegate(model, getPropKeyPluginChoice()) {

			@Override
			public int[] getDefaultCols() {
				// Plugin details show columns 0 and 2 by default.
				return new int[] {
						0,
						2
				};
			}
		});
		final List<String> keys = new ArrayList<>();
		keys.add("PluginDetails");
		return keys;
	}

	@Override
	protected boolean isRowWithChangedValue(final ModelTableLogWithDelegates model, final int row) {
		// plugin values
		{
			// String
			final ModelTableLogDelegateInterface rec = model.getDelegate("PluginRecords");
			final String newValue = (String) rec.getValueAt(row, 3);
			final ModelTableLogDelegateInterface del = model.getDelegate("Desc");
			final String oldValue = (String) del.getValueAt(row, 0);
			if (!compareObj(oldValue, newValue)) return true;
			// Double
			final Double newNum = (Double) rec.getValueAt(row, 2);
			final ModelTableLogDelegateInterface delValue = model.getDelegate("Value");
			final Object oldRawValue = delValue.getValueAt(row, 0);
			// A numeric log value (CvtNumber) is compared by its double value, a text or formula by
			// the number it reads; one that does not read as a number is compared as NaN.
			final Double oldNum = toDouble(oldRawValue);
			if (!compareObj(oldNum == null ? null : oldNum, newNum)) return true;
			// CvtDimension
			final CvtDimension newDim = (CvtDimension) rec.getValueAt(row, 4);
			final ModelTableLogDelegateInterface delDim = model.getDelegate("Dimension");
			final CvtDimension oldDim = (CvtDimension) delDim.getValueAt(row, 0);
			if (!compareObj(oldDim, newDim)) return true;
			// CvtUnit
			final CvtUnit newUnit = (CvtUnit) rec.getValueAt(row, 5);
			final ModelTableLogDelegateInterface delUnit = model.getDelegate("Unit");
			if (delUnit.isVisible(0)) {
				final CvtUnit oldUnit = (CvtUnit) delUnit.getValueAt(row, 0);
				if (!compareObj(oldUnit, newUnit)) return true;
			}
			// atts: record attribute columns start at column 6
			if ((rec instanceof AbstractBDDRecordsTableModel) == false) return false;
			final AbstractBDDRecordsTableModel bddRecordsTableModel = (AbstractBDDRecordsTableModel) rec;
			final LinkedList<String> attributeNames = bddRecordsTableModel.getAttributeNames();
			for (int i = 0; i < attributeNames.size(); i++) {
				final Object newAttValue = rec.getValueAt(row, 6 + i);
				final ModelTableLogDelegateInterface delAtt = model.getDelegate("attributs");
				// Without an "attributs" delegate the old value is null, so any non-null record
				// attribute counts as a change.
				final Object oldAttValue = delAtt == null ? null : delAtt.getValueAt(row, i);
				if (!compareObj(oldAttValue, newAttValue)) return true;
			}
		}
		return false;
	}

	/**
	 * For example " 3.5 " gives 3.5 and "abc" gives NaN; a CvtNumber is read without parsing.
	 */
	private static Double toDouble(final Object value) {
		if (value instanceof CvtNumber) return ((CvtNumber) value).doubleValue();
		if (value == null) return Double.NaN;
		try {
			return Double.parseDouble(value.toString().trim());
		} catch (final NumberFormatException e) {
			return Double.NaN;
		}
	}

}
