/*
 * Builds a popup menu with five titled sections, each listing a type of object the user can
 * create. Labels and icons come from the document's logical manager type defines, while each
 * entry's lambda builds a new object of a fixed class only when it is picked. Picking an entry
 * applies a create command and starts an edit-form command: cancel undoes the creation, and save
 * records both commands as one undo entry. The menu then closes and the application displays the
 * new object. The document passed in must be non-null, because doCreate reads its logical manager
 * without a check.
 */
package Wind.Ui;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Cmd.CmdCreateLogForm;
import Wind.Cmd.CmdEditLogForm;
import Wind.Log.Cable.WLogCableTemplateEXC;
import Wind.Log.Cable.WLogCableTemplateIAC;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WLogPort;
import Wind.Log.Resource.WLogSparePart;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WLogVendor;
import Wind.Log.Vehicule.WLogBoatCTVmixed;
import Wind.Log.Vehicule.WLogBoatCTVonshore;
import Wind.Log.Vehicule.WLogBoatDC;
import Wind.Log.Vehicule.WLogBoatSOV;
import Wind.Log.Vehicule.WLogHelicopter;
import Wind.Log.WLogOFSSTemplate;
import Wind.Log.WLogONSSTemplate;
import Wind.Log.WLogWTGTemplate;
import Wind.Ui.Component.WPopupMenu;

import java.awt.GridBagConstraints;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WDataBarCreatePopupMenu extends WPopupMenu {
	/**
	 * Document that supplies the type defines and receives the commands.
	 */
	private Document _doc;

	/**
	 * _doc is set before doCreate, which reads it.
	 */
	public WDataBarCreatePopupMenu(Appl appl, Document doc) {
		super(appl);
		_doc = doc;
		doCreate();
	}
	
	@Override
	public void doCreate() {
		
		int y = 0;
		// locations
		JComponent menu = createDataContainer("DATABAR_LOCATIONS", y++);
		// The label and icon come from this define, while the object that gets built is fixed by
		// the lambda, so changing one does not change the other.
		LogTypeDefine define = _doc.getLogicalManager().getLogTypeDefine(600);
		addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), 
				()->create(new WLogFarm()));
		
		define = _doc.getLogicalManager().getLogTypeDefine(601);
		addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), 
				()->create(new WLogPort()));
		
		addSeparator();
	
		// components
		menu = createDataContainer("DATABAR_COMPONENTS", y++);
		define = _doc.getLogicalManager().getLogTypeDefine(602);
		addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), 
				()->create(new WLogWTGTemplate()));

		define = _doc.getLogicalManager().getLogTypeDefine(614);
		addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), 
				()->create(new WLogOFSSTemplate()));
		
		define = _doc.getLogicalManager().getLogTypeDefine(616);
		addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), 
				()->create(new WLogONSSTemplate()));				
	
		addSeparator();

		// cables
		menu = createDataContainer("DATABAR_CABLES", y++);
		define = _doc.getLogicalManager().getLogTypeDefine(605);
		addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), 
				()->create(new WLogCableTemplateIAC()));

		define = _doc.getLogicalManager().getLogTypeDefine(606);
		addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), 
				()->create(new WLogCableTemplateEXC()));
		
		addSeparator();
		
		// vehicules	
		menu = createDataContainer("DATABAR_VEHICULES", y++);
		define = _doc.getLogicalManager().getLogTypeDefine(610);
		addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), 
				()->create(new WLogBoatCTVmixed()));
		
		define = _doc.getLogicalManager().getLogTypeDefine(611);
		addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), 
				()->create(new WLogBoatCTVonshore()));
		
		define = _doc.getLogicalManager().getLogTypeDefine(612);
		addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), 
				()->create(new WLogBoatDC()));
		
		define = _doc.getLogicalManager().getLogTypeDefine(613);
		addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), 
				()->create(new WLogBoatSOV()));
		
		define = _doc.getLogicalManager().getLogTypeDefine(622);
		addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), 
				()->create(new WLogHelicopter()));		
		
		addSeparator();
		
		// resources
		menu = createDataContainer("DATABAR_RESSOURCES", y++);
		define = _doc.getLogicalManager().getLogTypeDefine(618);
		addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), 
				()->create(new WLogTechnician()));

		define = _doc.getLogicalManager().getLogTypeDefine(620);
		addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), 
				()->create(new WLogVendor()));

		define = _doc.getLogicalManager().getLogTypeDefine(621);
		addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), 
				()->create(new WLogSparePart()));	
		
		addSeparator();
	}	

	/**
	 * Adds a section header: a panel holding the translated title label, appended to the popup
	 * before its entries and passed to addSubmenu as their parent.
	 */
	private JComponent createDataContainer(final String titleKey, int y) {
		
		JPanel panel = new CvtJPanel();
		
		panel.add(new JLabel(ResCvt.getString(titleKey)),
				new GBC(0, 0)
					.setFill(GridBagConstraints.HORIZONTAL)
					.setWeight(100, 0)
					.setInsets(5));

		add(panel);
		return panel;		
	}
	
	private void closeAndEditForm(final Logical log) {
		// The popup is closed before the application displays the new object.
		close();
		_doc.getAppl().displayLogical(log);		
	}	

	private void createLog(final Logical log	) {
		if (_doc == null)
			return;
		
		// The creation is applied at once through firstdo but is not recorded for undo yet; only a
		// save records it.
		final CmdCreateLogForm cmdAdd = new CmdCreateLogForm(_doc, log);
		cmdAdd.firstdo();		
		
		final CmdEditLogForm cmd = new CmdEditLogForm(_doc, log);
		// Cancelling the form reverts the creation, so an abandoned form leaves no new object in
		// the document.
		cmd.setCancelAction(()->{
			cmdAdd.undo();
		});
		// On save, the create and edit commands go into one CmdArray, in that order, and are
		// pushed as a single undo entry.
		cmd.setSaveAction(()->{
			CmdArray cmds = new CmdArray(_doc);
			cmds.add(cmdAdd);
			cmds.add(cmd);
			_doc.addCommandUndo(cmds);
		});
		// The edit command starts only after both callbacks are set.
		cmd.firstdo();
	}
	
	/**
	 * Creates the object first, then closes the menu and shows it.
	 */
	private void create(final Logical log) {
		createLog(log);
		closeAndEditForm(log);
	}

}
