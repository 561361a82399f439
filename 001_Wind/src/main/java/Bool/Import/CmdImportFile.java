package Bool.Import;

import Bool.BoolMultiAppl;

import Cvt.Appl;
import Cvt.Cmd.CmdImportDocument;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Import.DocumentProvider;
import Cvt.Logging.GRIFMessagesBox;

import Util.File.FileChooserUtility;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;

/**
 * Imports the file of a model (fault tree, blocks, SIL...) into the document: the file is read as
 * a document of the same kind, then its pages are added with copies of their graphs and logicals.
 * Without a file given, the user chooses it.
 */
public class CmdImportFile extends Command {

	/** Reading flag of the imported files: any model's document is read. */
	public static final int IMPORT_FLAG = 2;

	private File _file;
	private CmdImportDocument _cmd;

	public CmdImportFile(Document doc) {
		super(doc);
	}

	public void setFile(File file) {
		_file = file;
	}

	@Override
	public void firstdo() {
		Appl appl = _doc.getAppl() != null ? _doc.getAppl() : Appl.getAppl();
		if (_file == null && appl instanceof BoolMultiAppl multi) {
			_file = FileChooserUtility.chooserOpenFile(appl.getFrame(), multi.getImportFilter(), null);
		}
		if (_file == null || appl == null) {
			withoutEffect = true;
			return;
		}
		GRIFMessages msgs = new GRIFMessages();
		Document model = DocumentProvider.readDoc(_file, IMPORT_FLAG, msgs, false, () -> appl.createDocumentTmp(_doc.getClass()));
		// the demo version opens no model, imported as opened
		if (model == null || msgs.containsErrors() || model.isOpeningForbidden(msgs)) {
			GRIFMessagesBox.showMessages(getComponent(), msgs);
			withoutEffect = true;
			return;
		}
		// the pages of the file show its model
		int mngType = BoolMultiAppl.getModuleMngType(_file);
		for (Page page : model.getPages()) {
			if (page.getMngType() < 0) {
				page.setMngType(mngType);
			}
		}
		_cmd = new CmdImportDocument(_doc);
		_cmd.setModelDocument(model);
		_cmd.firstdo();
		withoutEffect = _cmd.noEffect();
		refresh();
	}

	@Override
	public void undo() {
		if (_cmd != null) {
			_cmd.undo();
			refresh();
		}
	}

	@Override
	public void redo() {
		if (_cmd != null) {
			_cmd.redo();
			refresh();
		}
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
