package Bool.Computation.Formats;

import Util.DigitsFormater;

import com.draririo.albizia.api.AlbiDoubleFormat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * Formatteur de réels en notation scientifique avec jusqu'à 16 décimales.
 */
public class DefaultDoubleFormat implements AlbiDoubleFormat
{
  NumberFormat _delegate;

  public DefaultDoubleFormat()
  {
    // One integer digit, up to 16 decimals and at least three exponent digits: 0.00123 gives
    // 1.23E-003.
    _delegate = new DecimalFormat("0.################E000");
    _delegate.setGroupingUsed(false);
    DecimalFormatSymbols symbol = new DecimalFormatSymbols();
    // Fixed here so output does not follow the locale's separator.
    symbol.setDecimalSeparator('.');
    symbol.setExponentSeparator("E");
    ((DecimalFormat) _delegate).setDecimalFormatSymbols(symbol);
  }

  /**
   * Constructs a new instance of DefaultDoubleFormat with the given delegate digits formater.
   * 
   * @param digitsFormater
   */
  public DefaultDoubleFormat(DigitsFormater digitsFormater)
  {
    this._delegate = digitsFormater;
  }

  @Override
  public String format(double value)
  {
    // These bypass the pattern and print as Double.toString does, for example NaN, Infinity or
    // 1.7976931348623157E308.
    if (Double.isNaN(value) || Double.isInfinite(value) || (value == Double.MAX_VALUE))
    {
      return Double.valueOf(value).toString();
    }    
    return _delegate.format(value);
  }
}
