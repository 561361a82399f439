package Bool.Cmd;

import Bool.Law.ArlLawManager;
import Bool.Res.ResAralia;

import Cvt.Cmd.CmdWithCmds;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamFile;
import Cvt.Law.ParamNamed;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Preprocessing of the laws read from a file (empiric Markov laws): the table of the file (pairs
 * of time and unavailability) becomes an empiric law held by the logical, so that the model no
 * longer depends on the file.
 */
public class CmdLawPreproc extends CmdWithCmds {

	private List<ToolGraph> _selected = new ArrayList<>();

	public CmdLawPreproc(Document doc) {
		super(doc);
	}

	public void setSelected(List<ToolGraph> selected) {
		_selected = selected == null ? new ArrayList<>() : selected;
	}

	/** The numbers of the file, by pairs (lines starting with '#' are comments). */
	static List<Double> readTable(File file) throws IOException {
		List<Double> values = new ArrayList<>();
		for (String line : Files.readAllLines(file.toPath())) {
			if (line.trim().startsWith("#")) {
				continue;
			}
			for (String tok : line.trim().split("[\\s;,]+")) {
				try {
					values.add(Double.parseDouble(tok));
				} catch (NumberFormatException e) {
					// a word of the header
				}
			}
		}
		if (values.size() % 2 != 0) {
			values.remove(values.size() - 1);
		}
		return values;
	}

	/** The empiric law of the table of the file of law. */
	static Law toEmpiric(Law law) throws IOException {
		File file = new File(((ParamFile) law.getParamAt(0)).getFilePath());
		List<Double> table = readTable(file);
		if (table.isEmpty()) {
			throw new IOException(file.getPath());
		}
		LawManager mng = law.getManager();
		StringBuilder sb = new StringBuilder();
		for (double v : table) {
			sb.append(sb.length() > 0 ? mng.separator(true) : "").append(v);
		}
		Law empiric = mng.createLaw(ArlLawManager.IDLAW_EMPIRIC);
		empiric.setParamAt(0, new ParamNamed(ArlLawManager.IDPARAM_EMPIRIC_TAB, mng, sb.toString()));
		return empiric;
	}

	@Override
	public void firstdo() {
		GRIFMessages msgs = new GRIFMessages();
		for (ToolGraph tg : _selected) {
			Logical log = _doc.getMediator().getLogical(tg);
			if (log instanceof WithLogDelegate delegating) {
				log = delegating.getLogDelegate();
			}
			if (log == null || !(log.getProperty("Law") instanceof Law law) || law.getID() != ArlLawManager.IDLAW_EMPIRIC_MARKOV) {
				continue;
			}
			try {
				CmdLogModifierLawBoolParamCompiler cmd = new CmdLogModifierLawBoolParamCompiler(_doc, log, "Law", toEmpiric(law));
				cmd.firstdo();
				_cmds.add(cmd);
			} catch (IOException | RuntimeException e) {
				GRIFMessageLog.addLogicalError(msgs, log, ResAralia.getString("DLG_MSG_LAW_PREPROC_ERROR") + " " + e.getMessage());
			}
		}
		withoutEffect = _cmds.noEffect();
		if (!msgs.isEmpty()) {
			GRIFMessagesBox.showMessages(getComponent(), msgs);
		}
	}
}
