/*
 * Creates a new SRS data object as an undoable command. firstdo computes the next free ID, asks
 * the user for a name unless one was given to the constructor, builds a LogSRS with that ID and
 * name, and adds it through a CmdLogDataAdd that it runs at once and keeps in a command array.
 * undo and redo replay that array, and getCreatedLog returns the object once firstdo has built it.
 */
package Bool.SRS;

import Bool.Res.ResAralia;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Swing.CvtOptionPane;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Component;

//====================================================================================================================================
public class SRSCmdCreateLog extends Command
{
  /**
   * Holds the CmdLogDataAdd run in firstdo; it stays empty if the user cancels.
   */
  private CmdArray _cmds;
  /**
   * Null until set by the constructor or the name dialog; a name given to the constructor skips
   * both the prompt and the uniqueness checks.
   */
  private String _name;
  /**
   * Null until firstdo gets past the name step, so getCreatedLog returns null after a cancel.
   */
  private LogSRS _createdLog;
  //--------------------------------------------------------------------------------------------------------------------------------
  public SRSCmdCreateLog(Document doc)
  {
    super(doc);
    _cmds= new CmdArray(doc);
  }
  //--------------------------------------------------------------------------------------------------------------------------------
  public SRSCmdCreateLog(Document doc, String name)
  {
    super(doc);
    _cmds= new CmdArray(doc);
    _name= name;
  }
  //--------------------------------------------------------------------------------------------------------------------------------
  public void firstdo() {
    Appl appl= _doc.getAppl();
    Component parent= appl.getCurrentModal();

    // The same number that SRSModelTableLog's constructor comment labels as the SRS model type;
    // both the ID and the name lookups use it.
    int modelType= 55;
    DataManager mng= _doc.getLogicalManager();
    // The new ID is one past the highest in use for this type: with a last ID of 4 the object gets
    // 5 and the proposed name is Specif5.
    long id= mng.getLastID(modelType)+1;

    if( _name==null )
    {
      String name= "Specif" + id;
      boolean loop= true;
      do
      {
        // 3: question message type
        name= (String)CvtOptionPane.showInputDialog(parent, ResAralia.getString("SRS_NEW_DATA_NAME"), ResAralia.getString("SRS_NEW_DATA"), 3, null, null, name);
        // Cancel or an empty name ends the command with nothing created, and withoutEffect tells
        // the caller not to put it on the undo stack.
        if(name==null || name.length()==0)
        {
          withoutEffect= true;
          return;
        }

        GRIFMessages msgs= new GRIFMessages();
        if(!mng.verifyName(msgs, modelType, name))
        {
          CvtOptionPane.showMessageDialog(parent, msgs.getMessages());
          // In a do-while, continue goes to the loop test; loop is still true, so the dialog opens
          // again with the rejected name pre-filled.
          continue;
        }

        // A name that passes verifyName can still clash with an existing object of this type,
        // which keeps the loop going.
        Logical log= mng.findByName(modelType, name);
        if( log==null )
          loop= false;
        else
        {
          CvtOptionPane.showMessageDialog(parent, ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
        }
      }
      while(loop);

      _name= name;
    }

    _createdLog= new LogSRS();

    // Set ID
    CvtLong propID= (CvtLong) _createdLog.getProperty("ID");
    propID.setValue(id);

    // Set Name
    _createdLog.setProperty("Name", _name);

    // Set AutoName
    if( !_createdLog.getExportID().equals(_name) )
      _createdLog.setProperty("AutoName", new CvtBool(false));


    CmdLogDataAdd cmd= new CmdLogDataAdd(_doc, mng, _createdLog); 
    // The add runs here once; later, redo and undo go through _cmds instead of calling it again.
    cmd.firstdo();
    _cmds.add(cmd);
  }
  //--------------------------------------------------------------------------------------------------------------------------------
  public void undo()
  {
    _cmds.undo();
  }
  //--------------------------------------------------------------------------------------------------------------------------------
  public void redo()
  {
    _cmds.redo();
  }
  public boolean isUndoable()
  {
    return true;
  }
  //--------------------------------------------------------------------------------------------------------------------------------
  public LogSRS getCreatedLog()
  {
    return _createdLog;
  }
  //--------------------------------------------------------------------------------------------------------------------------------
}
