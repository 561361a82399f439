package Cvt.Graphic;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Something that holds graphs on a surface of a given size: a page, or a minimap showing one.
 * dMin and dMean are scale distances computed from the graphs' positions.
 */
public interface ToolGraphContainer
{
	Dimension getSize();

	Stream<ToolGraph> stream();

	double getDMin();

	void setDMin(double dMin);

	double getDMean();

	void setDMean(double dMean);

	/**
	 * Union of the bounds given by boundsOf for the graphs accepted (the graphs of a glue count
	 * through their glue); an empty rectangle when none.
	 */
	default Rectangle2D getBounds(Predicate<ToolGraph> accept, Function<ToolGraph, Rectangle2D> boundsOf)
	{
		Rectangle2D res = null;
		for (ToolGraph tg : (Iterable<ToolGraph>) stream().filter(tg -> !tg.isInGlue() && accept.test(tg))::iterator)
		{
			Rectangle2D r = boundsOf.apply(tg);
			if (res == null)
				res = new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
			else
				res.add(r);
		}
		return res == null ? new Rectangle2D.Double() : res;
	}

	/** Union of the bounds given by boundsOf for all the graphs. */
	default Rectangle2D getBounds(Function<ToolGraph, Rectangle2D> boundsOf)
	{
		return getBounds(tg -> true, boundsOf);
	}

	/** Margin kept on the left and right of the drawing; null for the default margin. */
	default Double getPaddingWidth()
	{
		return null;
	}

	/** Margin kept above and below the drawing; null for the default margin. */
	default Double getPaddingHeight()
	{
		return null;
	}
}
