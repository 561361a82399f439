/*
 * A substructure template used as shared failure data for turbines. It has no mobilisation date of
 * its own and refuses to give one. It takes failure thresholds from the WithFailure template logic
 * and lets no property be inhibited by a parent.
 */
package Wind.Log;

import Cvt.Logical.LogDataWithDefine;

import Util.Exception.GrifException;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class WLogWTGSubStructureTemplate extends LogDataWithDefine implements WithFailure, WLogical {
    public static final String ID_XML = "wtg_substructure";
    public static final String PROP_TYPE = "SubStructureType";

    ///////// Constructors
    public WLogWTGSubStructureTemplate() {
        super(603, 15);
    }

    ///////// Clone method
    @Override
    public WLogWTGSubStructureTemplate clone() {
        WLogWTGSubStructureTemplate clone = new WLogWTGSubStructureTemplate();
        clone.copy(this);
        return clone;
    }

    @Override
    public long getMobilisationStartDate() {
        // Always throws, so callers needing a date for a substructure must ask the turbine that
        // uses it.
        throw new IllegalStateException("La mob. start date d'une sous-structure est celle de son éolienne");
    }

    @Override
    public HashMap<Integer, TreeSet<Double>> getThershold() throws GrifException {
        // The WithFailure template thresholds replace the fixed zero-threshold default that
        // WLogical provides.
        return WithFailure.super.getThersholdTemplate();
    }

    @Override
    public final Set<String> getPmInhibitedPropByParent() {
        // An immutable empty set: no property is inhibited by a parent. Being final, subclasses
        // cannot change this.
        return Set.of();
    }

    @Override
    public final Set<String> getFmInhibitedPropByParent() {
        return Set.of();
    }
}
