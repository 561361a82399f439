package Computation.Ihm;

import Computation.Batch.DefaultModelModifier;
import Computation.Batch.ModelModifiers;
import Computation.Case.CaseAnalysis;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionToolsInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import javax.swing.table.AbstractTableModel;

/**
 * Table of the parameters a case analysis was computed with: one row per option (section, name,
 * value). Engines add their own sections in buildModel before calling the base one.
 */
public class CAParamsTableModel extends AbstractTableModel {

    protected CaseAnalysis caseAnalysis;
    private final List<Object[]> _rows = new ArrayList<>();
    private boolean _withVersion;
    private boolean _withBatch;

    public void setCaseAnalysis(CaseAnalysis caseAnalysis) {
        this.caseAnalysis = caseAnalysis;
    }

    /**
     * Adds the common rows not added yet, then shows the rows. Without rows of the engine, every
     * option of the case is listed.
     */
    public void buildModel() {
        boolean engineRows = !_rows.isEmpty();
        if (!_withVersion) {
            addVersionInfos();
        }
        if (!_withBatch) {
            addBatchInfos();
        }
        if (!engineRows) {
            Iterator<? extends OptionToolsInterface> it = caseAnalysis.getParams().iterator();
            while (it.hasNext()) {
                OptionToolsInterface opt = it.next();
                addLogicalValue("GLOBAL_OPTIONS", opt.getKey() + "." + opt.getID(), opt.getProperty());
            }
        }
        fireTableDataChanged();
    }

    /**
     * Application version, date and duration of the computation.
     */
    protected void addVersionInfos() {
        _withVersion = true;
        addOption("GLOBAL_VERSION", "GLOBAL_VERSION", caseAnalysis.getApplVersion());
        Date start = caseAnalysis.getStartComputing();
        if (start != null) {
            addLogicalValue("GLOBAL_VERSION", "Start", start);
        }
        Date last = caseAnalysis.getLastComputing();
        if (last != null) {
            addLogicalValue("GLOBAL_VERSION", "End", last);
        }
    }

    /**
     * Modifications of the model made for this case of a batch.
     */
    protected void addBatchInfos() {
        _withBatch = true;
        ModelModifiers modifiers = caseAnalysis.getParams().getModelModifiers();
        for (DefaultModelModifier modifier : ModelModifiers.getmodifiers(modifiers)) {
            addLogicalValue("DLG_BATCH_CASE_MODIFICATIONS_TITLE", modifier.getUserUnderstandableName(), "");
        }
    }

    /**
     * Adds a row whose section and name are resource keys.
     */
    protected void addOption(String sectionKey, String nameKey, Object value) {
        _rows.add(new Object[]{ResCvt.getString(sectionKey), ResCvt.getString(nameKey), value});
    }

    /**
     * Adds the row of the option (key, id) of the parameters of the case.
     */
    protected void addOption(String sectionKey, String nameKey, String key, String id) {
        addOption(sectionKey, nameKey, caseAnalysis.getParams().getProperty(key, id));
    }

    /**
     * Adds the row of the option (key, id), its value shown through {@code format}.
     */
    protected void addOption(String sectionKey, String nameKey, String key, String id, Function<Object, Object> format) {
        addOption(sectionKey, nameKey, format.apply(caseAnalysis.getParams().getProperty(key, id)));
    }

    /**
     * Adds a row whose name is a text of the model (name of a logical...).
     */
    protected void addLogicalValue(String sectionKey, String name, Object value) {
        _rows.add(new Object[]{ResCvt.getString(sectionKey), name, value});
    }

    @Override
    public int getRowCount() {
        return _rows.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int column) {
        return switch (column) {
            case 0 -> ResCvt.getString("GLOBAL_TYPE");
            case 1 -> ResCvt.getString("GLOBAL_NAME");
            default -> ResCvt.getString("GLOBAL_VALUE");
        };
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object val = _rows.get(rowIndex)[columnIndex];
        if (val instanceof Boolean b) {
            return ResCvt.getString(b ? "GLOBAL_YES" : "GLOBAL_NO");
        }
        return val;
    }
}
