/*
 * Makes each logical's name match its export ID for one or more data types. It marks base-named
 * logicals as AutoName, numbers IDs from 1 in iteration order, then copies getExportID into Name.
 * It is not undoable, and undo and redo do nothing.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Logging.Loggeur;

/**
 * Renamed nodes to ensure that name is equal to exportID 
 */
public class CmdRenumberNodes extends Command 
{
	/**
	 * Types are processed in array order, each numbered from 1 on its own.
	 */
	int[] _dataTypes;

	public CmdRenumberNodes (Document doc, int dataType)
	{
    this(doc, new int[]{dataType});
	}
	public CmdRenumberNodes (Document doc, int ... dataType)
	{
		super (doc);
		_dataTypes = dataType;
	}

	@Override
	public void firstdo ()
	{
    for (int dataType : _dataTypes)
    renumberdataType(dataType);
  }

  private void renumberdataType(int dataType)
  {
    try
		{	for (Object log : _doc.getLogicalManager().logicals (dataType))
      {
        Logical logical = (Logical)log;
        // The three passes run one after another, so every logical has its new ID before any name
        // is read from getExportID.
        if (logical.isBaseName()) // base name
          logical.setProperty("AutoName", new CvtBool(true));
      }

      // For example, three logicals receive IDs 1, 2 and 3 in the order logicals(dataType) returns
      // them.
      long i = 1;
      for (Object log : _doc.getLogicalManager().logicals (dataType))
      {
        Logical logical = (Logical)log;
        logical.setProperty("ID", new CvtLong(i++));
      }

      for (Object log : _doc.getLogicalManager().logicals (dataType))
      {
        Logical logical = (Logical)log;
        String newName = logical.getExportID();
        Loggeur.log(Loggeur.FINEST, "(" + dataType + ") " + logical.getUserUnderstandableName() + "->"+ newName);
        logical.setProperty("Name", newName);
      }
    }
    catch(Exception e)
    {
      // An exception stops the remaining passes for this type only and is shown to the user;
      // changes already made stay, and later types are still processed.
      GRIFMessagesBox.showMessages(getView(), e);
    }
  }

	public void undo ()
	{
	}
	
	public void redo ()
	{
	}

	@Override
	public boolean isUndoable () 
	{
		return false;
	}
}
