/*
 * Builds the user-facing name and tooltip for a simulator transition. A stored attribute is first
 * narrowed to the text after the tag for the current locale. If the transition names a component,
 * that text becomes a MessageFormat pattern filled with the component's user-understandable name.
 * When the transition's name ends in a failure-mode or preventive-maintenance index, that entry's
 * name is filled in too. When no attribute text applies, the transition's Name or Desc property is
 * used instead.
 */
package Wind.Export;

import static Cvt.Att.GRIFAttributes.PredefinedAttr.ATTR_COMPONENTS;
import static Cvt.Att.GRIFAttributes.PredefinedAttr.ATTR_EXTERNAL_NAME;
import static Cvt.Att.GRIFAttributes.PredefinedAttr.ATTR_EXTERNAL_TIP;

import Cvt.Att.GRIFAttributes.PredefinedAttr;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Simulator;

import Petri.Doc.PLogTrans;

import Petro.Doc.PetroDoc;
import Petro.Simul.OSimulator;

import Util.Debug;
import Util.Txt.StringUtils;
import Util.Txt.TextWrapper;

import Wind.Doc.WDoc;
import Wind.Log.ProtoComponent;
import Wind.Log.WLogFailureMode;
import Wind.Log.WLogPreventiveMaintenance;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WithFailure;
import Wind.Log.WithTemplate;
import Wind.Simul.Data.WSimDataForComp;
import Wind.Simul.WSimulator;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExportNamesUtils {

    /**
     * Matches a name suffix ending in _fm_ or _pm_ and a 1-based number; for example, "gear_fm_2"
     * gives group 1 "fm" and group 2 "2".
     */
    private static Pattern FAILURE_PATTERN = Pattern.compile("^.*_(fm|pm)_(\\d+)$");

    private static String LOCALES = "\\[(?:fr|en)\\]";
    /**
     * Each match is one [fr] or [en] tag plus the trimmed text up to the next tag or the end,
     * across line breaks; "[fr] A [en] B" yields the pair ([fr], A) and the pair ([en], B).
     */
    private static Pattern DESC_LOCALE_PATTERN = Pattern.compile("(" + LOCALES + ")\\s*(.*?)\\s*(?=" + LOCALES + "|$)", Pattern.DOTALL);

    private static String getAttComponentValue(PLogTrans tr) {
        return StringUtils.trimToNull(tr.getAttValueStr(ATTR_COMPONENTS));
    }

    /**
     * Returns null for a blank attribute, for text without any locale tag, and when the sought tag
     * is absent; only Locale.ENGLISH selects [en], and any other locale selects [fr].
     */
    public static String getValue(Logical qLog, PredefinedAttr attr) {
        String value = StringUtils.trimToNull(qLog.getAttValueStr(attr));
        if (value == null) {
            return null;
        }
        Locale locale = ResCvt.getLocale();
        String prefixe = "[fr]";
        if (locale == Locale.ENGLISH) {
            prefixe = "[en]";
        }
        Matcher m = DESC_LOCALE_PATTERN.matcher(value);
        while (m.find()) {
            String tag = m.group(1);
            if (prefixe.equalsIgnoreCase(tag)) {
                return m.group(2).trim();
            }
        }
        return null;
    }

    public static String getDisplayName(Simulator simulator, PLogTrans qLog) {
        String value = getValue(simulator, qLog, ATTR_EXTERNAL_NAME);
        if (value != null) {
            return value;
        }
        return (String) qLog.getProperty("Name");
    }

    /**
     * Falls back to the Desc property when the external tip is missing or blank; in debug mode the
     * export name is prepended, and the result is wrapped to HTML at 80 columns.
     */
    public static String getDisplayTip(Simulator simulator, PLogTrans qLog) {
        String tip = getValue(simulator, qLog, ATTR_EXTERNAL_TIP);
        if (tip == null || tip.isBlank()) {
            tip = (String) qLog.getProperty("Desc");
        }
        if (tip == null || tip.isBlank()) {
            return null;
        }
        String value = tip;
        if (Debug.isDebug()) {
            value = "[DEBUG] " + qLog.getExport() + "\n" + tip;
        }
        return TextWrapper.wrapToHtml(value, 80);
    }

    /**
     * Needs a non-null simulator whose root is a WSimulator wrapping an OSimulator. With no
     * component prefix, or when the component or its cached logical is not found, the locale text
     * is returned unformatted.
     */
    private static String getValue(Simulator simulator, PLogTrans qLog, PredefinedAttr attr) {
        if (simulator == null) {
            return null;
        }
        String attNameValue = getValue(qLog, attr);
        if (attNameValue == null) {
            return null;
        }
        String componentPrefix = getAttComponentValue(qLog);
        if (componentPrefix == null) {
            return attNameValue;
        }
        WSimulator wSimulator = (WSimulator) simulator.getRootSimulator();
        WDoc wDoc = wSimulator.getWDoc();
        OSimulator oSimulator = (OSimulator) wSimulator.getInnerSimulator();
        PetroDoc oDoc = oSimulator.getPetroDoc();
        // The component is looked up by name under kind 69 first, then under kind 92.
        Logical uLog = oDoc.getLogicalManager().findByName(69, componentPrefix);
        if (uLog == null) {
            uLog = oDoc.getLogicalManager().findByName(92, componentPrefix);
        }
        if (uLog == null) {
            return attNameValue;
        }

        Logical wLog = wDoc.getCacheExport().getWLog(uLog);
        if (wLog == null) {
            return attNameValue;
        }
        if (wLog instanceof ProtoComponent) {
            String transNameInSimulDoc = (String) qLog.getProperty("Name");
            // Assumes Name starts with the component prefix followed by one separator character;
            // with prefix "C1" and Name "C1_gear_fm_2", the suffix is "gear_fm_2".
            String suffix = transNameInSimulDoc.substring(componentPrefix.length() + 1); // prefix + separator
            Matcher matcher = FAILURE_PATTERN.matcher(suffix);
            if (matcher.matches()) {
                String failure = matcher.group(1);
                // Converts the 1-based number to a list index, so "fm_2" selects the second
                // failure mode; an out-of-range index yields null and falls through to the
                // one-argument format below.
                int i = Integer.parseInt(matcher.group(2)) - 1;
                if ("fm".equals(failure)) {
                    WLogFailureMode fm = getFailure(wLog, uLog, i);
                    if (fm != null) {
                        return MessageFormat.format(attNameValue, wLog.getUserUnderstandableName(), fm.getUserUnderstandableName());
                    }
                } else if ("pm".equals(failure)) {
                    WLogPreventiveMaintenance pm = getPM(wLog, uLog, i);
                    if (pm != null) {
                        return MessageFormat.format(attNameValue, wLog.getUserUnderstandableName(), pm.getUserUnderstandableName());
                    }
                }
            }
        }
        // Placeholder {0} takes the component name; a pattern that also uses {1} keeps it as
        // literal text here, since no second argument is passed.
        return MessageFormat.format(attNameValue, wLog.getUserUnderstandableName());
    }

    /**
     * Walks to the i-th failure mode. A turbine accepted by the substructure filter defers to its
     * template's substructure, an object with failure modes indexes its own list, and an object
     * with a template recurses into that template; anything else gives null.
     */
    private static WLogFailureMode getFailure(Logical wLog, Logical uLog, int i) {
        if (wLog instanceof WLogWTG) {
            WLogWTG wtg = (WLogWTG) wLog;
            if (WSimDataForComp.WTG_SUBSTRUCT_FILTER.apply(wtg, uLog)) {
                WLogWTGTemplate wtgTemplate = (WLogWTGTemplate) wtg.getTemplate();
                return getFailure(wtgTemplate.getSubStructure(), uLog, i);
            }
        }
        // The bounds check turns a bad index into null instead of an exception.
        if (wLog instanceof WithFailure) {
            WithFailure withFailure = (WithFailure) wLog;
            List<WLogFailureMode> fms = withFailure.getFailureModes();
            if(i>=0 && i<fms.size()) {
                return fms.get(i);
            }
            return null;
        }
        if (wLog instanceof WithTemplate) {
            WithTemplate withTemplate = (WithTemplate) wLog;
            return getFailure(withTemplate.getTemplate(), uLog, i);
        }
        return null;
    }

    /**
     * Same walk as getFailure, but it indexes the preventive maintenance list, so "pm_1" selects
     * the first entry.
     */
    private static WLogPreventiveMaintenance getPM(Logical wLog, Logical uLog, int i) {
        if (wLog instanceof WLogWTG) {
            WLogWTG wtg = (WLogWTG) wLog;
            if (WSimDataForComp.WTG_SUBSTRUCT_FILTER.apply(wtg, uLog)) {
                WLogWTGTemplate wtgTemplate = (WLogWTGTemplate) wtg.getTemplate();
                return getPM(wtgTemplate.getSubStructure(), uLog, i);
            }
        }
        if (wLog instanceof WithFailure) {
            WithFailure withFailure = (WithFailure) wLog;
            List<WLogPreventiveMaintenance> fms = withFailure.getPreventiveMaintenances();
            if(i>=0 && i<fms.size()) {
                return fms.get(i);
            }
            return null;
        }
        if (wLog instanceof WithTemplate) {
            WithTemplate withTemplate = (WithTemplate) wLog;
            return getPM(withTemplate.getTemplate(), uLog, i);
        }
        return null;
    }
}
