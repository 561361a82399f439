package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Logical.Logical;

import java.util.ArrayList;

/**
 * Table model for log list.
 *
 */
public abstract class ModelTableLogMulti extends ModelTableLogDocListener
{
	/**
	 * Rows are the lists of these types placed one after another, in this order.
	 */
	private int[] _dataTypes;

	/**
	 * Constructeur par defaut.
	 * <p>
	 * Les integers permettent de definir les types d'objets Logical qui
	 * seront affiches l'un a la suite de l'autre dans la table.<br>
	 *
	 * @param appl
	 * @param dataTypes
	 *            : Data types de Logical
	 */
	public ModelTableLogMulti(Appl appl, int... dataTypes)
	{
		super(appl);
		_dataTypes = dataTypes;
	}

	public void setDataTypes(int... dataTypes)
	{
		_dataTypes = dataTypes;
	}

	@Override
	public Logical getLogical(int idx)
	{
		assert _dataManager != null;
		// When a block model is set, it alone answers; the data manager lists are ignored.
		if (_blockModel != null)
		{
			return _blockModel.get(idx);
		}
		int rowcount = 0;
		for (int dataType : _dataTypes)
		{
			int nexSize = _dataManager.size(dataType);
			if (idx < rowcount + nexSize)
			{
				// Example: with sizes 3 and 5, row 4 is index 1 of the second type.
				return _dataManager.get(dataType, idx - rowcount);
			}
			rowcount += nexSize;
		}
		return null;
	}

	@Override
	public int indexOf(Logical log)
	{
		assert _dataManager != null;
		if (_blockModel != null)
		{
			return _blockModel.indexOf(log);
		}
		int rowcount = 0;
		for (int dataType : _dataTypes)
		{
			// A log whose type is not listed gets -1.
			if (log.getDataType() == dataType)
			{
				return rowcount + _dataManager.indice(dataType, log);
			}
			rowcount += _dataManager.size(dataType);
		}
		return -1;
	}

	@Override
	public boolean contains(Logical log)
	{
		assert _dataManager != null;
		if (_blockModel != null)
		{
			return _blockModel.contains(log);
		}
		// Only the list for the log's own type is searched.
		for (int dataType : _dataTypes)
			if (log.getDataType() == dataType)
			{
				return _dataManager.contains(dataType, log);
			}
		return false;
	}

	@Override
	public int getRowCount()
	{
		// With no data manager, the table has no rows.
		if (_dataManager == null)
			return 0;
		int rowcount = 0;
		for (int dataType : _dataTypes)
			rowcount += _dataManager.size(dataType);
		return rowcount;
	}

	/**
	 * @return le nom de la propriete stockant l'ensemble des proprietes.
	 * Utilise pour la sauvegarde des layouts
	 */
	@Override
	public abstract String getFullSavingProperty();

	@Override
	protected boolean isDataForMe(Logical log)
	{
		return isTypeForMe(log.getDataType());
	}

	@Override
	public boolean isTypeForMe(int type)
	{
		for (int dataType : _dataTypes)
		{
			if (type == dataType)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	protected int convertDataManagerIndexToModel(Logical log, int logIndice)
	{
		// Adds the sizes of earlier types to the log's index within its own type list. Example:
		// with sizes 3 and 5, index 2 in the second list is row 5.
		int rowCount = 0;
		for (int dataType : _dataTypes)
		{
			if (log.getDataType() == dataType)
			{
				return rowCount + logIndice;
			}
			rowCount += _dataManager.size(dataType);
		}
		return -1;
	}

	@Override
	protected ArrayList<Logical> getAllLogicals()
	{
		// Logs are collected in the same order as the rows.
		ArrayList<Logical> model = new ArrayList<>();
		for (int dataType : _dataTypes)
		{
			model.addAll(_dataManager.collect(dataType));
		}
		return model;
	}

}
