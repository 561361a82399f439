/*
 * Builds Swing modifier forms on GridBagLayout panels. Each component is wrapped with an optional
 * line border, a localized title and a tooltip, placed in the current target, and registered with
 * the container when that container is a PanelLogModifierWithDelegates. Groups form a stack:
 * createGroup pushes a panel that becomes the target of getGroup() and getY() until endGroup pops
 * it, and the outer container is used while the stack is empty. Every text, tooltip and border
 * step is kept as a refresh action, so createRefreshUIFunction can apply them all again.
 * Expandable groups and a filler under the same parent trade vertical space, and addPanelRows,
 * addRow and removeRow keep a list of row panels aligned with log rows through caller callbacks.
 */
package Wind.Ui.Component;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.ILogModifierBoxOneProp;
import Cvt.Box.Modifiers.JComboLogModifierColor;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.LanguageChangeListener;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;
import Util.Swing.textComponent.CvtTextComponent;
import Util.Swing.textComponent.JTextComponentEditionColored;

import Wind.Ui.Forms.Modifiers.WPanelMultiRow;

import com.formdev.flatlaf.ui.FlatLineBorder;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import lombok.Setter;

/**
 * Holds the mutable build state of one form: the group stack, the row counters, the row list and
 * the refresh list.
 */
public class WLogModifierFactory {
	public static final int HEIGHT = 28;
	/**
	 * Needed by every overload that looks up a property definition from a one-property modifier;
	 * with the other two constructors it stays null until set through the Lombok-generated setter.
	 */
	@Setter
	private LogTypeDefine _logTypeDefine;

	/**
	 * Outermost target returned by getGroup() when no group is open; null with the no-arg
	 * constructor, so callers must then pass a parent explicitly.
	 */
	private final JPanel _container;
	/**
	 * Stack of open groups; the last entry is the current target and keeps its own row counter,
	 * groupY.
	 */
	private List<GroupPanel> _group = new ArrayList<>();
	/**
	 * Row counter used by getY only while no group is open.
	 */
	private int y = 0;

	/**
	 * Item builders and expandable panels, in creation order, whose refreshUI is run again by the
	 * function from createRefreshUIFunction.
	 */
	private List<LanguageChangeListener> _toRefresh = new ArrayList<>();

	/**
	 * Row list of the most recent addPanelRows call; addRow adds to it, so addPanelRows must run
	 * first.
	 */
	private JComponent rowPanel;
	/**
	 * Row panels in index order; a row's position here is its index in the log, and removeRow
	 * keeps the two aligned.
	 */
	private List<WPanelMultiRow.RowPanel> rows = new ArrayList<>();
	private int nextRowGridY = 0;

	/**
	 * Per parent, the expandable panels of vertical groups. They change their constraints only
	 * once a filler for the same parent is registered in fillers, which holds one filler per
	 * parent, so a later addFiller replaces the earlier one.
	 */
	private final Map<JComponent, List<WithExpandablePanel>> expandablePanels = new HashMap<>();
	private final Map<JComponent, JPanel> fillers = new HashMap<>();

	/**
	 * Modifiers placed through this factory are registered with this container.
	 */
	public WLogModifierFactory(LogTypeDefine logTypeDefine, PanelLogModifierWithDelegates container) {
		_container = container;
		_logTypeDefine = logTypeDefine;
	}

	/**
	 * If the panel is a PanelLogModifierWithDelegates, it is still used for registration, because
	 * every such check is an instanceof test.
	 */
	public WLogModifierFactory(JPanel container) {
		_container = container;
		_logTypeDefine = null;
	}

	public WLogModifierFactory() {
		_container = null;
		_logTypeDefine = null;
	}

	/**
	 * The Runnable reads _toRefresh when it runs, so items added after it was created are
	 * refreshed too.
	 */
	public Runnable createRefreshUIFunction() {
		return () -> _toRefresh.forEach(c -> c.refreshUI());
	}

	public GBC getDefaultGroupGBC(boolean verticalLayout) {
		return getDefaultGroupGBC(verticalLayout, 0, getY(1), 1, 1);
	}

	/**
	 * Both variants fill horizontally from the north-west. A vertical layout sets weighty 100, so
	 * groups stacked in a column share spare height; otherwise weighty 0 keeps them at their
	 * preferred height.
	 */
	public GBC getDefaultGroupGBC(boolean verticalLayout , int x , int y , int gridx , int gridy) {
		GBC gbc;
		if (verticalLayout)
			gbc = new GBC(x, y, gridx, gridy).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setWeight(100, 100);
		else
			gbc = new GBC(x, y, gridx, gridy).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setWeight(100, 0);
		return gbc;
	}

	/**
	 * Opens a group at the given cell in parent, whose border draws titleComp in its title line.
	 * The group stays on the stack, so the caller adds its content and then calls endGroup. When
	 * titleComp is a modifier box, it is registered with the delegating container.
	 */
	public ComponentTitledBorder createComponentTitledGroup(JComponent parent , AbstractButton titleComp , int x , int y , int gx , int gy) {
		// Create group
		GroupPanel panel = this.createGroup(parent , null , null, false , false , new GBC(x,y,gx, gy)
				.setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.NORTHWEST).setInsets(5));

		ComponentTitledBorder border = new ComponentTitledBorder(titleComp, panel
				, new FlatLineBorder(new Insets(2,2,2,2), UIManager.getColor("Border.Color")
				,UIManager.getInt("Border.lineThickness"),   UIManager.getInt("Border.arc")));

		panel.setBorder(border);

		// Add to container
		if (_container != null && _container instanceof PanelLogModifierWithDelegates && titleComp instanceof ILogModifierBox)
			((PanelLogModifierWithDelegates)_container).addModifier((ILogModifierBox)titleComp);

		border.addListener();
		return border;
	}

	/**
	 * Opens an untitled, borderless group in the next row of the current target. getGroup() and
	 * getY(1) are evaluated before the new group is pushed, so the row comes from the enclosing
	 * target's counter.
	 */
	public GroupPanel createGroup() {
		return createGroup(getGroup(), null, null, false , false , false , new GBC(0, getY(1), 1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0), true);
	}

	public GroupPanel createGroup(JComponent parent , String titleKey, String tipKey , boolean expandable , boolean verticalLayout , GBC gbc) {
		return createGroup(parent, titleKey, tipKey, !expandable, expandable, verticalLayout, gbc, true);
	}

	/**
	 * Pushes the new group before adding it, so it receives later add calls until endGroup. Only a
	 * titled group can be expandable: it is wrapped in a WithExpandablePanel, and that wrapper is
	 * what parent receives, while the returned GroupPanel holds the content. An untitled group is
	 * named "null_group".
	 */
	public GroupPanel createGroup(JComponent parent , String titleKey, String tipKey , boolean withBorder , boolean expandable, boolean verticalLayout , GBC gbc, boolean globalDefaultExpendingState) {
		GroupPanel grp = new GroupPanel();
		grp.setName(titleKey + "_group");
		_group.add(grp);
		JComponent component = grp;
		if (titleKey != null && expandable) {
			var expandablePanel = WithExpandablePanel.install(grp , titleKey, tipKey);
			_toRefresh.add(expandablePanel);

			if (verticalLayout)
			registerFiller(parent, expandablePanel);
			component = expandablePanel;
		}
		this.addWithLbl(parent, component, withBorder, titleKey, tipKey, gbc);

		// The expand state is applied only after the wrapper is in parent, so any constraint
		// update from the expand listener acts on the wrapper's real entry in parent's layout.
		if (titleKey != null && expandable) {
			WithExpandablePanel expandablePanel = (WithExpandablePanel) component;
			expandablePanel.refreshExpending(globalDefaultExpendingState);
		}

		return grp;
	}

	/**
	 * Each expand or collapse first resizes that panel's cell, then shows the filler only while
	 * every registered panel of parent is collapsed.
	 */
	private void registerFiller(JComponent parent , WithExpandablePanel expandablePanel) {
		List<WithExpandablePanel> lst = expandablePanels.computeIfAbsent(parent, k -> new ArrayList<>());
		lst.add(expandablePanel);

		expandablePanel.addExpandListener(e -> {
			updateWithExpandablePanelConstraint(parent, expandablePanel);
			updateFillerVisibility(parent);
		});
	}

	private void registerFiller(JComponent parent , JPanel filler) {
		fillers.put(parent, filler);
	}

	/**
	 * Resyncs every registered panel of parent; called when a filler is added, because panels
	 * registered earlier had no filler and were left unchanged.
	 */
	private void updateWithExpandablePanelConstraint(JComponent parent) {
		JPanel filler = fillers.get(parent);
		if (filler == null) return;

		List<WithExpandablePanel> lst = expandablePanels.get(parent);
		if (lst == null) return;

		lst.forEach(expandablePanel -> updateWithExpandablePanelConstraint_(parent , expandablePanel));
	}

	/**
	 * Single-panel variant used by the expand listener; it ignores panels not registered under
	 * parent.
	 */
	private void updateWithExpandablePanelConstraint(JComponent parent , WithExpandablePanel expandablePanel) {
		JPanel filler = fillers.get(parent);
		if (filler == null) return;

		List<WithExpandablePanel> lst = expandablePanels.get(parent);
		if (lst == null) return;

		if (lst.contains(expandablePanel))
			updateWithExpandablePanelConstraint_(parent , expandablePanel);
	}

	/**
	 * parent must use GridBagLayout. getConstraints returns a copy, so the change takes effect
	 * only through setConstraints. Expanded panels get weighty 200 and fill both ways, so two
	 * expanded panels get half the spare height each; collapsed ones go back to weighty 0 and
	 * horizontal fill.
	 */
	private void updateWithExpandablePanelConstraint_(JComponent parent , WithExpandablePanel expandablePanel) {
		boolean expanded = expandablePanel.isExpanded();

		GridBagConstraints gbc = ((GridBagLayout) parent.getLayout()).getConstraints(expandablePanel);
		gbc.weighty = expanded ? 200 : 0;
		gbc.fill = expanded ? GBC.BOTH : GBC.HORIZONTAL;
		((GridBagLayout) parent.getLayout()).setConstraints(expandablePanel, gbc);

		parent.revalidate();
	}

	/**
	 * The filler has weighty 100 and takes spare height while all panels are collapsed, which
	 * keeps them packed at the top. Once any panel expands, the filler is hidden; GridBagLayout
	 * ignores invisible components, so the expanded panels take that space.
	 */
	private void updateFillerVisibility(JComponent parent) {
		JPanel filler = fillers.get(parent);
		if (filler == null) return;

		List<WithExpandablePanel> lst = expandablePanels.get(parent);
		if (lst == null) return;

		boolean oneExpand = lst.stream().anyMatch(WithExpandablePanel::isExpanded);
		filler.setVisible(!oneExpand);

		filler.revalidate();
	}

	/**
	 * Current add target: the innermost open group, else the container.
	 */
	public JPanel getGroup() {
		return _group.isEmpty() ? _container : _group.getLast();
	}

	/**
	 * Pops the innermost group; each createGroup, including the one inside
	 * createComponentTitledGroup, needs one call. List.removeLast throws NoSuchElementException
	 * when no group is open.
	 */
	public void endGroup() {
		_group.removeLast();
	}

	/**
	 * Returns the target's next row and advances its counter by inc. With groupY at 3, getY(1)
	 * returns 3 and leaves 4, while getY(2) reserves rows 3 and 4. The container and each group
	 * count rows separately.
	 */
	public int getY(int inc) {
		if (_group.isEmpty()) {
			int ret = y;
			y += inc;
			return ret;
		} else {
			GroupPanel groupPanel = _group.getLast();
			int ret = groupPanel.groupY;
			groupPanel.groupY += inc;
			return ret;
		}
	}

	public void addFiller() {
		addFiller(0, getY(1), 1, 1);
	}

	public void addFiller(int x , int y , int gx , int gy) {
		addFiller(new GBC(x, y, gx, gy).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(100, 100));
	}

	/**
	 * Adds a transparent spacer and makes it the current target's filler. The expandable panels
	 * already registered there are then resized, and the filler is hidden if any of them is
	 * expanded.
	 */
	public void addFiller(GBC gbc) {
		JPanel filler = new CvtJPanel();
		filler.setOpaque(false);
		getGroup().add(filler, gbc);
		registerFiller(getGroup(), filler);
		updateWithExpandablePanelConstraint(getGroup());
		updateFillerVisibility(getGroup());
	}

	public JComponent addWithLbl(ILogModifierBoxOneProp comp) {
		return addWithLbl(comp, 0, getY(1), 1, 1);
	}

	public JComponent addWithLbl(ILogModifierBoxOneProp comp, int x , int y) {
		return addWithLbl(comp, x, y, 1, 1);
	}

	/**
	 * Label and tooltip keys come from comp's property definition in _logTypeDefine, which must be
	 * set.
	 */
	public JComponent addWithLbl(ILogModifierBoxOneProp comp, int x , int y, int gridx, int gridy) {
		return addWithLbl(comp, getGBCEditor((JComponent) comp, x, y, gridx, gridy));
	}

	public JComponent addWithLbl(ILogModifierBoxOneProp comp, GBC gbc) {
		// A missing definition gives null keys; create then looks the property up again to get the
		// tip key and asserts that it exists.
		LogPropDefine propDefine = _logTypeDefine.getProperty(comp.getProperty());
		return addWithLbl(getGroup(), (JComponent) comp, true, propDefine == null ? null : propDefine.getDescKey(), propDefine == null ? null : propDefine.getTipKey(), gbc);
	}

	public JComponent addWithLbl(ILogModifierBoxOneProp comp, String descKey, String tipKey, int x , int y) {
		return addWithLbl(getGroup(), (JComponent) comp, true, descKey, tipKey, x, y, 1, 1);
	}

	public JComponent addWithLbl(ILogModifierBoxOneProp comp, String descKey, String tipKey, int x , int y, int gridx, int gridy) {
		return addWithLbl(getGroup(), (JComponent) comp, true, descKey, tipKey, x, y, gridx, gridy);
	}

	public JComponent addWithBorder(JComponent comp, int x , int y) {
		return addWithBorder(comp, x, y, 1, 1);
	}

	/**
	 * Keeps comp at its preferred size (no fill, no weight), anchored bottom-left with 2-pixel
	 * insets, inside a border without a title.
	 */
	public JComponent addWithBorder(JComponent comp, int x , int y, int w, int h) {
		return addWithLbl(getGroup(), comp, true, null, null, new GBC(x, y, w, h).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.SOUTHWEST).setInsets(2));
	}

	public JComponent addWithBorder(JComponent comp, GBC gbc) {
		return addWithLbl(getGroup(), comp, true, null, null, gbc);
	}

	/**
	 * Places an add button and, under it, the row list (optionally in a scroll pane) on two
	 * consecutive rows of the current target. A click asks logRowCreator to create a log row at
	 * index rows.size(), so 3 existing rows give index 3. Only when it returns true is a matching
	 * editable panel row built through panelRowCreator.
	 */
	public JButton addPanelRows(String btnLblKey, Function<Integer , WPanelMultiRow.RowPanel> panelRowCreator , Function<Integer, Boolean> logRowCreator, Consumer<Integer> logRowDeletor, boolean createJsp) {
		// Create add button
		rowPanel = new CvtJPanel();
		JButton buttonAdd = new JButton(ResIcon.getIcon("APPEND"));
		buttonAdd.setText(ResCvt.getString(btnLblKey));
		buttonAdd.setName(btnLblKey);
		// Use flatlaf style
		buttonAdd.putClientProperty("FlatLaf.styleClass", "secondary");

		buttonAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				int y = rows.size();

				if (logRowCreator.apply(y))
					addRow(panelRowCreator, logRowDeletor, true);
			}
		});

		JComponent jsp = rowPanel;
		if (createJsp) {
			jsp = new CvtJScrollPane(rowPanel);
			jsp.setBorder(null);
		}

		getGroup().add(buttonAdd, new GBC(0, getY(1)).setAnchor(GBC.NORTHEAST).setFill(GBC.NONE).setWeight(100, 0).setInsets(5));
		// The list row takes all spare height, while the button row keeps its preferred height.
		getGroup().add(jsp, new GBC(0, getY(1)).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(100, 100));

		getGroup().setMinimumSize(new Dimension(150, 150));

		return buttonAdd;
	}

	/**
	 * Builds the row for the next index, places it in rowPanel and, when editable, puts a trash
	 * button beside it. A delegating container also registers the row and receives it in
	 * copyToCtrl.
	 */
	public WPanelMultiRow.RowPanel addRow(Function<Integer , WPanelMultiRow.RowPanel> panelRowCreator , Consumer<Integer> logRowDeletor, boolean editable) {
		// The row count is the new row's index. Its grid row comes from a counter that only grows,
		// so it never clashes with a remaining row. The trash button shares that grid row in column 1.
		int y = rows.size();
		int gridY = nextRowGridY++;

		WPanelMultiRow.RowPanel comp = panelRowCreator.apply(y);
		rows.add(comp);

		rowPanel.add(comp, new GBC(0, gridY).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST));

		// Add trash button on each row
		if (editable) {
			JButton buttonDlt = new JButton(ResIcon.getIcon("WTRASH"));
			buttonDlt.setBorder(null);
			// Removal order: the panel row is dropped and later rows are renumbered, then
			// logRowDeletor gets the old index, which is -1 if the row was no longer listed, and
			// then the list is laid out again.
			buttonDlt.addActionListener(actionEvent -> {
				// Remove line from the panel
				int removedRowIdx = removeRow(comp, buttonDlt);
				// Remove line from the log.
				logRowDeletor.accept(removedRowIdx);

				rowPanel.revalidate();
				rowPanel.repaint();
			});
			rowPanel.add(buttonDlt, new GBC(1, gridY).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.EAST).setInsets(0, 0, 0, 5));
		}

		rowPanel.revalidate();
		rowPanel.repaint();

		// Register the row directly on the container
		if (_container != null && _container instanceof PanelLogModifierWithDelegates) {
			((PanelLogModifierWithDelegates) _container).addModifier(comp);
			((PanelLogModifierWithDelegates) _container).copyToCtrl(comp);

			_container.revalidate();
			_container.repaint();
		}

		return comp;
	}

	/**
	 * The parameter rowPanel is the row itself, not the field. Later rows are renumbered before
	 * the removal: with rows 0 to 3 and row 1 removed, old rows 2 and 3 get property indices 1 and
	 * 2 through CvtProperties.changeComplexPropertyIdx on each one-property modifier. The loop
	 * runs before rows.remove, so i is still the old position.
	 */
	private int removeRow(WPanelMultiRow.RowPanel rowPanel , JButton buttonDlt) {
		int idx = rows.indexOf(rowPanel);
		if (idx >= 0) {
			rowPanel.onCancel();

			if (_container != null && _container instanceof PanelLogModifierWithDelegates)
				((PanelLogModifierWithDelegates) _container).removeModifier(rowPanel);

			for (int i=idx + 1;i < rows.size() ; i++) {
				WPanelMultiRow.RowPanel rowPanelNext = rows.get(i);
				int rowIdx = i - 1;

				rowPanelNext.getModifiers().forEach(m -> {
					ILogModifierBox modifier = m.getModifier();
					if (modifier instanceof ILogModifierBoxOneProp) {
						ILogModifierBoxOneProp oneProp = (ILogModifierBoxOneProp) modifier;
						oneProp.setProperty(CvtProperties.changeComplexPropertyIdx(oneProp.getProperty(), rowIdx));
					}
				});
			}
			rows.remove(rowPanel);

			// The row and its trash button share the same parent, and both are removed from it.
			Container parent = rowPanel.getParent();

			parent.remove(rowPanel);
			parent.remove(buttonDlt);
		}
		return idx;
	}

	/**
	 * No border and no label, but a modifier box is still registered with the container.
	 */
	public JComponent add(JComponent comp, GBC gbc) {
		return addWithLbl(getGroup(), comp, false, null, null, gbc);
	}

	/**
	 * Wraps comp alone in a new group. The group takes gbc, or the default group constraints at
	 * the enclosing target's next row, and comp fills cell 0,0 inside it. The group is then closed
	 * at once, so later adds go to the enclosing target. Non-expandable groups get a border;
	 * expandable ones are added without one.
	 */
	public GroupPanel addWithGroup(JComponent comp, String titleKey, String tipKey, boolean verticalLayout, boolean expandable, GBC gbc, boolean globalDefaultExpendingState) {
		GroupPanel grp = createGroup(getGroup(), titleKey, tipKey, !expandable, expandable, verticalLayout, gbc == null ? getDefaultGroupGBC(verticalLayout) : gbc, globalDefaultExpendingState);
		addWithLbl(getGroup(), comp, false, null, null, new GBC(0, 0).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(100, 100));
		endGroup();
		return grp;
	}

	public GroupPanel addWithGroup(ILogModifierBoxOneProp comp, boolean verticalLayout, boolean globalDefaultExpendingState) {
		return addWithGroup(comp, verticalLayout, 0 , getY(1), 1, 1, globalDefaultExpendingState);
	}

	public GroupPanel addWithGroup(ILogModifierBoxOneProp comp, boolean globalDefaultExpendingState) {
		return addWithGroup(comp, false, globalDefaultExpendingState);
	}

	/**
	 * Title and tip keys come from the property definition, and the group is always expandable.
	 */
	public GroupPanel addWithGroup(ILogModifierBoxOneProp comp, boolean verticalLayout, int x, int y, int gridx, int gridy, boolean globalDefaultExpendingState) {
		LogPropDefine propDefine = _logTypeDefine.getProperty(comp.getProperty());
		return addWithGroup((JComponent) comp, propDefine == null ? null : propDefine.getDescKey(), propDefine == null ? null : propDefine.getTipKey(), verticalLayout, true, getDefaultGroupGBC(verticalLayout , x , y , gridx , gridy), globalDefaultExpendingState);
	}

	/**
	 * Uses the box's own title and tip keys, an expandable group, horizontal layout, default
	 * constraints and true as the default expanding state.
	 */
	public GroupPanel addWithGroup(ILogModifierBox comp) {
		return addWithGroup((JComponent) comp, comp.getTitle(), comp.getTitleTips(), false , true, null, true);
	}

	public GroupPanel addWithGroup(ILogModifierBox comp, boolean globalDefaultExpendingState) {
		return addWithGroup((JComponent) comp, comp.getTitle(), comp.getTitleTips(), false , true, null, globalDefaultExpendingState);
	}

	public GroupPanel addWithGroup(ILogModifierBox comp, int x , int y, int gridx, int gridy, boolean globalDefaultExpendingState) {
		return addWithGroup((JComponent) comp, comp.getTitle(), comp.getTitleTips(), false , true, getDefaultGroupGBC(false , x , y , gridx , gridy), globalDefaultExpendingState);
	}

	public GroupPanel addWithGroup(ILogModifierBox comp , boolean verticalLayout, boolean globalDefaultExpendingState) {
		return addWithGroup((JComponent) comp, comp.getTitle(), comp.getTitleTips(), verticalLayout , true, null, globalDefaultExpendingState);
	}

	public GroupPanel addWithGroup(ILogModifierBox comp , boolean verticalLayout, boolean expandable, boolean globalDefaultExpendingState) {
		return addWithGroup((JComponent) comp, comp.getTitle(), comp.getTitleTips(), verticalLayout , expandable, null, globalDefaultExpendingState);
	}

	public GroupPanel addWithGroup(ILogModifierBox comp , boolean verticalLayout, int x, int y, int gridx, int gridy, boolean globalDefaultExpendingState) {
		return addWithGroup((JComponent) comp, comp.getTitle(), comp.getTitleTips(), verticalLayout , true, getDefaultGroupGBC(verticalLayout , x , y , gridx , gridy), globalDefaultExpendingState);
	}

	public GroupPanel addWithGroup(ILogModifierBox comp , boolean verticalLayout, GBC gbc, boolean globalDefaultExpendingState) {
		return addWithGroup((JComponent) comp, comp.getTitle(), comp.getTitleTips(), verticalLayout , true, gbc, globalDefaultExpendingState);
	}

	public JComponent addWithLbl(JComponent parent , JComponent comp, boolean withBorder, String lblKey, String tipKey, int x , int y, int gridx, int gridy) {
		return addWithLbl(parent, comp, withBorder, lblKey, tipKey, getGBCEditor(comp, x, y, gridx, gridy));
	}

	/**
	 * The property must exist in the given typeDefine; this lookup has no null check.
	 */
	public JComponent addWithLbl(JComponent parent , JComponent comp, boolean withBorder, LogTypeDefine typeDefine, String propKey, int x , int y, int gridx, int gridy) {
		LogPropDefine propDefine = typeDefine.getProperty(propKey);
		return addWithLbl(parent , comp, withBorder, propDefine.getDescKey(), propDefine.getTipKey(), getGBCEditor(comp, x, y, gridx, gridy));
	}

	/**
	 * Wraps comp, adds the wrapper to parent, and passes both comp and its wrapper with the keys
	 * to a delegating container.
	 */
	private JComponent addWithLbl(JComponent parent , JComponent comp, boolean withBorder, String lblKey, String tipKey, GBC gbc) {
		JComponent compContainer = create(comp, withBorder, lblKey, tipKey);
		parent.add(compContainer, gbc);

		if (_container != null && _container instanceof PanelLogModifierWithDelegates && comp instanceof ILogModifierBox)
			((PanelLogModifierWithDelegates)_container).addModifier((ILogModifierBox)comp, compContainer, lblKey, tipKey);
		return compContainer;
	}

	/**
	 * Returns either comp itself or a bordered wrapper. Every text, tooltip and border step is
	 * handed to a RefreshUIBuilder instead of being run inline, so each later refresh reads the
	 * strings from ResCvt again.
	 */
	private JComponent create(JComponent comp, boolean withBorder, String lblKey, String tipKey) {
		RefreshUIBuilder itemComp = new RefreshUIBuilder();

		// Without an explicit tip key, a one-property modifier takes the tip of its property
		// definition. This needs _logTypeDefine, and the assert runs only when assertions are
		// enabled.
		if (tipKey == null && comp instanceof ILogModifierBoxOneProp) {
			ILogModifierBoxOneProp mod = (ILogModifierBoxOneProp) comp;
			LogPropDefine propDefine = _logTypeDefine.getProperty(mod.getProperty());
			assert propDefine != null : mod.getProperty() + " not found on log";
			tipKey = propDefine.getTipKey();
		}

		String finalTipKey = tipKey;
		if (finalTipKey != null)
			itemComp.refreshUI(() -> comp.setToolTipText(ResCvt.getString(finalTipKey)));

		// comp becomes transparent with no border of its own, so the wrapper's border is what
		// shows.
		comp.setBackground(UIManager.getColor("Background1"));
		comp.setBorder(BorderFactory.createEmptyBorder());
		comp.setOpaque(false);

		// Remove decorator
		if (comp instanceof CvtTextComponent)
			((CvtTextComponent)comp).removeDecorator(((CvtTextComponent)comp).getDecorator(JTextComponentEditionColored.class));


		// Add name on component
		if (lblKey != null){
			// Check boxes and labels show the label as their own text, so they never get a
			// bordered wrapper or a title. Other types show the label only as a border title.
			if (comp instanceof JCheckBox)
				itemComp.refreshUI(() -> ((JCheckBox)comp).setText(ResCvt.getString(lblKey)));
			else if (comp instanceof JLabel)
				itemComp.refreshUI(() -> ((JLabel)comp).setText(ResCvt.getString(lblKey)));
		}

		withBorder &= !(comp instanceof JCheckBox);
		withBorder &= !(comp instanceof JLabel);

		// A title needs both a border and a label key. For example, addWithBorder passes no key
		// and gets a plain line border inside a 2-pixel empty margin.
		boolean withTitle = withBorder && lblKey != null;

		JComponent compContainer;
		if (withBorder) {
			compContainer = createContainer(comp, withTitle);

			FlatLineBorder border = new FlatLineBorder(new Insets(2, 2, 2, 2), UIManager.getColor("Border.Color")
					, UIManager.getInt("Border.lineThickness"), UIManager.getInt("Border.arc"));

			if (withTitle)
				itemComp.refreshUI(() -> compContainer.setBorder(BorderFactory.createTitledBorder(border, ResCvt.getString(lblKey))));
			else
				itemComp.refreshUI(() -> compContainer.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), border)));

			compContainer.setOpaque(true);
		}
		else
			compContainer = comp;

		// The wrapper also gets the tooltip; without a wrapper, this sets comp's tooltip a second
		// time.
		if (tipKey != null)
			itemComp.refreshUI(() -> compContainer.setToolTipText(ResCvt.getString(finalTipKey)));

		// Runs the registered steps once now; the same builder stays in _toRefresh for later
		// refreshes.
		itemComp.refreshUI();

		_toRefresh.add(itemComp);
		return compContainer;
	}

	protected GBC getGBCEditor(JComponent comp, int x , int y, int gridx, int gridy) {
		return getGBCEditor(comp, x, y, gridx, gridy, GBC.SOUTHWEST, 100);
	}

	public GBC getGBCEditor(JComponent comp, int x , int y, int gridx, int gridy, int anchor, int xWeight) {
		return new GBC(x, y, gridx, gridy).setFill(GBC.HORIZONTAL).setWeight(xWeight, 0).setAnchor(anchor).setInsets(2);
	}

	/**
	 * Text areas go in a scroll pane, panels other than WJComboLogModifierIcon are used as they
	 * are, and everything else is wrapped in a MyCvtJPanel with GridBag padding.
	 */
	private static JComponent createContainer(JComponent comp, boolean withTitle) {
		if (comp instanceof JTextArea) {
			return new CvtJScrollPane(comp) {
				@Override
				public String getToolTipText(MouseEvent e) {
					Border border = this.getBorder();
					if (border instanceof TitledBorder) {
						TitledBorder tb = (TitledBorder) border;
						FontMetrics fm = getFontMetrics(tb.getTitleFont());
						int titleWidth = fm.stringWidth(tb.getTitle()) + 20;
						Rectangle bounds = new Rectangle(0, 0, titleWidth, fm.getHeight());
						return bounds.contains(e.getPoint()) ? super.getToolTipText() : null;
					}
					return super.getToolTipText(e);
				}
			};
		}
		// Don't use container when comp is already a container
		// Exception: icon combo modifiers still get a container
		else if (comp instanceof JPanel && !(comp instanceof WJComboLogModifierIcon))
			return comp;

		// Worked ipady values: a text field gets 14 + 2 = 16 with a title and 14 without one; a
		// plain JComboBox gets 14 - 2 = 12 with a title and 14 + 4 = 18 without. A color or icon
		// combo without a title starts from 2 before the combo adjustment.
		int ipady = 14;
		if (!withTitle) {
			// Less vertical padding for these
			if (comp instanceof WJComboLogModifierIcon || comp instanceof JComboLogModifierColor)
				ipady = 2;
		}

		MyCvtJPanel panel = new MyCvtJPanel(comp);
		// Insets are 5 on the left and 10 on the right; the negative top inset pulls comp up under
		// the title text.
		GBC gbc = new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100)
				// Negative top inset when a title is shown
				.setInsets(withTitle ? -5 : 0, 5, 0, 10).setIpad(0, ipady);

		if (comp instanceof JComboBox) {
			if (withTitle)
				gbc.setIpad(gbc.ipadx, gbc.ipady - 2);
			else
				gbc.setIpad(gbc.ipadx, gbc.ipady + 4);
		}
		else if (withTitle)
			gbc.setIpad(gbc.ipadx, gbc.ipady + 2);

		panel.add(comp, gbc);

		return panel;
	}

	/**
	 * Follows its component: it hides and shows with comp, takes comp's background, limits
	 * tooltips to its preferred area, and widens to fit a border title.
	 */
	private static class MyCvtJPanel extends CvtJPanel {
		private final JComponent comp;

		public MyCvtJPanel(JComponent comp) {
			this.comp = comp;

			// When comp's own showing state changes, the wrapper copies comp.isVisible(), so
			// hiding comp also hides its border and frees its grid cell.
			comp.addHierarchyListener(e -> {
				if((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && e.getChanged()==comp)
					setVisible(comp.isVisible());
			});
		}

		@Override
		public Color getBackground() {
			// comp is still null while the superclass constructor runs, so the null check covers
			// calls made during construction.
			return comp == null ? super.getBackground() : comp.getBackground();
		}

		@Override
		public String getToolTipText(MouseEvent e) {
			// Tooltips show only inside the preferred-size rectangle at the top-left, not over any
			// extra space the layout gives the panel.
			Dimension dim = getPreferredSize();
			Rectangle bounds = new Rectangle(0 , 0 , dim.width , dim.height);
			return bounds.contains(e.getPoint()) ? super.getToolTipText() : null;
		}

		@Override
		public Dimension getMinimumSize() {
			return computeSize(super.getMinimumSize());
		}

		@Override
		public Dimension getPreferredSize() {
			return computeSize(super.getPreferredSize());
		}

		/**
		 * With a titled border, the width grows to the title text width plus 30, so a 90-pixel
		 * title gives at least 120; the height is unchanged. Both the minimum and the preferred
		 * size go through this method.
		 */
		private Dimension computeSize(Dimension dim) {
			Border border = this.getBorder();
			if (border instanceof TitledBorder) {
				TitledBorder tb = (TitledBorder) border;
				FontMetrics fm = getFontMetrics(tb.getTitleFont());
				int titleWidth = fm.stringWidth(tb.getTitle()) + 30;
				return new Dimension(Math.max(titleWidth, dim.width), dim.height);
			}
			return dim;
		}
	}
}
