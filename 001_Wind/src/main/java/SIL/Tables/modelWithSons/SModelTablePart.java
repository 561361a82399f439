/*
 * Part table model built on the base class with type code 502. It places the part type column
 * right after the SIF name column. After the base name and description columns, it adds the
 * existing-part, configuration and channel columns. The channel column lists the part's sons
 * returned by getSons(false).
 */
package SIL.Tables.modelWithSons;

import Cvt.Appl;
import Cvt.Logical.Logical;

import SIL.Doc.SLogWithSons;
import SIL.Res.ResSIL;

import java.util.Collection;

public class SModelTablePart extends SModelTableLogWithSons
{
	public SModelTablePart(Appl appl)
	{
		super(appl, 502);
	}

	@Override
	protected void addDelegatesForParents()
	{
		super.addDelegatesForParents();
		addDelegate(new ModelTableLogPartType(this));
	}

	protected void addDelegates()
	{
		super.addDelegates();
		// Existing
		addDelegate(new ModelTableLogExisting(this) {
			@Override
			public String getColumnName(int column)
			{
				return ResSIL.getString("DLG_SIF_EXIST_PART_");
			}

			@Override
			public String getHeaderToolTip(int col)
			{
				return ResSIL.getString("DLG_SIF_EXIST_PART_TOOLTIP");
			}
		});
		// config
		addDelegate(new ModelTableLogConfiguration(this));

		// Anonymous subclass: it supplies only the header and the sons source, and takes rendering
		// from the base.
		addDelegate(new ModelTableLogSons(this) {

			@Override
			public String getColumnName(int column)
			{
				return ResSIL.getString("GLOBAL_CHANNELS");
			}

			@Override
			protected Collection<? extends Logical> getSons(SLogWithSons part)
			{
				return part.getSons(false);
			}
		});
	}
}
