/*
 * Form with a name and a latitude/longitude pair whose pickers are green, added in that order and
 * followed by a filler.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WJTFLogModifierGPS;
import Wind.Ui.Component.WLogModifierFactory;

import java.awt.Color;

public class WFormStation extends WFormPanel {

    public WFormStation(LogTypeDefine typeDef) {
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
        maker.addFiller();
        doCreateModifiers();
    }

    @Override
    public String getTitleKey() {
        // The title key comes from the type definition, so logTypeDefine must be non-null here.
        return logTypeDefine.getTypeNameKey();
    }
}
