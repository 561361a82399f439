/*
 * Light model showing ID and Name after the reserved column, with preferred widths 20 and 180 for
 * indexes 0 and 1, and 0 for any other index.
 */
package Cvt.TableLog;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

public class ModelTableLogLight extends ModelTableLogLightAbstract
{
	@Override
	protected Object[] getColIdentifiers()
	{
		return new Object[] { ResCvt.getString("GLOBAL_ID"), ResCvt.getString("GLOBAL_NAME") };
	}

	@Override
	protected Object[] getRowValues(Logical log)
	{
		long id = log.getLongProperty("ID");
		String name = log.getProperty("Name").toString();
		return new Object[] { id , name };
	}

	@Override
	public int getColPreferedSize(int idx)
	{
		switch (idx)
		{
			case 0:
				return( 20 );
			case 1:
				return( 180 );
			default:
				return( 0 );
		}
	}
}
