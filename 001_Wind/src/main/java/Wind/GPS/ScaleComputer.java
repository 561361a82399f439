/*
 * Derives two spacing values for a page from its wind-turbine graphics, stores them on the page,
 * then asks nodes, farms and cables to update themselves from the page. A reference point is built
 * from the per-axis central value of the turbine positions, and each turbine's distance to it is
 * recorded. The turbines are then sorted by that distance. dMin comes from the closest turbines,
 * and dMean from the central value of all distances. Both values are set on the page before the
 * three update passes, each of which receives the page.
 */
package Wind.GPS;

import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGraphContainer;
import Cvt.Graphic.ToolNode;

import Wind.Tools.WToolCable;
import Wind.Tools.WToolFarm;
import Wind.Tools.WToolNode;
import Wind.Tools.WToolWTG;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class ScaleComputer {

    public static void computeScale(ToolGraphContainer page) {
        // Each TgPoint wraps one turbine graphic; its distance field stays 0 until the reference
        // point is known.
        List<TgPoint> tgs = page.stream().filter(WToolWTG.class::isInstance).map(TgPoint::new).collect(Collectors.toList());

        double dMin = 0, dMean = 0;
        // With fewer than three turbines, no spacing is computed and both page values are stored
        // as 0.
        if (tgs.size() >= 3) {
            Point2D ref = calculateSpatialMedian(tgs);
            tgs.forEach(tgPoint -> tgPoint.distance = ref.distance(tgPoint.getX(),tgPoint.getY()));
            // Sorting by distance to the reference puts the most central turbines first; both
            // branches below rely on this order.
            tgs.sort(Comparator.comparingDouble(o -> o.distance));

            // For three or four turbines, the gaps between consecutive sorted turbines are summed
            // and divided by the turbine count. For example, with three turbines and gaps of 100
            // and 200, dMin is 300 / 3 = 100.
            if (tgs.size() < 5) {
                for (int i = 0; i < tgs.size() - 1; i++) {
                    TgPoint near1 = tgs.get(i);
                    TgPoint near2 = tgs.get(i + 1);
                    dMin += Point2D.distance(near1.getX(), near1.getY(), near2.getX(), near2.getY());
                }
                dMin /= tgs.size();
            } else {
                // From five turbines on, dMin is the straight-line distance between the two
                // turbines nearest the reference point.
                TgPoint near1 = tgs.get(0);
                TgPoint near2 = tgs.get(1);
                dMin = Point2D.distance(near1.getX(), near1.getY(), near2.getX(), near2.getY());
            }
            // With 30 or fewer turbines, calculateMedian returns the mean, so dMean is the average
            // distance to the reference point.
            dMean = calculateMedian(tgs.stream().map(tg -> tg.distance).toList());
        }

        page.setDMean(dMean);
        page.setDMin(dMin);

        // Only nodes whose getLogical() is non-null get a scale factor.
        page.stream().filter(WToolNode.class::isInstance).filter(toolGraph -> toolGraph.getLogical() != null).forEach(tg-> ((WToolNode) tg).computeScaleFactor(page));
        page.stream().filter(WToolFarm.class::isInstance).forEach(tg-> ((WToolFarm) tg).updateRessources(null));
        page.stream().filter(WToolCable.class::isInstance).forEach(tg-> ((WToolCable) tg).updateXYPosFromGPS(page));
    }

    /**
     * Pairs a graphic with its distance to the reference point. The constructor casts to ToolNode
     * and throws ClassCastException for any other graphic.
     */
    private static class TgPoint {
        ToolNode tg;
        double distance;

        TgPoint(ToolGraph tg) {
            this.tg = (ToolNode) tg;
        }

        public double getX() {
            return tg.getX();
        }

        public double getY() {
            return tg.getY();
        }
    }


    /**
     * Each axis is reduced on its own through calculateMedian. With 30 or fewer points this gives
     * the centroid, for example (0,0),(2,0),(4,6) gives (2,2).
     */
    private static Point2D calculateSpatialMedian(List<TgPoint> points) {
        List<Double> xCoordinates = new ArrayList<>();
        List<Double> yCoordinates = new ArrayList<>();

        for (TgPoint pt : points) {
            xCoordinates.add(pt.getX());
            yCoordinates.add(pt.getY());
        }

        double medianX = calculateMedian(xCoordinates);
        double medianY = calculateMedian(yCoordinates);

        return new Point2D.Double(medianX, medianY);
    }

    /**
     * Throws on a null or empty list. Callers here always pass at least three values.
     */
    private static double calculateMedian(List<Double> values) {
        if (values == null || values.isEmpty()) {
            throw new IllegalArgumentException("La liste ne doit pas être vide");
        }

        int n = values.size();
        // Above 30 values, a sorted copy is used so the caller's list keeps its order. With 32
        // values, the result is the average of sorted indices 15 and 16.
        if (n > 30) {
            // Grandes listes : médiane sur une copie triée
            List<Double> sorted = new ArrayList<>(values);
            Collections.sort(sorted);

            if (n % 2 == 0) {
                return (sorted.get(n / 2 - 1) + sorted.get(n / 2)) / 2.0;
            } else {
                return sorted.get(n / 2);
            }
        } else {
            // Petites listes : moyenne arithmétique
            double sum = 0;
            for (double v : values) {
                sum += v;
            }
            // For example, [1, 2, 9] gives 12 / 3 = 4.
            return sum / n;
        }
    }
}
