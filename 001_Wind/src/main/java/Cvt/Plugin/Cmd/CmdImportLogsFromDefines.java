/*
 * Abstract base for importing logicals from a list of plugin property values. Subclasses supply
 * the data type, the proposed names, the plugin ID and key, how a logical is built, and the
 * records when none are passed in. firstdo checks each proposed name, prompting until it is valid.
 * Names that already exist become conflicts, which a dialog resolves by reusing the existing
 * logical or duplicating it under a new name. Other names get new logicals with consecutive IDs.
 * For each kept logical it queues two property commands; for each new one it queues an add command
 * and the same two. It runs them together and then shows the collected messages.
 */
package Cvt.Plugin.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxPasteConflict;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResCvt;
import Cvt.Util.ConflictRename;

import Util.Swing.CvtOptionPane;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Commande permettant d'importer des logicals à partir d'une liste de properties
 */

public abstract class CmdImportLogsFromDefines<T extends PluginLogPropsValue> extends Command
{

   protected final CmdArray _cmds;
   /**
    * When null, firstdo asks the subclass for the records through getRecords.
    */
   private List<T> _defines;
   /**
    * Filled by firstdo only with the values that led to a new logical. Values attached to existing
    * logicals do not appear here.
    */
   protected Map<PluginLogPropsValue, Logical> _createdLogicals;

   public CmdImportLogsFromDefines(Document doc, List<T> defines)
   {
      super(doc);
      _cmds = new CmdArray(doc);
      _defines = defines;
      _createdLogicals = new HashMap<PluginLogPropsValue, Logical>();
   }


   public CmdImportLogsFromDefines(Document doc)
   {
      this(doc, null);
   }

   /**
    * @return la liste des logs créés ainsi que les propriétés associées.
    */
   public Map<PluginLogPropsValue, Logical> getCreatedLogicals()
   {
      return _createdLogicals;
   }


   protected abstract int getDataType();


   /**
    * Proposed name for a value. firstdo validates it and may replace it with a name the user
    * types.
    */
   protected abstract String getNewName(PluginLogPropsValue propValue);


   protected abstract String getLocalisation(PluginLogPropsValue propValue);


   protected abstract String getPluginID();


   protected abstract String getPropKeyDefined();


   /**
    * Called with consecutive IDs from a counter that starts after the manager's last ID and
    * advances on every call, duplicates included. The logical is only put into the document when
    * the queued add command runs.
    */
   protected abstract Logical createLogical(PluginLogPropsValue propValue,
                                            String name,
                                            long id);


   /**
    * Returning null cancels the import with no effect.
    */
   protected abstract List<T> getRecords(Window parent);


   protected abstract LinkedHashMap<String, Object> getAttributs(PluginLogPropsValue propValue);

   /**
    * Conflit de nom complété par la valeur de propriété associée.
    */
   private class MyConflictRename extends ConflictRename
   {
      /**
       * Lets each conflict be traced back to the value being imported once the dialog is closed.
       */
      PluginLogPropsValue propValue;


      public MyConflictRename(PluginLogPropsValue propValue, String name, Integer dataType)
      {
         super(name, dataType);
         this.propValue = propValue;
      }

   }

   /**
    * Boite de dialogue traitant les conflits de noms à l'import
    */
   private class BoxImportConflict extends BoxPasteConflict
   {

      public BoxImportConflict(Window parent)
      {
         super(parent);
      }


      @Override
      protected String getLblTitle()
      {
         return ResCvt.getString("DLG_PLUGINS_IMPORT_TITLE");
      }


      @Override
      protected String getLblDesc()
      {
         return ResCvt.getString("DLG_PLUGINS_IMPORT_WITH_DATA");
      }


      @Override
      protected String getLblUseExisting()
      {
         return ResCvt.getString("DLG_PLUGINS_IMPORT_USE_DOCUMENT_DATAS");
      }


      @Override
      protected String getLblUseExistingTooltip()
      {
         return ResCvt.getString("DLG_PLUGINS_IMPORT_USE_DOCUMENT_DATAS_TOOLTIP");
      }


      @Override
      protected String getLblCopy()
      {
         return ResCvt.getString("DLG_PLUGINS_IMPORT_USE_MODEL_DATAS");
      }


      @Override
      protected String getLblCopyTooltip()
      {
         return ResCvt.getString("DLG_PLUGINS_IMPORT_USE_MODEL_DATAS_TOOLTIP");
      }


      @Override
      protected String getLblManual()
      {
         return ResCvt.getString("DLG_PLUGINS_IMPORT_USE_CHOICE");
      }

   }


   @Override
   public void firstdo()
   {
      DataManager mng = _doc.getLogicalManager();

      final Window parent = Appl.getAppl().getCurrentWindowFocusOwner();

      if(_defines == null)
      {
         _defines = getRecords(parent);
      }
      if(_defines == null)
      {
         withoutEffect = true;
         return ;
      }

      // With a last ID of 7, the first new logical gets 8 and the next 9, in the order of the
      // defines followed by any duplicates made from conflicts.
      long id = mng.getLastID(getDataType()) + 1;
      // Insertion-ordered maps keep the commands queued in the order of the input values.
      Map<Logical, ConflictRename> conflicts = new LinkedHashMap<Logical, ConflictRename>();
      Map<Logical, String> newLogsWithPretendedNames = new LinkedHashMap<Logical, String>();
      Map<PluginLogPropsValue, Logical> newLogs = new LinkedHashMap<PluginLogPropsValue, Logical>();
      Map<PluginLogPropsValue, String> existingLogs = new LinkedHashMap<PluginLogPropsValue, String>();

      // on détecte les conflits de nom, pour les afficher dans la boite de dialogue.
      for(PluginLogPropsValue value : _defines)
      {
         String newName = getNewName(value);
         GRIFMessages msgs = new GRIFMessages();
         // An invalid name is reported, then the user is asked again until a valid name is given.
         // An empty or cancelled entry aborts the whole import before any command is queued.
         if(!mng.verifyName(msgs, getDataType(), newName))
         {
            CvtOptionPane.showMessageDialog(Appl.getAppl().getFrame(), msgs.getMessages());
            boolean loop = true;
            while(loop)
            {
               newName = (String)CvtOptionPane.showInputDialog(_doc.getAppl().getCurrentModal(),
                                                               ResCvt.getString("DLG_DUPLICATE_ENTER_NEW_NAME"),
                                                               ResCvt.getString("DLG_DUPLICATE_ENTER_NEW_NAME"),
                                                               3, null, null, newName);
               if(newName == null || newName.length() == 0)
               {
                  withoutEffect = true;
                  return ;
               }
               msgs = new GRIFMessages();
               if(!mng.verifyName(msgs, getDataType(), newName))
               {
                  CvtOptionPane.showMessageDialog(Appl.getAppl().getFrame(), msgs.getMessages());
               }
               else
               {
                  loop = false;
               }
            }
         }
         // A name already in use is recorded as a conflict and, by default, as a reuse of the
         // existing logical. The dialog can change this below.
         Logical log = mng.findByNamespace(getDataType(), newName);
         if(log != null)
         {
            conflicts.put(log, new MyConflictRename(value, newName, log.getDataType()));
            existingLogs.put(value, newName);
         }
         else
         {
            // Built but not yet added to the manager; CmdLogDataAdd adds it when _cmds runs.
            log = createLogical(value, newName, id++);
            newLogsWithPretendedNames.put(log, newName);
            newLogs.put(value, log);
         }
      }

      if(!conflicts.isEmpty())
      {
         final BoxImportConflict box = new BoxImportConflict(parent);
         box.init(_doc, conflicts, newLogsWithPretendedNames);
         // Cancelling discards the logicals built so far, because none was added to the document.
         if(!box.DoModal())
         {
            withoutEffect = true;
            return ;
         }
         Set<Map.Entry<Logical, ConflictRename>> entries = conflicts.entrySet();
         for(Map.Entry<Logical, ConflictRename> entry : entries)
         {
            Logical log = entry.getKey();
            final MyConflictRename conf = (MyConflictRename)entry.getValue();

            // si on dit qu'il faut utiliser les vars de la source ET que la var source est connectée à la var dest
            if(!box.useDuplicate() && box.isConnectToDest(log))
            {
               Logical newLog = box.getExistingLog(log);
               assert newLog != null;
               // The existing logical is identified by its "Name" property, and that name replaces
               // the default entry in existingLogs.
               String newName = newLog.getProperty("Name").toString();

               // On enregistre le fait qu'elle doit être importé
               existingLogs.put(conf.propValue, newName);
            }
            else // use Duplicate
            {
               // Duplicate case: a new logical is built under the name chosen in the dialog, and
               // the value moves from the reuse map to the creation map.
               String newName = box.getNewName(log);
               PluginLogPropsValue propValue = conf.propValue;

               // creation de la nouvelle logical
               Logical newLog = createLogical(propValue, newName, id++);
               newLogs.put(conf.propValue, newLog);
               existingLogs.remove(conf.propValue);
            }

         }
      }

      GRIFMessages msgs_ext = new GRIFMessages();

      // logicals qui ne sont pas à créer
      for(Map.Entry<PluginLogPropsValue, String> entry : existingLogs.entrySet())
      {
         Logical log = mng.findByNamespace(getDataType(), entry.getValue());
         assert log != null;
         assert (log.getDataType() == getDataType());
         if(log != null && (log.getDataType() == getDataType()))
         {
            PluginLogPropsValue value = entry.getKey();
            usePluginValue(log, value, msgs_ext);
         }
      }

      // logicals à créer
      for(Map.Entry<PluginLogPropsValue, Logical> entry : newLogs.entrySet())
      {
         PluginLogPropsValue value = entry.getKey();
         Logical log = entry.getValue();
         _createdLogicals.put(value, log);
         _cmds.add(new CmdLogDataAdd(_doc, _doc.getLogicalManager(), log));
         usePluginValue(log, value, msgs_ext);
      }

      // Only here do the queued commands run. The messages they collected are shown once,
      // afterwards.
      _cmds.firstdo();
      GRIFMessagesBox.showMessages(null, msgs_ext);
   }


   /**
    * Queues two commands without running them. The first sets the plugin choice property to the
    * plugin ID. The second stores the value under the plugin-specific key built from that ID and
    * the choice key. Both send their errors to msgs.
    */
   protected void usePluginValue(Logical log, PluginLogPropsValue value, GRIFMessages msgs)
   {
      String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(log.getDataType(), getPropKeyDefined());
      _cmds.add(new CmdLogChgPluginDefineProperty(_doc, log, propKeyPluginChoice, getPluginID(), msgs));
      String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin(getPluginID(), propKeyPluginChoice);
      _cmds.add(new CmdLogChgPluginDefineProperty(_doc, log, propKeyPlugin, value, msgs));
   }


   @Override
   public boolean isUndoable()
   {
      return true;
   }


   @Override
   public void redo()
   {
      _cmds.redo();
   }


   /**
    * Reverses every queued add and property change as one group.
    */
   @Override
   public void undo()
   {
      _cmds.undo();
   }

}
