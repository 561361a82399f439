/*
 * Edits the "neededSparePart" list as a stack of rows, where each row binds to one
 * WSpareRequirement by its index. The panel supplies its base class with a row factory and an
 * entity factory for new entries. Each row holds a spare type combo and a quantity field. After
 * each copy, the combo receives a define that reuses the string converter of the spare part type
 * definition's spare_type property.
 */
package Wind.Ui.WSpare;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierNumber;
import Cvt.Check.ValueChecker;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;

import Wind.Doc.WLogDefineFactory;
import Wind.Log.Resource.WSpareRequirement;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WPanelMultiRow;

import java.util.function.Function;

/**
 * Panneau permettant de saisir les spare needed
 */
public class WSpares extends WPanelMultiRow<WSpareRequirement> {

    public class WSparesRow extends RowPanel
    {
        /**
         * Index of the list entry this row edits.
         */
        private int _rowIdx;
        /**
         * Kept as a field so copyToCtrl can replace its define.
         */
        JComboLogModifierFL cboType;
        public WSparesRow(int rowIdx) {
            super();
            _rowIdx = rowIdx;
            // The constructor builds the row's controls itself.
            doCreate();
        }

        @Override
        public void doCreate()
        {
            WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
            int y = 0;

            // The path combines the list name, the row index and the sub-field, so row 2 edits the
            // typespare of entry 2.
            cboType = new JComboLogModifierFL(CvtProperties.getComplexProperty("neededSparePart", _rowIdx, "typespare"), 624);
            // The create action is removed from this combo.
            cboType.removeCreateAction();
            factory.addWithLbl(cboType, "NEEDSPAREPART_TYPE",
                    "NEEDSPAREPART_TYPE_TIP", 0, y);


            // Both checks run in order on each value: the positive-or-null interval check first,
            // then the required check.
            factory.addWithLbl(new JTFLogModifierNumber(CvtProperties.getComplexProperty("neededSparePart", _rowIdx, "quantityspare"),
                                (evaluateHelper, log, value, propDescKeyForUser) ->
                                {
                                    ValueChecker.POSITIV_OR_NULL_INTERVAL_CHECKER.check(evaluateHelper, log, value, propDescKeyForUser);
                                    ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                                })
                        , "NEEDSPAREPART_QUANTITY",
                            "NEEDSPAREPART_QUANTITY_TIP", 1, y);


            doCreateModifiers();
        }

        @Override
        public void copyToCtrl()
        {
            super.copyToCtrl();
            // A fresh define is built on each copy, carrying only the spare_type converter taken
            // from define (15, 621).
            LogPropDefine mySubProp = new LogPropDefine();
            // on recupère le convertisseur issue du typeDef SPARE
            mySubProp.setStringToLogConverter(WLogDefineFactory.getDefine(15, 621).getProperty("spare_type").getStringToLogConverter());
            cboType.setDefine(mySubProp);
        }
    }

    public WSpares(LogTypeDefine logTypeDefine) {
        super(logTypeDefine, "neededSparePart", WSpareRequirement.class);
    }

    @Override public String getTitle()
    {
            return "SPARES";
    }

    @Override
    protected String getBtnAddDescKey() {
        return "NEEDSPAREPART_ADD";
    }


    @Override
    protected Function<Integer, WPanelMultiRow.RowPanel> getRowPanelCreator() {
        return (rowIdx) -> {
            // Each row's panel is built for the index it is given.
            int index = rowIdx;
            return new WSparesRow(index);
        };
    }

    @Override
    protected WSpareRequirement createEntity() {
        // New list entries start as a blank WSpareRequirement.
        return new WSpareRequirement();
    }

}
