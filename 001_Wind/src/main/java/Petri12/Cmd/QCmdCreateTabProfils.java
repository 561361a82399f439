/*
 * Creates a profile table as one undoable command. If no profile type is given, a radio-button
 * dialog asks for one; cancelling it ends with no effect. The table is built with the next free ID
 * and name and added to the document. Its "Args" and, optionally, "colcount" are then set, and the
 * edit command may be run; if that edit has no effect, these steps are rolled back. On success, a
 * linked variable or table and a profile group can be generated. The kept sub-commands go into
 * cmds, which undo and redo replay while also detaching or reattaching the users of the
 * column-name formats.
 */
package Petri12.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogVar;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import lombok.Getter;
import lombok.Setter;

@SuppressWarnings("serial")
public class QCmdCreateTabProfils extends Command {
	/**
	 * Sub-commands replayed by undo and redo. Only the table add, the edit, and the generated
	 * variable and group are stored here.
	 */
	protected CmdArray cmds;

	/**
	 * When null, firstdo asks the user for the type through PanelProfilesChoice before anything is
	 * created.
	 */
	protected ProfilsType profilsType;

	@Getter
	protected QLogTabProfils createdLog;

	@Setter
	protected List<FormatLogicals> defaultArgs = new ArrayList<>();

	@Setter
	protected boolean valuesEditable = true; // la table est - elle editable

	@Setter
	protected boolean isEditable = true; // l'utilisateur peut - il avoir la boite d'edition de cette table ?

    @Setter
    protected String generatedLogName = null;

    @Setter
    protected long cols = -1;

	public QCmdCreateTabProfils(Document doc) {
		this(doc, null);
	}

	public QCmdCreateTabProfils(Document doc, ProfilsType choice) {
		super(doc);
		cmds = new CmdArray(_doc);
		profilsType = choice;
	}

	/**
	 * Edit command for the new table, with the variable-creation panel shown and the step panel
	 * hidden.
	 */
	protected QCmdEditTabProfils getCmdEditTabProfils() {
	    QCmdEditTabProfils cmd = new QCmdEditTabProfils(this._doc, createdLog);
	    cmd.setCreateVar(true);
	    cmd.setCreateStep(false);
	    return cmd;
	}

	/**
	 * Builds the table and its add command without running it. createdLog is assigned here so the
	 * later steps of firstdo can act on the same object.
	 */
	private Command getCmdCreateTabProfils() {
		QLogTabProfils tab = createTabProfile();
		CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, _doc.getLogicalManager(), tab);
		createdLog = tab;
		return cmd;
	}

	private QLogTabProfils createTabProfile() {
		DataManager mng = _doc.getLogicalManager();
		// The ID is one past the last ID recorded for key 107, and the same key and ID are handed
		// to findAvailableName.
		long id = mng.getLastID(107) + 1;
		final String name = mng.findAvailableName("Profile", 107, (int) id);
		return createTabProfile(mng, name, id, profilsType, tab -> configureTabProfil(tab));
	}
	
	/**
	 * Sets ID and Name before calling the configurator, so the configurator can rely on both being
	 * present.
	 */
	public static QLogTabProfils createTabProfile(DataManager mng, String name, long id, ProfilsType profType, Consumer<QLogTabProfils> configurator) {
		QLogTabProfils tab = new QLogTabProfils(profType);
		tab.setProperty("ID", new CvtLong(id));
		tab.setProperty("Name", name);
		configurator.accept(tab);

		return tab;
	}
	
	/**
	 * TIME_VALUE gets 2 columns and TIME_VALUE_LOOP gets 3. Any other type reaches assert false
	 * and, with assertions disabled, leaves colcount unset.
	 */
	protected void configureTabProfil(QLogTabProfils tab) {
		switch (profilsType) {
		case TIME_VALUE:
			tab.setProperty("colcount", new CvtLong(2));
			break;
		case TIME_VALUE_LOOP:
			tab.setProperty("colcount", new CvtLong(3));
			break;
		default:
			assert false;
		}
	}

	/**
	 * Order of the radio buttons in the type dialog; the first one is selected when nothing was
	 * chosen before.
	 */
	protected ProfilsType[] getItems() {
		return new ProfilsType[] { ProfilsType.TIME_VALUE, ProfilsType.TIME_VALUE_LOOP };
	}

	@Override
	public void firstdo() {
		if (profilsType == null) {
			PanelProfilesChoice panel = new PanelProfilesChoice();
			panel.setItems(getItems());
			Window parent = Appl.getAppl().getCurrentWindowFocusOwner();
			DefaultBoxDialogEx box = new DefaultBoxDialogEx(parent, panel);
			if (!box.DoModal()) {
				withoutEffect = true;
				return;
			}
			profilsType = panel.getChoice();
		}

		Command cmdadd = getCmdCreateTabProfils();
		// Runs the add at once so the table is in the document before its properties are changed
		// and before the edit dialog works on it.
		cmdadd.firstdo();

		CmdLogChgDataProperty defaultVal = new CmdLogChgDataProperty(_doc, createdLog, "Args", defaultArgs);
		defaultVal.firstdo();
		
		if(cols != -1) {
		    CmdLogChgDataProperty cmdCols = new CmdLogChgDataProperty(_doc, createdLog, "colcount", new CvtLong(cols));
		    cmdCols.firstdo();
		}

		QCmdEditTabProfils cmdEd = null;

		if (isEditable) {
			cmdEd = getCmdEditTabProfils();
			cmdEd.setValuesEditable(valuesEditable);
			cmdEd.firstdo();
			
			// An edit with no effect counts as a cancel. The Args change and the add are undone in
			// reverse order of how they were done, and the whole command is marked without effect.
			if (cmdEd.noEffect()) {
				defaultVal.undo();
				cmdadd.undo();
				withoutEffect = true;
				return;
			}
		}

		cmds.add(cmdadd);
		
		if (cmdEd != null) {
			cmds.add(cmdEd);
		}

		// Uses the explicit name if one is set; otherwise it uses the name typed in the dialog,
		// but only when the dialog requested a variable.
		if (generatedLogName != null || (cmdEd != null && cmdEd.createVar())) {
			generateProfil(generatedLogName != null ? generatedLogName : cmdEd.getCreateVarName());
		}

		_doc.setModified(true);
	}

	/**
	 * Computes the variable's initial value: with two or more args, if the first evaluates to 0,
	 * the second is used. For example, Args "0","5" give 5, and "2","5" give 0. Any evaluation
	 * error leaves 0.
	 */
	protected void generateProfil(String varName) {
		DataManager mng = _doc.getLogicalManager();

		double initVal = 0;
		/*
		 * le premier argument est le temps, le deuxieme la valeur dans le cas d'une table tv
		 * on recupere cette valeur initiale ici
		 */
		EvaluateHelper evaluator = _doc.getLogicalManager().getEvaluateHelper();
		double firstTime = -1;
		try {
			if (createdLog.getArgsCount() > 1) {
				firstTime = evaluator.evaluate(createdLog.getArg(0));
				if (firstTime == 0) {
					initVal = evaluator.evaluate(createdLog.getArg(1));
				}
			}
		} catch (Exception e) {
			//nothing, initVal == 0;
		}

		Logical log;
		// A multi-dimensional profile drives a table built by createTab; otherwise a scalar
		// variable holding initVal is created.
		if (createdLog.isMultipleDimension()) {
			log = createTab(varName, mng);
		} else {
			log = new QLogVar(varName, initVal);
		}
		CmdLogDataAdd cmdaddVar = new CmdLogDataAdd(_doc, mng, log);
		cmdaddVar.firstdo();

		CmdCreateProfilGroup profiling = new CmdCreateProfilGroup(_doc);
		profiling.setProfil(createdLog);
		profiling.setLogical(log);
		profiling.firstdo();
		// If no profile group was created, the variable add is undone so nothing is left behind.
		// Both commands are kept only on success.
		if (profiling.noEffect()) {
			cmdaddVar.undo();
		} else {
			cmds.add(cmdaddVar);
			cmds.add(profiling);
		}
	}

	@Override
	public void undo() {
		if (createdLog != null) {
			List<FormatLogicals> coNames = createdLog.getLstProperty("colnames", FormatLogicals.class);
			FormatLogicals.delUsers(coNames);
		}
		cmds.undo();
	}

	@Override
	public void redo() {
		cmds.redo();
		if (createdLog != null) {
			List<FormatLogicals> coNames = createdLog.getLstProperty("colnames", FormatLogicals.class);
			FormatLogicals.addUsers(coNames);
		}
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	/**
	 * Builds the target table with an ID one past the last for key 105 and as many columns as the
	 * profile's vector size.
	 */
	protected QLogTab createTab(String varName, DataManager mng) {
		QLogTab log = new QLogTab();
		log.setProperty("Name", varName);
		log.setProperty("ID", new CvtLong(mng.getLastID(105) + 1));

		int colCountCreatedLog = createdLog.getVectorSize();
		log.setProperty("colcount", new CvtLong(colCountCreatedLog));

		if (createdLog.getProperty("colnames") != null) {
			// Names are cloned so the new table does not share format objects with the profile.
			List<FormatLogicals> colNames = createdLog.getLstProperty("colnames", FormatLogicals.class).stream().map(FormatLogicals::clone).collect(Collectors.toList());
			if (createdLog.isTimeValueProfile() && colNames.size() > 1) {
				colNames.remove(0);
			} else if (createdLog.isLoopProfile() && colNames.size() > 3) {
				colNames.remove(0); // on enleve start time
				colNames.remove(0); // on enleve par du nom
				colNames.remove(colNames.size() - 1); // on enleve le end
			}
			log.setProperty("colnames", colNames);
		}

		List<FormatLogicals> fl = new ArrayList<>();
		EvaluateHelper evaluator = _doc.getLogicalManager().getEvaluateHelper();
		// Column i takes its start value from arg i+1, skipping the time at index 0. With args
		// "0","3","4" and 2 columns, the result is "3.0","4.0". Any evaluation error gives "0.0".
		for (int i = 0; i < colCountCreatedLog; ++i) {
			double initVal = 0;
			try {
				initVal = evaluator.evaluate(createdLog.getArg(i + 1));
			} catch (Exception e) {
				//nothing else, initVal == 0
			}
			fl.add(i, new FormatLogicals(String.valueOf(initVal)));
		}
		log.setProperty("Args", fl);

		return log;
	}

	/**
	 * Dialog panel with one radio button per item, grouped so at most one is selected. The setter
	 * for items must be called before doCreate.
	 */
	public static class PanelProfilesChoice extends BoxDialogEXPanel {
		private ProfilsType choice;

		@Setter
		private ProfilsType[] items;

		private JRadioButton[] choicesCtrl;

		public PanelProfilesChoice() {
			super();
		}

		@Override
		public void doCreate() {
			JPanel centerPane = new CvtJPanel();
			ButtonGroup grp = new ButtonGroup();
			choicesCtrl = new JRadioButton[items.length];
			for (int k = 0; k < items.length; k++) {
				choicesCtrl[k] = new JRadioButton(items[k].getDesc());
				choicesCtrl[k].setToolTipText(items[k].getToolTip());
				grp.add(choicesCtrl[k]);
				centerPane.add(choicesCtrl[k], new GBC(0, k).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(2));
			}
			add(centerPane, new GBC(0, 0).setAnchor(GridBagConstraints.CENTER).setInsets(2));
		}

		@Override
		public void copyToCtrl() {
			if (choice != null) {
				for (int k = 0; k < items.length; k++) {
					if (items[k] == choice) {
						choicesCtrl[k].setSelected(true);
						return;
					}
				}
			}
			choicesCtrl[0].setSelected(true);
		}

		@Override
		public void copyFromCtrl() throws DialogException {
			for (int k = 0; k < choicesCtrl.length; k++) {
				if (choicesCtrl[k].isSelected()) {
					choice = items[k];
					return;
				}
			}

			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), this);
		}

		public ProfilsType getChoice() {
			return choice;
		}
	}
}
