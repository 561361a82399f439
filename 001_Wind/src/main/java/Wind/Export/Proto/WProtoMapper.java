/*
 * Base for mappers that turn a source wind logical (wLog) into property definitions on a
 * destination logical (uLog) built from a generic prototype during export. A subclass's
 * configure() collects ExportablePropDefine entries in a map keyed by petro property name, using
 * defineCst, defineVariable and the configureX helpers. It then passes that map to configure(uLog,
 * map), which writes each entry out in one of three ways, chosen by the export mode: as a
 * database-backed constant, as a named constant in the destination document, or directly as a uLog
 * property. A static lock, taken only in multi-thread mode, serialises the find-or-create of
 * shared constants across all mapper instances. Other helpers compute 1-based ids across data
 * types, convert epoch-day dates to hours, and read properties through template chains.
 */
package Wind.Export.Proto;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;

import Petro.Doc.WithGeneric;
import Petro.Export.OExportUtils;
import Petro.Util.OGenericContentHelper;
import Petro.Util.OLogBlocGenericUtils;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.DBLogProps;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Math.TimeUnit;
import Util.Time.DateTimeUtility;

import Wind.Doc.WDoc;
import Wind.Export.WExportDoc;
import Wind.Log.HasFarm;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WLogPort;
import Wind.Log.Resource.WLogSparePart;
import Wind.Log.Resource.WLogSparePartType;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WLogTechnicianType;
import Wind.Log.Vehicule.WLogHelicopter;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.WLogical;
import Wind.Log.WithCampaign;
import Wind.Log.WithTemplate;
import Wind.Log.WithWeatherCondition;
import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;
import Wind.Math.Utils;

import com.draririo.grif.messages.DefaultGRIFMessage;
import com.draririo.grif.messages.GRIFMessageException;
import com.draririo.grif.messages.GRIFMessages;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.Temporal;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.stream.Collectors;

import lombok.Getter;

@Getter
public abstract class WProtoMapper {

    public static final int MAX_VESSEL_TYPE = 10;
    public static final int MAX_TECH_TYPE = 8;
    public static final int MAX_SPARE_TYPE = 5;
    public static final int MAX_MOTHER_VESSELS = 6;
    

    private final WExportDoc exporter;
    /**
     * Source logical being exported; the weather, schedule and campaign helpers read their
     * properties from it.
     */
    private final Logical wLog;
    /**
     * Destination logical: its petri file path selects the prototype content, and configure writes
     * every define onto it.
     */
    private final Logical uLog;
    
    /**
     * Static, so one lock is shared by every mapper of every subclass; it guards the
     * check-then-create of constants in the destination manager and the BDD record map.
     */
    private static final ReentrantLock readEditMutex = new ReentrantLock();

    /**
     * Registers the link between source and destination logicals with the exporter as soon as the
     * mapper is built.
     */
    protected WProtoMapper(WExportDoc exporter, WLogical wLog, Logical uLog) {
        this.exporter = exporter;
        this.wLog = (Logical) wLog;
        this.uLog = uLog;
        exporter.addConnexion((Logical) wLog, uLog);
    }

    public abstract ResProtoModel getResProto();
    
    public abstract void configure() throws GrifException;
    
    protected EvaluateHelper getEvaluateHelper() {
        return getExporter().getDstDoc().getLogicalManager().getEvaluateHelper();
    }

    protected double getHoursFromStartDate(Logical log, String propDate) {
        return getHoursFromStartDate(log.getLongProperty(propDate));
    }

    /**
     * The argument is an epoch-day count, so the component date is taken at midnight. A date
     * before the exporter's model start date clamps to 0 rather than giving negative hours.
     */
    protected double getHoursFromStartDate(long componentStartDate) {
        Temporal modelStartDate = getExporter().getStartDate();
        LocalDate componentDate = LocalDate.ofEpochDay(componentStartDate);
        long diff = DateTimeUtility.getDurationHoursWithoutLeap(modelStartDate, componentDate);
        if (diff < 0) {
            return 0;
        }
        return diff;
    }

    protected double getHoursFromStartYear(Logical log, String propDate) {
        return getHoursFromStartYear(log.getLongProperty(propDate));
    }

    /**
     * Moves the date into the year 2000 and measures from 2000-01-01 00:00, giving hours elapsed
     * within the year whatever the original year. For example, January 2 of any year gives 24.
     */
    protected double getHoursFromStartYear(long componentStartDate) {
        Temporal modelStartDate = LocalDateTime.of(2000, 1, 1, 0, 0);
        LocalDate componentDate = LocalDate.ofEpochDay(componentStartDate).withYear(2000);
        long diff = DateTimeUtility.getDurationHoursWithoutLeap(modelStartDate, componentDate);
        if (diff < 0) {
            return 0;
        }
        return diff;
    }
    
    /**
     * A null value stays null rather than becoming the string "null", so the String overload skips
     * the constant.
     */
    protected final void defineCst(Map<String, ExportablePropDefine> newGenerics, String protoName, Object value, boolean shortPrefix, boolean isBdd) throws GrifException {
        defineCst(newGenerics, protoName, value == null ? null : String.valueOf(value), shortPrefix, isBdd);
    }
    
    /**
     * Shorthand that uses the short prefix and marks the constant as eligible for BDD export.
     */
    protected final void defineCst(Map<String, ExportablePropDefine> newGenerics, String protoName, Object value) throws GrifException {
        defineCst(newGenerics, protoName, value == null ? null : String.valueOf(value), true, true);
    }
    
    /**
     * uLog must implement WithGeneric, or the cast fails; the exporter resolves the prototype
     * content from that file path.
     */
    protected final OGenericContentHelper getProtoContent() {
        String petriFilePath = ((WithGeneric) getULog()).getPetriFilePath();
        return getExporter().getProtoContent(petriFilePath);
    }
    
    /**
     * Resolves the prototype constant by petro name, falling back to the duplicate constants, and
     * throws if neither holds it. Because && binds tighter than ||, the define is skipped when the
     * value is null, or when the mode omits defaults and the numeric value equals the prototype's.
     * Otherwise a formula parented to uLog is stored; a later call with the same name overwrites
     * the earlier entry.
     */
    protected final void defineCst(Map<String, ExportablePropDefine> newGenerics, String protoName, String value, boolean shortPrefix, boolean isBdd) throws GrifException {
        OGenericContentHelper content = getProtoContent();
        String petroPropName = OLogBlocGenericUtils.toPetroPropName(protoName);
        if (content == null || content.getCsts() == null) {
            throw new GRIFExportException("Undefined content " + getResProto());
        }
        LogVar uLogVar = content.getCsts().get(petroPropName);
        if (uLogVar == null) {
            uLogVar = content.getDuplicateCsts().get(petroPropName);
            if (uLogVar == null) {
                throw new GRIFExportException("Undefined constant " + protoName);
            }
        }
        double protoValue = uLogVar.getValue();
        if (value == null || !exporter.getExportMode().isExportIfValueEqualToDefaultValue() && protoValue == CvtNumber.getDoubleValue(value)) {
            return;
        }
        FormatLogicals fl = new FormatLogicals(value);
        fl.setParent(getULog());
        newGenerics.put(petroPropName, new ExportablePropDefine(protoName, uLogVar, fl, false, getParamPrefix(shortPrefix), isBdd));
    }

    /**
     * Works like defineCst, but looks only in the prototype's variables, with no duplicate
     * fallback, and the entry is never marked for BDD export.
     */
    protected final void defineVariable(Map<String, ExportablePropDefine> newGenerics, String protoName, String value, boolean shortPrefix) throws GrifException {
        OGenericContentHelper content = getProtoContent();
        String petroPropName = OLogBlocGenericUtils.toPetroPropName(protoName);
        if (content == null || content.getVars() == null) {
            throw new GRIFExportException("Undefined content " + getResProto());
        }
        LogVar uLogVar = content.getVars().get(petroPropName);
        if (uLogVar == null) {
            throw new GRIFExportException("Undefined constant " + protoName);
        }
        double protoValue = uLogVar.getValue();
        if (value == null || !exporter.getExportMode().isExportIfValueEqualToDefaultValue() && protoValue == CvtNumber.getDoubleValue(value)) {
            return;
        }
        FormatLogicals fl = new FormatLogicals(value);
        fl.setParent(getULog());
        newGenerics.put(petroPropName, new ExportablePropDefine(protoName, uLogVar, fl, false, getParamPrefix(shortPrefix), false));
    }
    
    /**
     * The base version ignores the flag and always returns uLog's user name; subclasses can
     * override it to vary the prefix.
     */
    protected String getParamPrefix(boolean withFamilyPrefix) {
        return getULog().getUserUnderstandableName();
    }
    
    protected final void configure(Logical uLog, Map<String, ExportablePropDefine> newGenerics) {
        configure(uLog, newGenerics, exporter.getExportMode().isExportCstIfNotMapped());
    }

    /**
     * Runs in two passes. First, if requested, every prototype constant missing from the map is
     * added with its prototype Init value, so existing entries are kept. Then each entry is routed
     * by priority: BDD when the mode and the entry both allow it; a document constant when the
     * mode exports constants as params and the entry is backed by a LogCst; otherwise a direct
     * uLog property. Errors are gathered locally and handed to the exporter once at the end.
     */
    protected final void configure(Logical uLog, Map<String, ExportablePropDefine> newGenerics, boolean exportCstIfNotMapped) {
        GRIFMessages msgs = new GRIFMessages();
        EvaluateHelper helper = getEvaluateHelper();
        DataManager dstMng = getExporter().getDstDoc().getLogicalManager();
        Document dstDoc = exporter.getDstDoc();
        OGenericContentHelper content = getProtoContent();

        if (exportCstIfNotMapped) {
            content.getCsts().forEach((petroPropName, protoCst) -> {
                ExportablePropDefine newDefine = newGenerics.get(petroPropName);
                if (newDefine == null) {
                    // Assumes every prototype constant's Init property is a CvtNumber; its text
                    // becomes the default formula.
                    CvtNumber value = (CvtNumber) protoCst.getProperty("Init");
                    FormatLogicals fl = new FormatLogicals(value.toString());
                    fl.setParent(getULog());
                    String petriPropName = OLogBlocGenericUtils.toPetriPropName(petroPropName);
                    // The filled-in entries use the full prefix and are not marked for BDD, so
                    // they never take the database route.
                    newDefine = new ExportablePropDefine(petriPropName, protoCst, fl, false, getParamPrefix(true), false);
                    newGenerics.put(petroPropName, newDefine);
                }
            });
        }

        for (Map.Entry<String, ExportablePropDefine> entry : newGenerics.entrySet()) {
            ExportablePropDefine define = entry.getValue();
            if (exporter.getExportMode().isExportParamsAsBDD() && define.isBdd()) {
                configureParamInBdd(dstDoc, helper, msgs, dstMng, define);
            } else if (exporter.getExportMode().isExportCstAsParams() && define.getULogVar() instanceof LogCst) {
                configureParamInDoc(dstDoc, helper, msgs, define);
            } else {
                configureParam(define);
            }
        }
        exporter.getErrorMessages().addMessages(msgs);
    }

    /**
     * Builds the prefixed name shared across components: with prefix WT1 and petri name max_speed
     * it gives WT1_max_speed; an empty prefix gives just max_speed, with no separator.
     */
    private String getPetriProp(ExportablePropDefine define, Document dstDoc) {
        StringBuilder sb = new StringBuilder();
        sb.append(define.getPrefix());
        if (!sb.isEmpty()) {
            sb.append("_");
        }
        sb.append(OLogBlocGenericUtils.toPetriPropName(define.getPetroPropName()));
        return sb.toString();
    }

    /**
     * Writes the formula itself onto uLog and records the entry's switchable flag under the
     * derived switchable property name.
     */
    private void configureParam(ExportablePropDefine define) {
        uLog.setProperty(define.getPetroPropName(), define.getDefine());
        String petriProp = OLogBlocGenericUtils.toPetriPropName(define.getPetroPropName());
        uLog.setProperty(OLogBlocGenericUtils.toPetroSwitchableName(petriProp), new CvtBool(define.getSwitchable()));
    }

    /**
     * Evaluates the define to a number, then finds or creates the destination constant under the
     * prefixed name, taking its domain and dimension from the prototype. Components that share a
     * name and value share one constant. On a value mismatch a message is recorded and uLog is
     * left untouched; the early return still runs finally, so the lock is released.
     */
    private void configureParamInDoc(Document dstDoc, EvaluateHelper helper, GRIFMessages msgs, ExportablePropDefine define) {
        try {
            if(getExporter().getExportMode().isMultiThread()) {
                readEditMutex.lock();
            }
            DataManager dstMng = dstDoc.getLogicalManager();
            String varName = getPetriProp(define, dstDoc);
            double val = helper.evaluate(define.getDefine());
            LogCst cst = (LogCst) dstMng.findByName(DataTypes.CST, varName);
            if (cst == null) {
                LogCst protoCst = (LogCst) define.getULogVar();
                CvtDomain domain = protoCst.getDomain();
                CvtDimension dim = (CvtDimension) protoCst.getProperty("Dimension");
                cst = (LogCst) dstMng.createVar(varName, val, domain, dim, true);
                OExportUtils.addToManager(dstMng, cst);
            } else {
                CvtNumber existingCstValue = cst.getBaseValue();
                // Double.compare is an exact comparison: it treats NaN as equal to NaN and 0.0 as
                // different from -0.0.
                if (Double.compare(existingCstValue.Float(), val) != 0) {
                    msgs.addMessage(new GRIFMessageException(new Exception(varName + " parameter is already define with distinct value: " + existingCstValue + " != " + val + "\n Raw paramName is " + uLog.getExport() + "_" + define.getPetriPropName() + ".\n Change the component name to avoid the mismatch")));
                    return;
                }
            }
            // uLog gets a formula referring to the shared constant rather than its own copy of the
            // value.
            uLog.setProperty(define.getPetroPropName(), FormatLogicals.createUnAttachedFormatLogicals(cst, uLog));
            uLog.setProperty(OLogBlocGenericUtils.toPetroSwitchableName(define.getPetriPropName()), new CvtBool(define.getSwitchable()));
        } catch (GrifException e) {
            Loggeur.log(e);
            msgs.addError(e.getMessage());
        } finally {
            if(getExporter().getExportMode().isMultiThread()) {
                readEditMutex.unlock();
            }
        }
    }
    
    /**
     * Works like configureParamInDoc, but also records each constant in the exporter's parameter
     * records and queues commands that bind the constant to the database plugin under the record's
     * id. The commands are only collected here, in the exporter's list, and are not run by this
     * method.
     */
    private void configureParamInBdd(Document dstDoc, EvaluateHelper helper, GRIFMessages msgs, DataManager dstMng, ExportablePropDefine define) {
        final String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(101, "Init");
        final String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin("db-cst", propKeyPluginChoice);
        try {
            if(getExporter().getExportMode().isMultiThread()) {
                readEditMutex.lock();
            }
            double val = helper.evaluate(define.getDefine());
            String bddVarName = getPetriProp(define, dstDoc);
            // A missing record yields a null id, which marks the name as new.
            Long id = (Long) Optional.ofNullable(exporter.getParamsBddRecords().get(bddVarName)).map(BDDRecord::getID).orElse(null);
            if(id != null) {
                Double bddValue = exporter.getParamsBddRecords().get(bddVarName).getValue();
                // val is boxed to a Double here, so equals compares the two values exactly.
                if(!bddValue.equals(val)) {
                    msgs.addMessage(new GRIFMessageException(new Exception(bddVarName + " parameter is already define with distinct value: " + bddValue + " != " + val + "\n Raw paramName is " + uLog.getExport() + "_" + define.getPetriPropName() + ".\n Change the component name to avoid the mismatch")));
                    return;
                }
            }
            LogCst cst;
            if (id == null) {
                // New ids are the record count before insertion, so the first three names get ids
                // 0, 1 and 2, in the order they are first seen.
                id = (long) exporter.getParamsBddRecords().size();
                LogCst protoCst = (LogCst) define.getULogVar();
                CvtDomain domain = protoCst.getDomain();
                CvtDimension dim = (CvtDimension) protoCst.getProperty("Dimension");
                // Requires the prototype constant to have a Desc property, since toString is
                // called on it.
                exporter.getParamsBddRecords().put(bddVarName, new BDDRecord(id, bddVarName, val, protoCst.getProperty("Desc").toString(), dim, protoCst.getUnit()));
                cst = (LogCst) dstMng.createVar(bddVarName, val, domain, dim, true);
                OExportUtils.addToManager(dstMng, cst);
            } else {
                // An existing record means the constant was created on an earlier call, so it is
                // looked up by name instead of created again.
                cst = (LogCst) dstMng.findByName(0, bddVarName);
            }
            DBLogProps newProps = new DBLogProps();
            newProps.setProperty("database", exporter.getBddParamsName());
            newProps.setProperty("id", String.valueOf(id));
            // The first command sets the plugin choice to db-cst; the second supplies the database
            // name and record id for that plugin.
            CmdLogChgDataProperty cmd1 = new CmdLogChgDataProperty(dstDoc, cst, propKeyPluginChoice, "db-cst");
            CmdLogChgDataProperty cmd2 = new CmdLogChgPluginDefineProperty(dstDoc, cst, propKeyPlugin, newProps, msgs);
            exporter.getCmdsLinkBddDoc().addAll(List.of(cmd1, cmd2));
            uLog.setProperty(define.getPetroPropName(), FormatLogicals.createUnAttachedFormatLogicals(cst, uLog));
            uLog.setProperty(OLogBlocGenericUtils.toPetroSwitchableName(define.getPetriPropName()), new CvtBool(define.getSwitchable()));
        } catch (GrifException e) {
            Loggeur.log(e);
            msgs.addError(e.getMessage());
        } finally {
            if(getExporter().getExportMode().isMultiThread()) {
                readEditMutex.unlock();
            }
        }
    }

    /**
     * Searches the logical, then its template, then that template's template, and so on; returns
     * null once a logical without a template is reached without a match.
     */
    protected FormatLogicals getFLProperty(Logical log, String prop) throws GrifException {
        FormatLogicals fl = log.getFLProperty(prop);
        if(fl != null) {
            return fl;
        } else {
            if(log instanceof WithTemplate template) {
                Logical wLogTemplate = template.getTemplate();
                return getFLProperty(wLogTemplate, prop);
            } else {
                return null;
            }
        }
    }
    
    /**
     * Evaluates the formula found through the template chain; defaultValue is used only when no
     * logical in the chain defines the property.
     */
    protected double getFLPropertyToDouble(Logical log, String prop, double defaultValue) throws GrifException{
        FormatLogicals fl = getFLProperty(log, prop);
        return fl == null ? defaultValue : getEvaluateHelper().evaluate(fl);
    }
    
    @SuppressWarnings({ "unchecked"})
    protected <T extends Logical> T getFLPropertyToT(Logical log, String prop) throws GrifException{
        FormatLogicals fl = getFLProperty(log, prop);
        return fl == null ? null : (T) fl.getFirstLogical();
    }
    
    /**
     * Expects the stored property to be a CvtLong; otherwise follows the same template fallback as
     * getFLProperty.
     */
    protected long getLongProperty(Logical log, String prop, long defaultValue) throws GrifException {
        CvtLong longProp = (CvtLong) log.getProperty(prop);
        if(longProp != null) {
            return longProp.Long();
        } else {
            if(log instanceof WithTemplate template) {
                Logical wLogTemplate = template.getTemplate();
                return getLongProperty(wLogTemplate, prop, defaultValue);
            } else {
                return defaultValue;
            }
        }
    }
    
    /**
     * Expects the stored property to be a CvtFloat; otherwise follows the same template fallback
     * as getFLProperty.
     */
    protected double getDoubleProperty(Logical log, String prop, double defaultValue) throws GrifException {
        CvtFloat floatProp = (CvtFloat) log.getProperty(prop);
        if(floatProp != null) {
            return floatProp.Float();
        } else {
            if(log instanceof WithTemplate template) {
                Logical wLogTemplate = template.getTemplate();
                return getDoubleProperty(wLogTemplate, prop, defaultValue);
            } else {
                return defaultValue;
            }
        }
    }
    
    protected final int getWLogId(Logical log) throws GrifException {
        return getWLogId(log, log.getDataType());
    }

    /**
     * Numbers logicals 1-based across the given data types, laid end to end in argument order.
     * With types {A, B}, 5 logicals of A, and the log at index 2 of B, the result is 5 + 2 + 1 =
     * 8. Throws if the log's own type is not listed.
     */
    protected final int getWLogId(Logical log, int... dataTypes) throws GrifException {
        if (log == null) {
            throw new GRIFExportException("Can't found log id for null");
        }
        DataManager mng = log.getDoc().getLogicalManager();
        int expectedType = log.getDataType();
        int typeIdx = 0;
        for (int dataType : dataTypes) {
            if (dataType == expectedType) {
                typeIdx += mng.indice(dataType, log) + 1;
                return typeIdx;
            } else {
                typeIdx += mng.size(dataType);
            }
        }
        throw new GRIFExportException("Missing ressource definition " + log.getUserUnderstandableName());
    }
    
    protected static Logical getWLogFromId(int id, WDoc doc, int  dataType) throws GrifException {
        DataManager mng = doc.getLogicalManager();
        return mng.get(id, dataType);
    }
    
    /**
     * Only logicals implementing HasFarm can supply a farm; any other kind of logical throws.
     */
    protected WLogFarm getFarm() throws GrifException {
        Logical log = getWLog();
        if (log instanceof HasFarm hasFarm) {
            return hasFarm.getFarm();
        } else {
            throw new GRIFExportException("Farm reference is missing");
        }
    }

    /**
     * Throws for a null farm as well, so callers always get a real id.
     */
    protected int getFarmId() throws GrifException {
        WLogFarm farm = getFarm();
        if (farm == null) {
            throw new GRIFExportException("Farm reference is missing");
        }
        return getWLogId(farm);
    }
    
    /**
     * Reads from the source document. A vessel with no farm counts as on every farm; other vessels
     * match only the same farm instance.
     */
    protected List<WLogVehicle> getVesselsOnFarm(WLogFarm farm, int vesselDataType) {
        DataManager mng = getExporter().getSrcDoc().getLogicalManager();
        return mng.stream(WLogVehicle.class, vesselDataType).filter(log -> log.getFarm() == null || log.getFarm() == farm).collect(Collectors.toList());
    }
    
    protected int getTechnicianType(WLogTechnician callerLog) throws GrifException {
        WLogTechnicianType technicianType = getFLPropertyToT(callerLog, "type");
        return getTechnicianType(technicianType);
    }
    
    protected int getTechnicianType(WLogTechnicianType technicianType) throws GrifException {
        return getExporter().getTechnicianType(technicianType);
    }
    
    protected int getSpareType(WLogSparePart callerLog) throws GrifException {
        WLogSparePartType sparePartType = getFLPropertyToT(callerLog, "spare_type");
        return getSpareType(sparePartType);
    }
    
    protected int getSpareType(WLogSparePartType sparePartType) throws GrifException {
        return getExporter().getSpareType(sparePartType);
    }
    
    protected int getVesselType(WLogVehicle callerLog) throws GrifException {
        // Maps the data type to a 1-based number offset from 610, so data type 610 gives 1 and 611
        // gives 2.
        return callerLog.getDataType() - 610 + 1;
    }
    
    protected int getVesselId(WLogVehicle callerLog) throws GrifException {
        // Numbering runs across all vehicle data types, so ids are unique among every kind of
        // vehicle.
        return getWLogId(callerLog, WLogVehicle.getVehiculesDataTypes());
    }

    protected int getPortId(WLogPort callerLog) throws GrifException {
        return getWLogId(callerLog);
    }

    /**
     * Does nothing unless the logical has weather conditions. Helicopters take their wind limit
     * from the hub speed and also export the daylight flag; all other vehicles use the sea wind
     * speed.
     */
    protected void configureWeatherCondition(Map<String, ExportablePropDefine> newGenerics) throws GrifException {
        if(getWLog() instanceof WithWeatherCondition) {
            defineCst(newGenerics, "max_wave_height", Utils.getUnitValue(getWLog(), "maxWaveHeight", "maxWaveHeightUnit", RangeUnit.METER));
            if (getWLog() instanceof WLogHelicopter) {
                boolean withDaylightSensible = getWLog().isBoolProperty("daylightSensible");
                defineCst(newGenerics, "daylight_sensible", withDaylightSensible);                    
                defineCst(newGenerics, "max_wind_speed", Utils.getUnitValue(getWLog(), "maxWindSpeedHub", "maxWindSpeedHubUnit", SpeedUnit.METERSPERSECOND));
            } else {
                defineCst(newGenerics, "max_wind_speed", Utils.getUnitValue(getWLog(), "maxWindSpeedSea", "maxWindSpeedSeaUnit", SpeedUnit.METERSPERSECOND));
            }
        }
    }
    
    /**
     * work_7_7 is true only when all seven day flags are true.
     */
    protected void configureWork7_7(Map<String, ExportablePropDefine> newGenerics) throws GrifException {
        defineCst(newGenerics, "d1_work_on_monday", getWLog().isBoolProperty("work_schedule_monday"));
        defineCst(newGenerics, "d2_work_on_tuesday", getWLog().isBoolProperty("work_schedule_tuesday"));
        defineCst(newGenerics, "d3_work_on_wednesday", getWLog().isBoolProperty("work_schedule_wednesday"));
        defineCst(newGenerics, "d4_work_on_thursday", getWLog().isBoolProperty("work_schedule_thursday"));
        defineCst(newGenerics, "d5_work_on_friday", getWLog().isBoolProperty("work_schedule_friday"));
        defineCst(newGenerics, "d6_work_on_saturday", getWLog().isBoolProperty("work_schedule_saturday"));
        defineCst(newGenerics, "d7_work_on_sunday", getWLog().isBoolProperty("work_schedule_sunday"));
        defineCst(newGenerics, "work_7_7", getWLog().isBoolProperty("work_schedule_monday")
                && getWLog().isBoolProperty("work_schedule_tuesday")
                && getWLog().isBoolProperty("work_schedule_wednesday")
                && getWLog().isBoolProperty("work_schedule_thursday")
                && getWLog().isBoolProperty("work_schedule_friday")
                && getWLog().isBoolProperty("work_schedule_saturday")
                && getWLog().isBoolProperty("work_schedule_sunday"));
    }
    
    /**
     * The work_24_24 constant is defined only when with24 is set. When the computed flag is true,
     * both hours are 0; otherwise they come from the schedule properties through the template
     * chain, defaulting to 0.
     */
    protected void configureWork24_24(Map<String, ExportablePropDefine> newGenerics, boolean with24) throws GrifException {
        boolean work24_24 = with24 && !getWLog().isBoolProperty("work_24_24");
        if(with24) {
            defineCst(newGenerics, "work_24_24", work24_24);
        }
        
        defineCst(newGenerics, "hour_to_start", work24_24 ? 0 : getDoubleProperty(getWLog(), "work_schedule_start_hour", 0));
        defineCst(newGenerics, "hour_to_stop", work24_24 ? 0 : getDoubleProperty(getWLog(), "work_schedule_end_hour", 0));
    }
    
    /**
     * The caller supplies the name of the start-date constant. When the logical is not seasonal,
     * start, duration and delay are all defined as 0. start_season is read as an epoch day and
     * converted to hours from the model start. The seasonal flag is returned to the caller.
     */
    protected boolean configureWithCampaign(Map<String, ExportablePropDefine> newGenerics, String campaign_start_date) throws GrifException {
        if(getWLog() instanceof WithCampaign) {
            boolean withCampaign = getWLog().isBoolProperty("seasonal");
            defineCst(newGenerics, "seasonal_campaign", withCampaign);
            defineCst(newGenerics, campaign_start_date, withCampaign ? getHoursFromStartDate(getLongProperty(getWLog(), "start_season", 0)) : 0);
            defineCst(newGenerics, "campaign_duration_time", withCampaign ? Utils.getUnitValue(getWLog(), "duration_season", "duration_season_unit", TimeUnit.HOUR) : 0);
            defineCst(newGenerics, "campaign_delay", withCampaign ? Utils.getUnitValue(getWLog(), "delay_season", "delay_season_unit", TimeUnit.HOUR) : 0);
            return withCampaign;
        } else {
            return false;
        }
    }

    /**
     * An inner class, so each message carries this mapper's wLog and prototype, read when the
     * exception is constructed, at SEVERE level.
     */
    protected class GRIFExportException extends GrifException {

        public GRIFExportException(String message) {
            super(new DefaultGRIFMessage(Level.SEVERE, getWLog(), getResProto(), message));
        }
    }
}
