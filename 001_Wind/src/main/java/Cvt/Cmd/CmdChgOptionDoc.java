/*
 * Sets either one option or the whole option set of the document, then raises the options' index,
 * marks the document modified and refreshes. The constructor used decides the path: a non-null
 * newOpts means whole-set mode, in which the key, id and value fields stay null.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Option.OptionsTools;

import java.util.Objects;

/**
 * Changes the options of the document: one option (key, id) or all of them. The views are redrawn
 * with the new options.
 */
public class CmdChgOptionDoc extends Command
{
  private final String _key;
  private final String _id;
  private final Object _newVal;
  private Object _oldVal;
  private final OptionsTools _newOpts;
  private OptionsTools _oldOpts;

  public CmdChgOptionDoc (Document doc, String key, String id, Object newVal)
  {
    super(doc);
    _key = key;
    _id = id;
    _newVal = newVal;
    _newOpts = null;
  }

  /** All the options of the document become newOpts. */
  public CmdChgOptionDoc (Document doc, OptionsTools newOpts)
  {
    super(doc);
    _key = null;
    _id = null;
    _newVal = null;
    _newOpts = newOpts;
  }

  @Override
  public void firstdo ()
  {
    OptionsTools opts = _doc.getDocOptions();
    if (_newOpts != null)
    {
      // When the document already holds the given object, a clone is kept as the old options so
      // that undo installs a distinct object.
      _oldOpts = opts == _newOpts ? opts.clone() : opts;
    }
    else
    {
      _oldVal = opts.getProperty(_key, _id);
      if (Objects.equals(_oldVal, _newVal))
      {
        withoutEffect = true;
        return;
      }
    }
    redo();
  }

  private void apply (OptionsTools opts, Object val)
  {
    // In whole-set mode the option set is swapped; in single mode opts is null and only the
    // property changes.
    if (opts != null)
      _doc.setDocOptions(opts);
    else
      _doc.getDocOptions().setProperty(_key, _id, val);
    _doc.getDocOptions().changeIndice();
    _doc.setModified(true);
    refresh();
  }

  @Override
  public void undo ()
  {
    apply(_oldOpts, _oldVal);
  }

  @Override
  public void redo ()
  {
    apply(_newOpts, _newVal);
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
