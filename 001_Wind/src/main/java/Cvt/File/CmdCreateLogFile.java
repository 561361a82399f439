package Cvt.File;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

import Util.Bean.CvtLong;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;

/**
 * Adds a file to a document (a LogFile holding its content), named after the file unless a name
 * is given.
 */
public class CmdCreateLogFile extends Command {

	private final LogFile _log;
	private final DataManager _mng;

	public CmdCreateLogFile(Document doc, File file) {
		this(doc, file, file.getName());
	}

	public CmdCreateLogFile(Document doc, File file, String name) {
		super(doc);
		_mng = doc.getLogicalManager();
		_log = new LogFile();
		_log.setDoc(doc);
		_log.setProperty(LogFile.PROP_NAME, name);
		_log.setProperty(LogFile.PROP_SRC_PATH, file.getAbsolutePath());
		try {
			_log.setFile(CvtFile.read(file, name));
		} catch (IOException e) {
			Loggeur.log(e);
		}
	}

	/** The file added. */
	public LogFile getLogical() {
		return _log;
	}

	/**
	 * Command (done) replacing the content of the file of the document by the one of file; null when
	 * file cannot be read.
	 */
	public static Command updateFile(final LogFile log, File file) {
		final CvtFile old = log.getFile();
		final CvtFile content;
		try {
			content = CvtFile.read(file, log.getFilename());
		} catch (IOException e) {
			Loggeur.log(e);
			return null;
		}
		Command cmd = new Command(log.getDoc()) {
			@Override
			public void firstdo() {
				redo();
			}

			@Override
			public void undo() {
				log.setFile(old);
				_doc.setModified(true);
			}

			@Override
			public void redo() {
				log.setFile(content);
				_doc.setModified(true);
			}

			@Override
			public boolean isUndoable() {
				return true;
			}
		};
		cmd.firstdo();
		return cmd;
	}

	@Override
	public void firstdo() {
		_log.setProperty(LogFile.PROP_ID, new CvtLong(_mng.getLastID(DataTypes.FILE) + 1));
		redo();
	}

	@Override
	public void undo() {
		_mng.removeLogical(_log);
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		_mng.addLogical(_log);
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
