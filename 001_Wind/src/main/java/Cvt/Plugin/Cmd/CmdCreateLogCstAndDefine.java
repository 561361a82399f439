/*
 * Creates, as one undoable command, a constant whose init value is defined by a logical-define
 * plugin, or reuses an existing constant that has the same plugin values. firstdo shows the
 * plugin's edit panel filled with default values. It then scans the constants that this plugin
 * defines and takes the first one whose plugin properties match the entered ones by data path. If
 * none matches, it asks for a name, creates the constant and sets its two plugin properties
 * through sub-commands gathered in _cmds, which undo and redo replay as a group. Each cancel or
 * validation failure undoes what was gathered and marks the command withoutEffect.
 */
package Cvt.Plugin.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;
import Cvt.Plugin.Box.PluginLogCstValueEditPanel;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResCvt;
import Cvt.Util.Compare.CvtDifferences;

import Util.Math.CvtDimension;
import Util.Swing.CvtOptionPane;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.util.Iterator;

public class CmdCreateLogCstAndDefine extends Command
{

   /**
    * Sub-commands of this command. It holds the plugin init command and, when a constant is
    * created, the three creation commands, each already run by firstdo.
    */
   private CmdArray _cmds;
   private DataManager _mng;
   private LogicalDefinePlugin _plugin;
   private LogCst _log;
   private PluginLogPropsValue _defaultValue;
   /**
    * Property key under which a constant records the ID of the plugin that defines its init value.
    * It is also the choice key from which firstdo derives the key where the plugin values are
    * stored.
    */
   private String PLUGIN_CHOICE_INIT_KEY = LogicalDefinePlugin.getLogPropKeyPluginChoice(DataTypes.CST, "Init");


   /**
    * The plugin must be a LogicalDefinePlugin, otherwise the cast throws ClassCastException. The
    * assert on the manager only runs when assertions are enabled.
    */
   public CmdCreateLogCstAndDefine(Document doc, GRIFPlugin plugin)
   {
      super(doc);
      _mng = doc.getLogicalManager();
      assert _mng != null;
      _cmds = new CmdArray(doc);
      _plugin = (LogicalDefinePlugin)plugin;
   }

   /**
    * When set, firstdo puts a clone of this value in the panel instead of the plugin's static
    * defaults, so the value passed here is not edited.
    */
   public void setDefaultLogProps(PluginLogPropsValue logProps)
   {
      _defaultValue = logProps;
   }

   /**
    * Stays null before firstdo and after any firstdo run that ends without effect. Otherwise it is
    * the reused constant or the newly created one.
    */
   public LogCst getLog()
   {
      return _log;
   }

   @Override
   public void firstdo()
   {
      String pluginID = _plugin.getPluginID();
      Window window = Appl.getAppl().getCurrentModal();

      // The plugin's init command is added to the group before anything else, so a cancel further
      // on undoes it as well.
      Command cmd = _plugin.initCmdPlugins();
      if(cmd != null)
      {
         _cmds.add(cmd);
      }

      IPluginLogPropsValueEditPanel panel = _plugin.getPanelEditLogPropsValue();

      // On rentre les valeurs par défaut
      panel.setValue(_defaultValue != null ? _defaultValue.clone()
                                           : LogicalDefinePlugin.getPluginLogPropsDefaultValueStatic(DataTypes.CST, pluginID).clone());
      DefaultBoxDialogEx box = new DefaultBoxDialogEx(window, panel);
      // Cancelling the dialog undoes the init command that was already gathered.
      if(!box.DoModal())
      {
         undo();
         withoutEffect = true;
         return ;
      }

      PluginLogPropsValue selectedlogProps = panel.getValue();

      // Si l'utilisateur n'a pas remplis tous les champs
      if(selectedlogProps == null)
      {
         undo();
         withoutEffect = true;
         return ;
      }


      // Key of the plugin values on a constant, built from the plugin ID and the init choice key.
      // It is used both for the lookup below and for the new constant.
      String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin(pluginID, PLUGIN_CHOICE_INIT_KEY);



      // On cherche si le document n'a pas déjà une cst avec les même valeurs de paramètres
      Iterator<? extends Logical> cstsIt = _mng.iterator(DataTypes.CST);

      // Constants whose init choice is another plugin are skipped. The first constant whose values
      // match wins, and reusing it adds no creation commands.
      while(cstsIt.hasNext())
      {
         Logical cst = cstsIt.next();

         // Si la cst n'est pas du meme plugin
         if(!pluginID.equals(cst.getProperty(PLUGIN_CHOICE_INIT_KEY)))
         {
            continue;
         }
         PluginLogPropsValue pluginProps = (PluginLogPropsValue)cst.getProperty(propKeyPlugin);

         if(selectedlogProps.equalsDataPath(pluginProps,
                                            new CvtDifferences(selectedlogProps, pluginProps)))
         {
            // Les deux plugin value sont les mêmes, on réutilise la cst existante
            _log = (LogCst)cst;
            break;
         }
      }

      if(_log == null)
      {
         // On crée la cst
         String newName = null;

         if(panel instanceof PluginLogCstValueEditPanel)
         {
            newName = ((PluginLogCstValueEditPanel)panel).getLogName();
         }
         // The name proposed by the panel is kept unless a constant already has it, in which case
         // an available name derived from it is used. A missing or empty name falls back to an
         // available name based on "Cst".
         if(newName != null && _mng.findByName(DataTypes.CST, newName) != null)
         {
            newName = _mng.findAvailableName(newName, DataTypes.CST, 1);
         }
         if(newName == null || newName.isEmpty())
         {
            newName = _mng.findAvailableName("Cst", DataTypes.CST, 1);
         }
         // An invalid proposed name is normalized before it is shown to the user.
         if(!_mng.verifyName(DataTypes.CST, newName))
         {
            newName = getDoc().getLogicalManager().normalizeName(DataTypes.CST, newName);
         }

         // The user can edit the proposed name freely, so the result is checked again below for
         // validity and for duplicates.
         newName = CvtOptionPane.showInputDialog(window, ResCvt.getString("GLOBAL_NAME"), newName);

         GRIFMessages msgs = new GRIFMessages();
         if(!_mng.verifyName(msgs, DataTypes.CST, newName))
         {
            CvtOptionPane.showMessageDialog(window, msgs.getMessages());
            undo();
            withoutEffect = true;
            return ;
         }

         Logical existing = _mng.findByName(DataTypes.CST, newName);
         if(existing != null)
         {
            CvtOptionPane.showMessageDialog(window, ResCvt.getString("DLG_MSG_PARAM_ALREADY_EXIST"));
            undo();
            withoutEffect = true;
            return ;
         }
         // The new constant starts at 0.0, in the FLOAT domain and with the RATE dimension. The
         // plugin properties set afterwards define its actual value.
         _log = (LogCst)_mng.createVar(newName, 0.0, CvtDomain.FLOAT, CvtDimension.RATE, true);

         // Each creation command is run immediately and then added to _cmds, so a later undo of
         // the group reverses the add and both property changes.
         CmdLogDataAdd createCstCmd = new CmdLogDataAdd(_doc, _mng, _log);
         createCstCmd.firstdo();
         _cmds.add(createCstCmd);
         CmdLogChgDataProperty setPluginCmd = new CmdLogChgDataProperty(_doc, _log,
                                                                        PLUGIN_CHOICE_INIT_KEY,
                                                                        _plugin.getPluginID(),
                                                                        true);
         setPluginCmd.firstdo();
         _cmds.add(setPluginCmd);
         // Passing msgs makes the property command collect its errors instead of displaying them.
         CmdLogChgPluginDefineProperty setPluginPropsCmd =
            new CmdLogChgPluginDefineProperty(getDoc(), _log, propKeyPlugin, selectedlogProps, msgs);
         setPluginPropsCmd.firstdo();
         _cmds.add(setPluginPropsCmd);
         // The property command puts its errors in msgs instead of showing them. They cancel the
         // whole command: they are shown, undo removes the constant and its plugin properties, and
         // getLog gives null.
         if(msgs.containsErrors())
         {
            CvtOptionPane.showMessageDialog(window, msgs.getMessages());
            undo();
            _log = null;
            withoutEffect = true;
            return ;
         }
      }
   }

   /**
    * Also used by firstdo on every failure path, so it reverses whatever part of the group was
    * already gathered.
    */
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
