/*
 * Draws a result as a line chart: one main series plus named sub-series, some of which can be
 * placed on a second axis. The constructor filters logs the same way as the ring panels and stores
 * the right-axis keys and second-axis unit key. It then builds the layout. Each `displaycontent`
 * call fetches `getResult` and `getSubResult` for the given granularity and interval and replaces
 * the chart with a new `BareLineChartPanel`. `wordInsertChart` fetches the same two maps for a
 * `ChartConfig` and writes them through `WordWriter` as a time-series chart.
 */
package Wind.Ui.Computation.ResultPanel.Production.Serie;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Export.Word.WordWriter;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Doc.WDoc;
import Wind.Log.Location.WLogFarm;
import Wind.Log.WLogONSS;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.ResultPanel.ChartUtil.BareLineChartPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.TimeIntervalEnum;
import Wind.Ui.Computation.WResultHelper;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

public abstract class AbstractProductionPanelResult extends WResultChartPanel<Logical> {

    /**
     * Untranslated resource keys of the sub-series drawn on the second axis. They are translated
     * with `ResCvt` each time they are passed on, and null means no series uses that axis.
     */
    private final ArrayList<String> rightAxisCats;
    String secondAxisUnitKey;

    BareLineChartPanel chartPanel;

    /**
     * The fields are set before `doCreate` because `displaycontent` reads `rightAxisCats` and
     * `secondAxisUnitKey` while building the first chart.
     */
    protected AbstractProductionPanelResult(WResultHelper ca, Logical logTarget, ArrayList<String> rightAxisCats, String secondAxisUnitKey, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        super(logTarget instanceof WLogFarm
                        ? ca.getFilteredLogs(617).stream()
                                .filter((logical) -> ((WLogONSS) logical).getFarm().getDisplayedName().equals(logTarget.getDisplayedName()))
                                .toArray(Logical[]::new)
                        : null, true, false ,doc, ca, selectAction, selectPredicate);
        this.rightAxisCats = rightAxisCats;
        this.secondAxisUnitKey = secondAxisUnitKey;
        doCreate();
        installSelectionListenerRecursively(this, this);
    }

    
    /**
     * Defaults to the title key. Subclasses override it when the main series needs a different
     * legend.
     */
    protected String getGraphMainLegendKey() {
         return getGraphTitleKey();
    }
    
    public abstract Map<String, Double> getResult(TimeIntervalEnum timeIntervalEnum, Logical filtereData);

    public abstract Map<String, Map<String, Double>> getSubResult(TimeIntervalEnum timeIntervalEnum, Logical filtereData);


    @Override
    protected void displaycontent(Logical filtereData, TimeIntervalEnum timeIntervalEnum){
        contentPanel.removeAll();
        // Insets of 20 pixels on the left and 10 on the right.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0,20,0,10 ));

        Map<String, Double> cats = getResult(timeIntervalEnum, filtereData);
        Map<String, Map<String, Double>> subCats = getSubResult(timeIntervalEnum, filtereData);
        
        
        
        // A null `rightAxisCats` is passed on as null. Otherwise each key is mapped to its
        // localized string in the same order.
        chartPanel = new BareLineChartPanel(ca.getCA().getParams(), cats, subCats,  ResCvt.getString(getGraphMainLegendKey()), rightAxisCats == null ? null : new ArrayList<>(rightAxisCats.stream().map(ResCvt::getString).toList()), ResCvt.getString(secondAxisUnitKey), getTabValuFormats(cats, subCats));
        contentPanel.add(chartPanel, BorderLayout.CENTER);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    /**
     * Get tableau formats for each column of the table. 
     * The first column is the main axis and the other columns are the second axis.
     */
    protected ArrayList<String> getTabValuFormats(Map<String, Double> cats, Map<String, Map<String, Double>> subCats) {
        ArrayList<String> formats = new ArrayList<>();
        formats.add("%.2f");
        subCats.values().forEach((s) -> {
            formats.add("%.2f");
        });
        return formats;
    }


    @Override
    protected void doCreate() {

        JPanel leftPanel = new CvtJPanel();
        leftPanel.add(headerPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100,0   ));
        leftPanel.add(contentPanel, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100,100));

        // Draws the first chart with the granularity and interval selected at construction.
        displaycontent(getSelectGranularity(),getTimeGranularity());
        setBackground(UIManager.getColor("Background2"));
        // Placed in grid column 1, to the right of column 0.
        add(leftPanel, new GBC(1, 0).setFill(GBC.BOTH).setWeight(100,100));
    }

    
    
    @Override
    public void wordInsertChart(WordWriter writer, ChartConfig<Logical> chartConfig, WordWriter.TitleLevel titleLevel) throws Exception {
        // The data comes from the config's interval and granularity rather than the panel's
        // current selection, so the exported chart can differ from the one on screen.
        Map<String, Double> mainResult = getResult(chartConfig.getTimeIntervalEnum(), chartConfig.getSelectedGranularity());
        Map<String, Map<String, Double>> subResult = getSubResult(chartConfig.getTimeIntervalEnum(), chartConfig.getSelectedGranularity());
        // on extrait les categories 
        LinkedList<String> categories = extractCategories(mainResult);

        // on construit la liste de des series prete à etre exportée pour word
        LinkedList<WordWriter.SeriesData> seriesList = buildSeriesList(mainResult, subResult, rightAxisCats == null ? new ArrayList<>() : new ArrayList<>(rightAxisCats.stream().map(ResCvt::getString).toList()), ResCvt.getString(getGraphMainLegendKey()),true);

        // The config's display name is the chart title. The two nulls are passed in the positions
        // before the second-axis unit label.
        writer.insertChartTimeSeries(categories, seriesList, chartConfig.getDisplayName(),null, null, ResCvt.getString(secondAxisUnitKey),titleLevel);

    }

    @Override
    protected boolean isWordExportable() {
        return true;
    }
    
}
