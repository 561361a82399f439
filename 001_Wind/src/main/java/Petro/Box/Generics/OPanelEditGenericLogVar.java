/*
 * Groups a model's proto properties into editing tabs by each property's "TabName" attribute and
 * hands each group to its own OPanelEditGenericLogVarTab, or puts all of them in one such panel
 * when no property names a tab. The caller runs doCreate, then init, then setProperties, since
 * setProperties passes the manager, log, data type and command list stored by init to every panel
 * it builds. getProperties, exportVariables and importVariables then visit each panel kept in
 * _tabs and merge or forward the results.
 */
package Petro.Box.Generics;

import Cvt.Att.Attribut;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petro.Res.ResPetro;
import Petro.Util.GenericPropDefine;

import Util.Bean.CvtPair;
import Util.Collection.Comparator.AlphaNumComparator;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.GBC;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTabbedPane;

import lombok.Getter;

public class OPanelEditGenericLogVar extends CvtJPanel {
	@Getter private int _dataType;

	private DataManager _mng;
	private Logical _log;
	private CmdArray _otherCmds;

	private Map<String, LogVar> _protoProperties = new HashMap<String, LogVar>();

	private JTabbedPane _tabbedPane;
	private Map<String, OPanelEditGenericLogVarTab> _tabs = new LinkedHashMap<> ();

	public void doCreate() {
	}

	public void init(DataManager mng, Logical log, int dataType, CmdArray otherCmds) {
		this._mng = mng;
		this._log = log;
		this._dataType = dataType;
		this._otherCmds = otherCmds;
	}

	/**
	 * True as soon as setProperties received at least one proto property, whether or not any value
	 * was changed.
	 */
	public boolean hasDiffData() {
		return !this._protoProperties.isEmpty();
	}

	/**
	 * @param protoProperties propriétés du proto, par nom de propriété
	 * @param logProps définitions des propriétés du log, par nom de propriété
	 */
	@SuppressWarnings("serial")
	public void setProperties(Map<String, LogVar> protoProperties, Map<String, GenericPropDefine> logProps) {
		// Everything built by an earlier call is dropped so each call rebuilds the panels from
		// scratch.
		this._protoProperties.clear();
		this._tabs.clear();
		if (this._tabbedPane != null) {
			this._tabbedPane.removeAll();
		}
		this.removeAll();
		this._tabbedPane = null;

		// The null key, used for properties without a tab name, sorts before all named tabs, so
		// the "other" tab comes first.
		Map<String, CvtPair<String, Map<String, LogVar>>> protoPropertiesByTabs = new TreeMap<>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				if (o1 == o2) return 0;
				if (o1 == null) return -1;
				if (o2 == null) return 1;
				return AlphaNumComparator.getInstance(true).compare(o1, o2);
			}
		});
		Attribut tabNameAtt = null;
		boolean withTabName = false;
		if (protoProperties != null) {
			this._protoProperties.putAll(protoProperties);
			for (String protoProp : this._protoProperties.keySet()) {
				LogVar var = this._protoProperties.get(protoProp);

				// The attribute is looked up once; if the document has none, the loop stops on its
				// first property, withTabName stays false and the single-panel branch shows all
				// properties.
				if (tabNameAtt == null) {
					tabNameAtt = (Attribut) var.getDoc().getLogicalManager().findByName(DataTypes.ATTRIBUT, "TabName");
					if (tabNameAtt == null)
						break;
				}
				assert tabNameAtt != null;

				String tabName = var.getAttValueStr(tabNameAtt);
				if (tabName != null) {
					// A blank tab name counts as no tab name.
					if (tabName.isBlank()) {
						tabName = null;
					}
					else {
						tabName = tabName.trim();
						withTabName = true;
					}
				}
				String finalTabName = tabName;
				String tabNameId = tabName == null ? null : tabName.toLowerCase();
				// Tabs are keyed case-insensitively while the label keeps the first spelling seen:
				// "Main " and "main" both go under key "main", shown as "Main".
				Map<String, LogVar> mapTabName = protoPropertiesByTabs.computeIfAbsent(tabNameId, (k) -> new CvtPair<>(finalTabName, new LinkedHashMap<> ())).getE2();
				mapTabName.put(protoProp, var);
			}
		}

		// Tabs are built only if at least one property has a non-blank tab name; otherwise a
		// single panel holds everything.
		if (withTabName) {
			this._tabbedPane = new CvtJTabbedPane();
			protoPropertiesByTabs.values().forEach((p) -> {
				String tabName = p.getE1();
				if (tabName == null)
					tabName = ResPetro.getString("GLOBAL_OTHER"); // onglet des propriétés sans nom d'onglet
				Map<String, LogVar> subset = p.getE2();
				OPanelEditGenericLogVarTab panel = new OPanelEditGenericLogVarTab();
				panel.doCreate();
				panel.init(this._mng, this._log, this._dataType, this._otherCmds);
				panel.setProperties(subset, logProps);
				this._tabbedPane.add(tabName, panel);
				// Tab panels are keyed by their tab name, null for properties without one.
				this._tabs.put(p.getE1(), panel);
			});
			this.add(this._tabbedPane, new GBC(0, 0).setFill(1).setWeight(100, 100));
		}
		else {
			OPanelEditGenericLogVarTab panel = new OPanelEditGenericLogVarTab();
			panel.doCreate();
			panel.init(this._mng, this._log, this._dataType, this._otherCmds);
			panel.setProperties(protoProperties, logProps);
			this.add(panel, new GBC(0, 0).setFill(1).setWeight(100, 100));
			// The single panel is stored under the null key so the methods below treat both
			// layouts alike.
			this._tabs.put(null, panel);
		}
		this.revalidate();
	}

	public Map<String, GenericPropDefine> getProperties() throws DialogException {
		// Each property belongs to exactly one tab, so merging the per-tab maps never overwrites
		// an entry.
		Map<String, GenericPropDefine> modifiedProps = new HashMap<String, GenericPropDefine>();

		for (OPanelEditGenericLogVarTab panel : this._tabs.values()) {
			// Each tab is shown before it is read, so if its getProperties throws, the failing tab
			// stays visible.
			if (this._tabbedPane != null) {
				this._tabbedPane.setSelectedComponent(panel);
			}
			Map<String, GenericPropDefine> modifiedPropsTab = panel.getProperties();
			modifiedProps.putAll(modifiedPropsTab);
		}
		return modifiedProps;
	}

	public List<Map<String, ?>> exportVariables() {
		List<Map<String, ?>> list = new ArrayList<> ();
		for (OPanelEditGenericLogVarTab panel : this._tabs.values()) {
			list.addAll(panel.exportVariables());
		}
		return list;
	}

	public void importVariables(Map<String, List<?>> newValue) {
		for (OPanelEditGenericLogVarTab panel : this._tabs.values()) {
			panel.importVariables(newValue);
		}
	}

}
