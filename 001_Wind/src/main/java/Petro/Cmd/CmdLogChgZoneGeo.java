/*
 * Changes the "Zones" associated value of a resource-team bloc for one geographic zone.
 * compileNewValue gathers the formats held by the associated values and compiles each non-empty
 * one through a shared helper. A null or empty AssocValues counts as the default value.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgAssocVal;
import Cvt.Document;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.LogZoneGeo;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CloneableLogProperty;

import java.util.ArrayList;
import java.util.List;

public class CmdLogChgZoneGeo extends CmdLogChgAssocVal
{
	public CmdLogChgZoneGeo(Document doc,
                            OLogBlocRessourceTeam log,
                            LogZoneGeo assoc,
                            AssocValues val)
	{
		super(doc, log, "Zones", assoc, val);
	}
	public CmdLogChgZoneGeo(Document doc)
	{
		super(doc);
	}

	@Override
    public CmdLogChgZoneGeo clone()
	{
        return new CmdLogChgZoneGeo(_doc, (OLogBlocRessourceTeam) _log, (LogZoneGeo) _att, (AssocValues) _nVal);
    }

	@Override
    protected boolean isDefaultValue(CloneableLogProperty val)
	{
		// Null counts as default; otherwise the value must be an AssocValues and is default only
		// when empty.
		if (val == null)
        {
			return true;
        }
		assert(val instanceof AssocValues);
        return ((AssocValues) val).isEmpty();
	}

	/**
	 * Shared by all instances, created on first use and reset with init for each compile.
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
		List<FormatLogicals> lstFL = new ArrayList<>();
		// compilFormat passes every contained format to RecupFL, which appends it to lstFL.
		RecupFL recupFL = new RecupFL(lstFL);
        if (_value != null && _value instanceof AssocValues assocVal)
        {
			assocVal.compilFormat(recupFL);
        }
        
        OCompilHelper oCompil = getCompilHelper();
		oCompil.init(_doc.getLogicalManager(), _log);
		oCompil.setParsingType(1);
		oCompil.setTarget(1);
        for (FormatLogicals fl : lstFL)
        {
			if (fl != null && fl.getText() != null && fl.getText().length() > 0)
            {
				// Compile results are not checked, so this method always returns true.
				oCompil.action(fl);
            }
		}

		return true;
	}

	@Override
    public String getXMLID()
	{
		return "Petro.Cmd.CmdLogChgZoneGeo";
	}
}
