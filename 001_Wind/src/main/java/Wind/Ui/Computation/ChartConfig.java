/*
 * Represents one chart choice in a section list: a result chart panel plus the farm, granularity
 * and time interval picked for it. getExportMetadata writes these choices as a JSON object, and
 * resolveChartConfig reads such an object back. It finds the panel for the chart type on a
 * ResultDisplayerPanel, matches the farm and granularity among candidate logicals with getLog, and
 * returns a config only if the panel accepts the granularity and time. Equality and hashing use
 * the panel's chart type, not the panel instance.
 */
package Wind.Ui.Computation;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;

import Wind.Log.Location.WLogFarm;
import Wind.Ui.Computation.ResultDisplayerPanel.ResultTab;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.Objects;

import lombok.Getter;

public class ChartConfig<T> implements SectionListPanel.Item {
    @Getter
    private final WResultChartPanel<T> panel;
    /**
     * May be null for display, as getDisplayName checks, but getExportMetadata reads its
     * properties without a check.
     */
    private final WLogFarm farmSelect;
    @Getter
    private final T selectedGranularity;
    @Getter
    private final TimeIntervalEnum timeIntervalEnum;

    /**
     * Each constant records the result tab it belongs to. The constant name is what export writes
     * and resolve parses with valueOf, so renaming one makes older metadata throw
     * IllegalArgumentException.
     */
    public enum ChartType {
        //PRODUCTION TAB
        PRODUCTION_KPI(ResultTab.PRODUCTION),
        AVAILABILITY(ResultTab.PRODUCTION),
        PRODUCTION(ResultTab.PRODUCTION),
        //LOST PRODUCTION TAB
        ALL_MIXED_CONTRIB(ResultTab.LOST_PRODUCTION),
        LOCAL_LOSS(ResultTab.LOST_PRODUCTION),
        // Tasks TAB
        PM_TAB(ResultTab.MAINTENANCE_INTERVENTION),
        FM_TAB(ResultTab.MAINTENANCE_INTERVENTION),
        // Completion of task TAB
        UNSCHEDULED_BACKLOG(ResultTab.COMPLETION_OF_TASKS),
        SCHEDULED_BACKLOG(ResultTab.COMPLETION_OF_TASKS),
        // Vendors tab
        VENDORS_NB_MOBILISATION_TAB(ResultTab.VENDORS),
        VENDORS_DAYS_MOBILIZED(ResultTab.VENDORS),
        // Vessels tab
        ALL_VESSEL(ResultTab.VESSELS),
        LOCAL_VESSEL(ResultTab.VESSELS),
        NB_INTERVENTION_VESSEL(ResultTab.VESSELS);
        @Getter
        private final ResultTab resultTab;

        ChartType(ResultTab resultTab) {
            this.resultTab = resultTab;
        }

    }

    public ChartConfig(WResultChartPanel<T> panel, WLogFarm farmSelect, T selectedGranularity, TimeIntervalEnum time) {
        this.panel = panel;
        this.farmSelect = farmSelect;
        this.selectedGranularity = selectedGranularity;
        this.timeIntervalEnum = time;
    }

    /**
     * Two configs on different panel instances of the same chart type, with equal farm,
     * granularity and time, are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        ChartConfig<?> that = (ChartConfig<?>) o;
        return Objects.equals(panel.getChartType(), that.panel.getChartType())
                && Objects.equals(farmSelect, that.farmSelect)
                && Objects.equals(selectedGranularity, that.selectedGranularity)
                && timeIntervalEnum == that.timeIntervalEnum;
    }

    /**
     * Hashes the same four values that equals compares, so the two must change together.
     */
    @Override
    public int hashCode() {
        return Objects.hash(panel.getChartType(), farmSelect, selectedGranularity, timeIntervalEnum);
    }

    public WResultHelper getCa() {
        return panel.getCa();
    }

    /**
     * Starts with the title for the time interval, then appends the granularity, farm name and
     * interval description, each only when non-null; with a granularity and time but no farm the
     * result reads "Title G - desc".
     */
    @Override
    public String getDisplayName() {
        return ResCvt.getString(panel.getGraphTitleKey(timeIntervalEnum))
                + (selectedGranularity != null ? " " + selectedGranularity.toString() : "")
                + (farmSelect != null ? " - " + farmSelect.getDisplayedName() : "")
                + (timeIntervalEnum != null ? " - " + timeIntervalEnum.getDesc() : "");
    }

    /**
     * Returns null when the display panel has no panel for the chart type or the panel rejects the
     * granularity; a missing or unknown chartType makes valueOf throw.
     */
    public static ChartConfig<?> resolveChartConfig(JsonNode metadata, WResultHelper helper, ResultDisplayerPanel resultDisplayerPanel) {
        ChartConfig.ChartType chartType = ChartConfig.ChartType.valueOf(metadata.path("chartType").asText());
        Document computedDoc = helper.getComputedDoc();

        // The farm is chosen among all logicals of data type 600 in the computed document; a
        // missing farmId gives -1, which skips the ID filter in getLog.
        final WLogFarm farm = (WLogFarm) getLog(600, metadata.path("farmId").asInt(-1),
                metadata.path("farmName").asText(), computedDoc.getLogicalManager().list(Logical.class, 600));
        final WResultChartPanel<?> chartPanel = resultDisplayerPanel.getChartPanel(chartType);
        if (chartPanel != null) {
            Object granularity = null;
            // A Logical granularity is chosen among the panel's own selectable granularities,
            // while a family is parsed from its constant name.
            if (metadata.has("LogDataType")) {
                granularity = getLog(metadata.path("LogDataType").asInt(-1), metadata.path("LogId").asInt(-1),
                        metadata.path("LogName").asText(), (List<Logical>) chartPanel.getSelectableGranularities());
            } else if (metadata.has("family")) {
                granularity = Familly.valueOf(metadata.get("family").asText());
            }
            TimeIntervalEnum time = null;
            if (metadata.has("selectedTime")) {
                time = TimeIntervalEnum.valueOf(metadata.get("selectedTime").asText());
            }
            // setGranularity applies the restored values to the panel, and its result alone
            // decides whether a config is built.
            if (chartPanel.setGranularity(time, granularity)) {
                return new ChartConfig(chartPanel, farm, granularity, time);
            }
        }
        return null;
    }

    // Narrows the candidates by data type, then by ID, then by name
    private static Logical getLog(int datatype, int id, String name, List<Logical> candidates) {
        if(candidates == null || candidates.isEmpty()) return null;
        // A single candidate is returned without checking its type, ID or name.
        if(candidates.size() == 1) return candidates.get(0);
        List<Logical> datatypeFiltered = candidates.stream().filter(log -> log.getDataType() == datatype)
                        .toList();
        if(datatypeFiltered.size() == 1) return datatypeFiltered.get(0);
        // The ID and name filters each run on the data-type matches, not on each other's result,
        // so two ID matches fall through to the name test.
        if(id >= 0) {
            List<Logical> filterById = datatypeFiltered.stream().filter(log -> {
                final CvtLong prop = (CvtLong) log.getProperty("ID");
                return prop.Int() == id;
            }).toList();
            if(filterById.size() == 1) return filterById.get(0);
        }
        // With two candidates of the wanted type, both with ID 5, a name equal to one of them
        // picks that one.
        if(name != null && !name.isBlank()) {
            List<Logical> filterByName = datatypeFiltered.stream().filter(log -> name.equals(log.getDisplayedName()))
                            .toList();
            if(filterByName.size() == 1) return filterByName.get(0);
        }
        return candidates.get(0);//no perfect match, get the first in the list
    }

    /**
     * Writes the keys resolveChartConfig reads; farmId is written as text and read back with
     * asInt, which parses numeric text.
     */
    @Override
    public JsonNode getExportMetadata(ObjectMapper mapper) {
        ObjectNode node = mapper.createObjectNode();
        node.put("chartType", panel.getChartType().name());
        node.put("farmName", farmSelect.getProperty("Name").toString());
        node.put("farmId", farmSelect.getProperty("ID").toString());

        if (selectedGranularity != null) {
            // A Logical stores its data type, ID and name, which are the three values getLog
            // filters on.
            if (selectedGranularity instanceof Logical log) {
                node.put("LogDataType", log.getDataType());
                node.put("LogId", ((CvtLong) log.getProperty("ID")).Int());
                node.put("LogName", log.getDisplayedName());
            } else if (selectedGranularity instanceof Familly family) {
                node.put("family", family.name());
            } else {
                // With assertions disabled, an unhandled granularity type writes no granularity
                // keys.
                assert false : "selected granularity type not managed";
            }
        }
        if (timeIntervalEnum != null) {
            node.put("selectedTime", timeIntervalEnum.name());
        }
        return node;
    }

}
