/*
 * The box runs a task and mirrors its progress in three layers. The ProgressDisplayer setters only
 * store values in volatile fields, so the task can report without touching Swing components. A
 * Swing timer then copies those values into the bar and labels every 150 ms. DoModal ties the two
 * together: it registers the box, launches the task, starts the timer and blocks in the modal
 * setVisible until refreshFromTask hides the box.
 */
package Cvt.Ctrl;

import Util.Action.Action;
import Util.Action.ActionStoppable;
import Util.Action.ActionWithProgress;
import Util.Action.ProgressDisplayer;
import Util.BoxDialog.BoxDialog;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Modal box shown while a task (computation, export...) runs: it launches the task, shows its
 * progress (the box is the task's progress displayer) and closes when the task ends. Cancel asks
 * a stoppable task to stop. DoModal returns false when the user stopped the task.
 */
public class EngineBoxWaiting extends BoxDialog implements ProgressDisplayer
{
	private static final long serialVersionUID = 1L;

	protected Action _action;
	private String _defaultTitle;
	/**
	 * Set by Cancel or by closing a stoppable task, and reset at each DoModal; its negation is
	 * DoModal's result.
	 */
	private volatile boolean _stopped;

	private volatile boolean _indeterminate;
	/**
	 * The scale of the progress values; refreshFromTask treats 0 or less as no progress.
	 */
	private volatile double _max = 100;
	private volatile double _cur;
	private volatile String _displayString;
	private volatile String _note;

	private JProgressBar _progress;
	private JLabel _lblDisplay;
	private JLabel _lblNote;
	/** Refreshes the box from the progress of the task, closes it when the task ends. */
	private final Timer _timer = new Timer(150, e -> refreshFromTask());

	public EngineBoxWaiting(Window parent)
	{
		super(parent, false);
	}

	public void setAction(Action action)
	{
		_action = action;
	}

	public void setDefaultTitle(String title)
	{
		_defaultTitle = title;
	}

	public void setIndeterminateState(boolean indeterminate)
	{
		setIndeterminate(indeterminate);
	}

	@Override
	protected boolean create()
	{
		if (!super.create())
			return false;
		// The bar counts in per mille, so a fraction of _max keeps finer steps than a percentage.
		_progress = new JProgressBar(0, 1000);
		_progress.setPreferredSize(new Dimension(350, 20));
		_lblDisplay = new JLabel(" ");
		_lblNote = new JLabel(" ");
		JPanel panel = new JPanel(new java.awt.GridBagLayout());
		panel.add(_lblDisplay, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(10, 10, 5, 10));
		panel.add(_progress, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 10, 5, 10));
		panel.add(_lblNote, new GBC(0, 2).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 10, 5, 10));
		JComponent notes = createNotesComponent();
		if (notes != null)
			panel.add(notes, new GBC(0, 3).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5, 10, 5, 10));
		_root.add(panel, BorderLayout.CENTER);
		getContentPane().add(_root);
		addButtons(false, true, false);
		pack();
		centerBox();
		return true;
	}

	/** Component listing the notes of the task, none by default. */
	protected JComponent createNotesComponent()
	{
		return null;
	}

	/** Shows the notes received (called on the event thread). */
	protected void refreshNotes()
	{
		_lblNote.setText(_note == null || _note.isEmpty() ? " " : _note);
	}

	@Override
	public boolean DoModal()
	{
		create();
		// A reused box must not report the stop of an earlier run.
		_stopped = false;
		setTitle(_defaultTitle != null ? _defaultTitle : _action.getActionName());
		_buttonCANCEL.setEnabled(_action instanceof ActionStoppable);
		// The box is registered before the launch so the first reports of the task reach it.
		if (_action instanceof ActionWithProgress withProgress)
			withProgress.setProgressDisplayer(this);
		// An action launched elsewhere is only watched, not launched twice.
		if (!_action.isLaunched())
			_action.launchAction();
		// With this first refresh the box opens with current values; a task already finished skips
		// the modal part and DoModal returns at once.
		refreshFromTask();
		if (!_action.isFinished())
		{
			// The timer must run before the blocking setVisible(true), because only its refresh
			// hides the box and ends the modal call.
			_timer.start();
			setModal(true);
			setVisible(true);
		}
		_timer.stop();
		return !_stopped;
	}

	private void refreshFromTask()
	{
		_progress.setIndeterminate(_indeterminate);
		if (!_indeterminate)
			_progress.setValue(_max <= 0 ? 0 : (int) Math.round(1000 * Math.min(_cur, _max) / _max));
		_lblDisplay.setText(_displayString == null || _displayString.isEmpty() ? " " : _displayString);
		refreshNotes();
		// Hiding the visible modal box makes setVisible(true) in DoModal return.
		if (_action.isFinished() && isVisible())
			setVisible(false);
	}

	/** Asks the task to stop; the box closes when it has. */
	private void stopTask()
	{
		_stopped = true;
		// Cancel is disabled once the stop is requested, and the box stays open until the timer
		// sees the task finished; a task that is not stoppable only gets the flag.
		if (_action instanceof ActionStoppable stoppable)
		{
			stoppable.requestStop();
			_buttonCANCEL.setEnabled(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Cancel does not close the box here; the box closes only when the task ends.
		if ("CANCEL".equals(event.getActionCommand()))
			stopTask();
		else
			super.actionPerformed(event);
	}

	@Override
	protected void onCloseNotOk()
	{
		// Closing the window is treated as Cancel only when the task can be stopped.
		if (_action instanceof ActionStoppable)
			stopTask();
	}

	@Override
	public void setIndeterminate(boolean indeterminate)
	{
		_indeterminate = indeterminate;
	}

	@Override
	public void setMaximumProgress(double max)
	{
		_max = max;
	}

	@Override
	public double getMaximumProgress()
	{
		return _max;
	}

	@Override
	public void setCurrentProgress(double cur)
	{
		_cur = cur;
	}

	@Override
	public double getCurrentProgress()
	{
		return _cur;
	}

	@Override
	public void setNote(String note)
	{
		_note = note;
	}

	@Override
	public void setDisplayString(String sToDisplay)
	{
		_displayString = sToDisplay;
	}

	@Override
	public String getDisplayString()
	{
		return _displayString;
	}
}
