/*
 * Sets a boolean property to false on each logical of one type where it is currently true. Each
 * change is queued as a CmdLogChgDataProperty sub-command, and CmdArray runs them.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

import java.util.Iterator;

/**
Reset a boolean property to false on Logicals.
*/
public class CmdRemoveBoolProperty extends CmdArray
{
	String _key;
	int _type;

	public CmdRemoveBoolProperty (Document doc, String key, int type)
	{
		super (doc);
		_key = key;
		_type = type;
	}

	public void firstdo ()
	{
		Iterator i = _doc.getLogicalManager().iterator(_type);

		while (i.hasNext ())
		{
			Logical log = (Logical)i.next ();
			Object value = log.getProperty(_key);
			// Missing or non-CvtBool values are skipped, and so are false values, so sub-commands
			// exist only for real changes.
			if ((value == null) || !(value instanceof CvtBool))
				continue;
			boolean val = ((CvtBool)value).Bool ();
			if (val)
				add (new CmdLogChgDataProperty(_doc, log, _key, new CvtBool(false)));

		}
		// Executes the sub-commands gathered above through CmdArray.
		super.firstdo ();
	}
}
