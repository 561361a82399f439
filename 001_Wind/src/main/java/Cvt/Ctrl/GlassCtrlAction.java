/*
 * Control of a task, driven by the task through setControlable, setVisible and the progress
 * setters. Every Swing change is posted with invokeLater, so these calls need not come from the
 * event thread. setVisible(true) puts _glass in place of the frame's glass pane and keeps the old
 * one; setVisible(false) puts the old one back.
 */
package Cvt.Ctrl;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.Action.ActionControler;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Control of a task running on the main frame (a simulation): a glass pane over the frame takes the
 * mouse, and shows the progress with buttons to suspend/resume and stop the task.
 */
public class GlassCtrlAction implements ActionControler
{
	private final Appl _appl;
	private final JPanel _glass = new JPanel(new GridBagLayout());
	private final JProgressBar _progress = new JProgressBar(0, 1000);
	private final JButton _pause = new JButton();
	private final JButton _stop = new JButton(ResCvt.getString("GLOBAL_STOP"));
	/**
	 * The frame's own glass pane; it is not null only while _glass is installed.
	 */
	private Component _oldGlass;
	private ActionStoppable _action;
	/**
	 * The maximum given by the task; 0 or less makes the bar indeterminate, and current values are
	 * then ignored.
	 */
	private double _max;

	public GlassCtrlAction(Appl appl)
	{
		_appl = appl;
		_glass.setOpaque(false);
		// The glass pane takes the clicks meant for the frame under it.
		_glass.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				e.consume();
			}
		});
		JPanel box = new JPanel(new GridBagLayout());
		box.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
		                                                 BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		box.setBackground(UIManager.getColor("Panel.background"));
		box.add(_progress, new GBC(0, 0, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		box.add(_pause, new GBC(0, 1).setInsets(5));
		box.add(_stop, new GBC(1, 1).setInsets(5));
		_glass.add(box, new GBC(0, 0));
		_stop.addActionListener(e -> {
			if (_action != null)
				_action.requestStop();
		});
		_pause.addActionListener(e -> {
			if (_action instanceof ActionPausable pausable)
			{
				if (pausable.isSuspended())
					pausable.requestResume();
				else
					pausable.requestSuspend();
				// The text is refreshed at once from isSuspended, just after the request.
				refreshPause();
			}
		});
	}

	private void refreshPause()
	{
		// The pause button shows only for a pausable action that says it can suspend; it is hidden
		// for any other action.
		boolean pausable = _action instanceof ActionPausable p && p.isSuspendable();
		_pause.setVisible(pausable);
		if (pausable)
			_pause.setText(ResCvt.getString(((ActionPausable) _action).isSuspended() ? "GLOBAL_RESUME" : "GLOBAL_PAUSE"));
	}

	@Override
	public void setControlable(ActionStoppable action)
	{
		_action = action;
		SwingUtilities.invokeLater(this::refreshPause);
	}

	@Override
	public void setVisible(boolean visible)
	{
		SwingUtilities.invokeLater(() -> {
			if (_appl.getFrame() == null)
				return;
			if (visible)
			{
				// Without this check, a second show would record _glass itself as the old pane and
				// lose the frame's own.
				if (!_glass.isShowing())
				{
					_oldGlass = _appl.getFrame().getGlassPane();
					_appl.getFrame().setGlassPane(_glass);
				}
				_glass.setVisible(true);
			}
			else if (_oldGlass != null)
			{
				_glass.setVisible(false);
				_appl.getFrame().setGlassPane(_oldGlass);
				_oldGlass = null;
			}
		});
	}

	@Override
	public void setMaximumProgress(double maximum)
	{
		_max = maximum;
		SwingUtilities.invokeLater(() -> _progress.setIndeterminate(maximum <= 0));
	}

	@Override
	public void setCurrentProgress(double current)
	{
		if (_max > 0)
		{
			// With a maximum of 40 and current 10, the value is 1000 * 10 / 40 = 250; it is
			// computed before invokeLater so the posted task uses a fixed int.
			int value = (int) Math.round(1000 * Math.min(current, _max) / _max);
			SwingUtilities.invokeLater(() -> _progress.setValue(value));
		}
	}
}
