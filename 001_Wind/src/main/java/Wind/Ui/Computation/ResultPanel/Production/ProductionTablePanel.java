/*
 * Builds the production KPI result panel: a one-row summary table on screen, and on export a
 * workbook that adds a per-interval table plus cover and legend sheets. An ordered map ties six
 * production kinds to functions that fetch their computed result. buildProductionList wraps each
 * entry in a TypedProduction subclass, which sets the unit and the two sub-column titles. A model
 * builder then lays out two columns per production after its leading columns, and buildHeader
 * groups those pairs under a unit-labelled heading.
 */
package Wind.Ui.Computation.ResultPanel.Production;

import Computation.CAExportType;
import Computation.Case.CAResult;
import Computation.Export.SheetExport.SheetModel;
import Computation.Export.SheetExport.SheetTableModel;
import Computation.Export.SheetExport.SheetXLSXModel;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import Util.CvtDesktop;
import Util.Export.Excel.XlsxTemplateCopier;
import Util.File.FileChooserUtility;
import Util.Math.CvtUnit;
import Util.Swing.Table.GroupableHeader.ColumnGroup;
import Util.Swing.Table.GroupableHeader.GroupableTableHeader;

import Wind.Cmd.CmdExportToTableFile;
import Wind.Doc.WDoc;
import Wind.Log.Location.WLogFarm;
import Wind.Log.WLogONSS;
import Wind.Math.EnergieUnit;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.ResultPanel.ChartUtil.TableCellRendererResult;
import Wind.Ui.Computation.ResultPanel.ChartUtil.TableResultPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.TimeIntervalEnum;
import Wind.Ui.Computation.WResultHelper;
import Wind.WAppl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ProductionTablePanel extends TableResultPanel {
	private Map<String, Function<Logical, CAResult<MocaCAPointTime>>> productionMap = null;

	/**
	 * When targetedFarm is a WLogFarm, the super constructor receives only the logs whose farm has
	 * the same displayed name; otherwise it receives null.
	 */
	public ProductionTablePanel(WResultHelper ca, Logical targetedFarm, WDoc doc,
								Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
		// 617: type of the ONSS logs, restricted to those of the targeted farm
		super(ca, targetedFarm instanceof WLogFarm ? ca.getFilteredLogs(617).stream().filter(logical -> ((WLogONSS)logical).getFarm().getDisplayedName().equals(targetedFarm.getDisplayedName())).toArray(Logical[]::new) : null, targetedFarm, doc, selectAction, selectPredicate);

		doCreate();
	}

	/**
	 * Built lazily on first use and then reused. Insertion order in the LinkedHashMap fixes the
	 * left-to-right order of the production column groups in both tables.
	 */
	private Map<String, Function<Logical, CAResult<MocaCAPointTime>>> getProductionMap() {
		if(productionMap == null) {
			productionMap = new LinkedHashMap<String, Function<Logical, CAResult<MocaCAPointTime>>>() {{
				put("RESULT_TAB_PRODUCTION_POTENTIAL", log -> {
					return ca.getPotentialProdResult(log, MocaComputeType.STAT_TYPE9);
				});
				put("RESULT_TAB_PRODUCTION_EXPECTED", log -> {
					return ca.getExpectedProdResult(log, MocaComputeType.STAT_TYPE9);
				});
				put("RESULT_TAB_PRODUCTION_EFFECTIVE", log -> {
					return ca.getProdResult(log, MocaComputeType.STAT_TYPE9);
				});
				put("RESULT_TAB_PRODUCTION_LOST", log -> {
					return ca.getLossProdResult(log, MocaComputeType.STAT_TYPE9);
				});
				put("RESULT_TAB_PRODUCTION_CURTAILED", log -> {
					return ca.getCurtailedProdResult(log, MocaComputeType.STAT_TYPE9);
				});
				put("RESULT_TAB_PRODUCTION_COMPENSATED", log -> {
					return ca.getCompensatedProdResult(log, MocaComputeType.STAT_TYPE9);
				});
			}};
		}
		return productionMap;
	}

	@Override
	public CvtJXTable getTable() {
		// The summary table puts the PAA value in column 0, so index 0 is the only entry in the
		// renderer's percent-column list.
		return getTable(buildProductionList(CalculatedProduction::new, getProductionMap()), this::makeModelCalculated, List.of(0));
	}

	/**
	 * The header start index is the total column count minus two per production. For six
	 * productions, the summary model has 1 + 12 = 13 columns, so grouping starts at 1; the
	 * per-interval model has 2 + 12 = 14, so it starts at 2.
	 */
	private CvtJXTable getTable(List<TypedProduction> productionList, Function<List<TypedProduction>, DefaultTableModel> modelProvider,
	                            List<Integer> percentCol) {
		final DefaultTableModel model = modelProvider.apply(productionList);
		CvtJXTable table = new CvtJXTable(model) {
			@Override
			public TableCellRenderer getCellRenderer(int row, int col) {
				// A new renderer is created on every call, for every cell.
				return new TableCellRendererResult(ca.getDigitFormater(), percentCol);
			}
		};

		// With no row sorter, view rows stay in the order the model built them.
		table.setAutoCreateRowSorter(false);
		table.setRowSorter(null);
		table.setTableHeader(buildHeader(table, productionList,
				model.getColumnCount() - productionList.size() * TypedProduction.NB_SUB_COL));
		return table;
	}

	/**
	 * Builds a single row: column 0 holds the PAA value, then for each production the mean per
	 * year and the total, both converted to the production's unit.
	 */
	private DefaultTableModel makeModelCalculated(List<TypedProduction> productions) {
		List<String> columns = new ArrayList<>();
		columns.add(ResCvt.getString("RESULT_TAB_PRODUCTION_PAA"));
		int col = 0;
		// columns.size() is still 1 here because the production titles are appended inside the
		// loop, so the row width is 1 + 2 per production.
		Object[][] data = new Object[1][columns.size() + productions.size() * TypedProduction.NB_SUB_COL];
		data[0][col] = ca.getPAAGlobal(getSelectGranularity()).getValue();
		col++;

		for(TypedProduction tp : productions) {
			columns.add(ResCvt.getString(tp.col1Key));
			columns.add(ResCvt.getString(tp.col2Key));
			try {
				Map<String, Double> yearValues = ca.getTypedProdPerInterval(TimeIntervalEnum.PER_YEAR, tp.dataProvider.apply(getSelectGranularity()));
				// For yearly values {A: 10, B: 20}, totalYear is 30 and the mean written below is
				// 15. An empty map gives 0.0 / 0, which is NaN in double arithmetic and is not
				// caught.
				double totalYear = yearValues.values().stream().mapToDouble(value -> value).sum();
				data[0][col] = tp.cvtUnit.fromStandardValue(totalYear / yearValues.size());
				col++;
				data[0][col] = tp.cvtUnit.fromStandardValue(totalYear);
				col++;
			}catch(Exception e) {
				data[0][col] = "None";
				col++;
				data[0][col] = "None";
				col++;
			}
		}
		return new DefaultTableModel(data, columns.toArray());
	}

	/**
	 * Builds one row per expected interval key. For each production it adds two columns: the plain
	 * per-interval value, and the value computed with getIC applied to each point.
	 */
	private DefaultTableModel makeModelOriginal(List<TypedProduction> productions) {
		List<String> columns = new ArrayList<>();
		columns.add(ResCvt.getString("RESULT_TAB_PRODUCTION_MONTH"));
		columns.add(ResCvt.getString("RESULT_TAB_PRODUCTION_YEAR"));

		List<String> expectedKey = ca.getTimeIntervalExceptedKey(TimeIntervalEnum.PER_MONTH_PER_YEAR);
		ArrayList<Map<String, Double>> tpDatas = new ArrayList<>();
		ArrayList<Map<String, Double>> tpDatas2 = new ArrayList<>();
		for(TypedProduction tp : productions) {
			CAResult<MocaCAPointTime> caResult = tp.dataProvider.apply(getSelectGranularity());
			try {
				tpDatas.add(ca.getTypedProdPerInterval(TimeIntervalEnum.PER_MONTH_PER_YEAR, caResult));
			}catch(Exception e) {
				// On failure an empty map is added so tpDatas and tpDatas2 stay index-aligned with
				// productions; the cell lookups below then find no value.
				tpDatas.add(new HashMap<>());
			}
			try {
				tpDatas2.add(ca.getTypedProdPerInterval(TimeIntervalEnum.PER_MONTH_PER_YEAR, caResult, i-> ca.getIC(caResult.get(i))));
			}catch(Exception e) {
				tpDatas2.add(new HashMap<>());
			}
		}

		// Maps each key to its row position. Collectors.toMap throws IllegalStateException if
		// expectedKey holds a duplicate.
		Map<String, Integer> keyIndex = IntStream.range(0, expectedKey.size()).boxed().collect(Collectors.toMap(expectedKey::get, i-> i));

		int totalCols = columns.size() + productions.size() * TypedProduction.NB_SUB_COL;
		Object[][] data = new Object[expectedKey.size()][totalCols];

		for(Map.Entry<String, Integer> e : keyIndex.entrySet()) {
			// Each key must contain "/": the part before it fills column 0 and the part after
			// fills column 1. A key without one makes value[1] throw.
			String[] value = e.getKey().split("/");
			data[e.getValue()][0] = value[0];
			data[e.getValue()][1] = value[1];
		}

		// Starts after the two leading key columns and moves two columns per production, matching
		// NB_SUB_COL.
		int colOffset = 2;
		for(int tpIndex=0; tpIndex<productions.size(); tpIndex++) {
			TypedProduction tp = productions.get(tpIndex);
			final Map<String, Double> values = tpDatas.get(tpIndex);
			final Map<String, Double> values2 = tpDatas2.get(tpIndex);

			columns.add(ResCvt.getString(tp.col1Key));
			columns.add(ResCvt.getString(tp.col2Key));

			for(String key: expectedKey) {
				int row = keyIndex.get(key);
				try {
					Double val = values.get(key);
					// If the lookup or the conversion throws, the catch below writes "None" in the
					// cell instead.
					double convertedVal = tp.cvtUnit.fromStandardValue(val);
					data[row][colOffset] = convertedVal;
				}catch(Exception ex) {
					data[row][colOffset] = "None";
				}
				try {
					Double val = values2.get(key);
					double convertedVal = tp.cvtUnit.fromStandardValue(val);
					data[row][colOffset + 1] = convertedVal;
				}catch(Exception ex) {
					data[row][colOffset + 1] = "None";
				}
			}
			colOffset += 2;
		}
		return new DefaultTableModel(data, columns.toArray()) {
		};
	}

	/**
	 * Relies on the model placing each production's two columns next to each other, in list order,
	 * starting at prodColStartIndex. The unit symbol is formatted into the group title, and the
	 * unit description into an HTML tooltip.
	 */
	private GroupableTableHeader buildHeader(CvtJXTable table, List<TypedProduction> list, int prodColStartIndex){
		TableColumnModel cm = table.getColumnModel();
		GroupableTableHeader header = new GroupableTableHeader(cm, table);
		int colIndex = prodColStartIndex;
		for(TypedProduction tp : list) {
			ColumnGroup group = new ColumnGroup(header, ResCvt.msgFormat(tp.groupKey, tp.cvtUnit.getSymbol()));
			group.setToolTips("<html>" + ResCvt.msgFormat(tp.groupKey, tp.cvtUnit.getDescWithoutHtml()) + "</html>");
			group.add(cm.getColumn(colIndex++));
			group.add(cm.getColumn(colIndex++));
			header.addColumnGroup(group);
		}
		return header;
	}

	/**
	 * The constructor argument chooses the subclass, and so the unit and sub-column titles. The
	 * order follows the map's iteration order.
	 */
	private List<TypedProduction> buildProductionList(BiFunction<String, Function<Logical, CAResult<MocaCAPointTime>>, TypedProduction> constructor,
	                                                  Map<String, Function<Logical, CAResult<MocaCAPointTime>>> productionMap){
		List<TypedProduction> list = new ArrayList<>();
		for(Map.Entry<String, Function<Logical, CAResult<MocaCAPointTime>>> e: productionMap.entrySet()) {
			list.add(constructor.apply(e.getKey(), e.getValue()));
		}

		return list;
	}

	@Override
	public String getGraphTitleKey() {
		return "RESULT_TAB_PRODUCTION_CALCULATED_ON_TITLE";
	}

	@Override
	protected String getExportFileNameKey() {
		return "production_table";
	}

	@Override
	public ChartConfig.ChartType getChartType() {
		return ChartConfig.ChartType.PRODUCTION_KPI;
	}

	@Override
	protected void export(CAExportType caExportType) {
		// Sheets are written in list order: cover page, on-screen summary table, per-interval
		// table, legend.
		java.util.ArrayList<SheetModel> sheetModels = new java.util.ArrayList<>();
		HashMap<String, String> cellModifiers = new HashMap<>();
		// Fixed cells of the cover template are overwritten with case, version, file and
		// computation details.
		cellModifiers.put("B2", ca.getCA().getDisplayedName());
		cellModifiers.put("B3", ca.getCA().getApplVersion());
		cellModifiers.put("B4", doc.getFileName());
		cellModifiers.put("B5", "GRIF Flex Wind");
		cellModifiers.put("C9", ca.getCA().getStartComputing().toString());
		cellModifiers.put("C10", "GRIF Production KPIs outputs");

		// One copier instance is shared by both template sheets, and its cache is cleared once the
		// export command has run.
		XlsxTemplateCopier xlsxTemplateCopier = new XlsxTemplateCopier();

		sheetModels.add(new SheetXLSXModel(ResCvt.getString("RESULT_TAB_COVER_PAGE_TITLE"), "Xls/ResultExportModel/cover_page_production_kpis.xlsx", WAppl.class, cellModifiers, xlsxTemplateCopier));
		sheetModels.add(new SheetTableModel(table, ResCvt.getString("RESULT_TAB_PRODUCTION_CALCULATED_TITLE")));
		// The per-interval table is built only for export, with OriginalProduction units and no
		// percent columns.
		sheetModels.add(new SheetTableModel(getTable(buildProductionList(OriginalProduction::new, getProductionMap()), this::makeModelOriginal, List.of()), ResCvt.getString("RESULT_TAB_PRODUCTION_ORIGINAL_TITLE")));
		sheetModels.add(new SheetXLSXModel(ResCvt.getString("RESULT_TAB_INDICATOR_TITLE"), "Xls/ResultExportModel/legend_production_kpis.xlsx", WAppl.class, new HashMap<>(), xlsxTemplateCopier));

		CmdExportToTableFile cmd = new CmdExportToTableFile(doc, sheetModels, CvtDesktop.isConsoleMode());
		cmd.setTableFileFormat(caExportType);
		// The target file comes from a save dialog using the export type's extension.
		cmd.setFile(FileChooserUtility.chooserSaveAsFile(this, caExportType.getExt(), null));
		cmd.setOpenFile(true);
		cmd.firstdo();

		xlsxTemplateCopier.clearCache();
	}

	/**
	 * NB_SUB_COL ties together the two columns each production gets in both models and the two
	 * columns buildHeader groups per production.
	 */
	private abstract class TypedProduction{
		public static final int NB_SUB_COL = 2;
		protected final String groupKey;
		protected final CvtUnit cvtUnit;
		protected final String col1Key;
		protected final String col2Key;
		protected final Function<Logical, CAResult<MocaCAPointTime>> dataProvider;

		private TypedProduction(String groupKey, CvtUnit cvtUnit, String col1Key, String col2Key,
								Function<Logical, CAResult<MocaCAPointTime>> dataProvider) {
			this.groupKey = groupKey;
			this.cvtUnit = cvtUnit;
			this.col1Key = col1Key;
			this.col2Key = col2Key;
			this.dataProvider = dataProvider;
		}
	}

	/**
	 * Summary variant: terawatt-hour values titled as mean per year and total.
	 */
	private class CalculatedProduction extends TypedProduction{
		private CalculatedProduction(String groupKey, Function<Logical, CAResult<MocaCAPointTime>> dataProvider) {
			super(groupKey, EnergieUnit.TERAWATT_H, "RESULT_TAB_PRODUCTION_MEAN_YEAR", "RESULT_TAB_PRODUCTION_TOTAL",
					dataProvider);
		}
	}

	/**
	 * Per-interval variant: megawatt-hour values in two columns, titled with the mean and SD keys.
	 */
	private class OriginalProduction extends TypedProduction{
		private OriginalProduction(String groupKey, Function<Logical, CAResult<MocaCAPointTime>> dataProvider) {
			super(groupKey, EnergieUnit.MEGAWATT_H, "RESULT_TAB_PRODUCTION_MEAN", "RESULT_TAB_PRODUCTION_SD", dataProvider);
		}
	}
}
