/*
 * Reads simulation results out of a computed case analysis and reshapes them into maps keyed by
 * time interval, family, logical or variable for display and export. Each result is located by an
 * engine ID string built from a logical's export name, an optional foundation code and the
 * variable's target codes. getResult turns that ID into a CATarget and fetches its CAResult time
 * series, raising NoResultException when the target or the series is missing. Series are then
 * bucketed into TimeIntervalEnum keys (summed, weighted by elapsed hours, or differenced) and
 * padded to the expected keys of the compute window. Aggregations over many logicals go through
 * getRawDatas, then getFilteredMergedData builds GroupKey groups and getTruncatedData folds small
 * shares into one combined entry; the computed document, compute helper and calendar dates are
 * fetched lazily and cached in fields.
 */
package Wind.Ui.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;
import Computation.WrongResultsComputationException;

import Cvt.Document;
import Cvt.Logical.LogSet;
import Cvt.Logical.Logical;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;
import Moca.MocaOptions;

import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Time.DateTimeUtility;
import Util.Time.DateUtility;

import Wind.Computation.Targets.CATargetKey;
import Wind.Computation.WMocaCaseAnalysis;
import Wind.Computation.WindComputeHelper;
import Wind.Doc.WDoc;
import Wind.Export.TabUtils;
import Wind.Log.HasFarm;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.WLogFailureMode;
import Wind.Log.WLogPreventiveMaintenance;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGSubStructureTemplate;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WithFailure;
import Wind.Log.WithTemplate;
import Wind.Math.Utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Month;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WResultHelper implements SectionListPanel.Section {
	/**
	 * Joins month and year in labels; it matches the slash in the pattern used by formatMonthYear.
	 */
	public static final String MONTH_YEAR_SEPARATOR = "/";

	/**
	 * Data type codes passed to the logical manager by getUnscheduledBackLog and
	 * getLogTemplateWithFailure; every code is listed in one call, and the resulting logicals are
	 * expected to carry failure lists themselves.
	 */
	public static final int[] DATATYPE_WITH_FAILURE_TEMPLATE = {
			602,
			616,
			614,
			605,
			606,
			603 };
	/**
	 * Data type codes scanned for contribution, loss, scheduled backlog and failure-mode or
	 * preventive-maintenance counts; their logicals reach failures through their template.
	 */
	public static final int[] DATATYPE_WITH_FAILURE = {
			604,
			617,
			615,
			607
	};		

	/**
	 * Data type codes scanned for vessel times, launches and intervention counts, and listed by
	 * getLogVessels.
	 */
	public static final int[] DATATYPE_VESSEL= {
			613,
			610,
			611,
			612,
			622
	};		

	private final Document _doc;
	private final WMocaCaseAnalysis _ca;
	/**
	 * Captured once at construction, so equals and hashCode tell apart two helpers on the same
	 * analysis created before and after it was recomputed.
	 */
	private final Date _caLastComputedDate;
	/**
	 * Share of the total at or below which getTruncatedData treats an entry as minor; 0.02 means
	 * 2%, and the same value is printed in the combined entry's label.
	 */
	private final Double THERSHOLD = 0.02;

	/**
	 * Lazy caches: each getter fills its field on first successful call and returns it afterwards,
	 * so later changes to the analysis parameters are not seen.
	 */
	private WDoc _computedDoc;
	private WindComputeHelper _computeHelper;
	private LocalDateTime _t0Date;
	private LocalDateTime _computeStartDate;
	private LocalDateTime _computeEndDate;

	/**
	 * Both arguments are required; a null one fails here instead of on the first result lookup.
	 */
	public WResultHelper(Document doc, WMocaCaseAnalysis ca) {
		super();
		if (doc == null){
			throw new RuntimeException("WResultHelper with null doc");
		}
		if (ca == null){
			throw new RuntimeException("WResultHelper with null ca");
		}
		this._doc = doc;
		this._ca = ca;
		this._caLastComputedDate = _ca.getLastComputing();
	}

	/**
	 * Finds the object that owns the failure lists: the logical itself when it implements
	 * WithFailure, otherwise its template when that template does. getter chooses which list is
	 * read, failure modes or preventive maintenances. Any other logical raises NoResultException.
	 */
	public static <T> List<T> getFailures(Logical log, boolean isWithFund, Function<WithFailure, List<T>> getter) {
		if (log instanceof WithFailure withFailure) {
			return getFailures(withFailure, isWithFund, getter);
		} else if (log instanceof WithTemplate withTemplate &&
				withTemplate.getTemplate() instanceof WithFailure withFailure) {
			return getFailures(withFailure, isWithFund, getter);
		}
		throw new NoResultException("WResultHelper.getEidsFailurer: Unexpected log type not with failure template");
	}

	/**
	 * With isWithFund the list is read from the template's substructure instead of the template;
	 * this only works on a WLogWTGTemplate, and a missing substructure raises NoResultException,
	 * which the with-foundation pass of getRawDatas absorbs to skip that entry.
	 */
	public static <T> List<T> getFailures(WithFailure log, boolean isWithFund, Function<WithFailure, List<T>> getter) {
		List<T> failureLogs;
		if (isWithFund) {
			if (log instanceof WLogWTGTemplate withFund) {
				WLogWTGSubStructureTemplate logFund = (WLogWTGSubStructureTemplate) withFund.getLogicalUsed("substructure");
				if (logFund == null) {
					throw new NoResultException("WResultHelper.getEidsFailure: no substructure on " + withFund.getDisplayedName());
				}
				failureLogs = getter.apply(logFund);
			} else {
				throw new NoResultException("WResultHelper.getEidsFailure: Unexpected log type not with fund");
			}
		} else {
			failureLogs = getter.apply(log);
		}
		return failureLogs;
	}

	/**
	 * id is 0-based into the list chosen by getFailures; an id equal to or past the size raises
	 * NoResultException. getEidVar passes its 1-based indice minus 1.
	 */
	public static WLogFailureMode getFm(Logical log, boolean isWithFound, int id){
		List<WLogFailureMode> fms = getFailures(log, isWithFound, WithFailure::getFailureModes);
		if (fms.size() > id) {
			return fms.get(id);
		}
		throw new NoResultException("WResultHelper.getEidsFailurer: Unexpected fm id");
	}

	/**
	 * Same lookup as getFm for preventive maintenances, with the same 0-based id rule.
	 */
	public static WLogPreventiveMaintenance getPm(Logical log, boolean isWithFound, int id){
		List<WLogPreventiveMaintenance> pms = getFailures(log, isWithFound, WithFailure::getPreventiveMaintenances);
		if (pms.size() > id) {
			return pms.get(id);
		}
		throw new NoResultException("WResultHelper.getEidsFailurer: Unexpected pm id");
	}

	/**
	 * Copies each non-null value multiplied by factor into a new insertion-ordered map; null
	 * values are dropped. Example: 0.973 with factor 100 gives 97.3.
	 */
	public static Map<String, Double> changeUnitFactor(Map<String, Double> data, double factor) {
		Map<String, Double> convertedData = new LinkedHashMap<>();
		for (Map.Entry<String, Double> entry : data.entrySet()) {
			if (entry.getValue() != null) {
				convertedData.put(entry.getKey(), entry.getValue() * factor);
			}
		}
		return convertedData;
	}

	/**
	 * Collapses all groups into one series, summing values that share an inner key; keys keep the
	 * order in which they are first met. Example: {A:{Jan:1, Feb:2}, B:{Jan:3}} gives {Jan:4,
	 * Feb:2}.
	 */
	public static Map<String, Double> sumSeries(Map<GroupKey, Map<String, Double>> data) {
		return data.values().stream()
				.flatMap(map -> map.entrySet().stream()) // Aplatir toutes les Map internes
				.collect(Collectors.toMap(
						Map.Entry::getKey,
						Map.Entry::getValue,
						Double::sum,  // Cumule les valeurs avec la même clé
						LinkedHashMap::new // Préserve l'ordre des clés
				));
	}

	/**
	 * Scales every inner value by factorsKey1 looked up with the outer key's label and by
	 * factorsKey2 looked up with the inner key; a null map counts as factor 1. A non-null map is
	 * expected to hold every key looked up in it, since the factor is used directly. Example:
	 * value 10, factor1 2, factor2 0.5 gives 10.0. Outer and inner order is preserved through
	 * LinkedHashMap.
	 */
	public static Map<GroupKey, Map<String, Double>> multiplySeriesByFactor(Map<GroupKey, Map<String, Double>> series,
	                                                                        Map<String, Double> factorsKey1,
	                                                                        Map<String, Double> factorsKey2) {
		return series.entrySet().stream()
				.collect(Collectors.toMap(
						Map.Entry::getKey,  // Clé externe inchangée
						serieEntry -> serieEntry.getValue().entrySet().stream()
								.collect(Collectors.toMap(
										Map.Entry::getKey,  // Clé interne reste la même
										innerEntry -> {
											Double factor1;
											if (factorsKey1 == null){
												factor1 = 1.0;
											}else {
												factor1 = factorsKey1.get(serieEntry.getKey().getLabel());
											}

											Double factor2;
											if (factorsKey2 == null){
												factor2 = 1.0;
											}else {
												factor2 = factorsKey2.get(innerEntry.getKey());
											}
											return innerEntry.getValue() * factor1*factor2;
										},
										(a, b) -> a,  // Gestion de conflit (ne devrait pas arriver)
										LinkedHashMap::new  // Maintient l'ordre des clés internes
								)),
						(a, b) -> a,  // Gestion de conflit de clé externe
						LinkedHashMap::new  // Maintient l'ordre des clés externes
				));
	}
	/**
	 * Unlike the public overload, a key absent from factorsKey2 keeps factor 1.0, so unmatched
	 * entries pass through unchanged.
	 */
	private Map<String, Double> multiplySeriesByFactor(Map<String, Double> serie, Map<String, Double> factorsKey2) {
		return serie.entrySet().stream()
				.collect(Collectors.toMap(
						Map.Entry::getKey,
						entry -> {
							double factor = (factorsKey2 == null) ? 1.0 : factorsKey2.getOrDefault(entry.getKey(), 1.0);
							return entry.getValue() * factor;
						},
						(a, b) -> a,
						LinkedHashMap::new
				));
	}

	/**
	 * Unwraps a grouped result that should hold at most one group: one group returns its inner map
	 * itself (not a copy), none returns an empty map, and two or more raise NoResultException.
	 */
	public static Map<String, Double> normalyseSerie(Map<GroupKey, Map<String, Double>> series){
		if (series.size() == 1){
			return series.get(series.keySet().stream().findFirst().get());
		}else if (series.size() == 0){
			return new HashMap<>();
		}else{
			throw new NoResultException("unexepted multiple result");
		}

	}

	/**
	 * Plain decimal year, used as a label.
	 */
	public static String formatYear(int year) {
		return year + "";
	}

	/**
	 * Full month name in the default locale; countMonths, invertMonth and cleanTimeCategoryRes
	 * compare keys built by this same method, so they only match within one locale setting.
	 */
	public static String formatMonth(Month m) {
		return m.getDisplayName(TextStyle.FULL, Locale.getDefault());
	}

	/**
	 * Two-digit month, slash, four-digit year.
	 */
	public static String formatMonthYear(LocalDateTime time) {
		return DateTimeUtility.getStrFromDateTime("MM/yyyy", time);
	}

	/**
	 * Document and analysis are compared by reference while the last-computed date is compared by
	 * value, so helpers on the same objects differ once the analysis was recomputed between their
	 * creations.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		WResultHelper that = (WResultHelper) o;
		if (_doc != that._doc) return false;  // Comparaison par référence
		if (_ca != that._ca) return false;  // Comparaison par référence
		return Objects.equals(_caLastComputedDate, that._caLastComputedDate); // Comparaison standard
	}

	/**
	 * Built from the same three fields as equals, so equal helpers land in the same hash bucket.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(_doc, _ca, _caLastComputedDate);
	}

	public CaseAnalysis getCA(){
		return _ca;
	}

	/**
	 * Tries three sources in order and falls back on any exception: the analysis parameters, then
	 * the computed document's options, then the edited document's options. An exception from the
	 * last source propagates.
	 */
	public final DigitsFormater getDigitFormater() {
		try {
			return getCA().getParams().getFormater();
		} catch (Exception e) {
			try {
				return _ca.getComputedDoc().getDocOptions().getFormater();
			} catch (Exception e2) {
				return _doc.getDocOptions().getFormater();
			}
		}
	}

	/**
	 * The computed document is cached on first success; an analysis without one has no results, so
	 * callers get NoResultException.
	 */
	public final WDoc getComputedDoc(){
		if (_computedDoc != null){
			return _computedDoc;
		}else{
			if ((_ca != null) && _ca.isWithComputedDoc()){
				_computedDoc = (WDoc) _ca.getComputedDoc();
				return _computedDoc;
			}else{
				throw new NoResultException("no computed doc in ca");
			}
		}
	}

	/**
	 * Needs the computed document first; the helper stored here is the one getResult passes to the
	 * analysis to locate targets.
	 */
	public final WindComputeHelper getComputeHelper(){
		if (_computeHelper != null){
			return _computeHelper;
		}else {
			var doc = getComputedDoc();
			if (doc == null){
				throw new NoResultException("no computed doc in ca");
			}
			_computeHelper = (WindComputeHelper) doc.getLogicalManager().getComputeHelper();
			return _computeHelper;
		}
	}

	/**
	 * A LogSet expands to its children, any other logical to a one-element list, and an Integer to
	 * all logicals of that data type in the computed document; anything else, null included, gives
	 * an empty list.
	 */
	public List<Logical> getFilteredLogs(Object o) {
		if(o instanceof Logical logical) {
			if(logical instanceof LogSet){
				return ((LogSet) logical).getLogChildren();
			}else{
				return List.of(logical);
			}
		}else if(o instanceof Integer integer) {
			return _ca.getComputedDoc().getLogicalManager().list(Logical.class, integer);
		}else{
			return List.of();
		}
	}

	/**
	 * Reads the reference date from the calendar values list and caches it; every interval routine
	 * converts series hour offsets to dates relative to this date.
	 */
	protected final LocalDateTime getT0Date() {
		if (_t0Date != null){
			return _t0Date;
		}
		List<Object> values = MocaOptions.getCalendarValues(_ca.getParams());
		_t0Date = DateTimeUtility.toLocalDateTime((Date) values.get(6));
		if (_t0Date == null){
			throw new NoResultException("t0 start date is missing");
		}
		return _t0Date;
	}

	/**
	 * A GrifException from the options becomes NoResultException, and a missing start date is also
	 * raised, so callers can rely on a non-null value.
	 */
	protected final LocalDateTime getComputeStartDate() {
		if (_computeStartDate != null){
			return _computeStartDate;
		}
		try {
			Date computeStartDate = MocaOptions.getStartDate(_ca.getParams());
			if (computeStartDate!= null){
				_computeStartDate = DateTimeUtility.toLocalDateTime(computeStartDate);
			}
		} catch (GrifException e) {
			throw new NoResultException(e);
		}
		if (_computeStartDate == null){
			throw new NoResultException("compute start date is missing");
		}
		return _computeStartDate;
	}

	/**
	 * Length of the compute window in hours, measured by DateTimeUtility between the cached start
	 * and end dates.
	 */
	public final double getComputDuration() {
		return DateTimeUtility.getDurationHoursWithoutLeap(getComputeStartDate(), getComputeEndDate());
	}

	/**
	 * A missing end date yields null and leaves the cache empty, so the options are read again on
	 * the next call; a GrifException is rethrown as NoResultException.
	 */
	protected final LocalDateTime getComputeEndDate() {
		if (_computeEndDate != null){
			return _computeEndDate;
		}
		try {
			Date computeEndDate = MocaOptions.getEndDate(_ca.getParams());
			if (computeEndDate!= null){
				_computeEndDate = DateTimeUtility.toLocalDateTime(computeEndDate);
			}
		} catch (GrifException e) {
			throw new NoResultException(e);
		}
		return _computeEndDate;
	}

	/**
	 * Maps each CONTRIB variable to the engine ID built for log; collecting raises
	 * NoResultException if two entries share a key.
	 */
	public HashMap<ResultVariable, String> getEidsContrib(Logical log, WLogFarm logFarm, boolean withFund){
		return ResVarEnum.getByType(VariableType.CONTRIB).stream()
				.map(resVarEnum -> {
					ResultVariable resVar = new ResultVariable(resVarEnum);
					return Map.entry(resVar, getEidVar(log, logFarm, resVar, withFund));
				})
				.collect(Collectors.toMap(
						Map.Entry::getKey,
						Map.Entry::getValue,
						(v1, v2) -> { throw new NoResultException("WResultHelper: Unexpected duplicate Map Key"); },
						HashMap::new
				));
	}

	/**
	 * Same construction as getEidsContrib for VESSEL_TIME variables, with the foundation code
	 * never added.
	 */
	public HashMap<ResultVariable, String> getEidsVesselTimes(Logical log, WLogFarm logFarm){
		return ResVarEnum.getByType(VariableType.VESSEL_TIME).stream()
				.map(resVarEnum -> {
					ResultVariable resVar = new ResultVariable(resVarEnum);
					return Map.entry(resVar, getEidVar(log, logFarm, resVar, false));
				})
				.collect(Collectors.toMap(
						Map.Entry::getKey,
						Map.Entry::getValue,
						(v1, v2) -> { throw new NoResultException("WResultHelper: Unexpected duplicate Map Key"); },
						HashMap::new
				));
	}

	/**
	 * One loss ID per failure mode of log, or of its substructure with fund, numbered from 1.
	 */
	public HashMap<ResultVariable, String> getEidsFmLoss(Logical log, WLogFarm logFarm, boolean isWithFund){
		return getEidsFailure(log, logFarm, isWithFund, ResVarEnum.LOSS_FM, WithFailure::getFailureModes);
	}

	/**
	 * One backlog ID per preventive maintenance, numbered from 1.
	 */
	public HashMap<ResultVariable, String> getEidsScheduledBacklog(Logical log, WLogFarm logFarm, boolean isWithFund){
		return getEidsFailure(log, logFarm, isWithFund, ResVarEnum.BACKLOG_PM, WithFailure::getPreventiveMaintenances);
	}

	/**
	 * A one-entry map, so the intervention count can go through getResultFromEidsMap like the
	 * multi-variable builders.
	 */
	public HashMap<ResultVariable, String> getEidNbInterventions(Logical log, WLogFarm logFarm){
		var res =  new HashMap<ResultVariable, String>();
		ResultVariable resVar = new ResultVariable(ResVarEnum.VESSEL_NB_INTERVENTION);
		res.put(resVar, getEidVar(log, logFarm, resVar, false));
		return res;
	}

	/**
	 * BACKLOG_FM IDs take the farm and failure-mode form described on getEidVar rather than the
	 * export-name form.
	 */
	public HashMap<ResultVariable, String> getEidsUnScheduledBacklog(Logical log, WLogFarm logFarm, boolean isWithFund){
		return getEidsFailure(log, logFarm, isWithFund, ResVarEnum.BACKLOG_FM, WithFailure::getFailureModes);
	}

	public HashMap<ResultVariable, String> getEidsNbFms(Logical log, WLogFarm logFarm, boolean isWithFund){
		return getEidsFailure(log, logFarm, isWithFund, ResVarEnum.NB_FM, WithFailure::getFailureModes);
	}

	public HashMap<ResultVariable, String> getEidsNbPms(Logical log, WLogFarm logFarm, boolean isWithFund){
		return getEidsFailure(log, logFarm, isWithFund, ResVarEnum.NB_PM, WithFailure::getPreventiveMaintenances);
	}

	/**
	 * Numbers the failure logs from 1 so that the ResultVariable index matches the suffix
	 * getEidVar appends, and for BACKLOG_FM the same index is turned back into a 0-based getFm
	 * lookup. Example: three failure modes give indices 1, 2 and 3 and, outside BACKLOG_FM, IDs
	 * ending in _1, _2 and _3. An empty list gives an empty map.
	 */
	public <T extends Logical> HashMap<ResultVariable, String> getEidsFailure(Logical log, WLogFarm logFarm, boolean isWithFund, ResVarEnum resVarEnum, Function<WithFailure, List<T>> getter){
		HashMap<ResultVariable, String> res =  new HashMap<ResultVariable, String>();
		List<T> failureLogs = getFailures(log, isWithFund, getter);
		for (int i = 1; i <= failureLogs.size(); i++){
			ResultVariable resVar = new ResultVariable(resVarEnum, i, failureLogs.get(i-1));
			res.put(resVar, getEidVar(log, logFarm, resVar, isWithFund));
		}
		return res;
	}

	/**
	 * BACKLOG_FM ids take the form "<type code>_<farm>_<fm>", where both parts are 1-based indices
	 * in the logical manager and a null farm gives 1. indice is 1-based into the failure modes
	 * that getFailures gives for log, so with fund it indexes the substructure's list.
	 */
	public String getEidVar(Logical log, WLogFarm logFarm, ResultVariable resultVariable, boolean withFund){
		// Only BACKLOG_FM is keyed on positions in the logical manager instead of on the log's
		// export name.
		if (resultVariable.resVarEnum().equals(ResVarEnum.BACKLOG_FM)) {
			WLogFailureMode wLogFailureMode = getFm(log, withFund, resultVariable.indice() - 1);
			int fmId = _ca.getComputedDoc().getLogicalManager().indice(608, wLogFailureMode) + 1;
			// Example: a farm at position 2 and a failure mode at position 4, both 0-based, give
			// the suffix _3_5.
			int farmId = ((logFarm != null)? _ca.getComputedDoc().getLogicalManager().indice(600, logFarm):0) + 1;
			return resultVariable.resVarEnum().getVariableType().getCaTargetKey().getCode() + "_" + farmId + "_" + fmId;
		} else {
			// Other variables use the prefixed ID, followed by an underscore and the index only
			// when the index is positive; index 2 appends _2 and index 0 appends nothing.
			return getEidVar(log, resultVariable.resVarEnum(), withFund) +
					((resultVariable.indice() > 0)?"_"+resultVariable.indice():"");
		}
	}

	/**
	 * The prefix is the log's export name, then the FUND code when withFund, then an underscore.
	 */
	public String getEidVar(Logical log, ResVarEnum resVarEnum, boolean withFund) {
		return getEidVar(log.getExport() + (withFund?CATargetKey.FUND.getCode():"") + "_", resVarEnum);
	}

	/**
	 * Appends the variable type's target code, an underscore and the variable's own target code;
	 * getRawDatasLasts strips the export prefix from such IDs to look up its correctors.
	 */
	public String getEidVar(String prefix, ResVarEnum resVarEnum) {
		return prefix + resVarEnum.getVariableType().getCaTargetKey().getCode() + "_" + resVarEnum.getCaTargetKey().getCode();
	}

	/**
	 * Returns only the final point of the PBA link point series for log.
	 */
	public MocaCAPointTime getPBAGlobal(Logical log) {
		var stat7Prod = getPBAResult(log, MocaComputeType.STAT_TYPE5);
		return stat7Prod.getLast();
	}

	/**
	 * log is a farm or has one. Its farm is found by name in the computed document, so log may
	 * also come from the edited document.
	 */
	public MocaCAPointTime getPAAGlobal(Logical log) {
		// A logical with a farm reports its farm's result; any other logical is used as the farm
		// itself.
		Logical farm = log instanceof HasFarm withFarm ? withFarm.getFarm() : log;
		var farms = getComputedDoc().getLogicalManager();
		// The farm is matched by name in the computed document and its 0-based position plus 1
		// completes the fixed engine ID built by getPAAResult.
		var stat7Prod = getPAAResult(farms.indice(600, farms.findByName(600, (String) farm.getProperty(Logical.PROP_NAME))) + 1, MocaComputeType.STAT_TYPE3);
		return stat7Prod.getLast();
	}

	/**
	 * Averages the series per interval weighted by hours covered, fills missing expected keys with
	 * 0 and multiplies by 100; a weighted mean of 0.973 becomes 97.3.
	 */
	public Map<String, Double> getPBAPerInterval(Logical log, TimeIntervalEnum timeIntervalEnum){
		var stat7Prod = getPBAResult(log, MocaComputeType.STAT_TYPE7);

		TimeIntervalEnum.KeyMapping<Object> km = timeIntervalEnum.getKeyMappingTyped();
		return changeUnitFactor(cleanTimeCategoryRes(getMeanPonderateOnTSbyInterval(stat7Prod, km.getKeyExtractor(), km.getKeyFormatter()), timeIntervalEnum), 100.0);
	}

	/**
	 * Sums the given series per interval and pads to the expected keys with 0.
	 */
	public Map<String, Double> getTypedProdPerInterval(TimeIntervalEnum timeIntervalEnum, CAResult<MocaCAPointTime> caResult) {
		return cleanTimeCategoryRes(getSumOnTSbyInterval(caResult, timeIntervalEnum), timeIntervalEnum);
	}

	/**
	 * Weighted mean per interval where getValue supplies the value for each point index, so a
	 * caller can combine several series index by index while the times still come from caResult.
	 */
	public Map<String, Double> getTypedProdPerInterval(TimeIntervalEnum timeIntervalEnum, CAResult<MocaCAPointTime> caResult, Function<Integer, Double> getValue) {
		TimeIntervalEnum.KeyMapping<Object> km = timeIntervalEnum.getKeyMappingTyped();
		return cleanTimeCategoryRes(getMeanPonderateOnTSbyInterval(caResult, getValue, km.getKeyExtractor(), km.getKeyFormatter()), timeIntervalEnum);
	}

	/**
	 * Last value of each contribution series per family and logical, limited to the farm's
	 * logicals and corrected as described on getRawDatasLasts.
	 */
	public Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> getContrib(WLogFarm log){
		return getRawDatasLasts(log,
				DATATYPE_WITH_FAILURE,
				(logical, withFund) -> getContribResult(logical, log, MocaComputeType.STAT_TYPE8, withFund));
	}

	/**
	 * Last value of each vessel time series per family and vessel, without foundation entries.
	 */
	public Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> getVesselTime(WLogFarm log){
		return getRawDatasLasts(log,
				DATATYPE_VESSEL,
				(logical, withFund) -> getVesselsTimesResult(logical, log, MocaComputeType.STAT_TYPE1));
	}

	/**
	 * Last launch count per vessel; log must still be a farm or null, as getRawDatas rejects
	 * anything else.
	 */
	public Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> getVesselLaunch(Logical log){
		return getRawDatasLasts(log,
				DATATYPE_VESSEL,
				(logical, withFund) -> getVesselsLaunchResult(logical, MocaComputeType.STAT_TYPE3));
	}

	/**
	 * Keeps the full series: the filter accepts everything, the caster returns the series
	 * unchanged and duplicate keys keep the later series.
	 */
	public Map<Familly, Map<Logical, HashMap<ResultVariable, CAResult<MocaCAPointTime>>>> getNbIntervention(WLogFarm log){
		return getRawDatas(log,
				DATATYPE_VESSEL,
				(logical, withFund) -> getNbInterventionResult(logical, log, MocaComputeType.STAT_TYPE3),
				(caResult, aDouble) -> true,
				(caResult, logic) -> caResult,
				(mocaCAPointTimes, mocaCAPointTimes2) -> mocaCAPointTimes2);
	}

	/**
	 * Last failure-mode loss values, including with-foundation entries for templates that have a
	 * substructure.
	 */
	public Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> getLoss(WLogFarm log){
		return getRawDatasLasts(log,
				DATATYPE_WITH_FAILURE,
				(logical, withFund) -> getLossResult(logical, log, MocaComputeType.STAT_TYPE8, withFund));
	}

	/**
	 * Loss series kept whole instead of reduced to their last value.
	 */
	public Map<Familly, Map<Logical, HashMap<ResultVariable, CAResult<MocaCAPointTime>>>> getRawLoss(WLogFarm log){
		return getRawDatas(log,
				DATATYPE_WITH_FAILURE,
				(logical, withFund) -> getLossResult(logical, log, MocaComputeType.STAT_TYPE8, withFund),
				(caResult, aDouble) -> true,
				(caResult, logic) -> caResult,
				(mocaCAPointTimes, mocaCAPointTimes2) -> mocaCAPointTimes2);
	}

	/**
	 * Scheduled backlog series kept whole, one per preventive maintenance.
	 */
	public Map<Familly, Map<Logical, HashMap<ResultVariable, CAResult<MocaCAPointTime>>>> getScheduledBackLog(WLogFarm log){
		return getRawDatas(log,
				DATATYPE_WITH_FAILURE,
				(logical, withFund) -> getScheduledBackLogResult(logical, log, MocaComputeType.STAT_TYPE3, withFund),
				(caResult, aDouble) -> true,
				(caResult, logical) -> caResult,
				(mocaCAPointTimes, mocaCAPointTimes2) -> mocaCAPointTimes2);
	}

	/**
	 * Scans the template data types and needs logicals that carry failures themselves, unlike the
	 * other backlog and count queries.
	 */
	public Map<Familly, Map<Logical, HashMap<ResultVariable, CAResult<MocaCAPointTime>>>> getUnscheduledBackLog(WLogFarm log){
		return getRawDatas(log,
				DATATYPE_WITH_FAILURE_TEMPLATE,
				(logical, withFund) -> getUnscheduledBackLogResult(logical, log, MocaComputeType.STAT_TYPE3, withFund),
				(caResult, aDouble) -> true,
				(caResult, logical) -> caResult,
				(mocaCAPointTimes, mocaCAPointTimes2) -> mocaCAPointTimes2);
	}

	/**
	 * Last failure-mode counts per family and logical, with correctors applied.
	 */
	public Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> getNbFms(WLogFarm log){
		return getRawDatasLasts(log,
				DATATYPE_WITH_FAILURE,
				(logical, withFund) -> getNbFmsResult(logical, log, MocaComputeType.STAT_TYPE3, withFund));
	}

	/**
	 * Last preventive-maintenance counts per family and logical, with correctors applied.
	 */
	public Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> getNbPms(WLogFarm log){
		return getRawDatasLasts(log,
				DATATYPE_WITH_FAILURE,
				(logical, withFund) -> getNbPmsResult(logical, log, MocaComputeType.STAT_TYPE3, withFund));
	}

	/**
	 * Failure-mode count series kept whole.
	 */
	public Map<Familly, Map<Logical, HashMap<ResultVariable, CAResult<MocaCAPointTime>>>> getRawNbFms(WLogFarm log){
		return getRawDatas(log,
				DATATYPE_WITH_FAILURE,
				(logical, withFund) -> getNbFmsResult(logical, log, MocaComputeType.STAT_TYPE3, withFund),
				(caResult, aDouble) -> true,
				(caResult, logical) -> caResult,
				(mocaCAPointTimes, mocaCAPointTimes2) -> mocaCAPointTimes2);
	}

	/**
	 * Preventive-maintenance count series kept whole.
	 */
	public Map<Familly, Map<Logical, HashMap<ResultVariable, CAResult<MocaCAPointTime>>>> getRawNbPms(WLogFarm log){
		return getRawDatas(log,
				DATATYPE_WITH_FAILURE,
				(logical, withFund) -> getNbPmsResult(logical, log, MocaComputeType.STAT_TYPE3, withFund),
				(caResult, aDouble) -> true,
				(caResult, logical) -> caResult,
				(mocaCAPointTimes, mocaCAPointTimes2) -> mocaCAPointTimes2);
	}


	/**
	 * Reduces each series to its last value and drops any series whose last point is earlier than
	 * the latest last time seen across all retrieved series. Values of the same key are summed if
	 * merged.
	 */
	public Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> getRawDatasLasts(Logical log, int[] datatypes,
	                                                                                            BiFunction<Logical, Boolean, HashMap<ResultVariable, CAResult<MocaCAPointTime>>> resultRetriever){
		return getRawDatas(log,
						datatypes,
				resultRetriever,
				(caResult, max) -> caResult.getLast().getTimeInDouble() >= max,
				(caResult, logical) -> {
					// The correction adds the last values of the MAP_CORRECTOR_PLUS variables and
					// subtracts those of MAP_CORRECTOR_MINUS, each found under the same export
					// prefix; the two lists read different statistic types, and a corrector
					// without a result is skipped. Example: last value 120, plus corrector 10,
					// minus corrector 4 gives 126.
					Double correction = 0.0;
					if (logical != null) {
						String exportLogPrefix = logical.getExport() + "_";
						// Removing the export name and underscore leaves the part that getEidVar
						// built from the enum codes, which is the key of the corrector maps.
						String varEnumString = caResult.getTarget().getEngineID().replace(exportLogPrefix, "");
						List<ResVarEnum> correctorPlus = ResVarEnum.MAP_CORRECTOR_PLUS.get(varEnumString);
						List<ResVarEnum> correctorMinus = ResVarEnum.MAP_CORRECTOR_MINUS.get(varEnumString);
						CAResult<MocaCAPointTime> result;
						if (correctorPlus!=null) {
							for(ResVarEnum corrector : correctorPlus) {
								String eid = getEidVar(exportLogPrefix, corrector);
								try {
									result = getResult(eid, MocaComputeType.STAT_TYPE3);
									correction += result.getLast().getValue();
								}catch (Exception ignored){}
							}
						}
						if (correctorMinus!=null) {
							for(ResVarEnum corrector : correctorMinus) {
								String eid = getEidVar(exportLogPrefix, corrector);
								try {
									result = getResult(eid, MocaComputeType.STAT_TYPE1);
									correction -= result.getLast().getValue();
								}catch (Exception ignored){}
							}
						}
					}
					return caResult.getLast().getValue() + correction;
				},
				Double::sum);
	}

	/**
	 * Collects, over the given data types, every logical that belongs to log's farm, has no farm,
	 * or any logical when log is null; retrieves its series, a second time with foundation for
	 * turbines and templates, and groups them by family then logical. The filter receives each
	 * series and the largest last time over everything retrieved; the caster converts the kept
	 * series; rawResultMerger is not used by this method. Logicals left with no variables after
	 * filtering are removed.
	 */
	public <T> Map<Familly, Map<Logical, HashMap<ResultVariable, T>>> getRawDatas(Logical log, int[] datatypes,
	                                                                              BiFunction<Logical, Boolean, HashMap<ResultVariable, CAResult<MocaCAPointTime>>> resultRetriever,
	                                                                              BiFunction<CAResult<MocaCAPointTime>, Double, Boolean> rawResultFilter,
	                                                                              BiFunction<CAResult<MocaCAPointTime>, Logical, T>  rawResultCaster,
																				  BiFunction<T, T, T> rawResultMerger){
		// Single-slot array so the lambdas can update the running maximum; the first collect
		// finishes before the second stream reads it.
		var maxTimeHolder = new double[]{0.0};
		// log must be a farm or null.
		if ((log != null) && !(log instanceof WLogFarm)) {
			throw new NoResultException("No farm on log to filter :" + log.getDisplayedName());
		}
		Map<Familly, Map<Logical, HashMap<ResultVariable, CAResult<MocaCAPointTime>>>> familyDatas =
				Stream.of(datatypes)
						.flatMap(contribDataType -> {
							// Stream.of on an int array yields one element, the whole array, so
							// this runs once and the logical manager receives every code in one
							// call.
							Collection<Logical> logs = getComputedDoc().getLogicalManager().logicals(contribDataType);

							// A logical without HasFarm, or whose farm is null, is kept for any
							// farm.
							return logs.stream()
									.filter(logIter -> log == null ||
											!(logIter instanceof HasFarm hasFarm) ||
											(hasFarm.getFarm() == null || hasFarm.getFarm().equals(log)))
							.flatMap(logIter -> {
								// Utilisation d'une liste temporaire pour stocker les résultats
								List<Map.Entry<Familly, Map.Entry<Logical, HashMap<ResultVariable,
										CAResult<MocaCAPointTime>>>>> entries = new ArrayList<>();

								// Expression lambda pour créer l'entrée uniforme
								BiFunction<Logical, Boolean, Optional<Map.Entry<Familly, Map.Entry<Logical,
										HashMap<ResultVariable, CAResult<MocaCAPointTime>>>>>> createEntry =
										(logical, withFund) -> {
											Familly family = Familly.getFamily(logical, withFund);
											HashMap<ResultVariable, CAResult<MocaCAPointTime>> contrib =
													Objects.requireNonNull(resultRetriever.apply(logical, withFund));

											// A retriever that returns no series gives -1, which
											// cannot raise the maximum above its initial 0.
											double localMax = contrib.values().stream()
													.mapToDouble(r -> r.getLast().getTimeInDouble()).max().orElse(-1);

											if (localMax >= maxTimeHolder[0]){
												maxTimeHolder[0] = localMax;
											}

											// With-foundation results are stored under the
											// substructure rather than the template, so a
											// template's two entries do not collide on the same
											// logical key.
											if (logical instanceof WLogWTGTemplate wLogWTGTemplate &&
													withFund) {
												return Optional.of(
														Map.entry(family, Map.entry(wLogWTGTemplate.getSubStructure(), contrib)));
											} else {
												return Optional.of(
														Map.entry(family, Map.entry(logical, contrib)));
											}
										};

								// Cas 1: Logique de base
								if (!(logIter instanceof WLogWTGSubStructureTemplate) ) {
									// Substructures are not processed alone; their results arrive
									// only through the with-foundation pass of their turbine or
									// template.
									createEntry.apply(logIter, false).ifPresent(entries::add);
								}

								// Cas 2: Entrée avec fondation (sous-structure)
								if (logIter instanceof WLogWTG || logIter instanceof WLogWTGTemplate) {
									// Only the with-foundation pass absorbs NoResultException; in
									// the base pass above it propagates and aborts the whole call.
									try {
										createEntry.apply(logIter, true).ifPresent(entries::add);
									} catch (NoResultException noSubStructure) {
										// a template without substructure has no with-foundation result
									}
								}

								return entries.stream();
							});
				})
						// Première collecte pour grouper par famille
						.collect(Collectors.groupingBy(
								Map.Entry::getKey,
								Collectors.toMap(
										e -> e.getValue().getKey(),
										e -> e.getValue().getValue(),
										(a, b) -> a
								)
						));

		// Second pass: applies the filter with the final maximum, converts each series with the
		// caster and drops logicals whose maps end up empty. Duplicate logicals within a family
		// were already resolved in the first collect by keeping the first map.
		return familyDatas.entrySet().stream()
				.collect(Collectors.toMap(
						Map.Entry::getKey, // Clé externe (Familly)
						typeEntry -> typeEntry.getValue().entrySet().stream()
								.map(logEntry -> {
									// Filtrer les résultats CAResult par date si nécessaire
									HashMap<ResultVariable, T> filtered =
											logEntry.getValue().entrySet().stream()
													.filter(e -> rawResultFilter.apply(e.getValue(), maxTimeHolder[0]))
											.collect(Collectors.toMap(
													Map.Entry::getKey,
													e -> rawResultCaster.apply(e.getValue(), logEntry.getKey()),
													(a, b) -> b,
													HashMap::new
											));

									// Retourner une nouvelle entrée avec les données filtrées
									return Map.entry(logEntry.getKey(), filtered);
								})
								.filter(e -> !e.getValue().isEmpty()) // Supprimer les entrées vides
								.collect(Collectors.toMap(
										Map.Entry::getKey,
										Map.Entry::getValue
								))
				));

	}

	/**
	 * Groups all logicals by family and variable, sums matching entries, then folds shares of 2%
	 * or less into one combined entry when there are two or more of them.
	 */
	public HashMap<GroupKey, Double> getContribAllMixed(Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> data) {
		return getTruncatedData(getFilteredMergedData(data,
				false, null,
				true, null,
				false, false,
				null, true,
				Double::sum,
				aDouble -> aDouble
				), THERSHOLD, "OTHER_CAT_GRAPH");
	}

	/**
	 * Keeps one family, groups by variable, truncates, then turns keys into labels, summing
	 * entries whose labels coincide.
	 */
	public HashMap<String, Double> getLossLocal(Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> data, Familly familly) {
		return banaliseGroupKeyMap(getTruncatedData(getFilteredMergedData(data,
				false, familly,
				false, null,
				false, false,
				null, true,
				Double::sum,
				aDouble -> aDouble
		), THERSHOLD, "OTHER_CAT_GRAPH"));
	}

	/**
	 * Groups by logical and variable across all families, truncates, then reduces keys to labels.
	 */
	public HashMap<String, Double> getAllVesselTime(Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> data){
		return banaliseGroupKeyMap(getTruncatedData(getFilteredMergedData(data,
				false, null,
				false, null,
				true, false,
				null, true,
				Double::sum,
				aDouble -> aDouble
		), THERSHOLD, "OTHER_CAT_GRAPH"));
	}

	/**
	 * Keeps the given logical and the logicals whose template it is, grouped by variable.
	 */
	public HashMap<GroupKey, Double> getLocalVesselTime(Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> data,
	                                                 Logical logical) {
		return getTruncatedData(getFilteredMergedData(data,
				false, null,
				false, logical,
				false, false,
				null, true,
				Double::sum,
				aDouble -> aDouble
		), THERSHOLD, "OTHER_CAT_GRAPH");
	}

	/**
	 * Replaces each key by its label, summing values whose labels coincide; two keys labelled X
	 * with 3 and 4 become X: 7.
	 */
	public HashMap<String, Double> banaliseGroupKeyMap(HashMap<GroupKey, Double> map) {
		return map.entrySet().stream()
				.collect(Collectors.toMap(
						entry -> entry.getKey().getLabel(),
						Map.Entry::getValue,
						Double::sum,
						HashMap::new
				));
	}

	/**
	 * Splits entries by their share of the total: above threshold they stay, at or below they are
	 * minor. A single minor entry keeps its own key; two or more are replaced by one entry under
	 * categoryOtherKey holding their sum, added only when that sum is positive. Example: 90, 8, 1
	 * and 1 with 0.02 keep 90 and 8 and merge the two 1s into one entry of 2.
	 */
	public HashMap<GroupKey, Double> getTruncatedData(HashMap<GroupKey, Double> data, double threshold, String categoryOtherKey) {
		double total = data.values().stream().mapToDouble(Double::doubleValue).sum();

		List<Map.Entry<GroupKey, Double>> significant = new ArrayList<>();
		List<Map.Entry<GroupKey, Double>> minor = new ArrayList<>();

		for (var entry : data.entrySet()) {
			// With a total of zero, a zero value gives NaN, which fails the comparison and is
			// treated as minor.
			double ratio = entry.getValue() / total;
			if (ratio > threshold) {
				significant.add(entry);
			} else {
				minor.add(entry);
			}

		}

		HashMap<GroupKey, Double> res = new HashMap<>();
		for (var entry : significant) {
			res.put(entry.getKey(), entry.getValue());
		}

		// On ajoute les restes dans resultMap
		if (!minor.isEmpty()) {
			if (minor.size() == 1) { // Si un seul élément mineur garde son nom
				Map.Entry<GroupKey, Double> entry = minor.get(0);
				res.put(entry.getKey(), entry.getValue());
			} else { // S'il y'a plusieurs group les regrouper
				// A null categoryOtherKey drops the minor entries entirely when there are several.
				if (categoryOtherKey != null) {
					double sumOther = minor.stream().mapToDouble(Map.Entry::getValue).sum();
					if (sumOther > 0) {
						// The label is HTML: "&lt;" renders as "<" and the grouped names are
						// separated by line breaks.
						res.put(
								new GroupKey.AutherGroupKey(categoryOtherKey,
										"&lt;" + (THERSHOLD * 100) + "%:<br>" +
												minor.stream()
														.map(entry -> entry.getKey().getLabel())
														.collect(Collectors.joining(",<br>"))),
								sumOther
						);
					}
				}
			}

		}
		return res;
	}


	/**
	 * Flattens family, logical and variable into one map keyed by GroupKey; the groupeBy flags
	 * tell the key which parts to keep, castFunction converts each value and mergeFunction
	 * combines values that fall on the same key. Filters on family, logical (with its template
	 * instances) and variable apply first. At least one of family, template, logical or variable
	 * grouping must be set; the farm flag alone raises NoResultException.
	 */
	public <T,K> HashMap<GroupKey, K> getFilteredMergedData(Map<Familly, Map<Logical, HashMap<ResultVariable, T>>> data,
	                                               boolean groupeByFarm,
	                                               Familly filterFamily,
	                                               boolean groupeByFamily,
	                                               Logical filterLogical,
	                                               boolean groupeByLogical,
	                                               boolean groupeByTemplate,
	                                               ResultVariable filterVariable,
	                                               boolean groupeByVariable,
	                                               BinaryOperator<K> mergeFunction,
														  Function<T, K> castFunction) {
		if (!groupeByFamily && !groupeByTemplate && !groupeByLogical && !groupeByVariable) {
			throw new NoResultException("Missing groupeBy criteria");
		}

		return data.entrySet().stream()
				.filter(familyEntry -> filterFamily == null || familyEntry.getKey().equals(filterFamily))
				.flatMap(familyEntry ->
						familyEntry.getValue().entrySet().stream()
								// Filtre logique : accepte le logique filtré ou ceux dont il est le modèle
								.filter(logicalEntry -> filterLogical == null || isSubComponent(filterLogical, logicalEntry.getKey()))
								.flatMap(logicalEntry ->
										logicalEntry.getValue().entrySet().stream()
												// Filtre de la variable
												.filter(resultEntry -> filterVariable == null || resultEntry.getKey().equals(filterVariable))
												.map(resultEntry -> {
													// Creation de la clé
													GroupKey key = new GroupKey(
															groupeByFarm,
															familyEntry.getKey(),
															groupeByFamily,
															GroupKey.getTemplate(familyEntry.getKey(), logicalEntry.getKey(), resultEntry.getKey()),
															groupeByTemplate,
															logicalEntry.getKey(),
															groupeByLogical,
															resultEntry.getKey(),
															groupeByVariable
													);
													return new AbstractMap.SimpleEntry<>(key, castFunction.apply(resultEntry.getValue()));
												})
								)
				)
				.collect(Collectors.toMap(
						Map.Entry::getKey,
						Map.Entry::getValue,
						mergeFunction,
						HashMap::new
				));
	}

	/**
	 * True for the filter itself or for a logical whose template equals it, so filtering by a
	 * template keeps all its instances.
	 */
	private boolean isSubComponent(Logical logFilter, Logical log) {
		if (logFilter.equals(log)) return true;
		return (log instanceof WithTemplate withTemplate) && withTemplate.getTemplate().equals(logFilter);
	}

	/**
	 * Final point of the effective production series.
	 */
	public MocaCAPointTime getProdGlobal(Logical log){
		var stat7Prod = getProdResult(log, MocaComputeType.STAT_TYPE8);
		return stat7Prod.getLast();
	}
	/**
	 * Sums effective production per interval and pads missing expected keys with 0.
	 */
	public Map<String, Double> getProdPerInterval(Logical log, TimeIntervalEnum timeIntervalEnum){
		var stat7Prod = getProdResult(log, MocaComputeType.STAT_TYPE9);

		return cleanTimeCategoryRes(getSumOnTSbyInterval(stat7Prod, timeIntervalEnum), timeIntervalEnum);
	}

	/**
	 * Counts how often each calendar month occurs in the compute window, stepping a month at a
	 * time from the first day of the start month; the day is reset but the time of day is kept. An
	 * end exactly at midnight on the 1st excludes that month. Every month name appears, with 0
	 * when absent. Example: a start at midnight mid-January and an end at midnight on the first of
	 * March count January and February once each.
	 */
	public Map<String, Integer> countMonths() {
		// Map pour stocker le décompte par mois (clé = nom du mois, valeur = compteur)
		Map<String, Integer> monthCount = new HashMap<>();
		List<String> onlyMonths = Arrays.stream(Month.values())
				.map(WResultHelper::formatMonth)
				.toList();
		LocalDateTime start = getComputeStartDate().withDayOfMonth(1);
		LocalDateTime end = getComputeEndDate();
		if ((end.getDayOfMonth() == 1) && (end.toLocalTime().equals(LocalTime.MIDNIGHT))){
			end = end.minusMonths(1);
		}

		LocalDateTime cur = start;
		while (!cur.isAfter(end)) {
			String key = formatMonth(cur.getMonth());
			monthCount.merge(key, 1, Integer::sum);
			cur = cur.plusMonths(1);
		}
		for (String key : onlyMonths) {
			monthCount.putIfAbsent(key, 0);
		}

		return monthCount;
	}

	/**
	 * Reciprocal of each month's count, or 1.0 for months not in the window; a month occurring 3
	 * times gives about 0.333.
	 */
	public Map<String, Double> invertMonth() {
		Map<String, Double> result = new HashMap<>();
		countMonths().forEach((key, value) -> {
			if(value != 0) {
				result.put(key, 1d / value);
			} else {
				result.put(key, 1d);
			}
		});
		return result;
	}

	/**
	 * Sums expected production per interval and pads missing expected keys with 0.
	 */
	public Map<String, Double> getExpectedProdPerInterval(Logical logTarget, TimeIntervalEnum timeIntervalEnum) {
		var stat7Prod = getExpectedProdResult(logTarget, MocaComputeType.STAT_TYPE9);

		return cleanTimeCategoryRes(getSumOnTSbyInterval(stat7Prod, timeIntervalEnum), timeIntervalEnum);
	}

	/**
	 * Only logicals with a farm get a result: the first template of that farm, matched by
	 * displayed name, supplies the weather profile, which is averaged per interval weighted by
	 * hours, carried forward into empty keys and multiplied by 1000. Each missing piece, or a
	 * GrifException while building the profile, returns null instead of throwing.
	 */
	public Map<String , Double> getHSPerInterval(Logical logTarget, TimeIntervalEnum timeIntervalEnum){
		if (logTarget instanceof HasFarm withFarm) {
			TimeIntervalEnum.KeyMapping<Object> km = timeIntervalEnum.getKeyMappingTyped();
			WLogFarm farm = withFarm.getFarm();
			if (farm == null) {
				return null;
			}
            Collection<WLogWTGTemplate> wLogWTGTemplates = _ca.getComputedDoc().getLogicalManager().logicals(602);
            if (wLogWTGTemplates.isEmpty()) {
                return null;
            }
			Optional<WLogWTGTemplate> templateRef = wLogWTGTemplates.stream()
					.filter(wLogWTGTemplate -> wLogWTGTemplate.getFarm() != null && wLogWTGTemplate.getFarm().getDisplayedName().equals(farm.getDisplayedName()))
					.findFirst();
			if (templateRef.isEmpty()) {
				return null;
			}
			WLogWTGTemplate template = templateRef.get();
			try {
				CvtDefaultTableModel tab = TabUtils.createWeatherFullProfile(template, template.getWeatherProfile(), getT0Date(), getComputeEndDate());
				// prolongation repeats the last valid value into following empty keys instead of
				// 0.
				return changeUnitFactor(cleanTimeCategoryRes(getMeanPonderateOnWeatherByInterval(tab, km.getKeyExtractor(), km.getKeyFormatter()), timeIntervalEnum, true), 1000.0);
			} catch (GrifException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * PBA link point series for log, without foundation.
	 */
	private CAResult<MocaCAPointTime> getPBAResult(Logical log, MocaComputeType stat){
		String eid = getEidVar(log, ResVarEnum.LINK_POINT_DISPO_PBA, false);
		return getResult(eid, stat);
	}

	/**
	 * The engine ID is a fixed name followed by the 1-based farm position.
	 */
	private CAResult<MocaCAPointTime> getPAAResult(int farmId, MocaComputeType stat){
		String eid = "tables_a1obs_prod_availability_a_farm_"+farmId;
		return getResult(eid, stat);
	}

	/**
	 * Downtime link point series for log.
	 */
	private CAResult<MocaCAPointTime> getTBAResult(Logical log, MocaComputeType stat){
		String eid = getEidVar(log, ResVarEnum.LINK_POINT_DOWNTIME, false);
		return getResult(eid, stat);
	}

	/**
	 * Effective production link point series for log.
	 */
	public CAResult<MocaCAPointTime> getProdResult(Logical log, MocaComputeType stat) {
		String eid = getEidVar(log, ResVarEnum.LINK_POINT_EFFECTIVE, false);
		return getResult(eid, stat);
	}

	/**
	 * Expected production link point series for log.
	 */
	public CAResult<MocaCAPointTime> getExpectedProdResult(Logical log, MocaComputeType stat) {
		String eid = getEidVar(log, ResVarEnum.LINK_POINT_EXPECTED, false);
		return getResult(eid, stat);
	}

	/**
	 * Loss link point series for log.
	 */
	public CAResult<MocaCAPointTime> getLossProdResult(Logical log, MocaComputeType stat) {
		String eid = getEidVar(log, ResVarEnum.LINK_POINT_LOSS, false);
		return getResult(eid, stat);
	}

	/**
	 * Potential production link point series for log.
	 */
	public CAResult<MocaCAPointTime> getPotentialProdResult(Logical log, MocaComputeType stat) {
		String eid = getEidVar(log, ResVarEnum.LINK_POINT_POTENTIAL, false);
		return getResult(eid, stat);
	}

	/**
	 * Compensated production link point series for log.
	 */
	public CAResult<MocaCAPointTime> getCompensatedProdResult(Logical log, MocaComputeType stat) {
		String eid = getEidVar(log, ResVarEnum.LINK_POINT_COMPENSATED, false);
		return getResult(eid, stat);
	}

	/**
	 * Curtailed production link point series for log.
	 */
	public CAResult<MocaCAPointTime> getCurtailedProdResult(Logical log, MocaComputeType stat) {
		String eid = getEidVar(log, ResVarEnum.LINK_POINT_CURTAILED, false);
		return getResult(eid, stat);
	}

	/**
	 * Missing results are logged and skipped by default.
	 */
	private HashMap<ResultVariable, CAResult<MocaCAPointTime>> getResultFromEidsMap(MocaComputeType stat, HashMap<ResultVariable, String> eids){
		return getResultFromEidsMap(stat, eids, true);
	}

	/**
	 * The returned map holds only the variables whose lookup succeeded; with ignoreMissingData
	 * false the first failure aborts with a RuntimeException carrying the engine ID, and any
	 * exception type counts as a failure.
	 */
	private HashMap<ResultVariable, CAResult<MocaCAPointTime>> getResultFromEidsMap(MocaComputeType stat, HashMap<ResultVariable, String> eids, boolean ignoreMissingData){
		var results =  new HashMap<ResultVariable, CAResult<MocaCAPointTime>>();
		for (var entry : eids.entrySet()) {
			try {
				var result = getResult(entry.getValue(), stat);
				results.put(entry.getKey(), result);
			} catch (Exception ex) { // a voir la gestion des NoResultException seulement
				if (!ignoreMissingData) {
					throw new RuntimeException("Failed to retrieve result for EID: " + entry.getValue(), ex);
				} else {
					Loggeur.log(Level.INFO, "Failed to retrieve result for EID: " + entry.getValue());
				}
			}
		}
		return results;
	}


	/**
	 * Needs a logical whose template has failures; otherwise NoResultException, which the base
	 * pass of getRawDatas does not absorb.
	 */
	private HashMap<ResultVariable, CAResult<MocaCAPointTime>> getContribResult(Logical log, WLogFarm logFarm, MocaComputeType stat, boolean withFund){
		if (log instanceof WithTemplate withTemplate && withTemplate.getTemplate() instanceof WithFailure){
			return getResultFromEidsMap(stat, getEidsContrib(log, logFarm, withFund));
		}else{
			throw new NoResultException("No Contrib on :" + log.getDisplayedName());
		}
	}

	/**
	 * Only vehicles have time series here; missing variables are skipped.
	 */
	private HashMap<ResultVariable, CAResult<MocaCAPointTime>> getVesselsTimesResult(Logical log, WLogFarm logFarm, MocaComputeType stat){
		if (log instanceof WLogVehicle){
			return getResultFromEidsMap(stat, getEidsVesselTimes(log, logFarm), true);
		}else{
			throw new NoResultException("No Vessel on :" + log.getDisplayedName());
		}
	}

	/**
	 * A missing launch count leaves an empty map, which getRawDatas later drops.
	 */
	private HashMap<ResultVariable, CAResult<MocaCAPointTime>> getVesselsLaunchResult(Logical log,  MocaComputeType stat) {
		if (log instanceof WLogVehicle){
			HashMap<ResultVariable, CAResult<MocaCAPointTime>> res = new HashMap<>();
			try {
				res.put(new ResultVariable(ResVarEnum.VESSEL_NB_LAUNCH),
						getResult(getEidVar(log, ResVarEnum.VESSEL_NB_LAUNCH, false), stat));
			} catch (Exception e) {
				Loggeur.log(Level.INFO, "Failed to retrieve result for EID: " + getEidVar(log, ResVarEnum.VESSEL_NB_LAUNCH, false));
			}
			return res;
		}else{
			throw new NoResultException("No Vessel on :" + log.getDisplayedName());
		}
	}

	/**
	 * Same template requirement as contributions, with one loss ID per failure mode.
	 */
	private HashMap<ResultVariable, CAResult<MocaCAPointTime>> getLossResult(Logical log, WLogFarm logFarm, MocaComputeType stat, boolean withFund){
		if (log instanceof WithTemplate withTemplate && withTemplate.getTemplate() instanceof WithFailure){
			return getResultFromEidsMap(stat, getEidsFmLoss(log, logFarm, withFund));
		}else{
			throw new NoResultException("No Loss on :" + log.getDisplayedName());
		}
	}

	/**
	 * Only vehicles have intervention counts; a missing count gives an empty map.
	 */
	private HashMap<ResultVariable, CAResult<MocaCAPointTime>> getNbInterventionResult(Logical log, WLogFarm logFarm, MocaComputeType stat){
		if (log instanceof WLogVehicle ){
			return getResultFromEidsMap(stat, getEidNbInterventions(log, logFarm));
		}else{
			throw new NoResultException("No Nb Intervention on :" + log.getDisplayedName());
		}
	}

	/**
	 * Needs a template with failures; builds one ID per preventive maintenance.
	 */
	private HashMap<ResultVariable, CAResult<MocaCAPointTime>> getScheduledBackLogResult(Logical log, WLogFarm logFarm, MocaComputeType stat, boolean withFund){
		if (log instanceof WithTemplate withTemplate && withTemplate.getTemplate() instanceof WithFailure){
			return getResultFromEidsMap(stat, getEidsScheduledBacklog(log, logFarm, withFund));
		}else{
			throw new NoResultException("No Backlog on :" + log.getDisplayedName());
		}
	}

	/**
	 * Unlike the other failure retrievers, the log itself must carry failures, matching the
	 * template data types scanned by getUnscheduledBackLog.
	 */
	private HashMap<ResultVariable, CAResult<MocaCAPointTime>> getUnscheduledBackLogResult(Logical log, WLogFarm logFarm, MocaComputeType stat, boolean withFund){
		if (log instanceof WithFailure){
			return getResultFromEidsMap(stat, getEidsUnScheduledBacklog(log, logFarm, withFund));
		}else{
			throw new NoResultException("No Backlog on :" + log.getDisplayedName());
		}
	}

	/**
	 * Needs a template with failures; builds one count ID per failure mode.
	 */
	private HashMap<ResultVariable, CAResult<MocaCAPointTime>> getNbFmsResult(Logical log, WLogFarm logFarm, MocaComputeType stat, boolean withFund){
		if (log instanceof WithTemplate withTemplate && withTemplate.getTemplate() instanceof WithFailure){
			return getResultFromEidsMap(stat, getEidsNbFms(log, logFarm, withFund));
		}else{
			throw new NoResultException("No failures on :" + log.getDisplayedName());
		}
	}

	/**
	 * Needs a template with failures; builds one count ID per preventive maintenance.
	 */
	private HashMap<ResultVariable, CAResult<MocaCAPointTime>> getNbPmsResult(Logical log, WLogFarm logFarm, MocaComputeType stat, boolean withFund){
		if (log instanceof WithTemplate withTemplate && withTemplate.getTemplate() instanceof WithFailure){
			return getResultFromEidsMap(stat, getEidsNbPms(log, logFarm, withFund));
		}else{
			throw new NoResultException("No Preventive Maintenance on :" + log.getDisplayedName());
		}
	}

	/**
	 * Maps each logical listed under data type 620 to its series; a missing result raises and
	 * aborts the whole map.
	 */
	public HashMap<Logical, CAResult<MocaCAPointTime>> getVendorsMobilizedDaysResult(){
		HashMap<Logical, CAResult<MocaCAPointTime>> res = new HashMap<>();
		for(Logical log : _ca.getComputedDoc().getLogicalManager().logicals(620)){
			res.put(log, getVendorMobilizedDaysResult(log));
		}
		return res;
	}

	/**
	 * Same scan as the mobilised-days map, reading the mobilisation count series instead.
	 */
	public HashMap<Logical, CAResult<MocaCAPointTime>> getVendorsNbMobilisationResult(){
		HashMap<Logical, CAResult<MocaCAPointTime>> res = new HashMap<>();
		for(Logical log : _ca.getComputedDoc().getLogicalManager().logicals(620)){
			res.put(log, getVendorNbMobilizationResult(log));
		}
		return res;
	}

	public CAResult<MocaCAPointTime> getVendorMobilizedDaysResult(Logical log){
		return getResult(getEidVar(log, ResVarEnum.VENDOR_DAYS_MOBILIZED, false), MocaComputeType.STAT_TYPE3);
	}

	public CAResult<MocaCAPointTime> getVendorNbMobilizationResult(Logical log){
		return getResult(getEidVar(log, ResVarEnum.VENDOR_NB_MOBILISATION, false), MocaComputeType.STAT_TYPE3);
	}

	/**
	 * Central lookup for every series: resolves eid to a target through the compute helper, then
	 * reads the requested statistic for it. A WrongResultsComputationException, an unknown eid, or
	 * a null or empty series all surface as NoResultException.
	 */
	private CAResult<MocaCAPointTime> getResult(String eid, MocaComputeType stat){
		CATarget tgt;
		try {
			tgt = _ca.getTarget(getComputeHelper(), eid);
		} catch (WrongResultsComputationException e) {
			throw new NoResultException(e);
		}
		if (tgt == null){
			throw new NoResultException("no targets found for "+eid);
		}
		CAResult<MocaCAPointTime> res = _ca.<MocaCAPointTime> getCAResult(100, stat, tgt);
		if ((res == null) || (res.isEmpty())){
			throw new NoResultException(stat+" of "+tgt.getUserFriendlyExport()+" is missing");
		}else{
			return res;
		}
	}

	/**
	 * Delegates to the point with the history count and confidence percentage taken from the Moca
	 * parameters.
	 */
	public double getIC(MocaCAPointTime p){
		return p.getIC(getNbHistories(),getConfPercent());
	}

	private long getNbHistories(){
		return _ca.getParams().getLongProperty("Moca", "NbrHistory");
	}

	public double getConfPercent(){
		return _ca.getParams().getFloatProperty("Moca", "ConfPercent");
	}


	/**
	 * Hours from the reference date to the compute start; the interval routines start their
	 * running time here, so points before it are skipped. A start 48 hours after t0 gives 48.
	 */
	private long initCurrentTime(){
		final LocalDateTime t0Date = getT0Date();
		final LocalDateTime startDate = getComputeStartDate();

		// Calculer la différence en heures
		return Duration.between(t0Date, startDate).toHours();
	}
	/**
	 * Weighted mean per interval with values read from the series points.
	 */
	private <T> Map<String,Double> getMeanPonderateOnTSbyInterval(CAResult<MocaCAPointTime> stat7, Function<LocalDateTime, T > getKey, Function<T, String> getLabel){
		return getMeanPonderateByInterval(stat7.size(), i ->stat7.get(i).getTime().Long(), i -> stat7.get(i).getValue(), getKey, getLabel);
	}

	private <T> Map<String,Double> getMeanPonderateOnTSbyInterval(CAResult<MocaCAPointTime> stat7, Function<Integer, Double> getValue, Function<LocalDateTime, T > getKey, Function<T, String> getLabel){
		return getMeanPonderateByInterval(stat7.size(), i ->stat7.get(i).getTime().Long(), getValue, getKey, getLabel);
	}

	/**
	 * Each accepted point's value is weighted by the hours since the previous accepted point, or
	 * since the compute start for the first one, and each key's weighted sum is divided by its
	 * total weight. Points earlier than the running time are ignored. Example: start offset 0,
	 * points at 24 h with 1.0 and at 48 h with 0.5 in one interval give (24 × 1.0 + 24 × 0.5) / 48
	 * = 0.75.
	 */
	private <T> Map<String, Double> getMeanPonderateByInterval(int tabSize, Function<Integer, Long> getTime, Function<Integer, Double> getValue, Function<LocalDateTime, T> getKey, Function<T, String> getLabel){
		boolean normalizedCal = MocaOptions.isCalendarNormalized(_ca.getParams());
		Map<T,Double> ptsByInterval = new LinkedHashMap<>();
		Map<T,Double> totalPoidsByInterval = new LinkedHashMap<>();

		long currentTime = initCurrentTime();
		LocalDateTime t0Date = getT0Date();
		for (int i = 0; i < tabSize; i++) {
			long ptTime = getTime.apply(i);
			long offSet = ptTime - currentTime;
			if (offSet >=0) {
				currentTime = ptTime;
				LocalDateTime time;
				// A normalized calendar converts hours through DateUtility; otherwise hours are
				// added directly to t0.
				if (normalizedCal){
					time = DateUtility.fromMocaHours(t0Date, currentTime);
				}else {
					time = t0Date.plusHours(currentTime);
				}
				// Stepping back one hour puts a point stamped exactly on an interval boundary into
				// the interval it closes; a point at midnight on the 1st counts for the previous
				// month.
				time = time.minusHours(1);
				var m = getKey.apply(time);
				Double tot = ptsByInterval.getOrDefault(m, 0.0);
				ptsByInterval.put(m, tot + (getValue.apply(i) * offSet));
				Double sommePoids = totalPoidsByInterval.getOrDefault(m, 0.0);
				totalPoidsByInterval.put(m, sommePoids + offSet);
			}
		}
		Map<String, Double> res = new LinkedHashMap<>();
		ptsByInterval.forEach((m, val) -> {
			// A key whose points all had a zero offset has zero weight and reports 0.0.
			if (totalPoidsByInterval.get(m) != 0) {
				res.put(getLabel.apply(m), val / totalPoidsByInterval.get(m));
			}else{
				res.put(getLabel.apply(m), 0.0);
			}
		});
		return res;
	}

	/**
	 * Sums the plain point values per interval.
	 */
	public Map<String, Double> getSumOnTSbyInterval(CAResult<MocaCAPointTime> stat7, TimeIntervalEnum timeIntervalEnum){
		return getSumOnTSbyInterval(stat7, timeIntervalEnum, CAPointTimeValue::getValue);
	}

	/**
	 * Same walk as the weighted mean, but each accepted point's value is added as it is, with no
	 * weighting; points earlier than the running time are skipped.
	 */
	private <T> Map<String, Double> getSumOnTSbyInterval(CAResult<MocaCAPointTime> stat7, TimeIntervalEnum timeIntervalEnum, Function<MocaCAPointTime, Double> valueProvider){
		boolean normalizedCal = MocaOptions.isCalendarNormalized(_ca.getParams());
		TimeIntervalEnum.KeyMapping km = timeIntervalEnum.getKeyMappingTyped();

		Map<T,Double> sumByInterval = new LinkedHashMap<>();

		long currentTime = initCurrentTime();
		LocalDateTime t0Date = getT0Date();

		for (int i = 0; i < stat7.size(); i++) {
			MocaCAPointTime pt = stat7.get(i);
			long ptTime = pt.getTime().Long();
			long offSet = ptTime - currentTime;

			if (offSet >= 0) {
				currentTime = ptTime;
				LocalDateTime time;
				if (normalizedCal){
					time = DateUtility.fromMocaHours(t0Date, currentTime);
				}else {
					time = t0Date.plusHours(currentTime);
				}
				time = time.minusHours(1);
				// Unchecked cast, as the key type comes from the raw KeyMapping.
				T intervalKey = (T) km.getKeyExtractor().apply(time);

				Double currentSum = sumByInterval.getOrDefault(intervalKey, 0.0);
				sumByInterval.put(intervalKey, currentSum + valueProvider.apply(pt));
			}
		}

		// Conversion en Map<String, Double>
		Map<String, Double> res = new LinkedHashMap<>();
		sumByInterval.forEach((key, sum) ->
				res.put((String) km.getKeyFormatter().apply(key), sum)
		);

		return res;
	}

	/**
	 * Increase per interval of a series read as a running value; monthly keys go to
	 * getMonthlyAverageDelta, which averages the same calendar month across years.
	 */
	public Map<String, Double> getDeltaOnTSbyInterval(CAResult<MocaCAPointTime> stat7, TimeIntervalEnum timeIntervalEnum) {
		if (!TimeIntervalEnum.PER_MONTH.equals(timeIntervalEnum)) {
			return getDeltaOnTSbyInterval(stat7, timeIntervalEnum, CAPointTimeValue::getValue);
		}
		return getMonthlyAverageDelta(stat7, CAPointTimeValue::getValue);
	}

	private <T> Map<String, Double> getDeltaOnTSbyInterval(
			CAResult<MocaCAPointTime> stat7,
			TimeIntervalEnum timeIntervalEnum,
			Function<MocaCAPointTime, Double> valueProvider) {

		boolean normalizedCal = MocaOptions.isCalendarNormalized(_ca.getParams());
		TimeIntervalEnum.KeyMapping km = timeIntervalEnum.getKeyMappingTyped();

		Map<T, Double> lastValueByInterval = new LinkedHashMap<>();

		long currentTime = initCurrentTime();
		LocalDateTime t0Date = getT0Date();

		for (int i = 0; i < stat7.size(); i++) {
			MocaCAPointTime pt = stat7.get(i);
			long ptTime = pt.getTime().Long();
			long offset  = ptTime - currentTime;

			if (offset >= 0) {
				currentTime = ptTime;

				LocalDateTime time = normalizedCal
						? DateUtility.fromMocaHours(t0Date, currentTime)
						: t0Date.plusHours(currentTime);
				time = time.minusHours(1);

				T intervalKey = (T) km.getKeyExtractor().apply(time);
				// Later points overwrite earlier ones, so each interval keeps its last value.
				lastValueByInterval.put(intervalKey, valueProvider.apply(pt));
			}
		}

		// Calcul de l'accroissement (delta) entre intervalles successifs
		Map<String, Double> res = new LinkedHashMap<>();
		// The first interval's delta is its full value because previous starts at 0; last values
		// 10, 25 and 31 give 10, 15 and 6.
		Double previous = 0d;

		for (Map.Entry<T, Double> e : lastValueByInterval.entrySet()) {
			double delta = e.getValue() - previous;
			previous = e.getValue();
			res.put((String) km.getKeyFormatter().apply(e.getKey()), delta);
		}

		return res;
	}

	/**
	 * Takes the last value in each year-month, differences consecutive year-months, then averages
	 * the deltas of the same calendar month across years. Months without data are absent from the
	 * result. Example: January deltas of 10 and 14 in two years give 12.
	 */
	private Map<String, Double> getMonthlyAverageDelta(
			CAResult<MocaCAPointTime> stat7,
			Function<MocaCAPointTime, Double> valueProvider) {

		boolean normalizedCal = MocaOptions.isCalendarNormalized(_ca.getParams());

		Map<YearMonth, Double> lastValueByMonth = new LinkedHashMap<>();

		long currentTime = initCurrentTime();
		LocalDateTime t0Date = getT0Date();

		for (int i = 0; i < stat7.size(); i++) {
			MocaCAPointTime pt = stat7.get(i);
			long ptTime = pt.getTime().Long();

			if (ptTime >= currentTime) {
				currentTime = ptTime;
				LocalDateTime time = normalizedCal
						? DateUtility.fromMocaHours(t0Date, currentTime)
						: t0Date.plusHours(currentTime);
				time = time.minusHours(1);
				YearMonth ym = YearMonth.from(time);
				lastValueByMonth.put(ym, valueProvider.apply(pt));
			}
		}

		Map<YearMonth, Double> deltaByMonth = new LinkedHashMap<>();
		double previous = 0d;
		for (Map.Entry<YearMonth, Double> e : lastValueByMonth.entrySet()) {
			double delta = e.getValue() - previous;
			previous = e.getValue();
			deltaByMonth.put(e.getKey(), delta);
		}

		Map<Month, List<Double>> grouped = new EnumMap<>(Month.class);
		for (Map.Entry<YearMonth, Double> e : deltaByMonth.entrySet()) {
			Month m = e.getKey().getMonth();
			grouped.computeIfAbsent(m, k -> new ArrayList<>()).add(e.getValue());
		}

		Map<String, Double> res = new LinkedHashMap<>();
		for (Month m : Month.values()) {
			List<Double> values = grouped.get(m);
			if (values != null) {
				double avg = values.stream().mapToDouble(Double::doubleValue).average().orElse(0.0);
				res.put(TimeIntervalEnum.PER_MONTH
						.getKeyMappingTyped()
						.getKeyFormatter()
						.apply(m), avg);
			}
		}

		return res;
	}

	/**
	 * Column 0 holds the timestamp and column 1 the value; timestamps become hours since t0 so the
	 * weather profile goes through the same weighting as result series, and rows before the
	 * compute start are skipped.
	 */
	private <T> Map<String, Double> getMeanPonderateOnWeatherByInterval(CvtDefaultTableModel profil, Function<LocalDateTime, T> getKey, Function<T, String> getLabel){
		return getMeanPonderateByInterval(profil.getRowCount(),
							i -> Duration.between(getT0Date(), ((LocalDateTime) profil.getValueAt(i, 0))).toHours(),
							i -> (Double) profil.getValueAt(i, 1), getKey, getLabel);
	}

	/**
	 * Pads with 0 and does not carry values forward.
	 */
	public Map<String, Double> cleanTimeCategoryRes(Map<String, Double> res, TimeIntervalEnum timeIntervalEnum){
		return cleanTimeCategoryRes(res, timeIntervalEnum, false);
	}

	/**
	 * Rebuilds res on the expected keys of the compute window, in that order: missing or NaN
	 * values become 0, or with prolongation the last valid value seen. Keys of res outside the
	 * expected list are dropped. Example with prolongation: expected A, B, C and res {A:5, C:NaN}
	 * give A:5, B:5, C:5.
	 */
	public Map<String, Double> cleanTimeCategoryRes(Map<String, Double> res, TimeIntervalEnum timeIntervalEnum, boolean prolongation){
		Map<String, Double> resFiled = new LinkedHashMap<>();
		double defaultValue = 0;
		Map<String, Double> resOrdered;
		// Monthly input is reordered by calendar month using the localized names; keys not among
		// those names sort first because indexOf gives -1.
		if (timeIntervalEnum.equals(TimeIntervalEnum.PER_MONTH)){
			List<String> orderedKeyMonth = Arrays.stream(Month.values())
					.map(WResultHelper::formatMonth)
					.toList();
			resOrdered = res.entrySet().stream()
					.sorted(Comparator.comparingInt(e -> orderedKeyMonth.indexOf(e.getKey())))
					.collect(LinkedHashMap::new, (map, e) -> map.put(e.getKey(), e.getValue()), HashMap::putAll);
		}else{
			resOrdered = res;
		}

		for(String key : getTimeIntervalExceptedKey(timeIntervalEnum)) {
			var value = resOrdered.get(key);
			resFiled.put(key, (value == null || value.isNaN())?defaultValue:value);
			if(prolongation && value != null && !value.isNaN()) {
				defaultValue = value;
			}
		}
		return resFiled;
	}
	/**
	 * Count of expected keys between the cached compute start and end.
	 */
	public int getTimeIntervalNbExceptedKey(TimeIntervalEnum timeIntervalEnum) {
		return timeIntervalEnum.getNbExceptedKey(getComputeStartDate(), getComputeEndDate());
	}

	/**
	 * The expected keys between the cached compute start and end, in the order
	 * cleanTimeCategoryRes outputs them.
	 */
	public List<String> getTimeIntervalExceptedKey(TimeIntervalEnum timeIntervalEnum) {
		return timeIntervalEnum.getExceptedKey(getComputeStartDate(), getComputeEndDate());
	}

	/**
	 * Per key ratio up / (up + down) of the two weighted means, with keys taken from the uptime
	 * series; 90 up and 10 down give 0.9.
	 */
	private <T> Map<String, Double> getMeanPonderateOnTS1(CAResult<MocaCAPointTime> uptime, CAResult<MocaCAPointTime> downtime, Function<LocalDateTime, T> getKey, Function<T, String> getLabel){
		Map<String, Double> up = getMeanPonderateOnTS1(uptime, getKey, getLabel);
		Map<String, Double> down = getMeanPonderateOnTS1(downtime, getKey, getLabel);
		Map<String, Double> res = new LinkedHashMap<>();
		up.forEach((k,u)->{
			double d = down.get(k);
			res.put(k, u/(u+d));
		});
		return res;
	}

	/**
	 * Weighted mean per interval with values read from the series points.
	 */
	private <T> Map<String, Double> getMeanPonderateOnTS1(CAResult<MocaCAPointTime> stat, Function<LocalDateTime, T > getKey, Function<T, String> getLabel){
		return getMeanPonderateByInterval(stat.size(), i -> stat.get(i).getTime().Long(), i -> stat.get(i).getValue(), getKey, getLabel);
	}

	/**
	 * Maps each item's Name property to its duration converted to hours; items sharing a name are
	 * summed, and a conversion failure is rethrown unchecked, aborting the whole map.
	 */
	private <T extends Logical> HashMap<String, Double> getTaskDuration(int dataType, String valueProp, String unitProp) {
		Collection<T> items = getComputedDoc().getLogicalManager().logicals(dataType);
		return items.stream()
				.collect(Collectors.toMap(
						item -> (String) item.getProperty("Name"),                        // Clé : nom de l'item
						item -> {                                                                  // Valeur : transformée
							try {
								return Utils.getUnitValue(item, valueProp, unitProp, TimeUnit.HOUR);
							} catch (GrifException e) {
								throw new RuntimeException(e);
							}
						},
						Double::sum,                                                               // Merge : sommer si conflits
						HashMap::new
				));
	}
	/**
	 * Durations of data type 609 items, read from their repair duration and its unit.
	 */
	public HashMap<String, Double> getPMsTaskDuration() {
		return getTaskDuration(609, "durationReparation", "durationReparationUnit");
	}
	/**
	 * Durations of data type 608 items, read from their MTTR and its unit.
	 */
	public HashMap<String, Double> getFMsTaskDuration() {
		return getTaskDuration(608, "mttr", "mttr_unit");
	}

	/**
	 * Template logicals with failures that belong to farm, compared by displayed name, or that
	 * have no farm; logicals without HasFarm are always kept.
	 */
	public List<Logical> getLogTemplateWithFailure(Logical farm) {
		return getComputedDoc().getLogicalManager().logicals(DATATYPE_WITH_FAILURE_TEMPLATE).stream()
				.filter(logical -> {
					if (logical instanceof HasFarm hasFarm) {
						return hasFarm.getFarm() == null || hasFarm.getFarm().getDisplayedName().equals(farm.getDisplayedName());
					}
					return true;
				})
				.toList();
	}

	/**
	 * Vessel logicals that belong to farm by displayed name or have no farm; logicals without
	 * HasFarm are always kept.
	 */
	public List<Logical> getLogVessels(Logical farm) {
		return getComputedDoc().getLogicalManager().logicals(DATATYPE_VESSEL).stream()
				.filter(logical -> {
					if (logical instanceof HasFarm hasFarm) {
						return (hasFarm.getFarm() == null || hasFarm.getFarm().getDisplayedName().equals(farm.getDisplayedName()));
					}
					return true;
				})
				.toList();
	}

	@Override
	public String getDisplayName() {
		// The section is titled with the analysis name.
		return getCA().getName();
	}

	@Override
	public JsonNode getExportMetadata(ObjectMapper mapper) {
		// The export metadata holds only the analysis name under caName.
		ObjectNode node = mapper.createObjectNode();
		node.put("caName", getCA().getName());
		return node;
	}
}
