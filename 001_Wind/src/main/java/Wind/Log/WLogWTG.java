/*
 * A wind turbine node whose own operational start date can be missing, in which case its farm and
 * mobilisation start date come from its template. The start date is a long property read with a
 * default of 0, and only a strictly positive value counts as defined. The validity check adds two
 * tests to the base node check: a limit on outgoing links and a type test on the production
 * profile.
 */
package Wind.Log;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Doc.QLogTabProfils;

import Util.Appl.Option.OptionsToolsInterface;

import Wind.Log.Cable.WithCable;
import Wind.Log.Location.WLogFarm;

import com.draririo.grif.messages.GRIFMessages;

import java.util.logging.Level;
import java.util.stream.Collectors;

public class WLogWTG extends WLogNode implements WithCable, WithTemplate, ProtoComponent, HasFarm {
    public static final String ID_XML = "wtg";
    public static final String PROP_START_DATE = "operational_start_date";

    public static final String PROP_PRODUCTION_PROFILE = "prod_profil";

    ///////// Constructors
    public WLogWTG() {
        super(604, 15);
    }

    ///////// Clone method
    @Override
    public WLogWTG clone() {
        WLogWTG clone = new WLogWTG();
        // copy(this) carries the source's state into the new instance, so the clone needs no
        // fields of its own.
        clone.copy(this);
        return clone;
    }

    public long getStartDate() {
        return getLongProperty(PROP_START_DATE, 0L);
    }

    /**
     * Only strictly positive dates count, so the default of 0 used when the property is absent
     * means "not set".
     */
    public boolean withStartDateDefined() {
        return getStartDate() > 0L;
    }

    @Override
    public WLogFarm getFarm() {
        // The template is cast to WLogWTGTemplate, so a template of any other type throws
        // ClassCastException here.
        WLogWTGTemplate t = (WLogWTGTemplate) getTemplate();
        if (t == null) {
            return null;
        }
        return t.getFarm();
    }

    @Override
    public long getMobilisationStartDate() {
        final long specDate = getStartDate();
        // The turbine's own date wins when set. Otherwise the template's date is used, e.g. own 0
        // and template 500 gives 500, and own 0 with no template gives 0.
        if (specDate > 0) {
            return specDate;
        }
        var template = getTemplate();
        if (template == null) {
            return specDate;
        }
        return ((WLogWTGTemplate) template).getStartDate();
    }

    ///////// Sort of methods
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean isOK = super.isCorrect(mess, opts);
        // With max 2 the check fails once the node has two or more next nodes, so at most one
        // outgoing link passes.
        isOK &= verifyLink(this, mess, 2);
        FormatLogicals fl = getFLProperty(PROP_PRODUCTION_PROFILE);
        // An absent or empty profile passes. Only a first logical that exists and is not a
        // QLogTabProfils raises a SEVERE message.
        if ((fl != null) && (fl.getFirstLogical() != null) && !(fl.getFirstLogical() instanceof QLogTabProfils)) {
            mess.addMessage(new GRIFMessageLog(this, Level.SEVERE, ResCvt.msgFormat("DLG_MSG_VALUE_ERROR", ResCvt.getString("WTG_PRODUCTION_PROFILE"))));
            isOK = false;
        }
        return isOK;
    }

    public static boolean verifyLink(WLogWTG log, GRIFMessages mess, int max) {
        if (log.getCountNext() >= max) {
            // The message lists the user-readable names of all next nodes, joined by ", ".
            mess.addMessage(new GRIFMessageLog(log, Level.SEVERE, ResCvt.msgFormat("CHECK_NODE_MULTIPLE_DEST",
                    log.getNextNodes().stream().map(Logical::getUserUnderstandableName)
                            .collect(Collectors.joining(", ")))));
            return false;
        }
        return true;
    }
}
