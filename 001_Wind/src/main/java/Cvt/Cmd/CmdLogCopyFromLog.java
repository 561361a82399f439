package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Copies the properties of a reference logical onto other logicals of its type (the selection):
 * all properties but the identity ones (ID, name...). Without a reference given, the user chooses
 * it among the logicals of the type.
 */
public class CmdLogCopyFromLog extends AbstractContextualCommand
{
  protected Logical _refLog;
  protected final List<Logical> _toBeModifiedLog = new ArrayList<>();
  private final CmdArray _cmds;

  public CmdLogCopyFromLog (Document doc)
  {
    super(doc);
    _cmds = new CmdArray(doc);
  }

  public void setReferenceLog (Logical ref)
  {
    _refLog = ref;
  }

  public void setToBeModifiedLog (Logical... logs)
  {
    _toBeModifiedLog.clear();
    for (Logical log : logs)
      _toBeModifiedLog.add(log);
  }

  /** Properties never copied. */
  public Set<String> getNotModifiablePropertiesKeys (Logical toBeModified, Logical ref)
  {
    return new HashSet<>(Set.of(Logical.PROP_ID, Logical.PROP_NAME, Logical.PROP_CREATE, Logical.PROP_AUTONAME, "Links"));
  }

  /** Properties of the reference to copy. */
  protected Set<String> getPropertiesKeys (Logical toBeModified, Logical ref)
  {
    return new LinkedHashSet<>(ref.getPropertiesKeys());
  }

  /** Whether the copy may be made (keys: the properties copied onto each logical, in order). */
  protected boolean isCorrect (GRIFMessages msgs, ArrayList<Set<String>> keys)
  {
    return true;
  }

  @Override
  public void firstdo ()
  {
    if (_toBeModifiedLog.isEmpty())
      _toBeModifiedLog.addAll(getSelectedLogs());
    if (_toBeModifiedLog.isEmpty())
    {
      withoutEffect = true;
      return;
    }
    if (_refLog == null)
      _refLog = chooseReference();
    if (_refLog == null)
    {
      withoutEffect = true;
      return;
    }
    ArrayList<Set<String>> keys = new ArrayList<>();
    for (Logical log : _toBeModifiedLog)
    {
      Set<String> k = getPropertiesKeys(log, _refLog);
      k.removeAll(getNotModifiablePropertiesKeys(log, _refLog));
      keys.add(k);
    }
    GRIFMessages msgs = new GRIFMessages();
    if (!isCorrect(msgs, keys))
    {
      GRIFMessagesBox.showMessages(getComponent(), msgs);
      withoutEffect = true;
      return;
    }
    for (int i = 0; i < _toBeModifiedLog.size(); i++)
    {
      Logical log = _toBeModifiedLog.get(i);
      if (log == _refLog)
        continue;
      for (String key : keys.get(i))
      {
        Object value = CvtProperties.copyProperty(_refLog.getProperty(key), log);
        CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, log, key, value);
        cmd.firstdo();
        _cmds.add(cmd);
      }
    }
    withoutEffect = _cmds.noEffect();
  }

  /** Asks the reference among the other logicals of the type of the first logical to modify. */
  private Logical chooseReference ()
  {
    Logical first = _toBeModifiedLog.get(0);
    List<Logical> candidates = new ArrayList<>();
    for (Logical log : _doc.getLogicalManager().<Logical>logicals(first.getDataType()))
      if (!_toBeModifiedLog.contains(log))
        candidates.add(log);
    if (candidates.isEmpty())
    {
      CvtOptionPane.showMessageDialog(getComponent(), ResCvt.getString("DLG_MSG_COPY_LOG_NO_REFERENCE"));
      return null;
    }
    return (Logical) JOptionPane.showInputDialog(getComponent(), ResCvt.getString("MENU_TOOLS_COPY_FROM_OTHER_LOG"),
        ResCvt.getString("MENU_TOOLS_COPY_FROM_OTHER_LOG"), JOptionPane.QUESTION_MESSAGE, null, candidates.toArray(), candidates.get(0));
  }

  @Override
  public void undo ()
  {
    _cmds.undo();
    _doc.setModified(true);
  }

  @Override
  public void redo ()
  {
    _cmds.redo();
    _doc.setModified(true);
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
