package Petri12.Utils;

import Cvt.Logical.Logical;

import Moca.MocaOptions;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Math.TimeUnit;

import java.io.IOException;

/**
 * The observation of a variable or a table by the Monte Carlo computation: "Observed", the
 * statistic types "TS1" to "TS9" to compute, and the times: the computation's ones ("DefTime") or
 * its own ("Time" in "TimeUnit", "TimeType").
 */
public final class EtatStatUtils {

	/** Number of statistic types. */
	private static final int NB_TS = 9;

	private EtatStatUtils() {
	}

	/** Nothing observed, at the computation's times. */
	public static void initProps(Logical log) {
		for (int i = 1; i <= NB_TS; i++)
			log.setProperty("TS" + i, new CvtBool(false));
		log.setProperty("Observed", new CvtBool(false));
		log.setProperty("DefTime", new CvtBool(true));
		log.setProperty("Time", "");
		log.setProperty("TimeUnit", TimeUnit.HOUR.name());
		log.setProperty("TimeType", new CvtLong(0L));
	}

	/** True when at least one statistic type is asked. */
	public static boolean withGRIFEtatStat(Logical log) {
		for (int i = 1; i <= NB_TS; i++)
			if (log.getBoolProperty("TS" + i))
				return true;
		return false;
	}

	/**
	 * The engine's observation clause of an observed logical: " OBS 1,3" followed by its own
	 * times when it does not use the computation's ones; nothing when it is not observed.
	 */
	public static String getMocaObservation(Logical log) throws IOException {
		String stats = getEtatStats(log);
		if (!log.getBoolProperty("Observed") || stats.isEmpty())
			return "";
		StringBuilder sb = new StringBuilder(" OBS ").append(stats);
		Object time = log.getProperty("Time");
		if (!log.getBoolProperty("DefTime") && time != null && !time.toString().isBlank()) {
			Object unit = log.getProperty("TimeUnit");
			Long type = log.getLongProperty("TimeType");
			sb.append(" AT ").append(MocaOptions.getConvertedComputeString(time.toString().trim(), type == null ? 0L : type,
					unit == null ? TimeUnit.HOUR : TimeUnit.getUnit(unit.toString()), true));
		}
		return sb.toString();
	}

	/** Comma separated statistic types asked, empty when none. */
	private static String getEtatStats(Logical log) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= NB_TS; i++)
			if (log.getBoolProperty("TS" + i))
				sb.append(sb.length() == 0 ? "" : ",").append(i);
		return sb.toString();
	}
}
