/*
 * Swaps the document's image list between two versions as an undoable command. The constructors
 * capture the current list and its replacement. redo and undo run the same set step in opposite
 * directions, and set tells the listeners. firstdo marks the command as without effect when both
 * lists are the same object.
 */
package Cvt.Images;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.GeneralInfo;

/**
 * Replaces the list of the images of the document (no dialog), telling the graphs that show them.
 */
public class CmdImagesListChangeNoGUI extends Command
{
	private final DocImagesList _oldList;
	private final DocImagesList _newList;

	/** Adds an image to the images of the document. */
	public CmdImagesListChangeNoGUI(Document doc, DocImage img)
	{
		this(doc, doc.getGenInfo().getImages(), doc.getGenInfo().cloneUpdatedImages(img));
	}

	public CmdImagesListChangeNoGUI(Document doc, DocImagesList newList)
	{
		this(doc, doc.getGenInfo().getImages(), newList);
	}

	public CmdImagesListChangeNoGUI(Document doc, DocImagesList oldList, DocImagesList newList)
	{
		super(doc);
		_oldList = oldList;
		_newList = newList;
	}

	@Override
	public void firstdo()
	{
		if (_newList == _oldList)
		{
			withoutEffect = true;
			return;
		}
		redo();
	}

	private void set(DocImagesList from, DocImagesList to)
	{
		GeneralInfo info = _doc.getGenInfo();
		// Without this the installed list would have no listeners, so graphs showing the images
		// would not be told of the change.
		to.copyListeners(from);
		info.setImages(to);
		for (DocImage img : to)
			if (from.getWithId(img.getId()) != img)
				to.fireImageChanged(img);
		to.fireImageListChanged();
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void redo()
	{
		set(_oldList, _newList);
	}

	@Override
	public void undo()
	{
		set(_newList, _oldList);
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
}
