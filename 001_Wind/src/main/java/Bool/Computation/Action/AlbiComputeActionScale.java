/*
 * Turns Aralia options into one scale action per target system and magnitude, each computing how
 * results fall into named intervals at the requested times. generateAlbiComputeActionScale reads
 * the options and builds the list. Each action creates an AlbiComputeScale only when it has
 * magnitudes, targets and times, configures it through the parent classes, and then adds every
 * named interval as a scale. Its results are written through a BDDResultPrinterXMLScale built on
 * the compute's scale result.
 */
package Bool.Computation.Action;

import Bool.AraliaOptions;
import Bool.Computation.AlbiStoreUtils;
import Bool.Computation.BDDScaleInterval;
import Bool.Computation.Formats.BDDResultPrinterXMLScale;
import Bool.Computation.QuantilisableResultUtil;

import Cvt.Option.StringListOption;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.NamedInterval;
import Util.Math.WithNamedIntervals;

import com.draririo.albizia.api.AlbiComputeFactory;
import com.draririo.albizia.api.AlbiComputePr;
import com.draririo.albizia.api.AlbiComputeScale;
import com.draririo.albizia.api.AlbiResultDefineHandler;
import com.draririo.albizia.api.AlbiResultHandler;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.api.AlbiWriter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class AlbiComputeActionScale extends AlbiComputeActionPR {
    /**
     * Built from the scale type string, with each named interval becoming one scale on the
     * compute.
     */
    private WithNamedIntervals scaleIntervals;

    public AlbiComputeActionScale(OptionsToolsInterface options,
                                  AlbiStore store, boolean initiator,
                                  String scalesForType, Set<String> targets, TreeSet<Double> times,
                                  AlbiComputePr.PrMagnitude magnitude) {
        // The initiator flag and the single magnitude are handled by the parent action.
        super(options, store, initiator, targets, times, magnitude);

        // Create the scale for it
        WithNamedIntervals scaleIntervals = BDDScaleInterval.createScalesIntervals(scalesForType);
        this.setScaleIntervals(scaleIntervals);

        // no trie listener
        this.setTrieListener(null);
    }

    @Override
    public void createCompute(AlbiBDDProvider bddProvider) {
        // If any one of the three sets is empty, no compute is created, and every later phase in
        // the parent returns early.
        if (this.getMagnitudes().isEmpty() || this.getTargets().isEmpty() || this.getTimes().isEmpty()) {
            return;
        }
        this.setCompute(AlbiComputeFactory.getInstance().createComputeScale(bddProvider.getStore(), bddProvider.getBDD()));
    }

    @Override
    public void configureCompute(AlbiBDDProvider bddProvider) {
        super.configureCompute(bddProvider);
        AlbiComputeScale computeScale = (AlbiComputeScale) this.getCompute();

        // Intervals are added in their stored order, each with its name, both bounds and whether
        // each bound is included.
        for (int i = 0; i < this.getScaleIntervals().getIntervalSize(); ++i) {
            NamedInterval interval = this.getScaleIntervals().getInterval(i);
            computeScale.addScale(interval.getName(), interval.getMin(), interval.isMinIncluded(), interval.getMax(), interval.isMaxIncluded());
        }
        // This replaces the controller that the parent configuration installed, so the scale
        // compute is given no control object.
        computeScale.setControlCompute(null);
    }

    @Override
    public int getStepCount() {
        // Zero, because computeStepsCount in AlbiControlComputeProgressDisplayer counts all scale
        // actions together as one shared step.
        return 0;
    }

    @Override
    protected AlbiResultDefineHandler createAlbiResultDefineHandler(AlbiWriter albiWriter, AlbiStore store) {
        AlbiComputeScale computeScale = (AlbiComputeScale) this.getCompute();

        boolean optHideLinesBool = this.getOptions().isProperty("Bool", "LimitNumberPointsInResult");
        boolean optHideQuantiles = this.getOptions().isProperty("Aralia", "LimitQuantilesPointsResult");

        // Both indices stay -1 when the quantile limit option is off. When it is on, the first
        // index comes from getIdxQuantileProba with true and the last with false.
        int firstIdxQuant = -1;
        int lastIdxQuant = -1;
        if (optHideQuantiles) {
            firstIdxQuant = QuantilisableResultUtil.getIdxQuantileProba(this.getOptions(), true);
            lastIdxQuant = QuantilisableResultUtil.getIdxQuantileProba(this.getOptions(), false);
        }
        AlbiResultDefineHandler resultHandler = new BDDResultPrinterXMLScale(albiWriter, computeScale.getResultScale(),
                optHideLinesBool, firstIdxQuant, lastIdxQuant);
        // Display of the mean and the sum follows the Aralia "Mean" and "Sum" options.
        resultHandler.setDisplay(AlbiResultHandler.Displayable.MEAN, this.getOptions().isProperty("Aralia", "Mean"));
        resultHandler.setDisplay(AlbiResultHandler.Displayable.SUM, this.getOptions().isProperty("Aralia", "Sum"));
        return resultHandler;
    }

    @Override
    protected String getComputeStep() {
        // A null step makes the parent compute start no progress step for this action.
        return null;
    }

    public static List<AlbiComputeActionScale> generateAlbiComputeActionScale(OptionsToolsInterface options,
                                                                              AlbiStore store) {
        List<AlbiComputeActionScale> actions = new ArrayList<>();

        // An empty list is returned when scales are off, when there are no times, when no target
        // system resolves, or when no magnitude option is on.
        if (!options.isProperty("Aralia", "Scales")) {
            return actions;
        }

        TreeSet<Double> times = AlbiComputeActionPR.getComputationTimes(options);
        if (times.isEmpty()) {
            return actions;
        }

        String targetName = "TargetsTimeSpent";
        // Targets come from the "TargetsTimeSpent" option and are resolved to node names in the
        // store.
        Set<String> systemsForScale = AlbiStoreUtils.getNodesStringList(store, AraliaOptions.getTarget(options, targetName));
        if (systemsForScale.isEmpty()) {
            return actions;
        }

        // PR scales are produced when either Probability or Availability is on.
        boolean pr = (options.isProperty("Aralia", "Probability")
                || options.isProperty("Aralia", "Availability"));
        boolean ufi = options.isProperty("Aralia", "Probaw");
        boolean cfi = options.isProperty("Aralia", "Probalbdeq");
        boolean r = options.isProperty("Aralia", "ProbaR");
        boolean f = options.isProperty("Aralia", "ProbaF");

        if (!(pr || ufi || cfi || r || f)) {
            return actions;
        }

        // Lists the systems that are parents of initiators, which decides the initiator flag for
        // UFI actions only.
        Set<String> systemsParentsOfInit = new LinkedHashSet<>(((StringListOption) options.getProperty("Aralia", "@SYSTEMSPARENTSOFINITITORS")).getList());

        // Each system gets its own one-element target set. For example, two systems with PR and
        // UFI both on, and neither scale set to "NONE", give four actions.
        for (String systemForScale : systemsForScale) {
            Set<String> sys = new LinkedHashSet<>();
            sys.add(systemForScale);
            if (pr) {
                String prScale = options.getProperty("Aralia", "Probabilityscales").toString();
                if (!"NONE".equals(prScale)) {
                    actions.add(new AlbiComputeActionScale(options, store, false,
                            prScale, sys, times, AlbiComputePr.PrMagnitude.PR));
                }
            }
            if (ufi) {
                String ufiScale = options.getProperty("Aralia", "Probawscales").toString();
                // A UFI action is marked as initiator only for a system found among the parents of
                // initiators; every other action passes false.
                boolean needUFIWithOUt = systemsParentsOfInit.contains(systemForScale);
                if (!"NONE".equals(ufiScale)) {
                    actions.add(new AlbiComputeActionScale(options, store, needUFIWithOUt,
                            ufiScale, sys, times, AlbiComputePr.PrMagnitude.UFI));
                }
            }
            if (cfi) {
                String cfiScale = options.getProperty("Aralia", "Probalbdeqscales").toString();
                if (!"NONE".equals(cfiScale)) {
                    actions.add(new AlbiComputeActionScale(options, store, false,
                            cfiScale, sys, times, AlbiComputePr.PrMagnitude.CFI));
                }
            }
            if (f) {
                // F actions read their scale type from "ProbaFscales", and "NONE" skips them like
                // the other magnitudes.
                String cfiScale = options.getProperty("Aralia", "ProbaFscales").toString();
                if (!"NONE".equals(cfiScale)) {
                    actions.add(new AlbiComputeActionScale(options, store, false,
                            cfiScale, sys, times, AlbiComputePr.PrMagnitude.F));
                }
            }
        }
        return actions;
    }
}
