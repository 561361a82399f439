package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.File.LogFile;
import Cvt.Logical.Logical;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.IOException;

/**
 * Parameter given by a file (its path, or the URI of a file kept in the document).
 */
public class ParamFile extends Param {

	protected String _path = "";

	public ParamFile(int id, LawManager manager) {
		super(id, manager);
	}

	public ParamFile(int id, LawManager manager, String path) {
		super(id, manager);
		_path = path == null ? "" : path;
	}

	public String getPath() {
		return _path;
	}

	/** Path of the file. */
	public String getFilePath() {
		return _path;
	}

	public void setPath(String path) {
		_path = path == null ? "" : path;
	}

	@Override
	public ParamFile clone() {
		return new ParamFile(_id, _manager, _path);
	}

	/** The file must be given, and must exist unless kept in the document. */
	@Override
	public boolean isCorrect(Logical log, GRIFMessages mess, OptionsToolsInterface opts, String localisationPrefix) {
		if (_path.isEmpty() || (!LogFile.isDocumentFileURI(_path) && !new File(_path).isFile())) {
			GRIFMessageLog.addLogicalError(mess, log, localisationPrefix + ResCvt.msgFormat("DLG_MSG_FILE_NOT_FOUND_MF", _path));
			return false;
		}
		return true;
	}

	@Override
	public boolean writeForEngine(Appendable sb, EvaluateHelper evaluator, boolean positized, EngineManager engine) throws IOException {
		if (_path.isEmpty()) {
			return false;
		}
		sb.append('"').append(_path.replace('\\', '/')).append('"');
		return true;
	}

	@Override
	public String toString() {
		return _path.isEmpty() ? "" : "\"" + _path + "\"";
	}
}
