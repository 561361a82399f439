/*
 * Property-change command for plugin-defined logicals that also keeps format-logical users in step
 * and lets the logical rebuild itself from the new value. firstdo reads the old and new values and
 * collects the format logicals they reference when they are CompilFormater. It sets the logical as
 * parent of the new value's formats, applies the change and runs the update command returned by
 * updateFromPlugin. Redo and undo then swap the format users between the old and new lists.
 */
package Cvt.Plugin.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogCompilerFixParent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.WithPluginDefine;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Permet de faire les mises à jour nécessaires lors du changement d'une propriété d'une logical du modèle.
 */
public class CmdLogChgPluginDefineProperty extends CmdLogChgDataProperty
{
   /**
    * When null, update messages are shown in a box at once; otherwise they are added here for the
    * caller to show.
    */
   private GRIFMessages _msgsExt;
   /**
    * When true, a failed update command rolls back the property change.
    */
   private boolean _stopIfFailed = false;
   /**
    * Filled once in firstdo, then reused on every redo and undo.
    */
   private List<FormatLogicals> _oldFls = new ArrayList<FormatLogicals>();
   private List<FormatLogicals> _newFls = new ArrayList<FormatLogicals>();

   public CmdLogChgPluginDefineProperty(Document doc, Logical log, String key, Object val, GRIFMessages msgs)
   {
      super(doc, log, key, val, true);
      _msgsExt = msgs;
   }

   public CmdLogChgPluginDefineProperty(Document doc, Logical log, String key, Object val)
   {
      this(doc, log, key, val, null);
   }

   public CmdLogChgPluginDefineProperty(Document doc)
   {
      super(doc);
   }
   
   public void setStopIfFailed(boolean stopIfFailed)
   {
      _stopIfFailed = stopIfFailed;
   }

   /**
    * The copy keeps only the document, logical, key and new value. The message target, the stop
    * flag and the collected format lists start from their defaults.
    */
   @Override
   public CmdLogChgPluginDefineProperty clone()
   {
      return new CmdLogChgPluginDefineProperty(_doc, _log, _key, _nVal);
   }

   @Override
   protected void redoWithoutOtherCommands()
   {
      super.redoWithoutOtherCommands();
      // Only when _attachFL is set, the users are moved so that the format logicals of the current
      // value are the ones marked as used.
      if(_attachFL)
      {
         FormatLogicals.delUsers(_oldFls);
         FormatLogicals.addUsers(_newFls);
      }
   }

   @Override
   protected void undoWithoutOtherCommands()
   {
      super.undoWithoutOtherCommands();
      if(_attachFL)
      {
         FormatLogicals.delUsers(_newFls);
         FormatLogicals.addUsers(_oldFls);
      }
   }

   @Override
   public void firstdo()
   {
      // When no change value can be read, the command ends without effect.
      if(!recupChangeValue())
      {
         withoutEffect = true;
         return ;
      }

      if(_oVal != null && _oVal instanceof CompilFormater)
      {
         RecupFL recup = new RecupFL(_oldFls);
         ((CompilFormater)_oVal).compilFormat(recup);
      }

      if(_nVal != null && _nVal instanceof CompilFormater)
      {
         RecupFL recup = new RecupFL(_newFls);
         ((CompilFormater)_nVal).compilFormat(recup);

         // on fixe le parent des formats sur la logical
         FormatLogCompilerFixParent fixParent = new FormatLogCompilerFixParent(_attachFL);
         fixParent.setParent(_log);
         ((CompilFormater)_nVal).compilFormat(fixParent);
      }

      // The value is applied before the update so the logical rebuilds from the new value.
      redoWithoutOtherCommands();

      GRIFMessages msgs = new GRIFMessages();
      // The logical must implement WithPluginDefine, otherwise the cast fails.
      final Command cmd = ((WithPluginDefine)_log).updateFromPlugin(msgs);

      if(msgs.containsErrors())
      {
         if(_msgsExt == null)
         {
            GRIFMessagesBox.showMessages(getComponent(), msgs);
         }
         else
         {
            _msgsExt.addMessages(msgs);
         }
         // On update errors only this property change is reversed, because no internal command has
         // been added yet.
         undoWithoutOtherCommands();
         withoutEffect = true;
         return ;
      }
      if(cmd != null)
      {
         // An exception from the update command is shown and the property change is reversed, with
         // no message going to _msgsExt.
         try
         {
            cmd.firstdo();
         }
         catch(Exception e)
         {
            GRIFMessagesBox.showMessages(getComponent(), e);
            undoWithoutOtherCommands();
            withoutEffect = true;
            return ;
         }
         if(msgs.containsWarnings() || msgs.containsErrors())
         {
            if(_msgsExt == null)
            {
               GRIFMessagesBox.showMessages(getComponent(), msgs);
            }
            else
            {
               _msgsExt.addMessages(msgs);
            }
         }
         // The failed update command is undone first, then the property change, leaving the
         // logical as it was.
         if( _stopIfFailed && isCmdArrayWithFailed(cmd))
         {
            cmd.undo();
            undoWithoutOtherCommands();
            withoutEffect = true;
            return;
         }
         _internCmds.add(cmd);
      }
      // _updateData and _internCmds are inherited. The accepted update command is kept in
      // _internCmds.
      if(_updateData)
      {
         _log.fireParentsUpdateData();
      }
      refresh();
      _doc.setModified(true);
   }


   @Override
   public String getXMLID()
   {
      return "Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty";
   }
   
   /**
    * Checks the command itself and, for a CmdArray, only its direct children. An array holding
    * [ok, failed] gives true, but a failed command nested one level deeper is not seen.
    */
   private final boolean isCmdArrayWithFailed( Command cmd )
   {
      if( cmd instanceof CmdFailable && ((CmdFailable) cmd).isFailed())
      {
         return true;
      }
      if( cmd instanceof CmdArray )
      {
         CmdArray cmds = (CmdArray) cmd;
         for( int i=0; i<cmds.sizeOfCmds(); i++ )
         {
            Command son = cmds.get(i);
            if( son instanceof CmdFailable && ((CmdFailable) son).isFailed())
            {
               return true;
            }
         }
      }
      return false;
   }

}
