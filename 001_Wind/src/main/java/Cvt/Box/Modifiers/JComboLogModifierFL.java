/*
 * Edits a property that refers to logicals through an editable combo listing the logicals of the
 * allowed data types, with a button inside the editor that switches between creating and editing.
 * copyToCtrl builds a new model (with an empty entry when creation is possible, filtered when a
 * filter is set) and selects the property's current logical or its text. copyFromCtrl turns the
 * selection (null, a name String or a Logical) into a FormatLogicals, runs the checkers, and
 * applies it with a command chosen from the property's LogPropDefine, registering it for undo.
 * doCreate must run before copyToCtrl, because refreshButtons uses the button it creates.
 */
package Cvt.Box.Modifiers;

import Cvt.Box.ComboWithDataManager;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Ctrl.DataComboBoxModelLogWithNoValue;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.FilterDataComboBoxModel;
import Cvt.Util.Swing.FilterDataComboBoxModelWithNoValue;

import Util.Exception.DialogException;
import Util.Exception.UserInterruptException;
import Util.Filter;
import Util.Logging.Loggeur;
import Util.Swing.CvtJTextField;
import Util.Swing.WithToolTip;
import Util.Txt.TextWrapper;

import Wind.Res.Icons.FlatCreateIcon;

import com.formdev.flatlaf.icons.FlatFileChooserDetailsViewIcon;
import com.draririo.grif.messages.GRIFMessages;

import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import lombok.Setter;

public class JComboLogModifierFL extends JComboLogModifier<Logical> {
	/**
	 * Created in doCreate and null before it, hence the null check in setEnabled.
	 */
	private JButton _createEditBtn;

	/**
	 * Either action may be null; the button is shown only in a mode whose action is set, which is
	 * why the button listener calls edit without a null check.
	 */
	private EditAction           editAction;
	private CreateAction         createAction;
	/**
	 * Allowed data types, passed to the models, to the create action and to every name check in
	 * getNewFL.
	 */
	protected int[]              _dataTypes;
	@Setter
	private LogPropDefine        define    = null;
	private final Icon           _createIcon;
	private final Icon           _editIcon;
	@Setter
	private Predicate<?>         filter;

	/**
	 * <p>Constructeur utilisant les actions d'édition et de création enregistrées
	 * dans le UIManager.</p>
	 *
	 * @param prop property key
	 * @param dataTypes les types de logicals autorisés
	 */
	public JComboLogModifierFL(String prop, int... dataTypes) {
		// Actions are looked up under fixed UIManager keys and are null when nothing is registered
		// there.
		this(prop, null, (EditAction) UIManager.get("combo.edit.action"), (CreateAction) UIManager.get("combo.add.action"), dataTypes);
	}

	/**
	 * Constructeur à utiliser pour avoir des boutons d'édition et de création à côté du combo.
	 *
	 * <p>Lorsque l'utilisateur saisit un nom de logical qui existe et clique sur le bouton,
	 * c'est le bouton d'édition qui s'active et c'est le EditAction qui est appelé.
	 * Lorsqu'on a sélectionné un nouveau nom, c'est l'action de création qui est appelée.</p>
	 *
	 * @param prop property key
	 * @param filter filtre des logicals proposés
	 * @param editAction action d'édition
	 * @param createAction action de création
	 * @param dataTypes les types de logicals autorisés
	 */
	public JComboLogModifierFL(String prop, Predicate<?> filter, EditAction editAction, CreateAction createAction, int... dataTypes) {
		super(prop);
		this._dataTypes = dataTypes;
		this.editAction = editAction;
		this.createAction = createAction;
		this.filter = filter;

		// UIManager icons win when present; otherwise built-in icons are used.
		Icon ico = UIManager.getIcon("combo.add.icon");
		_createIcon = ico == null ? new FlatCreateIcon() : ico;
		ico = UIManager.getIcon("combo.edit.icon");
		_editIcon = ico == null ? new FlatFileChooserDetailsViewIcon() : ico;
	}

	/**
	 * Takes effect on the next copyToCtrl, which then builds a model without the empty entry, and
	 * on the next refreshButtons.
	 */
	public void removeCreateAction() {
		this.createAction = null;
	}

	@Override
	public void doCreate() {
		super.doCreate();

		_createEditBtn = new JButton(_editIcon);
		_createEditBtn.addActionListener(e -> {
			Logical selection = getSelectedLog();

			// No matching logical means create mode: the created logical becomes the new
			// selection. Otherwise the resolved logical is edited in place.
			if (selection == null) {
				if (createAction == null) return;
				selection = createAction.create(_mng.getDoc(), _cmdRegister, _dataTypes);
			} else {
				editAction.edit(_mng.getDoc(), _cmdRegister, selection);
			}
			((ComboWithDataManager)this.getModel()).modified();
			this.getEditor().setItem(selection);
			this.setSelectedItemCvt(selection);

			this.fireActionEvent();

			this.refreshButtons();
		});
		_createEditBtn.setBorder(null);

		// The name is derived from the property key, so each property's button is distinct.
		_createEditBtn.setName(getProperty() + ".addEditBtn");

		// editable combobox
		this.setEditable(true);

		// set editor
		this.setEditor(new BasicComboBoxEditor() {
			@Override
			protected JTextField createEditorComponent() {
				JTextField jtf = new CvtJTextField();
				jtf.setEditable(false);
				// FlatLaf's trailingComponent client property places the button inside the text
				// field at its trailing end.
				jtf.putClientProperty("JTextField.trailingComponent", _createEditBtn);
				jtf.setBorder(BorderFactory.createEmptyBorder());
				return jtf;
			}
		});

		// Each user selection re-evaluates the button's mode and visibility.
		addUserActionListener(action -> refreshButtons());

		refreshUI();
	}

	public Logical getSelectedLog() {
		// A String selection, whether typed or set from the property's text, is resolved by
		// displayed name; the first match wins, null entries are skipped, and no match returns
		// null, which puts the button in create mode.
		if (this.getSelectedItem() instanceof String) {
			for (int i = 0; i < this.getItemCount(); i++) {
				if (this.getItemAt(i) != null && this.getItemAt(i).getDisplayedName().equals(this.getSelectedItem()))
					return this.getItemAt(i);
			}
			return null;
		} else {
			return (Logical)this.getSelectedItem();
		}
	}

	private void refreshButtons() {
		boolean isModifiable = this.isModifiable();
		Logical selectedItem = getSelectedLog();

		// Example: modifiable, a create action set and a selection "X" that names no listed
		// logical gives create mode and the create icon. When neither mode applies, the button is
		// hidden and keeps its last icon.
		boolean createMode = isModifiable && createAction != null && selectedItem == null;
		boolean editMode = isModifiable && editAction != null && selectedItem != null;

		_createEditBtn.setVisible(createMode || editMode);
		if (createMode) _createEditBtn.setIcon(_createIcon);
		else if (editMode) _createEditBtn.setIcon(_editIcon);
	}

	@Override
	public void copyToCtrl() {
		if (_mng == null || _log == null) return;

		// The definition is looked up again on each load; if it has no entry for this property,
		// the default converter and command paths are used.
		define = _mng.getLogTypeDefine(_log.getDataType()).getProperty(property);
		// The empty entry is offered only when a new logical can be created.
		boolean withNoValue = (this.createAction != null);
		ComboBoxModel model;
		if (withNoValue) {
			model = new DataComboBoxModelLogWithNoValue(_mng, false, _dataTypes);
		} else {
			model = new DataComboBoxModelLog(_mng, false, _dataTypes);
		}
		if (filter != null) {
			@SuppressWarnings("rawtypes")
			FilterDataComboBoxModel filteredModel;
			if (withNoValue) {
				filteredModel = new FilterDataComboBoxModelWithNoValue();
			} else {
				filteredModel = new FilterDataComboBoxModel();
			}
			// The base model is wrapped and filtered once here; the wrapper then replaces it as
			// the combo's model.
			filteredModel.setDataComboBoxModel((DataComboBoxModelLog)model);
			filteredModel.setFilter(Filter.of(filter));
			filteredModel.initFilteredModel();
			model = filteredModel;
		}
		this.setModel(model);

		// Selection order: the logical the property uses, then a listed logical whose displayed
		// name equals the property's text, and otherwise the text itself as a String. A blank text
		// leaves the new model's default selection.
		Logical item = _log.getLogicalUsed(property);
		if (item != null) {
			this.selectItem(item);
		} else {
			FormatLogicals fl = _log.getFLProperty(property);
			if (fl != null) {
				String expr = fl.toString();
				if (!expr.isBlank()) {
					Logical alreadCreateDefaultlogical = null;
					for (int i = 0; i < this.getItemCount(); i++) {
						if (this.getItemAt(i) != null && this.getItemAt(i).getDisplayedName().equals(expr)) {
							alreadCreateDefaultlogical = this.getItemAt(i);
							break;
						}
					}
					if (alreadCreateDefaultlogical != null) {
						this.selectItem(alreadCreateDefaultlogical);
					} else {
						this.getEditor().setItem(expr);
						this.setSelectedItemCvt(expr);
					}
				}
			}
		}

		this.setEnabled(this.isModifiable());

		refreshButtons();
	}

	/**
	 * The tooltip is replaced only for WithToolTip logicals, wrapped to HTML at 50 columns; other
	 * logicals keep whatever tooltip was set before.
	 */
	private void selectItem(Logical log) {
		this.getEditor().setItem(log);
		this.setSelectedItemCvt(log);
		if (log instanceof WithToolTip) {
			String toolTip = ((WithToolTip)log).getToolTip();
			this.setToolTipText(TextWrapper.wrapToHtml(toolTip, 50));
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		if (!isModifiable()) return;

		if (_mng == null || _log == null) return;

		// Read before conversion so an unchanged value can be skipped.
		Object prop = _log.getProperty(property);

		Object selectedItem = getSelectedItem();
		FormatLogicals fl = getNewFL(selectedItem);

		validCheckers(fl);

		// Skipped when both are null, or when they are equal and the first logical resolves; an
		// equal value whose first logical is null still issues a command.
		if ((fl == null && prop == null) ||
				(fl != null && fl.equals(prop) && fl.getFirstLogical() != null)) {
			return; // rien n'a modifier.
		}

		Document doc = _mng.getDoc();
		CmdLogModifier cmdUpdateLog = getCmdLogModifier(doc, fl);
		cmdUpdateLog.firstdo();

		// A failed command is not registered; the interruption propagates as a DialogException.
		if (cmdUpdateLog instanceof CmdFailable cmdFailable && cmdFailable.isFailed()) {
			throw new UserInterruptException();
		}

		// enregistre la commande
		_cmdRegister.addCommandUndo(doc, (Command) cmdUpdateLog, property);
	}

	protected FormatLogicals getNewFL(Object item) throws DialogException {
		// Null clears the property.
		if (item == null) return null; // annule la propriété.

		// A name String must pass verifyName for every allowed data type; the first failure throws
		// with the collected messages.
		if (item instanceof String) {

			// vérifie que le nom soit valid.
			for (int dataType : _dataTypes) {
				GRIFMessages mess = new GRIFMessages();
				if (!_mng.verifyName(mess, dataType, (String)item)) {
					throw new DialogException(mess, this);
				}
			}

			if (define != null) return (FormatLogicals)define.getStringToLogConverter()
					.apply(_cmdRegister, _mng.getDoc(), _log, (String)item);

			FormatLogicals fl = new FormatLogicals((String)item);
			fl.setParent(_log);
			return fl;
		}
		// Any other selection must be a Logical from the model.
		assert item instanceof Logical;
		return FormatLogicals.createUnAttachedFormatLogicals((Logical)item, _log);
	}

	@SuppressWarnings("unchecked")
	protected CmdLogModifier getCmdLogModifier(Document doc, FormatLogicals item) {
		// The definition's command class is built by reflection through a (Document) constructor
		// and then given the logical, key and new value. Any failure is logged, fails the
		// assertion when assertions are on, and otherwise falls through to the default command.
		if (define != null) {
			Class<? extends CmdLogModifier> cmdCl = define.getCmdLogModifierClass();
			if (cmdCl != null) {
				try {
					CmdLogModifier cmdLogModifier = cmdCl.getConstructor(Document.class).newInstance(doc);
					cmdLogModifier.setLogical(_log);
					cmdLogModifier.setPropertyKey(property);
					cmdLogModifier.setNewProperty(item);
					return cmdLogModifier;
				} catch (Exception e) {
					Loggeur.log(e);
					assert false;
				}
			}
		}

		return new CmdLogModifierFormatLogical(doc, _log, property, item);
	}

	@Override
	public void setEnabled(boolean b) {
		// Keeps the button's enabled state in step once the button exists.
		super.setEnabled(b);

		if (_createEditBtn != null)
			_createEditBtn.setEnabled(b);
	}

	public interface EditAction {
		void edit(Document doc, CmdRegister cmdRegister, Logical selection);
	}

	/**
	 * Returns the logical to select after creation.
	 */
	public interface CreateAction {
		Logical create(Document doc, CmdRegister cmdRegister, int... dataTypes);
	}
}
