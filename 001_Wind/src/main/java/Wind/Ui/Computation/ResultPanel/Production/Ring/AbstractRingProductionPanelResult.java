/*
 * Shows one result of a computation as a single summary figure beside the chart area. The
 * constructor hands the superclass a log set: for a farm target, the logs from
 * `ca.getFilteredLogs(617)` whose farm name matches the target's name; for any other target, null.
 * It then lays out the panel and installs selection listeners. `doCreate` calls the subclass's
 * `getResult` with a null interval and shows the first entry of that map. Percentage subclasses
 * get a `PercentageRingPanel`. Other subclasses get a title label plus a legend whose value is
 * scaled to a `PowerUnit`. `displaycontent` only empties `contentPanel`, and `refreshUI` later
 * updates only the title text.
 */
package Wind.Ui.Computation.ResultPanel.Production.Ring;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.DigitsFormater;
import Util.Math.CvtUnit;
import Util.Swing.Chart.PercentageRingPanel;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Doc.WDoc;
import Wind.Log.Location.WLogFarm;
import Wind.Log.WLogONSS;
import Wind.Math.PowerUnit;
import Wind.Res.ResWindIcon;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.TimeIntervalEnum;
import Wind.Ui.Computation.WResultHelper;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public abstract class AbstractRingProductionPanelResult extends WResultChartPanel<Logical> {

    /**
     * Assigned only in the percentage branch of `createRingPanel`, so it stays null for other
     * subclasses. `refreshUI` uses that null to pick which widget to update.
     */
    PercentageRingPanel percentageRingPanel;
    /**
     * Assigned only in the non-percentage branch, so it is non-null exactly when
     * `percentageRingPanel` is null.
     */
    JLabel titleRingPanel;

    /**
     * Every log that passes the farm filter is cast to `WLogONSS`, so a log of another type throws
     * `ClassCastException`. `doCreate` runs inside this constructor, before any subclass field
     * initializer, so subclass overrides reached from it must not depend on their own fields.
     */
    protected AbstractRingProductionPanelResult(WResultHelper ca, Logical logTarget, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        super(logTarget instanceof WLogFarm
                        ? ca.getFilteredLogs(617).stream()
                                .filter((logical) -> ((WLogONSS) logical).getFarm().getDisplayedName().equals(logTarget.getDisplayedName()))
                                .toArray(Logical[]::new)
                        : null, true, false ,doc, ca, selectAction, selectPredicate);
        doCreate();
        installSelectionListenerRecursively(this, this);
    }


    /**
     * Key passed to `ResWindIcon` to draw the ring's icon at the size the ring asks for.
     */
    protected abstract String getRingIcoKey();
    protected abstract boolean isPercentageGraph();
    /**
     * A null interval requests the global summary that the ring displays. A non-null interval
     * requests one value per time category.
     */
    public abstract Map<String, Double> getResult(TimeIntervalEnum timeIntervalEnum, Logical onssFilter);

    @Override
    protected void displaycontent(Logical filtereData, TimeIntervalEnum timeIntervalEnum){
        // Nothing is added back, so after this call `contentPanel` stays empty and all the figure
        // lives in the ring panel.
        contentPanel.removeAll();
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    @Override
    protected void doCreate() {
        // Built first because it calls `getResult`, which fills the figure for the granularity
        // selected at construction time.
        JPanel ringPanel = createRingPanel();
        JPanel leftPanel = new CvtJPanel();
        leftPanel.add(headerPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100,0   ));
        leftPanel.add(contentPanel, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100,100));
        displaycontent(getSelectGranularity(),getTimeGranularity());
        setBackground(UIManager.getColor("Background2"));
        // Column 0 with zero horizontal weight and vertical fill, so the ring keeps its width and
        // only stretches in height.
        add(ringPanel, new GBC(0, 0).setFill(GBC.VERTICAL).setWeight(0,100).setAnchor(GBC.WEST).setInsets(0,0,0,0));

    }

    private JPanel createRingPanel() {
        Map<String, Double> cats = getResult(null, getSelectGranularity());
        // `next()` throws `NoSuchElementException` if the map is empty. With several entries in a
        // `HashMap`, which one comes first is unspecified; the subclasses' global results hold one
        // entry.
        Map.Entry<String, Double> pt = cats.entrySet().iterator().next();
        // Used both as the ring's size and as the fixed height of the non-percentage panel.
        int size = 250;
        if(isPercentageGraph()) {

            percentageRingPanel = new PercentageRingPanel(ca.getDigitFormater());
            percentageRingPanel.setSize(size);
            percentageRingPanel.setIconProvider((w, h) -> ResWindIcon.getIcon(getRingIcoKey(), w, h));
            percentageRingPanel.setTitleKey(getGraphTitleKey());
            percentageRingPanel.setTargetName(getSelectGranularity().getDisplayedName());
            percentageRingPanel.setPercentageColor(UIManager.getColor("Brand1"));

            StringBuilder sb = new StringBuilder("<html><center>");
            sb.append("<span style='font-family:Arial; font-size:18px;'>");
            // The same raw value feeds both the legend text and `setPercentage`, so the text and
            // the drawn ring always agree.
            double percentage = pt.getValue();
            sb.append(DigitsFormater.getPercentDFPrecision().format(percentage) + "% ");
            sb.append("</span>");
            // A null key leaves the legend with only the value line.
            if(pt.getKey() != null) {
                sb.append("<br/>");
                sb.append("<span style='font-family:Arial; font-size:14;'>");

                sb.append(pt.getKey());
                sb.append("</span>");
            }
            sb.append("</center></html>");
            percentageRingPanel.setPercentage(percentage);
            percentageRingPanel.setLegend(sb.toString());
            // Called after every setter so the ring is built from the configured values.
            percentageRingPanel.doCreate();

            return percentageRingPanel;
        } else {
            StringBuilder sb = new StringBuilder("<html><center>");
            sb.append("<span style='font-family:Arial; font-size:18px;'>");
            // The unit is chosen from the value's magnitude in standard units, and
            // `fromStandardValue` converts the value into that unit before it is formatted with
            // the unit's symbol.
            PowerUnit unit = CvtUnit.getBestUnit(PowerUnit.class, pt.getValue(), false);
            sb.append(ca.getDigitFormater().format(unit.fromStandardValue(pt.getValue())) + " " + unit.getSymbol());
            sb.append("</span>");
            if(pt.getKey() != null) {
                sb.append("<br/>");
                sb.append("<span style='font-family:Arial; font-size:14;'>");

                sb.append(pt.getKey());
                sb.append("</span>");
            }
            sb.append("</center></html>");

            CvtJPanel panel = new CvtJPanel();
            // Fixed at 270 by 250 so the text panel takes the same slot as a ring of size 250.
            panel.setPreferredSize(new Dimension(270, size));
            panel.setMinimumSize(new Dimension(270, size));
            titleRingPanel = new JLabel("<html><div style='text-align:center;'>" + ResCvt.getString(getGraphTitleKey()) + "<br>" + getSelectGranularity().getDisplayedName() + "</div></html>");
            titleRingPanel.setHorizontalAlignment(SwingConstants.CENTER);
            Font titleFonf = UIManager.getFont("ring.title.font");
            // The title font is changed only when the look and feel defines `ring.title.font`.
            if(titleFonf!=null) titleRingPanel.setFont(titleFonf);
            JLabel legendLbl = new JLabel(sb.toString());
            legendLbl.setHorizontalAlignment(SwingConstants.CENTER);
            panel.add(titleRingPanel, new GBC(0,0).setFill(GBC.BOTH).setWeight(100,100).setAnchor(GBC.NORTH));
            panel.add(legendLbl, new GBC(0,1).setFill(GBC.BOTH).setWeight(100,100).setAnchor(GBC.SOUTH));
            return panel;
        }

    }
    @Override
    public void refreshUI() {
        super.refreshUI();
        // The percentage ring refreshes itself. Otherwise the title is rebuilt from the current
        // resource string and selected granularity name, but the legend label is left as it was
        // built.
        if(percentageRingPanel != null) {
            percentageRingPanel.refreshUI();
        } else {
            titleRingPanel.setText("<html><div style='text-align:center;'>" + ResCvt.getString(getGraphTitleKey()) + "<br>" + getSelectGranularity().getDisplayedName() + "</div></html>");
        }
    }

    /**
     * Summary rings are left out of Word export.
     */
    @Override
    protected boolean isWordExportable() {
        return false;
    }
    
}
