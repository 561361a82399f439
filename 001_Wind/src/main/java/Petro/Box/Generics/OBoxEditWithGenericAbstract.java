/*
 * Builds an edit dialog driven by a generic file: a file panel above tabs for topology, variables,
 * parameters, resources and description. Choosing a file parses it into an OGenericContentHelper
 * and pushes its content into the tab panels. Tabs are then shown or hidden according to whether
 * their panel has data. copyToCtrl initialises the panels from the edited object, and copyFromCtrl
 * checks the file and gathers the edited properties of the present tabs into _mapProperties.
 * createPanel must run before the update and copy methods, which use the panels it creates.
 */
package Petro.Box.Generics;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Res.ResCvt;

import Flex.Box.GenericLogVarXLSHelperTabbedPane;

import Petro.Box.OPanelEditFile2;
import Petro.Doc.OLogBlocRessource;
import Petro.Doc.PetroDoc;
import Petro.Res.ResPetro;
import Petro.Util.GenericPropDefine;
import Petro.Util.OGenericContentHelper;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public abstract class OBoxEditWithGenericAbstract extends BoxEditLogNameIDDesc {

	/**
	 * These commands are forwarded to every tab panel in copyToCtrl, so setOtherCommands must be
	 * called before that to take effect.
	 */
	private CmdArray _otherCmds;
	public String _filePath;
	private OPanelEditFile2 _filePanel;
	/**
	 * Filled by copyFromCtrl and handed, together with new content, to each panel whenever it is
	 * refilled.
	 */
	public Map<String, GenericPropDefine> _mapProperties;
	private JTabbedPane _rootTabbedPane;
	private JPanel _archiContainer;
	private OPanelEditGenericDuplicate _duplicatePanel;
	private JPanel _topoPanel;
	private OPanelEditGenericLogVar _tabVars;
	private OPanelEditGenericLogVar _tabCsts;
	private OPanelEditGenericRessources _tabRessources;
	/**
	 * When true, an update the user starts from the duplication panel first runs copyFromCtrl,
	 * which refreshes _mapProperties before the tabs are refilled.
	 */
	public static boolean COPY_FROM_CTRL_ON_UPDATE = false; 

	public OBoxEditWithGenericAbstract(Window parent) {
		super(parent);
	}
	
	public void setOtherCommands(CmdArray otherCmds) {
		_otherCmds = otherCmds;
	}

	/**
	 * Rebuilds the topology tab from scratch. The duplication panel is placed only when it has
	 * data, and the list panel only when a subclass supplies one. y counts the rows placed, and
	 * with zero rows the tab is removed.
	 */
	public void updateArchiPanel() {
		_archiContainer.removeAll();
		int y = 0;
		if (_duplicatePanel.hasDiffData()) {
			_archiContainer.add(_duplicatePanel, new GBC(0, y++).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
		}
		if (_topoPanel != null) {
			_archiContainer.add(_topoPanel, new GBC(0, y++).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
		}
		if (y > 0) {
			if (_rootTabbedPane.indexOfComponent(_archiContainer) == -1) {
				_rootTabbedPane.addTab(ResPetro.getString("DLG_EDIT_CONNECTOR_TOPOLOGY"), _archiContainer);
			}
		} else {
			_rootTabbedPane.remove(_archiContainer);
		}
		_rootTabbedPane.revalidate();
	}

	public static void updateTabbedPane(JTabbedPane rootTabPane, JComponent tabVars, JComponent tabCsts,
			JComponent tabRessources) {
		// A scroll pane is judged by its viewport view. A component that is neither kind of
		// generic panel counts as having no data, so its tab is removed.
		Predicate<JComponent> hasDiffData = jcomp -> {
			Component compToTest = null;
			if (jcomp instanceof JScrollPane) {
				compToTest = ((JScrollPane) jcomp).getViewport().getView();
			} else {
				compToTest = jcomp;
			}
			if (compToTest instanceof OPanelEditGenericLogVar) {
				return ((OPanelEditGenericLogVar) compToTest).hasDiffData();
			} else if (compToTest instanceof OPanelEditGenericRessources) {
				return ((OPanelEditGenericRessources) compToTest).hasDiffData();
			} else {
				return false;
			}
		};
		// addTab appends, so a tab that was removed and comes back lands after the description tab
		// rather than in its first position.
		if (hasDiffData.test(tabVars)) {
			if (rootTabPane.indexOfComponent(tabVars) == -1) {
				rootTabPane.addTab(ResCvt.getString("GLOBAL_VARIABLES"), tabVars);
			}
		} else {
			rootTabPane.remove(tabVars);
		}
		if (hasDiffData.test(tabCsts)) {
			if (rootTabPane.indexOfComponent(tabCsts) == -1) {
				rootTabPane.addTab(ResCvt.getString("GLOBAL_PARAMETERS"), tabCsts);
			}
		} else {
			rootTabPane.remove(tabCsts);
		}
		if (hasDiffData.test(tabRessources)) {
			if (rootTabPane.indexOfComponent(tabRessources) == -1) {
				rootTabPane.addTab(ResPetro.getString("MENU_NET_RESSOURCES"), tabRessources);
			}
		} else {
			rootTabPane.remove(tabRessources);
		}
	}

	@Override
	protected JComponent createPanel() {
		final JComponent headerPanel = super.createPanel();
		_filePanel = new OPanelEditFile2(() -> mng.getDoc()) {
			@Override
			protected void doNotifyAction() {
				super.doNotifyAction();
				// copyFromCtrl runs first so that _mapProperties holds the current entries before
				// the panels are refilled from the new file.
				copyFromCtrl();

				String filePath = path;
				OGenericContentHelper genericContent = null;
				try {
					genericContent = new OGenericContentHelper((PetroDoc) mng.getDoc(), filePath, null);
					// The second argument is false for an OLogBlocRessource and true otherwise.
					genericContent.build(false,!(log instanceof OLogBlocRessource));
				} catch (GrifException e) {
					// On a parse failure every panel is cleared with null content, and the tabs
					// shown stay as they were.
					CvtOptionPane.showErrorDialog(_filePanel, e.getMessage());
					_tabVars.setProperties(null, _mapProperties);
					_tabCsts.setProperties(null, _mapProperties);
					_tabRessources.setProperties(null, _mapProperties);
					_duplicatePanel.setProperties(null, _mapProperties);
					return;
				}
				_tabVars.setProperties(genericContent.getVars(), _mapProperties);
				_tabCsts.setProperties(genericContent.getCsts(), _mapProperties);
				_tabRessources.setProperties(genericContent, _mapProperties);
				_duplicatePanel.setProperties(genericContent, _mapProperties);
				updateArchiPanel();
				updateTabbedPane(_rootTabbedPane, _tabVars, _tabCsts, _tabRessources);
			}

		};
		_archiContainer = new CvtJPanel();
		_duplicatePanel = new OPanelEditGenericDuplicate() {
			@Override
			protected void doUpdateArchi(boolean fromUser) {
				// A DialogException from copyFromCtrl is ignored, so the refill below still runs
				// with whatever _mapProperties held.
				if (fromUser && COPY_FROM_CTRL_ON_UPDATE) {
					try {
						OBoxEditWithGenericAbstract.this.copyFromCtrl();
					} catch (DialogException e) {
					}
				}
				// Only the variable, parameter and resource tabs are refilled from the derived
				// helper, and the topology tab is not rebuilt here.
				OGenericContentHelper derivedHelper = getDerivedHelper();
				_tabVars.setProperties(derivedHelper.getVars(), _mapProperties);
				_tabCsts.setProperties(derivedHelper.getCsts(), _mapProperties);
				_tabRessources.setProperties(derivedHelper, _mapProperties);
				updateTabbedPane(_rootTabbedPane, _tabVars, _tabCsts, _tabRessources);
			}
		};
		_duplicatePanel.doCreate();

		_topoPanel = createListPanel();

		_tabVars = new OPanelEditGenericLogVar();
		_tabVars.doCreate();
		_tabCsts = new OPanelEditGenericLogVar();
		_tabCsts.doCreate();
		_tabRessources = new OPanelEditGenericRessources();
		_tabRessources.doCreate();

		// All four content tabs start present until updateArchiPanel or updateTabbedPane removes
		// the empty ones.
		_rootTabbedPane = new CvtJTabbedPane();
		_rootTabbedPane.add(_archiContainer, ResPetro.getString("DLG_EDIT_CONNECTOR_TOPOLOGY"));
		_rootTabbedPane.add(_tabVars, ResCvt.getString("GLOBAL_VARIABLES"));
		_rootTabbedPane.add(_tabCsts, ResCvt.getString("GLOBAL_PARAMETERS"));
		_rootTabbedPane.add(_tabRessources, ResPetro.getString("MENU_NET_RESSOURCES"));

		GenericLogVarXLSHelperTabbedPane helper = new GenericLogVarXLSHelperTabbedPane(_rootTabbedPane);
		// When the buttons panel is null, no row is added for it in the layout below.
		JPanel buttonsPanel = helper.createButtonsPanel("GLOBAL_VARIABLES", "GLOBAL_PARAMETERS");

		JPanel panelDesc = createDescPanel();
		_rootTabbedPane.add(panelDesc, ResCvt.getString("GLOBAL_DESCRIPTION"));

		final JPanel pane = new CvtJPanel();
		pane.setPreferredSize(new Dimension(500, 400));
		int grdy = 0;
		pane.add(headerPanel,
				new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0));
		pane.add(_filePanel,
				new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0));
		if (buttonsPanel != null) {
			pane.add(buttonsPanel,
					new GBC(0, grdy++).setInsets(0, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHEAST).setWeight(100, 0));
		}
		pane.add(_rootTabbedPane,
				new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100, 100));
		return pane;
	}

	@Override
	protected JPanel createDescPanel() {
		JPanel panel = super.createDescPanel();
		panel.setBorder(null);
		return panel;
	}

	protected JPanel createListPanel() {
		return null;
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		// The two OPanelEditGenericLogVar panels get distinct integer arguments: 100 for variables
		// and 101 for parameters.
		_tabVars.init(mng, log, 100, _otherCmds);
		_tabCsts.init(mng, log, 101, _otherCmds);
		_tabRessources.init(mng, log, _otherCmds);
		_duplicatePanel.init(mng, log, _otherCmds);
		// The path is set before the file panel's copyToCtrl so that the call sees the stored
		// _filePath.
		_filePanel.path = _filePath;
		_filePanel.copyToCtrl();
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		_filePanel.copyFromCtrl();
		_filePath = _filePanel.path;
		// A null or empty path is rejected with a file-not-found DialogException anchored on the
		// file panel.
		if (_filePath != null && !_filePath.isEmpty()) {
			try {
				// The file is parsed only to check that it builds, and the helper is discarded. A
				// GrifException becomes a DialogException on the file panel, which stops the
				// properties from being gathered.
				OGenericContentHelper genericContent = new OGenericContentHelper((PetroDoc) mng.getDoc(), _filePath,
						null);
				genericContent.build(false,!(log instanceof OLogBlocRessource));
			} catch (GrifException e) {
				throw new DialogException(e.getMessage(), _filePanel);
			}
			// Collect the properties of every present tab, then restore the selected tab
			Component oldSelection = _rootTabbedPane.getSelectedComponent();
			// Later putAll calls overwrite earlier ones. For a shared key, resources win over
			// parameters, parameters over variables, and variables over the duplication panel,
			// which is read only when visible.
			_mapProperties = new HashMap<>();
			boolean withArchi = _rootTabbedPane.indexOfComponent(_archiContainer) != -1;
			if (withArchi) {
				_rootTabbedPane.setSelectedComponent(_archiContainer);
				if (_duplicatePanel.isVisible()) {
					_mapProperties.putAll(_duplicatePanel.getProperties());
				}
			}
			boolean withVars = _rootTabbedPane.indexOfComponent(_tabVars) != -1;
			if (withVars) {
				_rootTabbedPane.setSelectedComponent(_tabVars);
				_mapProperties.putAll(_tabVars.getProperties());
			}
			boolean withCsts = _rootTabbedPane.indexOfComponent(_tabCsts) != -1;
			if (withCsts) {
				_rootTabbedPane.setSelectedComponent(_tabCsts);
				_mapProperties.putAll(_tabCsts.getProperties());
			}

			boolean withRessources = _rootTabbedPane.indexOfComponent(_tabRessources) != -1;
			if (withRessources) {
				_rootTabbedPane.setSelectedComponent(_tabRessources);
				_mapProperties.putAll(_tabRessources.getProperties());
			}

			if (oldSelection != null) {
				_rootTabbedPane.setSelectedComponent(oldSelection);
			}
		} else {
			throw new DialogException(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", _filePath), _filePanel);
		}

	}
}
