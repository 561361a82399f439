/*
 * Builds the columns of a Swing table model whose rows are logicals with sons, by registering
 * column delegates on the base model in a fixed order. addDelegates first runs the overridable
 * addDelegatesForParents hook, which adds the SIF name column. It then adds the name columns and
 * the description column, and subclasses add more columns after calling it. Most nested delegates
 * cast the row's logical to SLogWithSons and read one value from it. Rows that carry a boolean
 * reference show an empty configuration and no sons, and only the existing column shows their
 * target. Display names come from the static getUserName helper, which the renderers also use.
 */
package SIL.Tables.modelWithSons;

import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.TableLog.ModelTableLogWithDelegates;

import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Res.ResSIL;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.EnumTableCellRenderer;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Abstract; subclasses pass the type code to the constructor and add columns by overriding
 * addDelegates and addDelegatesForParents, calling super to keep the base columns.
 */
abstract public class SModelTableLogWithSons extends ModelTableLogWithDelegates
{
	public SModelTableLogWithSons(Appl appl, int type)
	{
		super(appl,type);
	}

	/**
	 * Runs at the start of addDelegates, so these columns are added before the name and
	 * description columns; overrides should call super so the SIF name column stays.
	 */
	protected void addDelegatesForParents()
	{
		addDelegate(new ModelTableSIFName(this));
	}

	@Override
	protected void addDelegates()
	{
		addDelegatesForParents();
		// withUserUnderstandableName returns true, so this branch adds two read-only name columns.
		if(withUserUnderstandableName())
		{
			// Keeps the value that ModelTableLogPropName provides but shows it under the
			// variable-name header and blocks editing.
			addDelegate(new ModelTableLogPropName(this) {

				@Override
				public String getColumnName(int column)
				{
					return ResSIL.getString("GLOBAL_VARNAME");
				}

				@Override
				public boolean isCellEditable(int r, int c)
				{
					return false;
				}

				@Override
				public TableCellRenderer getColumnCellRenderer(int column)
				{
					return new CvtTableCellRenderer();
				}
			});
			// Overrides the value so the column shows the logical's user-understandable name under
			// the identification header.
			addDelegate(new ModelTableLogPropName(this) {

				@Override
				public Object getValueAt(int rowIndex, int columnIndex)
				{
					final Logical log = getLogical(rowIndex);
					return log.getUserUnderstandableName();
				}

				@Override
				public String getColumnName(int column)
				{
					return ResSIL.getString("GLOBAL_IDENTIFICATION");
				}

				@Override
				public boolean isCellEditable(int r, int c)
				{
					return false;
				}

				@Override
				public TableCellRenderer getColumnCellRenderer(int column)
				{
					return new CvtTableCellRenderer();
				}
			});
		}
		else
		{
			addDelegate(new ModelTableLogPropName(this));
		}
		addDelegate(new ModelTableLogPropDesc(this));
	}

	/**
	 * Static and constant, so subclasses cannot override it to switch the name columns.
	 */
	protected static boolean withUserUnderstandableName()
	{
		return true;
	}

	/**
	 * Shared by the parent column, the sons renderers and the existing renderer, so one rule picks
	 * every displayed name. With the flag false it would return the raw "Name" property, cast to
	 * String.
	 */
	protected static String getUserName(final Logical log)
	{
		if(withUserUnderstandableName())
		{
			return log.getUserUnderstandableName();
		}
		else
		{
			return (String) log.getProperty("Name");
		}
	}

	/**
	 * Shows the name of the SIF that the row's logical belongs to, not the row's own name.
	 */
	protected static class ModelTableSIFName extends ModelTableLogProp
	{
		public ModelTableSIFName(ModelTableLogAbstract baseTableModel)
		{
			super(baseTableModel, "EXPORT_FROM_FILE_NAME_SIF", "Name");
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// Assumes every row of this model is an SLogWithSons; any other row type throws
			// ClassCastException here.
			final SLogWithSons log = (SLogWithSons) getLogical(rowIndex);
			final SSIF sif = log.getSif();
			return sif.getProperty("Name");
		}

		@Override
		public boolean isCellEditable(int r, int c)
		{
			return false;
		}

		@Override
		public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c) throws GrifException, GrifRuntimeException
		{
			// The command targets the SIF node rather than the row logical, because the column
			// shows the SIF's name.
			final SSIF sif = ((SLogWithSons) log).getSif();
			return ModelTableLogUtils.getNodeNameModificationCommand(item, sif);
		}

		@Override
		public TableCellRenderer getColumnCellRenderer(int column)
		{
			return new CvtTableCellRenderer();
		}

		/**
		 * Narrow preferred width, compared with the 100 that the sons columns request.
		 */
		@Override
		public int getColPreferedSize(int col)
		{
			return 20;
		}
	}

	/**
	 * Read-only single-column delegate that shows the row's configuration as text and offers no
	 * modification command.
	 */
	protected static class ModelTableLogConfiguration extends ModelTableLogDelegate
	{
		public ModelTableLogConfiguration(ModelTableLogAbstract baseTableModel)
		{
			super(baseTableModel);
		}

		@Override
		public String getColumnName(int column)
		{
			return ResSIL.getString("DLG_SIF_CONFIGURATION");
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			return String.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			final SLogWithSons part = (SLogWithSons) getLogical(rowIndex);
			// A row that carries a boolean reference shows an empty string instead of its own
			// configuration.
			if(BooleanReferenceUtils.hasRef(part))
			{
				return "";
			}
			return part.getConfiguration();
		}

		@Override
		public int getColumnCount()
		{
			return 1;
		}

		@Override
		public boolean isCellEditable(int r, int c)
		{
			return false;
		}

		@Override
		public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c) throws GrifException, GrifRuntimeException
		{
			return null;
		}

		@Override
		public TableCellRenderer getColumnCellRenderer(int column)
		{
			return new CvtTableCellRenderer();
		}
	}

	/**
	 * The header is looked up on each getColumnName call, using the resource key the caller passed
	 * in.
	 */
	protected static class ModelTableLogParentName extends ModelTableLogDelegate
	{
		private String _columnName;

		public ModelTableLogParentName(ModelTableLogAbstract baseTableModel, String columnName)
		{
			super(baseTableModel);
			_columnName = columnName;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			return String.class;
		}

		@Override
		public String getColumnName(int column)
		{
			return ResSIL.getString(_columnName);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			final SLogWithSons log = (SLogWithSons) getLogical(rowIndex);
			// Shows the display name of the row's parent rather than of the row itself.
			return getUserName(log.getParent());
		}

		@Override
		public int getColumnCount()
		{
			return 1;
		}

		@Override
		public boolean isCellEditable(int r, int c)
		{
			return false;
		}

		@Override
		public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c) throws GrifException, GrifRuntimeException
		{
			return null;
		}

		@Override
		public TableCellRenderer getColumnCellRenderer(int column)
		{
			return new CvtTableCellRenderer();
		}
	}

	/**
	 * Base for a column that puts a row's child logicals into one cell; subclasses pick which
	 * children through getSons and supply the header.
	 */
	protected static abstract class ModelTableLogSons extends ModelTableLogDelegate
	{
		public ModelTableLogSons(ModelTableLogAbstract baseTableModel)
		{
			super(baseTableModel);
		}

		abstract public String getColumnName(int column);

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			return List.class;
		}

		abstract protected Collection<? extends Logical> getSons(final SLogWithSons part);

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			final SLogWithSons part = (SLogWithSons) getLogical(rowIndex);
			// Referencing rows return an immutable empty list, so the renderer joins nothing and
			// the cell stays blank.
			if(BooleanReferenceUtils.hasRef(part))
			{
				return List.of();
			}
			return getSons(part);
		}

		@Override
		public TableCellRenderer getColumnCellRenderer(int column)
		{
			// Joins the children's display names. For sons named A and B, the cell shows "A, B"
			// and the tooltip shows A and B on separate lines.
			return new CvtTableCellRenderer() {
				@Override
				protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
				{
					@SuppressWarnings("unchecked")
					final Collection<? extends Logical> logs = (Collection<? extends Logical>) value;
					return logs.stream().map(SModelTableLogWithSons::getUserName).collect(Collectors.joining(", "));
				}

				@Override
				protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
				{
					@SuppressWarnings("unchecked")
					final Collection<? extends Logical> logs = (Collection<? extends Logical>) value;
					return logs.stream().map(SModelTableLogWithSons::getUserName).collect(Collectors.joining("\n"));
				}
			};
		}

		@Override
		public int getColumnCount()
		{
			return 1;
		}

		@Override
		public boolean isCellEditable(int r, int c)
		{
			return false;
		}

		@Override
		public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c) throws GrifException, GrifRuntimeException
		{
			return null;
		}

		@Override
		public int getColPreferedSize(int col)
		{
			return 100;
		}
	}

	/**
	 * Lists every component found recursively, with each one that has a boolean reference replaced
	 * by the logical at the end of its reference chain.
	 */
	protected static class ModelTableLogSonsComp extends ModelTableLogSons
	{
		public ModelTableLogSonsComp(ModelTableLogAbstract baseTableModel)
		{
			super(baseTableModel);
		}

		@Override
		public String getColumnName(int column)
		{
			return ResSIL.getString("GLOBAL_COMPONENTS");
		}

		// Follows boolean references until reaching a logical without one
		private Logical getBoolRef(final Logical log)
		{
			// Example: if A refers to B and B refers to C, which has no reference, A is shown as
			// C.
			if(log instanceof WithBooleanReference withBooleanReference && BooleanReferenceUtils.hasRef(log))
			{
				return getBoolRef((Logical) BooleanReferenceUtils.getBooleanReference(withBooleanReference));
			}
			return log;
		}

		protected Collection<? extends Logical> getSons(final SLogWithSons part)
		{
			return part.getAllComponentsRec(false).stream()
								 .map(this::getBoolRef)
								 .collect(Collectors.toList());
		}
	}

	/**
	 * Shows the logical that a row refers to through its boolean reference, or null when the row
	 * has none; subclasses supply the header.
	 */
	protected static abstract class ModelTableLogExisting extends ModelTableLogDelegate
	{
		public ModelTableLogExisting(ModelTableLogAbstract baseTableModel)
		{
			super(baseTableModel);
		}

		abstract public String getColumnName(int column);

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			return Logical.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			final SLogWithSons part = (SLogWithSons) getLogical(rowIndex);
			if(!BooleanReferenceUtils.hasRef(part))
			{
				return null;
			}
			return BooleanReferenceUtils.getBooleanReference(part);
		}

		@Override
		public int getColumnCount()
		{
			return 1;
		}

		@Override
		public boolean isCellEditable(int r, int c)
		{
			return false;
		}

		@Override
		public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c) throws GrifException, GrifRuntimeException
		{
			return null;
		}

		@Override
		public TableCellRenderer getColumnCellRenderer(int column)
		{
			return new CvtTableCellRenderer() {
				@Override
				protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
				{
					// A null value, which a row without a reference produces, renders as an empty
					// string.
					if(value instanceof Logical log)
					{
						return getUserName(log);
					}
					return "";
				}
			};
		}
	}

	/**
	 * Read-only enum column bound to the "partid" property and drawn with the enum renderer.
	 */
	protected static class ModelTableLogPartType extends ModelTableLogPropEnum<SPart.PartID>
	{
		public ModelTableLogPartType(ModelTableLogAbstract baseTableModel)
		{
			super(baseTableModel, "DLG_EXPORT_FULL_PART_TYPE", "partid", SPart.PartID.class, new SPart.PartID[0]);
			this.setEditable(false);
		}

		@Override
		public TableCellRenderer getColumnCellRenderer(int column)
		{
			return new EnumTableCellRenderer();
		}
	}
}
