/*
 * Fits the attribute table into the generic panel of logicals. It supplies an attribute table
 * model and replaces the remove action so that an attribute is deleted through its own command. It
 * adds attributes with a string domain, no linked types and a generated name.
 */
package Cvt.Att.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdCreateAttribut;
import Cvt.Att.Cmd.CmdLogDelAttribut;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Action.RemoveAction;
import Cvt.TableLog.PanelEditLog;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.function.Function;

/**
 * Table of the attributes of the document (data type 108): an attribute is added with a free name;
 * removing one removes its values from the logicals using it.
 */
public class PanelEditAttribut extends PanelEditLog {

	private static final long serialVersionUID = 1L;

	public PanelEditAttribut(Appl appl) {
		super(appl);
		setKeyTitle(Appl.PanelInfoAtt);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new ModelTableAttribut(m_appl);
	}

	@Override
	protected void createActions() {
		super.createActions();
		declareAction(ACTION_REMOVE, new RemoveAction(this) {
			private static final long serialVersionUID = 1L;

			@Override
			protected Function<Logical, Command> getSpecialRemoverCmd() {
				// Returns the delete command for attributes only; for any other logical it returns
				// null.
				return log -> log instanceof Attribut ? new CmdLogDelAttribut(getDocument(), (Attribut) log) : null;
			}
		});
	}

	@Override
	protected GrifAbstractAction createAddAction() {
		return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = getDocument();
				if (doc == null) {
					return;
				}
				DataManager mng = doc.getLogicalManager();
				// The number after the last attribute ID is passed, with the prefix "Att", to
				// findAvailableName to build the new name.
				long id = mng.getLastID(DataTypes.ATTRIBUT) + 1;
				CmdCreateAttribut cmd = new CmdCreateAttribut(doc, AttDomain.STRING, new ArrayList<>(),
						mng.findAvailableName("Att", DataTypes.ATTRIBUT, (int) id));
				// The command is run once here and only then put on the undo stack, so the created
				// attribute exists before it is selected.
				cmd.firstdo();
				doc.addCommandUndo(cmd);
				select(cmd.getCreatedLog());
			}
		};
	}
}
