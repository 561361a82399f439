/*
 * Minimal property store: set and get values by key, list keys.
 */
package Cvt.Logical;

import java.util.Set;

public interface LogPropParent {
    Object setProperty(final String key, final Object val);

    Object getProperty(final String prop);

    Set<String> getPropertiesKeys();

}
