package Bool.Computation.Formats;

import com.draririo.albizia.Resources;
import com.draririo.albizia.api.AlbiDoubleFormat;
import com.draririo.albizia.api.AlbiResultDefineHandler;
import com.draririo.albizia.api.AlbiResultMagn;
import com.draririo.albizia.api.AlbiWriter;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

/**
 * Base of the printers writing the results of a computation as XML. The elements of a measure are
 * built in _intermediateStringBuilder and written when a context (magnitude, system, component)
 * ends.
 *
 * A value is written as the attributes v (value at the time), mean and sum (time mean and integral
 * up to the time, when displayed), smean and sd (mean and standard deviation of the tries), and
 * the quantiles of the tries as nested q elements.
 *
 * With optHideLines, the inner points of a constant part of a curve are not written: only its
 * first and last points are.
 */
public abstract class BDDResultPrinter implements AlbiResultDefineHandler {

	protected final AlbiWriter _writer;
	protected final StringBuilder _intermediateStringBuilder = new StringBuilder();
	/** Set by playValue when the point has nested content and needs an end tag. */
	protected boolean _fullTimeClosing;
	protected Double _currentTime;
	/** True when a subclass holds the last point of a measure back; writeLastPt then writes it. */
	protected boolean _lastPtHidden;

	private final boolean _optHideLines;
	private final int _firstIdxQuant;
	private final int _lastIdxQuant;
	private final Set<Displayable> _displayed = EnumSet.noneOf(Displayable.class);

	private int _ptStart = -1;
	private boolean _uncertain;
	private double _value = Double.NaN;
	/** Start and end of the last point written in the builder, -1 when none. */
	private int _prevStart = -1;
	private int _prevEnd = -1;
	private double _prevValue = Double.NaN;
	private double _prevPrevValue = Double.NaN;
	private String _hiddenPt = "";

	/**
	 * @param firstIdxQuant first quantile written (-1: all)
	 * @param lastIdxQuant  last quantile written (-1: all)
	 */
	protected BDDResultPrinter(AlbiWriter writer, boolean optHideLines, int firstIdxQuant, int lastIdxQuant) {
		_writer = writer;
		_optHideLines = optHideLines;
		_firstIdxQuant = firstIdxQuant;
		_lastIdxQuant = lastIdxQuant;
	}

	protected AlbiDoubleFormat getFormater() {
		AlbiDoubleFormat f = _writer.getFormat();
		return f != null ? f : Double::toString;
	}

	@Override
	public void setDisplay(Displayable dsp, boolean display) {
		if (display) {
			_displayed.add(dsp);
		} else {
			_displayed.remove(dsp);
		}
	}

	@Override
	public boolean withDisplay(Displayable dsp) {
		return _displayed.contains(dsp);
	}

	/** True when every quantile must be written whatever the limits. */
	protected boolean forceAllQuantiles() {
		return false;
	}

	@Override
	public void startElement(String element, Object param) throws IOException {
		if (element.equals("Time")) {
			_ptStart = -1;
		}
	}

	@Override
	public void playValue(AlbiResultMagn result) throws IOException {
		_ptStart = _intermediateStringBuilder.lastIndexOf("<pt ");
		if (_ptStart >= 0) {
			_ptStart = _intermediateStringBuilder.lastIndexOf(Resources.CR, _ptStart) + 1;
		}
		_value = result.getValue();
		_uncertain = result.isSensibilityResult();
		_fullTimeClosing = printResultMagn(result, _intermediateStringBuilder);
	}

	@Override
	public void endElement(String element, Object param) throws IOException {
		if (element.equals("Time")) {
			if (_ptStart >= 0) {
				int end = _intermediateStringBuilder.length();
				if (_optHideLines && !_uncertain && _prevStart >= 0 && _value == _prevValue && _value == _prevPrevValue) {
					// the previous point is inside a constant part: it is dropped
					_hiddenPt = _intermediateStringBuilder.substring(_prevStart, _prevEnd);
					_intermediateStringBuilder.delete(_prevStart, _prevEnd);
					int shift = _prevEnd - _prevStart;
					_ptStart -= shift;
					end -= shift;
				}
				_prevPrevValue = _prevValue;
				_prevValue = _value;
				_prevStart = _ptStart;
				_prevEnd = end;
			}
			_fullTimeClosing = false;
			return;
		}
		_writer.append(_intermediateStringBuilder);
		_intermediateStringBuilder.setLength(0);
		_prevStart = -1;
		_prevEnd = -1;
	}

	/** Appends the last point dropped from a constant part when it was held back (_lastPtHidden). */
	protected void writeLastPt(StringBuilder sb) {
		if (_lastPtHidden) {
			sb.append(_hiddenPt.endsWith(Resources.CR) ? _hiddenPt.substring(0, _hiddenPt.length() - Resources.CR.length()) : _hiddenPt);
			_lastPtHidden = false;
		}
	}

	/** Forgets the state of the measure that ended. */
	protected void reinitializeValues() {
		_value = Double.NaN;
		_prevValue = Double.NaN;
		_prevPrevValue = Double.NaN;
		_prevStart = -1;
		_prevEnd = -1;
		_lastPtHidden = false;
		_hiddenPt = "";
	}

	/**
	 * Appends the attributes of the value; when it has quantiles, closes the start tag and appends
	 * them. Returns true when content was appended (the element then needs an end tag).
	 */
	protected boolean printResultMagn(AlbiResultMagn result, Appendable sb) throws IOException {
		return printResultMagn(result, "", sb);
	}

	protected boolean printResultMagn(AlbiResultMagn result, String extraAttributes, Appendable sb) throws IOException {
		AlbiDoubleFormat f = getFormater();
		sb.append(" v='").append(f.format(result.getValue())).append("'");
		if (withDisplay(Displayable.MEAN) && !Double.isNaN(result.getMeanValue())) {
			sb.append(" mean='").append(f.format(result.getMeanValue())).append("'");
		}
		if (withDisplay(Displayable.SUM) && !Double.isNaN(result.getSumValue())) {
			sb.append(" sum='").append(f.format(result.getSumValue())).append("'");
		}
		sb.append(extraAttributes);
		if (!result.isSensibilityResult()) {
			return false;
		}
		sb.append(" smean='").append(f.format(result.getSensibilityMean())).append("'");
		sb.append(" sd='").append(f.format(result.getSensibilityStdDev())).append("'");
		double[] q = result.getQuantiles();
		if (q.length == 0) {
			return false;
		}
		sb.append(" nq='").append(String.valueOf(q.length - 1)).append("'>").append(Resources.CR);
		boolean all = forceAllQuantiles() || _firstIdxQuant < 0 || _lastIdxQuant < 0;
		for (int i = 0; i < q.length; i++) {
			if (all || i == _firstIdxQuant || i == _lastIdxQuant) {
				sb.append("      <q i='").append(String.valueOf(i)).append("' v='").append(f.format(q[i])).append("'/>").append(Resources.CR);
			}
		}
		return true;
	}
}
