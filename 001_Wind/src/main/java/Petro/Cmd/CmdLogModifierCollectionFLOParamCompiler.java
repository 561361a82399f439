/*
 * Sets a property whose value is a collection of formats, compiling each non-empty one before the
 * change is applied. setParsingType and setType must be called before firstdo to choose how the
 * helper parses and targets each format. A failed compile stops firstdo with no effect and the
 * property untouched. When the value is set, firstdo, redo and undo move user registration from
 * the outgoing collection to the incoming one, inside willBeModified and modified events.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Util.Compiler.OCompilHelper;

import java.util.Collection;

public class CmdLogModifierCollectionFLOParamCompiler extends CmdLogChgPropertyEX
{
	/**
	 * Undone when a compile fails, replayed first in redo and undone last in undo.
	 */
	private final CmdArray _otherCmds;

    public CmdLogModifierCollectionFLOParamCompiler(Document doc)
	{
		super(doc);
		_otherCmds = new CmdArray(doc);
	}
    /** @param doc Document @param log Logical @param key String @param newVal Object */
	public CmdLogModifierCollectionFLOParamCompiler(Document doc,
													Logical log,
													String key,
													Object newVal)
	{
		super(doc, log, key, newVal);
		_otherCmds = new CmdArray(doc);
	}
    /** @return CmdLogModifierCollectionFLOParamCompiler */
	@Override
    public CmdLogModifierCollectionFLOParamCompiler clone()
	{
        // The copy carries document, logical, key and new value; the two parsing fields are not
        // passed, so they start at 0.
        return new CmdLogModifierCollectionFLOParamCompiler(_doc, _log, _key, _nVal);
    }

	/**
	 * Shared by all instances and created on first use; init resets it for each firstdo.
	 */
	private static OCompilHelper _oCompil = null;
	/**
	 * Passed to the helper's setParsingType; 0 unless set.
	 */
	private int _parsingEvalutationType;
	/**
	 * Passed to the helper's setTarget; 0 unless set.
	 */
	private int _parsingReaderType;
	/** @return OCompilHelper */
	public static OCompilHelper getCompilHelper()
	{
		if (_oCompil == null)
        {
			_oCompil = new OCompilHelper();
        }
		return _oCompil;
	}

    /** @param parsingEvalutationType int */
	public void setParsingType(int parsingEvalutationType)
	{
		_parsingEvalutationType = parsingEvalutationType;
	}
    /** @param parsingReaderType int */
	public void setType(int parsingReaderType)
	{
		_parsingReaderType = parsingReaderType;
	}

	@Override
    public void firstdo()
	{
        // Captured when the command first runs, so undo restores the value present at that moment.
        _oVal = _log.getProperty(_key);

		// recuperation des changements
        @SuppressWarnings("unchecked")
        Collection<FormatLogicals> fls = (Collection<FormatLogicals>) _nVal;

		// compilation s'il y en a
		if (fls != null)
		{
			OCompilHelper oCompil = getCompilHelper();
			oCompil.init(_doc.getLogicalManager(), _log);
			oCompil.setParsingType(_parsingEvalutationType);
			oCompil.setTarget(_parsingReaderType);
			for (FormatLogicals fl : fls)
			{
				// quand fl == null, ne pas compiler !
                if (fl != null)
                {
                    // The parent is set on every non-null format, even those with empty text that
                    // are not compiled.
                    fl.setParent(_log);
                }
				if (fl != null && fl.getText() != null && fl.getText().length() > 0)
                {
                    // The first format that fails stops the loop; earlier formats stay compiled
                    // but the property is not changed.
                    if (!oCompil.action(fl))
                    {
                        // FL ko !!!
                        _otherCmds.undo();
                        withoutEffect = true;
                        return;
                    }
                }
			}
		}
		// The event brackets the change so listeners see both the old and the new collection.
		LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
		_mng.willBeModified(logEvt);
		_log.setProperty(_key, _nVal);
		// suppression/ajout des utilisateurs du collector
        if (_oVal != null)
        {
        	// attention au cast
        	FormatLogicals.delUsers((Collection<FormatLogicals>) _oVal);
        }
        if (_nVal != null)
        {
        	// attention au cast
        	FormatLogicals.addUsers((Collection<FormatLogicals>) _nVal);
        }

		_mng.modified(logEvt);
		refresh();
		_doc.setModified(true);
	}
	@Override
    public void redo()
	{
		// Other commands are replayed before the property is set again.
		_otherCmds.redo();

		LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
		_mng.willBeModified(logEvt);
		// Old formats lose their user link before the new collection is set, the reverse of undo.
		if (_oVal != null)
		{
        	// attention au cast
        	FormatLogicals.delUsers((Collection<FormatLogicals>) _oVal);
		}
		_log.setProperty(_key, _nVal);
		if (_nVal != null)
		{
        	// attention au cast
        	FormatLogicals.addUsers((Collection<FormatLogicals>) _nVal);
		}
		_mng.modified(logEvt);
		refresh();
		_doc.setModified(true);
	}
	@Override
    public void undo()
	{
		// The event carries new then old, matching the direction of the restore.
		LogEvent logEvt = new LogEventOneProp(_log, _key, _nVal, _oVal);
		_mng.willBeModified(logEvt);
		if (_nVal != null)
		{
        	// attention au cast
        	FormatLogicals.delUsers( (Collection<FormatLogicals>) _nVal);
		}
		_log.setProperty(_key, _oVal);
		if (_oVal != null)
		{
        	// attention au cast
        	FormatLogicals.addUsers( (Collection<FormatLogicals>) _oVal);
		}
		_mng.modified(logEvt);

		// Other commands are undone after the property is restored, the reverse of redo.
		_otherCmds.undo();
		refresh();
		_doc.setModified(true);
	}

	@Override
    public String getXMLID()
	{
		return "Petro.Cmd.CmdLogModifierCollectionFLOParamCompiler";
	}

}
