/*
 * Provides a base Swing panel for one result chart: a header with a title, an optional filter
 * combo of type T, an optional time-interval combo and an optional export button, above a content
 * panel that subclasses fill through displaycontent. The constructor builds only the header, so a
 * subclass must then call doCreate to lay out the header and content. A user change in either
 * combo calls updatePanel, which clears and redraws the content, reattaches the selection mouse
 * listener and resets the border. With a non-null select action, clicks inside the panel pass it
 * to that action, and the select predicate decides whether the selected border is drawn.
 */
package Wind.Ui.Computation.ResultPanel.ChartUtil;

import Computation.CAExportType;
import Computation.Case.CAResult;
import Computation.CmdExportCAToTableFile;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Moca.Computation.MocaCAPointTime;

import Util.Export.Word.WordWriter;
import Util.File.FileChooserUtility;
import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.combo.CvtComboBox;
import Util.Swing.combo.JComboBoxForEnum;

import Wind.Doc.WDoc;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.NoResultException;
import Wind.Ui.Computation.ResultVariable;
import Wind.Ui.Computation.TimeIntervalEnum;
import Wind.Ui.Computation.WResultHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;

import lombok.Getter;

import org.apache.poi.xddf.usermodel.chart.MarkerStyle;

public abstract class WResultChartPanel<T> extends CvtJPanel implements LanguageChangeListener {
	/**
	 * Null when the constructor gets a null filter array; setFilter, getSelectableGranularities
	 * and setGranularity with a non-null granularity all dereference it, so they require a filter.
	 */
	protected final CvtComboBox<T> comboDataFilter;
	protected final JComboBoxForEnum comboTimeSeries;
	/**
	 * When true, createHeader builds exportBtn and its CSV/XLSX menu, and the base
	 * getExportPredicate throws, so a subclass must override it to export.
	 */
	protected boolean withExport;
	@Getter
	protected JButton exportBtn;
	protected JMenuItem exportCsv;
	protected JMenuItem exportXls;
	protected final JPanel contentPanel;
	protected final JPanel headerPanel;
	protected final JLabel title;
	protected final WDoc doc;
	@Getter
	protected final WResultHelper ca;
	/**
	 * A non-null value puts the panel in export mode: isPanelInExportMode reports it, and
	 * installSelectionListenerRecursively only attaches listeners when it is set.
	 */
	private final Consumer<WResultChartPanel<?>> selectAction;
	private final Predicate<WResultChartPanel<?>> selectPredicate;
	private static final int HIGHLIGHT_SIZE = 2;
	/**
	 * Its 2-pixel empty inset matches HIGHLIGHT_SIZE, so switching to the hover or selected line
	 * border does not move the content.
	 */
	public static Border normalBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
	public static Border hoverBorder = BorderFactory.createCompoundBorder(
	    BorderFactory.createLineBorder(UIManager.getColor("Component.focusColor"), HIGHLIGHT_SIZE),
	    BorderFactory.createEmptyBorder(0, 0, 0, 0)
	);
	public static Border selectedBorder = BorderFactory.createCompoundBorder(
	    BorderFactory.createLineBorder(UIManager.getColor("Brand1"), HIGHLIGHT_SIZE),
	    BorderFactory.createEmptyBorder(0, 0, 0, 0)
	);
	/**
	 * A single shared instance is attached to every subcomponent, which lets
	 * installSelectionListenerRecursively remove it before adding it to avoid duplicates.
	 */
	private final MouseListener selectionListener = new MouseAdapter() {
		@Override
		public void mouseEntered(MouseEvent e) {
			setBorder(hoverBorder);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			WResultChartPanel<?> rootPanel = WResultChartPanel.this;
			// mouseExited also fires when the pointer moves from one child to another; checking
			// the point in root coordinates keeps the hover border while the pointer is still
			// inside the panel.
			Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), rootPanel);
			if (!rootPanel.contains(p)) {
				rootPanel.updateBorder();
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			Component comp = e.getComponent();
			// Clicks on combo boxes, their popup parts and scroll bars do not select the panel,
			// but the border is refreshed either way.
			if (comp != null && (!(comp instanceof JComboBox) && SwingUtilities.getAncestorOfClass(JComboBox.class, comp) == null) && !(comp instanceof JScrollBar)) { // if not a combo box or part of a combo box. We don't want to update the panel.
				selectAction.accept(WResultChartPanel.this);
			}
			WResultChartPanel.this.updateBorder();
		}
	};

	/**
	 * The title, combos and export flag are set before createHeader because it reads them;
	 * doCreate is not called here.
	 */
	protected WResultChartPanel(T[] filter, boolean withTimeCombo, boolean withExport, WDoc doc, WResultHelper ca, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
		this.doc = doc;
		this.ca = ca;
		this.selectAction = selectAction;
		comboDataFilter = (filter == null) ? null : new CvtComboBox<>(filter);
		if (comboDataFilter != null) {
			comboDataFilter.setWithFilter(false);
		}
		// getTimeIntervalEnums is called from the constructor, so an override runs before the
		// subclass's own fields are initialized.
		comboTimeSeries = withTimeCombo ? new JComboBoxForEnum(getTimeIntervalEnums()) : null;
		this.withExport = withExport;
		title = new JLabel();
		headerPanel = new JPanel(new BorderLayout());
		createHeader(headerPanel);
		if (comboDataFilter != null) {
			comboDataFilter.addUserActionListener(e -> updatePanel());
		}
		if (comboTimeSeries != null) {
			comboTimeSeries.addUserActionListener(e -> updatePanel());
		}
		contentPanel = new JPanel(new BorderLayout());
		this.selectPredicate = selectPredicate;
		updateBorder();
	}

	public boolean isSelected() {
		return selectPredicate != null && selectPredicate.test(this);
	}

	protected final boolean isPanelInExportMode() {
		return selectAction != null;
	}

	protected TimeIntervalEnum[] getTimeIntervalEnums() {
		return TimeIntervalEnum.values();
	}
	/**
	 * Returns true for a null map, an empty map, or maps holding only null or 0.0 values; for
	 * example {a={x=0.0, y=null}} gives true, while one value of 0.5 gives false.
	 */
	public static boolean allValuesZero(Map<Logical, HashMap<ResultVariable, Double>> data) {
		if (data == null) return true;

		for (HashMap<ResultVariable, Double> inner : data.values()) {
			for (Double value : inner.values()) {
				if (value != null && value != 0.0) {
					return false; // Found a non-zero value
				}
			}
		}
		return true;
	}
	/**
	 * Only a null map counts as all zero; any non-null map returns false without looking at its
	 * contents.
	 */
	public static boolean allValuesZero(HashMap<ResultVariable, CAResult<MocaCAPointTime>> data) {
		if (data == null) return true;
		return false;
	}

	protected void setFilter(T[] filter) {
		int nbItemBefor = comboDataFilter.getItemCount();
		comboDataFilter.removeAllItems();
		for (T value : filter) {
			comboDataFilter.addItem(value);
		}

		// The header is rebuilt whenever one side has at most one item, since that is where the
		// header switches between a combo box and a plain label, or shows the single item's name.
		// For example, 3→1, 0→2 or 1→1 rebuilds, while 3→5 does not. Requires a filter combo.
		if ((filter.length <= 1) || (nbItemBefor <= 1)) {
			headerPanel.removeAll();
			createHeader(headerPanel);
		}
		// With an empty filter the export button is disabled; a later filter with items rebuilds
		// the header, which creates a new enabled button.
		if (filter.length == 0 && exportBtn != null) {
			exportBtn.setEnabled(false);
		}
	}

	/**
	 * Draws the content for whatever the combos hold after createHeader, which selected the first
	 * filter item and time interval.
	 */
	protected void doCreate() {
		setLayout(new BorderLayout());
		add(headerPanel, BorderLayout.NORTH);

		displaycontent(getSelectGranularity(), getTimeGranularity());

		add(contentPanel, BorderLayout.CENTER);
	}

	/**
	 * Called from the constructor and from setFilter; each call resets the filter combo to its
	 * first item, while the time combo keeps any selection it already has.
	 */
	protected void createHeader(JPanel headerPanel) {
		headerPanel.removeAll();

		// GAUCHE (titre + combo)
		JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		leftPanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));
		title.setText(ResCvt.getString(getGraphTitleKey()));
		leftPanel.add(title);
		if (comboDataFilter != null) {
			if (comboDataFilter.getItemCount() > 0) {
				comboDataFilter.setSelectedIndexCvt(0);
			}

			// The combo is shown only with two or more items; with one item its name is shown as a
			// label, and with none the label reads "(No result)".
			if (comboDataFilter.getModel().getSize() > 1) {
				leftPanel.add(comboDataFilter);

			} else {
				var granularity = getSelectGranularity();
				if (granularity == null) {
					leftPanel.add(new JLabel("(No result)"));
				} else {
					leftPanel.add(new JLabel(granularity.toString()));
				}
			}
		}

		// DROITE (time series + export)
		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if (comboTimeSeries != null) {
			if (comboTimeSeries.getSelectedIndex() < 0) {
				comboTimeSeries.setSelectedIndexCvt(0);
			}
			rightPanel.add(comboTimeSeries);
		}
		// Every header rebuild replaces exportBtn, exportCsv and exportXls with new instances, so
		// state set on the old button does not carry over.
		if (withExport) {
			exportBtn = new JButton(ResIcon.getIcon("EXPORT_XLS"));
			rightPanel.add(exportBtn);

			final JPopupMenu exportMenu = new JPopupMenu();

			exportCsv = new JMenuItem(ResCvt.getString("MENU_NET_EXPORT_CSV"));
			exportCsv.addActionListener(e -> {
					export(CAExportType.CSV);
				});

			exportXls = new JMenuItem(ResCvt.getString("MENU_NET_EXPORT_XLS"));
			exportXls.addActionListener(e -> {
					export(CAExportType.XLSX);
				});

			exportMenu.add(exportCsv);
			exportMenu.add(exportXls);

			exportBtn.addActionListener(e -> {
					// Opens the menu just below the button.
					exportMenu.show(exportBtn, 0, exportBtn.getHeight());
				});
		}

		headerPanel.add(leftPanel, BorderLayout.WEST);
		headerPanel.add(rightPanel, BorderLayout.EAST);
	}

	protected abstract void displaycontent(T granularity, TimeIntervalEnum timeInterval);

	/**
	 * Returns without exporting if the user cancels the file chooser; otherwise the export is
	 * filtered by getExportPredicate, leaves out detailed rows and the computation parameters, and
	 * opens the file once written.
	 */
	protected void export(CAExportType caExportType) {
		File file = FileChooserUtility.chooserSaveAsFile(this, caExportType.getExt(), null);
		if (file == null) return;
		CmdExportCAToTableFile cmd = new CmdExportCAToTableFile(doc);
		cmd.setCa(ca.getCA());
		cmd.setTableFileFormat(caExportType);
		cmd.setResultPredicate(getExportPredicate());
		cmd.setWithDetailledExport(false);
		cmd.setExportCAParams(false);
		cmd.setFile(file);
		cmd.setOpenFile(true);
		cmd.firstdo();
	}

	protected Predicate<CAResult> getExportPredicate() {
		if (withExport) {
			throw new NoResultException("Missing data filter to export");
		}
		return null;
	}

	protected void updatePanel() {
		contentPanel.removeAll();
		displaycontent(getSelectGranularity(), getTimeGranularity());
		// Revalidation comes before repaint so the new components are laid out before drawing; the
		// listener is reinstalled because the rebuilt components lack it.
		contentPanel.revalidate();
		installSelectionListenerRecursively(contentPanel, this);
		contentPanel.repaint();
		updateBorder();
	}

	private void updateBorder() {
		if (isSelected()) {
			setBorder(selectedBorder);
		} else {
			setBorder(normalBorder);
		}
	}

	public T getSelectGranularity() {
		// The cast is unchecked; it holds because the combo is filled only from T values.
		if (comboDataFilter != null) return (T)comboDataFilter.getSelectedItem();
		return null;
	}

	public TimeIntervalEnum getTimeGranularity() {
		if (comboTimeSeries != null)
			return (TimeIntervalEnum)comboTimeSeries.getSelectedItem();
		return null;
	}

	/**
	 * Null items in the combo are skipped.
	 */
	public ArrayList<T> getSelectableGranularities() {
		var granularities = new ArrayList<T>();
		for(int i = 0; i < comboDataFilter.getItemCount(); i++){
			T item = comboDataFilter.getItemAt(i);
			if(item != null){
				granularities.add(item);
			}
		}
		return granularities;
	}

	/**
	 * A null argument leaves that combo unchanged and counts as matched; a non-null time interval
	 * requires the time combo. Both combos are set before a single updatePanel, and the result is
	 * false when either value is not found, e.g. an interval missing from getTimeIntervalEnums.
	 */
	public boolean setGranularity(TimeIntervalEnum timeIntervalEnum, Object selectedGranularity) {
		boolean okDataFilter = false;
		boolean okTime = false;
		if(selectedGranularity != null) {
			for (int i = 0; i < comboDataFilter.getItemCount(); i++) {
				if (selectedGranularity.equals(comboDataFilter.getItemAt(i))) {
					comboDataFilter.setSelectedIndex(i);
					okDataFilter = true;
					break;
				}
			}
		} else {
			okDataFilter = true;
		}
		if(timeIntervalEnum != null){
			for (int i = 0; i < comboTimeSeries.getItemCount(); i++) {
				if (timeIntervalEnum.equals(comboTimeSeries.getItemAt(i))) {
					comboTimeSeries.setSelectedIndex(i);
					okTime = true;
					break;
				}
			}
		} else {
			okTime = true;
		}
		updatePanel();
		return okDataFilter && okTime;
	}

	public abstract String getGraphTitleKey();
	/**
	 * The default ignores the interval and uses the plain title key.
	 */
	public String getGraphTitleKey(TimeIntervalEnum timeIntervalEnum) {
		return getGraphTitleKey();
	}

	protected abstract String getExportFileNameKey();

	@Override
	public void refreshUI() {
		title.setText(ResCvt.getString(getGraphTitleKey()));
		contentPanel.removeAll();
		displaycontent(getSelectGranularity(), getTimeGranularity());
		contentPanel.revalidate();
		installSelectionListenerRecursively(contentPanel, this);
		contentPanel.repaint();
		if (exportCsv != null) {
			exportCsv.setText(ResCvt.getString("MENU_NET_EXPORT_CSV"));
		}

		if (exportXls != null) {
			exportXls.setText(ResCvt.getString("MENU_NET_EXPORT_XLS"));
		}
	}

	/**
	 * Does nothing unless a select action is set and the root panel reports isWordExportable; for
	 * a JTable the listener goes on the table and its header only, not on the table's child
	 * components.
	 */
	public void installSelectionListenerRecursively(Component comp, WResultChartPanel<?> rootPanel) {
		if(selectAction != null && rootPanel.isWordExportable()) { //if we are in export mode and the component is exportable
			comp.removeMouseListener(selectionListener);      // avoid double listeners
			comp.addMouseListener(selectionListener);

			if (comp instanceof JTable table) {
				JTableHeader header = table.getTableHeader();
				if (header != null) {
					installSelectionListenerRecursively(header, rootPanel);
				}
			} else if (comp instanceof Container container) {
				for (Component child : container.getComponents()) {
					installSelectionListenerRecursively(child, rootPanel);
				}
			}
		}
	}

	public void wordInsertChart(WordWriter writer, ChartConfig<T> chartConfig, WordWriter.TitleLevel titleLevel) throws Exception {
		writer.writeParagraphe(chartConfig.getDisplayName(), titleLevel);
	}

	/**
	 * The main series comes first: a bar uses the fixed bar color, and a line uses gradient color
	 * 0 with square markers. Each sub-series is aligned to the main categories in mainResult's key
	 * order, with 0.0 for missing keys, and goes on the right axis if named in rightAxisLabels.
	 * For a line with two sub-series, three colors are made and the subs take colors 1 and 2; for
	 * a bar, two colors and the subs take 0 and 1.
	 */
	protected LinkedList<WordWriter.SeriesData> buildSeriesList(
		Map<String, Double> mainResult,
    Map<String, Map<String, Double>> subResult,
    ArrayList<String> rightAxisLabels,
    String mainLegendKey,
    boolean mainIsBar)
	{
		LinkedList<WordWriter.SeriesData> seriesList = new LinkedList<>();
		ArrayList<Color> colors = ChartUtil.getColorsGradiant((subResult != null ? subResult.size() : 0) + (mainIsBar ? 0 : 1));
		if(mainIsBar){
			seriesList.add(new WordWriter.SeriesData(mainLegendKey, false, new LinkedList<>(mainResult.values()), ChartUtil.BareColor));
		} else { // made for line charts
			seriesList.add(new WordWriter.SeriesData(mainLegendKey, false, new LinkedList<>(mainResult.values()), colors.get(0), false, MarkerStyle.SQUARE, false, 1.0));
		}
		int styleIndex = 0;

		if (subResult != null) {
			for (Map.Entry<String, Map<String, Double>> subEntry : subResult.entrySet()) {
				String subName = subEntry.getKey();
				Map<String, Double> subValues = subEntry.getValue();

				LinkedList<Double> values = new LinkedList<>();
				for (String cat : mainResult.keySet()) {
					values.add(subValues.getOrDefault(cat, 0.0));
				}

				// Markers cycle through ChartUtil.MarkerStyles, so the fourth sub-series reuses
				// the first marker when three styles exist.
				MarkerStyle marker = ChartUtil.MarkerStyles[styleIndex % ChartUtil.MarkerStyles.length];
				seriesList.add(new WordWriter.SeriesData(
					subName,
					rightAxisLabels != null && rightAxisLabels.contains(subName),
					values,
					colors.get(styleIndex + (mainIsBar ? 0 : 1)),
					false,
					marker,
					true,
					1.0
				));

				styleIndex++;
			}
		}
		return seriesList;
	}

	/**
	 * The order matches the value order in buildSeriesList because both follow mainResult's key
	 * iteration.
	 */
	protected LinkedList<String> extractCategories(Map<String, Double> mainResult) {
		return new LinkedList<>(mainResult.keySet());
	}

	protected abstract boolean isWordExportable();
	public abstract ChartConfig.ChartType getChartType();
}
