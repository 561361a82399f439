package Cvt.Law;

import Cvt.Ctrl.ComboBoxCellEditor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Table cell editor choosing a law among the laws of a manager: the value is the law ID, shown by
 * its label.
 */
public class JComboxLawEditor extends ComboBoxCellEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * @param laws IDs of the laws offered, null for all the laws of the manager
	 */
	public JComboxLawEditor(LawManager mng, int[] laws) {
		super(createCombo(mng, laws == null ? mng.getLaws() : laws));
		setEditable(false);
	}

	private static JComboBox<Integer> createCombo(LawManager mng, int[] laws) {
		JComboBox<Integer> combo = new JComboBox<>();
		for (int id : laws) {
			combo.addItem(id);
		}
		combo.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Object text = value instanceof Integer ? mng.getLawLabel((Integer) value) : value;
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		return combo;
	}
}
