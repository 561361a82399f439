/*
 * Dialog that edits a text drawing configuration: setConfiguration stores a clone in _conf,
 * copyToCtrl loads it into the controls built by doCreate, and copyFromCtrl writes them into a new
 * clone that getConfiguration returns. Changes to the font, size, bold, italic and colour controls
 * call updatePreview, which redraws the sample label from the controls rather than from _conf.
 */
package Cvt.Util.Draw;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Graphics.TextPaintConfiguration;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Box editing how a text is drawn: font, size, style, colour and, if asked, its alignment; a
 * preview shows a sample text.
 */
public class BoxPaintConfig extends BoxDialogEX {

    private TextPaintConfiguration _conf = new TextPaintConfiguration();
    private String _previewTxt = "AaBbCc 123";
    private Color _previewBg = Color.WHITE;
    /**
     * Read by doCreate, copyToCtrl and copyFromCtrl; turning it on after doCreate has run would
     * make the other two touch alignment combos that were never built.
     */
    private boolean _withPosition = false;
    private JComboBox<String> _fontName;
    private JSpinner _fontSize;
    private JCheckBox _bold;
    private JCheckBox _italic;
    private JCheckBox _underlined;
    private JButton _color;
    private JComboBox<String> _xAlign;
    private JComboBox<String> _yAlign;
    private JLabel _preview;

    protected BoxPaintConfig(Window parent) {
        super(parent);
        setTitle(ResCvt.getString("MENU_EDIT_FONT"));
    }

    public static BoxPaintConfig createBoxPaintConfig(Window parent) {
        return new BoxPaintConfig(parent);
    }

    public void setConfiguration(TextPaintConfiguration conf) {
        _conf = conf.clone();
    }

    public TextPaintConfiguration getConfiguration() {
        return _conf;
    }

    public void setPreviewTxt(String previewTxt) {
        // A null or empty text is ignored, keeping the previous sample.
        if (previewTxt != null && !previewTxt.isEmpty()) {
            _previewTxt = previewTxt;
        }
    }

    public void setPreviewBackgroundColor(Color color) {
        _previewBg = color;
    }

    /** Shows the choice of the alignment of the text. */
    public void setWithPosition(boolean withPosition) {
        _withPosition = withPosition;
    }

    @Override
    protected void doCreate() {
        JPanel panel = new JPanel(new GridBagLayout());
        // Lists the font families installed on this machine; a saved font name not among them
        // leaves the selection unchanged in copyToCtrl, because a non-editable JComboBox ignores
        // items outside its list.
        _fontName = new JComboBox<>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        _fontSize = new JSpinner(new SpinnerNumberModel(11, 4, 200, 1));
        _bold = new JCheckBox("B");
        _italic = new JCheckBox("I");
        _underlined = new JCheckBox("U");
        _color = new JButton(" ");
        _color.setPreferredSize(new Dimension(60, 20));
        _color.addActionListener(e -> {
            // The chooser opens on the current swatch colour and returns null when cancelled, so a
            // cancel keeps the colour and skips the preview refresh.
            Color c = JColorChooser.showDialog(this, ResCvt.getString("GLOBAL_COLOR"), _color.getBackground());
            if (c != null) {
                _color.setBackground(c);
                updatePreview();
            }
        });
        _fontName.addActionListener(e -> updatePreview());
        _fontSize.addChangeListener(e -> updatePreview());
        _bold.addActionListener(e -> updatePreview());
        _italic.addActionListener(e -> updatePreview());
        _preview = new JLabel(_previewTxt, SwingConstants.CENTER);
        _preview.setOpaque(true);
        _preview.setPreferredSize(new Dimension(250, 60));
        _preview.setBorder(BorderFactory.createEtchedBorder());
        int y = 0;
        panel.add(_fontName, new GBC(0, y).setFill(GridBagConstraints.HORIZONTAL).setInsets(3));
        panel.add(_fontSize, new GBC(1, y++).setInsets(3));
        JPanel styles = new JPanel();
        styles.add(_bold);
        styles.add(_italic);
        styles.add(_underlined);
        styles.add(_color);
        panel.add(styles, new GBC(0, y++, 2, 1).setAnchor(GridBagConstraints.WEST));
        if (_withPosition) {
            _xAlign = new JComboBox<>(new String[]{ResCvt.getString("GLOBAL_LEFT"), "|", ResCvt.getString("GLOBAL_RIGHT")});
            _yAlign = new JComboBox<>(new String[]{"\u2191", "\u2015", "\u2193"});
            panel.add(_xAlign, new GBC(0, y).setInsets(3));
            panel.add(_yAlign, new GBC(1, y++).setInsets(3));
        }
        panel.add(_preview, new GBC(0, y, 2, 1).setFill(GridBagConstraints.BOTH).setInsets(3));
        classicInit(panel);
    }

    @Override
    protected void copyToCtrl() {
        _fontName.setSelectedItem(_conf.getFontName());
        _fontSize.setValue(_conf.getFontSize());
        _bold.setSelected(_conf.isBold());
        _italic.setSelected(_conf.isItalic());
        _underlined.setSelected(_conf.isUnderlined());
        // A configuration without colour shows black on the button, and copyFromCtrl then saves
        // that black, so a null colour does not come back out.
        _color.setBackground(_conf.getColor() == null ? Color.BLACK : _conf.getColor());
        if (_withPosition) {
            // Alignments are stored 1-based and clamped into the three combo entries: 2 selects
            // index 1, while 0 or less gives index 0 and 4 or more gives index 2; copyFromCtrl
            // adds 1 back, so a stored 5 comes out as 3.
            _xAlign.setSelectedIndex(Math.max(0, Math.min(2, _conf.getXAlignment() - 1)));
            _yAlign.setSelectedIndex(Math.max(0, Math.min(2, _conf.getYAlignment() - 1)));
        }
        // The bold and italic listeners are action listeners, which setSelected does not fire, so
        // the preview is refreshed here explicitly.
        updatePreview();
    }

    @Override
    protected void copyFromCtrl() {
        // Starts from a clone of _conf so fields this box does not edit, and the alignments when
        // _withPosition is off, keep their values.
        TextPaintConfiguration conf = _conf.clone();
        conf.setFontName((String) _fontName.getSelectedItem());
        conf.setFontSize((Integer) _fontSize.getValue());
        conf.setBold(_bold.isSelected());
        conf.setItalic(_italic.isSelected());
        conf.setUnderlined(_underlined.isSelected());
        conf.setColor(_color.getBackground());
        if (_withPosition) {
            conf.setXAlignment(_xAlign.getSelectedIndex() + 1);
            conf.setYAlignment(_yAlign.getSelectedIndex() + 1);
        }
        _conf = conf;
    }

    private void updatePreview() {
        // Listeners can fire before the label exists, so this returns until doCreate has created
        // it.
        if (_preview == null) {
            return;
        }
        TextPaintConfiguration conf = new TextPaintConfiguration(_color.getBackground(), (String) _fontName.getSelectedItem(),
                _bold.isSelected(), _italic.isSelected(), (Integer) _fontSize.getValue());
        _preview.setFont(conf.getFont());
        _preview.setForeground(conf.getColor());
        _preview.setBackground(_previewBg);
        _preview.setText(_previewTxt);
    }
}
