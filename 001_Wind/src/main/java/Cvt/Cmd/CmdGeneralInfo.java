/*
 * Undoable edit of the document's general information: name, version, PID, date, author, comment,
 * modification list and image list. firstdo saves the current values and gives a modal dialog
 * copies, a clone of the image list carrying the old listeners and a clone of each modification,
 * so cancelling leaves the document untouched. On confirmation it keeps the dialog's values, runs
 * an image list change command and writes the fields. redo and undo replay that image command
 * first, then set the fields and mark the document modified.
 */
package Cvt.Cmd;

import Cvt.Box.DocInfo.GeneralInfoBox;
import Cvt.Document;
import Cvt.GeneralInfo;
import Cvt.Images.CmdImagesListChangeNoGUI;
import Cvt.Images.DocImagesList;
import Cvt.ModificationMadeByUser;

import java.util.ArrayList;
import java.util.List;

public class CmdGeneralInfo extends Command {
    private String _oldName = "";
    private String _oldVersion = "";
    private String _oldPid = "";
    private String _oldDate = "";
    private String _oldAuthor = "";
    private String _oldComment = "";
    /**
     * Holds the list returned by the info object itself; the dialog receives copies of its
     * entries.
     */
    private List<ModificationMadeByUser> _oldmodifs;
    private DocImagesList _oldList;

    private String _newName = "";
    private String _newVersion = "";
    private String _newPid = "";
    private String _newDate = "";
    private String _newAuthor = "";
    private String _newComment = "";
    private List<ModificationMadeByUser> _newModifs;
    private DocImagesList _newList;

    private CmdImagesListChangeNoGUI _cmdImg;

    public CmdGeneralInfo(Document doc) {
        super(doc);
    }

    @Override
    public void firstdo() {
        GeneralInfo info = _doc.getGenInfo();

        _oldName = info.getName();
        _oldVersion = info.getVersion();
        _oldPid = info.getPID();
        _oldDate = info.getDate();
        _oldAuthor = info.getAuthor();
        _oldComment = info.getComment();

        _oldList = _doc.getGenInfo().getImages();
        // The dialog edits this clone; the old list is kept for undo through the image command.
        _newList = _oldList.clone();
        _newList.copyListeners(_oldList);

        _oldmodifs = info.getModifications();

        GeneralInfoBox box = new GeneralInfoBox(_doc.getAppl().getFrame());
        box.name = _oldName;
        box.version = _oldVersion;
        box.pid = _oldPid;
        box.date = _oldDate;
        box.author = _oldAuthor;
        box.comment = _oldComment;
        box.file = _doc.getFile().getAbsolutePath();
        box._imageList = _newList;

        List<ModificationMadeByUser> tmpModif = info.getModifications();
        tmpModif = new ArrayList<>();

        // Each entry is cloned so edits in the dialog cannot alter the entries undo restores.
        for (ModificationMadeByUser modificationMadeByUser : _oldmodifs) {
            tmpModif.add(modificationMadeByUser.clone());
        }

        box.modifs = tmpModif;

        // _cmdImg is set only when the dialog is confirmed; redo and undo use it.
        if (box.DoModal()) {
            _newName = box.name;
            _newVersion = box.version;
            _newPid = box.pid;
            _newDate = box.date;
            _newAuthor = box.author;
            _newComment = box.comment;
            _newModifs = box.modifs;

            _cmdImg = new CmdImagesListChangeNoGUI(_doc, _oldList, _newList);
            _cmdImg.firstdo();

            redoWithOutImg();
        } else
            withoutEffect = true;
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    private void redoWithOutImg() {
        GeneralInfo info = _doc.getGenInfo();

        info.setAuthor(_newAuthor);
        info.setComment(_newComment);
        info.setDate(_newDate);
        info.setName(_newName);
        info.setVersion(_newVersion);
        info.setPID(_newPid);
        info.setModifications(_newModifs);

        _doc.setModified(true);
    }

    @Override
    public void redo() {
        _cmdImg.redo();
        redoWithOutImg();
        _doc.setModified(true);
    }

    @Override
    public void undo() {
        // The image list change is reversed first, then every text field and the modification list
        // get their saved values.
        _cmdImg.undo();

        GeneralInfo info = _doc.getGenInfo();

        info.setAuthor(_oldAuthor);
        info.setComment(_oldComment);
        info.setDate(_oldDate);
        info.setName(_oldName);
        info.setVersion(_oldVersion);
        info.setPID(_oldPid);
        info.setModifications(_oldmodifs);

        _doc.setModified(true);
    }

}
