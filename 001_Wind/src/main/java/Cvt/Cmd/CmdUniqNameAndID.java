/*
 * Walks every logical of the data manager once, in iterator order, and renames the later
 * duplicates. IDs are checked per data type and names per namespace. Each change runs as a
 * CmdLogChgDataProperty kept in _cmds, so undo and redo replay them as one. Each change also adds
 * an info message to _messages. Either check can be switched off through the constructor flags.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.LogicalRenamer;

import Util.Bean.CvtLong;

import com.draririo.grif.messages.GRIFMessages;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Makes the IDs unique in each data type and the names unique in each namespace: a logical met
 * after another with the same ID (name) gets a new one. Each change is told in the messages.
 */
public class CmdUniqNameAndID extends CmdWithCmds
{
  private final boolean _keepNames;
  private final boolean _keepIDs;
  private final GRIFMessages _messages = new GRIFMessages();

  public CmdUniqNameAndID (Document doc, boolean keepNames, boolean keepIDs)
  {
    super(doc);
    _keepNames = keepNames;
    _keepIDs = keepIDs;
  }

  public GRIFMessages getMessages ()
  {
    return _messages;
  }

  @Override
  public void firstdo ()
  {
    DataManager mng = _doc.getLogicalManager();
    // IDs already met, per data type.
    Map<Integer, Set<Long>> ids = new HashMap<>();
    // Last ID handed out per data type, so successive duplicates get increasing IDs.
    Map<Integer, Long> lastIds = new HashMap<>();
    // Names already met, keyed by the set of types sharing a namespace; types giving equal sets
    // share one name set.
    Map<Set<Integer>, Set<String>> names = new HashMap<>();
    Iterator<? extends Logical> it = mng.iterator();
    while (it.hasNext())
    {
      Logical log = it.next();
      int type = log.getDataType();
      // Set.add returns false when the ID was already met for this type.
      if (!_keepIDs && !ids.computeIfAbsent(type, t -> new HashSet<>()).add(log.getID()))
      {
        // With getLastID(type) = 10, the first duplicate gets 11 and the next gets 12, because
        // lastIds keeps the last value given.
        long id = lastIds.getOrDefault(type, mng.getLastID(type)) + 1;
        lastIds.put(type, id);
        // The new ID is recorded, so a later logical already holding it counts as a duplicate.
        ids.get(type).add(id);
        _messages.addInfo(ResCvt.msgFormat("DLG_UNIQ_ID_CHANGED_MF", log.getExport(), id));
        run(new CmdLogChgDataProperty(_doc, log, Logical.PROP_ID, new CvtLong(id)));
        log.updateAutoname();
      }
      Set<String> used = names.computeIfAbsent(mng.getDataTypesOfSameNamespace(type), n -> new HashSet<>());
      // The name check runs after any ID change, on the same logical.
      if (!_keepNames && !used.add(log.getExport()))
      {
        String name = LogicalRenamer.AUTO_RENAME.getNewName(mng, log, used);
        // The new name is reserved, so it cannot be given twice.
        used.add(name);
        _messages.addInfo(ResCvt.msgFormat("DLG_UNIQ_NAME_CHANGED_MF", log.getExport(), name));
        run(new CmdLogChgDataProperty(_doc, log, Logical.PROP_NAME, name));
      }
    }
    withoutEffect = _cmds.noEffect();
  }
}
