package Util.Swing.combo;

/**
 * Combo box of the values of a list (enum), shown by their description.
 */
public class JComboBoxForEnum extends CvtComboBox<Object> {

	public JComboBoxForEnum(Object[] values) {
		super(values);
		setRenderer(new JComboBoxForEnumRenderer());
	}
}
