package Cvt.Graphic;

import java.awt.Dimension;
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
