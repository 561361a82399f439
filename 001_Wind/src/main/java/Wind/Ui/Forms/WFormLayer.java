/*
 * Wraps a WFormPanel in a styled panel with a title bar, a scrolling center and a Save/Cancel/Help
 * button bar, and forwards the dialog lifecycle to that inner form. create runs doCreate once, and
 * doCreate builds the inner form before the bars because the title label reads the inner form's
 * title. copyToCtrl pushes the editable flag and the data into the inner form, then shows or hides
 * the buttons. Save runs copyFromCtrl, which stores through the inner form, calls onSave and
 * okAction, and then closes. Cancel and the title-bar close button both run onCancel and then
 * onClosing, which ends with the optional closingAction, and a DialogException raised on save is
 * shown by displayDialogException, which flashes a warning border on the failing component.
 */
package Wind.Ui.Forms;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Help.CvtHelp;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Exception.UserInterruptException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.SwingUtils;

import Wind.Ui.Component.ButtonUtils;
import Wind.Ui.Component.Closeable;
import Wind.Ui.Component.Stylable;

import com.formdev.flatlaf.FlatClientProperties;
import com.formdev.flatlaf.icons.FlatWindowCloseIcon;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;

import lombok.Getter;
import lombok.Setter;

/**
 * Container to display a form panel (cvtPanel) in a layer
 */
public class WFormLayer extends BoxDialogEXPanel implements Stylable, Closeable {

    private JFrame _parentFrame;
    private JComponent _parentLayeredPane;
    private JPanel _titleBar;
    /**
     * The wrapped form; it supplies the title and the help ID and receives the lifecycle calls
     * this layer forwards.
     */
    private final WFormPanel innerPanel;
    private JPanel _BtnBar;
    /**
     * Overlay in the parent layered pane; while non-null, read-only mode and onClosing remove it,
     * and each resize stretches it to the layered pane's size.
     */
    private JPanel _glassPaneLayer;
    private JButton _helpBtn;
    private JButton _okBtn;
    private JButton _cancelBtn;
    /**
     * Optional callbacks, where null means no action: okAction runs after a save that passed,
     * cancelAction after cancel, closingAction last in onClosing.
     */
    @Setter
    private Runnable okAction;
    @Setter
    private Runnable cancelAction;
    @Setter
    private Runnable closingAction;
    /**
     * Read by copyToCtrl and refreshMode: false hides all three bottom buttons and makes the inner
     * form read-only, so set it before copyToCtrl.
     */
    @Setter
    private boolean editable = true;
    /**
     * Guard that makes create build the component tree only once.
     */
    protected boolean _isCreate = false;

    public WFormLayer(WFormPanel innerPanel) {
        super();
        this.innerPanel = innerPanel;
        // innerPanel is already assigned here, so the registered help ID comes from the inner form
        // whenever one was given.
        CvtHelp.setHelpID(this, getJavaHelpID());
    }

    @Override
    public String getStyle() {
        return "wform";
    }

    public BoxDialogEXPanel getPanel() {
        return innerPanel;
    }

    @Override
    public String getTitle() {
        return innerPanel.getTitle();
    }

    @Override
    public void doCreate() {
        // Set the style class
        putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle());
        // Create all what is in the inner form panel
        innerPanel.doCreate();
        // Non-opaque so the inner form does not paint its own background over this layer's "wform"
        // styling.
        innerPanel.setOpaque(false);

        // Create all panels : top bar, center panel,  bottom Btn bar
        _titleBar = createTitleBar();
        _BtnBar = createBtnBar();

        // Set the content
        setLayout(new BorderLayout());
        add(_titleBar, BorderLayout.NORTH);
        // Only the form scrolls; the title and button bars stay fixed in NORTH and SOUTH, and the
        // scroll pane's own border is cleared.
        final JScrollPane jsp = new CvtJScrollPane(innerPanel);
        jsp.setBorder(null);
        add(jsp, BorderLayout.CENTER);
        add(_BtnBar, BorderLayout.SOUTH);
    }

    /**
     * Builds a row with the title label stretched across column 0, styled as "wform.title", and a
     * close button in column 1 at the right.
     */
    private JPanel createTitleBar() {
        JPanel bar = new CvtJPanel();
        bar.setOpaque(false);
        // Text
        var lbl = new JLabel(innerPanel.getTitle());
        lbl.putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle() + ".title");
        bar.add(lbl, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.WEST).setInsets(2, 10, 2, 2));

        // Close btn
        var closeBtn = new JButton(new FlatWindowCloseIcon());
        // Close runs the same cancel-then-closing sequence as Cancel, but each step is wrapped on
        // its own, so an exception in onCancel is logged and onClosing still runs.
        closeBtn.addActionListener(e -> {
            try {
                onCancel();
            } catch (Exception ex) {
                Loggeur.log(ex);
            }
            try {
                onClosing();
            } catch (Exception ex) {
                Loggeur.log(ex);
            }
        });
        ButtonUtils.configureInlineButton(closeBtn);
        bar.add(closeBtn, new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(2, 2, 2, 10));
        return bar;
    }

    /**
     * Builds Save, Cancel and Help left to right and keeps them in fields so refreshMode can hide
     * them.
     */
    private JPanel createBtnBar() {
        _okBtn = new JButton(ResCvt.getString("GLOBAL_SAVE"));
        _okBtn.setName("OK");
        _okBtn.putClientProperty(FlatClientProperties.STYLE_CLASS, "primary");
        // onClosing runs only if copyFromCtrl returns normally; a DialogException is shown instead
        // and the form stays open for correction.
        _okBtn.addActionListener((ActionEvent e) -> {
            try {
                copyFromCtrl();
                onClosing();
            } catch (DialogException exc) {
                displayDialogException(this, exc);
            }
        });

        _helpBtn = new JButton(ResCvt.getString("GLOBAL_HELP"));
        _helpBtn.putClientProperty(FlatClientProperties.STYLE_CLASS, "tertiary");
        _helpBtn.addActionListener((ActionEvent e) -> CvtHelp.displayHelp(WFormLayer.this, getJavaHelpID()));

        _cancelBtn = new JButton(ResCvt.getString("GLOBAL_CANCEL"));
        _cancelBtn.putClientProperty(FlatClientProperties.STYLE_CLASS, "secondary");
        _cancelBtn.addActionListener((ActionEvent e) -> {
            onCancel();
            onClosing();
        });
        var btnPanel = new CvtJPanel();
        btnPanel.setOpaque(false);
        btnPanel.add(_okBtn, new GBC(0, 0).setFill(GridBagConstraints.NONE).setInsets(5).setWeight(0, 0));
        btnPanel.add(_cancelBtn, new GBC(1, 0).setFill(GridBagConstraints.NONE).setInsets(5).setWeight(0, 0));
        btnPanel.add(_helpBtn, new GBC(2, 0).setFill(GridBagConstraints.NONE).setInsets(5).setWeight(0, 0));

        return btnPanel;
    }

    @Override
    public String getJavaHelpID() {
        // Falls back to the base help ID only when there is no inner form.
        if (innerPanel != null) {
            // delegate to the inner panel
            return innerPanel.getJavaHelpID();
        }
        return super.getJavaHelpID();
    }

    /**
     * Applies the editable flag to the buttons and the overlay, then repaints so the change is
     * visible at once.
     */
    private void refreshMode() {
        _okBtn.setVisible(editable);
        _cancelBtn.setVisible(editable);
        _helpBtn.setVisible(editable);
        ensureGlassPane();
        refeshGlassPanes();
        repaint();
    }

    @Override
    public final void copyToCtrl() {
        // Send the edit mode to the inner panel
        innerPanel.setEditable(editable);
        innerPanel.copyToCtrl();
        // Runs after the data load so button visibility and the overlay follow the flag just sent
        // to the inner form.
        refreshMode();
    }

    @Override
    public final void copyFromCtrl() throws DialogException {
        // A DialogException from the inner form stops here, so onSave and okAction fire only for
        // values the inner form accepted.
        innerPanel.copyFromCtrl();
        innerPanel.onSave();
        if (okAction != null) {
            okAction.run();
        }
    }

    @Override
    public final void onCancel() {
        // Order is base, then inner form, then callback; being final, subclasses cannot change it.
        super.onCancel();
        innerPanel.onCancel();
        if (cancelAction != null) {
            cancelAction.run();
        }
    }

    @Override
    public void onClosing() {
        super.onClosing();
        // An exception in the inner form's onClosing is only logged, so the overlay is still
        // removed and closingAction still runs.
        try {
            innerPanel.onClosing();
        } catch (Exception ex) {
            Loggeur.log(ex);
        }
        removeGlassPaneLayer();
        if (closingAction != null) {
            closingAction.run();
        }
    }

    public final void create() {
        if (_isCreate)
            return;
        doCreate();
        _isCreate = true;
    }

    /**
     * Shows a DialogException as an error message aimed at its source component; a
     * UserInterruptException is ignored without any message.
     */
    public static void displayDialogException(Component caller, DialogException exc) {
        if (exc instanceof UserInterruptException)
            return;
        // Uses caller when the exception names no source; the source's enclosing groups are then
        // expanded so it is visible before it takes focus.
        Component src = exc.getSrc() == null ? caller : exc.getSrc();
        SwingUtils.expandGroups(caller, src);
        src.requestFocus();
        Timer timer = null;
        if (src instanceof JComponent) {
            // The warning border goes on before the message but its timer is not started yet, so
            // the border stays at full thickness until showMessageDialog returns.
            timer = startTemporaryBorderEffect(((JComponent) src), false);
        }

        CvtOptionPane.showMessageDialog(caller, exc.getMessage(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
        if (timer != null)
            timer.start();
    }

    private JPanel createGlassPane(Consumer<MouseEvent> mouseClicked, Color color) {
        JPanel glassPane = new JPanel();
        glassPane.setOpaque(false);
        glassPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                mouseClicked.accept(e);
                startTemporaryBorderEffect(WFormLayer.this);
            }
        });
        return glassPane;
    }

    protected final void ensureGlassPane() {
        if (editable)
            addGlassPaneLayer();
        else
            removeGlassPaneLayer();
    }

    private void addGlassPaneLayer() {
        if (_glassPaneLayer == null)
            return;
    }

    /**
     * Hides, detaches and drops the overlay, so later calls do nothing; revalidate lets the
     * layered pane lay out again without it.
     */
    private void removeGlassPaneLayer() {
        if (_glassPaneLayer != null) {
            _glassPaneLayer.setVisible(false);
            _parentLayeredPane.remove(_glassPaneLayer);
            _parentLayeredPane.revalidate();
            _glassPaneLayer = null;
        }
    }

    protected final void refeshGlassPanes() {
        if (_glassPaneLayer != null) {
            // Keeps the overlay sized to the whole layered pane.
            _glassPaneLayer.setSize(_parentLayeredPane.getSize());
            _glassPaneLayer.setLocation(_glassPaneLayer.getLocation());
        }
    }

    @Override
    public void setSize(int width, int height) {
        // Each resize or move re-checks the overlay so it follows the current editable flag and
        // size.
        super.setSize(width, height);
        ensureGlassPane();
        refeshGlassPanes();
    }

    @Override
    public void setLocation(int x, int y) {
        super.setLocation(x, y);
        ensureGlassPane();
        refeshGlassPanes();
    }

    /**
     * Shorthand that starts the fade at once.
     */
    public static void startTemporaryBorderEffect(JComponent panel) {
        startTemporaryBorderEffect(panel, true);
    }

    /**
     * Installs a 2-pixel warning-colored AdjustableBorder and returns a Timer that every 100 ms
     * thins it by 1 pixel. Trace: the first tick sets thickness 1 and repaints; the second
     * computes 0, stops the timer and restores the original border, so the effect lasts about 200
     * ms after start. With start false the caller must start the timer or the warning border
     * stays.
     */
    public static Timer startTemporaryBorderEffect(JComponent panel, boolean start) {
        int initialThickness = 2; // Initial thickness of the border
        int delay = 100; // Delay between each step (milliseconds)
        int decrement = 1; // Decrement of thickness at each step
        Border initBorder = panel.getBorder();
        // Creates a new Timer with the specified delay
        Timer timer = new Timer(delay, null);
        timer.addActionListener(e -> {
            Border currentBorder = panel.getBorder();
            if (currentBorder instanceof AdjustableBorder) {
                AdjustableBorder adjustableBorder = (AdjustableBorder) currentBorder;
                int newThickness = adjustableBorder.getThickness() - decrement;
                if (newThickness > 0) {
                    adjustableBorder.setThickness(newThickness);
                    panel.repaint();
                } else {
                    // Stop the Timer when the border is no longer displayed
                    timer.stop();
                    panel.setBorder(initBorder);
                }
            }
        });
        // Create an adjustable border
        panel.setBorder(new AdjustableBorder(initialThickness, UIManager.getColor("Generic.Warning")));
        // Start the Timer if requested
        if (start)
            timer.start();
        return timer;
    }

    // Custom class for an adjustable border
    static class AdjustableBorder implements Border {
        @Setter
        @Getter
        private int thickness;
        private final Color color;

        public AdjustableBorder(int thickness, Color color) {
            this.thickness = thickness;
            this.color = color;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(color);
            g2.setStroke(new BasicStroke(thickness));
            // The stroke is centered on the path, so shifting by half the thickness and shrinking
            // by the full thickness keeps the line inside: with thickness 2 the rectangle is drawn
            // at (x+1, y+1) sized width-2 by height-2.
            g2.drawRect(x + thickness / 2, y + thickness / 2, width - thickness, height - thickness);
        }

        @Override
        public Insets getBorderInsets(Component c) {
            return new Insets(thickness, thickness, thickness, thickness);
        }

        @Override
        public boolean isBorderOpaque() {
            return true;
        }
    }

}
