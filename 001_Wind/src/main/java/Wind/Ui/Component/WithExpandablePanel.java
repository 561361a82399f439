/*
 * Puts a clickable title bar above a content component; clicking the button or the title shows or
 * hides the content. Each section's expanded state is saved in the document options under a key
 * built from the parent's class and the title key, and every save marks the document modified.
 * shiftLeft indents nested sections by SHIFT pixels per nesting level. Registered listeners hear
 * of every state change. refreshExpending only works once the panel has a parent, because the key
 * is null until then.
 */
package Wind.Ui.Component;

import Cvt.Appl;
import Cvt.CentralisedData;
import Cvt.Document;
import Cvt.Option.OptionBoolNullable;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Res.Icons.FlatRightSortIcon;
import Wind.Ui.WDataBar;

import com.formdev.flatlaf.FlatClientProperties;
import com.formdev.flatlaf.icons.FlatDescendingSortIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashSet;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import lombok.Getter;

public class WithExpandablePanel extends CvtJPanel implements LanguageChangeListener
{
    /**
     * Expanded shows the descending-sort icon, collapsed shows the right-pointing icon.
     */
    private final Icon _expandIco = new FlatDescendingSortIcon();
    private final Icon _collapseIco = new FlatRightSortIcon();
    private boolean _isCollapse = false;
    private JButton _expandCollapseBtn;
    @Getter
    private String _titleKey;
    private String _tipKey;
    private JLabel _title;
    private JPanel _bar;
    private JComponent _panel;
    private JComponent _panelView;

    /**
     * Looks up the options on the current application document at every call, giving null when
     * there is no document.
     */
    private Supplier<OptionsToolsInterface> _optsSupplier;
    /**
     * Option group that holds one boolean entry per section key.
     */
    private final String OPTION_PROPERTY_EXPENDING_KEY = "OPTION_PROPERTY_EXPENDING";

    /**
     * Indent in pixels for each nesting level.
     */
    public static final int SHIFT = 8;

    /**
     * A LinkedHashSet ignores a listener added twice and notifies listeners in the order they were
     * added.
     */
    private final LinkedHashSet<Consumer<CentralisedData.DataChangeEvent>> expandListeners = new LinkedHashSet<>();

    public WithExpandablePanel() {
        super(new BorderLayout());
        _optsSupplier = () -> {
            Document doc = getDocument();
            return doc == null ? null : doc.getDocOptions();};
    }

    public Document getDocument() {
        return Appl.getAppl().getDocument();
    }

    /* Key built from the parent class name (without inner class suffix) and the title key */
    private String getExpendingStateKey() {
        if (getParent() == null || _titleKey == null)
            return null;

        // Example: parent class "a.B$1" with title key "T" gives "a.B_T", so inner classes share
        // their outer class's entry.
        return getParent().getClass().getName().split("\\$")[0] + "_" + _titleKey;
    }

    private void updateDefaultExpendingState(Boolean state, String expendingStateKey) {
        if (state == null || expendingStateKey == null)
            return;

        // The value is saved even when it has not changed. setExpand sets _isCollapse before
        // calling back here, so on that path the comparison is equal and the two methods do not
        // recurse.
        writeOptionExpendingState(expendingStateKey, state);
        if (isExpanded() != state)
            setExpand(state);
    }

    private void updateDefaultExpendingState(Boolean state) {
        updateDefaultExpendingState(state, getExpendingStateKey());
    }

    public void setPanel(JComponent panel, String titleKey, String tipKey, int level) {
        setName(titleKey + "_expandable");
        _panel = panel;
        _titleKey = titleKey;
        _tipKey = tipKey;

        // For a scroll pane, the style comes from the viewport's view rather than from the pane.
        if (_panel instanceof JScrollPane)
            _panelView = (JComponent) ((JScrollPane) _panel).getViewport().getView();
        else
            _panelView = _panel;

        if (_panelView instanceof Stylable)
            putClientProperty(FlatClientProperties.STYLE_CLASS, ((Stylable) _panelView).getStyle());
        _panel.setBorder(BorderFactory.createEmptyBorder());
        add(_panel, BorderLayout.CENTER);

        _bar = createTitleBar();
        add(_bar, BorderLayout.NORTH);
        // Indents this panel and, through recursion, any expandable panels nested inside its
        // content.
        shiftLeft(this, level);
    }

    public static void shiftLeft(Component comp, int level) {
        // The level goes up only when recursion passes through an expandable panel. Example: an
        // outer section at level 0 holding a plain JPanel that holds another section gives the
        // inner one level 1, which is 8 pixels.
        int nextLevel = level;

        if (comp instanceof WithExpandablePanel wep) {
            shiftLeftGBCComp(wep._expandCollapseBtn, level);
            // Replaces the empty border set in setPanel with a left inset of level times SHIFT.
            wep._panel.setBorder(BorderFactory.createEmptyBorder(0, level * SHIFT, 0, 0));
            wep._panel.revalidate();
            wep.repaint();
            nextLevel++;
        }

        if (comp instanceof Container container)
            for (Component child : container.getComponents())
                shiftLeft(child, nextLevel);
    }

    private static void shiftLeftGBCComp(Component child, int level) {
        Container parent = child.getParent();
        LayoutManager lm = parent.getLayout();

        if (lm instanceof GridBagLayout gbl) {
            GridBagConstraints gbc = gbl.getConstraints(child);
            // The insets are copied before being changed, and each call adds to the current left
            // inset. Nothing happens unless the button's parent uses GridBagLayout.
            Insets in = gbc.insets != null ? new Insets(gbc.insets.top, gbc.insets.left, gbc.insets.bottom, gbc.insets.right) : new Insets(0, 0, 0, 0);
            // Math.max keeps the inset at zero or more when level is negative.
            in.left = Math.max(0, in.left + level * SHIFT);
            gbc.insets = in;
            gbl.setConstraints(child, gbc);
            parent.revalidate();
        }
    }

    public static WithExpandablePanel install(JPanel panel, String titleKey, String tipKey) {
        return install(panel, titleKey, tipKey, 0);
    }

    public static WithExpandablePanel install(JPanel panel, String titleKey, String tipKey, int level) {
        WithExpandablePanel expandablePanel;

        expandablePanel = new WithExpandablePanel();
        expandablePanel.setPanel(panel, titleKey, tipKey, level);

        return expandablePanel;
    }

    public void refreshExpending(boolean globalDefaultExpendingState) {
        String keyId;

        keyId = getExpendingStateKey();
        // With no key (no parent or no title), the current state is left as it is.
        if (keyId != null) {
            Boolean value = readOptionExpendingState(keyId);
            // On first use, the global default is stored so that later reads find an explicit
            // entry.
            if (value == null) {
                value = globalDefaultExpendingState;
                writeOptionExpendingState(keyId, globalDefaultExpendingState);
            }
            // setExpand also writes the value back, so the document is marked modified whenever
            // options are available.
            setExpand(value);
        }
    }

    private void writeOptionExpendingState(String expendingStateKey, Boolean state)
    {
        OptionsToolsInterface opts = getOptions();
        if (opts == null)
            return;

        opts.defineProperty(OPTION_PROPERTY_EXPENDING_KEY, expendingStateKey, new OptionBoolNullable(state));
        setModifiedDoc();
    }

    private Boolean readOptionExpendingState(String expendingStateKey)
    {
        OptionsToolsInterface opts = getOptions();
        if (opts == null)
            return null;

        // The cast assumes that every entry in this group is an OptionBoolNullable.
        OptionBoolNullable boolNullable = (OptionBoolNullable)opts.getProperty(OPTION_PROPERTY_EXPENDING_KEY, expendingStateKey);
        if (boolNullable == null)
            return null;
        return boolNullable.getBool();
    }

    public final OptionsToolsInterface getOptions()
    {
        return _optsSupplier != null ? _optsSupplier.get() : null;
    }

    private void setModifiedDoc()
    {
        if (getDocument() != null)
            getDocument().setModified(true);
    }

    private JPanel createTitleBar() {
        JPanel bar;
        bar = new CvtJPanel();

        _title = new JLabel(ResCvt.getString(_titleKey));
        _title.setToolTipText(ResCvt.getString(_tipKey));

        if (_panelView instanceof Stylable) {
            _title.putClientProperty(FlatClientProperties.STYLE_CLASS, ((Stylable) _panelView).getStyle() + ".title");
            bar.setBackground(_title.getBackground());
        }

        _title.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                expandCollapse();
            }
        });

        _expandCollapseBtn = new JButton(_expandIco);
        ButtonUtils.configureInlineButton(_expandCollapseBtn);

        _expandCollapseBtn.addActionListener(e -> expandCollapse());

        bar.add(_expandCollapseBtn, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(0, 0, 0, 2));
        bar.add(_title, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.WEST).setInsets(0, 2, 0, 0));

        return bar;
    }

    private void expandCollapse() {
        // Toggles first, then saves the new expanded state, then updates the icon, the content's
        // visibility and the layout.
        _isCollapse = !_isCollapse;
        getRootPane();
        updateDefaultExpendingState(!_isCollapse);
        refreshExpandState();
    }

    private void refreshExpandState() {
        if (_isCollapse) {
            _expandCollapseBtn.setIcon(_collapseIco);
            _panel.setVisible(false);
        } else {
            _expandCollapseBtn.setIcon(_expandIco);
            _panel.setVisible(true);
        }
        // Listeners are notified before the resize, with an event built from this panel, the
        // expanded flag and the collapsed flag.
        notifyChange();
        // Sizing to the preferred size right away makes a collapse shrink the panel before the
        // parent re-lays out.
        setSize(getPreferredSize());
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        final Dimension dim;
        dim = super.getPreferredSize();
        // Expanded WDataBar content sets the full size. In every other case the width comes from
        // the content and the height from BorderLayout, which leaves out the hidden content when
        // collapsed.
        if (!_isCollapse && _panel instanceof WDataBar)
            return _panel.getPreferredSize();
        return new Dimension(_panel.getPreferredSize().width, dim.height);
    }

    @Override
    public void refreshUI() {
        // Reloads the title and tooltip for the current language and passes the refresh on to
        // content that listens for language changes.
        _title.setText(ResCvt.getString(_titleKey));
        _title.setToolTipText(ResCvt.getString(_tipKey));
        if (_panel instanceof LanguageChangeListener) {
            ((LanguageChangeListener) _panel).refreshUI();
        }
    }

    public void addExpandListener(Consumer<CentralisedData.DataChangeEvent> l) {
        expandListeners.add(l);
    }

    public void removeExpandListener(Consumer<CentralisedData.DataChangeEvent> l) {
        expandListeners.remove(l);
    }

    private void notifyChange() {
        CentralisedData.DataChangeEvent event = new CentralisedData.DataChangeEvent(this, !_isCollapse, _isCollapse);
        expandListeners.forEach(c -> c.accept(event));
    }

    public boolean isExpanded() {
        return !_isCollapse;
    }

    public void setExpand(boolean expand) {
        _isCollapse = !expand;
        updateDefaultExpendingState(expand);
        refreshExpandState();
    }

    public static void setExpand(Component component, boolean expand)
    {
        // Finds the nearest enclosing expandable panel of any component, and does nothing when
        // there is none.
        WithExpandablePanel expandablePanel = (WithExpandablePanel) SwingUtilities.getAncestorOfClass(WithExpandablePanel.class, component);
        if (expandablePanel == null)
            return;
        expandablePanel.setExpand(expand);
    }
}
