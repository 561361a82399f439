// Plain stand-in for the HPC plug-in "grif-hpc-moca" (outside code that sends computations to a cluster): it computes on this machine (see README).
package HpcMoca;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.PluginOptionsCreator;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Plugin.Plugins.GRIFPluginAbstract;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;

import Wind.Computation.WCmdComputeMoca;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Stand-in for the HPC plug-in: no cluster is reached, "grif.hpc.moca.compute" runs the Monte
 * Carlo computation of the current document on this machine, "action-test" always reports a
 * working configuration and "grif.hpc.configure" has nothing to configure.
 */
public class HpcMocaPlugin extends GRIFPluginAbstract implements ActionPlugin {

	public static final String PLUGIN_ID = "grif-hpc-moca";

	@Override
	public String getPluginID() {
		return PLUGIN_ID;
	}

	@Override
	public String getPluginName() {
		return "HPC Moca (stand-in)";
	}

	@Override
	public String getPluginVersion() {
		return "0";
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public ResPlugin getResources() {
		return null;
	}

	@Override
	public ResIconPlugin getIconResources() {
		return null;
	}

	@Override
	public boolean isCompatible(int softYear, String moduleID) {
		return softYear == PluginManager.SOFT_YEAR;
	}

	@Override
	public void loadConfigAndInit() {
		initOptions();
	}

	@Override
	protected PluginOptionsCreator getOptionsCreator() {
		return null;
	}

	@Override
	public GrifPluginAction getAction(String actionID) {
		switch (String.valueOf(actionID)) {
		case "grif.hpc.moca.compute":
			return new GrifPluginAction(actionID) {
				@Override
				public void actionPerformed(ActionEvent e) {
					Document doc = Appl.getAppl() == null ? null : Appl.getAppl().getDocument();
					if (doc != null) {
						WCmdComputeMoca cmd = new WCmdComputeMoca(doc);
						cmd.setUpdateOptionsFromDoc(true);
						cmd.firstdo();
					}
				}
			};
		case "action-test":
			return new GrifPluginAction(actionID) {
				@Override
				public void actionPerformed(ActionEvent e) {
					firePropertyChange("action-test-result", null, Boolean.TRUE);
				}
			};
		case "grif.hpc.configure":
			return new GrifPluginAction(actionID) {
				@Override
				public void actionPerformed(ActionEvent e) {
					// nothing to configure on this machine
				}
			};
		default:
			return super.getAction(actionID);
		}
	}
}
