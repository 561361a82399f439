/*
 * Links a logical to a template logical, or unlinks it, as one undoable command. firstdo adds the
 * log to the template's child list under _propTemplate, or removes it, and writes that list back
 * into the template. It then sets the log's _propLog to point at the template, or to null when
 * detaching. Both steps are kept in one CmdArray, so undo and redo replay them together.
 */
package Wind.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogSetUtils;
import Cvt.Logical.Logical;

import java.util.List;

import lombok.Setter;

public class CmdAttachLogToTemplate extends Command{

	private Logical _logTemplate;
	private Logical _log;
	private String _propTemplate;
	private String _propLog;
	private CmdArray _cmds;
	/**
	 * Must be set before firstdo. When true, the log is taken out of the template's list and its
	 * back-reference is cleared instead of pointing at the template.
	 */
	@Setter
	private boolean detach = false;

	public CmdAttachLogToTemplate(Document doc, Logical logTemplate, String propTemplate, Logical log, String propLog) {
		super(doc);
		_logTemplate = logTemplate;
		_propTemplate = propTemplate;
		_log = log;
		_propLog = propLog;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		List<Logical> logs = LogSetUtils.getLogChildren(_logTemplate, _propTemplate);
		if (detach)
			logs.remove(_log);
		else
			logs.add(_log);

		FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(logs, _logTemplate);
		CmdLogModifierFormatLogical cmdAttach = new CmdLogModifierFormatLogical(_doc, _logTemplate, _propTemplate, fl);
		// Each sub-command runs here and is then recorded in _cmds, which undo and redo replay as
		// a unit.
		cmdAttach.firstdo();
		_cmds.add(cmdAttach);

		FormatLogicals fl2 = detach ? null : FormatLogicals.createUnAttachedFormatLogicals(_logTemplate, _log);
		CmdLogModifierFormatLogical cmdAttach1 = new CmdLogModifierFormatLogical(_doc, _log, _propLog, fl2);
		cmdAttach1.firstdo();
		_cmds.add(cmdAttach1);
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

}
