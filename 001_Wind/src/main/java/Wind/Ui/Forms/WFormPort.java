/*
 * Form with a name, a color and a latitude/longitude pair laid out in a two-column grid, followed
 * by a filler row.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JComboLogModifierColor;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WJTFLogModifierGPS;
import Wind.Ui.Component.WLogModifierFactory;

public class WFormPort extends WFormPanel {

    private  WJTFLogModifierGPS longitudeModifier;
    private  WJTFLogModifierGPS latitudeModifier;

    public WFormPort(LogTypeDefine typeDef) {
        super(typeDef);
    }

    @Override
    public void doCreate() {
        final WLogModifierFactory maker = new WLogModifierFactory(logTypeDefine, this);
        // y counts grid rows: name on 0, color on 1, latitude on 2 in one column, longitude on 3,
        // filler on 4.
        int y = 0;
        maker.addWithLbl(new JTFLogModifierString("Name"), 0, y++, 2, 1);
        maker.addWithLbl(new JComboLogModifierColor("Color"), 0, y++, 2, 1);

        // lat / long
        latitudeModifier = new WJTFLogModifierGPS("lat");
        longitudeModifier = new WJTFLogModifierGPS("long");
        // Links the latitude field to the longitude field before either is added.
        latitudeModifier.setLongModifier(longitudeModifier, true);
        maker.addWithLbl(latitudeModifier, 0, y, 1, 1);
        maker.addWithLbl(longitudeModifier, 0, ++y, 2, 1);
        y++;
        maker.addFiller(0, y, 2, 1);
        // Called last, after every control has gone through the factory.
        doCreateModifiers();
    }

    @Override
    public String getTitleKey() {
        return "MENU_NET_PORT";
    }
}
