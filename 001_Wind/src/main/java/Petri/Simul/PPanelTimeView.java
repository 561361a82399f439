/*
 * Shows the current simulation time and cycle in two read-only fields. The panel is a simulation
 * listener, and each of its four events funnels into simulatorStateChange, which queues the update
 * with CvtEventQueue.invokeLater. That task enables the panel only while a simulable simulator
 * exists. It shows empty text when there is no simulator or a value is negative. The time
 * formatter is taken once from the CentralizedSimul at construction. refreshUI reloads both label
 * texts.
 */
package Petri.Simul;

import Cvt.Res.ResCvt;

import Util.CvtEventQueue;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PPanelTimeView
	extends PPanelSimul
	implements PSimulListener {
	
    public PPanelTimeView(CentralizedSimul simul) {
        super(new FlowLayout());
        _ctrlTime.setEditable(false);
        _ctrlTime.setHorizontalAlignment(SwingConstants.RIGHT);
        _timeLabel = new JLabel(ResCvt.getString("SIMUL_PANEL_TIME"));

        // The cycle field is 4 columns wide; the time field is 10.
        _ctrlCycle = new CvtJTextField(4);
        _ctrlCycle.setEditable(false);
        _ctrlCycle.setHorizontalAlignment(SwingConstants.RIGHT);
        _cycleLabel = new JLabel(ResCvt.getString("SIMUL_PANEL_CYCLE"));
        _formatter = simul.getTimeFormatter();
        CvtJPanel info = new CvtJPanel(new GridBagLayout());
        info.add(_timeLabel, new GBC(0, 0).setAnchor(GridBagConstraints.WEST)
            .setInsets(5, 0, 1, 5));
        info.add(_ctrlTime, new GBC(1, 0).setAnchor(GridBagConstraints.EAST)
            .setInsets(5, 0, 1, 0));
        info.add(_cycleLabel, new GBC(0, 1).setAnchor(GridBagConstraints.WEST)
            .setInsets(1, 0, 5, 5));
        info.add(_ctrlCycle, new GBC(1, 1).setAnchor(GridBagConstraints.EAST)
            .setInsets(1, 0, 5, 0));
        add(info);
        simul.addSimulListener(this);
		// This first call fills the fields for whatever simulator exists now, which may be none.
		simulatorStateChange(simul.getSimul());
	}

    private void simulatorStateChange(final PSimulator simul) {
        // The fields are changed inside the queued task, not directly by the caller that reports
        // the event.
        CvtEventQueue.invokeLater(() -> {
			boolean enable = isEnabled();
			boolean simulable = ((simul != null) &&
				simul.isSimulable());
			// setEnabled is called only when the enabled state and simulable disagree, which is an
			// exclusive-or test.
			if ((enable && !simulable) || (!enable && simulable)) {
				setEnabled(simulable);
			}

            // -1 marks "no simulator". Any negative time gives empty text; for example, 12.5 shows
            // the formatted text with "12.5" as tooltip.
            double time = -1;
            if (simul != null) {
                time = simul.getCurrentTime();
            }
            _ctrlTime.setText((time < 0) ? ""
                : _formatter.format(Double.valueOf(time)));
            _ctrlTime.setToolTipText((time < 0) ? ""
                : Double.toString(time));
            // Same sentinel for the cycle: -1 or any negative cycle leaves the field empty.
            int cycle = -1;
            if (simul != null) {
                cycle = simul.getCurrentCycle();
            }
            _ctrlCycle.setText((cycle < 0) ? "" : Integer.toString(cycle));
        });
    }
    
    @Override
    public void simulChange(PSimulator src) {
        simulatorStateChange(src);
    }
    
    @Override
    public void simulBackward(PSimulator src, boolean initial) {
        simulatorStateChange(src);
    }
    
    @Override
    public void simulForward(PSimulator src) {
        simulatorStateChange(src);
    }
    @Override
    public void simulStopped(PSimulator src) {
        simulatorStateChange(src);
    }

	@Override
	public void refreshUI() {
		super.refreshUI();
		// Re-reads both label texts from ResCvt so they follow the current resources.
		_timeLabel.setText(ResCvt.getString("SIMUL_PANEL_TIME"));
		_cycleLabel.setText(ResCvt.getString("SIMUL_PANEL_CYCLE"));
	}
	
    JLabel _timeLabel;
    JLabel  _cycleLabel;
    /**
     * Created in the initializer because the constructor configures it before anything else.
     */
    JTextField _ctrlTime = new CvtJTextField(10);
    JTextField _ctrlCycle;
    FormatterTime _formatter;

}
