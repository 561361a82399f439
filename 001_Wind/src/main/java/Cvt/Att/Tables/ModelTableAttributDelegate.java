/*
 * Supplies the attribute columns of a table of logicals. PROPS gives each column's property and
 * HEADERS its resource key, matched by index, so both arrays must keep the same length and order.
 * getValueAt turns each property into displayed text and getColumnCellEditor picks the editor.
 * getModificationCommand turns an edited cell back into an undoable command: it checks the default
 * value against the attribute's constraint and resolves typed data type names through parseTypes.
 */
package Cvt.Att.Tables;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogModifierAttLinkedDataTypes;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.table.TableCellEditor;

/**
 * Colonnes propres aux attributs : domaine, types de données liés, valeur par défaut, contrainte
 * (lecture seule) et saisie multi-lignes.
 */
public class ModelTableAttributDelegate extends ModelTableLogDelegate {

	/**
	 * Every column index in this class, those of getBatchMofiableColumns included, is a position
	 * in this array.
	 */
	private static final String[] PROPS = { "Domain", "LinkedTypes", "DefValue", "Constraint", "MultiplesLines" };
	private static final String[] HEADERS = { "GLOBAL_DOMAIN", "GLOBAL_LINKED_TYPES", "GLOBAL_VALUE_DEFAULT", "GLOBAL_CONSTRAINT",
			"GLOBAL_MULTIPLES_LINES" };
	private static final String SEPARATOR = ", ";

	public ModelTableAttributDelegate(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	@Override
	public int getColumnCount() {
		return PROPS.length;
	}

	@Override
	public String getColumnName(int column) {
		return ResCvt.getString(HEADERS[column]);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (PROPS[column]) {
		case "Domain":
			return AttDomain.class;
		case "MultiplesLines":
			return Boolean.class;
		default:
			return String.class;
		}
	}

	@Override
	public String getProperty(int column) {
		return PROPS[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		final Attribut att = (Attribut) getLogical(row);
		switch (PROPS[column]) {
		case "Domain":
			return att.getProperty("Domain");
		case "LinkedTypes":
			// Linked types are shown as their names joined by ", ". parseTypes splits on the comma
			// and trims, so the shown text can be edited back as typed.
			return att.getLinkedDataTypes().stream().map(this::getTypeName).collect(Collectors.joining(SEPARATOR));
		case "DefValue": {
			final FormatLogicals fl = att.getFLProperty("DefValue");
			return fl == null ? "" : fl.getFormatedText();
		}
		case "Constraint": {
			final Object cst = att.getProperty("Constraint");
			return cst == null ? "" : cst.toString();
		}
		// Only MultiplesLines, index 4, reaches this branch.
		default:
			return att.getBoolProperty("MultiplesLines");
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// The constraint column is display only, which is why getModificationCommand has no case
		// for it.
		return !"Constraint".equals(PROPS[column]);
	}

	@Override
	public int[] getBatchMofiableColumns() {
		// Indexes 0, 1 and 4 are Domain, LinkedTypes and MultiplesLines; DefValue and Constraint
		// are left out.
		return new int[] { 0, 1, 4 };
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		// LinkedTypes and MultiplesLines get no specific editor here.
		switch (PROPS[column]) {
		case "Domain":
			return ModelTableLogUtils.createEnumCombo(AttDomain.values());
		case "DefValue":
			return ModelTableLogUtils.createExprEditor(getDataManager(), true);
		default:
			return null;
		}
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws GrifException {
		final Attribut att = (Attribut) log;
		switch (PROPS[column]) {
		case "Domain":
			return new CmdLogChgDataProperty(log.getDoc(), log, "Domain", item);
		case "LinkedTypes":
			return new CmdLogModifierAttLinkedDataTypes(log.getDoc(), att, parseTypes(String.valueOf(item)));
		case "DefValue": {
			// The text is trimmed, and empty text skips the constraint check, so a default can
			// always be cleared. For example, with an enumeration of "a" and "b", typing "c"
			// throws and no command is made.
			final String text = item == null ? "" : item.toString().trim();
			final AttConstraint cst = att.getConstraint();
			if (!text.isEmpty() && cst != null && !cst.match(getDataManager(), text)) {
				throw new GrifException(ResCvt.msgFormat("DLG_ATTRIBUT_CONSTRAINT_VERIFY", cst.toString(), text));
			}
			final FormatLogicals fl = new FormatLogicals(text);
			// The new formula is parented to the attribute before the command that sets it is
			// built.
			fl.setParent(log);
			return new CmdLogModifierFormatLogical(log.getDoc(), log, "DefValue", fl);
		}
		case "MultiplesLines":
			return new CmdLogChgDataProperty(log.getDoc(), log, "MultiplesLines", new CvtBool(item));
		default:
			return null;
		}
	}

	private String getTypeName(int dataType) {
		return getDataManager().getTypeName(dataType);
	}

	/** Data types of the names typed (separated by commas), in the order typed. */
	private List<Integer> parseTypes(String text) throws GrifException {
		final DataManager mng = getDataManager();
		final List<Integer> types = new ArrayList<>();
		// Empty pieces are skipped, so "x,,y" or a trailing comma add nothing. A piece matches a
		// type by case-insensitive name or by its number in decimal, and the first match in
		// getTypesLogical order wins.
		for (String name : text.split(",")) {
			name = name.trim();
			if (name.isEmpty()) {
				continue;
			}
			Integer found = null;
			for (final int type : mng.getTypesLogical()) {
				if (name.equalsIgnoreCase(mng.getTypeName(type)) || name.equals(String.valueOf(type))) {
					found = type;
					break;
				}
			}
			// One unknown name rejects the whole edit before any command exists.
			if (found == null) {
				throw new GrifException(ResCvt.msgFormat("DLG_MSG_UNKNOWN_DATA_TYPE_MF", name));
			}
			// A type typed twice is kept once, at its first position.
			if (!types.contains(found)) {
				types.add(found);
			}
		}
		return types;
	}
}
