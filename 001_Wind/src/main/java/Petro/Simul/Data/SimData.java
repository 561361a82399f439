/*
 * Binds one element of the source document to the simulation variables of its generated Petri net,
 * looking them up by name through a QNetManager. Subclasses return those variables from getQLogs
 * and an identity from getKey, and SimulatorWithDelegate uses both to route change events to
 * modified. The static helpers look up variables, places and tables. A flow table comes in one of
 * two forms: a single table object, or an array of per-index variables when the document is not in
 * tabs-flow mode. addQLogs, getValue and getValues accept either form.
 */
package Petro.Simul.Data;

import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.View;

import Moca.Simulator;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.MocaExportableDoc;

import Petro.Doc.OComponent;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportPetri12;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.List;

public abstract class SimData {

    public abstract Object getKey();
    public abstract List<Logical> getQLogs();

    public void modified(Simulator sim, LogEvent evt) {
    }

    protected View getView() {
        return Appl.getAppl().getView();
    }

    protected static QLogPlace getLogPlace(QNetManager qMng, String plName) {
        return (QLogPlace) qMng.findByName(3, plName);
    }

    /**
     * A null name short-circuits to null, so callers can pass optional name getters straight
     * through.
     */
    protected static LogVar getLogVar(QNetManager qMng, String logName) {
        if (logName == null) {
            return null;
        }
        LogVar qLog = (LogVar) qMng.findByName(DataTypes.VAR, logName);
        // If no variable has the name, a constant with that name is tried next. The result is null
        // only when neither exists.
        if (qLog == null) {
            qLog = (LogVar) qMng.findByName(DataTypes.CST, logName);
        }
        return qLog;
    }

    protected static QLogTab getLogTab(QNetManager qMng, String logName) {
        return (QLogTab) qMng.findByName(105, logName);
    }

    /**
     * Returns a table object in tabs-flow mode, otherwise a LogVar array. For example, logName "F"
     * and flowSize 3 look up "F_1_", "F_2_" and "F_3_". Missing entries stay as null slots. The
     * whole result is null only when all of them are missing.
     */
    protected static Object getLogTab(QNetManager qMng, String logName, int flowSize) {
        if (isTabsFlow()) {
            return qMng.findByName(105, logName);
        } else {
            LogVar[] tabVar = new LogVar[flowSize];
            boolean notNull = false;
            for (int i = 0; i < flowSize; i++) {
                tabVar[i] = getLogVar(qMng, logName + "_" + (i + 1) + "_");
                if (tabVar[i] != null) {
                    notNull = true;
                }
            }
            return (notNull ? tabVar : null);
        }
    }

    /**
     * Accepts either form returned by getLogTab. Null slots of an array are skipped. Objects of
     * any other type add nothing.
     */
    protected static void addQLogs(List<Logical> datas, Object qLog) {
        if (qLog != null) {
            if (qLog instanceof Logical) {
                datas.add((Logical)qLog);
            } else if (qLog instanceof LogVar[]) {
                LogVar[] tab = (LogVar[])qLog;
                for (int i = 0; i <tab.length; i++) {
                    if (tab[i] != null) {
                        datas.add(tab[i]);
                    }
                }
            }
        }
    }

    /**
     * NaN marks both a missing variable and an object that is not a QLogVar, so callers should
     * test with Double.isNaN.
     */
    protected static double getValue(Object qLog) {
        if (qLog == null) {
            return Double.NaN;
        }
        if (qLog instanceof QLogVar) {
            return ((QLogVar)qLog).getValue();
        }
        return Double.NaN;
    }

    /**
     * Null gives an empty list and a table delegates to its simulation arguments. An array yields
     * one value per slot, with 0.0 for a missing slot, so an array of length 3 with one null gives
     * three values.
     */
    protected static List<CvtNumber> getValues(Object qLog) {
        if (qLog == null) {
            return new ArrayList<>();
        }
        if (qLog instanceof QLogTab) {
            return ((QLogTab)qLog).getArgsSimul();
        }
        assert !(qLog instanceof QLogTabProfils);
        List<CvtNumber> values = new ArrayList<>();
        LogVar[] tab = (LogVar[])qLog;
        for (int i = 0; i <tab.length; i++) {
            if (tab[i] != null) {
                values.add(new CvtFloat(tab[i].getValue()));
            } else {
                values.add(new CvtFloat(0.0));
            }
        }
        return values;
    }

    /**
     * Reads the mode from the application's current document, cast to MocaExportableDoc.
     */
    protected static boolean isTabsFlow() {
        return ((MocaExportableDoc)Appl.getAppl().getDocument()).isTabsFlow();
    }

    protected static OComponentExportPetri12.ExportMode getExportMode(OComponent comp) {
        return OExportPetri12.getExportMode(comp);
    }
}
