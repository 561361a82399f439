/*
 * Collects one summary per try of an uncertainty propagation for each curve, keyed by magnitude,
 * system and component: the minimum, maximum, time mean and trapezoid integral of the points
 * between the first and last time. getTimeResult then turns each of the four statistics into a
 * distribution over the recorded tries, with its mean and quantiles. It reflects only the tries
 * passed to playTry before it is called.
 */
package Bool.Computation.Formats;

import com.draririo.albizia.api.AlbiComputeIF;
import com.draririo.albizia.api.AlbiComputePr;
import com.draririo.albizia.api.AlbiComputeQ;
import com.draririo.albizia.api.AlbiResultMagn;
import com.draririo.albizia.api.AlbiResultTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to the tries of an uncertainty propagation and keeps, for each curve, the minimum,
 * maximum, time mean and integral of each try between the first and the last time, to give their
 * spread over the tries.
 */
public class ResultTriesComputerTimes implements AlbiComputeQ.TrieListener {

	private final int _quantiles;
	private final double _firstTime;
	private final double _lastTime;
	/** min, max, mean and sum of each try, by curve. */
	private final Map<List<Object>, List<double[]>> _tries = new HashMap<>();

	public ResultTriesComputerTimes(int quantiles, double firstTime, double lastTime) {
		_quantiles = quantiles;
		_firstTime = firstTime;
		_lastTime = lastTime;
	}

	@Override
	public void playTry(Object magnitude, String system, String component, double[] times, double[] values) {
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY, sum = 0;
		double prevT = Double.NaN, prevV = Double.NaN;
		for (int i = 0; i < times.length; i++) {
			// Points outside the window are skipped with no interpolation at its bounds, so the
			// integral runs only between kept points.
			if (times[i] < _firstTime || times[i] > _lastTime) {
				continue;
			}
			min = Math.min(min, values[i]);
			max = Math.max(max, values[i]);
			if (!Double.isNaN(prevT)) {
				// Trapezoid rule: times 0 and 10 with values 1 and 3 add 10 * (1 + 3) / 2 = 20.
				sum += (times[i] - prevT) * (values[i] + prevV) / 2;
			}
			prevT = times[i];
			prevV = values[i];
		}
		double span = _lastTime - _firstTime;
		// Over a window of 20 that sum gives a mean of 1. With a zero span the mean is the last
		// kept value, NaN if none. If no point is kept, min and max stay infinite and sum is 0.
		double mean = span > 0 ? sum / span : prevV;
		// Arrays.asList keys compare by their elements, so tries of the same curve share one list.
		_tries.computeIfAbsent(Arrays.asList(magnitude, system, component), k -> new ArrayList<>()).add(new double[] { min, max, mean, sum });
	}

	private AlbiResultTime getTimeResult(List<Object> key) {
		// A curve with no try yields four empty distributions with a NaN mean.
		List<double[]> tries = _tries.getOrDefault(key, List.of());
		AlbiResultMagn[] stats = new AlbiResultMagn[4];
		for (int s = 0; s < 4; s++) {
			double[] values = new double[tries.size()];
			for (int r = 0; r < values.length; r++) {
				values[r] = tries.get(r)[s];
			}
			double mean = Arrays.stream(values).average().orElse(Double.NaN);
			stats[s] = new AlbiResultMagn(mean, values, _quantiles);
		}
		return new AlbiResultTime(stats[0], stats[1], stats[2], stats[3]);
	}

	public AlbiResultTime getTimeResult(AlbiComputePr.PrMagnitude magnitude, String system) {
		// The component is null, so this matches tries that playTry received with a null
		// component.
		return getTimeResult(Arrays.asList(magnitude, system, null));
	}

	public AlbiResultTime getTimeResult(AlbiComputeIF.IFMagnitude magnitude, String system, String component) {
		return getTimeResult(Arrays.asList(magnitude, system, component));
	}
}
