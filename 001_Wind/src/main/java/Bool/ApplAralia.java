package Bool;

import Bool.Cmd.CmdChangeAraliaData;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Export.CmdExportAlbiStore;
import Bool.Res.ResAralia;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.DocGrifAbstractAction;
import Cvt.Appl;
import Cvt.ArgumentReader;
import Cvt.Cmd.Command;
import Cvt.DefaultArgumentReader;
import Cvt.Document;
import Cvt.Res.ResIcon;

import com.draririo.albizia.api.AlbiStore;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the applications of boolean models (fault trees, blocks, SIL...): their strings, the
 * options of the computations, the BDD engine, the contextual actions on the failure modes, and
 * the actions computing the model, editing the options of its computations and writing the model in
 * the engine's formats.
 */
public abstract class ApplAralia extends Appl {

	@Override
	protected void defineRessources() {
		_resBundlesStringPaths.add(ResAralia.RESOURCES);
		_resBundlesIconsPaths.add("Bool.BoolIconResources");
		super.defineRessources();
	}

	@Override
	protected void createOptionsTools() {
		super.createOptionsTools();
		AraliaOptions.addOptions(_optTools);
		BoolModelOptions.addOptions(_optTools);
	}

	@Override
	protected void createComputeManager() {
		super.createComputeManager();
		_computeManager.addEngineManager(new AlbiziaEngineManager());
	}

	@Override
	protected ContextualActionsManager createContextualActionManager() {
		return new BoolContextualActionsManager(this);
	}

	/** Command line: the computations are made by the BDD engine. */
	@Override
	protected ArgumentReader createArgsReader(String[] args) {
		return new DefaultArgumentReader(this, args) {
			@Override
			protected String getEngine() {
				return AlbiziaEngineManager.ID;
			}
		};
	}

	/** Feature of the licence of the boolean models. */
	@Override
	public int getPackageHaspID() {
		return 6;
	}

	@Override
	public String[] getKeysExternalPanel() {
		List<String> keys = new ArrayList<>(Arrays.asList(PanelInfoZoom, PanelInfoAtt, PanelInfoFile, PanelInfoResultBank, PanelInfoCompute));
		keys.addAll(Arrays.asList(getSpecificKeysPanel(true)));
		return keys.toArray(new String[0]);
	}

	/** Keys of the information panels of the module (none by default). */
	protected String[] getSpecificKeysPanel(boolean external) {
		return new String[0];
	}

	@Override
	protected void createActions() {
		super.createActions();
		_actionMap.addAction("albizia", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_RELAUNCH_ALBIZIA", ResIcon.getIcon("COMPUTE_RESTART")) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.getGraphicManager().keepCurrentPageSelection(doc.getCurrentPage());
				Command cmd = new CmdComputeAlbizia(doc, getFrame());
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		_actionMap.addAction("albiziaData", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_ALBIZIA_DATA", ResIcon.getIcon("COMPUTE_CONFIG")) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				Command cmd = new CmdChangeAraliaData(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		for (AlbiStore.Format format : AlbiStore.Format.values()) {
			_actionMap.addAction("export" + format.name(), new DocGrifAbstractAction("MENU_FILE_EXPORT_" + format.name(), null, null) {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					new CmdExportAlbiStore(doc, format).firstdo();
				}
			});
		}
	}
}
