/*
 * Builds a read-only Swing table model that lists contributors to a loss, and its column layout
 * shifts with the options. The constructor takes the STAT_TYPE7 result of the first
 * contribution-to-loss target at key 100. It then declares the fixed columns, one column per
 * attribute not flagged as not useful, the loss and contribution columns, and, when evolution is
 * on and a result exists, one column per time point of that result. Column indices come from
 * chained methods, so the optional failure column and the attribute count move every later index.
 * _attributs is filled before the loss index is first read, and createRow fills rows in the same
 * layout.
 */
package Petro.Computation.Ihm.Contrib;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Att.Attribut;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Filter.LogFilterPage;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

import Moca.Computation.MocaComputeType;
import Moca.MocaOptions;

import Petro.Computation.CATargetContributionToLoss;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.BlocTypeWithIcon;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogContrib;
import Petro.Res.ResPetro;
import Petro.Util.FailureStatCode;
import Petro.Util.ODateUtils;

import Util.Math.TimeUnit;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Time.DateTimeUtility;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public abstract class OModelContribAbstract extends CvtDefaultTableModel {

    // does failure column is added
    private boolean _withFailures;
    /**
     * Attributes shown as columns, in the logical manager's iteration order; the size of this list
     * decides where the loss column starts.
     */
    private List<Attribut> _attributs;
    // does the evolution column is added
    private boolean _withEvolution;
    // STAT7 results
    private CAResult _stat7;

    /**
     * Copies the flags and the result reference, and builds a new list holding the same
     * attributes, so the two models' lists can change independently.
     */
    public OModelContribAbstract(OModelContribAbstract src) {
        super(src);
        _withFailures = src._withFailures;
        _attributs = new ArrayList<>(src._attributs);
        _withEvolution = src._withEvolution;
        _stat7 = src._stat7;
    }

    public OModelContribAbstract(Document doc,
            OMocaCaseAnalysis ca,
            OLogContrib contrib,
            boolean withFailure,
            boolean withEvolution) {
        _withFailures = withFailure;
        _withEvolution = withEvolution;
        //search target STAT7
        _stat7 = null;
        // Only targets at key 100 are searched; the first CATargetContributionToLoss wins and the
        // loop stops, and _stat7 stays null when there is none.
        Collection<CATarget> tgts = ca.getAllTargets(100);
        for (CATarget tgt : tgts) {
            if (tgt instanceof CATargetContributionToLoss) {
                _stat7 = ca.getCAResult(100, MocaComputeType.STAT_TYPE7, tgt);
                break;
            }
        }
        // Evolution is switched off when no result was found, because every later evolution step
        // reads _stat7.
        _withEvolution = withEvolution && _stat7 != null;
        //columns
        setColumn(MODEL_CONTRIB_COL_CONTRIBUTOR_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIBUTORS"), null);        
        setColumn(MODEL_CONTRIB_COL_SYSTEM_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_SYSTEM"), null);        
        setColumn(MODEL_CONTRIB_COL_ORIGIN_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_ORIGIN"), null);
        if (withFailure) {
            setColumn(MODEL_CONTRIB_COL_FAILURE_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_FAILURE"), null);
        }
        setColumn(MODEL_CONTRIB_COL_TYPE_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_TYPE"), null);
        setColumn(MODEL_CONTRIB_COL_EQUIPMENT_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_EQUIPEMENT"), null);
        setColumn(MODEL_CONTRIB_COL_COMPONENT_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_COMPONENT"), null);
        //attributs (only useful ones)
        _attributs = new ArrayList<>();
        Iterator itAtt = doc.getLogicalManager().iterator(DataTypes.ATTRIBUT);
        while (itAtt.hasNext()) {
            Attribut attribut = (Attribut) itAtt.next();
            if (attribut.isNotUseful()) {
                continue;
            }
            _attributs.add(attribut);
        }
        // Attribute i goes to column ATTRIBUTS_IDX + i; for example, without the failure column
        // the attributes start at 6, so three attributes fill 6, 7 and 8 and loss lands at 9.
        for (int i = 0; i < _attributs.size(); i++) {
            Attribut attribut = _attributs.get(i);
            setColumn(MODEL_CONTRIB_COL_ATTRIBUTS_IDX() + i,
                    attribut.getProperty("Name").toString(), null);
        }
        
        // loss global        
        setColumn(MODEL_CONTRIB_COL_LOSS_IDX(),
                ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_LOSS") + "(" + contrib.formatFlowUnits() + ")",
                null);
        
        // contrib
        setColumn(MODEL_CONTRIB_COL_CONTRIB_IDX(),
        		ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB"),
                null);
        
        // evolution
        if (_withEvolution) {
            Date startingDate = null;
            TimeUnit calendarUnit = null;
            // In calendar mode, the first calendar value is taken as the start date and the third
            // as the unit for the interval labels; otherwise both stay null.
            if (MocaOptions.isCalendarMode(ca.getParams())) {
                List<Object> calendarValues = MocaOptions.getCalendarValues(ca.getParams());
                startingDate = (Date) calendarValues.get(0);
                calendarUnit = (TimeUnit) calendarValues.get(2);
            }
            boolean withLeap = ca.getParams().isProperty(
                    "Moca",
                    "withLeapDays");
            // t0 picks the header form. Without a start date, each header is the point's time
            // converted into ComputeTimesUnit, followed by that unit's symbol. With a start date,
            // the time is added to it and the result is formatted as an interval in calendarUnit.
            LocalDateTime t0 = startingDate == null ? null : DateTimeUtility.toLocalDateTime(startingDate);
            for (int i = 0; i < _stat7.size(); i++) {
                CAPointTimeValue pt = (CAPointTimeValue) _stat7.get(i);
                double timeH = pt.getTimeInDouble();
                if (t0 == null) {
                    TimeUnit unit = TimeUnit.getUnit((String) ca.getParams().getProperty("Moca",
                            "ComputeTimesUnit"));
                    double time = unit.fromStandardValue(timeH);
                    setColumn(MODEL_CONTRIB_COL_YEARS_IDX() + i,
                            time + " " + unit.getSymbol(),
                            null);
                } else {
                    LocalDateTime t = DateTimeUtility.addDuration(t0, timeH, withLeap);
                    // The computed date is read as UTC to get the epoch milliseconds that
                    // ODateUtils.getInterval takes.
                    long ms = t.toInstant(ZoneOffset.UTC).toEpochMilli();
                    setColumn(MODEL_CONTRIB_COL_YEARS_IDX() + i,
                            ODateUtils.getInterval(ms, calendarUnit),
                            null);
                }
            }
        }
    }

    /**
     * Builds one row sized by getColumnCount. failure is stored only when the failure column
     * exists, and stat is read only when evolution is on. stat should hold no more points than
     * _stat7, since each point i fills column YEARS_IDX + i.
     */
    protected Object[] createRow(CATargetContributionToLoss tgtContrib,
            Page sys,
            String origin,
            FailureStatCode failure,
            double loss,
            CAResult stat) {
        Object[] row = new Object[getColumnCount()];
        // The contributor's logical object is used as an OLogBloc; it fills the component column
        // and supplies the type, the equipment and the attribute values.
        OLogBloc bloc = (OLogBloc)tgtContrib.getLogical();
        row[MODEL_CONTRIB_COL_CONTRIBUTOR_IDX()] = tgtContrib;
        row[MODEL_CONTRIB_COL_COMPONENT_IDX()] = bloc;
        row[MODEL_CONTRIB_COL_SYSTEM_IDX()] = sys;
        row[MODEL_CONTRIB_COL_ORIGIN_IDX()] = origin;
        if (_withFailures) {
            row[MODEL_CONTRIB_COL_FAILURE_IDX()] = failure;
        }
        row[MODEL_CONTRIB_COL_TYPE_IDX()] = getComponentType(bloc);
        row[MODEL_CONTRIB_COL_EQUIPMENT_IDX()] = getComponentEquipment(bloc);
        AssocValues attValues = (AssocValues) bloc.getProperty("Atts");
        
        // For each shown attribute, the block's own value from its "Atts" map is used when
        // present, otherwise the attribute's DefValue; a block with no Atts gets the defaults
        // everywhere.
        for (int i = 0; i < _attributs.size(); i++) { 
            Attribut attribut = _attributs.get(i);
            // defvalue as default
            String value = attribut.getProperty("DefValue").toString();
            if(attValues != null) {
                AssocValue attValue = attValues.get(attribut);
                if(attValue != null) {
                    value = attValue.getProperty("value").toString();
                }
            }
            row[MODEL_CONTRIB_COL_ATTRIBUTS_IDX() + i] = value;
        }
        
        row[MODEL_CONTRIB_COL_LOSS_IDX()] = loss;
        // The contribution cell is left null here.
        row[MODEL_CONTRIB_COL_CONTRIB_IDX()] = null;
        if (_withEvolution) {
            for (int i = 0; i < stat.size(); i++) {
                CAPointTimeValue pt = (CAPointTimeValue) stat.get(i);
                row[MODEL_CONTRIB_COL_YEARS_IDX() + i] = pt.getValue();
            }
        }
        return row;
    }

    /**
     * Resource text keyed by the block's type, or the "other" text when the block has no type.
     */
    private String getComponentEquipment(OLogBloc bloc) {
        BlocTypeWithIcon blocType = (BlocTypeWithIcon) bloc.getProperty("Type");
        if (blocType != null) {
            return ResPetro.getString(blocType.getKeyName());
        }
        return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_TYPE_OTHER");
    }

    /**
     * Rotating machines are split into static and rotating by isStatic; any other block is
     * reported as "other".
     */
    private String getComponentType(OLogBloc bloc) {
        if (bloc instanceof OLogRotatingMachine) {
            if (((OLogRotatingMachine) bloc).isStatic()) {
                return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_TYPE_STATIC");
            } else {
                return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_TYPE_ROTATING");
            }
        }
        return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_TYPE_OTHER");
    }

    /**
     * Each index is the previous one plus one, but the failure slot counts only when _withFailures
     * and the attributes take _attributs.size() slots. For example, with failures and two
     * attributes: type 4, equipment 5, component 6, attributes 7–8, loss 9, contribution 10,
     * evolution from 11.
     */
    public final int MODEL_CONTRIB_COL_CONTRIBUTOR_IDX() {
        return 0;
    }

    public final int MODEL_CONTRIB_COL_SYSTEM_IDX() {
        return MODEL_CONTRIB_COL_CONTRIBUTOR_IDX() + 1;
	}
	
    public final int MODEL_CONTRIB_COL_ORIGIN_IDX() {
        return MODEL_CONTRIB_COL_SYSTEM_IDX() + 1;
    }

    /**
     * Always origin + 1, even when the column is absent, and then it equals the type index;
     * callers check withFailures first, as createRow and getColumnClass do.
     */
    public final int MODEL_CONTRIB_COL_FAILURE_IDX() {
        return MODEL_CONTRIB_COL_ORIGIN_IDX() + 1;
    }

    public final int MODEL_CONTRIB_COL_TYPE_IDX() {
        return _withFailures ? MODEL_CONTRIB_COL_FAILURE_IDX() + 1 : MODEL_CONTRIB_COL_ORIGIN_IDX() + 1;
    }

    public final int MODEL_CONTRIB_COL_EQUIPMENT_IDX() {
        return MODEL_CONTRIB_COL_TYPE_IDX() + 1;
    }

    public final int MODEL_CONTRIB_COL_COMPONENT_IDX() {
        return MODEL_CONTRIB_COL_EQUIPMENT_IDX() + 1;
    }

    public final int MODEL_CONTRIB_COL_ATTRIBUTS_IDX() {
        return MODEL_CONTRIB_COL_COMPONENT_IDX() + 1;
    }

    public final int MODEL_CONTRIB_COL_LOSS_IDX() {
        return MODEL_CONTRIB_COL_ATTRIBUTS_IDX() + _attributs.size();
    }

    public final int MODEL_CONTRIB_COL_CONTRIB_IDX() {
        return MODEL_CONTRIB_COL_LOSS_IDX() + 1;
    }
    

    /**
     * Unlike the other index methods this one is not final, so subclasses may move where the
     * evolution columns start.
     */
    public int MODEL_CONTRIB_COL_YEARS_IDX() {
        return MODEL_CONTRIB_COL_CONTRIB_IDX() + 1;
    }

    /**
     * Reads _stat7, which is null when no contribution-to-loss result was found.
     */
    public final int getNumberOfYears() {
        return _stat7.size();
    }

    public boolean isWithEvolution() {
        return _withEvolution;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public boolean withFailures() {
        return _withFailures;
    }

    /**
     * Loss and every column from contribution onward are Double. The failure test is guarded by
     * withFailures because, without that column, its index equals the type column's.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == MODEL_CONTRIB_COL_LOSS_IDX()
                || (columnIndex >= MODEL_CONTRIB_COL_CONTRIB_IDX())) {
            return Double.class;
        }
        if (columnIndex == MODEL_CONTRIB_COL_COMPONENT_IDX()) {
            return OLogBloc.class;
        }
        if(columnIndex == MODEL_CONTRIB_COL_CONTRIBUTOR_IDX()) {
            return CATargetContributionToLoss.class;
        }
        if(columnIndex == MODEL_CONTRIB_COL_SYSTEM_IDX()) {
            return Page.class;
        }
        if (withFailures() && columnIndex == MODEL_CONTRIB_COL_FAILURE_IDX()) {
            return FailureStatCode.class;
        }
        return String.class;
    }

    @Override
    public String getHeaderToolTip(int column) {
        if(column == MODEL_CONTRIB_COL_LOSS_IDX()) {
            return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_LOSS_TOOLTIP");
        }
        return super.getHeaderToolTip(column);
    }    
    
	/**
	 * Only the contributor, system and component columns get a custom renderer; every other column
	 * gets null.
	 */
	@Override
	public TableCellRenderer getColumnCellRenderer(int modelCol) {
		if(modelCol==MODEL_CONTRIB_COL_CONTRIBUTOR_IDX()) {
			return new CATargetContributionToLossRenderer(_withFailures);
		}
		if(modelCol==MODEL_CONTRIB_COL_SYSTEM_IDX()) {
			return new PageRenderer();
		}
		if(modelCol==MODEL_CONTRIB_COL_COMPONENT_IDX()) {
			return new OLogBlocRenderer();
		}
		return null;
	}
    
    /**
     * The system column gets a page filter built on this model.
     */
    @Override
    public AbstractColumnFilter getFilter(int col) {
    	if(col == MODEL_CONTRIB_COL_SYSTEM_IDX()) {
            return new LogFilterPage(this);
    	}    	    	
        return super.getFilter(col);
    }
    
    /**
     * With failures on, the renderer reads the failure cell of the same model row, converting the
     * view row first because the table's row order may differ from the model's, and appends " : "
     * plus that failure.
     */
    private class CATargetContributionToLossRenderer extends CvtTableCellRenderer {

        private boolean _withFailure;

        public CATargetContributionToLossRenderer(boolean withFailures) {
            _withFailure = withFailures;            
        }
        
        @Override
        protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        	CATargetContributionToLoss comp = (CATargetContributionToLoss) value;
            if (_withFailure) {
                int modelRow = table.convertRowIndexToModel(row);
                Object failure = table.getModel().getValueAt(modelRow, MODEL_CONTRIB_COL_FAILURE_IDX());
                StringBuilder sb = new StringBuilder();
                sb.append(comp.getUserFriendlyExport());
                if (failure != null) {
                    sb.append(" :");
                    sb.append(" ");
                    sb.append(failure.toString());
                }
                return sb.toString();
            }            
            return comp.getUserFriendlyExport();
        }

        @Override
        protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        	CATargetContributionToLoss comp = (CATargetContributionToLoss) value;
            // The tooltip shows the engine ID rather than the display text.
            return comp.getEngineID();
        }
    }
    
    private class OLogBlocRenderer extends CvtTableCellRenderer {

        @Override
        protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            OLogBloc bloc = (OLogBloc)value;            
            return bloc.getProperty("Name").toString();
        }
    }
    
    private class PageRenderer extends CvtTableCellRenderer {

        @Override
        protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Page page = (Page)value;            
            // A null page is shown as "unknow".
            return page==null ? "unknow": page.getFullName();
        }
    }
    
    /**
     * Does nothing here, and removeContrib returns null; OModelContribFiltered overrides both to
     * edit its displayed rows.
     */
    public void addContrib(int ... rows) {
    	
    }
    
    public int[] removeContrib(int ... rows) {
    	return null;
    }
}
