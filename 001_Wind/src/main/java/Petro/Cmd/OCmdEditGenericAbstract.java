/*
 * Edits the prototype path and the model properties of a component as one undoable command. toDlg
 * stores the current path and property defines as the old state and gives the box a copy of the
 * map. fromDlg reads the box back into the new state, sets each new formula's parent to the
 * component and compiles it. Undo and redo both go through apply, which swaps the properties and
 * moves formula users from one side to the other. getModifiedProps and the value arrays share one
 * key order, so names and values line up.
 */
package Petro.Cmd;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Box.Generics.OBoxEditWithGenericAbstract;
import Petro.Doc.PetroManager;
import Petro.Doc.WithGeneric;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Edition of a component defined by a Petri prototype: its prototype file ("PetriFile") and the
 * values it gives to the prototype's constants and variables (its model properties).
 */
public abstract class OCmdEditGenericAbstract extends CmdEditBasicProp {

	/**
	 * Formulas of each side. apply detaches the users of one list and attaches the other. The old
	 * list starts with the path, then the old defines.
	 */
	protected final List<FormatLogicals> oldFormatLogicals = new ArrayList<>();
	protected final List<FormatLogicals> newFormatLogicals = new ArrayList<>();
	protected FormatLogicals oldPath;
	protected FormatLogicals newPath;
	private Map<String, GenericPropDefine> _oldProps = new HashMap<>();
	private Map<String, GenericPropDefine> _newProps = new HashMap<>();

	public OCmdEditGenericAbstract(Document doc, ToolGraph grph) {
		// The graphic is turned into its logical through the document's mediator.
		this(doc, doc.getMediator().getLogical(grph));
	}

	public OCmdEditGenericAbstract(Document doc, Logical log) {
		super(doc, log);
	}

	@Override
	protected abstract OBoxEditWithGenericAbstract getDlg();

	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg) {
		super.toDlg(dlg);
		OBoxEditWithGenericAbstract box = (OBoxEditWithGenericAbstract) dlg;
		oldPath = log.getFLProperty(WithGeneric.PROP_PETRI_FILE);
		oldFormatLogicals.add(oldPath);
		_oldProps = OLogBlocGenericUtils.getModelProperties(log);
		_oldProps.values().forEach(define -> oldFormatLogicals.add(define.getDefine()));
		box._filePath = ((WithGeneric) log).getPetriFilePathNotDerived();
		// The box gets its own HashMap, so adding or removing keys there leaves _oldProps as it
		// was. The GenericPropDefine objects inside are the same instances.
		box._mapProperties = new HashMap<>(_oldProps);
		box.setOtherCommands(cmds);
	}

	@Override
	protected void fromDlg(BoxEditLogNameIDDesc dlg) {
		super.fromDlg(dlg);
		OBoxEditWithGenericAbstract box = (OBoxEditWithGenericAbstract) dlg;
		String oldText = ((WithGeneric) log).getPetriFilePathNotDerived();
		// An absent or unchanged path keeps the old FormatLogicals object. Only a different text
		// builds a new formula.
		newPath = box._filePath == null || box._filePath.equals(oldText) ? oldPath : new FormatLogicals(box._filePath);
		if (newPath != null) {
			newPath.setParent(log);
			newFormatLogicals.add(newPath);
		}
		_newProps = box._mapProperties == null ? new HashMap<>() : new HashMap<>(box._mapProperties);
		_newProps.values().forEach(define -> {
			define.getDefine().setParent(log);
			newFormatLogicals.add(define.getDefine());
		});
		// Runs after every new formula has log as its parent, because the helper is initialised on
		// log.
		compile();
	}

	/** Compiles the new formulas in the context of the component. */
	protected void compile() {
		PetroManager mng = (PetroManager) _doc.getLogicalManager();
		OCompilHelper compiler = mng.getCompileHelper();
		compiler.init(mng, log);
		for (FormatLogicals fl : newFormatLogicals) {
			// Null formulas and formulas with empty text are not compiled.
			if (fl != null && !fl.getText().isEmpty()) {
				compiler.action(fl);
			}
		}
	}

	private void apply(FormatLogicals path, Map<String, GenericPropDefine> from, Map<String, GenericPropDefine> to,
			List<FormatLogicals> detached, List<FormatLogicals> attached) {
		// Order: detach the leaving formulas, clear every key of from together with its switchable
		// flag, write the keys of to, then attach. A property dropped by the edit is left null,
		// not stale.
		FormatLogicals.delUsers(detached);
		for (String key : from.keySet()) {
			log.setProperty(key, null);
			log.setProperty(OLogBlocGenericUtils.toPetroSwitchableName(OLogBlocGenericUtils.toPetriPropName(key)), null);
		}
		for (Map.Entry<String, GenericPropDefine> e : to.entrySet()) {
			log.setProperty(e.getKey(), e.getValue().getDefine());
			// Only switchable defines set the flag. For the others it stays null from the clearing
			// above.
			if (e.getValue().getSwitchable()) {
				log.setProperty(OLogBlocGenericUtils.toPetroSwitchableName(OLogBlocGenericUtils.toPetriPropName(e.getKey())),
						new CvtBool(true));
			}
		}
		log.setProperty(WithGeneric.PROP_PETRI_FILE, path);
		FormatLogicals.addUsers(attached);
	}

	@Override
	protected void undoProperties() {
		super.undoProperties();
		// Undo detaches the new formulas, clears the new keys, restores the old keys and path,
		// then reattaches the old formulas.
		apply(oldPath, _newProps, _oldProps, newFormatLogicals, oldFormatLogicals);
	}

	@Override
	protected void redoProperties() {
		super.redoProperties();
		apply(newPath, _oldProps, _newProps, oldFormatLogicals, newFormatLogicals);
	}

	/** "PetriFile", then the model properties, in name order. */
	private List<String> getGenericKeys() {
		List<String> keys = new ArrayList<>();
		keys.add(WithGeneric.PROP_PETRI_FILE);
		// The TreeSet merges both sides without duplicates, in sorted order, so a property present
		// on only one side still gets a slot. Example: old {b, a} and new {c} give PetriFile, a,
		// b, c.
		TreeSet<String> props = new TreeSet<>(_oldProps.keySet());
		props.addAll(_newProps.keySet());
		keys.addAll(props);
		return keys;
	}

	@Override
	protected String[] getModifiedProps() {
		List<String> keys = new ArrayList<>(Arrays.asList(super.getModifiedProps()));
		keys.addAll(getGenericKeys());
		return keys.toArray(new String[0]);
	}

	@Override
	protected Object[] getOldValues() {
		return values(super.getOldValues(), oldPath, _oldProps);
	}

	@Override
	protected Object[] getNewValues() {
		return values(super.getNewValues(), newPath, _newProps);
	}

	private Object[] values(Object[] base, FormatLogicals path, Map<String, GenericPropDefine> props) {
		List<Object> values = new ArrayList<>(Arrays.asList(base));
		for (String key : getGenericKeys()) {
			GenericPropDefine define = props.get(key);
			// The path fills the PetriFile slot. A key missing on this side gives null, so the old
			// and new arrays have the same length as getModifiedProps.
			values.add(WithGeneric.PROP_PETRI_FILE.equals(key) ? path : define == null ? null : define.getDefine());
		}
		return values.toArray();
	}
}
