package Util.Graphics;

/**
 * A drawing surface told where the drawing of each element (graphic of a page) starts and ends,
 * to group what it draws.
 */
public interface IElementHandler {

	void startElement(Object element);

	void endElement(Object element);
}
