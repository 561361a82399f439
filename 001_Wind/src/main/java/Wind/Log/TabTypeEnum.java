/*
 * Maps the tab-type attribute stored on a logical to a tab kind. Each kind supplies the factories
 * that build its create and edit commands, plus a label string. getEnum reads ATTR_TAB_TYPE and
 * falls back to DEFAULT, whose attribute value is null, when the value is missing or unknown.
 * isDefined tests a single kind against that same attribute. Lombok makes the fields private and
 * generates their getters.
 */
package Wind.Log;

import Cvt.Att.GRIFAttributes;
import Cvt.Document;
import Cvt.Logical.Logical;

import Petri12.Cmd.QCmdCreateTab;
import Petri12.Cmd.QCmdEditTab;
import Petri12.Doc.QLogTab;

import Wind.Cmd.CmdCreateFailureRate;
import Wind.Cmd.CmdCreatePowerCurve;
import Wind.Cmd.CmdCreateWeatherProfile;
import Wind.Cmd.CmdEditFailureRate;
import Wind.Cmd.CmdEditPowerCurve;
import Wind.Cmd.CmdEditWeatherProfile;

import java.util.Objects;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

@Getter @FieldDefaults(level = AccessLevel.PRIVATE)
public enum TabTypeEnum {

    DEFAULT(null, QCmdCreateTab::new, QCmdEditTab::new, "DEFAULT_TAB"),
    WEATHER_PROFIL("WeatherProfil", CmdCreateWeatherProfile::new, CmdEditWeatherProfile::new, "WEATHER_PROFILE"),
    POWER_CURVE("PowerCurve", CmdCreatePowerCurve::new, CmdEditPowerCurve::new, "MENU_NET_POWER_CURVE"),
    FAILURE_RATE_PROFIL("FailureRateProfil", CmdCreateFailureRate::new, CmdEditFailureRate::new, "FAILURELAW_RATE_PROFILED");

    /**
     * Value expected in ATTR_TAB_TYPE; it is null only for DEFAULT.
     */
    final String attValue;
    final CmdCreateFactory<? extends QCmdCreateTab> createCmdFactory;
    final CmdEditFactory<? extends QCmdEditTab> editCmdFactory;
    final String label;

    TabTypeEnum(String attValue, CmdCreateFactory<? extends QCmdCreateTab> createCmdFactory, CmdEditFactory<? extends QCmdEditTab> editCmdFactory,
            String label) {
        this.attValue = attValue;
        this.createCmdFactory = createCmdFactory;
        this.editCmdFactory = editCmdFactory;
        this.label = label;
    }

    /**
     * Example: "PowerCurve" yields POWER_CURVE, while null or "Foo" yields DEFAULT. DEFAULT never
     * matches inside the loop because equals(null) is false.
     */
    public static TabTypeEnum getEnum(Logical log) {
        final String logDefine = log.getAttValueStr(GRIFAttributes.PredefinedAttr.ATTR_TAB_TYPE);
        if (logDefine == null) {
            return DEFAULT;
        }
        for (final TabTypeEnum v : TabTypeEnum.values()) {
            if (logDefine.equals(v.getAttValue())) {
                return v;
            }
        }
        return DEFAULT;
    }

    /**
     * Uses Objects.equals, so DEFAULT answers true only when the attribute is absent. An unknown
     * value gives false for every kind, even though getEnum treats it as DEFAULT.
     */
    public boolean isDefined(Logical log) {
        final String logDefine = log.getAttValueStr(GRIFAttributes.PredefinedAttr.ATTR_TAB_TYPE);
        return Objects.equals(logDefine, getAttValue());
    }

    @FunctionalInterface
    public static interface CmdCreateFactory<T> {
        T get(Document doc);
    }

    @FunctionalInterface
    public static interface CmdEditFactory<T> {
        T get(Document doc, QLogTab tab);
    }

}
