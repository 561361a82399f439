/*
 * Abstract command that rebuilds plugin-defined logicals from their plugins. When no list is
 * given, a panel supplied by the subclass lets the user select the logicals in a modal dialog. A
 * cancel or an empty selection ends the command without effect. Each logical's update command is
 * gathered in _cmds, the commands run together, and the collected messages are shown once.
 */
package Cvt.Plugin.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;
import Cvt.Plugin.Box.PluginUpdatePanel;
import Cvt.Plugin.Plugins.WithPluginDefine;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.util.List;

/**
 * Commande permettant de mettre à jour la liste de définitions sélectionnées.
 */
public abstract class CmdUpdateDefines extends Command
{

   protected final CmdArray _cmds;
   /**
    * When null, firstdo gets the list from the subclass panel's selection.
    */
   protected List<Logical> _logs;

   public CmdUpdateDefines(Document doc, List<Logical> logs)
   {
      super(doc);
      _cmds = new CmdArray(doc);
      _logs = logs;
   }


   public CmdUpdateDefines(Document doc)
   {
      this(doc, null);
   }


   protected abstract PluginUpdatePanel createPluginUpdatePanel();


   @Override
   public void firstdo()
   {
      final Window parent = Appl.getAppl().getCurrentModal();

      if(_logs == null)
      {
         PluginUpdatePanel panel = createPluginUpdatePanel();
         DefaultBoxDialogEx dlg = new DefaultBoxDialogEx(parent, panel);
         if(!dlg.DoModal())
         {
            withoutEffect = true;
            return ;
         }
         _logs = panel._selectedLogs;
      }
      if(_logs == null || _logs.isEmpty())
      {
         withoutEffect = true;
         return ;
      }

      GRIFMessages msgs = new GRIFMessages();
      for(Logical log : _logs)
      {
         // The assert only runs when assertions are enabled. Without them, a logical that does not
         // implement WithPluginDefine makes the cast throw.
         assert log instanceof WithPluginDefine;
         Command cmd = ((WithPluginDefine)log).updateFromPlugin(msgs);
         if(cmd != null)
         {
            _cmds.add(cmd);
         }
      }
      // Logicals whose update returns null add nothing. All messages are shown after every update
      // has run.
      _cmds.firstdo();
      GRIFMessagesBox.showMessages(parent, msgs);
   }


   @Override
   public void undo()
   {
      _cmds.undo();
   }


   @Override
   public void redo()
   {
      _cmds.redo();
   }


   @Override
   public boolean isUndoable()
   {
      return true;
   }
}
