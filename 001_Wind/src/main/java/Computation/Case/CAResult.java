package Computation.Case;

import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;
import Computation.ComputeType;

import Cvt.Courbe.GenericValue;
import Cvt.Courbe.GenericValueDouble;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloatEspsilon;
import Util.Bean.CvtNumber;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Math.PointsUtility;
import Util.Math.TimeUnit;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Les résultats de l'analyse par rapport à un calcul.
 */
public abstract class CAResult<E extends CAPoint> implements ICAResult<E> {



  protected CATarget _target;
  /** Utiliser uniquement pour l'affichage. Ce paramètre n'a pas d'impact sur le résultat du calcul.*/
  protected ComputeType _computeType;


  @Override
  public CATarget getTarget() {
    return _target;
  }

  public void setTarget(CATarget tgt) {
    // Only checked when assertions are enabled.
    assert (tgt != null);
    _target = tgt;
  }

  @Override
  public ComputeType getComputeType() {
    return _computeType;
  }

  public void setComputeType(ComputeType type) {
    _computeType = type;
  }

  public abstract boolean add(E point);

  public abstract void add(int idx, E element);


  /**
   * The unit is read from the last point; an empty result has no unit.
   */
  public CvtUnit getUnit(int idxInPoint) {
    if (isEmpty()) {
      return NoUnit.NO_UNIT;
    }
    return getLast().getUnit(idxInPoint);
  }

  /**
   * Renvoie les valeurs génériques en fonction des différentes indexs.
   * @param xIdxInPoint l'index de l'axe X qui correspond au temps (cf getTimeIndexInPoint). Doit être différent de -1 si on souhaite du temps.
   * @param yIdxInPoint l'index de l'axe Y qui correspond aux valeurs à tracer. Cet index impacte le résultat.
   * @param unitY l'unité de l'axe Y qui correspond aux valeurs à tracer. Peut être NoUnit.
   * @param options les options à utiliser pour récupérer les valeurs des points
   * @return les valeurs génériques sans unité uniquement. Ou une liste vide si les index<0.
   */
  public List<GenericValue> getGenerics(int xIdxInPoint, int yIdxInPoint, CvtUnit unitY, OptionsToolsInterface options, CaseAnalysis ca) {
    List<GenericValue> genes = new ArrayList<>();
    if (xIdxInPoint < 0 || yIdxInPoint < 0) {
      return genes;
    }

    double min = Double.MAX_VALUE;
    // With no points, min, max and mean are all 0 rather than infinite.
    if (this.size() == 0) {
      min = 0;
    } else {
      for (int i = 0; i < this.size(); i++) {
        // Math.min and Math.max return NaN if either input is NaN, so one null or unparsable value
        // makes min or max NaN.
        min = Math.min(min, toDouble(this.get(i).getValue(yIdxInPoint, options)));
      }
    }
    final GenericValueDouble geneMin = new GenericValueDouble("Min", min, "DLG_COURBE_COURBEDATA_GENE_MIN");
    genes.add(geneMin);

    double max = -Double.MAX_VALUE;
    if (this.size() == 0) {
      max = 0.;
    } else {
      for (int i = 0; i < this.size(); i++) {
        max = Math.max(max, toDouble(this.get(i).getValue(yIdxInPoint, options)));
      }
    }
    final GenericValueDouble geneMax = new GenericValueDouble("Max", max, "DLG_COURBE_COURBEDATA_GENE_MAX");
    genes.add(geneMax);

    // The X column type is read from the first point only. A numeric X gives a trapezoid mean over
    // X; otherwise each point has equal weight.
    double mean = 0;
    if (this.size() > 0) {
      final Class<?> xAxeClass = this.get(0).getColumnClass(xIdxInPoint);
      final boolean xRangeIsNumber = Number.class.isAssignableFrom(xAxeClass) || CvtNumber.class.isAssignableFrom(xAxeClass);
      if (xRangeIsNumber) {
        // on considère qu'il y a une notion de temps et de valeur entre ces points.
        ArrayList<Point2D> pts = new ArrayList<>();
        for (int i = 0; i < this.size(); i++) {
          CAPoint pt = this.get(i);
          pts.add(new Point2D.Double(
            toDouble(pt.getValue(xIdxInPoint, options)),
            toDouble(pt.getValue(yIdxInPoint, options))
            ));
        }
        mean = PointsUtility.meanTrapeze(pts);
      } else {
        // on estime que les valeurs sont équidistantes
        double sum = 0;
        for (int i = 0; i < this.size(); i++) {
          sum += toDouble(this.get(i).getValue(yIdxInPoint, options));
        }
        mean = sum / this.size();
      }
    }
    final GenericValueDouble geneMean = new GenericValueDouble("Mean", mean, "DLG_COURBE_COURBEDATA_GENE_MEAN");
    genes.add(geneMean);
    return genes;
  }

  public GenericValue getGeneric(String keyOfGeneric, CaseAnalysis ca) {
    final List<GenericValue> generics = this.getGenerics(0, 1, TimeUnit.HOUR, ca.getParams(), ca);
    if (generics == null || generics.isEmpty()) {
      return null;
    }
    for (GenericValue gene : generics) {
      if (gene.getKey().equals(keyOfGeneric)) {
        return gene;
      }
    }
    return null;
  }

  public String getSynthesis(CaseAnalysis ca) {

    StringBuilder sb = new StringBuilder();
    final List<GenericValue> generics = getGenerics(0, 1, NoUnit.NO_UNIT, ca.getParams(), ca);
    boolean first = true;
    // Joins entries as "Name=value" separated by ",\n".
    for (GenericValue genericValue : generics) {
      if (first ) {
        first = false;
      } else {
        sb.append(",\n");
      }
      sb.append(genericValue.getName());
      sb.append("=");
      sb.append(genericValue.getFormatedValue(ca.getParams()));
    }
    return sb.toString();
  }

  /**
   * Conversion order: null, Number, CvtNumber, then parsing toString(). Anything left over gives
   * NaN rather than an exception.
   */
  protected static Double toDouble(Object val) {
    if (val == null) {
      return Double.NaN;
    }
    if (val instanceof Number) {
      return ((Number) val).doubleValue();
    }
    if (val instanceof CvtNumber) {
      return ((CvtNumber) val).Float();
    }
    try {
      return Double.parseDouble(val.toString());
    } catch (NumberFormatException e) {
    }
    return Double.NaN;
  }

  public CAPointTimeValue getPoint(CvtFloatEspsilon time) {
    // Only the last point's type is checked; every point is then cast to CAPointTimeValue, so all
    // must be of that type.
    if (this.size() == 0 || !(this.getLast() instanceof CAPointTimeValue)) {
      return null;
    }
    return findPoint(0, this.size() - 1, time);
  }

  /**
   * Binary search over [i, j] by time; it only works if points are sorted by ascending time. With
   * 5 points the first probe is k = 0 + (4 - 0) / 2 = 2, then the left or right half.
   */
  private CAPointTimeValue findPoint(int i, int j, CvtFloatEspsilon refTime) {
    if (i > j) {
      return null;
    }
    final int k = i + (j - i) / 2;
    final CAPointTimeValue pt = (CAPointTimeValue) this.get(k);
    final CvtFloatEspsilon valk = pt.getTime();
    final int res = valk.compareTo(refTime);
    if (res == 0) {
      return pt;
    } else if (res < 0) {
      return findPoint(k + 1, j, refTime);
    } else {
      return findPoint(i, k - 1, refTime);
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(_computeType);
    if (_target != null) {
      sb.append(" ");
      sb.append(_target);
    }
    return sb.toString();
  }

  public Stream<E> stream() {
    // Sequential stream; 16 is Spliterator.ORDERED, so the stream keeps the iterator's order.
    return StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator(), 16), false);
  }
}
