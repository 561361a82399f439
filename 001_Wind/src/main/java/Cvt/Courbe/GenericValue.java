package Cvt.Courbe;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * A value computed on a curve or a result (minimum, maximum, mean...): its key, its name for the
 * user (a resource key) and its value.
 */
public abstract class GenericValue {

    private final String _key;
    private final String _nameKey;

    protected GenericValue(String key, String nameKey) {
        _key = key;
        _nameKey = nameKey;
    }

    public String getKey() {
        return _key;
    }

    /** The name of the value for the user. */
    public String getName() {
        return ResCvt.getString(_nameKey);
    }

    /** The value written with the formats of the options. */
    public abstract String getFormatedValue(OptionsToolsInterface options);

    @Override
    public String toString() {
        return getName() + "=" + getFormatedValue(null);
    }
}
