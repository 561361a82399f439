/*
 * Lists SRS data objects in a table with a user column and supplies add and edit actions that run
 * the create and edit commands. Each action goes through the application's current document, does
 * nothing when none is open, and puts a command on the document's undo stack only when it reports
 * an effect, so a cancelled dialog leaves no undo entry.
 */
package Bool.SRS;

import Bool.Res.ResAralia;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import SIL.Doc.SSIF;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

//======================================================================================================================================
/**
 * Fenêtre affichant la liste du journal spécialisée pour les SRS ; avec une colonne utilisateur
 *
 */
//======================================================================================================================================
public class SRSPanelEditLog extends PanelEditLogWithUsers
{
  public SRSPanelEditLog(Appl appl)
  {
    // Public entry point, with the selection button hidden.
    this(appl, false);
  }


  //----------------------------------------------------------------------------------------------------------------------------------
  protected SRSPanelEditLog(Appl appl, boolean displaySelectionButton)
  {
    super(appl, true, displaySelectionButton, true);
    // The icon is drawn from the text SRS.
    _icon= new TxtIcon("SRS");
  }

  //----------------------------------------------------------------------------------------------------------------------------------
  protected void createModelLog()
  {
    // Supplies the SRS-specific table model to the base panel.
    m_modelLog= new SRSModelTableLog(m_appl);
  }


  //----------------------------------------------------------------------------------------------------------------------------------
  protected GrifAbstractAction createAddAction()
  {
    return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW"))
    {
      public void actionPerformed(ActionEvent e)
      {
        Document doc= m_appl.getDocument();
        if( doc==null )
          return;
        SRSCmdCreateLog cmd= new SRSCmdCreateLog(doc);
        cmd.firstdo();
        // A cancelled or empty name leaves the command without effect, so nothing is pushed for
        // undo.
        if( !cmd.noEffect() )
          doc.addCommandUndo(cmd);
      }
    };
  }
  //----------------------------------------------------------------------------------------------------------------------------------
  protected GrifAbstractAction createEditAction()
  {
    return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER"))
    {
      public void actionPerformed(ActionEvent e)
      {
        Document doc= m_appl.getDocument();
        if( doc==null )
          return;
        Logical sls= getSelectedLog();
        // With no row selected, the edit only beeps.
        if( sls==null )
        {
          Toolkit.getDefaultToolkit().beep();
          return;
        }

        // The cast relies on every row of this table being a LogSRS.
        SRSCmdEditLog cmd= new SRSCmdEditLog(doc, (LogSRS)sls);
        // Changes are kept or dropped only when the dialog closes, not when focus leaves a field.
        cmd.setSaveOnFocusLoss(false);
        Logical ref= ((LogSRS)sls).getRefLogical();
        // The name is locked only when the referenced object is an SSIF whose SRS is this very
        // object, compared by reference.
        cmd.setNameLocked( ref instanceof SSIF && ((SSIF)ref).getSRS()==sls );
        cmd.firstdo();

        if( !cmd.noEffect() )
          doc.addCommandUndo(cmd);
      }
    };
  }

  //----------------------------------------------------------------------------------------------------------------------------------
  public String getKeyTitle()
  {
    // Resource text used as the panel's title.
    return ResAralia.getString("SRS_REQUIREMENTS");
  }
  //----------------------------------------------------------------------------------------------------------------------------------
}
