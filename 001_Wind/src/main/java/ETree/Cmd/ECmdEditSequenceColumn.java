/*
 * Asks the user for a new width of the sequence column, starting from the current document option,
 * and applies it through an inner option-change command. Undo and redo replay that inner command
 * and redraw the column each time.
 */
package ETree.Cmd;

import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;

import ETree.EApplOptionsCreator;
import ETree.Doc.EToolSequenceColumn;

import Util.Swing.CvtOptionPane;

/**
 * Edits the column of the sequences: its width (document option), asked to the user.
 */
public class ECmdEditSequenceColumn extends Command {

	private final EToolSequenceColumn _column;
	private Command _chg;

	public ECmdEditSequenceColumn(Document doc, EToolSequenceColumn column) {
		super(doc);
		_column = column;
	}

	@Override
	public void firstdo() {
		Object width = _doc.getDocOptions().getProperty(EApplOptionsCreator.K_SEQUENCECOLUMN, EApplOptionsCreator.WIDTH);
		String answer = CvtOptionPane.showInputDialog(_doc.getAppl() == null ? null : _doc.getAppl().getFrame(), ResCvt.getString("GLOBAL_WIDTH"),
				width);
		Long newWidth = null;
		try {
			// A cancelled dialog (null) and text that is not a whole number both end as null, so
			// the command has no effect.
			newWidth = answer == null ? null : Long.valueOf(answer.trim());
		} catch (NumberFormatException e) {
			newWidth = null;
		}
		// Zero and negative widths are refused. The unchanged-width test only matches when the
		// stored option is a Long of the same value.
		if (newWidth == null || newWidth <= 0 || newWidth.equals(width)) {
			withoutEffect = true;
			return;
		}
		_chg = new CmdChgOptionDoc(_doc, EApplOptionsCreator.K_SEQUENCECOLUMN, EApplOptionsCreator.WIDTH, newWidth);
		_chg.firstdo();
		redraw();
	}

	private void redraw() {
		// Clipping both before and after updateRessources repaints the column's old extent and its
		// new one.
		addClipArea(_column);
		_column.updateRessources(null);
		addClipArea(_column);
		refresh();
	}

	@Override
	public void undo() {
		_chg.undo();
		redraw();
	}

	@Override
	public void redo() {
		_chg.redo();
		redraw();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
