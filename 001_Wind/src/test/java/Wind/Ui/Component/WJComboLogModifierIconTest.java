/*
 * Shows a picker bound to a turbine template in a frame, opens its popup, selects the only icon
 * through the list's own action, then writes the choice back with copyFromCtrl and checks the
 * template's icon file.
 */
package Wind.Ui.Component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import Cvt.Cmd.CmdRegister;

import Wind.Doc.WDoc;
import Wind.Log.WLogWTGTemplate;
import Wind.WindFarmFixture;
import Wind.WindFixture;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The icon picker of a turbine form offers the pictures of the installation's Icons/turbines folder;
 * the one chosen goes into the document as a file and becomes the turbine's icon.
 */
@ExtendWith(WindFixture.class)
class WJComboLogModifierIconTest {

	@Test
	void theChosenIconOfTheInstallationBecomesTheIconOfTheTurbine() {
		WDoc doc = WindFixture.newDoc();
		WLogWTGTemplate turbine = WindFarmFixture.build(doc).wtgTemplate;
		WindFixture.onEdt(() -> {
			JList<?> icons;
			// The logical, manager and register are all set before doCreate and copyToCtrl run.
			WJComboLogModifierIcon picker = new WJComboLogModifierIcon(WJComboLogModifierIcon.IconPackage.TURBINES, "Icon");
			picker.setLogical(turbine);
			picker.setLogicalManager(doc.getLogicalManager());
			picker.setCmdRegister(CmdRegister.DOC_REGISTER);
			picker.doCreate();
			picker.copyToCtrl();
			// A Swing popup shows only from a visible invoker, so the picker is put in a shown
			// frame.
			JFrame frame = new JFrame();
			frame.add(picker);
			frame.pack();
			frame.setVisible(true);
			try {
				((JButton) picker.getComponent(1)).doClick();
				// Once shown, the popup is the first element of the selected menu path.
				JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
				icons = (JList<?>) ((JScrollPane) popup.getComponent(0)).getViewport().getView();
			} finally {
				frame.dispose();
			}
			// Exactly one icon is offered, so index 0 selects it.
			assertEquals(1, icons.getModel().getSize());
			icons.setSelectedIndex(0);
			icons.getActionMap().get("selectIcon").actionPerformed(new ActionEvent(icons, 0, "selectIcon"));
			try {
				picker.copyFromCtrl();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertNotNull(turbine.getIconFile());
		assertEquals("blank.svg", turbine.getIconFile().getFilename());
	}
}
