/*
 * A rectangle tool that exposes a GPS area: the north, south, west and east getters read those
 * bounds from the attached WLogFarm logical and return NaN when no logical is attached. clone
 * builds a fresh instance, which gets the cyan outline from the constructor, then copies this
 * tool's state into it.
 */
package Wind.Tools;

import Cvt.Graphic.ToolRectangle;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WithGPSArea;

import java.awt.Color;

public class WToolFarm extends ToolRectangle implements WithGPSArea {

	public WToolFarm() {

		setShapePaintCfg(new ShapePaintConfiguration(Color.CYAN, 1, 1, true), 0);
	}

	@Override
	public Object clone() {
		WToolFarm toolExtrem = new WToolFarm();
		toolExtrem.copy(this);
		return toolExtrem;
	}

	@Override
	public WLogFarm getLogical() {
		// The cast throws ClassCastException if the attached logical is not a WLogFarm.
		return (WLogFarm) super.getLogical();
	}

	@Override
	public double getNorth() {
		WLogFarm log = getLogical();
		if (log == null)
			return Double.NaN;
		return log.getNorth();
	}

	@Override
	public double getSouth() {
		WLogFarm log = getLogical();
		if (log == null)
			return Double.NaN;
		return log.getSouth();
	}

	@Override
	public double getWest() {
		WLogFarm log = getLogical();
		if (log == null)
			return Double.NaN;
		return log.getWest();
	}

	@Override
	public double getEast() {
		WLogFarm log = getLogical();
		if (log == null)
			return Double.NaN;
		return log.getEast();
	}

}
