/*
 * Three-tab toolbar for edit, simulation view and compute modes, each tab a button built from the
 * application's action. A user's tab click goes through doAction. If the target tab differs from
 * the document's current mode, an open form forces the selection back to the edit tab. Leaving a
 * simulation asks for confirmation and returns to the simulation tab if it is refused.
 * modeChanged(String) syncs the tab from code and sets devMode so that doAction skips these
 * checks.
 */
package Wind.Ui;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtJTabbedPaneToolBar;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;

import Wind.Ui.Component.Stylable;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class WToolBar extends CvtJPanel implements Stylable {

	private CvtJTabbedPaneToolBar tabbedPane;
	/**
	 * True only while modeChanged(String) runs. During that time doAction passes straight to the
	 * superclass without confirmations.
	 */
	private AtomicBoolean devMode = new AtomicBoolean(false);
	
	public WToolBar(Appl appl) {
		putClientProperty("FlatLaf.styleClass", getStyle());
		GrifAbstractAction actionEdit = (GrifAbstractAction) appl.getAction("modeEdit");
		GrifAbstractAction actionSimul = (GrifAbstractAction) appl.getAction("modeSimulView");
		GrifAbstractAction actionCompute = (GrifAbstractAction) appl.getAction("modeCompute");
		tabbedPane = new CvtJTabbedPaneToolBar() {
			@Override
			protected void doAction(AbstractButton but) {
				if (!devMode.get()) {
					Document doc = appl.getDocument();
					int selectedIndex = tabbedPane.getSelectedIndex();
					int prevIndex = getTabIdxOfCurrentMode(doc);
					if (selectedIndex != prevIndex) {
						// The edit tab is selected again and the mode action is not run, so the
						// mode does not change while a form is being edited.
						if (WFormDisplayer.getInstance().isEditing()) {
							modeChanged(0);
							return;
						} else if (doc != null && doc.isDocModeSimul()) {
							int ret = CvtOptionPane.showConfirmDialog(but, 
								ResCvt.getString("DLG_WARN_EXIT_SIMULATION"), 
								ResCvt.getString("GLOBAL_INFORMATION"), 
								JOptionPane.YES_NO_OPTION, 
								JOptionPane.QUESTION_MESSAGE);
							// Any answer other than YES, including closing the dialog, keeps the
							// simulation tab and skips the action.
							if (ret != JOptionPane.YES_OPTION) {
								modeChanged(1);
								return;
							}
						}
					}
				}
				super.doAction(but);
			}
		};
		tabbedPane.putClientProperty("TabbedPane.tabAreaAlignment", "center");
		tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
		tabbedPane.addBtn(actionEdit.createButton(true, true), false);
		tabbedPane.addBtn(actionSimul.createButton(true, true), false);
		tabbedPane.addBtn(actionCompute.createButton(true, true), false);
		add(tabbedPane);
		appl.addLggChgListener(new LanguageChangeListener() {
			@Override
			public void refreshUI() {
				tabbedPane.refreshUI();
			}
		});
	}
 
	/**
	 * Index of the tab matching the mode of the given document
	 * @param doc
	 * @return 0 when there is no document
	 */
	private int getTabIdxOfCurrentMode(Document doc) {
		if (doc == null) return 0;
		else return getTabIdxOfCurrentMode(doc.getDocMode());
	}

	/**
	 * Index of the tab matching the given document mode
	 * @param docMode
	 * @return the tab index, 0 for any unknown mode
	 */
	private int getTabIdxOfCurrentMode(String docMode) {
		// Maps "compute" to 2, "simul" or "simulView" to 1, and anything else to 0. A switch on a
		// null string throws NullPointerException, so docMode must not be null.
		return switch(docMode) {
			case "compute" -> 2;
			case "simul", "simulView" -> 1;
			default -> 0;
		};
	}
	
	public void modeChanged(String modeId) {
		// The flag is reset in finally, so an exception cannot leave the user-click checks turned
		// off.
		devMode.set(true);
		try {
			modeChanged(getTabIdxOfCurrentMode(modeId));
		} finally {
			devMode.set(false);
		}
		
	}

	private void modeChanged(int index) {
		AbstractButton btn = tabbedPane.getButtonAt(index);
		// The button is marked selected only while the index changes, and finally clears it again
		// even if setSelectedIndex throws.
		btn.setSelected(true);
		try {
			tabbedPane.setSelectedIndex(index);	
		} finally {
			btn.setSelected(false);
		}
	}

	@Override
	public String getStyle() {
		return "wtoolbar";
	}
	
}
