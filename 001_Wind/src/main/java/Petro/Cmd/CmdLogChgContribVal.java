/*
 * Changes the "Contributors" associated value of a contribution logical for one component. When
 * the new value is a condition set, compileNewValue compiles each of its non-empty formats with
 * parsing type 2 through a shared helper. isDefaultValue treats null or the logical's default
 * value as default.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgAssocVal;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OLogContrib;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CloneableLogProperty;

import java.util.ArrayList;
import java.util.List;

public class CmdLogChgContribVal extends CmdLogChgAssocVal
{
	public CmdLogChgContribVal(Document doc,
                               OLogContrib log,
                               OComponentWithContributionToLoss comp,
                               CloneableLogProperty val)
	{
		super(doc, log, "Contributors", comp, val);
	}
	public CmdLogChgContribVal(Document doc)
	{
		super(doc);
	}

	@Override
    public CmdLogChgContribVal clone()
	{
        return new CmdLogChgContribVal(_doc, (OLogContrib) _log, (OComponentWithContributionToLoss) _att, (CloneableLogProperty) _nVal);
    }

	@Override
    protected boolean isDefaultValue(CloneableLogProperty val)
	{
		// Equality with OLogContrib's default counts as default, as does null.
		return val == null
                || val.equals(OLogContrib.getDefaultValue());
	}

	/**
	 * Shared by all instances and created on first use; init resets it for each compile.
	 */
	private static OCompilHelper _oCompil = null;
	/** @return OCompilHelper */
	public static OCompilHelper getCompilHelper()
	{
		if (_oCompil == null)
        {
			_oCompil = new OCompilHelper();
        }
		return _oCompil;
	}

	@Override
    protected boolean compileNewValue()
	{
		List<FormatLogicals> lstCondComplexeAll = new ArrayList<>();
        // Only a condition set brings formats to compile; any other value compiles nothing.
        if(_value instanceof OConditionSet conditionsets)
        {
			lstCondComplexeAll.addAll(conditionsets.getAllFls());            
        }
        
        OCompilHelper oCompil = getCompilHelper();
		oCompil.init(_doc.getLogicalManager(), _log);
		// Parsing type 2 here, where the other associated value commands use 1.
		oCompil.setParsingType(2);
		oCompil.setTarget(1);
		for (FormatLogicals fl : lstCondComplexeAll)
		{
			if (fl != null && fl.getText() != null && fl.getText().length() > 0)
            {
				// Result of action is ignored, so this method always returns true.
				oCompil.action(fl);
            }
		}
		return true;
	}

	@Override
    public String getXMLID()
	{
		return "Petro.Cmd.CmdLogChgContribVal";
	}
}
