/*
 * Form with a name, a latitude/longitude pair with green pickers, and a production profile combo,
 * followed by a filler.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.OCmdCreateTabProfils;
import Petro.Cmd.OCmdEditTabProfils;

import Wind.Log.TabTypeEnum;
import Wind.Ui.Component.WJTFLogModifierGPS;
import Wind.Ui.Component.WLogModifierFactory;

import java.awt.Color;

public class WFormWTG extends WFormPanel {

    public WFormWTG(LogTypeDefine typeDef) {
        super(typeDef);
    }

    @Override
    public void doCreate() {
        final WLogModifierFactory maker = new WLogModifierFactory(logTypeDefine, this);
        // lat / long
        var latitudeModifier = new WJTFLogModifierGPS("lat");
        latitudeModifier.setPickerColor(Color.GREEN);
        var longitudeModifier = new WJTFLogModifierGPS("long");
        longitudeModifier.setPickerColor(Color.GREEN);
        // Links latitude to longitude before either field is added.
        latitudeModifier.setLongModifier(longitudeModifier, true);
        maker.addWithLbl(new JTFLogModifierString("Name"));
        maker.addWithLbl(latitudeModifier);
        maker.addWithLbl(longitudeModifier);
        // The prod_profil combo lists only tables whose TabTypeEnum is POWER_CURVE. Its edit
        // callback runs an OCmdEditTabProfils on the chosen log, and its create callback runs an
        // OCmdCreateTabProfils of type FLOWS and returns the new log. Each command runs once
        // through firstdo and is then registered with the command registry for undo.
        maker.addWithLbl(new JComboLogModifierFL("prod_profil",
                item -> TabTypeEnum.getEnum((QLogTab) item).equals(TabTypeEnum.POWER_CURVE),
                ((doc, cmdReg, log) -> {
                    OCmdEditTabProfils cmd = new OCmdEditTabProfils(doc, (QLogTabProfils) log);
                    cmd.firstdo();
                    cmdReg.addCommandUndo(doc, cmd);
                }), ((doc, cmdReg2, dataType) -> {
            OCmdCreateTabProfils cmd = new OCmdCreateTabProfils(doc, ProfilsType.FLOWS);
            cmd.firstdo();
            cmdReg2.addCommandUndo(doc, cmd);
            return cmd.getCreatedLog();
        }),
                new int[]{105})
        );
        maker.addFiller();
        doCreateModifiers();
    }

    @Override
    public String getTitleKey() {
        return "MENU_NET_TURBINE";
    }
}
