/*
 * Shows a read-only summary of the current data object as text in a tree side panel. doCreate
 * builds a non-editable text pane styled like a label under a heading, and copyToCtrl refills it
 * from six string properties of the object, each rendered as a label line, a value line and a
 * blank line.
 */
package Bool.SRS;

import Bool.Res.ResAralia;

import Cvt.Box.Modifiers.PanelLogModifier;

import SIL.Res.ResSIL;

import Util.Swing.GBC;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;

//====================================================================================================================================
public class SRSDescriptionForTreePanel extends PanelLogModifier
{
  private JTextPane _description;

  //----------------------------------------------------------------------------------------------------------------------------------
  public void doCreate()
  {
    _description= new JTextPane();
    // Label colours and font make the editable text pane look like static text.
    _description.setBackground(UIManager.getColor("Label.background"));
    _description.setFont(UIManager.getFont("Label.font"));
    _description.setEditable(false);

    int y= 0;
    // fill 0: none, anchor 17: west; fill 1: both
    add(new JLabel(ResAralia.getString("SRS_DESCRIPTION")), new GBC(0, y++).setFill(0).setAnchor(17).setWeight(0,0));
    add(new JScrollPane(_description), new GBC(0, y).setFill(1).setWeight(100,100));
  }
  //----------------------------------------------------------------------------------------------------------------------------------
  public void copyToCtrl()
  {
    String generateDescription= generateText();
    // The text is rebuilt from the properties on every call, so it shows the current values of the
    // object.
    _description.setText(generateDescription);
    revalidate();
  }
  //----------------------------------------------------------------------------------------------------------------------------------
  private final String generateText()
  {
    StringBuilder sb= new StringBuilder();

    // Without an object the pane is set to the empty string.
    if( _log!=null )
    {
      // The six blocks always appear in this fixed order: location, unit, function, description,
      // P&ID, author.
      sb.append(getTextFromProp(ResSIL.getString("DLG_SIF_LOC"), "loc"));
      sb.append(getTextFromProp(ResSIL.getString("DLG_SIF_UNIT"), "unit"));
      sb.append(getTextFromProp(ResSIL.getString("DLG_SIF_FUNC"), "func"));
      sb.append(getTextFromProp(ResAralia.getString("SRS_DESCRIPTION"), "Desc"));
      sb.append(getTextFromProp(ResSIL.getString("DLG_SIF_PID"), "pid"));
      sb.append(getTextFromProp(ResSIL.getString("DLG_SIF_AUTH"), "auth"));
    }

    return sb.toString();
  }
  //----------------------------------------------------------------------------------------------------------------------------------
  private final String getTextFromProp(String ressProp, String prop)
  {
    StringBuilder sb= new StringBuilder();

    sb.append(ressProp).append(":\n");
    // The cast requires each property value to be a String or null; a null value is written as the
    // text null, since StringBuilder appends it that way.
    sb.append((String)_log.getProperty(prop)).append("\n");
    sb.append("\n");

    return sb.toString();
  }

  //----------------------------------------------------------------------------------------------------------------------------------
}
