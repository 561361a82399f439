/*
 * Collects the simulation variables behind a generic block's model properties. For each property
 * name in the block's model, the constructor converts it to its Petri form, derives the block's
 * variable name from it, and keeps the resolved entry only if it is a LogVar. getQLogs returns
 * those variables as a list.
 */
package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Export.OExportUtils;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimDataOLogBlocGeneric extends SimDataLog
{
	/**
	 * A HashSet drops duplicates, so two properties resolving to the same LogVar appear once; its
	 * iteration order, and so the order of getQLogs, is unspecified.
	 */
	Set<LogVar> _vars = new HashSet<LogVar>();

	public SimDataOLogBlocGeneric(QNetManager qMng, Logical log)
	{
		super(log);

		Map<String, GenericPropDefine> mapProperties = OLogBlocGenericUtils.getModelProperties(log);
		for (String petroPropName : mapProperties.keySet())
		{
			String petriPropName = OExportUtils.getVarNameFromRdp(log, OLogBlocGenericUtils.toPetriPropName(petroPropName));
			Logical logVar = OLogBlocGenericUtils.getLogical(qMng, petriPropName);
			// Entries that are not LogVar, including null lookups, are skipped.
			if (logVar instanceof LogVar)
			{
				_vars.add((LogVar) logVar);
			}
		}
		
	}

	
	@Override
	public List<Logical> getQLogs()
	{
		return new ArrayList<Logical>(_vars);
	}
}
