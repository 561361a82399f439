/*
 * Builds the wind module's catalogue of logical type definitions, one LogTypeDefine per kind of
 * object (farm, failure mode, preventive maintenance, turbines, cables, substations, port, boats,
 * helicopter, technicians, spare parts, vendors), added after those the parent factory returns.
 * Most create methods start a fresh LogTypeDefine builder, let WLogical.define add the shared
 * properties, set the type number, names, XML key, classes and icon, then add LogPropDefine
 * entries and call With*.define helpers that append whole property groups. Boats, cable templates
 * and SOV rotation go through shared builder helpers whose output depends on the data type number
 * passed in. Static helpers turn imported text into values: names become FormatLogicals by looking
 * up logicals in the document's DataManager, or by creating them through an undoable command, and
 * date strings become epoch-day CvtLong values that can be checked against the model start date.
 */
package Wind.Doc;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Logical.StringToLogConverter;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.Delegates.ModelTableLogPropFLOneLog;
import Cvt.TableLog.Delegates.ModelTableLogPropLocalDate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogicals;
import Cvt.Util.Swing.table.editor.CvtComboAction;

import Petri.Doc.SimulLogDefineFactory;

import Petri12.Cmd.QCmdEditTabProfils;
import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogVar;
import Petri12.Tables.QModelTableVar;

import Petro.Box.OBoxEditOneTabProfil;
import Petro.Cmd.OCmdCreateTabProfils;
import Petro.Cmd.OCmdEditTabProfils;
import Petro.Cmd.OCmdTabProfilsDefine;
import Petro.Doc.PetroLogDefineFactory;
import Petro.Tables.OModelTableTab;
import Petro.Tables.OModelTableTabProfil;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;
import Util.Time.DateTimeUtility;
import Util.Time.DateUtility;

import Wind.Cmd.CmdLogModifierFLLink;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Log.Cable.WLogCable;
import Wind.Log.Cable.WLogCableTemplateEXC;
import Wind.Log.Cable.WLogCableTemplateIAC;
import Wind.Log.Cable.WithCable;
import Wind.Log.FailureType;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WLogPort;
import Wind.Log.Location.WithFarm;
import Wind.Log.Location.WithGPSArea;
import Wind.Log.Location.WithGPSPos;
import Wind.Log.Location.WithPort;
import Wind.Log.Resource.WLogSparePart;
import Wind.Log.Resource.WLogSparePartType;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WLogTechnicianType;
import Wind.Log.Resource.WLogVendor;
import Wind.Log.Resource.WSupplyMode;
import Wind.Log.Resource.WithResource;
import Wind.Log.Resource.WithTechnicianSchedule;
import Wind.Log.SubStructureType;
import Wind.Log.TabTypeEnum;
import Wind.Log.Vehicule.WLogBoatCTVmixed;
import Wind.Log.Vehicule.WLogBoatCTVonshore;
import Wind.Log.Vehicule.WLogBoatDC;
import Wind.Log.Vehicule.WLogBoatSOV;
import Wind.Log.Vehicule.WLogHelicopter;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.Vehicule.WithDynamicPosition;
import Wind.Log.Vehicule.WithEnvironment;
import Wind.Log.Vehicule.WithFuelConsumption;
import Wind.Log.Vehicule.WithGPSWaitingPoint;
import Wind.Log.Vehicule.WithMotherVessels;
import Wind.Log.Vehicule.WithResourceCapacity;
import Wind.Log.Vehicule.WithSOV;
import Wind.Log.Vehicule.WithSpeedLimit;
import Wind.Log.Vehicule.WithSubSaisonnalCampaign;
import Wind.Log.Vehicule.WithTaskDuration;
import Wind.Log.Vehicule.WithVesselSchedule;
import Wind.Log.WLogFailureMode;
import Wind.Log.WLogOFSS;
import Wind.Log.WLogOFSSTemplate;
import Wind.Log.WLogONSS;
import Wind.Log.WLogONSSTemplate;
import Wind.Log.WLogPreventiveMaintenance;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGSubStructureTemplate;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WLogical;
import Wind.Log.WithCampaign;
import Wind.Log.WithCapacity;
import Wind.Log.WithFailure;
import Wind.Log.WithIconCustom;
import Wind.Log.WithStartUp;
import Wind.Log.WithTemplate;
import Wind.Log.WithWeatherCondition;
import Wind.Math.RangeUnit;
import Wind.Math.RangeUnitInv;
import Wind.Math.SpeedUnit;
import Wind.Tools.WToolBoatCTVmixed;
import Wind.Tools.WToolBoatCTVonshore;
import Wind.Tools.WToolBoatDC;
import Wind.Tools.WToolBoatSOV;
import Wind.Tools.WToolCable;
import Wind.Tools.WToolFarm;
import Wind.Tools.WToolHelicopter;
import Wind.Tools.WToolOFSS;
import Wind.Tools.WToolONSS;
import Wind.Tools.WToolPort;
import Wind.Tools.WToolWTG;
import Wind.Ui.Forms.WFormCable;
import Wind.Ui.Forms.WFormFailureMode;
import Wind.Ui.Forms.WFormFarm;
import Wind.Ui.Forms.WFormHelicopter;
import Wind.Ui.Forms.WFormPort;
import Wind.Ui.Forms.WFormPreventiveMaintenance;
import Wind.Ui.Forms.WFormStation;
import Wind.Ui.Forms.WFormWTG;
import Wind.Ui.Forms.WFormWTGSubStructure;
import Wind.Ui.Forms.WFormWTGTemplate;
import Wind.Ui.Tables.Delegate.WModelTableLogPropUnit;
import Wind.Ui.WBoat.Forms.WFormBoatCTVmixed;
import Wind.Ui.WBoat.Forms.WFormBoatCTVonshore;
import Wind.Ui.WBoat.Forms.WFormBoatDC;
import Wind.Ui.WBoat.Forms.WFormBoatSOV;
import Wind.Ui.WCable.Forms.WFormCableTemplateEXC;
import Wind.Ui.WCable.Forms.WFormCableTemplateIAC;
import Wind.Ui.WCable.Tables.WModelTableCableDst;
import Wind.Ui.WCable.Tables.WModelTableCableSrc;
import Wind.Ui.WSpare.WFormSparePart;
import Wind.Ui.WSpare.WFormSpareType;
import Wind.Ui.WStation.Forms.WFormOFSSTemplate;
import Wind.Ui.WStation.Forms.WFormONSSTemplate;
import Wind.Ui.WTechnician.Forms.WFormTechnician;
import Wind.Ui.WTechnician.Forms.WFormTechnicianType;
import Wind.Ui.WTechnician.Forms.WFormVendor;

import com.fasterxml.jackson.core.type.TypeReference;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.UIManager;

/**
 * Every create method is protected and not final, so a subclass can replace the definition of one
 * type and keep createDefines and all the others. The overrides of createVars, createTabs and
 * createTabsProfil are reached through dynamic dispatch, so any call to them made through the
 * parent type gets these versions.
 */
public class WLogDefineFactory extends SimulLogDefineFactory {

    /**
     * Builds a single-value converter for importing a property from text. The item is resolved to
     * one logical by resolveLogicalByName, searching only the given data types, and is wrapped in
     * an unattached FormatLogicals whose parent is logParent. A supplier that is null or returns
     * null makes the converter lookup-only, as for cable ends and production profiles. A real
     * supplier such as WLogTechnicianType::new lets an unknown name create a new logical of that
     * type.
     */
    public static StringToLogConverter<FormatLogicals> getFLStringToLogConverterByName(Supplier<Logical> logicalSupplier, int... dataType) {
        // The lambda's parameters follow the StringToLogConverter order: the command register, the
        // document, the logical that will own the value, and the raw text.
        return (cmdRegister, doc, logParent, item) -> {
            Logical log = resolveLogicalByName(item, logicalSupplier, cmdRegister, doc, dataType);
            // Null covers three cases: a blank name, a name that is not found when nothing may be
            // created, and a name the DataManager refuses for a new logical. Callers get no value
            // rather than an empty FormatLogicals.
            if (log == null) {
                return null;
            }
            return FormatLogicals.createUnAttachedFormatLogicals(log, logParent);
        };
    }

    /**
     * Collection form of the converter above. It takes a comma-separated list of names, optionally
     * wrapped in one pair of square brackets, resolves each name the same way and wraps all the
     * logicals it finds in one unattached FormatLogicals.
     */
    public static StringToLogConverter<FormatLogicals> getFLStringToLogCollectionConverterByName(Supplier<Logical> logicalSupplier, int... dataType) {
        return (cmdRegister, doc, logParent, rawString) -> {
            // Null or blank input returns null at once, before any bracket is looked at.
            if (rawString == null || rawString.isBlank()) {
                return null;
            }
            // Trimming happens once, before the brackets are stripped. One leading '[' and one
            // trailing ']' are removed, each on its own, so "[A, B]", "A, B" and "[A, B" all
            // reduce to "A, B".
            String cleaned = rawString.trim();
            if (cleaned.startsWith("[")) {
                cleaned = cleaned.substring(1);
            }
            if (cleaned.endsWith("]")) {
                cleaned = cleaned.substring(0, cleaned.length() - 1);
            }
            // An input of just "[]" becomes empty here and returns null instead of an empty
            // collection.
            if (cleaned.isBlank()) {
                return null;
            }
            // The separator pattern absorbs the spaces around each comma, so "A , B,C" splits into
            // A, B and C. An empty piece, such as the middle one in "A,,B", is blank and comes
            // back null from resolveLogicalByName, so it is skipped below.
            String[] items = cleaned.split("\\s*,\\s*");
            List<Logical> logs = new ArrayList<>();
            // Names are resolved in list order. With a creating supplier, each unknown name is
            // created in turn, each with its own undoable add command, and these stay in the
            // document even when a later name in the list cannot be resolved.
            for (String name : items) {
                Logical log = resolveLogicalByName(name, logicalSupplier, cmdRegister, doc, dataType);
                if (log != null) {
                    logs.add(log);
                }
            }
            // If no name resolved, the result is null, the same as for blank input. When only some
            // names resolve, only those logicals are kept and the other names are dropped without
            // a message.
            if (logs.isEmpty()) {
                return null;
            }
            return FormatLogicals.createUnAttachedFormatLogicals(logs, logParent);
        };
    }

    /**
     * Looks a logical up by name among the given data types. When it is missing and a supplier
     * exists, it creates one: the new logical gets the next free ID of its own data type, the
     * requested name and a refreshed automatic name. It is then added to the document through
     * CmdLogDataAdd, which runs at once and is pushed onto cmdRegister so the creation can be
     * undone.
     */
    public static Logical resolveLogicalByName(
            String name,
            Supplier<Logical> logicalSupplier,
            CmdRegister cmdRegister,
            Document doc,
            int... dataType) {

        // A null or blank name stops here without touching the DataManager, so nothing is ever
        // created under an empty name.
        if (name == null || name.isBlank()) {
            return null;
        }
        DataManager mng = doc.getLogicalManager();
        // The search is limited to the varargs data types. When several types are given,
        // findByName decides which match comes back.
        Logical log = mng.findByName(name, dataType);
        // Creation happens only when the search failed and a supplier was given. An existing
        // logical is returned as it is, and no command is registered.
        if (log == null && logicalSupplier != null) {
            log = logicalSupplier.get();
            // Suppliers written as () -> null reach this branch and end the call with null. This
            // is how the lookup-only converters in this factory work.
            if (log == null) {
                return null;
            }
            // The name is checked against the new logical's own data type, not against the
            // dataType arguments. If verifyName refuses it, the fresh object is dropped before an
            // ID is taken or anything enters the document.
            if (!mng.verifyName(log.getDataType(), name)) {
                return null;
            }
            // The ID is one more than the last ID of that data type: if the last technician type
            // has ID 7, the created one gets 8. The ID property is cast to CvtLong, so any logical
            // built by such a supplier has to carry an ID of that type.
            long id = mng.getLastID(log.getDataType()) + 1L;
            ((CvtLong) log.getProperty("ID")).setValue(id);
            log.setProperty("Name", name);
            // updateAutoname runs only after both ID and Name are set, so it sees their final
            // values.
            log.updateAutoname();
            CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, mng, log);
            // firstdo adds the logical now. Registering the same command afterwards puts it on the
            // undo list, so the user can undo this creation, which happened as a side effect of
            // converting text.
            cmdAdd.firstdo();
            cmdRegister.addCommandUndo(doc, cmdAdd);
        }
        return log;
    }

    /**
     * Maps each class that carries a start date to the key of that date property. For turbines and
     * turbine templates the key is operational_start_date, and for preventive maintenance it is
     * operationalStartdate; these match the properties defined below, while start_season is one of
     * the campaign properties. Map.of builds a new unmodifiable map on each call and refuses
     * duplicate keys, so each class may appear only once.
     */
    public static Map<Class<?>, String> logWithDate() {
        return Map.of(
                WLogWTG.class, "operational_start_date",
                WLogWTGTemplate.class, "operational_start_date",
                WithTechnicianSchedule.class, "time_mobilization_start_date",
                WithVesselSchedule.class, "time_mobilization_start_date",
                WLogPreventiveMaintenance.class, "operationalStartdate",
                WithCampaign.class, "start_season"
        );
    }


    /**
     * Turns imported text into the stored form of a date property. DateUtility parses the string,
     * the result becomes a LocalDate, and the value kept is its epoch-day count wrapped in a
     * CvtLong: the number of days since the LocalDate epoch, so the day after the epoch gives 1.
     * Null or blank text returns null. The parameter list fits the stringToLogConverter shape,
     * which is why the method can be passed there as a method reference.
     */
    public static CvtLong convertDateString(CmdRegister cmdRegister, Document doc, Logical log, String item) {
        if (item != null && !item.isBlank()) {
            Date date = DateUtility.getDateFromStr(item);
            LocalDate localDate = DateUtility.toLocalDate(date);
            return new CvtLong(localDate.toEpochDay());
        }
        return null;
    }


    /**
     * Refuses a date property that falls before the model start date held by the document. The
     * value is read as an epoch-day CvtLong. If it is earlier than the start, a GrifException is
     * thrown with a CHECK_ANTERIOR_DATE message that names the property and shows both dates. The
     * same day passes because isBefore is strict: with the start at epoch day 100, a value of 100
     * is accepted and 99 is refused.
     */
    public static final ValueChecker ANTERIOR_DATE_VALUE_CHECKER = (evaluateHelper, log, value, propDescKeyForUser) -> {
        // The document is cast to WDoc, so this checker can only be used for logicals whose
        // document is a WDoc. Any other document class would raise a ClassCastException.
        Document doc = log.getDoc();
        LocalDate modelStart = ((WDoc) doc).getModelStartDate() == null ? null : ((WDoc) doc).getModelStartDate();

        // When no model start date is set, or the property is empty, nothing is checked. A missing
        // value is left to requiredChecker, which the preventive maintenance date lists before
        // this checker.
        if (modelStart == null || value == null) return;

        // The cast to CvtLong means the value must already be in the epoch-day form that
        // convertDateString produces.
        LocalDate propDate = LocalDate.ofEpochDay(((CvtLong) value).Long());

        if (propDate.isBefore(modelStart)) {
            throw new GrifException(new GRIFMessageLog(log, ResCvt.msgFormat("CHECK_ANTERIOR_DATE", ResCvt.getString(propDescKeyForUser), DateUtility.getStrFromDate(propDate), DateUtility.getStrFromDate(modelStart))));
        }
    };

    /**
     * Method-reference form of the ModelTableLogPropLocalDate constructor. It matches the
     * (baseModel, define) shape that tableModelSupplier takes, and it is the table model given to
     * the epoch-day date properties in this factory.
     */
    public static ModelTableLogPropLocalDate getModelTableLogPropLocalDate(ModelTableLogAbstract baseTableModel, LogPropDefine p) {
        return new ModelTableLogPropLocalDate(baseTableModel, p);
    }

    @Override
    public int getDataManagerType() {
        return 15;
    }


    /**
     * Creates the parent defines, then adds the wind specific defines.
     *
     * @return list of LogTypeDefine
     */
    @Override
    protected List<LogTypeDefine> createDefines() {
        // The parent's list comes first and is extended in place. Each template is appended before
        // the objects built from it: the turbine template before the turbine, the cable templates
        // before the cable, and the substation templates before the substations.
        List<LogTypeDefine> defines = super.createDefines();
        defines.add(createFlows());
        defines.add(createFarm());
        defines.add(createFailureModes());
        defines.add(createPreventiveMaintenance());
        defines.add(createWindTurbineTemplate());
        defines.add(createWindTurbineSubStructTemplate());
        defines.add(createWindTurbine());
        defines.add(createCableTemplateIAC());
        defines.add(createCableTemplateEXC());
        defines.add(createCable());
        defines.add(createOffshoreSubStationTemplate());
        defines.add(createOnshoreSubStationTemplate());
        defines.add(createOffshoreSubStation());
        defines.add(createOnshoreSubStation());
        defines.add(createPort());
        defines.add(createBoatCTVmixed());
        defines.add(createBoatCTVonshore());
        defines.add(createBoatDC());
        defines.add(createBoatSOV());
        defines.add(createHelicopter());
        defines.add(createTechnicianType());
        defines.add(createTechnician());
        defines.add(createSparePartType());
        defines.add(createSparePart());
        defines.add(createVendor());
        return defines;
    }


    /**
     * Factory of Flow Log extended with Petri module
     *
     * @return LogTypeDefine for flow
     * @see Petro.Doc.PetroLogDefineFactory#createFlows()
     */
    protected LogTypeDefine createFlows() {
        // Starts from the flow define that PetroLogDefineFactory produces, copies it into a
        // builder with toBuilder and changes only the PDF printing flag. Every other setting of
        // the flow type stays as it is given there.
        return PetroLogDefineFactory.createFlows().toBuilder()
                .isNotPDFPrintableAsData(true)
                .build();

    }


    /**
     * Factory of Variable Log extended with Petri module
     *
     * @return LogTypeDefine for variable
     */
    @Override
    protected LogTypeDefine.LogTypeDefineBuilder createVars() {
        // The parent's variable builder keeps its properties. Only the table model, the printing
        // flag and the log class change, so this type's logicals are built as QLogVar and shown
        // with QModelTableVar.
        return super.createVars()
                .tableModel(QModelTableVar.class)
                .isNotPDFPrintableAsData(true)
                .logClass(QLogVar.class);
    }

    /**
     * Factory of tabs Log extended with Petri module
     *
     * @return LogTypeDefine for tabs
     */
    @Override
    protected LogTypeDefine.LogTypeDefineBuilder createTabs() {
        // The tab type becomes QLogTab with the OModelTableTab table. QLogTab is also the class
        // that the turbine template's power_curve converter creates for data type 105.
        return super.createTabs()
                .tableModel(OModelTableTab.class)
                .isNotPDFPrintableAsData(true)
                .logClass(QLogTab.class);
    }

    /**
     * Factory of profiles tab Log extended with Petri module
     *
     * @return LogTypeDefine for profile tab
     */
    @Override
    protected LogTypeDefine.LogTypeDefineBuilder createTabsProfil() {
        // The builder from the parent is changed in place, and that same object is returned rather
        // than a copy.
        LogTypeDefine.LogTypeDefineBuilder builder = super.createTabsProfil();
        // The Args property already held by the builder is fetched as a builder, given a Jackson
        // TypeReference and OCmdTabProfilsDefine as its modifier command, rebuilt and handed back
        // to property(). Its other settings stay as before. The anonymous TypeReference subclass
        // keeps the element type, FormatLogicals, available at run time, which a plain List class
        // literal could not do after type erasure.
        builder
                .tableModel(OModelTableTabProfil.class)
                .isNotPDFPrintableAsData(true)
                .logClass(QLogTabProfils.class)
                .property(
                        builder.getPropertyBuilder("Args")
                                .typeReference(new TypeReference<List<FormatLogicals>>() {
                                })
                                .cmdLogModifierClass(OCmdTabProfilsDefine.class)
                                .build()
                );

        return builder;
    }


    ///////////////////
    // Simulation data

    /**
     * Log farm definition usage for Logical factory
     *
     * @return LogTypeDefine for farm
     * @see LogTypeDefine
     * @see WLogFarm
     * @see Logical
     */
    protected LogTypeDefine createFarm() {
        // Farm type 600. WLogical.define runs right after LogTypeDefine.builder(), so the shared
        // properties are in the builder before the farm's own. Every method here that starts a
        // fresh builder opens the same way.
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        // weather_profile picks from type-105 logicals that TabTypeEnum.WEATHER_PROFIL.isDefined
        // accepts. Its script code is the description key with underscores turned into spaces,
        // "WEATHER PROFILE". No value checker is set on it here.
        builder
                .dataType(600)
                .typeNameKey("MENU_NET_FARM")
                .shortName("farm")
                .baseName("Farm")
                .xmlKey("farm")
                .logClass(WLogFarm.class)
                .toolClass(WToolFarm.class)
                .form(WFormFarm.class)
                .icon("FARM")
                .property(LogPropDefine
                        .builder()
                        .key("weather_profile")
                        .type(FormatLogicals.class)
                        .descKey("WEATHER_PROFILE")
                        .tipKey("WEATHER_PROFILE_TIP")
                        .scriptCode("WEATHER_PROFILE".replace("_", " "))
                        .tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, (r, log) -> TabTypeEnum.WEATHER_PROFIL.isDefined(log), new int[]{105}))
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .build());
        // The GPS area group is added after the farm's own properties. Ports, stations and
        // turbines use WithGPSPos, a single position, instead.
        WithGPSArea.define(builder);
        return builder.build();
    }


    /**
     * Log failure mode definition usage for Logical factory
     *
     * @return LogTypeDefine for failure mode
     * @see LogTypeDefine
     * @see WLogFailureMode
     * @see Logical
     */
    protected LogTypeDefine createFailureModes() {
        // Failure mode type 608. Several checkers apply only to certain law types. Each of them
        // reads law_type from the same logical and returns early when its rule does not apply, so
        // switching the law changes which fields are required without touching the stored values.
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        // Required fields by law_type, as the checkers below decide: lambda and its unit for every
        // law except PROFILED; beta only for WEIBULL; failure_rates only for PROFILED; meter_unit
        // for every law except RATE_CABLE. mttr, mttr_unit, time_crda and time_crda_unit are
        // required whatever the law, and the two durations also go through positiveOrNullChecker.
        builder
                .dataType(608)
                .typeNameKey("MENU_NET_FAILUREMODE")
                .shortName("cf")
                .baseName("CF")
                .xmlKey("failure_mode")
                .logClass(WLogFailureMode.class)
                .form(WFormFailureMode.class)
                .icon("CF")

                .property(
                        LogPropDefine
                                .builder()
                                .key("law_type")
                                .type(FailureType.class)
                                .defaultValueSupplier(() -> FailureType.EXP)
                                .descKey("FAILURELAW")
                                .tipKey("FAILURELAW_TIP")
                                .valueChecker(ValueChecker.requiredChecker)
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .tableModelSupplier((baseModel, define) -> new ModelTableLogPropEnum<FailureType>(baseModel, define, FailureType.class, log -> {
                                    // The enum choices offered in the table depend on the row:
                                    // failure modes for cables get
                                    // FailureType.getValuesForCable(), all others
                                    // getDefaultValues(). The cast assumes each row is a
                                    // WLogFailureMode, which is the log class of this type.
                                    WLogFailureMode fm = (WLogFailureMode) log;
                                    return fm.isFMForCable() ? FailureType.getValuesForCable() : FailureType.getDefaultValues();
                                }))
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("lambda")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("1E-3"))
                                .descKey("FAILURELAW_LAMBDA")
                                .tipKey("FAILURELAW_LAMBDA_TIP")
                                .valueChecker((evaluateHelper, log, value, propDescKeyForUser) -> {
                                    // With law_type PROFILED an empty lambda passes. With EXP it
                                    // fails requiredChecker, and a filled value must then also
                                    // pass rateChecker. requiredChecker runs first, so an empty
                                    // field is reported as missing rather than as a bad rate.
                                    FailureType type = log.getEnumProperty("law_type", FailureType.class);
                                    if (type == FailureType.PROFILED) {
                                        return;
                                    }
                                    ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                                    ValueChecker.rateChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                                })
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("lamnda_unit")
                                .type(RateUnit.class)
                                .defaultValueSupplier(() -> RateUnit.HOUR_1)
                                .descKey("FAILURELAW_LAMBDA_UNIT")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker((evaluateHelper, log, value, propDescKeyForUser) -> {
                                    // The rate unit follows the same rule as lambda: it is ignored
                                    // for PROFILED and required for every other law.
                                    FailureType type = log.getEnumProperty("law_type", FailureType.class);
                                    if (type == FailureType.PROFILED) {
                                        return;
                                    }
                                    ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                                })
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("beta")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("1"))
                                .descKey("FAILURELAW_BETA")
                                .tipKey("FAILURELAW_BETA_TIP")
                                .valueChecker((evaluateHelper, log, value, propDescKeyForUser) -> {
                                    // beta is checked only under WEIBULL, where it must be present
                                    // and pass positiveStrictChecker. Under any other law its
                                    // stored default of "1" is left unchecked.
                                    FailureType type = log.getEnumProperty("law_type", FailureType.class);
                                    if (type != FailureType.WEIBULL) {
                                        return;
                                    }
                                    ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                                    ValueChecker.positiveStrictChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                                })
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .isDefault(false)
                                .build()
                )

                .property(
                        LogPropDefine
                                .builder()
                                .key("failure_rates")
                                .type(FormatLogicals.class)
                                .descKey("FAILURELAW_RATE_PROFILED_TAB")
                                .tipKey("FAILURELAW_RATE_PROFILED_TAB_TIP")
                                .valueChecker((evaluateHelper, log, value, propDescKeyForUser) -> {
                                    // failure_rates is the mirror of lambda: it is required only
                                    // for PROFILED. Its table offers type-105 logicals that
                                    // TabTypeEnum.FAILURE_RATE_PROFIL.isDefined accepts. The
                                    // property has no default value, so a failure mode switched to
                                    // PROFILED needs a table chosen before this checker passes.
                                    FailureType type = log.getEnumProperty("law_type", FailureType.class);
                                    if (type != FailureType.PROFILED) {
                                        return;
                                    }
                                    ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                                })
                                .tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, (r, log) -> TabTypeEnum.FAILURE_RATE_PROFIL.isDefined(log), new int[]{105}))
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("meter_unit")
                                .type(RangeUnitInv.class)
                                .defaultValueSupplier(() -> RangeUnitInv.METER)
                                .descKey("FAILURELAW_METER_UNIT")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker((evaluateHelper, log, value, propDescKeyForUser) -> {
                                    // meter_unit is required for every law except RATE_CABLE,
                                    // where its checker returns at once.
                                    FailureType type = log.getEnumProperty("law_type", FailureType.class);
                                    if (type == FailureType.RATE_CABLE) {
                                        return;
                                    }
                                    ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                                })
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("mttr")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("100"))
                                .descKey("REPAIRLAW_MTTR")
                                .tipKey("REPAIRLAW_MTTR_TIP")
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullChecker)
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("mttr_unit")
                                .type(TimeUnit.class)
                                .defaultValueSupplier(() -> TimeUnit.HOUR)
                                .descKey("REPAIRLAW_MTTR_UNIT")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("priority_enable")
                                .defaultValueSupplier(() -> CvtBool.False)
                                .type(CvtBool.class)
                                .descKey("FM_PRIORITY_ENABLE")
                                .tipKey("FM_PRIORITY_TIP")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("priority")
                                .type(FormatLogicals.class)
                                .descKey("FM_PRIORITY")
                                .tipKey("FM_PRIORITY_TIP")
                                .valueChecker((evaluateHelper, log, value, propDescKeyForUser) -> {
                                    // priority counts only while priority_enable is set. Then it
                                    // must be present and pass positiveStrictIntChecker. With the
                                    // flag off, which is its default, any content, including none,
                                    // is accepted.
                                    if (!log.getBoolProperty("priority_enable")) {
                                        return;
                                    }
                                    ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                                    ValueChecker.positiveStrictIntChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                                })
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("time_crda")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0"))
                                .descKey("FM_DETECTION_DELAY")
                                .tipKey("FM_DETECTION_DELAY_TIP")
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullChecker)
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("time_crda_unit")
                                .type(TimeUnit.class)
                                .defaultValueSupplier(() -> TimeUnit.HOUR)
                                .descKey("FM_DETECTION_DELAY")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("failInStandby")
                                .type(CvtBool.class)
                                .defaultValueSupplier(() -> CvtBool.False)
                                .descKey("FM_FAIL_SB")
                                .tipKey("FM_FAIL_SB_TIP")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("degradedFailure")
                                .type(CvtBool.class)
                                .defaultValueSupplier(() -> CvtBool.False)
                                .descKey("FM_DEGRADED_FAILURE")
                                .tipKey("FM_DEGRADED_FAILURE_TIP")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("df_coeff")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("70"))
                                .descKey("FM_DEGRADED_FAILURE_COEFF")
                                .tipKey("FM_DEGRADED_FAILURE_COEFF_TIP")
                                .valueChecker((evaluateHelper, log, value, propDescKeyForUser) -> {
                                    // df_coeff is checked against requiredChecker and
                                    // percentChecker only when degradedFailure is set. Its default
                                    // of "70" stays stored but unchecked while the flag is off.
                                    if (!log.getBoolProperty("degradedFailure")) {
                                        return;
                                    }
                                    ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                                    ValueChecker.percentChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                                })
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .isDefault(false)
                                .build()
                )
        ;
        // The resource and weather groups take the data type as an argument. Preventive
        // maintenance calls the same three helpers with 609.
        WithResource.define(builder, 608);
        WithWeatherCondition.define(builder, 608);
        WithTemplate.define(builder);

        return builder.build();
    }

    /**
     * Log planned maintenance definition usage for Logical factory
     *
     * @return LogTypeDefine for planned maintenance
     * @see LogTypeDefine
     * @see WLogPreventiveMaintenance
     * @see Logical
     */
    protected LogTypeDefine createPreventiveMaintenance() {
        // Preventive maintenance type 609. Its start date is stored as an epoch-day CvtLong, like
        // the turbine dates, and its key operationalStartdate is the one logWithDate lists for
        // this class.
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        // Validation for this type: the start date is required and may not fall before the model
        // start date, checked in that order so a missing date is reported as missing. Periodicity
        // and repair duration are required and pass positiveOrNullChecker. priority is checked
        // only while priorityEnable is set. maxWindSpeed and its unit use
        // WValueChecker.requiredChecker(614); 614 is the data type given to offshore substation
        // templates in this factory.
        builder
                .dataType(609)
                .typeNameKey("MENU_NET_MAINTENANCE_SHEDULE")
                .shortName("pm")
                .baseName("PM")
                .xmlKey("preventive_maintenance")
                .logClass(WLogPreventiveMaintenance.class)
                .form(WFormPreventiveMaintenance.class)
                .icon("PM")
                .property(
                        LogPropDefine
                                .builder()
                                .key("operationalStartdate")
                                .type(CvtLong.class)
                                .descKey("OPERATIONAL_STARTDATE")
                                .tipKey("OPERATIONAL_STARTDATE_TIP")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ANTERIOR_DATE_VALUE_CHECKER)
                                .tableModelSupplier(WLogDefineFactory::getModelTableLogPropLocalDate)
                                .stringToLogConverter(WLogDefineFactory::convertDateString)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("periodicityMaintenance")
                                .type(FormatLogicals.class)
                                .descKey("PERIODICITY_MAINTENANCE")
                                .tipKey("PERIODICITY_MAINTENANCE_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("periodicityMaintenanceUnit")
                                .type(TimeUnit.class)
                                .defaultValueSupplier(() -> TimeUnit.MONTH)
                                .descKey("PERIODICITY_MAINTENANCE_UNIT")
                                .tipKey("PERIODICITY_MAINTENANCE_UNIT")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("durationReparation")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0"))
                                .descKey("DURATION_REPARATION")
                                .tipKey("DURATION_REPARATION_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("durationReparationUnit")
                                .type(TimeUnit.class)
                                .defaultValueSupplier(() -> TimeUnit.HOUR)
                                .descKey("DURATION_REPARATION_UNIT")
                                .tipKey("DURATION_REPARATION_UNIT")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("priorityEnable")
                                .defaultValueSupplier(() -> CvtBool.False)
                                .type(CvtBool.class)
                                .descKey("FM_PRIORITY_ENABLE")
                                .tipKey("PM_PRIORITY_TIP")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("priority")
                                .type(FormatLogicals.class)
                                .descKey("FM_PRIORITY")
                                .tipKey("PM_PRIORITY_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker((evaluateHelper, log, value, propDescKeyForUser) -> {
                                    // Same gate as the failure mode priority, but keyed on
                                    // priorityEnable, the key this type uses, not priority_enable.
                                    if (!log.getBoolProperty("priorityEnable")) {
                                        return;
                                    }
                                    ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                                    ValueChecker.positiveStrictIntChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                                })
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("impactProduction")
                                .type(CvtBool.class)
                                .defaultValueSupplier(() -> CvtBool.False)
                                .descKey("PM_IMPACT_PROD")
                                .tipKey("PM_IMPACT_PROD_TIP")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("opportunist")
                                .type(CvtBool.class)
                                .defaultValueSupplier(() -> CvtBool.False)
                                .descKey("PM_OPPORTUNIST")
                                .tipKey("PM_OPPORTUNIST_TIP")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("restartNight")
                                .type(CvtBool.class)
                                .defaultValueSupplier(() -> CvtBool.False)
                                .descKey("PM_RESTART_NIGHT")
                                .tipKey("PM_RESTART_NIGHT_TIP")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("maxWindSpeed")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0"))
                                .descKey("MAX_WIND_SPEED")
                                .tipKey("MAX_WIND_SPEED_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(WValueChecker.requiredChecker(614))
                                .valueChecker(ValueChecker.positiveOrNullChecker)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("maxWindSpeedUnit")
                                .type(SpeedUnit.class)
                                .defaultValueSupplier(() -> SpeedUnit.METERSPERSECOND)
                                .descKey("MAX_WIND_SPEED_UNIT")
                                .tipKey("MAX_WIND_SPEED_UNIT")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(WValueChecker.requiredChecker(614))
                                .isDefault(false)
                                .build()
                );

        // The same three shared groups as failure modes, here with 609.
        WithResource.define(builder, 609);
        WithWeatherCondition.define(builder, 609);
        WithTemplate.define(builder);

        return builder.build();
    }

    /////////////////////////
    // Substructure Template
    protected LogTypeDefine createWindTurbineSubStructTemplate() {
        // Substructure template type 603. SubStructureType has no default and no checker, and the
        // failure group is the only shared group added. Turbine templates refer to logicals of
        // this type through their substructure property.
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        builder
                .dataType(603)
                .typeNameKey("MENU_NET_SUBSTRUCTURE_TEMPLATE")
                .shortName("substructure")
                .baseName("SubStruct")
                .xmlKey("wtg_substructure")
                .logClass(WLogWTGSubStructureTemplate.class)
                .form(WFormWTGSubStructure.class)
                .property(
                        LogPropDefine
                                .builder()
                                .key("SubStructureType")
                                .descKey("WTG_TEMPLATE_SUBSTRUCTURE_TYPE")
                                .tipKey("WTG_TEMPLATE_SUBSTRUCTURE_TIP")
                                .type(SubStructureType.class)
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .build()
                );
        WithFailure.define(builder);

        return builder.build();
    }


    ////////////////////////
    // Offshore Substation Template
    protected LogTypeDefine createOffshoreSubStationTemplate() {
        // Offshore substation template 614. Logicals holds the occurrences as a FormatLogicals
        // that starts empty. WithFarm.define gets true here and in the other templates; boats pass
        // false.
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        builder
                .dataType(614)
                .typeNameKey("MENU_NET_OFSS_TEMPLATE")
                .shortName("ofss_template")
                .baseName("OFSS")
                .xmlKey("station_offshore_template")
                .logClass(WLogOFSSTemplate.class)
                .form(WFormOFSSTemplate.class)
                .icon("OFSST")
                .property(
                        LogPropDefine
                                .builder()
                                .key("Logicals")
                                .defaultValueSupplier(() -> new FormatLogicals(""))
                                .type(FormatLogicals.class)
                                .descKey("OFSS_TEMPLATE_OCCURENCES")
                                .tipKey("OFSS_TEMPLATE_OCCURENCES_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .build()
                );
        WithFarm.define(builder, true);
        WithFailure.define(builder);
        WithCapacity.define(builder, "STATION_NK_TIP");
        WithStartUp.define(builder);
        WithIconCustom.Log.define(builder);
        return builder.build();
    }

    ////////////////////////
    // Onshore Substation Template
    protected LogTypeDefine createOnshoreSubStationTemplate() {
        // Onshore substation template 616, built like the offshore template with its own keys and
        // icon. It adds the same shared groups; only the order of the calls differs.
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(616)
                .typeNameKey("MENU_NET_ONSS_TEMPLATE")
                .shortName("onss_template")
                .baseName("ONSS")
                .xmlKey("station_onshore_template")
                .logClass(WLogONSSTemplate.class)
                .form(WFormONSSTemplate.class)
                .icon("ONSST")
                .property(
                        LogPropDefine
                                .builder()
                                .key("Logicals")
                                .defaultValueSupplier(() -> new FormatLogicals(""))
                                .type(FormatLogicals.class)
                                .descKey("ONSS_TEMPLATE_OCCURENCES")
                                .tipKey("ONSS_TEMPLATE_OCCURENCES_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .build()
                );
        WithFarm.define(builder, true);
        WithFailure.define(builder);

        WithIconCustom.Log.define(builder);

        WithCapacity.define(builder, "STATION_NK_TIP");
        WithStartUp.define(builder);

        return builder.build();

    }

    ////////////////////////
    // Offshore Substation
    protected LogTypeDefine createOffshoreSubStation() {
        // Offshore substation 615. Its names follow __patternParameter and it has a tool class. It
        // takes WithTemplate and a GPS position rather than the template's farm, failure, capacity
        // and start-up groups.
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        builder
                .dataType(615)
                .namePattern(__patternParameter)
                .typeNameKey("MENU_NET_OFSS")
                .shortName("ofss")
                .baseName("of")
                .xmlKey("ofss")
                .logClass(WLogOFSS.class)
                .toolClass(WToolOFSS.class)
                .icon("OFSST")
                .form(WFormStation.class);

        WithTemplate.define(builder);
        WithGPSPos.define(builder, true);

        return builder.build();
    }

    ////////////////////////
    // Onshore Substation
    protected LogTypeDefine createOnshoreSubStation() {
        // Onshore counterpart 617, with the same structure as the offshore substation and the same
        // WFormStation form.
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        builder
                .dataType(617)
                .namePattern(__patternParameter)
                .typeNameKey("MENU_NET_ONSS")
                .shortName("onss")
                .baseName("on")
                .xmlKey("onss")
                .logClass(WLogONSS.class)
                .toolClass(WToolONSS.class)
                .icon("ONSST")
                .form(WFormStation.class);

        WithTemplate.define(builder);
        WithGPSPos.define(builder, true);

        return builder.build();
    }

    ///////////////
    // Port
    protected LogTypeDefine createPort() {
        // Port type 601, which the technician's location property offers and its converter may
        // create. It has a GPS position but no template.
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        builder
                .dataType(601)
                .typeNameKey("MENU_NET_PORT")
                .shortName("port")
                .baseName("Port")
                .xmlKey("port")
                .logClass(WLogPort.class)
                .toolClass(WToolPort.class)
                .form(WFormPort.class)
                .icon("PORT");
        WithIconCustom.Log.define(builder);
        WithGPSPos.define(builder, true);
        return builder.build();
    }


    //////////
    // VEHICULES

    protected LogTypeDefine.LogTypeDefineBuilder createCommonBuilderVehicule(int dataType) {
        // Common start for every vehicle: the shared properties, the parameter name pattern, a GPS
        // position with false where stations and ports pass true, weather conditions keyed by the
        // given data type, and a custom icon. It does not set dataType. Each caller sets dataType
        // afterwards and has to use the number it passed here.
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        builder.namePattern(__patternParameter);

        WithGPSPos.define(builder, false);
        WithWeatherCondition.define(builder, dataType);
        WithIconCustom.Log.define(builder);

        return builder;
    }

    /**
     * Adds the boat groups, several of them picked by the data type. Traced per caller: 610 gets
     * port, environment, mother vessels and a campaign with a seasonal default; 611 gets port,
     * environment and a campaign; 612 gets no port and no environment but the SOV group; 613 gets
     * port and environment only; 622 gets the same groups as 613 here, and createHelicopter then
     * adds more. Dynamic positioning and farm membership depend on WithDynamicPosition.isDefined
     * and WithFarm.isBoatDefined.
     */
    protected LogTypeDefine.LogTypeDefineBuilder createCommonBuilderBoat(int boatType) {
        LogTypeDefine.LogTypeDefineBuilder builder = createCommonBuilderVehicule(boatType);

        // 612 is the only number that skips the port group, and the environment group is skipped
        // for it as well, further down.
        if (boatType != 612) {
            WithPort.define(builder, boatType);
        }
        // Waiting point, schedule, task duration, speed limit and resource capacity are set by the
        // boat type. Fuel consumption is added the same way to every boat.
        WithGPSWaitingPoint.define(builder, boatType);
        WithVesselSchedule.define(builder, boatType);
        WithTaskDuration.define(builder, boatType);
        WithSpeedLimit.define(builder, boatType);
        WithFuelConsumption.define(builder);
        WithResourceCapacity.define(builder, boatType);
        if (boatType != 612) {
            WithEnvironment.define(builder);
        }

        if (WithDynamicPosition.isDefined(boatType)) {
            WithDynamicPosition.define(builder);
        }
        if (WithFarm.isBoatDefined(boatType)) {
            WithFarm.define(builder, false);
        }
        if (boatType == 612) {
            WithSOV.define(builder);
        }
        if (boatType == 610) {
            WithMotherVessels.define(builder);
        }
        // Both getPropertyBuilder calls read properties that WithCampaign.define has just added,
        // so they must stay after it. start_season is re-added from its own builder with no
        // change. For 610, seasonal is re-added with a default of CvtBool.False, so mixed CTVs
        // start with the flag off.
        if (boatType == 610 || boatType == 611) {
            WithCampaign.define(builder);
            builder.property(builder.getPropertyBuilder("start_season").build());
            if (boatType == 610) {
                builder.property(
                        builder.getPropertyBuilder("seasonal")
                                .defaultValueSupplier(() -> CvtBool.False)
                                .build());
            }
        }

        return builder;
    }

    /////////////////
    // CABLE
    protected LogTypeDefine.LogTypeDefineBuilder createCommonBuilderCableTemplate(int dataType) {
        // Shared base of the two cable templates. Only 605 picks the IAC description, tooltip and
        // capacity tip keys; any other number, such as 606 from the EXC template, picks the EXC
        // keys. Both get an empty occurrence list, the icon group, capacity and failures.
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();
        WLogical.define(getPropertyFactory(), builder);
        builder
                .property(
                        LogPropDefine
                                .builder()
                                .key("Logicals")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals(""))
                                .descKey(dataType == 605 ? "CABLE_TEMPLATE_IAC_OCCURENCES" : "CABLE_TEMPLATE_EXC_OCCURENCES")
                                .tipKey(dataType == 605 ? "CABLE_TEMPLATE_IAC_OCCURENCES_TOOLTIP" : "CABLE_TEMPLATE_EXC_OCCURENCES_TOOLTIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .build()
                );
        WithIconCustom.Log.define(builder);
        // Color is looked up among the properties the define calls above have already added, so
        // this step must stay after them. The new default reads the look-and-feel colour
        // Background2 each time a default value is created, not when the define is built.
        // UIManager.getColor returns null when the current look and feel has no such key.
        builder.property(
                builder.getPropertyBuilder("Color")
                        .defaultValueSupplier(() -> new CvtColor(UIManager.getColor("Background2")))
                        .build()
        );
        WithCapacity.define(builder, dataType == 605 ? "IAC_NK_TIP" : "EXC_NK_TIP");
        WithFailure.define(builder);
        return builder;
    }

    /**
     * @return LogTypeDefine for mixed CTV boat
     */
    protected LogTypeDefine createBoatCTVmixed() {
        // The same 610 goes both to the common boat builder and to dataType. The builder picks its
        // groups from the number it is given, so changing one number without the other would give
        // the type another boat's groups.
        LogTypeDefine.LogTypeDefineBuilder builder = createCommonBuilderBoat(610);

        builder
                .dataType(610)
                .typeNameKey("MENU_NET_NEEDED_VESSEL_CTVM")
                .shortName("boat_CTV_m")
                .baseName("CTVM")
                .xmlKey("boat_ctv_mixed")
                .logClass(WLogBoatCTVmixed.class)
                .toolClass(WToolBoatCTVmixed.class)
                .form(WFormBoatCTVmixed.class)
                .icon("BOAT_CTV");

        return builder.build();
    }

    /**
     * @return LogTypeDefine for onshore CTV boat
     */
    protected LogTypeDefine createBoatCTVonshore() {
        // Onshore CTV 611: like the mixed CTV, but the common builder gives it no mother vessels
        // and no seasonal default.
        LogTypeDefine.LogTypeDefineBuilder builder = createCommonBuilderBoat(611);

        builder
                .dataType(611)
                .typeNameKey("MENU_NET_NEEDED_VESSEL_CTVO")
                .shortName("boat_CTV_o")
                .baseName("CTVO")
                .xmlKey("boat_ctv_onshore")
                .logClass(WLogBoatCTVonshore.class)
                .toolClass(WToolBoatCTVonshore.class)
                .form(WFormBoatCTVonshore.class)
                .icon("BOAT_CTV");

        return builder.build();
    }

    /**
     * @return LogTypeDefine for DC boat
     */
    protected LogTypeDefine createBoatDC() {
        // DC boat 612: the common builder leaves out port and environment for this number and adds
        // the SOV group.
        LogTypeDefine.LogTypeDefineBuilder builder = createCommonBuilderBoat(612);

        builder
                .dataType(612)
                .typeNameKey("MENU_NET_BOAT_DC")
                .shortName("boat_DC")
                .baseName("DC")
                .xmlKey("boat_dc")
                .logClass(WLogBoatDC.class)
                .toolClass(WToolBoatDC.class)
                .form(WFormBoatDC.class)
                .icon("BOAT_DC");

        return builder.build();
    }

    /**
     * @return LogTypeDefine for SOV boat
     */
    protected LogTypeDefine createBoatSOV() {
        // The SOV type uses the overload with 613, so the rotation properties are added on top of
        // the common boat groups. Through the overload, another data type can reuse the same
        // rotation fields.
        LogTypeDefine.LogTypeDefineBuilder builder = createBoatSOV(613);

        builder
                .dataType(613)
                .typeNameKey("MENU_NET_BOAT_SOV")
                .shortName("boat_SOV")
                .baseName("SOV")
                .xmlKey("boat_sov")
                .logClass(WLogBoatSOV.class)
                .toolClass(WToolBoatSOV.class)
                .form(WFormBoatSOV.class)
                .icon("BOAT_SOV");

        return builder.build();
    }


    /**
     * @return LogTypeDefineBuilder for a boat with SOV rotation properties
     */
    protected LogTypeDefine.LogTypeDefineBuilder createBoatSOV(int dataType) {
        // Rotation settings: day_first_rotation and rotation_frequency default to "0", are
        // required and pass positiveOrNullChecker, and each has a time unit that defaults to days.
        // hour_rotation_start is a CvtFloat defaulting to 18.0 and checked by timeChecker0_24.
        // Unlike the other four properties, it does not set isDefault(false).
        LogTypeDefine.LogTypeDefineBuilder builder = createCommonBuilderBoat(dataType);

        builder
                .property(
                        LogPropDefine
                                .builder()
                                .key("day_first_rotation")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0"))
                                .descKey("DAY_FIRST_ROTATION")
                                .tipKey("DAY_FIRST_ROTATION_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullChecker)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("day_first_rotation_unit")
                                .type(TimeUnit.class)
                                .defaultValueSupplier(() -> TimeUnit.DAY)
                                .descKey("DAY_FIRST_ROTATION_UNIT")
                                .tipKey("DAY_FIRST_ROTATION_UNIT")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("rotation_frequency")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0"))
                                .descKey("WORK_SCHEDULE_ROTATION_FREQUENCY")
                                .tipKey("WORK_SCHEDULE_ROTATION_FREQUENCY_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullChecker)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("rotation_frequency_unit")
                                .type(TimeUnit.class)
                                .defaultValueSupplier(() -> TimeUnit.DAY)
                                .descKey("WORK_SCHEDULE_ROTATION_FREQUENCY_UNIT")
                                .tipKey("WORK_SCHEDULE_ROTATION_FREQUENCY_UNIT")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .isDefault(false)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("hour_rotation_start")
                                .type(CvtFloat.class)
                                .defaultValueSupplier(() -> new CvtFloat(18.0))
                                .descKey("WORK_SCHEDULE_ROTATION_START_DATE_HOURS")
                                .tipKey("WORK_SCHEDULE_ROTATION_START_DATE_HOURS_TIP")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.timeChecker0_24)
                                .build()
                );
        return builder;
    }


    protected LogTypeDefine createHelicopter() {
        // Helicopter 622 starts from the common boat builder with 622. That builder already adds
        // the port, environment and other boat groups, and the calls after the type fields add
        // what it does not give this number.
        LogTypeDefine.LogTypeDefineBuilder builder = createCommonBuilderBoat(622);

        builder
                .dataType(622)
                .typeNameKey("MENU_NET_HELICOPTER")
                .shortName("helicopter")
                .baseName("Heli")
                .xmlKey("helicopter")
                .logClass(WLogHelicopter.class)
                .toolClass(WToolHelicopter.class)
                .form(WFormHelicopter.class)
                .icon("HELICOPTER");

        // In the common builder, WithMotherVessels goes only to 610, so the helicopter gets it
        // here. The summer and winter campaign groups are used only for the helicopter in this
        // factory.
        WithPort.define(builder, 622);
        WithMotherVessels.define(builder);

        WithVesselSchedule.define(builder, 622);
        WithSubSaisonnalCampaign.WithSummerCampaign.define(builder);
        WithSubSaisonnalCampaign.WithWinterCampaign.define(builder);

        WithSpeedLimit.define(builder, 622);
        WithTaskDuration.define(builder, 622);
        WithResourceCapacity.define(builder, 622);

        return builder.build();
    }

    /**
     * @return LogTypeDefine for IAC cable template
     */
    protected LogTypeDefine createCableTemplateIAC() {
        // IAC cable template 605. The number passed to the common builder picks the IAC keys, so
        // it must match dataType.
        return createCommonBuilderCableTemplate(605)
                .dataType(605)
                .typeNameKey("MENU_NET_CABLE_TEMPLATE_IAC")
                .shortName("iac_template")
                .baseName("IAC")
                .xmlKey("cable_template_iac")
                .logClass(WLogCableTemplateIAC.class)
                .form(WFormCableTemplateIAC.class)
                .icon("CABLET")
                .build();
    }

    /**
     * @return LogTypeDefine for EXC cable template
     */
    protected LogTypeDefine createCableTemplateEXC() {
        // EXC cable template 606; any number other than 605 picks the EXC keys. It shares the
        // CABLE icon with cables, while IAC templates use CABLET.
        return createCommonBuilderCableTemplate(606)
                .dataType(606)
                .typeNameKey("MENU_NET_CABLE_TEMPLATE_EXC")
                .shortName("exc_template")
                .baseName("EXC")
                .xmlKey("cable_template_exc")
                .logClass(WLogCableTemplateEXC.class)
                .form(WFormCableTemplateEXC.class)
                .icon("CABLE")
                .build();
    }


    /**
     * @return LogTypeDefine for cable
     */
    protected LogTypeDefine createCable() {
        // Cable type 607, an instance type with a name pattern, a tool and a template. upstream
        // and downstream hold the two ends and are changed through CmdLogModifierFLLink. Their
        // converters use () -> null, so an imported name links only to an existing logical of a
        // type in WithCable.DATATYPES_WITH_CABLE, and an unknown name gives no value. length has
        // no default and only positiveOrNullChecker. points is a hidden list whose supplier
        // ArrayList::new gives each new cable its own list.
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        builder
                .dataType(607)
                .namePattern(__patternParameter)
                .typeNameKey("MENU_NET_CABLE")
                .shortName("cable")
                .baseName("c")
                .xmlKey("link")
                .logClass(WLogCable.class)
                .toolClass(WToolCable.class)
                .icon("CABLE")
                .form(WFormCable.class)
                .property(
                        LogPropDefine
                                .builder()
                                .key("upstream")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals(""))
                                .descKey("WTG_UPSTREAM")
                                .tipKey("WTG_UPSTREAM_TIP")
                                .cmdLogModifierClass(CmdLogModifierFLLink.class)
                                .tableModelSupplier(WModelTableCableSrc::new)
                                .stringToLogConverter(WLogDefineFactory.getFLStringToLogConverterByName(() -> null, WithCable.DATATYPES_WITH_CABLE))
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("downstream")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals(""))
                                .descKey("WTG_DOWNSTREAM")
                                .tipKey("WTG_DOWNSTREAM_TIP")
                                .cmdLogModifierClass(CmdLogModifierFLLink.class)
                                .tableModelSupplier(WModelTableCableDst::new)
                                .stringToLogConverter(WLogDefineFactory.getFLStringToLogConverterByName(() -> null, WithCable.DATATYPES_WITH_CABLE))
                                .build()
                ).property(
                        LogPropDefine
                                .builder()
                                .key("length")
                                .type(FormatLogicals.class)
                                .descKey("CABLE_LENGTH")
                                .tipKey("CABLE_LENGTH_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.positiveOrNullChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("length_unit")
                                .type(RangeUnit.class)
                                .defaultValueSupplier(() -> RangeUnit.METER)
                                .descKey("CABLE_LENGTH")
                                .tipKey("CABLE_LENGTH_TIP")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .tableModelSupplier(WModelTableLogPropUnit::createOnShoreRangeUnitTableModel)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("points")
                                .type(List.class)
                                .defaultValueSupplier(ArrayList::new)
                                .visible(false)
                                .build()
                )
        ;

        WithTemplate.define(builder);

        return builder.build();
    }

    /**
     * Technician type 618. type is required and offers type-619 logicals; on import, an unknown
     * type name creates a new WLogTechnicianType. location offers ports (601) in a table that is
     * not editable, and its converter may create a WLogPort by name. vessel is lookup-only over
     * the types from WLogVehicle.getVehiculesDataTypesForTechs().
     */
    protected LogTypeDefine createTechnician() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        builder
                .dataType(618)
                .typeNameKey("MENU_NET_TECHNICIAN")
                .shortName("tech")
                .baseName("Tech")
                .xmlKey("tech")
                .logClass(WLogTechnician.class)
                .form(WFormTechnician.class)
                .icon("TECHNICIAN")
                .initializeCommand((doc, log) -> {
                    // When no technician type exists yet, no initial command is built, and the new
                    // technician starts with an empty type, which its requiredChecker then
                    // reports.
                    if (doc.getLogicalManager().isEmpty(619)) {
                        return null;
                    }
                    // Otherwise the technician type at index 0 becomes the default. The command is
                    // run here with firstdo and handed back to the caller of initializeCommand
                    // already done.
                    WLogTechnicianType defValue = (WLogTechnicianType) doc.getLogicalManager().get(619, 0);
                    CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(doc, log, "type", defValue);
                    cmd.firstdo();
                    return cmd;
                })
                .property(
                        LogPropDefine
                                .builder()
                                .key("type")
                                .type(FormatLogicals.class)
                                .descKey("TECHNICIAN_TYPE")
                                .tipKey("TECHNICIAN_TYPE_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, new int[]{619}))
                                .stringToLogConverter(WLogDefineFactory.getFLStringToLogConverterByName(WLogTechnicianType::new, 619))
                                .valueChecker(ValueChecker.requiredChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("number_initial")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0"))
                                .descKey("NUMBER_INITIAL")
                                .tipKey("NUMBER_INITIAL_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullIntChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("number_new_campaign")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0"))
                                .descKey("NUMBER_NEW_CAMPAIGN")
                                .tipKey("NUMBER_NEW_CAMPAIGN_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullIntChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("location")
                                .type(FormatLogicals.class)
                                .descKey("WTG_PORT")
                                .tipKey("WTG_PORT_TECH_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, new int[]{601}).setEditable(false))
                                .stringToLogConverter(WLogDefineFactory.getFLStringToLogConverterByName(WLogPort::new, 601))
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("vessel")
                                .type(FormatLogicals.class)
                                .descKey("WTG_BOAT")
                                .tipKey("WTG_BOAT_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, WLogVehicle.getVehiculesDataTypesForTechs()).setEditable(false))
                                .stringToLogConverter(WLogDefineFactory.getFLStringToLogConverterByName(() -> null, WLogVehicle.getVehiculesDataTypesForTechs()))
                                .build()
                );
        // The campaign and schedule groups must come before work_24_24 is hidden, because
        // getPropertyBuilder reads a property that one of them has added.
        WithCampaign.define(builder);
        WithTechnicianSchedule.define(builder, 618);

        builder.property(
                builder.getPropertyBuilder("work_24_24").visible(false).build()
        );
        WithIconCustom.Log.define(builder);
        return builder.build();
    }

    /**
     * Technician type 619 uses the node name pattern and adds only an icon property, defaulting to
     * ResProtoIcon.ICO_TECH. Technicians refer to logicals of this type and default to the first
     * one.
     */
    protected LogTypeDefine createTechnicianType() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        builder
                .namePattern(__patternNode)
                .dataType(619)
                .typeNameKey("MENU_NET_TECHNICIAN_TYPE")
                .shortName("tech_type")
                .baseName("Tech_Type")
                .xmlKey("tech_type")
                .logClass(WLogTechnicianType.class)
                .form(WFormTechnicianType.class)
                .icon("TECH_TYPE")
                .property(
                        LogPropDefine
                                .builder()
                                .key("tech_type_ico")
                                .descKey("GLOBAL_ICONE")
                                .type(ResProtoIcon.class)
                                .defaultValueSupplier(() -> ResProtoIcon.ICO_TECH)
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .isDefault(false)
                                .build()
                )
                .build();
        return builder.build();
    }


    /**
     * Vendor 620. nb_concurrent_tasks defaults to "1" and must pass positiveStrictChecker.
     * Mobilization and demobilization times default to "0.0" in hours and pass
     * positiveOrNullChecker. Like technicians, vendors get the campaign and schedule groups, here
     * with 620, plus weather conditions.
     */
    protected LogTypeDefine createVendor() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        builder
                .dataType(620)
                .typeNameKey("MENU_NET_VENDOR")
                .shortName("vendor")
                .baseName("Vendor")
                .xmlKey("vendor")
                .logClass(WLogVendor.class)
                .form(WFormVendor.class)
                .icon("EXTERNAL_SERVICE")
                .property(
                        LogPropDefine.builder()
                                .key("nb_concurrent_tasks")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("1"))
                                .descKey("VENDOR_NBTASKS")
                                .tipKey("VENDOR_NBTASKS_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveStrictChecker)
                                .build()
                )

                .property(
                        LogPropDefine.builder()
                                .key("mobilization_time")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0.0"))
                                .descKey("VENDOR_MOBILIZATION_TIME")
                                .tipKey("VENDOR_MOBILIZATION_TIME_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("mobilization_time_unit")
                                .type(TimeUnit.class)
                                .defaultValueSupplier(() -> TimeUnit.HOUR)
                                .descKey("VENDOR_MOBILIZATION_TIME")
                                .tipKey("VENDOR_MOBILIZATION_TIME_TIP")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .build()
                )


                .property(
                        LogPropDefine.builder()
                                .key("demobilization_time")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0.0"))
                                .descKey("VENDOR_DEMOBILIZATION_TIME")
                                .tipKey("VENDOR_DEMOBILIZATION_TIME_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("demobilization_time_unit")
                                .type(TimeUnit.class)
                                .defaultValueSupplier(() -> TimeUnit.HOUR)
                                .descKey("VENDOR_DEMOBILIZATION_TIME")
                                .tipKey("VENDOR_DEMOBILIZATION_TIME_TIP")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .build()
                );

        WithCampaign.define(builder);
        WithTechnicianSchedule.define(builder, 620);
        WithWeatherCondition.define(builder, 620);
        WithIconCustom.Log.define(builder);
        return builder.build();
    }

    /**
     * Spare part 621 is linked to spare part types (624) the same way technicians are linked to
     * technician types: a required spare_type, a default of the first type set by the initialize
     * command, and on import, a new WLogSparePartType for an unknown name.
     */
    protected LogTypeDefine createSparePart() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        // SupplyPeriod is a CvtLong with a null default and no checker; every other property
        // defined in this block is required. The initial and new-campaign counts pass
        // positiveOrNullIntChecker, and nominal_stock uses positiveStrictIntChecker.
        builder
                .dataType(621)
                .typeNameKey("MENU_NET_SPARE_PART")
                .shortName("stock")
                .baseName("Stock")
                .xmlKey("part")
                .logClass(WLogSparePart.class)
                .form(WFormSparePart.class)
                .icon("STOCK_PART")
                .initializeCommand((doc, log) -> {
                    // With no spare part type yet, there is no initial command. Otherwise the type
                    // at index 0 is assigned and the command, already run, is returned.
                    if (doc.getLogicalManager().isEmpty(624)) {
                        return null;
                    }
                    WLogSparePartType defValue = (WLogSparePartType) doc.getLogicalManager().get(624, 0);
                    CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(doc, log, "spare_type", defValue);
                    cmd.firstdo();
                    return cmd;
                })
                .property(
                        LogPropDefine
                                .builder()
                                .key("spare_type")
                                .type(FormatLogicals.class)
                                .descKey("SPARE_TYPE")
                                .tipKey("SPARE_TYPE_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, new int[]{624}))
                                .stringToLogConverter(WLogDefineFactory.getFLStringToLogConverterByName(WLogSparePartType::new, 624))
                                .valueChecker(ValueChecker.requiredChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("initial_stock")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0"))
                                .descKey("SPARE_INITIAL_STOCK")
                                .tipKey("SPARE_INITIAL_STOCK_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullIntChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("nominal_stock")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0"))
                                .descKey("SPARE_NOMINAL_STOCK")
                                .tipKey("SPARE_NOMINAL_STOCK_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveStrictIntChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("number_new_campaign")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0"))
                                .descKey("SPARE_NUMBER_NEW_CAMPAIGN")
                                .tipKey("SPARE_NUMBER_NEW_CAMPAIGN_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullIntChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("mob_time_in_port")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0"))
                                .descKey("SPARE_MOB_TIME_IN_PORT")
                                .tipKey("SPARE_MOB_TIME_IN_PORT_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("mob_time_in_port_unit")
                                .type(TimeUnit.class)
                                .defaultValueSupplier(() -> TimeUnit.HOUR)
                                .descKey("SPARE_MOB_TIME_IN_PORT_UNIT")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("supply_mode")
                                .type(WSupplyMode.class)
                                .defaultValueSupplier(() -> WSupplyMode.ONDEMAND)
                                .descKey("SPARE_SUPPLY_MODE")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("minimal_stock")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0"))
                                .descKey("SPARE_MINIMAL_STOCK")
                                .tipKey("SPARE_MINIMAL_STOCK_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("request_time")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0"))
                                .descKey("SPARE_REQUEST_TIME")
                                .tipKey("SPARE_REQUEST_TIME_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("request_time_unit")
                                .type(TimeUnit.class)
                                .defaultValueSupplier(() -> TimeUnit.DAY)
                                .descKey("SPARE_REQUEST_TIME_UNIT")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("SupplyPeriod")
                                .type(CvtLong.class)
                                .defaultValueSupplier(() -> null)
                                .descKey("SPARE_SUPPLY_PERIOD_TAU")
                                .tipKey("SPARE_SUPPLY_PERIOD_TAU_TIP")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("SupplyPeriodTheta")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("0"))
                                .descKey("SPARE_SUPPLY_PERIOD_THETA")
                                .tipKey("SPARE_SUPPLY_PERIOD_THETA_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(ValueChecker.positiveOrNullChecker)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("SupplyPeriodThetaUnit")
                                .type(TimeUnit.class)
                                .defaultValueSupplier(() -> TimeUnit.YEAR)
                                .descKey("SPARE_SUPPLY_PERIOD_THETA_UNIT")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(ValueChecker.requiredChecker)
                                .build()
                )

        ;

        // WithCampaign must run before the two getPropertyBuilder calls below, since they read
        // delay_season and delay_season_unit from the builder.
        WithCampaign.define(builder);

        // the campaign delay is hidden and fixed to one year
        builder.property(
                builder.getPropertyBuilder("delay_season")
                        .defaultValueSupplier(() -> new FormatLogicals("1"))
                        .visible(false)
                        .build()
        ).property(
                builder.getPropertyBuilder("delay_season_unit")
                        .defaultValueSupplier(() -> TimeUnit.YEAR)
                        .visible(false)
                        .build()
        );
        WithIconCustom.Log.define(builder);
        return builder.build();
    }


    /**
     * Spare part type 624, built like the technician type: the node name pattern and an icon
     * property defaulting to ResProtoIcon.ICO_WHAREHOUSE.
     */
    protected LogTypeDefine createSparePartType() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        builder
                .namePattern(__patternNode)
                .dataType(624)
                .typeNameKey("MENU_NET_SPARE_PART_TYPE")
                .shortName("spare_part_type")
                .baseName("Spare_Part_Type")
                .xmlKey("spare_type")
                .logClass(WLogSparePartType.class)
                .form(WFormSpareType.class)
                .icon("STOCK_PART_TYPE")
                .property(
                        LogPropDefine
                                .builder()
                                .key("spare_type_ico")
                                .descKey("GLOBAL_ICONE")
                                .type(ResProtoIcon.class)
                                .defaultValueSupplier(() -> ResProtoIcon.ICO_WHAREHOUSE)
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .isDefault(false)
                                .build()
                )
                .build();
        return builder.build();
    }


    /////////
    // Wind Turbine Templates
    protected LogTypeDefine createWindTurbineTemplate() {
        // Turbine template 602. operational_start_date is a required epoch-day CvtLong: it is
        // imported through convertDateString and exported through the converter below, with no
        // anterior-date check, unlike preventive maintenance. power_curve and substructure refer
        // to type-105 and type-603 logicals, and on import they create a QLogTab or a
        // WLogWTGSubStructureTemplate for an unknown name. Logicals holds the occurrences, shown
        // through ModelTableLogicals.
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine
                .builder();
        WLogical.define(getPropertyFactory(), builder);
        builder
                .dataType(602)
                .typeNameKey("MENU_NET_TURBINE_TEMPLATE")
                .shortName("wtg_template")
                .baseName("WTG")
                .xmlKey("wtg_template")
                .logClass(WLogWTGTemplate.class)
                .form(WFormWTGTemplate.class)
                .icon("WTGT")
                .property(
                        LogPropDefine
                                .builder()
                                .key("operational_start_date")
                                .type(CvtLong.class)
                                .descKey("WTG_TEMPLATE_DATE_START")
                                .tipKey("WTG_TEMPLATE_DATE_START_TIP")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .scriptCode("operational_start_date")
                                .valueChecker(ValueChecker.requiredChecker)
                                .tableModelSupplier(WLogDefineFactory::getModelTableLogPropLocalDate)
                                .logToStringConverter((o) -> {
                                    // Export side of the date: the epoch day becomes a LocalDate,
                                    // then a Date for DateUtility's formatter. Anything that is
                                    // not a CvtLong gives null, and so does null itself, because
                                    // instanceof is false for null.
                                    if (o instanceof CvtLong) {
                                        LocalDate date = LocalDate.ofEpochDay(((CvtLong) o).Long());
                                        return DateUtility.getStrFromDate(DateTimeUtility.toDate(date));
                                    } else {
                                        return null;
                                    }
                                })
                                .stringToLogConverter(WLogDefineFactory::convertDateString)
                                .isDefault(true)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("prod_profile_threshold")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals("1."))
                                .descKey("WTG_PRODUCTION_PROFILE_THRESHOLD")
                                .tipKey("WTG_PRODUCTION_PROFILE_THRESHOLD_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("power_curve")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals(""))
                                .descKey("WTG_TEMPLATE_POWERCURVE")
                                .tipKey("WTG_TEMPLATE_POWERCURVE_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, (r, log) -> TabTypeEnum.POWER_CURVE.isDefined(log), new int[]{105}))
                                .stringToLogConverter(WLogDefineFactory.getFLStringToLogConverterByName(QLogTab::new, 105))
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("substructure")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals(""))
                                .descKey("WTG_TEMPLATE_SUBSTRUCTURE")
                                .tipKey("WTG_TEMPLATE_SUBSTRUCTURE_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, new int[]{603}))
                                .stringToLogConverter(WLogDefineFactory.getFLStringToLogConverterByName(WLogWTGSubStructureTemplate::new, 603))
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("Logicals")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals(""))
                                .descKey("WTG_TEMPLATE_OCCURENCES")
                                .tipKey("WTG_TEMPLATE_OCCURENCES_TIP")
                                .tableModelSupplier((baseModel, define) -> new ModelTableLogicals(baseModel, define))
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .build()
                );

        // The shared groups come after the template's own properties, and WithFarm gets true, as
        // in the substation templates.
        WithIconCustom.Log.define(builder);
        WithCapacity.define(builder, "WTG_NK_TIP");
        WithFarm.define(builder, true);
        WithFailure.define(builder);
        WithStartUp.define(builder);

        return builder.build();
    }

    /**
     * Turbine 604, an instance of a turbine template through WithTemplate. Unlike the other define
     * methods here, it applies WithGPSPos before it sets the type fields and properties.
     */
    protected LogTypeDefine createWindTurbine() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();
        WLogical.define(getPropertyFactory(), builder);

        WithGPSPos.define(builder, true);
        // The turbine's own operational_start_date is a CvtLong with no value checker and no text
        // converter. prod_profil offers type-107 logicals and is lookup-only on import, since its
        // converter gets a null supplier. Its table carries an action that creates a new profile
        // tab on the spot.
        builder
                .dataType(604)
                .namePattern(__patternParameter)
                .typeNameKey("MENU_NET_TURBINE")
                .shortName("wtg")
                .baseName("w")
                .xmlKey("wtg")
                .logClass(WLogWTG.class)
                .form(WFormWTG.class)
                .toolClass(WToolWTG.class)
                .icon("WTG")
                .property(
                        LogPropDefine
                                .builder()
                                .key("operational_start_date")
                                .type(CvtLong.class)
                                .descKey("WTG_DATE_START")
                                .tipKey("WTG_DATE_START_TIP")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .tableModelSupplier(ModelTableLogPropLocalDate::new)
                                .isDefault(true)
                                .tableModelSupplier(WLogDefineFactory::getModelTableLogPropLocalDate)
                                .build()
                )
                .property(
                        LogPropDefine
                                .builder()
                                .key("prod_profil")
                                .type(FormatLogicals.class)
                                .defaultValueSupplier(() -> new FormatLogicals(""))
                                .descKey("WTG_PRODUCTION_PROFILE")
                                .tipKey("WTG_PRODUCTION_PROFILE_TIP")
                                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                                .tableModelSupplier((baseModel, b) -> {
                                    // Each call of this supplier builds a new combo model limited
                                    // to type-107 logicals, with its own add action.
                                    ModelTableLogPropFLOneLog model = new ModelTableLogPropFLOneLog(baseModel, b, new int[]{107});
                                    // The action runs OCmdCreateTabProfils for a FLOWS profile.
                                    // The edit command and dialog nested inside it are subclassed
                                    // so that the dialog refuses negative numeric arguments.
                                    model.addAction(new CvtComboAction("WTG_PRODUCTION_PROFILE_ADD") {
                                        @Override
                                        public void actionPerformed(ActionEvent e) {
                                            // The anonymous subclass replaces only the edit
                                            // command that the create command uses.
                                            OCmdCreateTabProfils cmd = new OCmdCreateTabProfils(baseModel.getDoc(), ProfilsType.FLOWS) {
                                                @Override
                                                protected QCmdEditTabProfils getCmdEditTabProfils() {
                                                    OCmdEditTabProfils cmd = new OCmdEditTabProfils(_doc, createdLog) {
                                                        @Override
                                                        protected OBoxEditOneTabProfil getinitBoxDLg(Window currentModal) {
                                                            // The dialog subclass adds the sign check after the
                                                            // normal copy from its controls.
                                                            return new OBoxEditOneTabProfil(currentModal) {
                                                                @Override
                                                                protected void copyFromCtrl() throws DialogException {
                                                                    // The parent copy runs first, so the check reads
                                                                    // _args as the parent's copy leaves them. If the
                                                                    // parent throws, the check is never reached.
                                                                    super.copyFromCtrl();
                                                                    for (FormatLogicals fl : _args) {
                                                                        // A number below zero raises the DialogException and
                                                                        // keeps the dialog from accepting; zero passes. A text
                                                                        // that is not a number (an expression, a variable) has
                                                                        // its value only when evaluated and is not checked here.
                                                                        double value;
                                                                        try {
                                                                            value = Double.parseDouble(fl.getText());
                                                                        } catch (NumberFormatException ex) {
                                                                            continue;
                                                                        }
                                                                        if (value < 0) {
                                                                            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_STRIC_POSITIVE_NUMBER_ERROR"), getDlg());
                                                                        }
                                                                    }
                                                                }
                                                            };
                                                        }

                                                    };
                                                    // Variable creation follows the created tab's
                                                    // isTimeValueProfile(), and step creation is always
                                                    // turned on.
                                                    cmd.setCreateVar(createdLog.isTimeValueProfile());
                                                    cmd.setCreateStep(true);
                                                    return cmd;
                                                }
                                            };
                                            // firstdo runs the whole creation, editing included,
                                            // before anything is registered.
                                            cmd.firstdo();
                                            // The command goes on the undo list only if it had an
                                            // effect and produced a log, and only then does the
                                            // cell receive the new tab. Otherwise nothing is
                                            // registered and the cell keeps its current value.
                                            if (!cmd.noEffect() && cmd.getCreatedLog() != null) {
                                                baseModel.getCmdRegister().addCommandUndo(baseModel.getDoc(), cmd);
                                                // Here this is the CvtComboAction, so the
                                                // setCellEditorValue called is the action's own
                                                // method.
                                                this.setCellEditorValue(cmd.getCreatedLog());
                                            }
                                        }
                                    });
                                    return model;
                                })
                                .stringToLogConverter(WLogDefineFactory.getFLStringToLogConverterByName(null, 107))
                                .isDefault(true)
                                .build()
                );
        WithTemplate.define(builder);
        return builder.build();
    }


}
