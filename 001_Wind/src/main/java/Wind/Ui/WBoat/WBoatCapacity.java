/*
 * Builds the capacity section of a log form, choosing its fields from the log type's data type.
 * Types 612, 610 and 622 get fixed cap_max_spare and cap_max_tech fields, and 612 and 610 also get
 * nb_task_max. Types 613 and 611 instead get a growable list of entries, held under the "capacity"
 * property as WCapacityRequirement objects. The WPanelMultiRow base creates, adds and deletes
 * those rows through the creators returned here. Each row builds its own controls in its
 * constructor.
 */
package Wind.Ui.WBoat;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierNumber;
import Cvt.Check.ValueChecker;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;

import Wind.Doc.WLogDefineFactory;
import Wind.Log.Vehicule.WCapacityRequirement;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WPanelMultiRow;

import java.util.function.Function;

public class WBoatCapacity extends WPanelMultiRow<WCapacityRequirement> {
    public WBoatCapacity(final LogTypeDefine logTypeDefine) {
        super(logTypeDefine, "capacity", WCapacityRequirement.class);
        this.setName(this.getTitle() + "_LogModifierDLG");
    }

    @Override
    public String getTitle() {
        return "CAPACITY";
    }

    @Override
    public String getTitleTips() {
        // The tooltip follows the same data type split as doCreate: the three types with fixed
        // fields get CAPACITY_2_TOOLTIP, and every other type, including the row-list types 613
        // and 611, gets CAPACITY_ROWS_TOOLTIP.
        if (this._logTypeDefine.getDataType() != 612 && this._logTypeDefine.getDataType() != 610 && this._logTypeDefine.getDataType() != 622) {
            return "CAPACITY_ROWS_TOOLTIP";
        }
        return "CAPACITY_2_TOOLTIP";
    }

    @Override
    protected String getBtnAddDescKey() {
        return "NEEDSPAREPART_ADD";
    }

    @Override
    protected Function<Integer, RowPanel> getRowPanelCreator() {
        return rowIdx -> new WSparesRow((int)rowIdx);
    }

    @Override
    protected WCapacityRequirement createEntity() {
        return new WCapacityRequirement();
    }

    @Override
    public void doCreate() {
        this._factory = new WLogModifierFactory(this._logTypeDefine, this);
        // The three if blocks overlap: 612 and 610 get three fields, 622 gets two, 613 and 611 get
        // only the row list with its add button, and any other type gets none of these before
        // doCreateModifiers.
        if (this._logTypeDefine.getDataType() == 612 || this._logTypeDefine.getDataType() == 610 || this._logTypeDefine.getDataType() == 622) {
            this._factory.addWithLbl(new JTFLogModifierFL("cap_max_spare"));
            this._factory.addWithLbl(new JTFLogModifierFL("cap_max_tech"));
        }
        if (this._logTypeDefine.getDataType() == 612 || this._logTypeDefine.getDataType() == 610) {
            this._factory.addWithLbl(new JTFLogModifierFL("nb_task_max"));
        }
        if (this._logTypeDefine.getDataType() == 613 || this._logTypeDefine.getDataType() == 611) {
            this.btnAdd = this._factory.addPanelRows(this.getBtnAddDescKey(), this.getRowPanelCreator(), this.getLogRowCreator(), this.getLogRowDeletor(), false);
        }
        this.doCreateModifiers();
    }

    /**
     * One capacity entry, laid out on a single grid row: the type combo at column 0, the maximum
     * at column 1 and, for data type 613 only, the initial count at column 2.
     */
    public class WSparesRow extends WPanelMultiRow.RowPanel {
        private int _rowIdx;
        JComboLogModifierFL cboType;

        public WSparesRow(final int rowIdx) {
            this._rowIdx = rowIdx;
            this.doCreate();
        }

        @Override
        public void doCreate() {
            final WLogModifierFactory factory = new WLogModifierFactory(WBoatCapacity.this._logTypeDefine, this);
            int x = 0;
            final int y = 0;
            // The row index goes into getComplexProperty, so each control binds to this row's
            // entry of the capacity list; the combo is kept in a field so copyToCtrl can replace
            // its define after each load.
            this.cboType = new JComboLogModifierFL(CvtProperties.getComplexProperty("capacity", this._rowIdx, "type_spare"), 624);
            factory.addWithLbl(cboType, "NEEDSPAREPART_TYPE", "NEEDSPAREPART_TYPE_TIP", x, y);
            // The checker runs the positive-or-null interval check first and then the required
            // check, so a value outside that interval and a missing value are both rejected.
            factory.addWithLbl(new JTFLogModifierNumber(CvtProperties.getComplexProperty("capacity", this._rowIdx, "cap_max_spare_i"), (evaluateHelper, log, value, propDescKeyForUser) -> {
                        ValueChecker.POSITIV_OR_NULL_INTERVAL_CHECKER.check(evaluateHelper, log, value, propDescKeyForUser);
                        ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                    }), "CAPACITY_CAP_MAX_SPARE_I", "CAPACITY_CAP_MAX_SPARE_I_TIP", ++x, y);
            // The preceding ++x already moved x to 1 for the maximum, so this field lands at
            // column 2.
            if (this.withNbSpareInitial()) {
                factory.addWithLbl(new JTFLogModifierNumber(CvtProperties.getComplexProperty("capacity", this._rowIdx, "nb_spare_i_initial"), (evaluateHelper, log, value, propDescKeyForUser) -> {
                            ValueChecker.POSITIV_OR_NULL_INTERVAL_CHECKER.check(evaluateHelper, log, value, propDescKeyForUser);
                            ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                        }), "CAPACITY_NB_SPARE_I_INITIAL", "CAPACITY_NB_SPARE_I_INITIAL_TIP", ++x, y);
            }
            this.doCreateModifiers();
        }

        private boolean withNbSpareInitial() {
            return WBoatCapacity.this._logTypeDefine.getDataType() == 613;
        }

        @Override
        public void copyToCtrl() {
            // After the base copy fills the controls, the combo gets a fresh LogPropDefine whose
            // only configured part is the string-to-log converter taken from the spare_type
            // property of WLogDefineFactory.getDefine(15, 621).
            super.copyToCtrl();
            final LogPropDefine mySubProp = new LogPropDefine();
            mySubProp.setStringToLogConverter(WLogDefineFactory.getDefine(15, 621).getProperty("spare_type").getStringToLogConverter());
            this.cboType.setDefine(mySubProp);
        }
    }
}
