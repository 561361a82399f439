/*
 * Provides the modifier panel that lists the WTG logicals linked to a template logical (_log)
 * through their "template" reference, kept under the property "Logicals". Its table filters rows
 * to that template, and creating a row chains a form creation with a CmdAttachLogToTemplate in one
 * CmdArray.
 */
package Wind.Ui.Forms.Modifiers;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Wind.Cmd.CmdAttachLogToTemplate;
import Wind.Cmd.CmdCreateLogForm;
import Wind.Log.WLogWTG;
import Wind.Ui.Tables.PanelEdit.WPanelEditWTG;

import javax.swing.RowFilter;

public class WTGTemplateLogSetModifier extends WPanelLogModifier {
	public WTGTemplateLogSetModifier() {
		super();
		setProperty("Logicals");
	}

	@Override
	protected PanelEditLogWithUsers createPanelEditLogWithUsers() {
		return new WPanelEditWTG(Appl.getAppl()) {

			@Override
			protected void createCtrlLog() {
				super.createCtrlLog();

				getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {

					@Override
					public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry) {

						WLogWTG aLog = (WLogWTG) entry.getModel().getLogical(entry.getIdentifier().intValue());

						// This is an identity comparison: a row shows only when its "template"
						// logical is this very _log object.
						return (aLog.getLogicalUsed("template") == _log);
					}

				});
			}

			@Override
			public Command createLog(Document doc, Logical log) {
				CmdArray cmds = new CmdArray(doc);
				// Création du log du content
				CmdCreateLogForm cmd = new CmdCreateLogForm(doc, log);
				cmd.firstdo();
				cmds.add(cmd);

				Logical wtg = cmd.getLogical();

				// The attach step runs right after creation and no edit dialog follows, so there
				// is no cancel path and both commands are always returned.
				CmdAttachLogToTemplate cmdAttachLogToTemplate = new CmdAttachLogToTemplate(doc, _log, getProperty(),
						wtg, "template");
				cmdAttachLogToTemplate.firstdo();
				cmds.add(cmdAttachLogToTemplate);

				return cmds;
			}

		};
	}

}
