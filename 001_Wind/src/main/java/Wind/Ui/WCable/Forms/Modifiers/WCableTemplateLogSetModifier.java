/*
 * Edits the cables held in a cable template's "Logicals" property through a cable table that shows
 * only cables whose "template" reference is this template. New rows come from a composite command
 * that creates the cable and attaches it to the template, so one undo removes both. On confirm,
 * copyFromCtrl checks each cable's two ends, links whose source is a WLogWTG, and
 * WDocVerifier.isCloseDAG over the document before saving. On cancel, the pending cell edit is
 * dropped. Both paths end any active Link tool session, keeping its commands on confirm and
 * undoing them on cancel.
 */
package Wind.Ui.WCable.Forms.Modifiers;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;
import Cvt.ToolsMode.ToolsMode;

import Util.Exception.DialogException;

import Wind.Cmd.CmdAttachLogToTemplate;
import Wind.Cmd.CmdCreateLogForm;
import Wind.Doc.WDataManager;
import Wind.Doc.WDocVerifier;
import Wind.Log.Cable.WLogCable;
import Wind.Log.Cable.WLogCableTemplate;
import Wind.Log.WLogWTG;
import Wind.Ui.Forms.Modifiers.WPanelLogModifier;
import Wind.Ui.WCable.Tables.WPanelEditCable;

import com.draririo.grif.messages.GRIFMessages;

import java.util.List;

import javax.swing.RowFilter;

public class WCableTemplateLogSetModifier extends WPanelLogModifier
{
	/**
	 * Cable type handed to WPanelEditCable when the table panel is built.
	 */
	private WLogCableTemplate.Type cableType;

	public WCableTemplateLogSetModifier(WLogCableTemplate.Type type)
	{
		cableType=type;
		// Binds this modifier to the template's "Logicals" property, which copyFromCtrl reads back
		// as a FormatLogicals.
		setProperty("Logicals");
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		// Commits any cell still being edited, so the checks below see its value.
		panelEditLog.getTable().fireEditingStopped();
		// A null property or a null cable list skips every check and goes straight to saving.
		FormatLogicals fl = (FormatLogicals) getLogical().getProperty(getProperty());
		if (fl != null)
		{
			List<Logical> cables = fl.getLogicals();
			if (cables != null)
			{
				GRIFMessages msgs = new GRIFMessages();

				for (Logical log : cables)
				{
					// Entries that are not WLogCable are not checked here.
					if (log instanceof WLogCable ln)
					{
						// Every cable needs both ends; the first cable lacking either one stops
						// the save, with its name in the message.
						if (ln.getSrc() == null || ln.getDest() == null)
							throw new DialogException(log.getProperty("Name") + ": " + ResCvt.getString("CHECK_CABLE_SOURCE_DEST"), this);

						// The same msgs object gathers messages from each verifyLink call and from
						// the graph check below, and it is what the dialog shows.
						if (ln.getSrc() instanceof WLogWTG wtg && !WLogWTG.verifyLink(wtg, msgs, 2))
							throw new DialogException(msgs, this);
					}
				}

				// Runs once after the loop, over the whole document's logical manager rather than
				// just this template's cables.
				if (!WDocVerifier.isCloseDAG((WDataManager) getLogical().getDoc().getLogicalManager(), msgs))
					throw new DialogException(msgs, this);
			}
		}

		// Ended before super.copyFromCtrl so commands made with the Link tool are registered for
		// undo instead of being left pending.
		resetLinkEdition(false);
		super.copyFromCtrl();
	}

	@Override
	protected PanelEditLogWithUsers createPanelEditLogWithUsers()
	{
		// Anonymous panel that narrows the cable table to this template and makes new rows join
		// it.
		return new WPanelEditCable(Appl.getAppl(), cableType)
		{

			@Override
			protected void createCtrlLog()
			{
				super.createCtrlLog();
				// Set after super.createCtrlLog, which builds the table this filter is put on.
				getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>()
				{
					@Override
					public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry)
					{
						WLogCable log = (WLogCable) entry.getModel().getLogical(entry.getIdentifier());
						// Shows a row only when its cable's "template" reference is this exact
						// template object; the cast assumes each row holds a WLogCable.
						return log.getLogicalUsed("template") == WCableTemplateLogSetModifier.this._log;
					}
				});
			}

			@Override
			public Command createLog(Document doc, Logical cable)
			{

				// Each sub-command runs through firstdo as it is added, and the returned CmdArray
				// lets the caller undo creation and attachment together.
				CmdArray cmds = new CmdArray(doc);

				CmdCreateLogForm cmd = new CmdCreateLogForm(doc, cable);
				cmd.firstdo();
				cmds.add(cmd);

				// Attaches the cable to this template under the modifier's property, naming
				// "template" as the link, the same name the row filter reads.
				CmdAttachLogToTemplate cmdAttachLogToTemplate = new CmdAttachLogToTemplate(doc, WCableTemplateLogSetModifier.this._log, WCableTemplateLogSetModifier.this.getProperty(), cable, "template");
				cmdAttachLogToTemplate.firstdo();
				cmds.add(cmdAttachLogToTemplate);

				return cmds;
			}
		};
	}

	@Override
	public void onCancel()
	{
		// Drops the edit in progress instead of committing it, then undoes any Link tool commands
		// before the base cancel.
		panelEditLog.getTable().fireEditingCanceled();
		resetLinkEdition(true);
		super.onCancel();
	}

	/**
	 * Does nothing unless the Link tool is active. Otherwise it switches back to Select and stops
	 * the short-circuit command collection. The collected commands are undone when undo is true
	 * and handed to the table model's command register otherwise; a null result leaves nothing to
	 * do.
	 */
	public void resetLinkEdition(boolean undo)
	{
		ToolsMode toolsMode = _doc.getAppl().getCurrentMode();
		if (toolsMode.isCurrentTool("Link"))
		{
			toolsMode.setCurrentTool("Select");
			CmdArray cmds = _doc.stopCmdShortCicuit();
			if (cmds != null)
			{
				if (undo)
					cmds.undo();
				else
					panelEditLog.getModel().getCmdRegister().addCommandUndo(_doc, cmds);
			}
		}
	}

}
