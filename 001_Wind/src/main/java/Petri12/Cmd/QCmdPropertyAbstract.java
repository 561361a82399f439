package Petri12.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.ILogModifierBoxOneProp;
import Cvt.Box.Modifiers.ILogModifierWithRessource;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCancelable;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogModifierName;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.CmdWithCmds;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;

import Petri12.QVerifyHelper;
import Petri12.Res.ResPetri12;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits the properties of a node or a link of a net in a box made of one field per property; the
 * changes are one command, cancelling the box undoes them.
 */
public abstract class QCmdPropertyAbstract extends CmdWithCmds implements CmdCancelable {

	protected final ToolGraph _tool;
	protected final Logical _log;
	private boolean _canceled = false;

	protected QCmdPropertyAbstract(Document doc, ToolGraph tool) {
		super(doc);
		_tool = tool;
		_log = tool.getLogical();
	}

	/** Adds the fields of the box. */
	protected abstract void addFields(Form form);

	/** Resource key of the title of the box. */
	protected abstract String getTitleKey();

	@Override
	public void firstdo() {
		Form form = new Form();
		addFields(form);
		form.setLogicalManager(_doc.getLogicalManager());
		form.setLogical(_log);
		form.setCmdRegister(new CmdRegister.CmdRegisterForBox(_cmds));
		form.setSaveOnFocusLoss(false);
		Appl appl = _doc.getAppl();
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(appl == null ? null : appl.getCurrentWindowFocusOwner(), form,
				ResPetri12.msgFormat(getTitleKey(), _log.getExport()));
		if (!box.DoModal()) {
			_cmds.undo();
			_canceled = true;
			withoutEffect = true;
			return;
		}
		withoutEffect = _cmds.noEffect();
		if (!withoutEffect)
			_doc.setModified(true);
	}

	@Override
	public boolean isCanceled() {
		return _canceled;
	}

	/** The box: a label and a field per row. */
	public static class Form extends PanelLogModifierWithDelegates {
		private static final long serialVersionUID = 1L;

		private final List<JComponent> _labels = new ArrayList<>();
		private final List<Boolean> _tall = new ArrayList<>();

		/** Adds a field, labelled by the text of the resource key. */
		public void addField(String labelKey, ILogModifierBox modifier) {
			JLabel label = new JLabel(ResPetri12.getString(labelKey));
			_labels.add(label);
			_tall.add(modifier instanceof CodeModifier && ((CodeModifier) modifier).isMultiLine());
			addModifier(modifier, label, null, null);
		}

		@Override
		public void doCreate() {
			List<ILogModifierWithRessource> modifiers = getModifiers();
			for (int i = 0; i < modifiers.size(); i++) {
				JComponent comp = modifiers.get(i).getModifier().getJComponent();
				boolean tall = _tall.get(i);
				add(_labels.get(i), new GBC(0, i).setAnchor(GBC.NORTHWEST).setInsets(3, 5, 3, 5).setWeight(0, 0));
				add(tall ? new JScrollPane(comp) : comp,
						new GBC(1, i).setFill(tall ? GBC.BOTH : GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setInsets(3, 5, 3, 5)
								.setWeight(100, tall ? 100 : 0));
			}
			doCreateModifiers();
		}
	}

	/** What a field of the box works on: the logical, its data manager and the register of the commands. */
	static class FieldTarget {
		DataManager _mng;
		Logical _logical;
		CmdRegister _register;
	}

	/** A field of the box, saved when the box is validated. */
	interface FormField extends ILogModifierBoxOneProp {
		FieldTarget target();

		@Override
		default Logical getLogical() {
			return target()._logical;
		}

		@Override
		default void setLogicalManager(DataManager mng) {
			target()._mng = mng;
		}

		@Override
		default void setLogical(Logical log) {
			target()._logical = log;
		}

		@Override
		default void setCmdRegister(CmdRegister cmdRegister) {
			target()._register = cmdRegister;
		}

		@Override
		default void setSaveOnFocusLoss(boolean saveOnFocusLoss) {
			// saved when the box is validated
		}
	}

	/** Field of the name, checked (allowed, not used by another data of the same kind). */
	public static class NameModifier extends CvtJTextField implements FormField {
		private static final long serialVersionUID = 1L;
		private final FieldTarget _t = new FieldTarget();

		@Override
		public FieldTarget target() {
			return _t;
		}

		@Override
		public String getProperty() {
			return Logical.PROP_NAME;
		}

		@Override
		public void setProperty(String property) {
			// always the name
		}

		@Override
		public void doCreate() {
			setColumns(20);
		}

		@Override
		public void copyToCtrl() {
			Object name = _t._logical == null ? null : _t._logical.getProperty(Logical.PROP_NAME);
			setText(name == null ? "" : name.toString());
		}

		@Override
		public void copyFromCtrl() throws DialogException {
			String name = getText().trim();
			if (name.equals(String.valueOf(_t._logical.getProperty(Logical.PROP_NAME))))
				return;
			GRIFMessages msgs = new GRIFMessages();
			if (!_t._mng.verifyName(msgs, _t._logical.getDataType(), name))
				throw new DialogException(msgs, this);
			CmdLogModifierName cmd = new CmdLogModifierName(_t._mng.getDoc(), name, _t._logical);
			cmd.firstdo();
			_t._register.addCommandUndo(_t._mng.getDoc(), cmd, Logical.PROP_NAME);
		}
	}

	/**
	 * Field of a piece of code (formula, guard, statements): checked in the engine's language, the
	 * missing names becoming constants of the net.
	 */
	public static class CodeModifier extends JTextArea implements FormField {
		private static final long serialVersionUID = 1L;
		private String _prop;
		private final int _target;
		private final boolean _allowEmpty;
		private final boolean _multiLine;
		private final FieldTarget _t = new FieldTarget();

		/**
		 * @param target 1 an expression, 3 a guard, 4 statements
		 * @param allowEmpty whether the code may be empty
		 * @param multiLine a text area of several lines rather than one line
		 */
		public CodeModifier(String prop, int target, boolean allowEmpty, boolean multiLine) {
			_prop = prop;
			_target = target;
			_allowEmpty = allowEmpty;
			_multiLine = multiLine;
		}

		public boolean isMultiLine() {
			return _multiLine;
		}

		@Override
		public String getProperty() {
			return _prop;
		}

		@Override
		public void setProperty(String property) {
			_prop = property;
		}

		@Override
		public FieldTarget target() {
			return _t;
		}

		@Override
		public void doCreate() {
			setRows(_multiLine ? 4 : 1);
			setColumns(30);
			setLineWrap(_multiLine);
		}

		private String getStoredText() {
			Object val = _t._logical == null ? null : _t._logical.getProperty(_prop);
			return val instanceof FormatLogicals ? ((FormatLogicals) val).getFormatedText() : val == null ? "" : val.toString();
		}

		@Override
		public void copyToCtrl() {
			setText(getStoredText());
		}

		@Override
		public void copyFromCtrl() throws DialogException {
			String code = getText().trim();
			if (code.equals(getStoredText().trim()))
				return;
			Document doc = _t._mng.getDoc();
			CmdArray cmds = new CmdArray(doc);
			if (code.isEmpty()) {
				if (!_allowEmpty)
					throw new DialogException(Cvt.Res.ResCvt.getString("DLG_VALUE_ERROR"), this);
			} else {
				QVerifyHelper help = new QVerifyHelper();
				try {
					if (!help.verifySyntax(_t._mng, cmds, false, _target, true, code)) {
						cmds.undo();
						throw new DialogException(help.getErrors(), this);
					}
				} catch (GrifException e) {
					cmds.undo();
					throw new DialogException(e.getMessage(), this);
				}
			}
			// the code is checked above in its own target (a guard, statements): only compiled here
			CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(doc, _t._logical, _prop, new FormatLogicals(code)) {
				@Override
				protected FormatLogsVerifyHelper getVerifyHelper() {
					return null;
				}
			};
			cmd.firstdo();
			if (cmd.isFailed()) {
				cmds.undo();
				throw new DialogException(Cvt.Res.ResCvt.getString("GLOBAL_SYNTAX_ERROR"), this);
			}
			cmds.add(cmd);
			_t._register.addCommandUndo(doc, cmds, _prop);
		}
	}

	@Override
	protected void afterUndoRedo() {
		_doc.setModified(true);
	}
}
