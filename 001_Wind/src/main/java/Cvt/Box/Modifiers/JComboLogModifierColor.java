/*
 * Edits a logical's colour property through an editable combo that shows a fixed list of default
 * colours as rounded swatches, plus one action entry that opens a modal colour-chooser dialog.
 * copyToCtrl loads the property into the selection, and copyFromCtrl turns the selection into a
 * CvtColor, runs the checkers, applies a CmdLogChgDataProperty and registers it for undo. A single
 * icon instance is reconfigured and reused by both the editor painter and the list renderer. The
 * dialog, its chooser and the OK flag are static, so every instance shares them, and the dialog is
 * rebuilt when the application's refresh code changes.
 */
package Cvt.Box.Modifiers;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.editor.ComboBoxModelWithActions;
import Cvt.Util.Swing.table.editor.CvtComboAction;

import Util.Bean.CvtColor;
import Util.Exception.DialogException;
import Util.Swing.CvtColorChooser;
import Util.Swing.CvtJTextField;
import Util.Swing.RectangleIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class JComboLogModifierColor extends JComboLogModifier<CvtColor> {
    /**
     * Shared by the editor and the renderer: configureIcon overwrites its colour and size before
     * each paint, so a returned icon is only valid until the next configureIcon call.
     */
    private final RectangleIcon icon = new RectangleIcon(16, 16, Color.BLACK);

    public JComboLogModifierColor(String prop) {
        super(prop);

        // configuration du RectangleIcon
        icon.setRoundRect(true);
        // The arc matches the initial 16 px size, which gives the swatch fully rounded ends.
        icon.setArc(16);
    }

    /** configuration l'icône
     *
     * @param parent combobox
     * @param col couleur
     * @param index index
     * @return icône correspondante
     */
    private RectangleIcon configureIcon(JComponent parent, Color col, int index) {
        icon.setBackgroundColor(col);
        icon.setColor(col);
        // A negative index means the closed combo's own area, which gets the full parent width;
        // list entries keep a 4 px margin. For a 120x24 combo the editor swatch is 120x20 and each
        // list swatch is 116x20, because the renderer passes the combo rather than the list as
        // parent.
        if (index < 0) {
            icon.setIconWidth(parent.getWidth());
            icon.setIconHeight(parent.getHeight() - 4);
        } else {
            icon.setIconWidth(parent.getWidth() - 4);
            icon.setIconHeight(parent.getHeight() - 4);
        }
        return icon;
    }

    @Override
    public void doCreate() {
        // editable combobox
        super.doCreate();
        // Editable so that the custom editor component below paints the closed combo instead of
        // the renderer.
        setEditable(true);

        // set editor
        setEditor(new BasicComboBoxEditor() {
            @Override
            protected JTextField createEditorComponent() {
                JTextField jtf = new CvtJTextField() {
                    @Override
                    public void paint(Graphics g) {
                        // paint is fully replaced: no text is drawn, and nothing at all appears
                        // unless the selection is a Color.
                        Object o = getSelectedItem();

                        if (o instanceof Color col) {
                            RectangleIcon icon = configureIcon(this, col, -1);
                            // Centred vertically: with an icon height of getHeight() - 4 the
                            // swatch starts 2 px from the top.
                            icon.paintIcon(this, g, 0, (getHeight() - icon.getIconHeight()) / 2);
                        }
                    }
                };
                // Not editable so nothing can be typed; the mouse listener below opens the popup
                // on a click instead.
                jtf.setEditable(false);
                jtf.setBorder(BorderFactory.createEmptyBorder());
                jtf.setOpaque(false);
                jtf.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        if (!isModifiable())
                            return;

                        showPopup();
                    }
                });
                return jtf;
            }
        });

        setRenderer(new BasicComboBoxRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // The base renderer supplies the label; Color entries swap their text for a
                // swatch, and other entries such as the action keep their text and lose any icon
                // left from a previous call.
                JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                if (value instanceof Color c) {
                    lbl.setText(null);
                    RectangleIcon icon = configureIcon(JComboLogModifierColor.this, c, index);
                    lbl.setIcon(icon);
                } else {
                    lbl.setIcon(null);
                }
                if (isSelected) {
                    lbl.setBackground(list.getSelectionBackground());
                    lbl.setForeground(list.getSelectionForeground());
                } else {
                    lbl.setBackground(list.getBackground());
                    lbl.setForeground(list.getForeground());
                }
                return lbl;
            }
        });

        // The list is built from the default colours; colours picked in the chooser are not added
        // to it.
        Color[] cols = CvtColor.DEFAULT_TE_COLORS;
        DefaultComboBoxModel<Color> colorModel = new DefaultComboBoxModel<>(cols);
        ComboBoxModelWithActions actionModel = new ComboBoxModelWithActions(colorModel);
        // The action entry appears in the list next to the colours; picking it runs the chooser
        // and its result is stored as the action's cell-editor value.
        actionModel.addAction("colorPicker", new CvtComboAction("GLOBAL_OTHER") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!isModifiable())
                    return;

                // Preloads the chooser with the action's current value, which must be a Color or
                // null, so the dialog opens on the last picked colour.
                getColorChooser().setColor((Color)this.getCellEditorValue());
                getDlg().setLocationRelativeTo(JComboLogModifierColor.this);

                // The dialog is created with the modal flag set, so the call returns only once it
                // closes. On OK the chooser's colour becomes the action's value; Cancel or closing
                // the window keeps the colour selected before.
                __colorChosen = false;
                getDlg().setVisible(true);
                if (__colorChosen)
                    this.setCellEditorValue(new CvtColor(getColorChooser().getColor()));
            }
        });
        setModel(actionModel);
        // When the picked entry is an action, it runs and the selection is replaced by the
        // action's value, so the action entry itself is not left selected; repaint refreshes the
        // editor swatch.
        addUserActionListener(e -> {
            Object o = getSelectedItem();

            if (o instanceof CvtComboAction action) {
                action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
                setSelectedItem(action.getCellEditorValue());
            }
            repaint();
        });
    }

    @Override
    public void setSelectedItem(Object anObject) {
        // The editor is updated as well, so its painted swatch matches the new selection.
        super.setSelectedItem(anObject);

        if (isEditable())
            getEditor().setItem(anObject);
    }

    /**
     * Built lazily by getDlg and shared by all instances.
     */
    private static JDialog __dlg = null;
    /**
     * Holds the application's refresh code when the dialog was last built, or -1 when there was no
     * application.
     */
    protected static int __codeRefresh = -1;
    /** Set by the dialog's OK button. */
    private static boolean __colorChosen = false;

    /**
     * Récupère la boite de dialog
     * @return dialogue
     */
    protected static JDialog getDlg() {
        Appl appl = Appl.getAppl();

        // && binds tighter than ||: the dialog is rebuilt when none exists, or when an application
        // exists and its refresh code has changed. With no application an existing dialog is
        // reused.
        if (__dlg == null || appl != null && appl.getCodeRefresh() != __codeRefresh) {
            JColorChooser __colorChooser = new JColorChooser();
            // Modal dialog; the OK listener raises __colorChosen and no cancel listener is given.
            __dlg = CvtColorChooser.createDialog(null, ResCvt.getString("DLG_COLOR_CHOOSER_TITLE"), true,
                    __colorChooser, e -> __colorChosen = true, null);
            // getColorChooser depends on this layout: the chooser must be the CENTER component of
            // a BorderLayout content pane.
            assert ((BorderLayout)__dlg.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER) == __colorChooser;
            __codeRefresh = appl == null ? -1 : appl.getCodeRefresh();
        }
        return __dlg;
    }

    /**
     * Le ColorChooser affiché dans la boite de dialog
     * @return ColorChooser
     */
    private static JColorChooser getColorChooser() {
        // The chooser is read back from the dialog's layout rather than kept in a field, so it
        // always belongs to the current dialog, even after a rebuild.
        return ((JColorChooser)((BorderLayout)getDlg().getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER));
    }

    @Override
    public void copyToCtrl() {
        // Does nothing until both the manager and the logical are bound.
        if (_mng == null || _log == null)
            return;

        CvtColor col = _log.getColorProperty(property);
        this.setSelectedItemCvt(col);
        // The enabled state follows isModifiable on each load.
        setEnabled(isModifiable());
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // Nothing is written when the control is read-only or unbound.
        if (!isModifiable())
            return;

        if (_mng == null || _log == null)
            return;

        // With no colour selected, the property's current value is written back unchanged. A listed
        // colour is a plain Color and a chooser's colour is not in the list: both are taken.
        CvtColor newCol = getSelectedItem() instanceof Color col ? new CvtColor(col) : (CvtColor)getLogical().getProperty(property);
        // A checker failure throws DialogException before any command is created, leaving the
        // property untouched.
        validCheckers(newCol);

        Document doc = _mng.getDoc();
        CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc, _log, property, newCol);
        // The command is applied first and then registered for undo under the property key.
        cmdUpdateLog.firstdo();

        // enregistre la commande
        _cmdRegister.addCommandUndo(doc, cmdUpdateLog, property);
    }
}
