/*
 * Dialog that edits a shape drawing configuration: setConfiguration stores a clone, copyToCtrl
 * loads it into the controls built by doCreate, and copyFromCtrl writes them into a new clone
 * returned by getConfiguration. A missing fill colour is represented by the no-fill check box,
 * which also disables the fill colour button.
 */
package Cvt.Util.Draw;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Box editing how a shape is drawn: outline colour, style and width, fill colour (or none),
 * rounded corners.
 */
public class BoxShapePaintConfig extends BoxDialogEX {

    /**
     * Fixed at construction and read by doCreate to place the no-fill check box either above the
     * background row or below it.
     */
    private final boolean _transparencyFirst;
    private ShapePaintConfiguration _conf = new ShapePaintConfiguration();
    private JButton _color;
    private JButton _bgColor;
    private JCheckBox _transparent;
    private JComboBox<String> _style;
    private JSpinner _width;
    private JCheckBox _rounded;

    /**
     * @param transparencyFirst the "no fill" choice comes before the fill colour
     */
    public BoxShapePaintConfig(Window parent, boolean transparencyFirst) {
        super(parent);
        _transparencyFirst = transparencyFirst;
        setTitle(ResCvt.getString("MENU_EDIT_RECT_PAINT"));
    }

    public void setConfiguration(ShapePaintConfiguration conf) {
        _conf = conf.clone();
    }

    public ShapePaintConfiguration getConfiguration() {
        return _conf;
    }

    @Override
    protected void doCreate() {
        JPanel panel = new JPanel(new GridBagLayout());
        _color = colorButton();
        _bgColor = colorButton();
        _transparent = new JCheckBox(ResCvt.getString("DLG_SHAPE_NO_FILL"));
        // Only the enabled state changes; the fill button keeps its colour, and copyFromCtrl
        // ignores it while the box is checked.
        _transparent.addActionListener(e -> _bgColor.setEnabled(!_transparent.isSelected()));
        // The four entries follow the style numbers of StrokeUtils.getStroke, 0 plain to 3 dash
        // and dot, since the selected index is stored as the style.
        _style = new JComboBox<>(new String[]{"\u2014\u2014\u2014", "- - - -", ". . . .", "- . - ."});
        _width = new JSpinner(new SpinnerNumberModel(1, 0, 20, 1));
        _rounded = new JCheckBox(ResCvt.getString("DLG_SHAPE_ROUNDED"));
        int y = 0;
        panel.add(new JLabel(ResCvt.getString("GLOBAL_COLOR")), new GBC(0, y).setAnchor(GridBagConstraints.WEST).setInsets(3));
        panel.add(_color, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setInsets(3));
        panel.add(_style, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setInsets(3));
        panel.add(_width, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setInsets(3));
        if (_transparencyFirst) {
            panel.add(_transparent, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setInsets(3));
        }
        panel.add(new JLabel(ResCvt.getString("GLOBAL_BACKGROUND")), new GBC(0, y).setAnchor(GridBagConstraints.WEST).setInsets(3));
        panel.add(_bgColor, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setInsets(3));
        if (!_transparencyFirst) {
            panel.add(_transparent, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setInsets(3));
        }
        panel.add(_rounded, new GBC(1, y).setAnchor(GridBagConstraints.WEST).setInsets(3));
        classicInit(panel);
    }

    /**
     * Makes a colour swatch button; a cancelled chooser returns null and leaves the colour as it
     * was.
     */
    private JButton colorButton() {
        JButton button = new JButton(" ");
        button.setPreferredSize(new Dimension(60, 20));
        button.setOpaque(true);
        button.addActionListener(e -> {
            Color c = JColorChooser.showDialog(this, ResCvt.getString("GLOBAL_COLOR"), button.getBackground());
            if (c != null) {
                button.setBackground(c);
            }
        });
        return button;
    }

    @Override
    protected void copyToCtrl() {
        _color.setBackground(_conf.getColor() == null ? Color.BLACK : _conf.getColor());
        // A null fill shows white on the disabled button, so clearing no-fill afterwards makes
        // copyFromCtrl save white unless another colour is picked.
        _bgColor.setBackground(_conf.getBgColor() == null ? Color.WHITE : _conf.getBgColor());
        _transparent.setSelected(_conf.getBgColor() == null);
        _bgColor.setEnabled(_conf.getBgColor() != null);
        // The stored style must lie between -1 and 3, since JComboBox.setSelectedIndex throws on
        // any other index.
        _style.setSelectedIndex(_conf.getStyle());
        _width.setValue(_conf.getWidth());
        _rounded.setSelected(_conf.isRoundedRect());
    }

    @Override
    protected void copyFromCtrl() {
        // The clone keeps fitToText and arc, which setDatas does not touch; the shape is always
        // saved as RECTANGLE.
        ShapePaintConfiguration conf = _conf.clone();
        conf.setDatas(_color.getBackground(), _transparent.isSelected() ? null : _bgColor.getBackground(), _style.getSelectedIndex(),
                (Integer) _width.getValue(), _rounded.isSelected(), ShapePaintConfiguration.ShapeEnum.RECTANGLE);
        _conf = conf;
    }
}
