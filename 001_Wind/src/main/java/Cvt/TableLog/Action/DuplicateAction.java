/*
 * Duplicates the selected logicals of a writable document under new names and new IDs, and records
 * the creation so it can be undone. The base class calls actionPerformed only with a non-empty
 * selection. A single logical gets its name from an input dialog prefilled with an automatic name.
 * Several logicals get theirs from a rename dialog offering automatic naming or a find/replace
 * choice. Each copy is cloned, created through a node command or a data-add command, executed,
 * compiled against itself as parent, and then registered for undo.
 */
package Cvt.TableLog.Action;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.RenamePanel;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogCompilerFixParent;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.LogicalRenamer;

import Util.Bean.CvtLong;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Supplier;

import javax.swing.JOptionPane;

/**
 * Duplicate action class.
 */
public class DuplicateAction extends GrifAbstractActionLog {
	/**
	 * Constructor.
	 * @param panelEditLogWithUsers panel edit log with users
	 */
	public DuplicateAction(PanelEditLog panelEditLogWithUsers) {
		super("GLOBAL_DUPLICATE", ResIcon.getIcon("duplicate.gif"), panelEditLogWithUsers);
	}
	
	/**
	 * Constructor for PanelSelectLog
	 * @param documentSupplier event document supplier
	 * @param selectionSupplier event selected logicals supplier
	 * @param cmdRegisterSupplier event command register supplier
	 */
	public DuplicateAction(Supplier<Document> documentSupplier, Supplier<List<Logical>> selectionSupplier, Supplier<CmdRegister> cmdRegisterSupplier) {
		super("GLOBAL_DUPLICATE", ResIcon.getIcon("duplicate.gif"), documentSupplier, selectionSupplier, cmdRegisterSupplier);
	}

	/**
	 * Action performed, duplicate
	 */
	@Override
	protected void actionPerformed(Component parent, Document doc, List<Logical> logicals) {
		DataManager mng = doc.getLogicalManager();

		// A one-element selection takes the dialog path and never opens the rename panel.
		if (logicals.size() == 1) {
			// special case one logical
			Logical toBeDuplicated = logicals.get(0);
			int modelType = toBeDuplicated.getDataType();

			LogicalRenamer renamer = new LogicalRenamer(LogicalRenamer.RenamerType.AUTO);
			// No list of pending names is passed, since only one copy is being named.
			String newNameTmp = renamer.getNewName(mng, toBeDuplicated, null);
			String newName = (String) CvtOptionPane.showInputDialog(parent, ResCvt.getString("DLG_DUPLICATE_ENTER_NEW_NAME"), ResCvt.getString("DLG_DUPLICATE_ENTER_NEW_NAME"),
					JOptionPane.QUESTION_MESSAGE, null, null, newNameTmp);
			// Cancelling the dialog (null) or entering an empty string ends the action with
			// nothing created.
			if (null != newName && !newName.isEmpty()) {
				GRIFMessages msgs = new GRIFMessages();
				if (!mng.verifyName(msgs, modelType, newName)) {
					CvtOptionPane.showMessageDialog(parent, msgs.getMessages());
					return;
				}
				// A valid name can still clash with an existing logical of the same type, so both
				// checks are needed before cloning.
				Logical existingLog = mng.findByName(modelType, newName);
				if (existingLog != null) {
					CvtOptionPane.showMessageDialog(parent, ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
					return;
				}

				// The ID is one above the type's last ID, for example last ID 41 gives the copy ID
				// 42.
				Logical clone = clone(toBeDuplicated, newName, mng.getLastID(modelType) + 1);
				Command cmd = getCreationCmd(doc, mng, clone);
				// The command is executed first, then the clone is compiled, and only then is the
				// command handed to the undo register.
				cmd.firstdo();
				compile(clone);
				addCommandUndo(cmd);
				return;
			}
			return;
		} else {
			// general case
			DefaultBoxDialogEx box = new DefaultBoxDialogEx(parent, new RenamePanel());
			RenamePanel renamePanel = (RenamePanel) box.getPanel();
			// Cancelling the rename dialog aborts before any name is computed.
			if (!box.DoModal()) {
				return;
			}

			// The selection's first element alone fixes the type used for every name check and for
			// the ID counter.
			int modelType = logicals.get(0).getDataType(); // all the logicals to duplicate have the same model type
			ArrayList<String> names = new ArrayList<>(logicals.size());

			LogicalRenamer.RenamerType choice = renamePanel.getChoice();
			if (choice == LogicalRenamer.RenamerType.AUTO) {
				LogicalRenamer renamer = new LogicalRenamer(choice);
				for (Logical logical : logicals) {
					// The names chosen so far are passed to the renamer; this branch runs no
					// validity or conflict check on the results.
					String newName = renamer.getNewName(mng, logical, names);
					names.add(newName);
				}
			} else {
				String find = renamePanel.getFindRegExp();
				String replace = renamePanel.getReplaceRegExp();
				LogicalRenamer renamer = new LogicalRenamer(choice, find, replace);

				for (Logical logical : logicals) {
					String newName = renamer.getNewName(mng, logical, names);
					GRIFMessages msgs = new GRIFMessages();
					// The first invalid name stops the whole batch, so no copy is created.
					if (!mng.verifyName(msgs, modelType, newName)) {
						CvtOptionPane.showMessageDialog(parent, msgs);
						return;
					}
					names.add(newName);
				}
				// -- Check name
				TreeSet<String> testingSet = new TreeSet<>();
				for (String newName : names) {
					// TreeSet.add returns false on a repeat, so two logicals that both map to
					// "A_copy" report "A_copy" as an internal conflict.
					if (!testingSet.add(newName)) {
						CvtOptionPane.showMessageDialog(parent, ResCvt.msgFormat("DLG_MSG_DUPLICATE_NAME_CONFLICT_WITH_DUPLICATED_MF", newName));
						return;
					}
				}
				for (String newName : names) {
					if (mng.findByName(modelType, newName) != null) {
						CvtOptionPane.showMessageDialog(parent, ResCvt.msgFormat("DLG_MSG_DUPLICATE_NAME_CONFLICT_WITH_EXISTING_MF", newName));
						return;
					}
				}
			}

			// IDs are consecutive from one above the last ID, for example last 41 and three
			// logicals give 42, 43 and 44. names.get(i) is paired with logicals.get(i) by
			// position.
			long nextId = mng.getLastID(modelType) + 1;
			List<Logical> duplicatedLogs = new ArrayList<>();
			for (int i = 0; i < logicals.size(); i++) {
				Logical logical = logicals.get(i);
				String s = names.get(i);
				Logical clone = clone(logical, s, nextId++);
				duplicatedLogs.add(clone);
			}

			CmdArray cmds = new CmdArray(doc);
			// Each command is executed and compiled before joining the array, and the array goes
			// straight to the document's undo list rather than through addCommandUndo.
			duplicatedLogs.forEach(logical -> {
				Command cmd = getCreationCmd(doc, mng, logical);
				cmd.firstdo();
				compile(logical);
				cmds.add(cmd);
			});
			doc.addCommandUndo(cmds);
		}
	}

	/**
	 * The format is compiled with the logical itself set as the compiler's parent.
	 */
	protected void compile(Logical log) {
		FormatLogCompilerFixParent lfc = new FormatLogCompilerFixParent();
		lfc.setParent(log);
		log.compilFormat(lfc);
	}

	/**
	 * The clone keeps every property of the source except Name and ID, which are overwritten.
	 */
	protected Logical clone(Logical logical, String newName, long nextId) {
		Logical clone = logical.clone();
		clone.setProperty("Name", newName);
		clone.setProperty("ID", new CvtLong(nextId));
		return clone;
	}

	/**
	 * The type's tool class must have a no-argument constructor, and only a node tool paired with
	 * a LogNode yields a node-creation command.
	 */
	protected Command getCreationCmd(Document doc, DataManager mng, Logical log) {
		LogTypeDefine define = mng.getLogTypeDefine(log.getDataType());
		if (define.getToolClass() != null) {
			try {
				ToolGraph tg = (ToolGraph) define.getToolClass().getDeclaredConstructor().newInstance();
				if (tg instanceof ToolNode && log instanceof LogNode) {
					return new CmdCreateNode(doc, (ToolNode) tg, (LogNode) log);
				}
			} catch (InstantiationException | NoSuchMethodException | InvocationTargetException
					| IllegalAccessException e) {
				// Reflection failures are logged and fall through to the data-add command instead
				// of aborting.
				Loggeur.log(e);
			}
		}

		// This is the fallback for types without a tool class, for non-node tools, and after a
		// failed instantiation.
		return new CmdLogDataAdd(doc, mng, log, true);
	}
}
