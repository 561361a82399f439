/*
 * Builds a log table model whose columns come from a LogTypeDefine, looked up from the data
 * manager type and the data type. addDelegates first installs a basic delegate whose default
 * columns are the ones the define flags as default. It then adds one delegate for each visible
 * property. A property with a table-model supplier provides its own delegate. Otherwise, unless
 * the basic delegate already shows that property, a typed delegate is chosen from the property's
 * Java type and configured from the define.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtColor;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtFloat;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtLong;
import Cvt.TableLog.Delegates.ModelTableLogPropDate;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.Delegates.ModelTableLogPropFL;
import Cvt.TableLog.Delegates.ModelTableLogPropString;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Collection.CvtCollections;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ModelTableLogFromDefine extends ModelTableLogWithDelegates
{
	private final LogTypeDefine define;

	public ModelTableLogFromDefine(Appl appl, int dataManagerType, int dataType)
	{
		super(appl, dataType);
		define = LogTypeDefineFactory.getDefine(dataManagerType, dataType);
	}

	// May be override
	protected ModelTableLogBasic.PageColCfg withPage()
	{
		// PAGE_ONLY when the define names a tool class, NO_PAGE otherwise.
		return define.getToolClass() == null ? ModelTableLogBasic.PageColCfg.NO_PAGE : ModelTableLogBasic.PageColCfg.PAGE_ONLY;
	}

	@Override
	protected void addDelegates()
	{
		ModelTableLogBasic basics = new ModelTableLogBasic(this, withPage())
		{
			@Override
			public int[] getDefaultCols()
			{
				// Maps each column index to its property key and keeps the indexes whose define is
				// marked default; properties unknown to the define are left out, e.g. columns A
				// (default), B (not default), C (no define) yield {0}.
				List<Integer> cols = new ArrayList<>();
				for (int i = 0; i < getColumnCount(); i++)
				{
					String prop = getProperty(i);
					LogPropDefine def = ModelTableLogFromDefine.this.define.getProperty(prop);
					if (def != null && def.isDefault())
						cols.add(i);
				}
				return CvtCollections.toIntTable(cols);
			}
		};
		// Registered before the property delegates so the column check below can see which
		// properties it already covers.
		addDelegate("BasicTableModel", basics);

		// All properties
		define.getProperties().forEach(p -> {
			// Create table model
			if (!p.isVisible())
				return;
			// Supplied delegates are added as returned, without configure or the editable rule
			// below.
			LogPropDefine.ModelTableLogDelegateSupplier tmSupplier = p.getTableModelSupplier();
			if (tmSupplier != null)
			{
				ModelTableLogDelegateInterface tm = tmSupplier.apply(this, p);
				// Add it as delegate
				addDelegate(p.getKey(), tm);
				return;
			}
			else
			{
				// Skips properties the basic delegate already shows, so no property gets two
				// columns.
				if (basics.getColumnIdxForProp(p.getKey()) != -1)
					return;

				ModelTableLogProp model = createLogPropDelegate(p);
				addDelegate(p.getKey(), configure(model, p));
				if (model instanceof ModelTableLogPropFromDefine)
				{
					// For the fallback delegate, editing needs both the editable flag and a
					// modifier command class, replacing the plain flag set by configure.
					model.setEditable(p.isEditable() && p.getCmdLogModifierClass() != null);
					assert p.isEditable() ? p.getCmdLogModifierClass() != null : true;
				}
			}
		});
	}

	/**
	 * The first matching test wins, so a type assignable to several of these classes gets the
	 * earliest delegate; enum delegates also receive the concrete enum class, and any unmatched
	 * type falls back to ModelTableLogPropFromDefine.
	 */
	protected ModelTableLogProp createLogPropDelegate(LogPropDefine p)
	{
		if (String.class.isAssignableFrom(p.getType()))
			return new ModelTableLogPropString(this, p);
		if (FormatLogicals.class.isAssignableFrom(p.getType()))
			return new ModelTableLogPropFL(this, p);
		if (CvtBool.class.isAssignableFrom(p.getType()))
			return new ModelTableLogPropCvtBool(this, p);
		if (CvtFloat.class.isAssignableFrom(p.getType()))
			return new ModelTableLogPropCvtFloat(this, p);
		if (CvtLong.class.isAssignableFrom(p.getType()))
			return new ModelTableLogPropCvtLong(this, p);
		if (CvtColor.class.isAssignableFrom(p.getType()))
			return new ModelTableLogPropCvtColor(this, p);
		if (Enum.class.isAssignableFrom(p.getType()))
			return new ModelTableLogPropEnum(this, p, p.getType());
		if (Date.class.isAssignableFrom(p.getType()))
			return new ModelTableLogPropDate(this, p);
		// Default type
		return new ModelTableLogPropFromDefine(this, p);
	}

	/**
	 * Copies tooltip key, batchable, default, editable and value checkers from the property define
	 * and returns the same model, for chained use.
	 */
	private ModelTableLogProp configure(ModelTableLogProp model, LogPropDefine define)
	{
		model.setToolTipKey(define.getTipKey());
		model.setBatchable(define.isBatchable());
		model.setDefault(define.isDefault());
		model.setEditable(define.isEditable());
		model.setValueCheckers(define.getValueCheckers());
		return model;
	}

	/**
	 * Generic delegate: its column class is the property's declared type, and edits are turned
	 * into commands by the property define itself.
	 */
	public class ModelTableLogPropFromDefine extends ModelTableLogProp
	{

		private final LogPropDefine define;

		public ModelTableLogPropFromDefine(ModelTableLogAbstract baseTableModel, LogPropDefine define)
		{
			super(baseTableModel, define.getDescKey(), define.getKey());
			this.define = define;
			// Configure
			ModelTableLogFromDefine.this.configure(this, define);
			// Narrows the editable flag that configure just set, so a property without a modifier
			// command class stays read-only.
			setEditable(define.isEditable() && define.getCmdLogModifierClass() != null);
		}
		
		@Override
		public Class getColumnClass(int column)
		{
			return define.getType();
		}

		@Override
		public CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws GrifException, GrifRuntimeException
		{
			return define.getCmdLogModifier(getDoc(), log, item);
		}
	}

}
