/*
 * Lays out a Swing main window from panels that callers register under string keys and map to
 * numbered slots. Callers fill the slots with addAvailablePanel and setComponentPosition, then
 * call construct. construct nests the left, center and right slots into vertical splits, joins
 * these with horizontal splits, and puts the result in the content pane's center, with the WEST,
 * EAST, NORTH and SOUTH slots placed on the borders. The _panels map is shared state: construct
 * stores the splits it builds under the COMPONENT_* keys, and the divider, expansion, property and
 * relocate methods later look them up there. Static methods set up the look and feel and icon
 * sizes.
 */
package Cvt;

import Cvt.Res.ResIcon;
import Cvt.Util.Swing.ViewDragScrollListener;
import Cvt.Util.Swing.textComponent.JTextComponentToolTipEvaluator;

import Util.Action.CaptureAction;
import Util.Bean.CvtLong;
import Util.CvtDesktop;
import Util.Logging.Loggeur;
import Util.Swing.CvtCheckBoxIcon;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtSplitPane;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

public class ApplFrame extends JFrame {

	/**
	 * Key strings for the shared _panels map. Each value must be distinct, since a repeated value
	 * would make HashMap.put replace the earlier panel.
	 */
	public	static final String VIEW = "view",
							VIEW_SCROLL = "viewScroll",
							VIEW_LAYER = "viewLayer",	
							GRAPHICAL_TREE = "graphTree",
							LOGICAL_TREE = "logTree",							
							SYSTEMS_TREE = "sysTree",
							DATATABLES = "dataTables",
							OPENEDDOCS = "openedDocs",
							ICONCMDTOOLSBAR	= "iconcmdtoolsbar",
							ICONNAVIGATIONTOOLSBAR = "iconnavigationtoolsbar",
							NORTHTOOLSBAR = "northtoolsbar",
							GRAPHICALTOOLSBAR = "graphicalToolsBar",
							TEMPLATES = "templates", 
							BOOL_TABBEDPANE = "boolTabbedPane",
							WIND_LAYEREDPANE = "windLayeredPane",
							WIND_SIMULATION_TIMELINE = "windTimelinePane",
							WIND_SIMULATION_INFOS = "windSimulInfoPane",
							WIND_SIMULATION_FORM = "windSimulFormPanel",
							WIND_COMPUTE_BAR = "windComputeBar";

	/**
	 * Keys under which construct stores the nodes it builds. The divider methods compare split
	 * panes against these entries to choose the side a location is measured from.
	 */
	public static final String COMPONENT_FULL_SPLIT = "FullSplit",
							COMPONENT_FULL_SPLIT_RIGHT = "FullSplitRight",
							COMPONENT_LEFT_SPLIT = "LeftSplit",
							COMPONENT_LEFT_SPLIT_BOTTOM = "LeftSplitBottom",
							COMPONENT_CENTER_SPLIT = "CenterSplit",
							COMPONENT_RIGHT_SPLIT = "RightSplit";

	/**
	 * Holds caller panels, the splits construct builds, and composite entries made by relocate
	 * under keys joined with "_".
	 */
	private final Map<String, JComponent> _panels = new HashMap<>();
	/**
	 * Maps a slot number (the Integer constants WEST..SOUTH below) to a panel key. An unmapped
	 * slot gives a null key, the _panels lookup then returns null, and the slot is treated as
	 * empty.
	 */
	public final Map<Integer, String> _compPosition = new HashMap<>();
					

	public ApplFrame(GraphicsConfiguration c) {
	    super(c);
    }

    public final JComponent getPanel(String key) {
		return _panels.get(key);
	}

    public final void addAvailablePanel(String key, JComponent panel) {
		_panels.put(key, panel);
	}

	public void setComponentPosition(int position, String keyOfPanel) {
		_compPosition.put(position, keyOfPanel);
	}

	@Override
	public void setCursor(Cursor cursor) {
		super.setCursor(cursor);
		for (JComponent comp : _panels.values())
			comp.setCursor(cursor);
	}
	
	/**
	 * Must run after all panels and slot positions are registered. It builds left, center and
	 * right first, then center plus right, then left plus that result. With DO_NOTHING_ON_CLOSE
	 * the title-bar close button does nothing on its own here.
	 */
	public final void construct() {
		this.setFocusable(true);
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	
		// createLeft returns two components only when all three left slots are filled: the outer
		// split and its lower nested split. The nested one is kept as LEFT_SPLIT_BOTTOM so its
		// divider can be saved and restored.
		JComponent[] lefts = createLeft();
		if (lefts != null && lefts.length > 0) {
			addAvailablePanel(COMPONENT_LEFT_SPLIT, lefts[0]);
		}
		if (lefts != null && lefts.length > 1) {
			addAvailablePanel(COMPONENT_LEFT_SPLIT_BOTTOM, lefts[1]);
		}

		JComponent center = createCenter();
		addAvailablePanel(COMPONENT_CENTER_SPLIT, center);

		JComponent right = createRight();
		if (right != null) {
			// The 45-pixel minimum width stops the divider from being dragged until the right part
			// is narrower than that.
			right.setMinimumSize(new Dimension(45, 0));
			addAvailablePanel(COMPONENT_RIGHT_SPLIT, right);
		}

		if (center != null && right != null) {
			// Resize weight 1.0 gives all extra width to the center, so the right part keeps its
			// width when the window grows.
			CvtSplitPane fullSplitRight = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			fullSplitRight.setLeftComponent(getPanel(COMPONENT_CENTER_SPLIT));
			fullSplitRight.setRightComponent(getPanel(COMPONENT_RIGHT_SPLIT));
			fullSplitRight.setOneTouchExpandable(false);
			fullSplitRight.setResizeWeight(1.0);
			fullSplitRight.setContinuousLayout(true);
			addAvailablePanel(COMPONENT_FULL_SPLIT_RIGHT, fullSplitRight);
		} else
		if (center != null) {
			// Without a right part, the center itself is stored as FULL_SPLIT_RIGHT, and without a
			// center the right part is. If both are missing the key stays unset.
			addAvailablePanel(COMPONENT_FULL_SPLIT_RIGHT, center);
		} else
		if (right != null) {
			addAvailablePanel(COMPONENT_FULL_SPLIT_RIGHT, right);
		}

		JComponent left = getPanel(COMPONENT_LEFT_SPLIT);
		JComponent fullSplitRight = getPanel(COMPONENT_FULL_SPLIT_RIGHT);
		if (left != null && fullSplitRight != null) {
			// Resize weight 0.0 keeps the left width fixed while the window resizes, and one-touch
			// expansion lets the user collapse it.
			CvtSplitPane fullSplit = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			fullSplit.setLeftComponent(getPanel(COMPONENT_LEFT_SPLIT));
			fullSplit.setRightComponent(fullSplitRight);
			fullSplit.setOneTouchExpandable(true);
			fullSplit.setResizeWeight(0.0);
			fullSplit.setContinuousLayout(true);
			addAvailablePanel(COMPONENT_FULL_SPLIT, fullSplit);
		} else
		if (left != null) {
			addAvailablePanel(COMPONENT_FULL_SPLIT, left);
		} else
		if (fullSplitRight != null) {
			addAvailablePanel(COMPONENT_FULL_SPLIT, fullSplitRight);
		}

		// Border slots go into the content pane before the center is added. Each border panel is
		// first taken out of any earlier parent.
		relocatePanels();

		JComponent fullSplit = getPanel(COMPONENT_FULL_SPLIT);
		getContentPane().add(BorderLayout.CENTER, fullSplit);
		revalidate();
		repaint();

		CaptureAction.installCaptureAction(this);
	}
	
	/**
	 * Example: only the top and bottom slots are set, so the result is one vertical split of top
	 * over bottom, in an array of length 1.
	 */
	private JComponent[] createLeft() {
		JComponent top = getPanel(_compPosition.get(LEFT_SPLIT_TOP)), 
					middle = getPanel(_compPosition.get(LEFT_SPLIT_MIDDLE)),
					bottom = getPanel(_compPosition.get(LEFT_SPLIT_BOTTOM));
		return createComponent(JSplitPane.VERTICAL_SPLIT, top, middle, bottom);
	}

	private JComponent createCenter() {
		JComponent top = getPanel(_compPosition.get(CENTER_SPLIT_TOP)), 
					bottom = getPanel(_compPosition.get(CENTER_SPLIT_BOTTOM));
		// The 450-pixel divider and the 0.75 weight apply only when both center slots exist. With
		// weight 0.75, a window that grows by 100 pixels gives 75 of them to the top and 25 to the
		// bottom. A single panel is returned unchanged.
		JComponent centerPart = createComponent(JSplitPane.VERTICAL_SPLIT, top, bottom);
		if (centerPart instanceof JSplitPane) {
			((JSplitPane)centerPart).setDividerLocation(450);
			((JSplitPane)centerPart).setResizeWeight(0.75);
		}
		return centerPart;
	}

	private JComponent createRight() {
		JComponent top = getPanel(_compPosition.get(RIGHT_SPLIT_TOP)), 
					bottom = getPanel(_compPosition.get(RIGHT_SPLIT_BOTTOM)), 
					component = createComponent(JSplitPane.VERTICAL_SPLIT, top, bottom);
		return component;
	}

	/**
	 * Passes null as the middle, so only the pair or single-panel branches can match. The result
	 * has one element, or is null when both panels are absent.
	 */
	private JComponent createComponent(int orientation, JComponent top, JComponent bottom) {
		JComponent[] components = createComponent(orientation, top, null, bottom);
		return components == null ? null : components[0];
	}

	/**
	 * With all three panels it returns the outer and inner split; otherwise it returns one
	 * component, or null when all are absent. Example: top is null while mid and bottom exist, so
	 * mid is split over bottom.
	 */
	private JComponent[] createComponent(int orientation, JComponent top, JComponent mid, JComponent bottom) {
		if (top != null && mid != null && bottom != null) {
			return createSplit(orientation, top, mid, bottom);
		} else if (top != null && bottom != null) {
			return new JComponent[] {createSplit(orientation, top, bottom)};
		} else if (top != null && mid != null) {
			return new JComponent[] {createSplit(orientation, top, mid)};
		} else if (mid != null && bottom != null) {
			return new JComponent[] {createSplit(orientation, mid, bottom)};
		} else if (top != null) {
			return new JComponent[] {top};
		} else if (mid != null) {
			return new JComponent[] {mid};
		} else if (bottom != null) {
			return new JComponent[] {bottom};
		} else {
			return null;
		}
	}
	
	/**
	 * Each child is detached from any current parent before it is added. The split relies on
	 * JSplitPane's add filling the first free side, so top must be added before bottom.
	 */
	public JComponent createSplit(int orientation, JComponent top, JComponent bottom) {
		CvtSplitPane splitPane = new CvtSplitPane(orientation);
		Container parent = top.getParent();
		if (parent != null)
			parent.remove(top);
		splitPane.add(top);

		Container parent1 = bottom.getParent();
		if (parent1 != null)
			parent1.remove(bottom);
		splitPane.add(bottom);

		splitPane.setResizeWeight(0.0);
		splitPane.setOneTouchExpandable(true);
		return splitPane;
	}

	/**
	 * The inner split holds mid over bottom with weight 1.0, so mid takes any extra space. The
	 * outer split holds top over the inner one with weight 1.0, so top grows first. It returns
	 * {outer, inner} so callers can register the inner split under its own key.
	 */
	public JComponent[] createSplit(int orientation, JComponent top, JComponent mid, JComponent bottom) {
		boolean oneTouchExpandable = true;
		CvtSplitPane splitPaneBottom = new CvtSplitPane(orientation);
		Container parent = mid.getParent();
		if (parent != null)
			parent.remove(mid);
		splitPaneBottom.add(mid);
		
		Container parent1 = bottom.getParent();
		if (parent1 != null)
			parent1.remove(bottom);
		splitPaneBottom.add(bottom);

		splitPaneBottom.setResizeWeight(1.0); 
		splitPaneBottom.setContinuousLayout(true);
		splitPaneBottom.setOneTouchExpandable(oneTouchExpandable);

		CvtSplitPane splitPaneFull = new CvtSplitPane(orientation);
		Container parent2 = top.getParent();
		if (parent2 != null)
			parent2.remove(top);
		splitPaneFull.add(top);
		splitPaneFull.add(splitPaneBottom);

		splitPaneFull.setResizeWeight(1.0);
		splitPaneFull.setContinuousLayout(true);
		splitPaneFull.setOneTouchExpandable(true);
		return new JComponent[]{splitPaneFull, splitPaneBottom};
	}

	/**
	 * Each filled border slot is moved into the content pane. BorderLayout holds one component per
	 * region, so adding another one there replaces the earlier one.
	 */
	private void relocatePanels() {
		JComponent comp = getPanel(_compPosition.get(WEST));
		if (comp != null) {
			Container parent = comp.getParent();
			if (parent != null)
				parent.remove(comp);
			getContentPane().add(BorderLayout.WEST, comp);
		}

		comp = getPanel(_compPosition.get(EAST));
		if (comp != null) {
			Container parent = comp.getParent();
			if (parent != null)
				parent.remove(comp);
			getContentPane().add(BorderLayout.EAST, comp);
		}

		comp = getPanel(_compPosition.get(NORTH));
		if (comp != null) {
			Container parent = comp.getParent();
			if (parent != null)
				parent.remove(comp);
			getContentPane().add(BorderLayout.NORTH, comp);
		}

		comp = getPanel(_compPosition.get(SOUTH));
		if (comp != null) {
			Container parent = comp.getParent();
			if (parent != null)
				parent.remove(comp);
			getContentPane().add(BorderLayout.SOUTH, comp);
		}
	}
	
	/**
	 * Any movement of either scroll bar repaints the whole frame. One listener object receives the
	 * view's mouse, motion and hierarchy events.
	 */
	public CvtJScrollPane createScrollView(View view) {
		CvtJScrollPane scrollableView = new CvtJScrollPane(view);
		JScrollBar vBar = scrollableView.getVerticalScrollBar(),
				   hBar = scrollableView.getHorizontalScrollBar();
		AdjustmentListener adjust = new AdjustmentListener() { 
			@Override
			public void adjustmentValueChanged(AdjustmentEvent event) {
				if (event == null)
					return;

				ApplFrame.this.repaint();
			}
		};

		ViewDragScrollListener scrollListener = new ViewDragScrollListener(view);

		view.addMouseMotionListener(scrollListener);
		view.addMouseListener(scrollListener);
		view.addHierarchyListener(scrollListener);
		vBar.addAdjustmentListener(adjust);
		hBar.addAdjustmentListener(adjust);
		
		// Block and unit increments are both 100 pixels, so an arrow click and a track click
		// scroll the same distance.
		vBar.setBlockIncrement(100);
		hBar.setBlockIncrement(100);
		
		vBar.setUnitIncrement(100);
		hBar.setUnitIncrement(100);
		
		return scrollableView;
	}

	/**
	 * Slot numbers used as keys in _compPosition. All are distinct, 1 to 11. setComponent compares
	 * them with an int through unboxing, so == compares the values.
	 */
	public static final Integer WEST		= 1;

	public static final Integer LEFT_SPLIT_TOP = 2, LEFT_SPLIT_MIDDLE = 3, LEFT_SPLIT_BOTTOM = 4;

	public static final Integer CENTER_SPLIT_TOP = 5, CENTER_SPLIT_BOTTOM = 6;

	public static final Integer RIGHT_SPLIT_TOP = 7, RIGHT_SPLIT_BOTTOM = 8;

	public static final Integer EAST		= 9;


	public static final Integer NORTH		= 10;
	public static final Integer SOUTH		= 11;

	// Last locations when another component is set as bottom components
	private final CvtLong _lastLeftSplitBottomLocation = new CvtLong(-1L);
	/**
	 * Both start at -1, which the Int() < 0 test reads as nothing remembered yet.
	 */
	private final CvtLong _lastCenterSplitBottomLocation = new CvtLong(-1L);

	/**
	 * Replaces the bottom component of the left or center split and restores the divider's
	 * distance from the bottom. Any other position trips the assert and returns without change.
	 */
	public void setComponent(int position, JComponent comp) {
		CvtSplitPane split;
		CvtLong lastBottomLocation;
		if (position == LEFT_SPLIT_BOTTOM) {
			split = (CvtSplitPane) getPanel(COMPONENT_LEFT_SPLIT); 
			lastBottomLocation = _lastLeftSplitBottomLocation;
		} else
		if (position == CENTER_SPLIT_BOTTOM) {
			split = (CvtSplitPane) getPanel(COMPONENT_CENTER_SPLIT); 
			lastBottomLocation = _lastCenterSplitBottomLocation;
		} else {
			assert (false);
			return;
		}
		Component existingComp = split.getBottomComponent();

		// Setting the same component again returns before the divider is read or changed.
		if (existingComp == comp)
			return ;
			
		int location = split.getDividerLocationFromBottom(false);

		// Does not remember intialized location, else remember last divider location
		if (lastBottomLocation.Int() < 0 || location > 0)
			lastBottomLocation.setValue(location);

		// The old bottom component is removed before the new one is added, so add places the new
		// one in the freed bottom side.
		if (existingComp != null) {
			split.remove(existingComp);
		}

		// A null comp just leaves the bottom empty, and the remembered location is kept for the
		// next component.
		if (comp != null) {
			split.add(comp);

			// Fallback chain. If the bottom had 200 pixels when it was replaced, 200 is stored and
			// reused. If the bottom was collapsed to 0, the stored value is used instead. If
			// nothing positive was ever stored, a 600-pixel-high split gets 300.
			if (location <= 0)
				location = lastBottomLocation.Int();
			if (location <= 0)
				location = split.getHeight() / 2;
			split.setDividerLocationFromBottom(location);
		}
		split.revalidate();
	}

	/**
	 * Returns null when the key is missing or names a plain panel instead of a CvtSplitPane.
	 */
	private <R> R getFromSplitPane(String componentKey, Function<CvtSplitPane, R> fun) {
		Component comp = getPanel(componentKey);
		if (comp == null)
			return null;
		if (!(comp instanceof CvtSplitPane split))
			return null;
		return fun.apply(split);
	}

	/**
	 * The side is chosen by identity, and the first match wins in this order: full split from the
	 * left, right split from the right, both left splits from the bottom, anything else the plain
	 * location. One component can sit under several keys; when the left part is missing, for
	 * example, FULL_SPLIT and FULL_SPLIT_RIGHT are the same object and the left test applies.
	 * Gives -1 when there is no split.
	 */
	public int getDividerLocation(String componentKey, boolean last) {
		Integer ret = getFromSplitPane(componentKey, split -> {
			if (getPanel(COMPONENT_FULL_SPLIT) == split)
				return split.getDividerLocationFromLeft(last);
			else
			if (getPanel(COMPONENT_FULL_SPLIT_RIGHT) == split)
				return split.getDividerLocationFromRight(last);
			else
			if (getPanel(COMPONENT_LEFT_SPLIT) == split)
				return split.getDividerLocationFromBottom(last);
			else
			if (getPanel(COMPONENT_LEFT_SPLIT_BOTTOM) == split)
				return split.getDividerLocationFromBottom(last);
			else
				return split.getDividerLocation();
		});
		return ret == null ? -1 : ret.intValue();
	}
	
	/**
	 * Does nothing when the key is missing or names a component that is not a split.
	 */
	private <R> void setFromSplitPane(String componentKey, R value, BiConsumer<CvtSplitPane, R> fun) {
		Component comp = getPanel(componentKey);
		if (comp == null)
			return ;
		if (!(comp instanceof CvtSplitPane split))
			return ;
		fun.accept(split, value);
	}
	
	/**
	 * Uses the same identity order as getDividerLocation, so a value saved by one is restored
	 * against the same side by the other.
	 */
	public void setDividerLocation(String componentKey, int location) {
		setFromSplitPane(componentKey, location, (split, value) -> {
			if (getPanel(COMPONENT_FULL_SPLIT) == split)
				split.setDividerLocationFromLeft(location);
			else
			if (getPanel(COMPONENT_FULL_SPLIT_RIGHT) == split)
				split.setDividerLocationFromRight(location);
			else
			if (getPanel(COMPONENT_LEFT_SPLIT) == split)
				split.setDividerLocationFromBottom(location);
			else
			if (getPanel(COMPONENT_LEFT_SPLIT_BOTTOM) == split)
				split.setDividerLocationFromBottom(location);
			else
				split.setDividerLocation(location);
		});
	}

	/**
	 * Gives false when the key names no split, so writeProperties then saves false.
	 */
	public boolean getExpanded(String componentKey) {
		Component comp = getPanel(componentKey);
		if (comp == null)
			return false;
		if (!(comp instanceof CvtSplitPane split))
			return false;
		return split.isExpanded();
	}
	
	public void setExpanded(String componentKey, boolean expandable) {
		Component comp = getPanel(componentKey);
		if (comp == null)
			return ;
		if (!(comp instanceof CvtSplitPane split))
			return ;
		split.setExpanded(expandable);
	}

	/**
	 * Must be set before defineApplTheme, which reads it to choose between the system look and
	 * feel and FlatLaf.
	 */
	private static boolean _systemLAF;
	public static boolean isSystemLAF() {
		return _systemLAF;
	}
	public static void setSystemLAF(boolean systemLAF) {
		_systemLAF = systemLAF;
	}

	public static boolean isFlatLightLaf() {
		return UIManager.getLookAndFeel() instanceof FlatLightLaf;
	}

	/**
	 * Components created before this call keep their earlier UI, so it belongs before any window
	 * is built. A failure to set the look and feel is only logged, and the shared defaults after
	 * the try are still applied.
	 */
	public static void defineApplTheme() {
		try {
			if (_systemLAF) {
			    // Putting null removes the divider-size default, so the system look and feel can
			    // supply its own.
			    UIManager.put( "SplitPane.dividerSize", null );
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				UIManager.put("ComboBoxUI", "Util.Swing.combo.ui.WideComboBoxUIMetal");
			} else {
				FlatLightLaf.setup();
				UIManager.put("TabbedPane.rotateTabRuns", false);
				UIManager.put("ComboBox.padding", new Insets ( 2, 2, 2, 2 ) );
				UIManager.put("ComboBoxUI", "Util.Swing.combo.ui.WideComboBoxUIFlat");
			}
		} catch (Exception ex) {
			Loggeur.log(Loggeur.WARNING, "Failed loading Look And Feel");
		}

		UIManager.put("ToolBar.Button.Height", 28);
		UIManager.put("SplitPane.border", BorderFactory.createEmptyBorder() );			
		UIManager.put("TristateCheckBox.icon", CvtCheckBoxIcon.getCheckBoxIcon());			
		// BasicComboBoxUI reads this key as the time, in milliseconds, within which typed keys
		// combine into one prefix search.
		UIManager.put("ComboBox.timeFactor", new Long(2000L));			
		
		UIManager.put("JTextComponentToolTipEvaluator", JTextComponentToolTipEvaluator.class);
		
		UIManager.put("TextField.inactiveForeground", Color.GRAY);
	}

	public static int getIconSize() {
		return ResIcon.getIconSize();
	}

	/**
	 * Fixed at 16 whatever the display scaling, unlike getToolModeSize, which scales 24 by DPI.
	 */
	public static int getIconSizeJava1616() {
		return 16;
	}

	public static int getToolModeSize() {
		return CvtDesktop.getDpiScaledValue(24);
	}

	/**
	 * The right split is saved three times: current location, last location and expanded state.
	 * The left-bottom split is written only when it exists, because getDividerLocation gives -1
	 * otherwise. The other dividers are written even when -1.
	 */
	public void writeProperties(ApplProperties props) {
		props.writeBooleanProperty("Appl$Maximised", getExtendedState() == MAXIMIZED_BOTH);
		Dimension frameSize = getSize();
		props.writeLongProperty("Window.Appl.Width", frameSize.width);
		props.writeLongProperty("Window.Appl.Height", frameSize.height);

		Point frameLocation = getLocation();
		props.writeLongProperty("Window.Appl.X", frameLocation.x);
		props.writeLongProperty("Window.Appl.Y", frameLocation.y);

		props.writeLongProperty("Window.Appl.Split." + COMPONENT_FULL_SPLIT_RIGHT,		getDividerLocation(COMPONENT_FULL_SPLIT_RIGHT, false));
		props.writeLongProperty("Window.Appl.Split.Last." + COMPONENT_FULL_SPLIT_RIGHT,		getDividerLocation(COMPONENT_FULL_SPLIT_RIGHT, true));
		props.writeBooleanProperty("Window.Appl.Split.Expandable." + COMPONENT_FULL_SPLIT_RIGHT,	getExpanded(COMPONENT_FULL_SPLIT_RIGHT));
		props.writeLongProperty("Window.Appl.Split." + COMPONENT_FULL_SPLIT,		getDividerLocation(COMPONENT_FULL_SPLIT, false));
		props.writeLongProperty("Window.Appl.Split." + COMPONENT_LEFT_SPLIT,		getDividerLocation(COMPONENT_LEFT_SPLIT, false));
		int location = getDividerLocation(COMPONENT_LEFT_SPLIT_BOTTOM, false);
		if (location != -1)
			props.writeLongProperty("Window.Appl.Split." + COMPONENT_LEFT_SPLIT_BOTTOM,	location);
	}

	/**
	 * The size defaults to 1024×768 and is clamped to the screen: 2560 wide saved on a 1920-wide
	 * screen gives 1920. The saved position is used only when x and y both lie in 0..screen size;
	 * the -1 defaults fail this test and the window is placed through CvtDesktop instead.
	 */
	public void readProperties(ApplProperties props) {
		int width = (int) props.readLongProperty("Window.Appl.Width", 1024L);
		int height = (int) props.readLongProperty("Window.Appl.Height", 768L);
		Dimension maxSize = this.getToolkit().getScreenSize();
		setSize(Math.min(maxSize.width, width),Math.min(maxSize.height, height));

		int x = (int) props.readLongProperty("Window.Appl.X", -1L);
		int y = (int) props.readLongProperty("Window.Appl.Y", -1L);

		if (x <= maxSize.width && x >= 0 && y <= maxSize.height && y >= 0)
			setLocation(x, y);
		else
			CvtDesktop.setLocationRelativeTo(this, null);
	}

	/**
	 * Defaults are 150 for the full split and 430 for the right split. The left split defaults to
	 * 400 when a nested lower split exists and 200 otherwise.
	 */
	public void readPropertiesAfterOpening(ApplProperties props) {
		boolean maximised = props.readBooleanProperty("Appl$Maximised", false);
		if (maximised)
			setExtendedState(MAXIMIZED_BOTH);

		int location = (int) props.readLongProperty("Window.Appl.Split." + COMPONENT_FULL_SPLIT,		150L);
		setDividerLocation(COMPONENT_FULL_SPLIT, location);
		boolean expanded = props.readBooleanProperty("Window.Appl.Split.Expandable." + COMPONENT_FULL_SPLIT_RIGHT,true);
		setExpanded(COMPONENT_FULL_SPLIT_RIGHT, expanded);
		// Restore the last location first, then the current one
		location = (int) props.readLongProperty("Window.Appl.Split.Last." + COMPONENT_FULL_SPLIT_RIGHT,		430L);
		setDividerLocation(COMPONENT_FULL_SPLIT_RIGHT, location);
		location = (int) props.readLongProperty("Window.Appl.Split." + COMPONENT_FULL_SPLIT_RIGHT,		430L);
		setDividerLocation(COMPONENT_FULL_SPLIT_RIGHT, location);
		location = (int) props.readLongProperty("Window.Appl.Split." + COMPONENT_LEFT_SPLIT,		getPanel(COMPONENT_LEFT_SPLIT_BOTTOM) == null ? 200L : 400L);
		setDividerLocation(COMPONENT_LEFT_SPLIT, location);
		location = (int) props.readLongProperty("Window.Appl.Split." + COMPONENT_LEFT_SPLIT_BOTTOM,	150L);
		setDividerLocation(COMPONENT_LEFT_SPLIT_BOTTOM, location);

		repaint();
	}

	/**
	 * Assumes the content pane uses BorderLayout. It swaps the current center for the component
	 * built or fetched from the given keys.
	 */
	public void relocate(String... availablePanelKeys) {

		Container contentPane = this.getContentPane();

		BorderLayout layout = (BorderLayout) contentPane.getLayout();
		Component center = layout.getLayoutComponent(contentPane, BorderLayout.CENTER);
		contentPane.remove(center);

		JComponent comp = getPanel(availablePanelKeys);
		contentPane.add(BorderLayout.CENTER, comp);

		contentPane.revalidate();
		contentPane.repaint();
	}

	/**
	 * Example: getKey("a", "b") gives "a_b", and one key gives itself.
	 */
	public static String getKey(String... panelsKey) {
		return String.join("_", panelsKey);
	}

	/**
	 * A cached composite has its children seated again, since another arrangement may have moved
	 * them into a different split. Example: the first call with "a","b","c" builds outer(a,
	 * inner(b,c)), stores inner as "b_c", and stores outer as "a_b" and "a_b_c". A later "b","c"
	 * call then finds "b_c" and puts b and c back into it.
	 */
	private JComponent getPanel(String... availablePanelKeys) {
		String key = getKey(availablePanelKeys);
		JComponent comp = getPanel(key);
		if (comp != null) {
			if (availablePanelKeys.length == 2) {
				CvtSplitPane split = (CvtSplitPane)comp;
				split.setLeftComponent(getPanel(availablePanelKeys[0]));
				split.setRightComponent(getPanel(availablePanelKeys[1]));
				split.revalidate();
			} else
			if (availablePanelKeys.length == 3) {
				CvtSplitPane splitRight = (CvtSplitPane) getPanel(getKey(availablePanelKeys[1], availablePanelKeys[2]));
				splitRight.setLeftComponent(getPanel(availablePanelKeys[1]));
				splitRight.setRightComponent(getPanel(availablePanelKeys[2]));
				splitRight.revalidate();
				CvtSplitPane splitFull = (CvtSplitPane)comp;
				splitFull.setLeftComponent(getPanel(availablePanelKeys[0]));
				splitFull.setRightComponent(splitRight);
				splitFull.revalidate();
			}
			return comp;
		}
		if (availablePanelKeys.length == 1) {
			comp = getPanel(availablePanelKeys[0]);
		} else
		if (availablePanelKeys.length == 2) {
			comp = createSplit(JSplitPane.HORIZONTAL_SPLIT, getPanel(availablePanelKeys[0]), getPanel(availablePanelKeys[1]));
		} else {
			JComponent[] comps = createSplit(JSplitPane.HORIZONTAL_SPLIT, getPanel(availablePanelKeys[0]), getPanel(availablePanelKeys[1]), getPanel(availablePanelKeys[2]));
			addAvailablePanel(getKey(availablePanelKeys[0], availablePanelKeys[1]), comps[0]);
			addAvailablePanel(getKey(availablePanelKeys[1], availablePanelKeys[2]), comps[1]);
			comp = comps[0];
		}
		addAvailablePanel(key, comp);
		return comp;
	}
}
