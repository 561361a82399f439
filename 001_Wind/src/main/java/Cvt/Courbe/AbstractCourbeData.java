/*
 * Holds the ID, legend, document and generic values that curve types share. Subclasses supply the
 * points through getXYSeries and the domain unit. computeGenerics rebuilds the list of generic
 * values from those points, and getGeneric finds a value in that list by its key.
 */
package Cvt.Courbe;

import Cvt.Document;

import Util.Math.CvtUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.jfree.data.xy.XYSeries;

/**
 * Base of the curves: ID, legend, document and generic values (minimum, maximum, mean) computed on
 * the points of the curve.
 */
public abstract class AbstractCourbeData implements CourbeData, Cloneable {

    protected long _id;
    protected String _legend = "";
    protected Document _doc;
    protected List<GenericValue> _generics = new ArrayList<>();

    @Override
    public String getNewName(long nextID) {
        return BASE_NAME + nextID;
    }

    @Override
    public long getID() {
        return _id;
    }

    @Override
    public void setID(long id) {
        _id = id;
    }

    @Override
    public String getLegende() {
        return _legend;
    }

    @Override
    public void setLegend(String legend) {
        // Null is stored as an empty string, so getLegende never returns null.
        _legend = legend == null ? "" : legend;
    }

    @Override
    public void setDoc(Document doc) {
        _doc = doc;
    }

    @Override
    public AbstractCourbeData clone() {
        try {
            AbstractCourbeData clone = (AbstractCourbeData) super.clone();
            // The shallow copy from super.clone would share the list, so it gets a list of its
            // own. The GenericValue objects inside are still shared.
            clone._generics = new ArrayList<>(_generics);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Nothing to set up by default after the reading. */
    @Override
    public void initialize() {
    }

    @Override
    public List<GenericValue> getGenerics() {
        return _generics;
    }

    @Override
    public GenericValue getGeneric(String name) {
        // Returns the first value with that key, or null when none has it.
        for (GenericValue gene : _generics) {
            if (gene.getKey().equals(name)) {
                return gene;
            }
        }
        return null;
    }

    /**
     * Computes the minimum, the maximum and the mean (trapezoids over the abscissa) of the points.
     */
    @Override
    public void computeGenerics(CvtUnit rangeUnit) {
        XYSeries serie = getXYSeries(getDomainUnit(), rangeUnit, false, false, new TreeSet<>());
        // The list is replaced before the empty check, so a curve with no points ends up with no
        // generic values.
        _generics = new ArrayList<>();
        if (serie.getItemCount() == 0) {
            return;
        }
        double area = 0;
        for (int i = 1; i < serie.getItemCount(); i++) {
            // Trapezoid areas: for the points (0,2), (2,4), (3,4), the area is 2·6/2 + 1·8/2 = 10.
            // The width is 3, so the mean is about 3.33.
            area += (serie.getX(i).doubleValue() - serie.getX(i - 1).doubleValue()) * (serie.getY(i).doubleValue() + serie.getY(i - 1).doubleValue()) / 2;
        }
        double width = serie.getMaxX() - serie.getMinX();
        // With a single point, or all points at the same abscissa, the width is zero, so the first
        // ordinate is used as the mean.
        double mean = width > 0 ? area / width : serie.getY(0).doubleValue();
        _generics.add(new GenericValueDouble("Min", serie.getMinY(), "DLG_COURBE_COURBEDATA_GENE_MIN"));
        _generics.add(new GenericValueDouble("Max", serie.getMaxY(), "DLG_COURBE_COURBEDATA_GENE_MAX"));
        _generics.add(new GenericValueDouble("Mean", mean, "DLG_COURBE_COURBEDATA_GENE_MEAN"));
    }
}
