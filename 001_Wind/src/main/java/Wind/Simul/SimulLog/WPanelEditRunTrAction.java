/*
 * Edit panel for a transition step: an optional description panel above one text field holding the
 * transition text. copyToCtrl fills the field from trans, and copyFromCtrl reads it back.
 */
package Wind.Simul.SimulLog;

import Cvt.Res.ResCvt;

import Petri12.SimulLog.UI.Actions.PanelEditAction;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class WPanelEditRunTrAction extends PanelEditAction {
    public String trans;
    /**
     * doCreate reads this flag, so it must be set before that call. When false, both the
     * description panel and the titled border are left out.
     */
    public boolean withDescPanel = true;

    protected CvtJTextField logChooser;

    @Override
    public void doCreate() {
        JPanel descPanel = createDescPanel();
        logChooser = new CvtJTextField();
        int y = 0;
        if (withDescPanel)
            add(descPanel, new GBC(0, y++).setFill(1).setAnchor(18).setWeight(100, 100));
        JPanel logChooserPanel = new CvtJPanel();
        logChooserPanel.add(logChooser,
                new GBC(0, 0).setFill(2).setAnchor(18).setWeight(100, 0).setInsets(0));
        if (withDescPanel)
            logChooserPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_SIMUL_SELECT_TRANS")));
        add(logChooserPanel,
                new GBC(0, y++).setFill(2).setAnchor(18).setWeight(100, 0));

    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        logChooser.setText(trans);
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        trans = logChooser.getText();
        // Null or blank text is rejected with an error tied to the text field; trans has already
        // been overwritten by then.
        if ((trans == null) || trans.isBlank())
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"),
                    logChooser);
    }
}
