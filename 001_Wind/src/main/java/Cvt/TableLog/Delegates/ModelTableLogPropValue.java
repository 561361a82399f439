package Cvt.TableLog.Delegates;

import Cvt.Logical.LogVar;
import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Column of the value of constants: their value (Init, a number).
 */
public class ModelTableLogPropValue extends ModelTableLogPropCvtFloat
{
	private static final long serialVersionUID = 1L;

	public ModelTableLogPropValue(ModelTableLogAbstract baseTableModel)
	{
		super(baseTableModel, "GLOBAL_VALUE", LogVar.PROP_INIT);
	}
}
