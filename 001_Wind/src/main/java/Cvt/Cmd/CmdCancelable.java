package Cvt.Cmd;

/**
 * A command whose dialog the user may cancel.
 */
public interface CmdCancelable
{
  boolean isCanceled ();
}
