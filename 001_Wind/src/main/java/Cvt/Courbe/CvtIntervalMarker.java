package Cvt.Courbe;

import java.awt.Paint;
import java.awt.Stroke;

import org.jfree.chart.plot.IntervalMarker;

/**
 * Marker of an interval of values whose label can be hidden (when the band is too thin to hold
 * it).
 */
public class CvtIntervalMarker extends IntervalMarker {

    private String _label;
    private boolean _labelVisible = true;

    public CvtIntervalMarker(double start, double end, Paint paint, Stroke stroke, Paint outlinePaint, Stroke outlineStroke, float alpha) {
        super(start, end, paint, stroke, outlinePaint, outlineStroke, alpha);
    }

    @Override
    public void setLabel(String label) {
        _label = label;
        super.setLabel(_labelVisible ? label : null);
    }

    public void setLabelVisible(boolean visible) {
        if (visible != _labelVisible) {
            _labelVisible = visible;
            super.setLabel(visible ? _label : null);
        }
    }
}
