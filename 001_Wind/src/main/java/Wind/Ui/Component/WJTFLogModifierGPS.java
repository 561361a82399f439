/*
 * A numeric text field for one logical's property that adds a map-picker button as a trailing
 * component. Two instances are paired as latitude and longitude, and a picked point fills and
 * commits both. Each edit becomes a grouped command: the property change, whose refresh recomputes
 * the page's GPS data, plus a link-point update when the edited logical is a WLogNode. doCreate
 * must run before copyToCtrl, because copyToCtrl reads the button back from the client property.
 */
package Wind.Ui.Component;

import Cvt.Appl;
import Cvt.Box.Modifiers.JTFLogModifierNumber;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Exception.DialogException;
import Util.Swing.CvtOptionPane;

import Wind.Cmd.CmdModifyGPSLinkPoints;
import Wind.Doc.WDoc;
import Wind.GPS.GPSViewInteractUtil;
import Wind.Log.WLogNode;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import lombok.Setter;

public class WJTFLogModifierGPS extends JTFLogModifierNumber
{
    /**
     * Receives the picked point, with x as longitude and y as latitude. Both partner fields must
     * have been set through setLatModifier or setLongModifier before a pick arrives. Example:
     * point (3.5, 45.0) puts "45.0" in the latitude field and "3.5" in the longitude field.
     */
    private final Consumer<Point2D> saveAction = pt -> {
        if (pt == null)
            return;

        Logical log = getLogical();
        if (log == null)
            return;

        WDoc wDoc = (WDoc) log.getDoc();
        if (wDoc == null)
            return;

        this.latModifier.setText(String.valueOf(pt.getY()));
        this.longModifier.setText(String.valueOf(pt.getX()));

        try {
            // Longitude is committed first. If it fails, the method returns, so the latitude text
            // has been replaced but is never committed.
            this.longModifier.copyFromCtrl();
        } catch (DialogException exc) {
            CvtOptionPane.showMessageDialog(this, exc.getMessage(), ResCvt.getString("GLOBAL_ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            // Focus moves to the control the exception names, when it names one.
            if (exc.getSrc() != null)
                exc.getSrc().requestFocus();
            return;
        }

        try {
            // A latitude failure is reported the same way; by then longitude is already committed.
            this.latModifier.copyFromCtrl();
        } catch (DialogException exc) {
            CvtOptionPane.showMessageDialog(this, exc.getMessage(), ResCvt.getString("GLOBAL_ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            if (exc.getSrc() != null)
                exc.getSrc().requestFocus();
        }
    };

    @Setter
    private String actionTipKey;
    @Setter
    private Color pickerColor;

    /**
     * Pair links. Each instance stores itself in the slot for its own axis, so both fields of a
     * pair point at the same two objects.
     */
    private WJTFLogModifierGPS latModifier;
    private WJTFLogModifierGPS longModifier;

    public WJTFLogModifierGPS(String propEdited) {
        super(propEdited);
    }

    @Override
    protected Command getCommand(Document doc, Logical log, String key, Object val)
    {
        // Each command is run at once through firstdo and then collected, so the returned CmdArray
        // groups changes that have already been applied.
        CmdArray cmds = new CmdArray(doc);
        /* Classe anonyme d'extension et modification du comportement par défaut */
        CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, log, key, val) {
            @Override
            protected void refresh() {
                WDoc doc = (WDoc) getDoc();
                // Replaces the default refresh with a full GPS recomputation of the command's
                // _page.
                doc.getGPSComputer().reComputeAll(_page, true, true);
            }
        };
        cmd.firstdo();
        cmds.add(cmd);

        // Only nodes get a link-point update, and it runs after the property change so it sees the
        // new value.
        if (log instanceof WLogNode node) {
            CmdModifyGPSLinkPoints cmdModifyGPSLinkPoints = new CmdModifyGPSLinkPoints(doc, node);
            cmdModifyGPSLinkPoints.firstdo();
            cmds.add(cmdModifyGPSLinkPoints);
        }

        return cmds;
    }

    /**
     * Makes this instance the longitude field. With connect true, the partner is linked back with
     * connect false, which stops the two setters from calling each other endlessly.
     */
    public void setLatModifier(WJTFLogModifierGPS latModifier, boolean connect) {
        this.latModifier = latModifier;
        this.longModifier = this;
        if (connect)
            latModifier.setLongModifier(this, false);
    }

    /**
     * Mirror of setLatModifier: this instance becomes the latitude field.
     */
    public void setLongModifier(WJTFLogModifierGPS longModifier, boolean connect) {
        this.longModifier = longModifier;
        this.latModifier = this;
        if (connect)
            longModifier.setLatModifier(this, false);
    }

    @Override
    public void doCreate()
    {
        super.doCreate();

        Icon pickerIcon;
        // The colour function ignores its input and always yields pickerColor.
        if (pickerColor != null)
            pickerIcon = ResIcon.getIcon("MAP_INDICATOR", color -> this.pickerColor);
        else
            pickerIcon = ResIcon.getIcon("MAP_INDICATOR");

        JButton pickerBtn = new JButton(pickerIcon);
        if (actionTipKey != null)
            pickerBtn.setToolTipText(ResCvt.getString(actionTipKey));
        else
            pickerBtn.setToolTipText(ResCvt.getString("GLOBAL_COORDINATE_PICKER"));
        // Does nothing when there is no logical manager. Otherwise it starts a pick on the
        // document's current page and hands the result to saveAction.
        pickerBtn.addActionListener(e -> {
            if (getLogicalManager() == null)
                return;

            WDoc wDoc = (WDoc) getLogicalManager().getDoc();
            assert wDoc != null;
            Appl appl = wDoc.getAppl();
            Page page = wDoc.getCurrentPage();

            GPSViewInteractUtil.pickLocation(appl, pickerBtn, wDoc, page, pt -> {
                if (saveAction != null)
                    saveAction.accept(pt);
            }, true);
        });
        pickerBtn.setBorder(null);

        // This FlatLaf key shows the button inside the text field. It also stores the button so
        // copyToCtrl can fetch it again.
        putClientProperty("JTextField.trailingComponent", pickerBtn);
    }

    @Override
    public void copyToCtrl()
    {
        super.copyToCtrl();

        // The picker is shown only while the field is modifiable; revalidate lets the field re-lay
        // out when the button appears or disappears.
        boolean editable = isModifiable();

        JButton pickerBtn = (JButton)getClientProperty("JTextField.trailingComponent");

        pickerBtn.setVisible(editable);

        revalidate();
    }
}
