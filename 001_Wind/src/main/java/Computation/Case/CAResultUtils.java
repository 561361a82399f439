package Computation.Case;

import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Case.Point.CAPointTimeWithAvgSum;

import Util.Math.CvtMath;

public abstract class CAResultUtils {

  /**
   * Ajoute l'avg et le sum pour chaque point. Le premier point a l'avg à lui même et à sum à 0.
   *
   * @param caresult un résultat du type de CAPointTimeWithAvgSum.
   */
  public static void computeAvgAndSum(CAResult caresult) {
    int size = caresult.size();
    if (size == 0) {
      return;
    }
    CAPoint pt = caresult.get(0);
    // Only the first point's type is checked; every point is then cast to CAPointTimeWithAvgSum.
    if (!(pt instanceof CAPointTimeWithAvgSum)) {
      return;
    }
    if (size == 1) {
      CAPointTimeWithAvgSum ptsum = (CAPointTimeWithAvgSum) pt;
      ptsum.setTimeMean(ptsum.getValue());
      ptsum.setTimeSum(0.);
      return;
    }
    double firstX = ((CAPointTimeValue) pt).getTimeInDouble();
    double cumulatedSum = 0;
    CAPointTimeWithAvgSum lastPt = null;
    // Each later point's sum is the trapezoid area accumulated from the first point. Its mean is
    // that sum divided by the time elapsed since the first point; a sum of 6 after 2 time units
    // gives 3.
    for (int i = 0; i < size; i++) {
      CAPointTimeWithAvgSum currentPt = (CAPointTimeWithAvgSum) caresult.get(i);
      if (i == 0) {
        currentPt.setTimeMean(currentPt.getValue());
        currentPt.setTimeSum(0.);
      } else {
        cumulatedSum += surfaceTrapeze(lastPt, currentPt);
        currentPt.setTimeMean(cumulatedSum / (currentPt.getTimeInDouble() - firstX));
        currentPt.setTimeSum(cumulatedSum);
      }
      lastPt = currentPt;
    }
  }

  /**
   * @param caresult a une valeur idéalement ordonnée suivant les x pour que cela ait un sens.
   * @return le min des valeurs pour la liste en entrée.
   */
  public static double minValue(CAResult caresult) {
    int size = caresult.size();
    if (size == 0) {
      return Double.NaN;
    }
    CAPoint pt = caresult.get(0);
    if (!(pt instanceof CAPointTimeValue)) {
      return Double.NaN;
    }
    double min = Double.MAX_VALUE;
    for (int i = 0; i < size; i++) {
      CAPointTimeValue currentPt = (CAPointTimeValue) caresult.get(i);
      min = Math.min(min, currentPt.getValue());
    }
    return min;
  }

  /**
   * @param caresult a une valeur idéalement ordonnée suivant les x pour que cela ait un sens.
   * @return le max des valeurs pour la liste en entrée.
   */
  public static double maxValue(CAResult caresult) {
    int size = caresult.size();
    if (size == 0) {
      return Double.NaN;
    }
    CAPoint pt = caresult.get(0);
    if (!(pt instanceof CAPointTimeValue)) {
      return Double.NaN;
    }
    double max = -Double.MAX_VALUE;
    for (int i = 0; i < size; i++) {
      CAPointTimeValue currentPt = (CAPointTimeValue) caresult.get(i);
      max = Math.max(max, currentPt.getValue());
    }
    return max;
  }

  /**
   * @param caresult a une valeur idéalement ordonnée suivant les x pour que cela ait un sens.
   * @return la somme cumulée des valeurs NaN si ça n'a pas de sens.
   */
  public static double sumValue(CAResult caresult) {
    int size = caresult.size();
    if (size == 0) {
      return Double.NaN;
    }
    CAPoint pt = caresult.get(0);
    if (!(pt instanceof CAPointTimeValue)) {
      return Double.NaN;
    }
    // A single point spans no time, so its accumulated area is 0.
    if (size == 1) {
      return 0;
    }
    double cumulatedSum = 0;
    CAPointTimeValue lastPt = (CAPointTimeValue) caresult.get(0);
    for (int i = 1; i < size; i++) {
      CAPointTimeValue currentPt = (CAPointTimeValue) caresult.get(i);
      cumulatedSum += surfaceTrapeze(lastPt, currentPt);
      lastPt = currentPt;
    }
    return cumulatedSum;
  }

  /**
   *
   * @param caresult un résultat avec des points ordonnés suivant les x.
   * @return la moyenne sur des points ordonnés. NaN si impossible d'effectuer un calcul cohérent.
   */
  public static double meanValue(CAResult caresult) {
    int size = caresult.size();
    if (size == 0) {
      return Double.NaN;
    }
    CAPoint pt = caresult.get(0);
    if (!(pt instanceof CAPointTimeValue)) {
      return Double.NaN;
    }
    // A single point's mean is its own value.
    if (size == 1) {
      return ((CAPointTimeValue) pt).getValue();
    }
    double firstX = ((CAPointTimeValue) pt).getTimeInDouble();
    double lastX = ((CAPointTimeValue) caresult.getLast()).getTimeInDouble();
    // If the first and last times are equal the span is zero and no mean can be formed. Otherwise
    // a sum of 6 from x = 1 to x = 3 gives 6 / 2 = 3.
    if (firstX == lastX) {
      return Double.NaN;
    }
    return sumValue(caresult) / (lastX - firstX);
  }

  /**
   * Retourne la surface.
   *
   * @param pt1 le premier point.
   * @param pt2 le deuxième point.
   * @return la surface du trapèze.
   */
  private static double surfaceTrapeze(CAPointTimeValue pt1, CAPointTimeValue pt2) {
    double x1 = pt1.getTimeInDouble();
    double y1 = pt1.getValue();
    double x2 = pt2.getTimeInDouble();
    double y2 = pt2.getValue();
    return CvtMath.surfaceTrapeze(x1, y1, x2, y2);
  }

}
