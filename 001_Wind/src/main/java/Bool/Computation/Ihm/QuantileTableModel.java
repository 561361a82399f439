/*
 * Shows quantile results as a Swing table. Each target and compute type whose last time point
 * carries all quantiles gets one result, with one point per defined quantile. createResults scans
 * the case analysis result maps and wraps each qualifying result in a QuantileCAResult. It also
 * records which summary kinds occurred and the time of the quantiles. addDelegates reads those two
 * fields to build the Target, Type and Level columns, plus one column per recorded kind. So the
 * extra columns appear only if createResults ran first. Each cell reads a fixed index of the row's
 * CAPointQuantile, which QuantileCAResult.get fills on demand.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDCAPointTimeFull;
import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.QuantilisableResult;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.ICAResult;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointQuantile;
import Computation.ComputeType;
import Computation.Ihm.CAResultTableModel;
import Computation.Ihm.ResultsUnionsTableModel;
import Computation.Ihm.TargetTypePointTableModel;

import Cvt.Util.Swing.table.ModelTableDelegateInterface;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtPair;
import Util.Swing.Table.ModelTableDelegate;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class QuantileTableModel extends ResultsUnionsTableModel implements CAResultTableModel {

    /**
     * Column kinds besides the level. Their declaration order is the order an EnumMap iterates
     * them in.
     */
    private enum QuantileCAResultType {
        VALUE, MEAN, SUM, INF, SUP
    }

    /**
     * Time of the last qualifying point seen by createResults. Each qualifying result overwrites
     * it, so the last one wins.
     */
    private double quantileAtTime = 0;

    /**
     * Union of the kinds defined by every result built so far. It keeps first-seen order: if the
     * first result has VALUE and INF and the second has VALUE and MEAN, the columns come out as
     * VALUE, INF, MEAN.
     */
    private final Set<QuantileCAResultType> definedTypes = new LinkedHashSet<>();

    private final CaseAnalysis _ca;

    public QuantileTableModel(BDDDefaultCaseAnalysis ca) {
        super();
        _ca = ca;
    }

    /**
     * Read only when naming the VALUE column.
     */
    private OptionsToolsInterface getOptions() {
        return _ca.getParams();
    }

    @Override
    protected void addDelegates() {
        addDelegate("Target", new TargetTypePointTableModel.TargetDescModel(this));
        addDelegate("Type", new TargetTypePointTableModel.ResultTypeModel(this));
        // One point is shared by every quantile column. It is used only for column classes and
        // names, never for cell values.
        CAPointQuantile ptModel = new CAPointQuantile();
        ptModel.setValueAt(quantileAtTime);
        // A null kind marks the level column, which reads point index 0.
        addDelegate("Level", new CAPointQuantileModel(this, null, ptModel));
        for (QuantileCAResultType definedType : definedTypes) {
            addDelegate(definedType.name(), new CAPointQuantileModel(this, definedType, ptModel));
        }
    }

    /**
     * Qualifying results are appended to the returned list. Empty results are skipped, and so are
     * results whose last point is not a BDDCAPointTimeFull with all quantiles. As a side effect it
     * updates quantileAtTime and definedTypes, which addDelegates reads later.
     */
    public List<CAResult<?>> createResults(BDDDefaultCaseAnalysis ca, BDDComputeTypes... types) {
        List<CAResult<?>> results = new ArrayList<>();
        for (BDDComputeTypes type : types) {
            Map<CATarget, BDDCAResult<CAPoint>> resultMap = ca.getCAResultsMap(type);
            resultMap.forEach((tgt, res) -> {
                if (res.isEmpty()) {
                    return;
                }
                CAPoint pt = res.getLast();
                if (pt instanceof BDDCAPointTimeFull caPt && caPt.withAllQuantiles()) {
                    quantileAtTime = caPt.getTimeInDouble();
                    QuantileCAResult result = new QuantileCAResult(tgt, type, res);
                    definedTypes.addAll(result.getDefinedTypes());
                    results.add(result);
                }
            });
        }
        return results;
    }

    @Override
    public boolean isDisplayType() {
        return true;
    }

    @Override
    public int getTypeIdx() {
        // Start index of the Type delegate's columns within the whole table.
        ModelTableDelegateInterface del = getDelegate("Type");
        return getDelegateStartingIdx(del);
    }

    @Override
    public int getTargetIdx() {
        ModelTableDelegateInterface del = getDelegate("Target");
        // These offsets assume the Target delegate's first column is the target and its second is
        // the description.
        return getDelegateStartingIdx(del) + 0;
    }

    @Override
    public int getDescIdx() {
        ModelTableDelegateInterface del = getDelegate("Target");
        return getDelegateStartingIdx(del) + 1;
    }

    /**
     * Single-column delegate that maps its kind to a CAPointQuantile index: null to 0, VALUE to 1,
     * MEAN to 2, INF to 3, SUP to 4 and SUM to 5. SUM therefore reads index 5 although it is
     * declared third in the enum.
     */
    private static class CAPointQuantileModel extends ModelTableDelegate {

        private final QuantileCAResultType colType;
        private final CAPointQuantile ptModel;

        public CAPointQuantileModel(QuantileTableModel baseTableModel, QuantileCAResultType type, CAPointQuantile ptModel) {
            super(baseTableModel);
            colType = type;
            this.ptModel = ptModel;
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            ResultsUnionsTableModel baseModel = (ResultsUnionsTableModel) getBaseModel();
            CvtPair<ICAResult<CAPoint>, CAPoint> row = baseModel.getRow(rowIndex);
            // The cast requires every row's point to be a CAPointQuantile, as QuantileCAResult.get
            // returns.
            CAPointQuantile pt = (CAPointQuantile) row.getE2();
            if (colType == null)
                return pt.getValue(0, null);
            return switch (colType) {
                case VALUE -> pt.getValue(1, null);
                case MEAN -> pt.getValue(2, null);
                case SUM -> pt.getValue(5, null);
                case INF -> pt.getValue(3, null);
                case SUP -> pt.getValue(4, null);
            };
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            if (colType == null)
                return ptModel.getColumnClass(0);
            return switch (colType) {
                case VALUE -> ptModel.getColumnClass(1);
                case MEAN -> ptModel.getColumnClass(2);
                case SUM -> ptModel.getColumnClass(5);
                case INF -> ptModel.getColumnClass(3);
                case SUP -> ptModel.getColumnClass(4);
            };
        }

        @Override
        public String getColumnName(int column) {
            if (colType == null)
                return ptModel.getColumnName(0, null);
            return switch (colType) {
                // Only the VALUE column name is built with the case analysis options; the others
                // pass null.
                case VALUE -> ptModel.getColumnName(1, ((QuantileTableModel) getBaseModel()).getOptions());
                case MEAN -> ptModel.getColumnName(2, null);
                case SUM -> ptModel.getColumnName(5, null);
                case INF -> ptModel.getColumnName(3, null);
                case SUP -> ptModel.getColumnName(4, null);
            };
        }
    }

    /**
     * Read-only result that stores one QuantilisableResult per kind and builds points on demand
     * into a single reused flyweight. Both add methods throw IllegalCallerException.
     */
    private static class QuantileCAResult extends CAResult<CAPointQuantile> {

        /**
         * Every get returns this same instance, so a caller must read a point before the next get
         * overwrites its fields.
         */
        private final CAPointQuantile flyweight = new CAPointQuantile();
        private final EnumMap<QuantileCAResultType, QuantilisableResult> quantilisableStruct = new EnumMap<>(QuantileCAResultType.class);

        /**
         * VALUE always comes from the last point; the caller has already checked that this point
         * is a BDDCAPointTimeFull. A summary is added only if it is non-null and defines the same
         * number of quantiles, so visible indices line up across kinds. For example, with 5 VALUE
         * quantiles and a mean that defines 3, this result gets no MEAN entry.
         */
        private QuantileCAResult(CATarget tgt, ComputeType type, BDDCAResult<CAPoint> res) {
            _target = tgt;
            _computeType = type;
            BDDCAPointTimeFull last = (BDDCAPointTimeFull) res.getLast();
            addResult(QuantileCAResultType.VALUE, last);
            int size = quantilisableStruct.get(QuantileCAResultType.VALUE).getDefinedQuantilesCount();
            if (res.getTimeMean() != null && res.getTimeMean().getDefinedQuantilesCount() == size)
                addResult(QuantileCAResultType.MEAN, res.getTimeMean());
            if (res.getTimeMin() != null && res.getTimeMin().getDefinedQuantilesCount() == size)
                addResult(QuantileCAResultType.INF, res.getTimeMin());
            if (res.getTimeMax() != null && res.getTimeMax().getDefinedQuantilesCount() == size)
                addResult(QuantileCAResultType.SUP, res.getTimeMax());
            if (res.getTimeSum() != null && res.getTimeSum().getDefinedQuantilesCount() == size)
                addResult(QuantileCAResultType.SUM, res.getTimeSum());
        }

        /**
         * Returns the EnumMap's key set, in enum order.
         */
        public Set<QuantileCAResultType> getDefinedTypes() {
            return quantilisableStruct.keySet();
        }

        public void addResult(QuantileCAResultType type, QuantilisableResult res) {
            quantilisableStruct.put(type, res);
        }

        /**
         * Returns null when the kind is absent from this result.
         */
        private Integer getIntValue(QuantileCAResultType type, int rowIdx) {
            QuantilisableResult res = quantilisableStruct.get(type);
            if (res == null)
                return null;
            else
                return res.getQuantileVisibleIndex(rowIdx);
        }

        private Double getDoubleValue(QuantileCAResultType type, int rowIdx) {
            QuantilisableResult res = quantilisableStruct.get(type);
            if (res == null)
                return null;
            else
                return res.getQuantileVisibleValue(rowIdx);
        }

        /**
         * Fills every flyweight field for one quantile. Absent kinds get null.
         */
        @Override
        public CAPointQuantile get(int visibleIdx) {
            checkVisibleIndex(visibleIdx);
            flyweight.setLevel(getIntValue(QuantileCAResultType.VALUE, visibleIdx));
            flyweight.setValueAt(getDoubleValue(QuantileCAResultType.VALUE, visibleIdx));
            flyweight.setMean(getDoubleValue(QuantileCAResultType.MEAN, visibleIdx));
            flyweight.setInf(getDoubleValue(QuantileCAResultType.INF, visibleIdx));
            flyweight.setSup(getDoubleValue(QuantileCAResultType.SUP, visibleIdx));
            flyweight.setSum(getDoubleValue(QuantileCAResultType.SUM, visibleIdx));
            return flyweight;
        }

        /**
         * The row count is the number of quantiles VALUE defines.
         */
        @Override
        public int size() {
            return quantilisableStruct.get(QuantileCAResultType.VALUE).getDefinedQuantilesCount();
        }

        @Override
        public boolean add(CAPointQuantile pt) {
            throw new IllegalCallerException();
        }

        @Override
        public void add(int idx, CAPointQuantile caPointQuantile) {
            throw new IllegalCallerException();
        }

        @Override
        public Iterator<CAPointQuantile> iterator() {
            // hasNext re-reads the count on each call, and next advances the index only after get
            // succeeds.
            return new Iterator<CAPointQuantile>() {
                private int visibleIdx = 0;

                @Override
                public boolean hasNext() {
                    return visibleIdx < quantilisableStruct.get(QuantileCAResultType.VALUE).getDefinedQuantilesCount();
                }

                @Override
                public CAPointQuantile next() {
                    if (!hasNext()) throw new NoSuchElementException();
                    return get(visibleIdx++);
                }
            };
        }

        /**
         * Valid indices run from 0 to the VALUE quantile count minus 1. With 5 quantiles, an index
         * of 5 throws.
         */
        private void checkVisibleIndex(int visibleIdx) {
            if (visibleIdx >= 0 && visibleIdx < quantilisableStruct.get(QuantileCAResultType.VALUE).getDefinedQuantilesCount())
                return;
            throw new IndexOutOfBoundsException("visibleIdx=" + visibleIdx + ", size=" + quantilisableStruct.get(QuantileCAResultType.VALUE).getDefinedQuantilesCount());
        }


    }


}
