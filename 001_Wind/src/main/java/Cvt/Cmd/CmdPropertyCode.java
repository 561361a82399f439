package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsRecupUsers;
import Cvt.Logical.Logical;

import java.util.Collection;

/**
  This class is the parent class of all commands modifying 
  the Logical properties linked to code.
*/
public abstract class CmdPropertyCode extends Command
{
  protected Logical _log = null; // Logical to compile/undo
  protected Collection<FormatLogicals> _addLogs;
  protected Collection<FormatLogicals> _delLogs;

  // Sub commands to process
  protected CmdArray _internalsCmds; // created in this command
  protected CmdArray _externalsCmds; // created in caller

  /** constructor
   * @param doc is the document concerned by the treatment of the command
  */
  protected CmdPropertyCode (Document doc)
  {
    super (doc);
    // The internal commands always exist. The external commands stay null until
    // setExternalsCommands is called.
    _internalsCmds = new CmdArray (doc);
  }

  /**
   * To add external commands in this command already instanciate
   * @param cmds external commands linked to modification of Logical
  */
  public void setExternalsCommands (CmdArray cmds)
  {
    _externalsCmds = cmds;
  }

  protected FormatLogsCompileHelper getCompilHelper ()
  {
    // The helper comes from the logical manager and is re-initialised with _log on every call, so
    // _log must be set before asking for it.
    FormatLogsCompileHelper compiler = _doc.getLogicalManager().getCompileHelper ();
    compiler.init (_doc.getLogicalManager(), _log);
    return (compiler);
  }
  
  protected FormatLogsRecupUsers getRecupHelper ()
  {
    return new FormatLogsRecupUsers();
  }
  
  protected void undoOtherCmds ()
  { // inverse order for execution
    // Internal commands are undone before external ones. redoOtherCmds replays them in the
    // opposite order.
    if (_internalsCmds!=null) 
      _internalsCmds.undo();
    if (_externalsCmds!=null) 
      _externalsCmds.undo();
  }
  
  protected void redoOtherCmds ()
  { // inverse order for creation
    if (_externalsCmds!=null) 
      _externalsCmds.redo();
  	if (_internalsCmds!=null) 
      _internalsCmds.redo();
  }
  
  @Override
  public boolean isUndoable ()
  {
    return true;
  }

  // access to manipulated Logical
  // by external commands (created in caller)
  public final Logical getLogical()
  {
    return _log;
  }    
}
