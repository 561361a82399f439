/*
 * Edit panel for a run-next step. Below the description sits an embedded transition panel, framed
 * by a border whose title is the withAssert check box. Values move from the public fields into the
 * controls in copyToCtrl and back in copyFromCtrl.
 */
package Wind.Simul.SimulLog;

import Petri12.Res.ResPetri12;
import Petri12.SimulLog.UI.Actions.PanelEditAction;

import Util.Exception.DialogException;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class WPanelEditRunNextAction extends PanelEditAction {
    public boolean withAssert;
    public String trans;

    protected JCheckBox _withAssert;
    protected WPanelEditRunTrAction _logChooser;

    @Override
    public void doCreate() {
        JPanel descPanel = createDescPanel();

        int y = 0;
        add(descPanel, new GBC(0, y++).setFill(1).setAnchor(18).setWeight(100, 100));
        _withAssert = new JCheckBox(ResPetri12.getString("DLG_SIMUL_ACTION_NEXT_ASSERT"));
        _logChooser = new WPanelEditRunTrAction();
        _logChooser.withDescPanel = false;
        // withDescPanel is set to false before doCreate, so the child leaves out its own
        // description panel and titled border.
        _logChooser.doCreate();
        _logChooser.setBorder(new ComponentTitledBorder(_withAssert, _logChooser, true));
        add(_logChooser, new GBC(0, y++).setFill(1).setAnchor(18).setWeight(100, 100));
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        _logChooser.mng = mng;
        _logChooser.log = log;
        _logChooser.trans = trans;
        _logChooser.copyToCtrl();
        // The opposite state is set first, so the zero-delay click lands on withAssert.
        _withAssert.setSelected(!withAssert);
        _withAssert.doClick(0); // pour generer les 2 events...
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        withAssert = _withAssert.isSelected();
        // When the box is unchecked, the transition field is neither read nor checked for blank
        // text, and trans keeps its previous value.
        if (_withAssert.isSelected()) {
            _logChooser.copyFromCtrl();
            trans = _logChooser.trans;
        }
    }
}
