package Cvt.TableLog.Delegates;

import Cvt.Logical.LogVar;
import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Column of the value of variables and constants: the text of their initial value (a formula).
 */
public class ModelTableLogPropValue extends ModelTableLogPropFL
{
	private static final long serialVersionUID = 1L;

	public ModelTableLogPropValue(ModelTableLogAbstract baseTableModel)
	{
		super(baseTableModel, "GLOBAL_VALUE", LogVar.PROP_INIT);
	}
}
