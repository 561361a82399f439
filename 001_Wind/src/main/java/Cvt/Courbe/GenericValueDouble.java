/*
 * Wraps a double as a generic value, written through the formatter of the options, or in plain
 * form when there are no options.
 */
package Cvt.Courbe;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * A generic value that is a number.
 */
public class GenericValueDouble extends GenericValue {

    private final double _value;

    public GenericValueDouble(String key, double value, String nameKey) {
        super(key, nameKey);
        _value = value;
    }

    public double toDouble() {
        return _value;
    }

    @Override
    public String getFormatedValue(OptionsToolsInterface options) {
        // With null options, as toString passes, the plain Java form is used, e.g. 0.5 gives
        // "0.5".
        return options == null ? String.valueOf(_value) : options.getFormater().formatValue(_value);
    }
}
