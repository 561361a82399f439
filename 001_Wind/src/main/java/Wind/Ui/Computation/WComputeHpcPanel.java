/*
 * Shows whether the HPC compute plugin can be used and offers a settings button that runs the
 * plugin's configure action. When the plugin and its test action exist, doCreate creates a daemon
 * single-thread scheduler and a test task. refreshHPCState queues that task, which attaches
 * MyLoggeur to the plugin's logging and runs the test. The test action then reports a boolean
 * through a property change, and the listener updates the status label, shows the captured log
 * text on failure and detaches the logger. Without the plugin or its test action, the status keeps
 * its initial failure text and refreshes do nothing.
 */
package Wind.Ui.Computation;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Logging.ILogger;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

public class WComputeHpcPanel extends BoxDialogEXPanel implements LanguageChangeListener {

	private JLabel hpcConfigureLbl;
	private JLabel hpcMessageLbl;
	/**
	 * Both stay null when the plugin or its test action is missing.
	 */
	private ScheduledExecutorService scheduler;
	private Runnable testHpcTask;
	
	/**
	 * Shared by the test task thread and the result listener. It is reset at the start of each
	 * test.
	 */
	private MyLoggeur logger = new MyLoggeur();

	/**
	 * Queues the test with zero delay on the scheduler's single thread, off the caller's thread.
	 * Repeated calls run one after another.
	 */
	public void refreshHPCState() {
		if (scheduler != null) {
			scheduler.schedule(testHpcTask, 0, TimeUnit.SECONDS);
		}
	}

	@Override
	public void doCreate() {

		// Shows the failure status until a test reports success.
		hpcConfigureLbl = new JLabel(ResCvt.getString("COMPUTE_MODE_CONFIG_HPC_STATUS_KO"));
		hpcConfigureLbl.setIcon(ResIcon.getIcon("ERROR"));

		hpcMessageLbl = new JLabel();
		hpcMessageLbl.setFont(hpcMessageLbl.getFont().deriveFont(Font.ITALIC, 11f));

		ActionPlugin plugin = (ActionPlugin) PluginManager.getInstance().getPlugin("grif-hpc-moca");
		if (plugin != null) {
			GrifPluginAction actionDefine = plugin.getAction("action-test");
			if (actionDefine != null) {
				actionDefine.addPropertyChangeListener((PropertyChangeEvent propertyChangeEvent) -> {
					if ("action-test-result".equals(propertyChangeEvent.getPropertyName())) {
						// The event value is cast to Boolean. On false, the captured log text is
						// shown, or the default tip when nothing was captured.
						Boolean ret = (Boolean) propertyChangeEvent.getNewValue();
						if (ret) {
							hpcConfigureLbl.setText(ResCvt.getString("COMPUTE_MODE_CONFIG_HPC_STATUS_OK"));
							hpcConfigureLbl.setIcon(ResIcon.getIcon("SUCCESS"));
							
							hpcMessageLbl.setVisible(false); // TODO on peut y mettre le message d'erreur ?
						} else {
							hpcConfigureLbl.setText(ResCvt.getString("COMPUTE_MODE_CONFIG_HPC_STATUS_KO"));
							hpcConfigureLbl.setIcon(ResIcon.getIcon("ERROR"));
							
							String msg = logger.getMessage();
							if (msg.isBlank()) {
								msg = ResCvt.getString("COMPUTE_MODE_CONFIG_HPC_STATUS_KO_TIP");
							}
							hpcMessageLbl.setText(msg);
							hpcMessageLbl.setVisible(true);
						}
						// Detaching after each result stops plugin log output from being collected
						// between tests.
						Loggeur.removeAdditionalLogger(plugin.getClass(), logger);
						repaint();
					}
				});
				scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
					Thread t = new Thread(r);
					t.setDaemon(true);
					return t;
				});
				testHpcTask = new Runnable() {
					@Override
					public void run() {

						logger.reset();
						Loggeur.setAdditionalLogger(plugin.getClass(), logger);
						actionDefine.actionPerformed(new ActionEvent(this, 0, "OK"));
					}
				};
			}
		}

		JButton configBtn = new JButton(ResIcon.getIcon("SETTINGS"));
		configBtn.setBorder(BorderFactory.createEmptyBorder());
		configBtn.addActionListener((e) -> {
			GrifPluginAction actionconfig = (plugin == null) ? null : plugin.getAction("grif.hpc.configure");
			if (actionconfig != null) {
				actionconfig.actionPerformed(new ActionEvent(this, 0, "OK"));
			} else {
				CvtOptionPane.showErrorDialog(configBtn, ResCvt.msgFormat("DLG_PLUGINS_MISSING", "grif-hpc-moca")); // TODO harmo plugin name
			}
			// The state is re-tested after the configure action and also after the missing-plugin
			// dialog.
			refreshHPCState();
		});

		add(hpcConfigureLbl, new GBC(0, 0).setFill(GridBagConstraints.NONE).setInsets(5).setWeight(0.0, 0.0));
		add(configBtn, new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(100.0, 0.0).setAnchor(GridBagConstraints.WEST));
		add(hpcMessageLbl, new GBC(0, 1, 2, 1).setFill(GridBagConstraints.BOTH).setInsets(5).setWeight(100.0, 0.0));
	}

	@Override
	public void copyToCtrl() {
		refreshHPCState();

	}

	@Override
	public void copyFromCtrl() throws DialogException {}

	@Override
	public void refreshUI() {
		refreshHPCState();
	}
	
	private class MyLoggeur implements ILogger {

		private StringBuilder sb = new StringBuilder();

		@Override
		public void log(Level level, String msg) {
			// Messages below CONFIG are dropped, so FINE is ignored while INFO and WARNING are
			// kept, each on its own line.
			if (level.intValue() < Level.CONFIG.intValue()) {
				return;
			}
			sb.append(msg);
			sb.append("\n");

		}
		
		public void reset() {
			sb = new StringBuilder();
		}
		
		/**
		 * Returns an empty string when nothing was logged. Otherwise it drops the trailing newline
		 * and wraps the text for the label, so "a\nb\n" becomes "<html>a\nb</html>".
		 */
		public String getMessage() {
			if (sb.isEmpty()) {
				return sb.toString();
			}
			return "<html>"+ sb.substring(0, sb.length() - 1) + "</html>";
		}
	}

}
