/*
 * Static helpers that build cell editors and edit commands for log tables. The editors cover
 * description dialogs, combos over logs or enum values, and expression fields with completion
 * drawn from a data manager. The command builders check the user's input against the log's
 * document and data manager, then wrap the new value in a modifier command. When a check fails
 * they throw GrifException carrying the error messages.
 */
package Cvt.TableLog;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierAutoname;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogModifierID;
import Cvt.Cmd.CmdLogModifierName;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Ctrl.ComboBoxCellEditorLog;
import Cvt.Ctrl.DataComboBoxModel;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Ctrl.LogComboModelEditable;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.DialogLogTxtTableCellEditor;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithCompletion;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Collection.CvtCollections;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.combo.JComboBoxForEnum;

import com.draririo.grif.messages.GRIFMessages;

import java.util.Collection;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.table.TableCellEditor;

public abstract class ModelTableLogUtils
{
	private ModelTableLogUtils()
	{

	}

	public static TableCellEditor getDescCellEditor(TableModelWithDataManager model, int col)
	{
		return new DialogLogTxtTableCellEditor(model, model.getColumnName(col));
	}

	public static TableCellEditor createLogComboEditor(DataManager dataManager, int type, boolean withNoValue)
	{
		// With withNoValue, setNoValue(null) is applied to the model; otherwise it is used as
		// built.
		DataComboBoxModel model = new DataComboBoxModelLog(dataManager, false, type);
		if (withNoValue)
		{
			model.setNoValue(null);
		}
		return createLogComboEditor(model);
	}

	public static TableCellEditor createLogComboEditor(ComboBoxModel model)
	{
		// The combo editor is marked non-editable.
		ComboBoxCellEditorLog editor = new ComboBoxCellEditorLog(new CvtComboBoxStatic(model));
		editor.setEditable(false);
		return editor;
	}

	public static TableCellEditor createLogComboEditor(DataManager dataManager, int... types)
	{
		LogComboModelEditable model = new LogComboModelEditable(dataManager, types);
		return createLogComboEditor(model);
	}

	public static TableCellEditor createEnumCombo(Object[] values)
	{
		JComboBoxForEnum cbo = new JComboBoxForEnum(values);
		ComboBoxCellEditor editor = new ComboBoxCellEditor(cbo);
		editor.setEditable(false);
		return editor;
	}

	public static TableCellEditor createExprEditor(DataManager mng, boolean cst)
	{
		CvtStringCellEditorWithCompletion editor = new CvtStringCellEditorWithCompletion()
		{
			@Override
			public Collection<Object> getCompletionList()
			{
				// cst chooses the constant completion list over the general one; with no data
				// manager no completion list is given.
				if(mng != null)
				if (cst)
					return mng.getCstCompletionList();
				else
					return mng.getCompletionList();
				return null;
			}
			
			@Override
			protected DataManager getDataManager()
			{
				return mng;
			};
		};
		return editor;
	}

	public static CmdLogModifier getNodeNameModificationCommand(Object item, Logical log) throws GrifException
	{
		assert item instanceof String;
		String newName = item.toString();
		int type = log.getDataType();
		Document doc = log.getDoc();
		DataManager mng = doc.getLogicalManager();
		GRIFMessages msgs = new GRIFMessages();
		// The name is checked for this data type by the data manager; its messages go into the
		// exception when the check fails.
		if (!mng.verifyName(msgs, type, newName))
			throw new GrifException(msgs);
		return new CmdLogModifierName(doc, newName, log);
	}

	public static CmdLogModifier getNodeIDModificationCommand(Object item, Logical log) throws GrifException
	{
		try
		{
			// Non-numeric text and values of zero or less reach the same catch, so both give the
			// one ID error with the raw item, e.g. "0" fails while "12" builds the command with
			// the types sharing this namespace.
			long ival = Long.parseLong(String.valueOf(item));
			if (ival <= 0)
				throw new NumberFormatException();
			int type = log.getDataType();
			Document doc = log.getDoc();
			DataManager mng = doc.getLogicalManager();
			Set<Integer> namespace = mng.getDataTypesOfSameNamespace(type);
			return new CmdLogModifierID(log.getDoc(), ival, log, type, namespace);
		}
		catch (NumberFormatException e)
		{
			throw new GrifException(new GRIFMessageLog(log, Loggeur.SEVERE,
					ResCvt.getString("VERIFY_GLOBAL_ID_ERROR") + " " + (item != null ? item.toString() : "")));
		}
	}

	public static CmdLogModifier getNodeAutoNameModificationCommand(Object item, Logical log)
	{
		// The namespace set is turned into an int array for the autoname command.
		boolean newAutoName = CvtBool.getBooleanValue(item);
		int type = log.getDataType();
		Document doc = log.getDoc();
		DataManager mng = doc.getLogicalManager();
		Set<Integer> namespace = mng.getDataTypesOfSameNamespace(type);
		return new CmdLogModifierAutoname(log.getDoc(), newAutoName, log, type, CvtCollections.toIntTable(namespace));
	}

	public static CmdLogModifier getFLCmdLogModifier(Logical log, String propName, String item)
	{
		// Non-empty text is parsed into a new FormatLogicals parented to the log; null or empty
		// text sets the property to null.
		if(item!= null && !item.isEmpty())
		{
			FormatLogicals newFL = new FormatLogicals(item);
			newFL.setParent(log);
			return new CmdLogModifierFormatLogical(log.getDoc(), log, propName, newFL);
		}
		else
		{
			return new CmdLogChgDataProperty(log.getDoc(), log, propName, null);
		}
	}
	
	/**
	 * Remplace la description d'un log par '<code>item</code>'.
	 *
	 * @param item : la nouvelle description, un objet de type
	 *             <code>String</code>.
	 * @param log
	 *
	 * @return un nouvel objet <code>CmdLogChgDataProperty</code> de type
	 *         <code>"Desc"</code>
	 */
	public static CmdLogModifier getDescModificationCommand(Object item, Logical log)
	{
		// String.valueOf turns a null item into the text "null".
		return new CmdLogChgDataProperty(log.getDoc(), log, "Desc", String.valueOf(item));
	}

	/**
	 * Remplace la propriete d'un log par la valeur 'item'
	 *
	 * @param propKey
	 *            : la propriete a remplacer
	 * @param item
	 *            : la nouvelle valeur, un objet de type <code>String</code>
	 *            representant un nombre.
	 * @param log
	 * @param min
	 *            : valeur minimale acceptee
	 * @param max
	 *            : valeur maximale acceptee
	 *
	 * @return un nouvel objet <code>CmdLogChgDataProperty</code> sur la
	 *         propriete <code>propKey</code>
	 * @throws GrifException
	 */
	public static CmdLogModifier getFloatPropModificationCommand(String propKey, Object item, Logical log, double min, double max) throws GrifException
	{
		try
		{
			double value = Double.parseDouble(String.valueOf(item));
			// Bounds are inclusive, e.g. with min 0 and max 1, "1" passes and "1.5" is rejected.
			if (value < min || value > max)
				throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
			return new CmdLogChgDataProperty(log.getDoc(), log, propKey, new CvtFloat(value));
		}
		catch (Exception e)
		{
			// Catches parse errors and the range error above alike, rethrowing with the same
			// message and the original as cause.
			throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), e);
		}
	}

}
