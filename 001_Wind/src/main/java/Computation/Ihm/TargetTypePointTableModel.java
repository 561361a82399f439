/*
 * Builds a point table in which each row also shows its result's target and description, and
 * optionally its compute type, ahead of the CaPointTableModel columns. addDelegates registers the
 * target delegate, then the optional type delegate, then the parent's delegates, which puts these
 * columns first. The index getters find the columns through each delegate's starting position.
 * Both nested delegates read a row through the base model's getRow and use only the row's result.
 */
package Computation.Ihm;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.ICAResult;
import Computation.Case.Point.CAPoint;
import Computation.ComputeType;

import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.ModelTableDelegateInterface;

import Util.Bean.CvtFloat;
import Util.Bean.CvtPair;
import Util.Swing.Table.ModelTableDelegate;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.util.TreeMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Tableau générique (multi type de résultat, ...) de CAPoint avec des target en ligne.
 *
 *
 */
public class TargetTypePointTableModel extends CaPointTableModel implements CAResultTableModel {

    /**
     * Decides whether the type delegate is registered and whether getTypeIdx returns a column.
     */
    private final boolean _displayType;

    public TargetTypePointTableModel(CaseAnalysis ca, CAPoint pointModel, TreeMap<String, CvtFloat> parameters, boolean displayType) {
        super(ca, pointModel, parameters);
        this._displayType = displayType;
    }

    public TargetTypePointTableModel(CaseAnalysis ca, CAPoint pointModel, TreeMap<String, CvtFloat> parameters) {
        // Constructors without the flag show the type column; those without parameters pass null.
        this(ca, pointModel, parameters, true);
    }

    public TargetTypePointTableModel(CaseAnalysis ca, CAPoint pointModel, boolean displayType) {
        this(ca, pointModel, null, displayType);
    }

    public TargetTypePointTableModel(CaseAnalysis ca, CAPoint pointModel) {
        this(ca, pointModel, null, true);
    }

    @Override
    protected void addDelegates() {
        // Registration order sets column order: two target columns, then the type column, then the
        // parent's columns.
        addDelegate("Target", new TargetDescModel(this));
        if (_displayType)
            addDelegate("Type", new ResultTypeModel(this));
        super.addDelegates();
    }

    @Override
    public boolean isDisplayType() {
        return _displayType;
    }

    @Override
    public int getTypeIdx() {
        // -1 means the table has no type column.
        if (!_displayType) {
            return -1;
        }
        ModelTableDelegateInterface del = getDelegate("Type");
        // The delegate's starting index is the table column of its first column.
        return getDelegateStartingIdx(del);
    }

    @Override
    public int getTargetIdx() {
        ModelTableDelegateInterface del = getDelegate("Target");
        // The target column is the delegate start plus 0 and the description column is the start
        // plus 1; starting at column 0, they are columns 0 and 1.
        return getDelegateStartingIdx(del)+TargetDescModel.TARGET_IDX;
    }

    @Override
    public int getDescIdx() {
        ModelTableDelegateInterface del = getDelegate("Target");
        return getDelegateStartingIdx(del)+TargetDescModel.DESC_IDX;
    }

    public static class TargetDescModel extends ModelTableDelegate {
        public static final int TARGET_IDX  = 0;
        public static final int DESC_IDX    = 1;

        public TargetDescModel(ResultsUnionsTableModel baseTableModel) {
            super(baseTableModel);
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Only the result of the pair is used, so every point of one result shows the same
            // target and description.
            ResultsUnionsTableModel baseModel = (ResultsUnionsTableModel) getBaseModel();
            CvtPair<ICAResult<CAPoint>, CAPoint> row = baseModel.getRow(rowIndex);
            ICAResult<CAPoint> result = row.getE1();

            if (columnIndex == TARGET_IDX) {
                return result.getTarget();
            }
            if (columnIndex == DESC_IDX) {
                CATarget tgt = result.getTarget();
                return tgt.getDesc();
            }
            // Column indices other than the two known ones give null.
            return null;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // The target column reports CATarget; every other index reports String.
            if (columnIndex == TARGET_IDX)
                return CATarget.class;
            return String.class;
        }

        @Override
        public String getColumnName(int column) {
            if (column == TARGET_IDX)
                return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_TARGETNAME");
            if (column == DESC_IDX)
                return ResCvt.getString("GLOBAL_DESCRIPTION");
            // Unknown columns have no title.
            return null;
        }
    }

    public static class ResultTypeModel extends ModelTableDelegate {

        public ResultTypeModel(ResultsUnionsTableModel baseTableModel) {
            super(baseTableModel);
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            ResultsUnionsTableModel baseModel = (ResultsUnionsTableModel) getBaseModel();
            CvtPair<ICAResult<CAPoint>, CAPoint> row = baseModel.getRow(rowIndex);
            ICAResult<CAPoint> result = row.getE1();
            // Every point row of a result shows that result's compute type.
            return result.getComputeType();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return ComputeType.class;
        }

        @Override
        public String getColumnName(int column) {
            return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_TYPE");
        }

        @Override
        public TableCellRenderer getColumnCellRenderer(int col) {
            // A new renderer is built on each call; it shows the compute type's code as text and
            // its tool tip, and empty text for null values.
            return new CvtTableCellRenderer() {
                @Override
                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {

                    if (value == null) {
                        return "";
                    }
                    return ((ComputeType)value).getCode();
                }

                @Override
                protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {

                    if (value == null) {
                        return "";
                    }
                    return ((ComputeType)value).getToolTip();
                }
            };
        }
    }
}
