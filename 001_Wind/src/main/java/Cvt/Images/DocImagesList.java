package Cvt.Images;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The images of a document. An image added with the id -1 gets the next free id. The listeners
 * (graphs showing the images) are told of each change.
 */
public class DocImagesList implements Iterable<DocImage>, Cloneable
{
	public static final String ID_XML = "images";

	private List<DocImage> _images = new ArrayList<>();
	private List<DocImagesListListener> _listeners = new ArrayList<>();

	public void addImage(DocImage img)
	{
		if (img.getId() < 0)
		{
			long max = 0;
			for (DocImage i : _images)
				max = Math.max(max, i.getId());
			img.setId(max + 1);
		}
		_images.add(img);
		for (DocImagesListListener l : new ArrayList<>(_listeners))
			l.fireImageAdded(img);
	}

	public boolean removeImage(DocImage img)
	{
		if (!_images.remove(img))
			return false;
		for (DocImagesListListener l : new ArrayList<>(_listeners))
			l.fireImageRemove(img);
		return true;
	}

	public DocImage getWithId(long id)
	{
		for (DocImage img : _images)
			if (img.getId() == id)
				return img;
		return null;
	}

	public DocImage getWithName(String name)
	{
		for (DocImage img : _images)
			if (img.getUserKey().equals(name))
				return img;
		return null;
	}

	public int size()
	{
		return _images.size();
	}

	@Override
	public Iterator<DocImage> iterator()
	{
		return _images.iterator();
	}

	public void addListener(DocImagesListListener l)
	{
		if (!_listeners.contains(l))
			_listeners.add(l);
	}

	public void removeListener(DocImagesListListener l)
	{
		_listeners.remove(l);
	}

	/** This list gets the listeners of the other. */
	public void copyListeners(DocImagesList other)
	{
		for (DocImagesListListener l : other._listeners)
			addListener(l);
	}

	/** Tells the listeners that an image changed. */
	public void fireImageChanged(DocImage img)
	{
		for (DocImagesListListener l : new ArrayList<>(_listeners))
			l.fireImageChanged(img);
	}

	/** Tells the listeners that the whole list changed. */
	public void fireImageListChanged()
	{
		for (DocImagesListListener l : new ArrayList<>(_listeners))
			l.fireImageListChanged();
	}

	/** A copy of the list (same images, no listener). */
	@Override
	public DocImagesList clone()
	{
		DocImagesList clone = new DocImagesList();
		clone._images = new ArrayList<>(_images);
		return clone;
	}

	/** Writes the images of the document. */
	public void writeXML(IndentWriter out) throws IOException
	{
		if (_images.isEmpty())
			return;
		out.write("<" + ID_XML + ">\n");
		out.addIndent(1);
		for (DocImage img : _images)
		{
			img.writeExternalXML(out);
			out.write("\n");
		}
		out.addIndent(-1);
		out.write("</" + ID_XML + ">\n");
	}
}
