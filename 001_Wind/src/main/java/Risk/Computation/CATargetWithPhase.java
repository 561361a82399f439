/*
 * Risk-computation target that ties a logical node to one of two calculation phases, labelled
 * current risk (phase 1) and revised risk (phase 2). The phase is fixed at construction from the
 * engine ID: an unquoted ID ending in "_P1" means phase 1, anything else phase 2. updateEngineID
 * rebuilds the ID with or without that suffix, so the ID and the phase stay consistent. Two
 * instances are equal when they share logical, no-CCF flag and phase, and getUserName and the
 * static getPhaseDisplayName add a phase label for display.
 */
package Risk.Computation;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDNodeWithDescTarget;
import Bool.Doc.LogConsequence;

import Computation.Case.CATarget;

import Cvt.Logical.Logical;

import Risk.Doc.DLogState;
import Risk.Res.ResRisk;

import java.util.Collection;

public class CATargetWithPhase extends BDDNodeWithDescTarget {
    /**
     * Derived once from the engine ID in the constructor and never reassigned.
     */
    private final int _phase;

    /**
     * Whether more than one phase is computed; it only changes the display labels and is passed on
     * by clone.
     */
    private final boolean _computeMultiPhase;
    public static final int PHASE_SIL_ASSIGNEMENT = 1;
    public static final int PHASE_SIL_ACHIEVEMENT = 2;

    public CATargetWithPhase(Logical log, String engineID, boolean computeMultiPhase) {
        super(log, engineID);

        _computeMultiPhase = computeMultiPhase;

        // Example: if unQuote yields "Pump_P1" the phase is 1, while "Pump" or "Pump_P2" gives
        // phase 2.
        if (AlbiziaEngineManager.unQuote(engineID).endsWith("_P1")) {
            _phase = PHASE_SIL_ASSIGNEMENT;
        } else {
            _phase = PHASE_SIL_ACHIEVEMENT;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Two targets of exactly this class are equal when they hold the same logical instance
        // (identity check), the same no-CCF flag and the same phase; their engine IDs are not
        // compared.
        if (getClass().equals(obj.getClass())) {
            CATargetWithPhase tgt = (CATargetWithPhase) obj;
            return tgt._logical == _logical && tgt._noCCFPart == _noCCFPart && tgt._phase == _phase;
        } else {
            // Against any other class, equality falls back to comparing engine IDs, so a phase
            // target can equal a plain target with the same ID.
            return ((CATarget) obj).getEngineID().equals(getEngineID());
        }
    }

    @Override
    public CATarget clone() {
        // The clone derives its phase again from the current _engineID, so it matches this target
        // only while that ID still carries the matching suffix.
        return new CATargetWithPhase(_logical, _engineID, _computeMultiPhase);
    }

    /**
     * Making the external name of the engine (GRIF for instance)
     */
    @Override
    public void updateEngineID() {
        // Phase 1 IDs get the "_P1" suffix and phase 2 IDs none, the same rule the constructor
        // uses to read the phase back.
        if (_phase == PHASE_SIL_ASSIGNEMENT) {
            _engineID = DComputeHelper.getVariableName("_P1", _logical.getExport());
        } else {
            _engineID = DComputeHelper.getVariableName("", _logical.getExport());
        }

        // The no-CCF suffix is applied after the phase suffix.
        _engineID = updateEngineIDNoCFFSuffix(_engineID);
    }

    @Override
    protected String getUserName(String descOrName) {
        // For a connected consequence node whose single "Consequence" parent user is a state, the
        // state's Name replaces the given name; zero or several parents keep the given name.
        if (isConnected() && _logical.getDataType() == LogConsequence.DATA_TYPE) {
            Collection<Logical> parents = _logical.getParentUsers("Consequence");
            if (parents != null && parents.size() == 1) {
                Logical parent = parents.iterator().next();
                if (parent instanceof DLogState) {
                    descOrName = parent.getProperty("Name").toString();
                }
            }
        }
        // Short label appended: empty when single-phase or for phase 1, "_rev" for phase 2 when
        // multi-phase.
        return super.getUserName(descOrName) + getPhaseDisplayName(false);
    }

    /**
     * @return L'entier representant la phase de calcul (1 ou 2)
     */
    public int getPhase() {
        return _phase;
    }

    /**
     * @param fulltext Si le nom doit etre complet
     * @return Le nom de la phase, par exemple, "[Risk]"
     */
    public String getPhaseDisplayName(boolean fulltext) {
        return getPhaseDisplayName(_computeMultiPhase, _phase, fulltext);
    }

    /**
     * @param multiPhase Si plusieurs phases de compute
     * @param phase La phase (1 ou 2)
     * @param fulltext Si le nom doit etre complet
     * @return Le nom de la phase, par exemple, "[Risk]"
     */
    public final static String getPhaseDisplayName(boolean multiPhase, int phase, boolean fulltext) {
        // Single-phase: the long form is the plain risk label in brackets and the short form is
        // empty, whatever the phase.
        if (!multiPhase) {
            return fulltext ? "[" + ResRisk.getString("DLG_RESULT_RISK") + "]" : "";
        } else {
            switch (phase) {
                case PHASE_SIL_ASSIGNEMENT:
                    return fulltext ? "[" + ResRisk.getString("DLG_RESULT_CURRENT_RISK") + "]" : "";
                case PHASE_SIL_ACHIEVEMENT:
                    return fulltext ? "[" + ResRisk.getString("DLG_RESULT_REVISED_RISK") + "]" : "_rev";
            }
        }
        // Reached only in multi-phase mode with a phase other than 1 or 2, for example phase 3
        // gives "Phase 3".
        return "Phase " + phase;
    }

    public final static int getPhase(String phase) {
        // Same suffix rule as the constructor, but the string is tested as given, without unQuote.
        if (phase.endsWith("_P1")) {
            return PHASE_SIL_ASSIGNEMENT;
        } else {
            return PHASE_SIL_ACHIEVEMENT;
        }
    }
}
