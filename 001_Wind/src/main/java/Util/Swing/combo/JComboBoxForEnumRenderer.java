package Util.Swing.combo;

/**
 * Renderer of the list values (EnumWithDesc) by their description.
 */
public class JComboBoxForEnumRenderer extends CvtComboBoxRenderer {
}
