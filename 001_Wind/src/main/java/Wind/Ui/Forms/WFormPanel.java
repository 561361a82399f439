/*
 * Base class for the entity forms that WFormLayer wraps. Subclasses add their controls in doCreate
 * and supply a resource key through getTitleKey; the title comes from that key, while the help ID
 * and icon come from the optional LogTypeDefine. onCancel and onSave run the optional cancelAction
 * and saveAction, and WFormLayer calls both from its buttons.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JComboLogModifierColor;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Wind.Res.ResWindIcon;
import Wind.Ui.Component.Closeable;
import Wind.Ui.Component.WJComboLogModifierIcon;
import Wind.Ui.Component.WLogModifierFactory;

import java.awt.Dimension;

import javax.swing.Icon;

import lombok.Getter;
import lombok.Setter;

public abstract class WFormPanel extends PanelLogModifierWithDelegates implements Closeable {

    @Setter
    private Runnable cancelAction;
    @Setter
    private Runnable saveAction;
    @Setter
    @Getter
    private boolean boxDisplayMode = false;

    /**
     * May stay null with the no-argument constructor; getJavaHelpID and getIcon then fall back.
     */
    @Setter
    protected LogTypeDefine logTypeDefine;

    public WFormPanel() {
    }
    public WFormPanel(LogTypeDefine logTypeDefine) {
        this.logTypeDefine =logTypeDefine;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if (cancelAction != null) {
            cancelAction.run();
        }
    }

    public void onSave() {
        if (saveAction != null) {
            saveAction.run();
        }
    }

    @Override
    public String getTitle() {
        // The title is the resource string for the subclass key.
        return ResCvt.getString(getTitleKey());
    }

    abstract public String getTitleKey();
    @Override
    public String getJavaHelpID() {
        // The type's own help ID wins when set; otherwise the base help ID is used.
        if (logTypeDefine != null && logTypeDefine.getHelpID() != null) {
            return logTypeDefine.getHelpID();
        }
        return super.getJavaHelpID();
    }

    public Icon getIcon() {
        if (logTypeDefine == null)
            return null;
        var key = logTypeDefine.getIcon();
        // Null when there is no type or no icon key.
        return (key != null) ? ResWindIcon.getIcon(key) : null;
    }

    /**
     * Adds one group on row 0: an icon picker in column 0, a color combo in column 1 fixed at 52
     * by 32 pixels, and a labeled name field in column 2. Always returns 1.
     */
    protected int createNamePanel(WLogModifierFactory maker, WJComboLogModifierIcon.IconPackage iconPackage) {
        maker.createGroup();
        maker.addWithBorder(new WJComboLogModifierIcon(iconPackage, "Icon"), 0, 0);
        var cboCol = new JComboLogModifierColor("Color");
        cboCol.setPreferredSize(new Dimension(52, 32));
        maker.addWithBorder(cboCol, 1, 0);
        maker.addWithLbl(new JTFLogModifierString("Name"), 2, 0);
        maker.endGroup();
        return 1;
    }
}
