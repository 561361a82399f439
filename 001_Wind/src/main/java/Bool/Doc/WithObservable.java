package Bool.Doc;

import Bool.ToolDecorationUtils;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.TxtIconAutoFont;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Instances that implement this interface can implay an observation state.
 */
public interface WithObservable {

    /**
     * Property used to save an observation state.
     * This property contains true if the object is used in some observation process.
     */
    String PROP_OBSERVED = "Observed";

    /**
     * Property used to save one value of an observation state.
     * This property contains some information on the time spent in the observed part of the model.
     */
    String PROP_OBSERVED_TIME_SPENT = "ObservedTimeSpent";

    /**
     * Property used to save one value of an observation state.
     * This property contains some information on the time spent in the cut set which the object belong to.
     */
    String PROP_OBSERVED_CUTS = "ObservedCuts";

    /**
     * Property used to save one value of an observation state.
     * This property contains some information on the time spent in the part of the quantile which the object belong to.
     */
    String PROP_OBSERVED_QUANTILE = "ObservedQuantile";

    /**
     * Steps are kept in decreasing order, from 10 down to 0.05.
     */
    double[] PROP_OBSERVED_QUANTILE_STEPS = { 10, 5d, 1d, 0.5, 0.1, 0.05 };

    /**
     * Fixed-size list. Reading and writing iterate over it, and both static switches below map
     * these names, so a new observable property must be added in all three places.
     */
    List<String> OBSERVABLE_PROPS_LIST = Arrays.asList(PROP_OBSERVED, PROP_OBSERVED_TIME_SPENT, PROP_OBSERVED_CUTS, PROP_OBSERVED_QUANTILE);

    /**
     * Reads from  {@code attMap}, the values of observation properties.
     *
     * @param log     The instance containing to the observable properties.
     * @param attMap  The map read from the XML file.
     * @param helper  The helper used to read the XML file.
     */
    default void readObservableProperties(Logical log, Map attMap, XMLHelperReader helper) {
        for (String propName : OBSERVABLE_PROPS_LIST) {
            // A null default means an absent attribute leaves the current property untouched
            // instead of setting it to false.
            Boolean prop = XMLUtils.readBoolPropertyXML(attMap, helper, propName, null);

            if (prop != null) {
                log.setProperty(propName, new CvtBool(prop));
            }
        }
    }

    /**
     * Writes the the values of the observable properties.
     *
     * @param log The {@link Logical} element containing the observable properties.
     * @param w   The {@link IndentWriter} where the properties are written.
     * @throws IOException
     */
    default void writeObservableProperties(Logical log, IndentWriter w) throws IOException {
        for (String propName : WithObservable.OBSERVABLE_PROPS_LIST) {
            // All four properties are passed to the writer on every call, in list order, with
            // CvtBool.False as the default.
            XMLUtils.writePropertyXML(w, propName, CvtBool.False, log.getProperty(propName));
        }
    }

    /**
     * Maps a property name to its XML attribute name; any other name gives null, so callers must
     * check the result.
     */
    static String getAttributeStr(String propName) {
        return switch (propName) {
            case PROP_OBSERVED -> "Observed_GRIF";
            case PROP_OBSERVED_TIME_SPENT -> "ObservedTimeSpent_GRIF";
            case PROP_OBSERVED_CUTS -> "ObservedCuts_GRIF";
            case PROP_OBSERVED_QUANTILE -> "ObservedQuantile_GRIF";
            default -> null;
        };
    }

    /**
     * An unknown name trips the assertion only when assertions are enabled; otherwise null is
     * returned.
     */
    static TxtIconAutoFont getIconFromProperty(String propName) {
        return switch (propName) {
            case PROP_OBSERVED -> ToolDecorationUtils.OBSERVED_ICON_UNDER_TOOL;
            case PROP_OBSERVED_TIME_SPENT -> ToolDecorationUtils.TIMESPENT_ICON_UNDER_TOOL;
            case PROP_OBSERVED_CUTS -> ToolDecorationUtils.CUTS_ICON_UNDER_TOOL;
            case PROP_OBSERVED_QUANTILE -> ToolDecorationUtils.QUANTILE_ICON;
            default -> {
                assert false : "The property does not have a known icon.";
                yield null;
            }
        };
    }

    /**
     * A null step stands for removal: it gets a single-space label, and its tooltip offers removal
     * from the quantile instead of adding a step.
     */
    static String getLabelForQuantileStep(Object step) {
        if (step == null) {
            return " ";
        }

        return ResCvt.msgFormat("ACTION_ADD_TO_OBSERVED_QUANTILE_STEP", step);
    }

    static String getTipForQuantileStep(Object step) {
        if (step == null) {
            return ResCvt.getString("ACTION_REMOVE_FROM_OBSERVED_QUANTILE");
        }

        return ResCvt.msgFormat("ACTION_ADD_TO_OBSERVED_QUANTILE_STEP_TOOLTIP", step);
    }
}
