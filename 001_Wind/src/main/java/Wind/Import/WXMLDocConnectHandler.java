/*
 * Reads a Wind document from XML through the SAX callbacks inherited from
 * MocaXMLDocConnectHandler, then upgrades the loaded model. On element start, startLogical builds
 * requirement, point and mother-vessel objects and stores them in the element's attribute map
 * under "@LogProp" and "@LogPropParent". On element end, endLogical appends them to a list
 * property of the enclosing parent. Logprops that carry old enum technician or spare types are
 * parked in "@TechType_tmp"/"@SpareType_tmp" temporaries. startExporter/endExporter fill the
 * document's export options. After parsing, adjustModel runs the inherited adjustment, then a
 * fixed sequence of migrations applied through commands executed with firstdo, several of them
 * gated by comparing getApplVersion() with fixed version strings.
 */
package Wind.Import;

import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Att.Cmd.CmdLogDelAttribut;
import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Export.ExportOptions;
import Cvt.Export.PrintOptionDataTable;
import Cvt.File.LogFile;
import Cvt.GRIFVersions;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogDataWithDefine;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.Import.MocaXMLDocConnectHandler;

import Petri12.Cmd.QCmdTabDefine;
import Petri12.Doc.QLogTab;

import Petro.Doc.OLogFlow;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.Bean.CvtPoint;
import Util.Exception.GrifException;
import Util.Math.TimeUnit;
import Util.Swing.Table.CvtDefaultTableModel;

import Wind.Cmd.WCmdTabDefine;
import Wind.Doc.WDoc;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.ResProtoVar;
import Wind.Log.Cable.WLogCable;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Resource.WLogSparePart;
import Wind.Log.Resource.WLogSparePartType;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WLogTechnicianType;
import Wind.Log.Resource.WSpareRequirement;
import Wind.Log.Resource.WSpareType;
import Wind.Log.Resource.WTechnicianRequirement;
import Wind.Log.Resource.WTechnicianType;
import Wind.Log.Resource.WithResource;
import Wind.Log.TabTypeEnum;
import Wind.Log.Vehicule.WCapacityRequirement;
import Wind.Log.Vehicule.WLogBoatCTVmixed;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.Vehicule.WMotherVessel;
import Wind.Log.Vehicule.WithResourceCapacity;
import Wind.Log.WLogFailureMode;
import Wind.Log.WLogNode;
import Wind.Log.WLogPreventiveMaintenance;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WeatherAndProdProfile;

import com.draririo.grif.messages.DefaultGRIFMessage;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.logging.Level;

import org.xml.sax.SAXException;

/**
 * Each override handles its Wind-specific element names first and hands every other name to the
 * parent handler, so Moca elements keep their inherited behaviour.
 */
public class WXMLDocConnectHandler extends MocaXMLDocConnectHandler {

    /**
     * Passes the reader helper, version and base version unchanged to the parent handler.
     */
    public WXMLDocConnectHandler(XMLHelperReader helper, String version, String baseVersion) {
        super(helper, version, baseVersion);
    }

    @Override
    protected void startLogical(String realName, Map attribMap)
            throws SAXException {
        // Logicals
        for (LogTypeDefine def : getDoc().getLogicalManager().getLogTypeDefines()) {
            if (realName.equals(def.getXmlKey())) {
                this.readLogical(attribMap);
                return;
            }
        }
        // "boat_rov" is read as a logical even when no define has it as XML key.
        if ("boat_rov".equals(realName)) {
            readLogical(attribMap);
            return;
        } else if ("tech_requirement".equals(realName)) {
            // The same create, read and store pattern repeats for all five property elements; only
            // the created class differs.
            WTechnicianRequirement prop = new WTechnicianRequirement();
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop);
            attribMap.put("@LogPropParent", prop);
            return;
        } else if ("spare_requirement".equals(realName)) {
            WSpareRequirement prop = new WSpareRequirement();
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop);
            attribMap.put("@LogPropParent", prop);
            return;
        } else if ("capacity_requirement".equals(realName)) {
            WCapacityRequirement prop = new WCapacityRequirement();
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop);
            attribMap.put("@LogPropParent", prop);
            return;
        } else if ("ptx".equals(realName)) {
            CvtPoint prop = new CvtPoint();
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop);
            attribMap.put("@LogPropParent", prop);
            return;
        } else if ("mother_vessel".equals(realName)) {
            WMotherVessel prop = new WMotherVessel();
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop);
            attribMap.put("@LogPropParent", prop);
            return;
        }
        super.startLogical(realName, attribMap);
    }

    @Override
    protected void endLogical(String realName, Map attribMap) throws SAXException {
        if (realName.equals("tech_requirement")
                || realName.equals("spare_requirement")
                || realName.equals("capacity_requirement")
                || realName.equals("ptx")
                || realName.equals("mother_vessel")) {
            LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");
            Object prop = attribMap.get("@LogProp");
            String propName = (String) getFatherAttribut("prop");
            List lst = (List) propParent.getProperty(propName);
            lst.add(prop);
            return;
        } else if (realName.equals("logprop")) {
            Object prop = attribMap.get("@LogProp");
            if (prop instanceof WTechnicianType) {
                LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");
                if (propParent instanceof WLogTechnician) {
                    propParent.setProperty("type", null);
                    propParent.setProperty("@TechType_tmp", prop);
                    return;
                } else if (propParent instanceof WTechnicianRequirement) {
                    propParent.setProperty("typetechnician", null);
                    propParent.setProperty("@TechType_tmp", prop);
                    return;
                }
            }

            if (prop instanceof WSpareType) {
                LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");
                if (propParent instanceof WLogSparePart) {
                    propParent.setProperty("spare_type", null);
                    propParent.setProperty("@SpareType_tmp", prop);
                    return;
                } else if (propParent instanceof WCapacityRequirement) {
                    propParent.setProperty("type_spare", null);
                    propParent.setProperty("@SpareType_tmp", prop);
                    return;
                } else if (propParent instanceof WSpareRequirement) {
                    propParent.setProperty("typespare", null);
                    propParent.setProperty("@SpareType_tmp", prop);
                    return;
                }
            }
        }

        // At the end of a registered logical element, only LogDataWithDefine logicals are added to
        // the manager here, under their own data type. Other logicals continue to the "flow" check
        // and then the parent handler.
        for (LogTypeDefine def : getDoc().getLogicalManager().getLogTypeDefines()) {
            if (realName.equals(def.getXmlKey())) {
                Logical log = getLogical(attribMap);
                if (log instanceof LogDataWithDefine) {
                    addDataToManager(log.getDataType(), getLogical(attribMap));
                    return;
                }
            }
        }
        // Flow elements go under data type 89, the same type adjustModel counts to decide whether
        // a default energy flow is needed.
        if ("flow".equals(realName)) {
            addDataToManager(89, getLogical(attribMap));
            return;
        }
        super.endLogical(realName, attribMap);
    }

    @Override
    protected void startExporter(String realName, Map attribMap)
            throws SAXException {
        
        ExportOptions exportOptions = ((WDoc) getDoc()).getExportOptions();
        // "exporter" reads its options straight into the document's export options.
        // "exporter-tables" starts an empty list under "@Export.tables" that its "printer-table"
        // elements fill. Anything else is handled as a law or formula element.
        if (realName.equals("exporter")) {
            exportOptions.readExternalXML(attribMap, this);
            return;
        } else if (realName.equals("exporter-tables")) {
            // Each "exporter-tables" element starts its own fresh list, so when several appear,
            // the list of the last one to end is what endExporter installs.
            List<PrintOptionDataTable> exportTable = new ArrayList<>();
            attribMap.put("@Export.tables", exportTable);
            return;
        } else if (realName.equals(PrintOptionDataTable.ID_XML)) {
            List<PrintOptionDataTable> exportTable = (List<PrintOptionDataTable>) getFatherAttribut("@Export.tables");
            // A table element with no enclosing "exporter-tables" list is neither read nor kept.
            if (exportTable != null) {
                PrintOptionDataTable table = new PrintOptionDataTable();
                table.readExternalXML(attribMap, this);
                exportTable.add(table);
            }
            return;
        }
        startLawOrFL(realName, attribMap);
    }

    /**
     * Mirrors startExporter: only the end of "exporter-tables" is handled here, and every other
     * name goes to endLawOrFL just as its start went to startLawOrFL.
     */
    @Override
    protected void endExporter(String realName, Map attribMap)
            throws SAXException {
        if (realName.equals("exporter-tables")) {
            List<PrintOptionDataTable> optionTables = (List<PrintOptionDataTable>) attribMap.get("@Export.tables");
            // Without an "@Export.tables" list, the document's existing export option tables are
            // kept.
            if (optionTables != null) {
                ((WDoc) getDoc()).getExportOptions().setOptionTables(optionTables);
            }
            return;
        }
        endLawOrFL(realName, attribMap);
    }

    /**
     * Runs the inherited adjustment first, then the Wind migrations in a fixed order.
     * adjustAttTabType assigns the tab-type attribute to tables before adjustTabCols selects
     * tables with TabTypeEnum.getEnum(tab). The spare-type and technician-type steps create their
     * type logicals before anything looks them up by name.
     */
    @Override
    public void adjustModel(boolean specificToModule) {
        super.adjustModel(specificToModule);

        DataManager mng = getDoc().getLogicalManager();
        int nbFlows = mng.size(89);
        // A document with no logical of data type 89 gets one energy flow with MWh per hour units.
        // Its ID is one past getLastID(89) through the pre-increment; for example, if getLastID
        // returns 4, the flow gets ID 5.
        if (nbFlows == 0) {
            long lastId = mng.getLastID(89);
            OLogFlow energy = new OLogFlow();
            energy.setDoc(getDoc());
            energy.setProperty("Name", ResProtoVar.FLOW_ENERGY.getExportName());
            energy.setProperty("ID", new CvtLong(++lastId));
            energy.setProperty("Type", OLogFlow.FlowType.OTHER);
            energy.setProperty("Color", new CvtColor(new Color(0x33, 0xCC, 0)));
            energy.setProperty("VolUnit", "MWh");
            energy.setProperty("TimeUnit", TimeUnit.HOUR);
            mng.addLogical(energy);
        }

        adjustTechType(mng);
        adjustSpareType(mng);
        adjustAttTabType(mng);
        adjustTabCols(mng);
        adjustCTVMMother(mng);
        adjustFMPMPrios(mng);
        removeOrphansLinks(mng);
        
        // For each prototype model, a "Path" option that points to a document file is reset to the
        // model's default option value. An INFO message naming the old and new file names is added
        // only when they differ. For example, an old "a.xml" against a default "b.xml" reports the
        // change, while identical names reset silently.
        OptionsToolsInterface opts = getDoc().getDocOptions();
        for (ResProtoModel protoModel : ResProtoModel.values()) {
            String path = (String) opts.getProperty("Path", protoModel.getOptionKey());
            if (LogFile.isDocumentFileURI(path)) {
                opts.defineProperty("Path", protoModel.getOptionKey(), protoModel.getDefaultOptionValue());
                String oldValue = LogFile.getFilename(path);
                String newValue = LogFile.getFilename(protoModel.getDefaultOptionValue());
                if (!oldValue.equals(newValue)) {
                    getMessages().addMessage(new DefaultGRIFMessage(Level.INFO, oldValue, ResCvt.getString("OPTION_TAB_116_PROTOTYPES"), ResCvt.msgFormat("PROTO_AUTO_UPGRADED", oldValue, newValue)));
                }
            }
        }

    }

    /**
     * Moves the single "mother_vessel" text of each data type 610 logical into the
     * "mother_vessels" collection. The name is looked up among data type 613 logicals, but only as
     * a check: the new WMotherVessel's "vessel" holds the original formatted value, not the found
     * vehicle. The old property is cleared whether or not the lookup succeeds, so a name with no
     * matching vehicle is dropped.
     */
    private void adjustCTVMMother(DataManager mng) {
        mng.stream(WLogBoatCTVmixed.class, 610).forEach(ctvm -> {
            FormatLogicals oldProp = ctvm.getFLProperty("mother_vessel");
            if (oldProp != null && !oldProp.getText().isBlank()) {
                WLogVehicle motherVessel = (WLogVehicle) mng.findByName(613, oldProp.getFormatedText());
                if (motherVessel != null) {
                    WMotherVessel mm = new WMotherVessel();
                    mm.setProperty("vessel", oldProp);
                    CmdLogModifierVirtualCollections cmd = new CmdLogModifierVirtualCollections(_doc, ctvm, "mother_vessels", List.of(mm));
                    cmd.firstdo();
                }
                ctvm.setProperty("mother_vessel", null);
            }
        });
    }

    private void adjustSpareType(DataManager mng) {
        int nbSpareType = mng.size(624);
        if (nbSpareType == 0) {
            WDoc.initSparePart(mng);
            // Spare parts of data type 621 hold the temporary directly under "@SpareType_tmp", as
            // set by endLogical.
            mng.stream(WLogSparePart.class, 621).forEach(spare -> {
                Object oldEnumValue = spare.getProperty("@SpareType_tmp");
                if (oldEnumValue instanceof WSpareType) {
                    WLogSparePartType logType = (WLogSparePartType) mng.findByName(624, ((WSpareType) oldEnumValue).getDesc());
                    CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, spare, "spare_type", FormatLogicals.createUnAttachedFormatLogicals(logType, spare));
                    cmd.firstdo();
                    spare.setProperty("@SpareType_tmp", null);
                }
            });

            // Owners of data types 608 and 609 keep spare requirements in the "neededSparePart"
            // list. getComplexProperty(list, i, field) builds the property name that addresses the
            // field of the i-th element, so i = 2 reaches the third requirement's "typespare" and
            // its temporary.
            mng.stream(Logical.class, 608, 609).forEach(withRessources -> {
                assert withRessources instanceof WithResource;
                ArrayList<WSpareRequirement> needSpares = (ArrayList<WSpareRequirement>) withRessources.getProperty("neededSparePart");
                for (int i = 0; i < needSpares.size(); i++) {
                    String prop = CvtProperties.getComplexProperty("neededSparePart", i, "typespare");
                    String oldProp = CvtProperties.getComplexProperty("neededSparePart", i, "@SpareType_tmp");
                    Object oldEnumValue = withRessources.getProperty(oldProp);
                    if (oldEnumValue instanceof WSpareType) {
                        WLogSparePartType logType = (WLogSparePartType) mng.findByName(624, ((WSpareType) oldEnumValue).getDesc());
                        CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, withRessources, prop, FormatLogicals.createUnAttachedFormatLogicals(logType, withRessources));
                        cmd.firstdo();
                        withRessources.setProperty(oldProp, null);
                    }
                }
            });

            // Owners of data types 613, 612, 610 and 611 keep capacity requirements in the
            // "capacity" list, whose spare-type field is "type_spare". A null list means there is
            // nothing to convert.
            mng.stream(Logical.class, 613, 612, 610, 611).forEach(withRessourceCapacity -> {
                assert withRessourceCapacity instanceof WithResourceCapacity;
                ArrayList<WCapacityRequirement> needSpares = (ArrayList<WCapacityRequirement>) withRessourceCapacity.getProperty("capacity");
                if (needSpares != null) {
                    for (int i = 0; i < needSpares.size(); i++) {
                        String prop = CvtProperties.getComplexProperty("capacity", i, "type_spare");
                        String oldProp = CvtProperties.getComplexProperty("capacity", i, "@SpareType_tmp");
                        Object oldEnumValue = withRessourceCapacity.getProperty(oldProp);
                        if (oldEnumValue instanceof WSpareType) {
                            WLogSparePartType logType = (WLogSparePartType) mng.findByName(624, ((WSpareType) oldEnumValue).getDesc());
                            CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, withRessourceCapacity, prop, FormatLogicals.createUnAttachedFormatLogicals(logType, withRessourceCapacity));
                            cmd.firstdo();
                            withRessourceCapacity.setProperty(oldProp, null);
                        }
                    }
                }
            });
        } else {
            // A reference counts as missing when the property is null or has no first logical; set
            // references are left unchanged.
            mng.stream(WLogSparePart.class, 621).forEach(spare -> {
                FormatLogicals fl = spare.getFLProperty("spare_type");
                if (fl == null || fl.getFirstLogical() == null) {
                    WLogSparePartType logType = (WLogSparePartType) mng.findByName(624, WSpareType.TYPE_1.getDefaultName());
                    CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, spare, "spare_type", FormatLogicals.createUnAttachedFormatLogicals(logType, spare));
                    cmd.firstdo();
                }
            });

            // Same default filling, applied to the "typespare" field of each "neededSparePart"
            // element; a null list is skipped.
            mng.stream(Logical.class, 608, 609).forEach(withRessources -> {
                assert withRessources instanceof WithResource;
                List<WSpareRequirement> needSpares = withRessources.getLstProperty("neededSparePart", WSpareRequirement.class);
                if (needSpares != null) {
                    for (int i = 0; i < needSpares.size(); i++) {
                        String prop = CvtProperties.getComplexProperty("neededSparePart", i, "typespare");
                        FormatLogicals fl = withRessources.getFLProperty(prop);
                        if (fl == null || fl.getFirstLogical() == null) {
                            WLogSparePartType logType = (WLogSparePartType) mng.findByName(624, WSpareType.TYPE_1.getDefaultName());
                            CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, withRessources, prop, FormatLogicals.createUnAttachedFormatLogicals(logType, withRessources));
                            cmd.firstdo();
                        }
                    }
                }
            });

            // Same default filling for the "type_spare" field of each "capacity" element on data
            // types 613, 612, 610 and 611.
            mng.stream(Logical.class, 613, 612, 610, 611).forEach(withRessourceCapacities -> {
                assert withRessourceCapacities instanceof WithResourceCapacity;
                List<WCapacityRequirement> capas = withRessourceCapacities.getLstProperty("capacity", WCapacityRequirement.class);
                if (capas != null) {
                    for (int i = 0; i < capas.size(); i++) {
                        String prop = CvtProperties.getComplexProperty("capacity", i, "type_spare");
                        FormatLogicals fl = withRessourceCapacities.getFLProperty(prop);
                        if (fl == null || fl.getFirstLogical() == null) {
                            WLogSparePartType logType = (WLogSparePartType) mng.findByName(624, WSpareType.TYPE_1.getDefaultName());
                            CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, withRessourceCapacities, prop, FormatLogicals.createUnAttachedFormatLogicals(logType, withRessourceCapacities));
                            cmd.firstdo();
                        }
                    }
                }
            });
        }
    }

    /**
     * Same scheme as adjustSpareType for technicians. Data type 619 holds the type logicals and
     * WDoc.initTechicians creates them when none exist. Technicians are data type 618 with
     * property "type", and requirements sit in the "neededRepairer" lists of data types 608 and
     * 609 with field "typetechnician". When types already exist, a missing reference defaults to
     * the logical named after ELECTRICIAN's default name.
     */
    private void adjustTechType(DataManager mng) {
        int nbTechType = mng.size(619);
        if (nbTechType == 0) {
            WDoc.initTechicians(mng);
            mng.stream(WLogTechnician.class, 618).forEach(tech -> {
                Object oldEnumValue = tech.getProperty("@TechType_tmp");
                if (oldEnumValue instanceof WTechnicianType) {
                    WLogTechnicianType logType = (WLogTechnicianType) mng.findByName(619, ((WTechnicianType) oldEnumValue).getDesc());
                    CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, tech, "type", FormatLogicals.createUnAttachedFormatLogicals(logType, tech));
                    cmd.firstdo();
                    tech.setProperty("@TechType_tmp", null);
                }
            });

            // Each requirement's "@TechType_tmp" is addressed through getComplexProperty with the
            // element index, like the spare-requirement pass.
            mng.stream(Logical.class, 608, 609).forEach(withRessources -> {
                assert withRessources instanceof WithResource;
                ArrayList<WTechnicianRequirement> needRepairer = (ArrayList<WTechnicianRequirement>) withRessources.getProperty("neededRepairer");
                for (int i = 0; i < needRepairer.size(); i++) {
                    String prop = CvtProperties.getComplexProperty("neededRepairer", i, "typetechnician");
                    String oldProp = CvtProperties.getComplexProperty("neededRepairer", i, "@TechType_tmp");
                    Object oldEnumValue = withRessources.getProperty(oldProp);
                    if (oldEnumValue instanceof WTechnicianType) {
                        WLogTechnicianType logType = (WLogTechnicianType) mng.findByName(619, ((WTechnicianType) oldEnumValue).getDesc());
                        CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, withRessources, prop, FormatLogicals.createUnAttachedFormatLogicals(logType, withRessources));
                        cmd.firstdo();
                        withRessources.setProperty(oldProp, null);
                    }
                }
            });
        } else {
            mng.stream(WLogTechnician.class, 618).forEach(tech -> {
                FormatLogicals fl = tech.getFLProperty("type");
                if (fl == null || fl.getFirstLogical() == null) {
                    WLogTechnicianType logType = (WLogTechnicianType) mng.findByName(619, WTechnicianType.ELECTRICIAN.getDefaultName());
                    CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, tech, "type", FormatLogicals.createUnAttachedFormatLogicals(logType, tech));
                    cmd.firstdo();
                }
            });

            mng.stream(Logical.class, 608, 609).forEach(withRessources -> {
                assert withRessources instanceof WithResource;
                ArrayList<WTechnicianRequirement> needRepairer = (ArrayList<WTechnicianRequirement>) withRessources.getProperty("neededRepairer");
                for (int i = 0; i < needRepairer.size(); i++) {
                    String prop = CvtProperties.getComplexProperty("neededRepairer", i, "typetechnician");
                    FormatLogicals fl = withRessources.getFLProperty(prop);
                    if (fl == null || fl.getFirstLogical() == null) {
                        WLogTechnicianType logType = (WLogTechnicianType) mng.findByName(619, WTechnicianType.ELECTRICIAN.getDefaultName());
                        CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, withRessources, prop, FormatLogicals.createUnAttachedFormatLogicals(logType, withRessources));
                        cmd.firstdo();
                    }
                }
            });
        }
    }

    private void adjustAttTabType(DataManager mng) {
        if (GRIFVersions.compareTo(getApplVersion(), "18.0.0.5") <= 0) {
            Attribut att = (Attribut) _doc.getLogicalManager().findByName(DataTypes.ATTRIBUT, GRIFAttributes.PredefinedAttr.ATTR_TAB_TYPE.getDefine().getName());
            if (att != null) {
                CmdLogDelAttribut cmd = new CmdLogDelAttribut(_doc, att);
                cmd.setForceRemoveDefines(true);
                cmd.firstdo();
            }
        }
        Attribut att = (Attribut) _doc.getLogicalManager().findByName(DataTypes.ATTRIBUT, GRIFAttributes.PredefinedAttr.ATTR_TAB_TYPE.getDefine().getName());
        if (att == null) {
            GRIFAttributes.create(_doc, GRIFAttributes.PredefinedAttr.ATTR_TAB_TYPE);
            att = (Attribut) _doc.getLogicalManager().findByName(DataTypes.ATTRIBUT, GRIFAttributes.PredefinedAttr.ATTR_TAB_TYPE.getDefine().getName());
            // The copy is needed because att is reassigned above and the lambda may only capture
            // an effectively final variable.
            Attribut finalAtt = att;
            mng.stream(QLogTab.class, 105).forEach(tab -> {
                String attValue = TabTypeEnum.DEFAULT.getAttValue();
                // Parent users decide the type, checked in this order: farm gives weather profile,
                // WTG template gives power curve, failure mode gives failure-rate profile. Without
                // such a parent, the column count decides: a 4-column table is tagged weather
                // profile and a 2-column table power curve.
                if (tab.getParentUsers().stream().anyMatch(p -> p instanceof WLogFarm)) {
                    attValue = TabTypeEnum.WEATHER_PROFIL.getAttValue();
                } else if (tab.getParentUsers().stream().anyMatch(p -> p instanceof WLogWTGTemplate)) {
                    attValue = TabTypeEnum.POWER_CURVE.getAttValue();
                } else if (tab.getParentUsers().stream().anyMatch(p -> p instanceof WLogFailureMode)) {
                    attValue = TabTypeEnum.FAILURE_RATE_PROFIL.getAttValue();
                } else {
                    if (tab.getColumnCount() >2) {
                        attValue = TabTypeEnum.WEATHER_PROFIL.getAttValue();
                    } else {
                        attValue = TabTypeEnum.POWER_CURVE.getAttValue();
                    }
                }
                CmdLogChgAttVal cmd1 = new CmdLogChgAttVal(_doc, tab, finalAtt, attValue);
                cmd1.firstdo();
            });
        }
    }

    private void adjustTabCols(DataManager mng) {
        if (GRIFVersions.compareTo(getApplVersion(), "18.0.0.5") <= 0) {
            mng.stream(QLogTab.class, 105).forEach(tab -> {
                if (TabTypeEnum.getEnum(tab).equals(TabTypeEnum.WEATHER_PROFIL) && tab.getColumnCount() == 4) {
                    // Converts cell text when the table model is built: column 0 is parsed as a
                    // date, every other column as a double.
                    BiFunction<Integer, Object, Object> valueMapper = (coldIdx, value) -> {
                        if (coldIdx == 0) {
                            return WeatherAndProdProfile.parseDate(value.toString());
                        } else {
                            return Double.parseDouble(value.toString());
                        }
                    };
                    CvtDefaultTableModel cvtDefaultTableModel = tab.getTableModel(valueMapper);
                    // The daylight column is added at index 4, after the existing columns 0 to 3.
                    cvtDefaultTableModel.addColumn(4, WeatherAndProdProfile.getColumnName(WeatherAndProdProfile.COL_DAYLIGHT),
                            CvtDefaultTableModel.makeNewRow(CvtDefaultTableModel.makeNewRow(0, cvtDefaultTableModel.getRowCountNotEmpty()), "", cvtDefaultTableModel.getRowCount()));
                    // The new name list covers columns 0 to 4, so it names the added daylight
                    // column as well as the original four.
                    List<FormatLogicals> colNames = new ArrayList<>(5);
                    for (int k = 0; k < 5; k++) {
                        colNames.add(new FormatLogicals(WeatherAndProdProfile.getColumnName(k)));
                    }

                    // Args is treated as rows of four values, and a "0" entry parented to the
                    // table is inserted after every fourth one. For example, 8 entries a0..a3,
                    // b0..b3 become 10: a0..a3, 0, b0..b3, 0.
                    ArrayList<FormatLogicals> data = (ArrayList<FormatLogicals>) tab.getProperty("Args");
                    ArrayList<FormatLogicals> newData = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        newData.add(data.get(i));
                        if ((i + 1) % 4 == 0) {
                            FormatLogicals fl = new FormatLogicals("0");
                            fl.setParent(tab);
                            newData.add(fl);
                        }
                    }

                    CmdArray cmds = new CmdArray(getDoc());
                    // Each command is run at once with firstdo, in the order column count, column
                    // names, then table data from WCmdTabDefine.
                    CmdLogChgDataProperty cmdColCount = new CmdLogChgDataProperty(_doc, tab, "colcount", new CvtLong(5L));
                    cmdColCount.firstdo();
                    cmds.add(cmdColCount);

                    CmdLogModifierVirtualCollections cmdCols = new CmdLogModifierVirtualCollections(_doc, tab, "colnames", colNames);
                    cmdCols.firstdo();
                    cmds.add(cmdCols);

                    QCmdTabDefine cmdDefine = new WCmdTabDefine(getDoc(), tab, newData);
                    cmdDefine.firstdo();
                    cmds.add(cmdDefine);
                }
            });
        }
    }

    private void adjustFMPMPrios(DataManager mng) {
        if (GRIFVersions.compareTo(getApplVersion(), "18.0.0.5") < 0 ) {
            EvaluateHelper helper = mng.getEvaluateHelper();
            mng.stream(WLogFailureMode.class, 608).forEach(fm -> {
                FormatLogicals fl = fm.getFLProperty("priority");
                if (fl != null) {
                    try {
                        double prio = helper.evaluate(fl);
                        if (!Double.isNaN(prio) && prio != 0) {
                            fm.setProperty("priority_enable", new CvtBool(true));
                        }
                    } catch (GrifException ex) {
                        // silent
                    }
                }
            });
            mng.stream(WLogPreventiveMaintenance.class, 609).forEach(fm -> {
                FormatLogicals fl = fm.getFLProperty("priority");
                if (fl != null) {
                    try {
                        double prio = helper.evaluate(fl);
                        if (!Double.isNaN(prio) && prio != 0) {
                            fm.setProperty("priorityEnable", new CvtBool(true));
                        }
                    } catch (GrifException ex) {
                        // silent
                    }
                }
            });
        }
    }
    
    /**
     * Applies up to and including 18.0.1.6. Cables of data type 607 for which the mediator has no
     * graph are deleted by command. Then links held by nodes but having no document, or not
     * contained in the manager under their data type, are removed from those nodes and discarded.
     */
    private void removeOrphansLinks(DataManager mng) {
        if (GRIFVersions.compareTo(getApplVersion(), "18.0.1.6") <= 0 ) {
            
            mng.stream(WLogCable.class, 607).forEach(logCable -> {
                if(mng.getMediator().getGraph(logCable)==null){
                    CmdLogDataDel cmdLogDataDel = new CmdLogDataDel(mng.getDoc(), mng, logCable);
                    cmdLogDataDel.firstdo();
                }
            });
            Set<LogLink> toRemove = new HashSet<>();
            mng.stream(WLogNode.class, 0).forEach(logNode -> {
                // Links are collected first and removed from the node only after its iterator
                // finishes, so the link collection is not changed while being iterated.
                List<LogLink> toRemoveOnNode = new ArrayList<>();
                logNode.linkIterator().forEachRemaining(logLink -> {
                    if(logLink.getDoc() == null || ! mng.contains(logLink.getDataType(), logLink)){
                        toRemoveOnNode.add(logLink);
                        // The shared set holds each orphan link once even when several nodes
                        // reference it, so the cleanup below runs once per link.
                        toRemove.add(logLink);
                    }
                });
                toRemoveOnNode.forEach(logNode::removeLink);
            });
            // For each orphan link, every non-null formatted part reached through compilFormat is
            // detached, then its users are told of the detach, and the link is trashed.
            toRemove.forEach(logLink -> {
                logLink.compilFormat(lf -> {
                    if (lf != null) {
                        lf.detachs();
                    }
                    return true;
                });
                logLink.fireUsersDetach();
                logLink.trash();
            });

        }
    }

}
