package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Exception.GrifException;

/**
 * Column of the name of the logicals; a new name is checked (free in the namespace) before the
 * rename.
 */
public class ModelTableLogPropName extends ModelTableLogPropString
{
	private static final long serialVersionUID = 1L;

	public ModelTableLogPropName(ModelTableLogAbstract baseTableModel)
	{
		super(baseTableModel, "GLOBAL_NAME", Logical.PROP_NAME);
	}

	@Override
	public int getColPreferedSize(int col)
	{
		return 60;
	}

	@Override
	public boolean isMultipleEditAllowed(int col, java.util.List<Integer> selectedRows)
	{
		// Names are unique: one name cannot go to several logicals.
		return false;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException
	{
		return ModelTableLogUtils.getNodeNameModificationCommand(item, log);
	}
}
