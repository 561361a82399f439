/*
 * Edit form for a farm. It holds a name, four GPS bounds laid out as a compass cross, and a
 * weather-profile combo. North and west are linked as one coordinate pair with a green picker, and
 * east and south as another with a blue picker. copyFromCtrl checks that each axis has its bounds
 * in order and spans no more than MAX_FARM_SIZE before it hands off to the base copy.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Petri12.Doc.QLogTab;

import Util.Exception.DialogException;

import Wind.Cmd.CmdCreateWeatherProfile;
import Wind.Cmd.CmdEditWeatherProfile;
import Wind.Log.TabTypeEnum;
import Wind.Ui.Component.WJTFLogModifierGPS;
import Wind.Ui.Component.WLogModifierFactory;

import java.awt.Color;

public class WFormFarm extends WFormPanel
{
    private WJTFLogModifierGPS longitudeWModifier;
    private WJTFLogModifierGPS latitudeNModifier;
    private WJTFLogModifierGPS longitudeEModifier;
    private WJTFLogModifierGPS latitudeSModifier;
    /**
     * Limit on east minus west and on north minus south, in the same units as the typed
     * coordinates.
     */
    private static final double MAX_FARM_SIZE = 20;

    public WFormFarm(LogTypeDefine typeDef)
    {
        super(typeDef);
    }

    @Override
    public void doCreate()
    {
        WLogModifierFactory factory = new WLogModifierFactory(logTypeDefine, this);

        int y = 0;
        latitudeNModifier = new WJTFLogModifierGPS("north");
        latitudeNModifier.setPickerColor(Color.GREEN);
        longitudeWModifier = new WJTFLogModifierGPS("west");
        longitudeWModifier.setPickerColor(Color.GREEN);
        // Links the west longitude to the north latitude; the east and south pair is linked the
        // same way below.
        this.latitudeNModifier.setLongModifier(this.longitudeWModifier, true);

        longitudeEModifier = new WJTFLogModifierGPS("east");
        longitudeEModifier.setPickerColor(Color.BLUE);
        latitudeSModifier = new WJTFLogModifierGPS("south");
        latitudeSModifier.setPickerColor(Color.BLUE);
        this.longitudeEModifier.setLatModifier(this.latitudeSModifier, true);

        factory.addWithLbl(new JTFLogModifierString("Name"), 0, y, 3, 1);
        // North sits in column 1, west and east in columns 0 and 2 of the next row, and south in
        // column 1 below them; the name and weather rows span all three columns.
        factory.addWithLbl(latitudeNModifier, 1, ++y, 1, 1);
        factory.addWithLbl(longitudeWModifier, 0, ++y, 1, 1);
        factory.addWithLbl(longitudeEModifier, 2, y, 1, 1);
        factory.addWithLbl(latitudeSModifier, 1, ++y, 1, 1);
        factory.addWithLbl(new JComboLogModifierFL("weather_profile", (item) -> {
            // Only tables of the weather-profile type are listed. The edit and create callbacks
            // run undoable commands, and the create callback returns the new profile so it can be
            // selected.
            return TabTypeEnum.getEnum((QLogTab) item).equals(TabTypeEnum.WEATHER_PROFIL);
        }, (doc, cmdRegister, log) -> {
            CmdEditWeatherProfile cmd = new CmdEditWeatherProfile(doc, (QLogTab) log);
            cmd.firstdo();
            cmdRegister.addCommandUndo(doc, cmd);
        }, (doc, cmdRegister, dataType) -> {
            CmdCreateWeatherProfile cmd = new CmdCreateWeatherProfile(doc);
            cmd.firstdo();
            cmdRegister.addCommandUndo(doc, cmd);
            return cmd.getCreatedLog();
        }, new int[] { 105 }), 0, ++y, 3, 1);
        // ajoute un filler pour resevoir le $espace superflu
        factory.addFiller(0, ++y, 3, 1);

        // doit etre appelé apres que tout soit cree
        this.doCreateModifiers();
    }

    @Override
    public String getTitleKey()
    {
        return "MENU_NET_FARM";
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        try {
            // If either longitude text is not a number, the NumberFormatException skips both
            // longitude checks and saving goes on.
            double w = Double.parseDouble(longitudeWModifier.getText());
            double e = Double.parseDouble(longitudeEModifier.getText());
            // With west 3.5 and east 2.0 the error reads "2.0 < 3.5" and is attached to the west
            // field.
            if (e < w)
                throw new DialogException(
                        ResCvt.msgFormat("DLG_MSG_VALUE_ERROR", e + " < " + w),
                        longitudeWModifier);
            // With west 1.0 and east 22.0 the span is 21.0, which exceeds 20, so saving is
            // refused.
            if (e - w > MAX_FARM_SIZE)
                throw new DialogException(ResCvt.msgFormat("DLG_MSG_VALUE_ERROR", ": (" +
                        ResCvt.getString("GPS_EAST") + " - " +
                        ResCvt.getString("GPS_WEST") + ") = " +
                        (e - w) + " > " + MAX_FARM_SIZE),
                        longitudeWModifier);
        } catch (NumberFormatException ex) {
        }
        ;
        try {
            double n = Double.parseDouble(latitudeNModifier.getText());
            double s = Double.parseDouble(latitudeSModifier.getText());
            // North must not be below south; the order error is attached to the south field, and
            // the span error to the north field.
            if (n < s)
                throw new DialogException(
                        ResCvt.msgFormat("DLG_MSG_VALUE_ERROR", n + " < " + s),
                        latitudeSModifier);
            if (n - s > MAX_FARM_SIZE)
                throw new DialogException(ResCvt.msgFormat("DLG_MSG_VALUE_ERROR", ": (" +
                        ResCvt.getString("GPS_NORTH") + " - " +
                        ResCvt.getString("GPS_SOUTH") + ") = " +
                        (n - s) + " > " + MAX_FARM_SIZE),
                        latitudeNModifier);
        } catch (NumberFormatException ex) {
        }
        ;
        // The base copy is reached only when both axes passed their checks or were skipped.
        super.copyFromCtrl();
    }
};
