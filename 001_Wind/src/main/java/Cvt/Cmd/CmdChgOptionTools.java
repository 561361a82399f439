/*
 * Sets one option of any option set, then marks the document modified and refreshes; undo restores
 * the value that firstdo read.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Option.OptionsTools;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.Objects;

/**
 * Changes one option (key, id) of a set of options (the document's, or parameters of a
 * computation).
 */
public class CmdChgOptionTools extends Command
{
  private final OptionsToolsInterface _opts;
  private final String _key;
  private final String _id;
  private final Object _newVal;
  private Object _oldVal;

  public CmdChgOptionTools (Document doc, OptionsToolsInterface opts, String key, String id, Object newVal)
  {
    super(doc);
    _opts = opts;
    _key = key;
    _id = id;
    _newVal = newVal;
  }

  @Override
  public void firstdo ()
  {
    _oldVal = _opts.getProperty(_key, _id);
    // Objects.equals also treats two nulls as equal, so clearing an option that is already unset
    // has no effect.
    if (Objects.equals(_oldVal, _newVal))
    {
      withoutEffect = true;
      return;
    }
    redo();
  }

  private void apply (Object val)
  {
    _opts.setProperty(_key, _id, val);
    // Only an OptionsTools set has an index to raise; other option sets just take the value.
    if (_opts instanceof OptionsTools tools)
      tools.changeIndice();
    _doc.setModified(true);
    refresh();
  }

  @Override
  public void undo ()
  {
    apply(_oldVal);
  }

  @Override
  public void redo ()
  {
    apply(_newVal);
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
