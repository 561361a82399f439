package Cvt.Courbe;

/**
 * An object of a table that stands for a number on a chart.
 */
public interface NumericalValueProvider {

    double getNumericalValue();
}
