/*
 * Wraps a ResultsUnionsTableModel so that each case-analysis result row is shown as seven export
 * columns: farm, family, template, component, variable type, source target and compute type. The
 * source columns are read straight from the row's result. Every other column is derived by
 * splitting the target's engine ID on underscores and looking up the first part, by name, as a
 * logical in the case analysis's computed document. A branch is then chosen by that logical's kind
 * or by markers in the ID. When no logical matches, trailing numeric parts of the ID act as
 * one-based indices into the logical manager, and headers come from localized resource keys.
 */
package Wind.Export.Xlsx;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.ICAResult;
import Computation.Case.Point.CAPoint;
import Computation.Ihm.ResultsUnionsTableModel;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.TableModelWithColFilter;

import Util.Bean.CvtPair;
import Util.Swing.Table.ModelTableDelegate;

import Wind.Computation.Targets.CATargetKey;
import Wind.Export.Proto.ResProtoVar;
import Wind.Log.HasFarm;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Resource.WLogVendor;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.WLogFailureMode;
import Wind.Log.WLogWTGSubStructureTemplate;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WithFailure;
import Wind.Log.WithTemplate;
import Wind.Ui.Computation.Familly;
import Wind.Ui.Computation.NoResultException;
import Wind.Ui.Computation.ResVarEnum;
import Wind.Ui.Computation.VariableType;
import Wind.Ui.Computation.WResultHelper;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Extension of Wind table model delegate to export {@link Computation.Case.Point.CAPoint}
 */
public class WCaPointTableModelDel extends ModelTableDelegate implements TableModelWithColFilter {
    /**
     * These are fixed column positions. The variable-type and source columns are resolved through
     * the getters below, while the first four are matched directly in the switch statements.
     */
    public static final int FARM_IDX = 0;
    public static final int FAMILY_IDX = 1;
    public static final int TEMPLATE_IDX = 2;
    public static final int COMPONENT_IDX = 3;
    public static final int TYPE_IDX = 4;
    public static final int SOURCE_NAME_IDX = 5;
    public static final int SOURCE_TYPE_IDX = 6;
    private static final boolean displaySourceInfo = true;
    private static final boolean withVarSubType = true;

    /**
     * Case analysis whose computed document supplies the logical manager used by every lookup in
     * getValueAt.
     */
    private final CaseAnalysis ca;

    /**
     * Constructor
     *
     * @param baseTableModel the fetched table model
     */
    public WCaPointTableModelDel(ResultsUnionsTableModel baseTableModel, CaseAnalysis ca) {
        super(baseTableModel);
        this.ca = ca;
    }


    /**
     * getValueAt, getColumnClass and getColumnName all test against this getter and the two below
     * before falling into their switch.
     */
    protected int getVarType() {
        return TYPE_IDX;
    }

    protected int getSourceNameIdx() {
        return SOURCE_NAME_IDX;
    }

    protected int getSourceTypeIdx() {
        return SOURCE_TYPE_IDX;
    }

    @Override
    public int getColumnCount() {
        // This returns 7, so columns 0–6 are exposed, including the source-type index 6.
        return getSourceTypeIdx() + 1;
    }

    private CaseAnalysis getCA() {
        return this.ca;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Each base-model row pairs a result with a point, and only the result is read here.
        ResultsUnionsTableModel baseModel = (ResultsUnionsTableModel) getBaseModel();

        CvtPair<ICAResult<CAPoint>, CAPoint> row = baseModel.getRow(rowIndex);
        ICAResult<CAPoint> result = row.getE1();
        // The source columns return before any ID parsing, so they never depend on the engine ID
        // format.
        if (columnIndex == getSourceNameIdx())
            return result.getTarget();
        if (columnIndex == getSourceTypeIdx())
            return result.getComputeType();

        // For an ID such as "A_Fund_x_3", parts[0] is "A" (the log name) and parts[1] is "Fund",
        // which sets isWithFund below.
        String[] parts = result.getTarget().getEngineID().split("_");
        String logName = parts[0];
        // The name lookup is limited to the type codes in both WResultHelper arrays plus 620, and
        // null means the first part names no such logical.
        Logical log = getCA().getComputedDoc().getLogicalManager().findByName(logName, Stream.of(WResultHelper.DATATYPE_WITH_FAILURE, WResultHelper.DATATYPE_VESSEL, new int[]{620}).flatMapToInt(Arrays::stream).toArray());
        boolean isWithFund = (parts.length >= 2 && parts[1].equals("Fund"));
        // The backlog path applies only when no logical matched, so a named logical always takes
        // precedence over it.
        boolean isFarmCmBacklog = (log == null) && result.getTarget().getEngineID().contains(ResProtoVar.FARM_CM_BACKLOG.getExportName());
        boolean isWithFmId = result.getTarget().getEngineID().contains("_fm_");

        if (columnIndex == getVarType()) {
            if (log instanceof WithTemplate) {
                // The trailing digits are a one-based index: "..._12" gives id 11. An ID without
                // trailing digits leaves id at -1, which skips both the FM and PM lookups.
                Pattern pattern = Pattern.compile("(\\d+)$");
                Matcher matcher = pattern.matcher(result.getTarget().getEngineID());
                int id = -1;
                if (matcher.find()) {
                    id = Integer.parseInt(matcher.group(1)) - 1;
                }
                if (id >= 0) {
                    // The first FM-keyed constant whose full code occurs anywhere in the ID wins,
                    // so declaration order in ResVarEnum settles overlaps. FM is tried before PM.
                    Optional<ResVarEnum> oResVarEnum = Arrays.stream(ResVarEnum.values()).filter(resVarEnum -> resVarEnum.getCaTargetKey().equals(CATargetKey.FM) && result.getTarget().getEngineID().contains(resVarEnum.getfullCode())).findFirst();
                    if (oResVarEnum.isPresent()) {
                        try {
                            // The label is the item's displayed name followed by the localized
                            // variable type in parentheses. A missing item yields "Not Found"
                            // rather than failing the row.
                            return WResultHelper.getFm(log, isWithFund, id).getDisplayedName() + " (" + ResCvt.getString(oResVarEnum.get().getVariableType().getResKey()) + ")";
                        } catch (NoResultException e) {
                            return "Not Found";
                        }
                    }
                    oResVarEnum = Arrays.stream(ResVarEnum.values()).filter(resVarEnum -> resVarEnum.getCaTargetKey().equals(CATargetKey.PM) && result.getTarget().getEngineID().contains(resVarEnum.getfullCode())).findFirst();
                    if (oResVarEnum.isPresent()) {
                        try {
                            return WResultHelper.getPm(log, isWithFund, id).getDisplayedName() + " (" + ResCvt.getString(oResVarEnum.get().getVariableType().getResKey()) + ")";
                        } catch (NoResultException e) {
                            return "Not Found";
                        }
                    }
                }

                // Contribution and link-point codes are matched only as suffixes. They are reached
                // only when id was negative or no FM or PM code occurred in the ID.
                for (ResVarEnum resVarEnum : ResVarEnum.getByType(VariableType.CONTRIB)) {
                    if (result.getTarget().getEngineID().endsWith(resVarEnum.getfullCode())) {
                        return ResCvt.getString(resVarEnum.getResKey());
                    }
                }

                for (ResVarEnum resVarEnum : ResVarEnum.getByType(VariableType.LINK_POINT)) {
                    if (result.getTarget().getEngineID().endsWith(resVarEnum.getfullCode())) {
                        return ResCvt.getString(resVarEnum.getResKey());
                    }
                }
            } else if (log instanceof WLogVehicle) {
                // Vessel and vendor logicals are labelled purely by which enum code the ID ends
                // with, and timing and day codes are checked before launch and count codes.
                for (ResVarEnum resVarEnum : ResVarEnum.getByType(VariableType.VESSEL_TIME)) {
                    if (result.getTarget().getEngineID().endsWith(resVarEnum.getfullCode())) {
                        return ResCvt.getString(resVarEnum.getResKey());
                    }
                }
                for (ResVarEnum resVarEnum : ResVarEnum.getByType(VariableType.VESSEL_LAUNCH)) {
                    if (result.getTarget().getEngineID().endsWith(resVarEnum.getfullCode())) {
                        return ResCvt.getString(resVarEnum.getResKey());
                    }
                }
            } else if (log instanceof WLogVendor) {
                for (ResVarEnum resVarEnum : ResVarEnum.getByType(VariableType.VENDOR_DAYS)) {
                    if (result.getTarget().getEngineID().endsWith(resVarEnum.getfullCode())) {
                        return ResCvt.getString(resVarEnum.getResKey());
                    }
                }
                for (ResVarEnum resVarEnum : ResVarEnum.getByType(VariableType.VENDOR_NB)) {
                    if (result.getTarget().getEngineID().endsWith(resVarEnum.getfullCode())) {
                        return ResCvt.getString(resVarEnum.getResKey());
                    }
                }
            } else if (isFarmCmBacklog) {
                try {
                    // The last ID part is a one-based index into the type-608 logicals. Any parse
                    // or lookup exception turns into "NOT DEFINED".
                    int fmid = Integer.parseInt(parts[parts.length - 1]) - 1;
                    return getCA().getComputedDoc().getLogicalManager().get(608, fmid) + " (" + ResCvt.getString(VariableType.CM_BACKLOG.getResKey()) + ")";
                } catch (Exception ignored) {
                    return "NOT DEFINED";
                }
            }
            // Any ID that none of the branches above recognised ends here.
            return "NOT DEFINED";
        }
        switch (columnIndex) {
            case FARM_IDX:
                // A farm-bearing logical whose farm is null still gets the placeholder rather than
                // null.
                if (log instanceof HasFarm) {
                    HasFarm hasFarm = (HasFarm) log;
                    WLogFarm wLogFarm = hasFarm.getFarm();
                    if (wLogFarm != null) {
                        return wLogFarm;
                    } else {
                        return "No-Farm";
                    }
                }
                if (isFarmCmBacklog) {
                    // In the backlog case, the second-to-last part is a one-based index looked up
                    // under type code 600. For example, "..._4_7" reads farm index 3 here and item
                    // index 6 elsewhere.
                    int farmId = Integer.parseInt(parts[parts.length - 2]) - 1;
                    Logical farm = getCA().getComputedDoc().getLogicalManager().get(600, farmId);
                    return Objects.requireNonNullElse(farm, "No-Farm");
                }
                return "No-Farm";
            case FAMILY_IDX:
                if (log != null) {
                    return Familly.getFamily(log, isWithFund);
                }
                // With no logical, an "_fm_" marker means the last part indexes a type-608
                // logical, and the family is then taken from the WithFailure owner that logical
                // reports.
                if (isWithFmId) {
                    int fmid = Integer.parseInt(parts[parts.length - 1]) - 1;
                    Logical fm = getCA().getComputedDoc().getLogicalManager().get(608, fmid);
                    if (fm instanceof WLogFailureMode) {
                        WLogFailureMode wLogFailureMode = (WLogFailureMode) fm;
                        WithFailure withFailure = wLogFailureMode.getWithFailure();
                        if (withFailure instanceof Logical) {
                            try {
                                return Familly.getFamily((Logical) withFailure, isWithFund);
                            } catch (Exception e) {
                                return "No-Family";
                            }
                        }
                    }
                    return "No-Family";
                }
                if (isFarmCmBacklog) {
                    try {
                        int fmid = Integer.parseInt(parts[parts.length - 1]) - 1;
                        WLogFailureMode wLogFailureMode = (WLogFailureMode) getCA().getComputedDoc().getLogicalManager().get(608, fmid);
                        // Here the family comes from the first parent found through the
                        // "failure_modes" relation and is returned as its localized string, not as
                        // the Familly value. An empty parent list throws from get() and is caught.
                        return ResCvt.getString(Familly.getFamily((Logical) wLogFailureMode.getParentUsers(WithFailure.class, "failure_modes").stream().findFirst().get(), isWithFund).getResKey());
                    } catch (Exception ignored) {
                        return "NOT DEFINED";
                    }
                }
                return "No-Family";
            case TEMPLATE_IDX:
                if (log instanceof WithTemplate) {
                    WithTemplate withTemplate = (WithTemplate) log;
                    // With the Fund marker, the column shows the substructure logical attached to
                    // a WTG template instead of the template itself.
                    if (isWithFund) {
                        if (((WithTemplate) log).getTemplate() instanceof WLogWTGTemplate) {
                            WLogWTGTemplate withFund = (WLogWTGTemplate) withTemplate.getTemplate();
                            WLogWTGSubStructureTemplate logFund = (WLogWTGSubStructureTemplate) withFund.getLogicalUsed("substructure");
                            return logFund.getDisplayedName();
                        } else {
                            return "No-Template";
                        }
                    } else
                        return withTemplate.getTemplate().getDisplayedName();
                } else if (log instanceof WLogVehicle) {
                    return "No-Template";
                } else {
                    // If the "_fm_" item is not a WLogFailureMode, or its owner is not a Logical,
                    // control falls through to "No-Template".
                    if (isWithFmId) {
                        int fmid = Integer.parseInt(parts[parts.length - 1]) - 1;
                        Logical fm = getCA().getComputedDoc().getLogicalManager().get(608, fmid);
                        if (fm instanceof WLogFailureMode) {
                            WLogFailureMode wLogFailureMode = (WLogFailureMode) fm;
                            WithFailure withFailure = wLogFailureMode.getWithFailure();
                            if (withFailure instanceof Logical) {
                                Logical template = (Logical) withFailure;
                                return template.getDisplayedName();
                            }
                        }
                    } else if (isFarmCmBacklog) {
                        try {
                            int fmid = Integer.parseInt(parts[parts.length - 1]) - 1;
                            WLogFailureMode wLogFailureMode = (WLogFailureMode) getCA().getComputedDoc().getLogicalManager().get(608, fmid);
                            return ((Logical) wLogFailureMode.getParentUsers(WithFailure.class, "failure_modes").stream().findFirst().get()).getDisplayedName();
                        } catch (Exception ignored) {
                            return "NOT DEFINED";
                        }
                    }
                }
                return "No-Template";
            case COMPONENT_IDX:
                // The component is the raw first part of the ID, shown only when that part named a
                // logical.
                if (log != null) return logName;

                return "No-component";
        }
        // This is reached only for a column index outside the seven handled above.
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        Class<?> c;
        // The source-name column is typed CATarget to match the target object that getValueAt
        // returns for it.
        if (columnIndex == getSourceNameIdx()) {
            return CATarget.class;
        } else if (columnIndex == getSourceTypeIdx()) {
            return Object.class;
        } else if (columnIndex == getVarType()) {
            return String.class;
        }
        switch (columnIndex) {
            case FARM_IDX:
            case FAMILY_IDX:
            case TEMPLATE_IDX:
            case COMPONENT_IDX:
            case TYPE_IDX:
                c = String.class;
                break;
            default:
                // Indices beyond the seven fixed columns defer to the delegate's base behaviour.
                c = super.getColumnClass(columnIndex);
        }
        return c;
    }

    @Override
    public String getColumnName(int column) {
        String string;
        // The three getter-based columns are tested first, so an override of those getters also
        // moves which column gets each of these headers.
        if (column == getSourceNameIdx()) {
            string = ResCvt.getString("DLG_CASEANALYSIS_COLUMN_FLEX_NAME_KEY");
        } else if (column == getSourceTypeIdx()) {
            string = ResCvt.getString("DLG_CASEANALYSIS_COLUMN_SOURCE_TYPE_KEY");
        } else if (column == getVarType()) {
            string = ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TYPE_KEY");
        } else {
            switch (column) {
                case FARM_IDX:
                    string = ResCvt.getString("DLG_CASEANALYSIS_COLUMN_FARM_KEY");
                    break;
                case FAMILY_IDX:
                    string = ResCvt.getString("DLG_CASEANALYSIS_COLUMN_FAMILY_KEY");
                    break;
                case TEMPLATE_IDX:
                    string = ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TEMPLATE_KEY");
                    break;
                case COMPONENT_IDX:
                    string = ResCvt.getString("DLG_CASEANALYSIS_COLUMN_COMPONENT_KEY");
                    break;
                default:
                    string = super.getColumnName(column);
            }
        }
        return string;
    }
}
