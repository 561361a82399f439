/*
 * A shared contract for wind logicals. The static define call sets the common type flags and base
 * properties on a type builder. Each implementor must supply a mobilisation start date. The
 * default localiser action opens an edit dialog for the logical, or for its template when it has
 * one, and the default thresholds give one zero threshold per weather column.
 */
package Wind.Log;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Check.ValueChecker;
import Cvt.Logging.WithLocaliserAction;
import Cvt.Logical.LogPropDefineFactory;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;

import Petri.Doc.SimulLogDefineFactory;

import Util.Exception.GrifException;

import Wind.Cmd.CmdEditLogForm;
import Wind.Doc.WDoc;
import Wind.Ui.Tables.Delegate.WModelTableLogFromDefine;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public interface WLogical extends WithLocaliserAction {
    public static LogTypeDefine.LogTypeDefineBuilder define(LogPropDefineFactory propDefineFactory, LogTypeDefine.LogTypeDefineBuilder builder) {
        // The builder is mutated in place and the same instance is returned, so callers can keep
        // chaining their own properties after these.
        builder.propNameDefined(true)
                .isData(true)
                .isSwitchable(true)
                .isRenumberable(true)
                .isRenamable(true)
                .isScriptDisplayable(true)
                .namePattern(SimulLogDefineFactory.__patternParameter)
                .tableModel(WModelTableLogFromDefine.class);

        // ID, auto-name and attribute are added with isDefault(false). The name must pass both the
        // required and the name checkers.
        builder.
                property(propDefineFactory.createID().isDefault(false).build())
                .property(propDefineFactory.createName()
                        .tipKey("GLOBAL_NAME_TIP")
                        .valueChecker(ValueChecker.requiredChecker)
                        .valueChecker(ValueChecker.nameChecker).build())
                .property(propDefineFactory.createAutoName().isDefault(false).build())
                .property(propDefineFactory.createDesc().build())
                .property(propDefineFactory.createAttribut().isDefault(false).build());

        return builder;
    }

    /**
     * calculé à partir de l'arbre
     */
    long getMobilisationStartDate();

    @Override
    default GrifAbstractAction getLocaliserAction() {
        GrifAbstractAction action = new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // WLogical.this is the implementing object. The cast assumes every implementor is
                // also a Logical.
                Logical log = (Logical) WLogical.this;

                WDoc doc = (WDoc) log.getDoc();
                // If the document reports it is already editing, the action stops and nothing is
                // opened.
                if (doc.isEditing(false)) {
                    return;
                }
                Appl appl = doc.getAppl();
                // Outside create mode the "modeEdit" action is fired first, reusing the click's
                // source, so the form opens in edit mode.
                if (!appl.getCurrentMode().isCreateMode()) {
                    ((GrifAbstractAction) appl.getAction("modeEdit")).actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "click"));
                }

                // A logical with a template opens the template's form instead; without one, it
                // opens its own.
                if (log instanceof WithTemplate) {
                    WithTemplate wt = (WithTemplate) log;
                    if (wt.getTemplate() != null) {
                        log = wt.getTemplate();
                    }
                }

                CmdEditLogForm cmd = new CmdEditLogForm(log.getDoc(), log);
                // The command runs at once through firstdo() and shows the form as a dialog.
                cmd.setEditMode(false);
                cmd.setDisplayFormAsDialog(true);
                cmd.firstdo();
            }
        };
        return action;
    }

    default HashMap<Integer, TreeSet<Double>> getThershold() throws GrifException {
        // A new map is built on each call. Keys are the column ordinals WAVE_HEIGHT 1, WIND_100M 3
        // and WIND_10M 2, each holding the single threshold 0.
        final HashMap<Integer, TreeSet<Double>> res = new HashMap<>();
        res.put(WeatherAndProdProfile.COL_WAVE_HEIGHT, new TreeSet<>(Set.of(0d)));
        res.put(WeatherAndProdProfile.COL_WIND_100M, new TreeSet<>(Set.of(0d)));
        res.put(WeatherAndProdProfile.COL_WIND_10M, new TreeSet<>(Set.of(0d)));
        return res;
    }
}
