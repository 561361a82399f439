/*
 * Shared behaviour of substation templates: the instances property name, a mobilisation date taken
 * from the children, and threshold data from WithFailure's template variant.
 */
package Wind.Log;

import Cvt.Logical.LogSet;

import Util.Exception.GrifException;

import Wind.Log.Location.WithFarm;

import java.util.HashMap;
import java.util.TreeSet;

public interface WLogSSTemplate extends WLogical, LogSet, WithFailure, WithFarm, WithIconCustom.Log, WithIconCustom.TypeDef, WithCapacity, WithStartUp {
    String PROP_INSTANCES = "Logicals";

    @Override
    default long getMobilisationStartDate()
    {
        // No children gives 0; otherwise only the first WLogical child is consulted.
        if (isEmpty()) {
            return 0;
        }
        return getLogChildren(WLogical.class).get(0).getMobilisationStartDate();
    }

    @Override
    default HashMap<Integer, TreeSet<Double>> getThershold() throws GrifException {
        return WithFailure.super.getThersholdTemplate();
    }

}
