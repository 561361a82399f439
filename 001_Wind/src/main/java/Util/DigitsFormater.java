package Util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 * How the program writes numbers: a number of digits after the decimal point, and the scientific
 * notation for the values below the begin limit or from the end limit on (in absolute value).
 * The digits of the mantissa and/or of the exponent may be written through a crypt table, to show
 * results without their values.
 */
public class DigitsFormater extends NumberFormat implements Cloneable, DigitsFormaterProvider {

	public static final int DEFAULT_DIGITS = 4;
	public static final double DEFAULT_SCIENTIFIC_BEGIN = 1e-3;
	public static final double DEFAULT_SCIENTIFIC_END = 1e6;
	/** Digit i is written DEFAULT_CRYPT_TABLE[i] when crypted. */
	public static final char[] DEFAULT_CRYPT_TABLE = "QZKWXTRMJB".toCharArray();

	private int _digitsAfterSeparator = DEFAULT_DIGITS;
	private double _scientificBeginLimit = DEFAULT_SCIENTIFIC_BEGIN;
	private double _scientificEndLimit = DEFAULT_SCIENTIFIC_END;
	private boolean _cryptActivatedMantissa = false;
	private boolean _cryptActivatedExp = false;
	private char[] _cryptTable = DEFAULT_CRYPT_TABLE.clone();

	private transient DecimalFormat _plain;
	private transient DecimalFormat _scientific;

	public DigitsFormater() {
		reconstructDF();
	}

	/** A formater is its own provider. */
	@Override
	public DigitsFormater getFormater() {
		return this;
	}

	/** Scientific notation below scientificBegin and from scientificEnd on. */
	public DigitsFormater(double scientificBegin, double scientificEnd) {
		_scientificBeginLimit = scientificBegin;
		_scientificEndLimit = scientificEnd;
		reconstructDF();
	}

	/** Two digits, never scientific: for percentages. */
	public static DigitsFormater getPercentDFPrecision() {
		DigitsFormater df = new DigitsFormater(0, Double.POSITIVE_INFINITY);
		df.setDigitsAfterSeparator(2);
		return df;
	}

	/** Builds the formats again from the settings. */
	public void reconstructDF() {
		DecimalFormatSymbols sym = DecimalFormatSymbols.getInstance(Locale.ROOT);
		StringBuilder frac = new StringBuilder();
		for (int i = 0; i < _digitsAfterSeparator; i++)
			frac.append('#');
		_plain = new DecimalFormat("0" + (frac.isEmpty() ? "" : "." + frac), sym);
		_plain.setRoundingMode(RoundingMode.HALF_UP);
		_scientific = new DecimalFormat("0" + (frac.isEmpty() ? "" : "." + frac) + "E0", sym);
		_scientific.setRoundingMode(RoundingMode.HALF_UP);
	}

	public int getDigitsAfterSeparator() {
		return _digitsAfterSeparator;
	}

	public void setDigitsAfterSeparator(int digits) {
		_digitsAfterSeparator = Math.max(0, digits);
		reconstructDF();
	}

	public double getScientificBeginLimit() {
		return _scientificBeginLimit;
	}

	public void setScientificBeginLimit(double limit) {
		_scientificBeginLimit = limit;
	}

	public double getScientificEndLimit() {
		return _scientificEndLimit;
	}

	public void setScientificEndLimit(double limit) {
		_scientificEndLimit = limit;
	}

	public boolean isCryptActivatedMantissa() {
		return _cryptActivatedMantissa;
	}

	public void setCryptActivatedMantissa(boolean crypt) {
		_cryptActivatedMantissa = crypt;
	}

	public boolean isCryptActivatedExp() {
		return _cryptActivatedExp;
	}

	public void setCryptActivatedExp(boolean crypt) {
		_cryptActivatedExp = crypt;
	}

	public char[] getCryptTable() {
		return _cryptTable;
	}

	/** The value written with these settings ("NaN", "+inf", "-inf" for the special values). */
	public String formatValue(double value) {
		if (Double.isNaN(value))
			return "NaN";
		if (Double.isInfinite(value))
			return value > 0 ? "+inf" : "-inf";
		double abs = Math.abs(value);
		boolean sci = abs != 0 && (abs < _scientificBeginLimit || abs >= _scientificEndLimit);
		String txt = (sci ? _scientific : _plain).format(value);
		if ("-0".equals(txt))
			txt = "0";
		if (_cryptActivatedMantissa || _cryptActivatedExp)
			txt = NumberCryptUtils.cryptString(txt, _cryptTable, _cryptActivatedMantissa, _cryptActivatedExp);
		return txt;
	}

	@Override
	public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
		return toAppendTo.append(formatValue(number));
	}

	@Override
	public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
		return toAppendTo.append(formatValue(number));
	}

	@Override
	public Number parse(String source, ParsePosition parsePosition) {
		return _plain.parse(source, parsePosition);
	}

	@Override
	public DigitsFormater clone() {
		DigitsFormater df = (DigitsFormater) super.clone();
		df._cryptTable = _cryptTable.clone();
		df.reconstructDF();
		return df;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DigitsFormater o && o._digitsAfterSeparator == _digitsAfterSeparator
				&& Double.compare(o._scientificBeginLimit, _scientificBeginLimit) == 0
				&& Double.compare(o._scientificEndLimit, _scientificEndLimit) == 0
				&& o._cryptActivatedMantissa == _cryptActivatedMantissa && o._cryptActivatedExp == _cryptActivatedExp
				&& Arrays.equals(o._cryptTable, _cryptTable);
	}

	@Override
	public int hashCode() {
		return Objects.hash(_digitsAfterSeparator, _scientificBeginLimit, _scientificEndLimit, _cryptActivatedMantissa, _cryptActivatedExp);
	}

	@Override
	public String toString() {
		return _digitsAfterSeparator + ";" + _scientificBeginLimit + ";" + _scientificEndLimit + ";" + _cryptActivatedMantissa + ";"
				+ _cryptActivatedExp;
	}

	/** Reads the text made by toString (the options keep the format so). */
	public static DigitsFormater valueOf(String str) {
		String[] f = str.split(";", -1);
		DigitsFormater df = new DigitsFormater(Double.parseDouble(f[1].trim()), Double.parseDouble(f[2].trim()));
		df.setDigitsAfterSeparator(Integer.parseInt(f[0].trim()));
		df.setCryptActivatedMantissa(Boolean.parseBoolean(f[3].trim()));
		df.setCryptActivatedExp(Boolean.parseBoolean(f[4].trim()));
		return df;
	}
}
