/*
 * Turns the Aralia options and the store's node attributes into probability-type compute actions
 * (PR, CFI, R, F and UFI), each tagged with a key, and runs them. The constructor derives the
 * number of tries, the seeded Random, the quantile count and an optional tries listener from the
 * options. createCompute builds an Albizia PR compute only when magnitudes, targets and times are
 * all non-empty, and configureCompute returns early when none was built. UFI targets are split
 * into initiator parents and the rest, because the two groups read different normalisation and MIF
 * algorithm options. compute sets the store's UFI-without flag only for the initiator group and
 * always clears it afterwards.
 */
package Bool.Computation.Action;

import Bool.AraliaOptions;
import Bool.Computation.AlbiStoreUtils;
import Bool.Computation.ComputationTargetMagnitude;
import Bool.Computation.Formats.BDDResultPrinterXMLAraliaQ;
import Bool.Computation.Formats.ResultTriesComputerTimes;
import Bool.Computation.QuantilisableResultUtil;
import Bool.Res.ResAralia;

import Computation.ComputationException;

import Cvt.Option.NumberListOption;
import Cvt.Option.StringListOption;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Collection.NonNegativeDoubleTreeSet;
import Util.Math.TimeUnit;

import com.draririo.albizia.api.AlbiComputeFactory;
import com.draririo.albizia.api.AlbiComputeIF;
import com.draririo.albizia.api.AlbiComputePr;
import com.draririo.albizia.api.AlbiComputePr.PrMagnitude;
import com.draririo.albizia.api.AlbiResultDefineHandler;
import com.draririo.albizia.api.AlbiResultHandler;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.api.AlbiWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * This action makes an Albizia Compute to compute the probabilities or
 * frequencies of a target.<br>
 * Compute specialized for quantiles and tries.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class AlbiComputeActionPR extends AlbiComputeActionQ {

  /** The trieListener. */
  private ResultTriesComputerTimes trieListener;

  /** The magnitudes. */
  private Set<AlbiComputePr.PrMagnitude> magnitudes;

  /** The initiator. */
  private boolean initiator;

  /** The key. */
  private String key;

  /**
   * Key values the generators attach to each action; GENERAL marks the one combined action built
   * for explicitly listed targets, while the others mark an action holding a single magnitude.
   */
  public static final String GENERAL = "GENERAL";

  public static final String Q = "Q";

  public static final String CFI = "CFI";

  /**
   * UFI actions on targets that are not initiator parents get W, and those on initiator parents
   * get WInit.
   */
  public static final String UFI = "W";

  public static final String UFI_INIT = "WInit";

  public static final String R = "R";

  public static final String F = "F";

  /**
   * Constructor by configuration options/store.
   *
   * @param options    Configuration Options
   * @param store      The store
   * @param initiator  a {@link java.lang.Boolean} object.
   * @param targets    a {@link java.util.Set} object.
   * @param times      a {@link java.util.TreeSet} object.
   * @param magnitudes a {@link java.util.Set} object.
   */
  public AlbiComputeActionPR(final OptionsToolsInterface options, final AlbiStore store,
    final boolean initiator, final Set<String> targets, final TreeSet<Double> times,
    final Set<AlbiComputePr.PrMagnitude> magnitudes) {
    super(options, store);
    // Zero when tries are switched off, which turns off the Random, the quantiles and the tries
    // listener below.
    final long nbOfTries = AlbiComputeActionPR.getNbTriesProba(options);
    // Seeded from the Seed option, so two runs with the same seed draw the same tries.
    final Random random =
      (nbOfTries <= 0) ? null : new Random(options.getLongProperty("Aralia", "Seed"));
    final int quantiles = (nbOfTries <= 0) ? 0 : QuantilisableResultUtil.getNbOfItvQuantilesProba(options);
    // Singular points are added when Discont is set or when the Times option text contains auto;
    // String.valueOf turns a missing property into the text null instead of throwing.
    final boolean addSingularPoints = options.isProperty("Aralia", "Discont") || String.valueOf(options.getProperty("Aralia", "Times")).contains("auto");
    ResultTriesComputerTimes trieslistener = null;
    // The listener spans the first to the last computation time of the sorted set, so times must
    // be non-empty here or first() throws NoSuchElementException.
    if (nbOfTries > 0) {
      trieslistener = new ResultTriesComputerTimes(quantiles, times.first().doubleValue(),
        times.last().doubleValue());
    }
    this.setInitiator(initiator);
    this.setTimes(times);
    this.setTargets(targets);
    this.setMagnitudes(magnitudes);
    this.setNbOFTries(nbOfTries);
    this.setRandom(random);
    this.setQuantiles(quantiles);
    this.setAddSingularPoints(addSingularPoints);
    this.setTrieListener(trieslistener);
  }

  /**
   * <p>Constructor for AlbiComputeActionPR.</p>
   *
   * @param options    a {@link Util.Appl.Option.OptionsToolsInterface} object
   * @param store      a {@link com.draririo.albizia.api.AlbiStore} object
   * @param initiator  a {@link java.lang.Boolean} object
   * @param targets    a {@link java.util.Set} object
   * @param times      a {@link java.util.TreeSet} object
   * @param magnitude  a {@link com.draririo.albizia.api.AlbiComputePr.PrMagnitude} object
   */
  public AlbiComputeActionPR(final OptionsToolsInterface options, final AlbiStore store, final boolean initiator,
      final Set<String> targets, final TreeSet<Double> times, final AlbiComputePr.PrMagnitude magnitude) {
    // Wraps the single magnitude in an immutable one-element set and delegates to the main
    // constructor.
    this(options, store, initiator, targets, times, Collections.singleton(magnitude));
  }

  /**
   * <p>Constructor for AlbiComputeActionPR.</p>
   */
  protected AlbiComputeActionPR() {}
  
  /**
   * Leaves every field at its default value; the PRWithLawsCsts subclass calls this and then sets
   * the fields itself.
   */
  public AlbiComputeActionPR(final OptionsToolsInterface options, final AlbiStore store) {
    super(options, store);
  }

  /** {@inheritDoc} */
  @Override
  public void createCompute(final AlbiBDDProvider bddProvider) {
    // With nothing to compute, no compute is created, and configureCompute then sees null and does
    // nothing.
    if(this.getMagnitudes().isEmpty() || this.getTargets().isEmpty() || this.getTimes().isEmpty()) {
      return;
    }
    this.setCompute(AlbiComputeFactory.getInstance().createComputePr(bddProvider.getStore(),
      bddProvider.getBDD()));
  }

  /** {@inheritDoc} */
  @Override
  public void configureCompute(final AlbiBDDProvider bddProvider) {
    super.configureCompute(bddProvider);
    // The cast holds because createCompute only ever stores a PR compute.
    final AlbiComputePr compute = (AlbiComputePr) this.getCompute();
    if(compute == null) {
      return;
    }
    
    compute.setMagnitudes(this.magnitudes);
    // The listener is null when tries are disabled and is passed on as it is.
    compute.addTrieListener(this.trieListener);
    
    // Initiator-parent actions read the UFINormInit and MIFTypeUFIInit options; every other action
    // reads the Normal variants.
    if(this.initiator) {
      final boolean normUFI = this.getOptions().isProperty("Aralia", "UFINormInit");
      final long mifAlgo = this.getOptions().getLongProperty("Aralia", "MIFTypeUFIInit");
      compute.setProperty(AlbiComputePr.PROP_UFI_NORM, Boolean.toString(normUFI));
      compute.setProperty(AlbiComputeIF.PROP_MIF_ALGO, Long.toString(mifAlgo));
    }
    else {
      final boolean normUFI = this.getOptions().isProperty("Aralia", "UFINormNormal");
      final long mifAlgo = this.getOptions().getLongProperty("Aralia", "MIFTypeUFINormal");
      compute.setProperty(AlbiComputePr.PROP_UFI_NORM, Boolean.toString(normUFI));
      compute.setProperty(AlbiComputeIF.PROP_MIF_ALGO, Long.toString(mifAlgo));
    }
  }
  
  @Override
  protected String getComputeStep() {
    // Precedence runs from top to bottom, so for magnitudes {PR, UFI} the PR label is returned and
    // the UFI branches are never reached.
    if(this.magnitudes.contains(PrMagnitude.PR) && this.magnitudes.contains(PrMagnitude.CFI)) {
      return ResAralia.getString("DLG_COMPUTATION_CHRONO_PR_CFI");
    }
    else if(this.magnitudes.contains(PrMagnitude.PR)) {
      return ResAralia.getString("DLG_COMPUTATION_CHRONO_PR");
    }
    else if(this.magnitudes.contains(PrMagnitude.CFI)) {
      return ResAralia.getString("DLG_COMPUTATION_CHRONO_CFI");
    }
    else if(this.magnitudes.contains(PrMagnitude.UFI) && this.initiator) {
      return ResAralia.getString("DLG_COMPUTATION_CHRONO_UFI_INIT");
    }
    else if(this.magnitudes.contains(PrMagnitude.UFI) && !this.initiator) {
      return ResAralia.getString("DLG_COMPUTATION_CHRONO_UFI");
    }
    else if(this.magnitudes.contains(PrMagnitude.R)) {
      return ResAralia.getString("DLG_COMPUTATION_CHRONO_R");
    }
    else if(this.magnitudes.contains(PrMagnitude.F)) {
      return ResAralia.getString("DLG_COMPUTATION_CHRONO_F");
    }
    // Reached only when none of the listed magnitudes is present; with assertions disabled, an
    // empty label is returned.
    assert(false);
    return "";
  }

  /**
   * Calcul de la PR.
   *
   * @param bddProvider The BDDProvider with the bdd
   * @throws ComputationException If error occurred during computation
   */
  @Override
  public void compute(final AlbiBDDProvider bddProvider) throws ComputationException {
    // Only initiator-parent actions switch on the store-level UFI-without property before
    // computing.
    if(this.initiator) {
      final boolean ufiWithout = this.getOptions().isProperty("Aralia", "UFIWithoutInit");
      bddProvider.getStore().setProperty(AlbiStore.PROP_UFI_WITHOUT, Boolean.toString(ufiWithout));
    }
    try {
      super.compute(bddProvider);
    } finally {
      // Reset in finally, so the flag falls back to false even when the computation fails, and
      // later actions sharing the store do not inherit it.
      bddProvider.getStore().setProperty(AlbiStore.PROP_UFI_WITHOUT, Boolean.FALSE.toString());
    }
  }

  @Override
  protected AlbiResultDefineHandler createAlbiResultDefineHandler(final AlbiWriter albiWriter,
      final AlbiStore store) {
    final boolean optHideLinesBool = this.getOptions().isProperty("Bool", "LimitNumberPointsInResult");

    final boolean optHideQuantiles = this.getOptions().isProperty("Aralia", "LimitQuantilesPointsResult");
    // Both indices stay at -1 when the LimitQuantilesPointsResult option is off.
    int firstIdxQuant = -1;
    int lastIdxQuant = -1;
    if(optHideQuantiles) {
      firstIdxQuant = QuantilisableResultUtil.getIdxQuantileProba(this.getOptions(), true);
      lastIdxQuant = QuantilisableResultUtil.getIdxQuantileProba(this.getOptions(), false);
    }

    final BDDResultPrinterXMLAraliaQ resultHandler = new BDDResultPrinterXMLAraliaQ(
      this.getTrieListener(), albiWriter, optHideLinesBool, firstIdxQuant, lastIdxQuant);

    resultHandler.setDisplay(AlbiResultHandler.Displayable.MEAN, this.getOptions().isProperty("Aralia", "Mean"));
    resultHandler.setDisplay(AlbiResultHandler.Displayable.SUM, this.getOptions().isProperty("Aralia", "Sum"));

    // A quantile function is shown only for nodes carrying the quantile attribute, and only at the
    // last compute time. With times {10, 100} and node A in the set, (A, 100) yields true while
    // (A, 10) and any other node yield false.
    final Set<String> nodesWithQuantile = AlbiStoreUtils.getQuantileNodes(store);
    resultHandler.setWithQuantileFunction((tgt, time) ->
      (time.doubleValue() == this.getCompute().getTimes().last().doubleValue()) &&
      nodesWithQuantile.contains(tgt));
    return resultHandler;
  }

  /**
   * <p>generateAlbiComputeActionPR.</p>
   *
   * @param options Options
   * @param store   AlbiStore
   * @return a {@link java.util.List} object
   */
  public static List<AlbiComputeActionPR> generateAlbiComputeActionPR(
      final OptionsToolsInterface options, final AlbiStore store) {
    // tests de la validité des options
    if (!AraliaOptions.containsProbaOrFreqOpts(options)) {
      // An immutable empty list is returned when no probability or frequency option is set.
      return List.of();
    }
    final TreeSet<Double> times = AlbiComputeActionPR.getComputationTimes(options);
    if (times.isEmpty()) {
      return List.of();
    }
    // Get Magnitudes
    final boolean pr =
      options.isProperty("Aralia", "Probability") || options.isProperty("Aralia", "Availability");
    // Each flag selects one magnitude; PR is requested by either the Probability or the
    // Availability option.
    final boolean ufi = options.isProperty("Aralia", "Probaw");
    final boolean cfi = options.isProperty("Aralia", "Probalbdeq");
    final boolean r = options.isProperty("Aralia", "ProbaR");
    final boolean f = options.isProperty("Aralia", "ProbaF");

    // Get Systems
    final Set<String> systemsForProba = AlbiStoreUtils.getNodesStringList(store, AraliaOptions.getTarget(options, "Target"));
    // Targets named in the Target option take precedence: they get a single combined action plus
    // any UFI actions, and the per-attribute path below is skipped.
    if (!systemsForProba.isEmpty()) {
      return AlbiComputeActionPR.generateAlbiComputeActionPR(
        options, store, systemsForProba, times, pr, cfi, r, f, ufi);
    }

    final List<AlbiComputeActionPR> actions = new ArrayList<>();

    // Each magnitude gets its own action on the nodes carrying that magnitude's attribute, and no
    // action when no node has it.
    if(pr) {
      final Set<String> systems = AlbiStoreUtils.getNodes(store, ComputationTargetMagnitude.PR.getAttribute());
      if(!systems.isEmpty()) {
        final AlbiComputeActionPR action = new AlbiComputeActionPR(options, store, false, systems, times, PrMagnitude.PR);
        action.setKey(Q);
        actions.add(action);
      }
    }

    if(cfi) {
      final Set<String> systems = AlbiStoreUtils.getNodes(store, ComputationTargetMagnitude.CFI.getAttribute());
      if(!systems.isEmpty()) {
        final AlbiComputeActionPR action = new AlbiComputeActionPR(options, store, false, systems, times, PrMagnitude.CFI);
        action.setKey(CFI);
        actions.add(action);
      }
    }

    if(r) {
      final Set<String> systems = AlbiStoreUtils.getNodes(store, ComputationTargetMagnitude.R.getAttribute());
      if(!systems.isEmpty()) {
        final AlbiComputeActionPR action = new AlbiComputeActionPR(options, store, false, systems, times, PrMagnitude.R);
        action.setKey(R);
        actions.add(action);
      }
    }

    if(f) {
      final Set<String> systems = AlbiStoreUtils.getNodes(store, ComputationTargetMagnitude.F.getAttribute());
      if(!systems.isEmpty()) {
        final AlbiComputeActionPR action = new AlbiComputeActionPR(options, store, false, systems, times, PrMagnitude.F);
        action.setKey(F);
        actions.add(action);
      }
    }

    // The UFI node set may be empty here; the helper then returns no actions.
    if(ufi) {
      final Set<String> systemsUFI = AlbiStoreUtils.getNodes(store, ComputationTargetMagnitude.UFI.getAttribute());
      actions.addAll(AlbiComputeActionPR.generateAlbiComputeActionUFI(
        options, store, systemsUFI, times));
    }

    return actions;
  }

  public static List<AlbiComputeActionPR> generateAlbiComputeActionAllocationPR(
      final OptionsToolsInterface options, final AlbiStore store) {
    // The list is mutable and returned empty on every early exit.
    final List<AlbiComputeActionPR> actions = new ArrayList<>();
    // tests de la validité des options
    if(!AraliaOptions.containsProbaOrFreqOpts(options)) {
      return actions;
    }
    // tests de la validité des options
    if(!options.isProperty("Aralia", "Allocation")) {
      return actions;
    }

    final Set<String> withAllocNodes = AlbiStoreUtils.getAllocNodes(store);
    if(withAllocNodes.isEmpty()) {
      return actions;
    }

    // Calcul des temps de calcul
    final TreeSet<Double> computationTimesForProba = AlbiComputeActionPR.getComputationTimes(options);
    if(computationTimesForProba.isEmpty()) {
      return actions;
    }

    // Allocation needs only the start and the last time: times {10, 100, 1000} become {0.0,
    // 1000.0}.
    final TreeSet<Double> computationTimesForAlloc = new TreeSet<>();
    computationTimesForAlloc.add(0.0);
    computationTimesForAlloc.add(computationTimesForProba.last());

    // No key is set, so this action's key stays null.
    actions.add(new AlbiComputeActionPR(
      options, store, false, withAllocNodes, computationTimesForAlloc, PrMagnitude.PR));

    return actions;
  }

  /**
   * <p>generateAlbiComputeActionPR.</p>
   *
   * @param options The options
   * @param store   The current store
   * @param targets The list of targets
   * @param times   The list of time
   * @param pr      if compute PR
   * @param cfi     a {@link java.lang.Boolean} object
   * @param r       a boolean
   * @param f       a boolean
   * @param ufi     a {@link java.lang.Boolean} object
   * @return a {@link java.util.List} object
   */
  public static List<AlbiComputeActionPR> generateAlbiComputeActionPR(
      final OptionsToolsInterface options, final AlbiStore store, final Set<String> targets,
      final TreeSet<Double> times, final boolean pr, final boolean cfi, final boolean r,
      final boolean f, final boolean ufi) {
    final List<AlbiComputeActionPR> actions = new ArrayList<>();
    if(targets.isEmpty()) {
      return actions;
    }
    if(times.isEmpty()) {
      return actions;
    }

    // The non-short-circuit | gives the same result as || on booleans. The LinkedHashSet keeps the
    // order PR, CFI, R, F, so pr and r give {PR, R}.
    if(pr | cfi | r | f) {
      final Set<PrMagnitude> magnitudes = new LinkedHashSet<>();
      if(pr) {
        magnitudes.add(PrMagnitude.PR);
      }
      if(cfi) {
        magnitudes.add(PrMagnitude.CFI);
      }
      if(r) {
        magnitudes.add(PrMagnitude.R);
      }
      if(f) {
        magnitudes.add(PrMagnitude.F);
      }

      final AlbiComputeActionPR action = new AlbiComputeActionPR(
        options, store, false, targets, times, magnitudes);
      action.setKey(GENERAL);
      actions.add(action);
    }

    // UFI is kept out of the combined action because its targets must be split by initiator
    // parents.
    if(ufi) {
      actions.addAll(
        AlbiComputeActionPR.generateAlbiComputeActionUFI(options, store, targets, times));
    }

    return actions;
  }

  /**
   * Builds one W action over all targets when there are no initiator parents; otherwise it builds
   * up to two actions, WInit for targets that are initiator parents and W for the rest.
   */
  private static List<AlbiComputeActionPR> generateAlbiComputeActionUFI(
      final OptionsToolsInterface options, final AlbiStore store, final Set<String> targets,
      final TreeSet<Double> times) {
    final List<AlbiComputeActionPR> actions = new ArrayList<>();
    if(targets.isEmpty()) {
      return actions;
    }
    if(times.isEmpty()) {
      return actions;
    }

    // Get the systems
    final Set<String> systemsParentsOfInit =
      new LinkedHashSet<>(((StringListOption) options.getProperty("Aralia", "@SYSTEMSPARENTSOFINITITORS")).getList());
    // Exisistance des parents d'initiators
    if(systemsParentsOfInit.isEmpty()) {
      final AlbiComputeActionPR action = new AlbiComputeActionPR(
        options, store, false, targets, times, PrMagnitude.UFI);
      action.setKey(UFI);
      actions.add(action);
    } else {
      // Calcul sur les parents d'initiators
      systemsParentsOfInit.retainAll(targets);
      if(!systemsParentsOfInit.isEmpty()) {
        final AlbiComputeActionPR action = new AlbiComputeActionPR(
          options, store, true, systemsParentsOfInit, times, PrMagnitude.UFI);
        action.setKey(UFI_INIT);
        actions.add(action);
      }
      // Calcul sur les autres
      final Set<String> systemsNotInit = new LinkedHashSet<>(targets);
      // Example: targets {A, B, C} and parents {B, D} give WInit on {B} and W on {A, C}.
      systemsNotInit.removeAll(systemsParentsOfInit);
      if(!systemsNotInit.isEmpty()) {
        final AlbiComputeActionPR action = new AlbiComputeActionPR(
          options, store, false, systemsNotInit, times, PrMagnitude.UFI);
        action.setKey(UFI);
        actions.add(action);
      }
    }

    return actions;
  }

  /**
   * <p>getComputationTimes.</p>
   *
   * @param options a {@link Util.Appl.Option.OptionsToolsInterface} object
   * @return a {@link java.util.TreeSet} object
   */
  public static TreeSet<Double> getComputationTimes(final OptionsToolsInterface options) {
    // A list already stored in this option takes precedence over the Times settings; the
    // PRWithLawsCsts subclass writes it when precomputing.
    final List<Double> times = ((NumberListOption<Double>) options.getProperty("Aralia", "@COMPUTATIONTIMESFORPROBA")).getList();
    // Computation times are already fixed
    if(!times.isEmpty()) {
      return new NonNegativeDoubleTreeSet(times);
    }

    // Calcul des temps de calcul
    return TimeUnit.getComputationTimes(options, "Aralia", "Times", "TimesUnit", (autoTime) -> {
      final TreeSet<Double> set = new TreeSet<>();
      set.add(autoTime);
      return set;
    });
  }

  /**
   * Returns Nbhisto when Activatepropag is set and 0 otherwise, so a configured count has no
   * effect while propagation is off.
   */
  private static long getNbTriesProba(final OptionsToolsInterface options) {
    final boolean triesActivated = options.isProperty("Aralia", "Activatepropag");
    final long tries = options.getLongProperty("Aralia", "Nbhisto");
    return triesActivated ? tries : 0;
  }

}
