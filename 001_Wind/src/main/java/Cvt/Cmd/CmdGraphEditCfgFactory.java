package Cvt.Cmd;

import Cvt.Document;

/**
 * Makes the command applying a chosen value to the graphs of a document.
 */
@FunctionalInterface
public interface CmdGraphEditCfgFactory
{
  CmdGraphEditCfg createCommand (Document doc);
}
