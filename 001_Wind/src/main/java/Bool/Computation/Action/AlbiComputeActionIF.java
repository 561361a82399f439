/*
 * Builds and runs the importance-factor computation. The static factory turns the options into at
 * most one action, holding the requested magnitudes, the non-leaf targets and the computation
 * times, and the constructor adds the uncertainty propagation settings. createCompute makes the
 * engine computation only when magnitudes, targets and times are all non-empty. configureCompute
 * then passes the magnitudes, the trie listener and the MIF algorithm, and writeResults prints
 * through a handler tied to that listener. configureCompute and writeResults do nothing when no
 * computation was created.
 */
package Bool.Computation.Action;

import Bool.AraliaOptions;
import Bool.Computation.AlbiStoreUtils;
import Bool.Computation.Formats.BDDResultPrinterXMLAraliaQ;
import Bool.Computation.Formats.ResultTriesComputerTimes;
import Bool.Computation.QuantilisableResultUtil;
import Bool.Res.ResAralia;

import Computation.ComputationException;

import Cvt.Option.NumberListOption;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Collection.NonNegativeDoubleTreeSet;
import Util.Math.TimeUnit;

import com.draririo.albizia.api.AlbiComputeFactory;
import com.draririo.albizia.api.AlbiComputeIF;
import com.draririo.albizia.api.AlbiResultDefineHandler;
import com.draririo.albizia.api.AlbiResultHandler;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.api.AlbiWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import lombok.Getter;
import lombok.Setter;

/**
 * Computation of the importance factors of the leaves of the systems (option TargetsIF) at the
 * times TimesIF, with their own uncertainty propagation options.
 */
public class AlbiComputeActionIF extends AlbiComputeActionQ {

	/**
	 * Factors to compute; an empty set makes createCompute skip the computation.
	 */
	@Getter @Setter
	private Set<AlbiComputeIF.IFMagnitude> magnitudes = EnumSet.noneOf(AlbiComputeIF.IFMagnitude.class);

	/**
	 * Gathers the propagation tries for the quantile output; it is null when propagation is off.
	 */
	@Getter @Setter
	private ResultTriesComputerTimes trieListener;

	public AlbiComputeActionIF(OptionsToolsInterface options, AlbiStore store, Set<String> targets, TreeSet<Double> times,
			Set<AlbiComputeIF.IFMagnitude> magnitudes) {
		super(options, store);
		// The number of tries is zero unless ActivatepropagIF is set, in which case it comes from
		// NbhistoIF. A value of zero or less turns off quantiles, the random generator and the
		// trie listener.
		long tries = options.isProperty("Aralia", "ActivatepropagIF") ? options.getLongProperty("Aralia", "NbhistoIF") : 0;
		int quantiles = tries <= 0 ? 0 : QuantilisableResultUtil.getNbOfItvQuantilesIF(options);
		setTargets(targets);
		setTimes(times);
		setMagnitudes(magnitudes);
		setNbOFTries(tries);
		// The generator is seeded from the Seed option, so the same seed draws the same tries.
		setRandom(tries <= 0 ? null : new Random(options.getLongProperty("Aralia", "Seed")));
		setQuantiles(quantiles);
		setAddSingularPoints(options.isProperty("Aralia", "DiscontIF"));
		// When propagation is on, times must hold at least one value, since first() and last()
		// throw on an empty set; the factory checks this before building the action.
		setTrieListener(tries > 0 ? new ResultTriesComputerTimes(quantiles, times.first(), times.last()) : null);
	}

	@Override
	public void createCompute(AlbiBDDProvider bddProvider) {
		if (magnitudes.isEmpty() || getTargets().isEmpty() || getTimes().isEmpty()) {
			return;
		}
		setCompute(AlbiComputeFactory.getInstance().createComputeIF(bddProvider.getStore(), bddProvider.getBDD()));
	}

	@Override
	public void configureCompute(AlbiBDDProvider bddProvider) {
		super.configureCompute(bddProvider);
		// The cast holds because createCompute only sets a computation made by createComputeIF;
		// null means createCompute skipped it.
		AlbiComputeIF compute = (AlbiComputeIF) getCompute();
		if (compute == null) {
			return;
		}
		compute.setMagnitudes(magnitudes);
		compute.addTrieListener(trieListener);
		// The MIF algorithm is passed as the decimal text of the MIFTypeMIF option.
		compute.setProperty(AlbiComputeIF.PROP_MIF_ALGO, Long.toString(getOptions().getLongProperty("Aralia", "MIFTypeMIF")));
	}

	@Override
	protected String getComputeStep() {
		return ResAralia.getString("DLG_COMPUTATION_CHRONO_IF");
	}

	@Override
	public void writeResults(AlbiWriter writer) throws ComputationException {
		if (getCompute() == null) {
			return;
		}
		try {
			// The list names the keys the results are organised by: magnitude, system and
			// component.
			getCompute().displayResult(createAlbiResultDefineHandler(writer, getStore()), Arrays.asList("Magnitude", "System", "Component"));
		} catch (IOException e) {
			throw new ComputationException(e);
		}
	}

	@Override
	protected AlbiResultDefineHandler createAlbiResultDefineHandler(AlbiWriter writer, AlbiStore store) {
		OptionsToolsInterface opts = getOptions();
		// Both quantile indexes stay -1 unless LimitQuantilesPointsResult is set, in which case
		// they come from the options.
		int first = -1, last = -1;
		if (opts.isProperty("Aralia", "LimitQuantilesPointsResult")) {
			first = QuantilisableResultUtil.getIdxQuantileIF(opts, true);
			last = QuantilisableResultUtil.getIdxQuantileIF(opts, false);
		}
		BDDResultPrinterXMLAraliaQ handler = new BDDResultPrinterXMLAraliaQ(trieListener, writer,
				opts.isProperty("Bool", "LimitNumberPointsInResult"), first, last);
		// The mean and sum columns are turned off for importance factors.
		handler.setDisplay(AlbiResultHandler.Displayable.MEAN, false);
		handler.setDisplay(AlbiResultHandler.Displayable.SUM, false);
		return handler;
	}

	/** The computation times of the importance factors (TimesIF, or the times already fixed). */
	public static TreeSet<Double> getComputationTimes(OptionsToolsInterface options) {
		// Times already fixed under @COMPUTATIONTIMESFORIF take priority, and as a tree set they
		// come back sorted and without duplicates.
		List<Double> times = ((NumberListOption<Double>) options.getProperty("Aralia", "@COMPUTATIONTIMESFORIF")).getList();
		if (!times.isEmpty()) {
			return new NonNegativeDoubleTreeSet(times);
		}
		// Otherwise the times come from the options TimesIF and TimesUniIFt, and the lambda turns
		// an automatic time into a one-element set.
		return TimeUnit.getComputationTimes(options, "Aralia", "TimesIF", "TimesUniIFt", autoTime -> {
			TreeSet<Double> set = new TreeSet<>();
			set.add(autoTime);
			return set;
		});
	}

	/** One action on the targets of the importance factors, none when no factor is asked. */
	public static List<AlbiComputeActionIF> generateAlbiComputeActionIF(OptionsToolsInterface options, AlbiStore store) {
		Set<AlbiComputeIF.IFMagnitude> mags = EnumSet.noneOf(AlbiComputeIF.IFMagnitude.class);
		// The two arrays are parallel: the option at index i turns on the magnitude at index i, so
		// Factorcif adds CIF.
		String[] opts = { "Factormif", "Factorcif", "Factordif", "Factorraw", "Factorrrw", "Factorbp" };
		AlbiComputeIF.IFMagnitude[] values = { AlbiComputeIF.IFMagnitude.MIF, AlbiComputeIF.IFMagnitude.CIF, AlbiComputeIF.IFMagnitude.DIF,
				AlbiComputeIF.IFMagnitude.RAW, AlbiComputeIF.IFMagnitude.RRW, AlbiComputeIF.IFMagnitude.BP };
		for (int i = 0; i < opts.length; i++) {
			if (options.isProperty("Aralia", opts[i])) {
				mags.add(values[i]);
			}
		}
		if (mags.isEmpty()) {
			return List.of();
		}
		TreeSet<Double> times = getComputationTimes(options);
		// Leaves are dropped from the TargetsIF nodes, so only non-leaf nodes remain as targets.
		Set<String> targets = AlbiStoreUtils.removeAllLeavesFromList(store,
				AlbiStoreUtils.getNodesStringList(store, AraliaOptions.getTarget(options, "TargetsIF")));
		// With no time or no target there is nothing to compute, so no action is made.
		if (times.isEmpty() || targets.isEmpty()) {
			return List.of();
		}
		return List.of(new AlbiComputeActionIF(options, store, targets, times, mags));
	}
}
