/*
 * Builds the modal-style dialog that tells the user a newer application version exists and asks
 * whether to update. The constructor fixes the displayed version and picks the update message for
 * the application's language; doCreate then lays out a heading, the current version, the available
 * version, an optional scrollable HTML message and a confirmation question in one column.
 */
package Cvt.Box.Update;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Dialog Box to notify that an update of GriF Applications is available
 *
 */
public class GRIFUpdatesBox extends BoxDialogEX
{
    /** Available version that user can download */
    private final String _availableVersion,
                         /** Update message in the user's language */
                         _updates;
    /**
     * Creates the update notification dialog
     * @param appl : Application
     * @param lastDeployedUpdate : Last version deployed
     * @param mapLggToUpdates Map between language in Griflet and update message for each language
     */
    public GRIFUpdatesBox(Appl appl, String lastDeployedUpdate, Map<Integer, String> mapLggToUpdates)
    {
        super(appl.getFrame());
        _updates = (mapLggToUpdates==null)?"":mapLggToUpdates.get(appl.getLanguage());
        // With no deployed version known, the available version falls back to the same literal
        // shown as the current version.
        _availableVersion = (lastDeployedUpdate!=null)?lastDeployedUpdate:"18.1.0.0";
        setLocationRelativeTo(appl.getFrame());
        setResizable(false);
        setTitle(ResCvt.getString("DLG_UPDATE_TITLE"));
        setMaximumSize(new Dimension(500,600));
    }

    @Override
    protected void doCreate()
    {
        JPanel panel = new CvtJPanel();
        JLabel newUpdateLbl = new JLabel(ResCvt.getString("DLG_UPDATE_NEW_UPDATE_AVAILABLE"));
        Font oldFont = newUpdateLbl.getFont();
        // Same font family, bold and two points larger, e.g. a 12-point label becomes 14-point.
        newUpdateLbl.setFont(new Font(oldFont.getName(), Font.BOLD, oldFont.getSize()+2));
        
        //Current version
        JLabel currentVersionLbl = new JLabel(ResCvt.msgFormat("DLG_UPDATE_CURRENT_VERSION_MF", "18.1.0.0"));
        //Available version
        JLabel availableVersionLbl = new JLabel(ResCvt.msgFormat("DLG_UPDATE_AVAILABLE_VERSION_MF", _availableVersion));
        
        JScrollPane pane = null;
        // A message of only spaces is skipped, so the dialog then has four rows instead of five.
        if (_updates!=null && !_updates.trim().isEmpty())
        {
            JTextPane area = new JTextPane();
            // The content type must be set before setText so the message is parsed as HTML rather
            // than shown as raw tags.
            area.setContentType("text/html");
            area.setText(_updates);
            area.setBackground(getBackground());
            // Moves the view back to the top, since setText can leave the caret at the end of a
            // long message.
            area.setCaretPosition(0);
            area.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
            // Makes the HTML rendering use the component's own font and colours instead of the
            // HTML defaults.
            area.putClientProperty(JTextPane.HONOR_DISPLAY_PROPERTIES,true);
            
            pane = new JScrollPane(area);  
            pane.setBorder(null);
            pane.getHorizontalScrollBar().setBackground(getBackground());
            pane.getVerticalScrollBar().setBackground(getBackground());
        }
        
        JLabel confirmLbl = new JLabel(ResCvt.getString("DLG_UPDATE_ASK_FOR_UPDATE"));
        
        // Row counter for the GBC grid, incremented after each add so rows stack without gaps when
        // the message pane is absent.
        int y = 0;
        panel.add(newUpdateLbl, new GBC(0,y++).setWeight(100,0).setAnchor(GBC.WEST).setInsets(5).setFill(GBC.HORIZONTAL));
        panel.add(currentVersionLbl, new GBC(0,y++).setWeight(100,0).setAnchor(GBC.WEST).setInsets(5).setFill(GBC.HORIZONTAL));
        panel.add(availableVersionLbl, new GBC(0,y++).setWeight(100,0).setAnchor(GBC.WEST).setInsets(5).setFill(GBC.HORIZONTAL));
        
        if (pane!=null)
        {
            // Only row with vertical weight, so any extra dialog height goes to the message.
            panel.add(pane, new GBC(0, y++).setWeight(100, 100).setAnchor(GBC.CENTER).setInsets(5).setFill(GBC.BOTH));
        }
        panel.add(confirmLbl, new GBC(0, y++).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5).setFill(GBC.NONE));
        classicInit(panel);
        this.pack();
    }

    @Override
    public String getJavaHelpID()
    {
        // Help topic key used to open this dialog's help page.
        return "Updates";
    }
}
