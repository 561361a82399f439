/*
 * Every non-null note the task gives is kept, under a lock, in a list. On each timer refresh, only
 * the notes added since the last refresh are appended to a read-only text area.
 */
package Cvt.Ctrl;

import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextArea;

import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Waiting box keeping every note the task gives (the steps done), listed under the progress bar.
 */
public class EngineBoxWaitingWithNotes extends EngineBoxWaiting
{
	private static final long serialVersionUID = 1L;

	private final List<String> _notes = new ArrayList<>();
	private CvtJTextArea _notesArea;
	/**
	 * Count of notes already appended to the area, so each note is appended exactly once.
	 */
	private int _notesShown;

	public EngineBoxWaitingWithNotes(Window parent)
	{
		super(parent);
	}

	@Override
	protected JComponent createNotesComponent()
	{
		_notesArea = new CvtJTextArea(8, 40);
		_notesArea.setEditable(false);
		CvtJScrollPane jsp = new CvtJScrollPane(_notesArea);
		jsp.setPreferredSize(new Dimension(350, 150));
		return jsp;
	}

	@Override
	public void setNote(String note)
	{
		super.setNote(note);
		if (note != null)
			synchronized (_notes)
			{
				_notes.add(note);
			}
	}

	@Override
	protected void refreshNotes()
	{
		// The same lock as in setNote, because notes may arrive while the list is read. This
		// override replaces the single-note label update, so the note label stays blank.
		synchronized (_notes)
		{
			for (; _notesShown < _notes.size(); _notesShown++)
				_notesArea.append(_notes.get(_notesShown) + "\n");
		}
	}
}
