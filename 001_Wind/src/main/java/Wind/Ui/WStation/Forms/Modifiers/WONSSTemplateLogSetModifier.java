/*
 * Supplies the components group of a template form: a log-set modifier on the "Logicals" property
 * whose edit panel is a WPanelEditONSS subclass. The table keeps only rows whose "template"
 * logical is the very object in _log, compared by reference. Each log created from the panel is
 * attached to that same template, so new rows pass the filter.
 */
package Wind.Ui.WStation.Forms.Modifiers;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Wind.Cmd.CmdAttachLogToTemplate;
import Wind.Cmd.CmdCreateLogForm;
import Wind.Log.WLogONSS;
import Wind.Ui.Forms.Modifiers.WPanelLogModifier;
import Wind.Ui.WStation.Tables.WPanelEditONSS;

import javax.swing.RowFilter;

@SuppressWarnings("serial")
public class WONSSTemplateLogSetModifier extends WPanelLogModifier
{

	public WONSSTemplateLogSetModifier()
	{
		super();
		// The same property name is read back through getProperty() when a created log is attached
		// to the template.
		this.setProperty("Logicals");
	}

	@Override
	protected PanelEditLogWithUsers createPanelEditLogWithUsers()
	{
		return new WPanelEditONSS(Appl.getAppl())
		{
			@Override
			protected void createCtrlLog()
			{
				super.createCtrlLog();
				// Only show the substations attached to this template
				getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>()
				{
					@Override
					public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry)
					{
						// The cast requires every row of this table to hold a WLogONSS; any other
						// logical throws ClassCastException.
						WLogONSS log = (WLogONSS) entry.getModel().getLogical(entry.getIdentifier());
						return log.getLogicalUsed("template") == WONSSTemplateLogSetModifier.this._log;
					}
				});
			}

			@Override
			public Command createLog(Document doc, Logical log)
			{
				CmdArray cmds = new CmdArray(doc);
				CmdCreateLogForm cmd = new CmdCreateLogForm(doc, log);
				// The create command runs before its logical is read and handed to the attach
				// command. Both run now and are returned together in one CmdArray.
				cmd.firstdo();
				cmds.add(cmd);
				Logical onss = cmd.getLogical();
				CmdAttachLogToTemplate cmdAttachLogToTemplate = new CmdAttachLogToTemplate(doc, WONSSTemplateLogSetModifier.this._log, WONSSTemplateLogSetModifier.this.getProperty(), onss, "template");

				cmdAttachLogToTemplate.firstdo();

				cmds.add(cmdAttachLogToTemplate);
				return cmds;
			}

		};
	}
}
