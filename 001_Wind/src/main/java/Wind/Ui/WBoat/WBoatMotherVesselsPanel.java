/*
 * Edits the list of mother vessels held under the "mother_vessels" property, one WMotherVessel per
 * row. The WPanelMultiRow base calls the row, entity, add and delete creators supplied here. Each
 * row is a single combo that picks a vessel log from WithMotherVessels.getAllowedTypes().
 * WithMotherVessels.isCorrect checks the whole list twice. Before a row is added, a failure shows
 * an error dialog and blocks the add. After the controls are copied into the log, a failure throws
 * DialogException.
 */
package Wind.Ui.WBoat;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Check.ValueChecker;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.LogTypeDefine;

import Util.Exception.DialogException;
import Util.Swing.CvtOptionPane;

import Wind.Log.Vehicule.WMotherVessel;
import Wind.Log.Vehicule.WithMotherVessels;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WPanelMultiRow;

import com.draririo.grif.messages.GRIFMessages;

import java.util.function.Function;

public class WBoatMotherVesselsPanel extends WPanelMultiRow<WMotherVessel> {

    public WBoatMotherVesselsPanel(final LogTypeDefine logTypeDefine) {
        super(logTypeDefine, "mother_vessels", WMotherVessel.class);
        this.setName(this.getTitle() + "_LogModifierDLG");
    }

    @Override
    public String getTitle() {
        return "MOTHER_VESSEL";
    }

    @Override
    protected String getBtnAddDescKey() {
        return "MOTHER_VESSEL_ADD";
    }

    @Override
    protected Function<Integer, RowPanel> getRowPanelCreator() { // 1 param = LogRow rowIdx
        return rowIdx->new LogRow(rowIdx);
    }

    @Override
    protected WMotherVessel createEntity() {
        return new WMotherVessel();
    }

    @Override
    public void doCreate() {
        this._factory = new WLogModifierFactory(this._logTypeDefine, this);
        this.btnAdd = this._factory.addPanelRows(getBtnAddDescKey(),
                getRowPanelCreator(), getLogRowCreator(), getLogRowDeletor(), false);

        this.doCreateModifiers();
    }

    @Override
    protected boolean verifyAddNew() {
        // Runs before the check. The check casts _log to WithMotherVessels, so the log must
        // implement that interface or the cast throws ClassCastException.
        getLstFromLog();
        final GRIFMessages msgs = new GRIFMessages();
        if (!WithMotherVessels.isCorrect((WithMotherVessels) _log, msgs)) {
            CvtOptionPane.showErrorDialog(this, msgs.getMessages());
            return false;
        }
        return true;
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        final GRIFMessages msgs = new GRIFMessages();
        // Validates after super.copyFromCtrl so the rule sees the values just written from the
        // rows; the DialogException carries every message the check collected.
        if (!WithMotherVessels.isCorrect((WithMotherVessels) _log, msgs)) {
            throw new DialogException(msgs, this);
        }
    }

    /**
     * One mother vessel entry; the constructor calls doCreate, so cboLog is set as soon as the row
     * exists.
     */
    public class LogRow extends RowPanel {
        private int _rowIdx;

        public LogRow(final int rowIdx) {
            this._rowIdx = rowIdx;
            this.doCreate();
        }

        @Override
        public void doCreate() {
            final WLogModifierFactory factory = new WLogModifierFactory(WBoatMotherVesselsPanel.this._logTypeDefine, this);

            int x = 0; // abscisse grille (0, 1, ...)
            int y = 0;
            // Mother vessel : cboLog("vessel"), MOTHER_VESSEL, MOTHER_VESSEL_TIP;
            cboLog = new JComboLogModifierFL(CvtProperties.getComplexProperty("mother_vessels", _rowIdx
                    , "vessel"), WithMotherVessels.getAllowedTypes()) {

                @Override
                public void validCheckers(final Object value) throws DialogException {

                    super.validCheckers(value);
                    ValueChecker.requiredChecker.check(LogRow.this.cboLog, LogRow.this.getDocument().getLogicalManager()
                            .getEvaluateHelper(), getSelectedLog(), value, null);
                }
            };
            factory.addWithLbl(cboLog, "MOTHER_VESSEL", "MOTHER_VESSEL_TIP", x, y);
            this.doCreateModifiers();
        }

        JComboLogModifierFL cboLog;
    }
}
