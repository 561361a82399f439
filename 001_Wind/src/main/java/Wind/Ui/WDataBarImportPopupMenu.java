/*
 * Offers only the component and cable template types, with the same section layout as the create
 * popup, but runs an import command instead of a create command. The edit form, the undo pairing
 * and the display of the object follow only when the import reports an effect. If nothing was
 * imported the menu stays open and no undo entry is made.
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

import Wind.Cmd.CmdEditLogForm;
import Wind.Cmd.CmdImportLogForm;
import Wind.Log.Cable.WLogCableTemplateEXC;
import Wind.Log.Cable.WLogCableTemplateIAC;
import Wind.Log.WLogOFSSTemplate;
import Wind.Log.WLogONSSTemplate;
import Wind.Log.WLogWTGTemplate;
import Wind.Ui.Component.WPopupMenu;

import java.awt.GridBagConstraints;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WDataBarImportPopupMenu extends WPopupMenu {
	/**
	 * Document that supplies the type defines and receives the import and edit commands; doCreate
	 * reads it without a null check.
	 */
	private Document _doc;

	public WDataBarImportPopupMenu(Appl appl, Document doc) {
		super(appl);
		_doc = doc;
		doCreate();
	}
	
	/**
	 * Two sections: three component templates, then two cable templates, each ending with a
	 * separator.
	 */
	@Override
	public void doCreate() {
		int y = 0;
		// components
		JComponent menu = createDataContainer("DATABAR_COMPONENTS", y++);
		// The label and icon come from the define, and the lambda builds a new object of its class
		// only when the entry is picked.
		LogTypeDefine define = _doc.getLogicalManager().getLogTypeDefine(602);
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
	}	

	/**
	 * Adds a section header panel with the translated title; addSubmenu uses it as the parent of
	 * the entries.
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
		close();
		_doc.getAppl().displayLogical(log);		
	}	
	
	/** 
	 * @return : true if log has been imported and try to be created
	 */
	private boolean createLog(final Logical log	) {
		// A false return makes create skip closing the popup and displaying the object.
		if (_doc == null)
			return false;

		final CmdImportLogForm cmdAdd = new CmdImportLogForm(_doc, log);
		// firstdo runs the import; when noEffect is true no edit form is opened and no undo entry
		// is recorded.
		cmdAdd.firstdo();
		if (!cmdAdd.noEffect()) {
			final CmdEditLogForm cmd = new CmdEditLogForm(_doc, log);
			// Cancelling the form reverts the import.
			cmd.setCancelAction(() -> {
				cmdAdd.undo();
			});
			// On save, the import and edit commands are pushed together as one undo entry.
			cmd.setSaveAction(()->{
				CmdArray cmds = new CmdArray(_doc);
				cmds.add(cmdAdd);
				cmds.add(cmd);
				_doc.addCommandUndo(cmds);
			});
			cmd.firstdo();
			return true;
		}
		return false;
	}
	
	public void create(final Logical log) {
		// Closes the popup and shows the object only after an import that changed something.
		if (createLog(log))
			closeAndEditForm(log);
	}

}
