package Cvt.Att.Tables;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Bean.CvtBool;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Editors and renderers of the cells of attribute values.
 */
public final class AttValuesTableUtils {

	private AttValuesTableUtils() {
	}

	/**
	 * Editor of a value of the attribute: the logicals of the type of its data type constraint
	 * (value: a list of one logical), the values of its enumeration (true / false for a boolean),
	 * or else a formula.
	 *
	 * @param withNoValue whether the value may be cleared (empty choice)
	 */
	public static TableCellEditor getDelegateEditor(ModelTableLogAbstract model, Attribut att, int col, boolean withNoValue) {
		AttConstraint cst = att.getConstraint();
		Object domain = att.getProperty("Domain");
		if (domain == AttDomain.LOGICAL && cst instanceof AttConstraintDataType) {
			JComboBox<Object> combo = new JComboBox<>();
			if (withNoValue) {
				combo.addItem("");
			}
			for (Logical log : model.getDataManager().logicals(((AttConstraintDataType) cst).getDataType())) {
				combo.addItem(log);
			}
			return new DefaultCellEditor(combo) {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
					Object first = value instanceof Collection && !((Collection<?>) value).isEmpty()
							? ((Collection<?>) value).iterator().next() : "";
					return super.getTableCellEditorComponent(table, first, isSelected, row, column);
				}

				@Override
				public Object getCellEditorValue() {
					Object val = super.getCellEditorValue();
					List<Logical> logs = new ArrayList<>();
					if (val instanceof Logical) {
						logs.add((Logical) val);
					}
					return logs;
				}
			};
		}
		AttConstraintEnumerate values = cst instanceof AttConstraintEnumerate ? (AttConstraintEnumerate) cst
				: domain == AttDomain.BOOL ? AttConstraint.BOOL_CONSTRAINT : null;
		if (values != null) {
			JComboBox<String> combo = new JComboBox<>();
			if (withNoValue) {
				combo.addItem("");
			}
			for (AttConstraintEnumValue val : values.getValues()) {
				combo.addItem(val.getValueStr());
			}
			ComboBoxCellEditor editor = new ComboBoxCellEditor(combo);
			editor.setEditable(false);
			return editor;
		}
		return ModelTableLogUtils.createExprEditor(model.getDataManager(), true);
	}

	/** A check box for the text of a boolean value; nothing without a value. */
	public static TableCellRenderer getBooleanRenderer() {
		JCheckBox box = new JCheckBox();
		box.setHorizontalAlignment(SwingConstants.CENTER);
		box.setOpaque(true);
		return (table, value, isSelected, hasFocus, row, column) -> {
			box.setSelected(value != null && CvtBool.getBooleanValue(value));
			box.setEnabled(value != null && table.isCellEditable(row, column));
			box.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			return box;
		};
	}
}
