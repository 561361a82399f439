package Wind.Doc;

import Cvt.Action.GrifAbstractAction;
import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.File.LogFile;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GrifLogException;
import Cvt.Logging.WithLocaliserAction;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Petri.Doc.PLogTab;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Math.TimeUnit;
import Util.Time.DateTimeUtility;
import Util.Time.DateUtility;
import Util.UniqFlag;

import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.ResProtoVar;
import Wind.Log.Cable.WLogCable;
import Wind.Log.HasFarm;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WithPort;
import Wind.Log.PowerCurve;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WithResource;
import Wind.Log.Resource.WithTechnicianSchedule;
import Wind.Log.Vehicule.WLogBoatSOV;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.Vehicule.WithResourceCapacity;
import Wind.Log.Vehicule.WithSOV;
import Wind.Log.Vehicule.WithVesselSchedule;
import Wind.Log.WLogOFSS;
import Wind.Log.WLogONSS;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WeatherAndProdProfile;
import Wind.Log.WithCampaign;
import Wind.Log.WithFailure;
import Wind.Math.Utils;
import Wind.Ui.WBoat.Forms.WFormBoatSOV;
import Wind.Ui.WBoat.WBoatSchedule;

import com.draririo.grif.messages.DefaultGRIFMessage;
import com.draririo.grif.messages.GRIFMessageEx;
import com.draririo.grif.messages.GRIFMessages;

import java.awt.event.ActionEvent;
import java.lang.reflect.Modifier;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * Classe utilitaire qui permet de vérifier la cohérence d'un document
 * 
 */
public abstract class WDocVerifier {

    /**
     * Constructeur privé, cette classe n'est faite que pour des fonctions statiques
     *
     */
    private WDocVerifier() {
    }

    /**
     * Vérifie que le système est correct.
     * 
     * @param mess liste des message à remplir
     * @return booléen valant true si le système est correct
     */
    public static boolean isCorrect(WDoc doc, GRIFMessages mess) {
        WDataManager mng = (WDataManager) doc.getLogicalManager();
        boolean isCorrect = true;

        LocalDate modelStart = ((WDoc) mng.getDoc()).getModelStartDate();
        // The method stops early without a model start date, since the date checks below measure
        // WTG mobilisation from it.
        if (modelStart == null) {
            mess.addError(ResCvt.getString("CHECK_MODEL_START_DATE"));
            return false;
        }
        
        // The checks are combined with &= rather than &&, so every check runs and all messages are
        // collected even after one has failed.
        isCorrect &= isCloseDAG(mng, mess);

        isCorrect &= verifyInputsOutputs(mng, mess);

        isCorrect &= verifyFarmDef(mng, mess);

        isCorrect &= verifySOVDef(mng, mess);

        isCorrect &= verifyPortDef(mng, mess);

        isCorrect &= verifyTechTypeDef(mng, mess);

        isCorrect &= verifyProfils(mng, mess);

        isCorrect &= verifyDatesCoherence(mng, mess);

        isCorrect &= verifyHourCoherence(mng, mess);

        isCorrect &= verifyQTTCoherence(mng, mess);

        // verifyProtos judges by the whole list, so running it last means every earlier message
        // also turns its result false.
        isCorrect &= verifyProtos(doc, mess);

        return isCorrect;
    }

    public static boolean verifyProtos(WDoc doc, GRIFMessages msgs) {
        OptionsToolsInterface opts = doc.getDocOptions();
        for (ResProtoModel protoModel : ResProtoModel.values()) {
            String path = (String) opts.getProperty("Path", protoModel.getOptionKey());

            if (!LogFile.isDocumentFileURI(path)) {
                String newValue = protoModel.getDefaultOptionValue();
                // A prototype path that is not a document file URI gets a warning, not an error.
                // The value proposed in its place is the model's default.
                msgs.addMessage(new DefaultGRIFMessage(Level.WARNING, new ProtoOrigin(doc, protoModel.getOptionKey(), path, newValue),
                        ResCvt.getString("OPTION_TAB_116_PROTOTYPES"),
                        ResCvt.msgFormat("PROTO_VERIFY_REF", LogFile.getFilename(newValue))));
            }
        }
        // The result reflects the whole message list, not only this loop. Any message added before
        // the call, including those from the other checks in isCorrect, also makes it return
        // false.
        return msgs.isEmpty();
    }

    private record ProtoOrigin(Document doc, String option, String oldValue, String newValue)
            implements WithLocaliserAction {

        @Override
        public GrifAbstractAction getLocaliserAction() {
            // The action resets the option to the default path through a command. The command runs
            // once and is then pushed on the undo stack, so the reset can be undone.
            return new GrifAbstractAction("OPTION_RESET", ResIcon.getIcon("UPDATE")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CmdChgOptionDoc cmd = new CmdChgOptionDoc(ProtoOrigin.this.doc, "Path", ProtoOrigin.this.option,
                            ProtoOrigin.this.newValue);
                    cmd.firstdo();
                    ProtoOrigin.this.doc.addCommandUndo(cmd);
                }
            };
        }

        @Override
        public String toString() {
            // The origin is shown as the file name of the old path.
            return LogFile.getFilename(oldValue);
        }
    }

    /**
     * Vérifier si il n'y a pas de boucle dans le DAG
     * 
     * @param mng Manager de données
     * @param mess liste des message à remplir
     * @return booléen valant true si le système est correct (pas de boucle)
     */
    public static boolean isCloseDAG(WDataManager mng, GRIFMessages mess) {
        // Reset des flags des logicals
        mng.setFlagLogicals(0L);

        // Check si il n'y a pas de cycles dans le DAG
        return mng
                  .stream(LogNode.class, 604, 617, 615)
                  .noneMatch(src -> {
                                      // noneMatch stops at the first source that finds a loop, so
                                      // at most one loop is reported per call.
                                      List<Logical> listLogs = new ArrayList<>();
                                      // Fresh flag values are taken for each source, so marks left
                                      // by an earlier search are not taken as visits in this one.
                                      long in = UniqFlag.get();
                                      long out = UniqFlag.get();
                                      // findLoop returns false when it meets a loop. The collected
                                      // nodes are reversed before reporting, and the first of them
                                      // carries the error.
                                      if (!src.findLoop(listLogs, in, out)) {
                                          Collections.reverse(listLogs);
                                          GRIFMessageLog.addLogicalError(mess, listLogs.get(0), ResCvt.getString("VERIFY_LOOP") + "\n" + listLogs.toString());
                                          return true;
                                      }
                                      return false;
                                  });
    }

    /**
     * Vérifie que tous les logicals avec un entrée et des sorties sont bien liées.
     * 
     * @param mng Manager de données
     * @param mess liste des message à remplir
     * @return booléen valant true si toutes les liaisons nécessaires sont bien effectuées
     */
    private static boolean verifyInputsOutputs(WDataManager mng, GRIFMessages mess) {
        Collection<WLogONSS> allONSS = mng.logicals(617);
        Collection<Logical> allOFSS = mng.logicals(615);
        Collection<Logical> allWTG = mng.logicals(604);
        Collection<WLogCable> allCable = mng.logicals(607);
        // Without any ONSS or any WTG, the method stops with a single error. After that the groups
        // are checked in turn (WTG links, OFSS links, cables), and the first failing group ends
        // the method.
        if (mng.isEmpty(617)) {
            mess.addMessage(
                    new GRIFMessageEx(Level.SEVERE, null, null, ResCvt.getString("CHECK_ONSS_NEEDED")));
            return false ;
        }
        if (mng.isEmpty(604)) {
            mess.addMessage(
                    new GRIFMessageEx(Level.SEVERE, null, null, ResCvt.getString("CHECK_WTG_NEEDED")));
            return false ;
        }

        List<Logical> linkedWTGToONSS = new ArrayList<>();
        List<Logical> linkedOFSSToONSS = new ArrayList<>();

        assert allONSS != null;
        for (WLogONSS wLogONSS : allONSS) {
            // This collects the nodes that getAllPrevious returns for this ONSS. Only the WTG and
            // OFSS among them count as linked.
            List<LogNode> allLinkedToONSS = getLinkedLog(wLogONSS);
            linkedWTGToONSS.addAll(allLinkedToONSS.stream().filter(WLogWTG.class::isInstance).map(WLogWTG.class::cast).toList());
            linkedOFSSToONSS.addAll(allLinkedToONSS.stream().filter(WLogOFSS.class::isInstance).map(WLogOFSS.class::cast).toList());
        }

        assert allWTG != null;
        if (hasLogWithoutLink(allWTG, linkedWTGToONSS, mess)) {
            return false;
        }

        assert allOFSS != null;
        if (hasLogWithoutLink(allOFSS, linkedOFSSToONSS, mess)) {
            return false;
        }

        if (allCable != null) {
            // The method stops at the first cable missing either end, so only one such cable is
            // reported per run.
            for (WLogCable wLogCable : allCable) {
                if (wLogCable.getSrc() == null || wLogCable.getDest() == null) {
                    mess.addMessage(
                            new GRIFMessageLog(wLogCable, Level.SEVERE, ResCvt.getString("CHECK_CABLE_SOURCE_DEST")));
                    return false;
                }
            }
        }

        return true;
    }

    private static boolean hasLogWithoutLink(Collection<Logical> allTarget, List<Logical> linkedTarget, GRIFMessages mess) {
        // The scan runs only when fewer logicals were reached than exist, and each one not reached
        // gets its own error. Example: 5 WTG with 3 reached gives 2 messages.
        if (new HashSet<>(linkedTarget).size() < allTarget.size()) {
            boolean withMissingLink = false;
            for (Logical target : allTarget.stream().filter(wLogOFSS -> !linkedTarget.contains(wLogOFSS)).toList()) {
                mess.addMessage(
                        new GRIFMessageLog(target, Level.SEVERE, ResCvt.getString("CHECK_ONSS_LINKED")));
                withMissingLink = true;
            }
            return withMissingLink;
        }
        return false;
    }

    private static List<LogNode> getLinkedLog(final LogNode node) {
        final LinkedHashSet<LogNode> nodes = new LinkedHashSet<>();
        // The LinkedHashSet keeps each node once, in the order found, and a new flag marks this
        // walk.
        node.getAllPrevious(nodes, null, UniqFlag.get());
        return new ArrayList<>(nodes);
    }

    /**
     * On vérifie que les entités concernées ont bien une ferme associée
     * 
     * @param mng Manager de données
     * @param mess liste des message à remplir
     * @return booléen valant true si les logical ont une ferme associée
     */
    private static boolean verifyFarmDef(WDataManager mng, GRIFMessages mess) {
        AtomicBoolean allWithFarm = new AtomicBoolean(true);
        mng.getDataManager().stream(HasFarm.class, 616, 614, 602)
                .forEach(o -> {
                    if (o.getFarm() == null) {
                        mess.addMessage(
                                new GRIFMessageLog((Logical) o, Level.SEVERE, ResCvt.getString("CHECK_FARM_MISSING")));
                        allWithFarm.set(false);
                    }
                });
        return allWithFarm.get();
    }

    /**
     * On vérifie que chaque SOV n'est mother_vessel que d'un seul logical par type
     * 
     * @param mng Manager de données
     * @param mess liste des message à remplir
     * @return un booléen valant true si aucun SOV n'est associé plusieurs fois pour un même type
     */
    private static boolean verifySOVDef(WDataManager mng, GRIFMessages mess) {
        AtomicBoolean allWithVessel = new AtomicBoolean(true);
        mng.getDataManager().stream(WLogBoatSOV.class, 613)
                .forEach(sov -> {
                    AtomicInteger nbAffectation = new AtomicInteger();
                    Collection<WithSOV> affectations = sov.getParentUsers(WithSOV.class, "mother_vessel");
                    Map<Class<?>, List<WithSOV>> affectationsByClazz = new HashMap<>();
                    // Users are grouped by their concrete class. A SOV may serve one logical of
                    // each class through mother_vessel, but not two of the same class. Example:
                    // two users of one class give one error naming both; one user from each of two
                    // classes passes.
                    affectations.forEach(withSOV -> affectationsByClazz.computeIfAbsent(withSOV.getClass(), k -> new ArrayList<>()).add(withSOV));

                    affectationsByClazz.forEach((cl, lst) -> {
                        nbAffectation.addAndGet(lst.size());
                        if (lst.size() > 1) {
                            mess.addMessage(
                                    new GRIFMessageLog(sov, Level.SEVERE,
                                            ResCvt.msgFormat("CHECK_MOTHER_VESSEL_UNIQUE",
                                                    mng.getTypeName(((Logical) lst.get(0)).getDataType()),
                                                    lst.stream().map(log -> ((Logical) log).getUserUnderstandableName())
                                                       .collect(Collectors.joining(", ")))));
                            allWithVessel.set(false);
                        }
                    });
                });

        return allWithVessel.get();
    }

    /**
     * On vérifie qu'un port est saisi sur les véhicules, et un port ou un navire sur les techniciens
     * 
     * @param mng Manager de données
     * @param mess liste des message à remplir
     * @return un booléen valant true si tous ont un port (ou un navire pour les techniciens) associé
     */
    private static boolean verifyPortDef(WDataManager mng, GRIFMessages mess) {
        AtomicBoolean allWithPort = new AtomicBoolean(true);
        mng.getDataManager().stream(WithPort.class, 613, 611, 610)
                .forEach(log -> {
                    if (log.getPort() == null) {
                        mess.addMessage(
                                new GRIFMessageLog((Logical) log, Level.SEVERE,
                                        ResCvt.getString("CHECK_PORT_MISSING")));
                        allWithPort.set(false);
                    }
                });
        mng.getDataManager().stream(WLogTechnician.class, 618)
                .forEach(log -> {
                    // A technician passes with either a location or a vessel. It is flagged only
                    // when both are missing.
                    if (log.getProperty("location") == null && log.getProperty("vessel") == null ) {
                        mess.addMessage(
                                new GRIFMessageLog(log, Level.SEVERE,
                                        ResCvt.getString("CHECK_PORT_VESSEL_MISSING")));
                        allWithPort.set(false);
                    }
                });

        return allWithPort.get();
    }

    /**
     * On vérifie que tous les techniciens ont un type de technicien associé, et que les ressources des logicals
     * utilisés sont cohérentes
     * 
     * @param mng Manager de données
     * @param mess liste des message à remplir
     * @return booléen valant true si les logical avec techniciens ont un type de technicien
     */
    private static boolean verifyTechTypeDef(WDataManager mng, GRIFMessages mess) {

        AtomicBoolean allWithTechType = new AtomicBoolean(true);
        mng.getDataManager().stream(WLogTechnician.class, 618).forEach(log -> {
            if (log.getProperty("type") == null) {
                mess.addMessage(
                                new GRIFMessageLog(log, Level.SEVERE, ResCvt.getString("CHECK_TECH_TYPE_MISSING")));
                allWithTechType.set(false);
            }
        });
        
        mng.stream(WithResource.class, 608, 609)
           .forEach(withRessources -> {
               // Resources with no parent users are skipped. checkRessources returns a message for
               // a problem and null otherwise.
               if(!((Logical) withRessources).getParentUsers().isEmpty()) {
                   String err = WithResource.checkRessources((Logical & WithResource) withRessources);
                   if (err != null) {
                       mess.addMessage(
                                       new GRIFMessageLog((Logical) withRessources, Level.SEVERE, err));
                       allWithTechType.set(false);
                   }
               }
           });
        return allWithTechType.get();
    }

    /**
     * On vérifie que tous les profils sont bien renseignés
     * 
     * @param mng Manager de données
     * @param mess liste des message à remplir
     * @return booléen valant true tous les profils sont bien renseignés
     */
    private static boolean verifyProfils(WDataManager mng, GRIFMessages mess) {
        AtomicBoolean withErr = new AtomicBoolean(false);
        // This set holds the templates of WTG that have neither a production profile nor a power
        // curve. The power-curve pass below reports them once per template, so it must run after
        // this pass.
        Set<WLogWTGTemplate> templatePCMissing = new HashSet<>();
        // Check production profile of WTG, otherwise the template needs a power curve
        mng.stream(WLogWTG.class, 604)
           .forEach(log -> {
               QLogTabProfils tabProdSpec = log.getLogicalUsed("prod_profil", QLogTabProfils.class);
               if (tabProdSpec != null) {
                   try {
                       // A production profile needs at least 2 rows, column 0 strictly increasing,
                       // and the flow energy column filled and not negative.
                       qLogTabCheck(tabProdSpec, "MENU_NET_PRODUCTION_PROFILE", 0, Long.class, 2, List.of(tabProdSpec.getColIdxByName(ResProtoVar.FLOW_ENERGY.getExportName())));
                   } catch (GrifException e) {
                       mess.addException(e);
                       withErr.set(true);
                   }
               } else if (((WLogWTGTemplate)log.getTemplate()).getPowerCurve() == null) {
                   // No message is added here. The template is reported later, so several WTG
                   // sharing it give a single error.
                   withErr.set(true);
                   templatePCMissing.add((WLogWTGTemplate)log.getTemplate());
               }
           });

        // Check Wave & Wind & Daylight
        mng.stream(WLogFarm.class, 600)
           .forEach(log -> {
               QLogTab weather = log.getWeatherProfile();
               if (weather != null) {
                   try {
                       List<Integer> positifCol = new ArrayList<>(List.of(WeatherAndProdProfile.COL_WAVE_HEIGHT,
                                                                    WeatherAndProdProfile.COL_WIND_10M,
                                                                    WeatherAndProdProfile.COL_WIND_100M));
                       // The daylight column is checked only when the profile has more than four
                       // columns. Shorter profiles are accepted without it.
                       if (weather.getColumnCount() > 4) {
                           positifCol.add(WeatherAndProdProfile.COL_DAYLIGHT);
                       }
                       // A weather profile needs at least 2 rows, column 0 dates strictly
                       // increasing, and the wave and wind columns filled and not negative.
                       qLogTabCheck(weather, "WEATHER_PROFILE", 0, LocalDateTime.class, 2, positifCol);
                   } catch (GrifException e) {
                       mess.addException(e);
                       withErr.set(true);
                   }
               } else {
                   mess.addMessage(new GRIFMessageLog(log, Level.SEVERE, ResCvt.getString("CHECK_WEATHER_PROFILE_ON_FARM")));
                   withErr.set(true);
               }
           });

        // Check Power
        mng.stream(WLogWTGTemplate.class, 602)
           .forEach(log -> {
               QLogTab power = log.getPowerCurve();
               if (power != null) {
                   try {
                       // A power curve needs only 1 row. Power and wind speed must be filled and
                       // not negative.
                       qLogTabCheck(power, "MENU_NET_POWER_CURVE", 0, Long.class, 1, List.of(PowerCurve.COL_POWER, PowerCurve.COL_WIND_SPEED));
                   } catch (GrifException e) {
                       mess.addException(e);
                       withErr.set(true);
                   }
               } else if (templatePCMissing.contains(log)) {
                   mess.addMessage(new GRIFMessageLog(log, Level.SEVERE, ResCvt.getString("CHECK_POWER_CURVE_ON_WTG")));
                   withErr.set(true);
               }
           });

        return !withErr.get();
    }

    /**
     * On vérifie qu'il n'y a pas d'incohérence dans les quantités : intervalles de capacité, nombre de techniciens,
     * nombre de modes de défaillance et de maintenances préventives
     * 
     * @param mng Manager de données
     * @param mess liste des message à remplir
     * @return booléen valant true s'il n'y a pas d'incohérence entre toutes les quantités
     */
    private static boolean verifyQTTCoherence(WDataManager mng, GRIFMessages mess) {
        AtomicBoolean isCorrect = new AtomicBoolean(true);
        mng.stream(WithResourceCapacity.class, 613).forEach(log -> {
            String msg = WFormBoatSOV.checkCapacityInterval((Logical) log);
            if (msg != null) {
                mess.addMessage(new GRIFMessageLog((Logical) log, Level.SEVERE, msg));
                isCorrect.set(false);
            }
        });

        mng.stream(WLogTechnician.class, 618).forEach(log -> {
            // The count is read from the property's formatted text, so that text must parse as a
            // number.
            double nbTech = Double.parseDouble(log.getFLProperty("number_initial").getFormatedText());
            // A seasonal technician with no initial staff still passes if new campaigns bring
            // people. Example: number_initial 0 and number_new_campaign 3 gives 3; with both at 0
            // it is flagged.
            if (nbTech <= 0 && log.isBoolProperty("seasonal")) {
                nbTech += Double.parseDouble(log.getFLProperty("number_new_campaign").getFormatedText());
            }
            if (nbTech <= 0) {
                mess.addMessage(new GRIFMessageLog(log, Level.SEVERE, ResCvt.getString("CHECK_TECH_TYPE_QTT_MIN")));
                isCorrect.set(false);
            }
        });

        mng.stream(WithFailure.class, WithFailure.concernedDatatype()).forEach(log -> {
            int nbFm = log.getFailureModes().size();
            // A logical may have at most 18 failure modes and 10 preventive maintenances. The two
            // limits are checked separately, so one logical can get two messages.
            if (nbFm > 18) {
                mess.addMessage(new GRIFMessageLog((Logical) log, Level.SEVERE, ResCvt.msgFormat("CHECK_NB_FM", ((Logical) log).getDisplayedName(), 18, nbFm)));
                isCorrect.set(false);
            }
            int nbPm = log.getPreventiveMaintenances().size();
            if (nbPm > 10) {
                mess.addMessage(new GRIFMessageLog((Logical) log, Level.SEVERE, ResCvt.msgFormat("CHECK_NB_PM", ((Logical) log).getDisplayedName(), 10, nbPm)));
                isCorrect.set(false);
            }
        });
        return isCorrect.get();
    }

    /**
     * Vérifie qu'il n'y a pas d'incohérence dans les heures
     * 
     * @param mng Manager de données
     * @param mess liste des message à remplir
     * @return affirme qu'il n'y a pas d'incohérence dans les heures
     */
    private static boolean verifyHourCoherence(WDataManager mng, GRIFMessages mess) {

        AtomicBoolean isCorrect = new AtomicBoolean(true);
        mng.stream(WithVesselSchedule.class, WLogVehicle.getVehiculesDataTypes())
           .forEach(log -> {
               double start = ((Logical) log).getFloatProperty("hour_to_start");
               double stopDrop = ((Logical) log).getFloatProperty("hour_to_stop_drop");
               boolean withStop = WithVesselSchedule.withHourToStop(((Logical) log).getDataType());
               boolean withBreakStart = log.withBreakNeed(true);
               String msg = WBoatSchedule.getHourCheckMsg(withStop, withBreakStart);

               boolean hasError= false;
               // Hours must not go backwards: start ≤ stop drop, stop drop ≤ stop when the type
               // has a stop hour, and a break may not start before start. Equal hours pass.
               // Example: start 8, stop drop 17, stop 18 passes; a stop of 16 fails.
               if (stopDrop < start) { hasError= true; }
               if (withStop) {
                   double stop = ((Logical) log).getFloatProperty("hour_to_stop");
                   if (stop < stopDrop) { hasError= true; }
               }
               if (withBreakStart) {
                   double breakStart = ((Logical) log).getFloatProperty("break_hour_start");
                   if (breakStart < start) { hasError= true; }
               }

               // A vehicle gets one message however many rules fail. The text depends on which
               // hours apply to it.
               if (hasError) {
                   mess.addMessage(new GRIFMessageLog((Logical) log, Level.SEVERE, msg));
                   isCorrect.set(false);
               }
           });

        return isCorrect.get();
    }

    /**
     * Vérifie qu'il n'y a pas d'incohérence dans les dates (Start mob campaign <= start saison, duration rotation < frequency rotation,
     * profil de production nul avant la mobilisation des WTG)
     * 
     * @param mng Manager de données
     * @param mess liste des message à remplir
     * @return affirme qu'il n'y a pas d'incohérence dans les dates
     */
    private static boolean verifyDatesCoherence(WDataManager mng, GRIFMessages mess) {

        AtomicBoolean isCorrect = new AtomicBoolean(true);
        mng.stream(WithCampaign.class, 618, 620, 610, 611, 621)
           .forEach(log -> {
               Long startDate = null;
               Long saisonStart = null;

               if (((Logical) log).getBoolProperty("seasonal")) {
                   saisonStart = ((Logical) log).getLongProperty("start_season");
               }
               if (log instanceof WithVesselSchedule) {
                   // Vessels and technicians read the same property. For other types the start
                   // stays null, which skips the season comparison.
                   startDate = ((Logical) log).getLongProperty("time_mobilization_start_date");
               }
               if (log instanceof WithTechnicianSchedule) {
                   startDate = ((Logical) log).getLongProperty("time_mobilization_start_date");
               }

               // The mobilisation start must not fall after the season start. Equal dates pass.
               if (startDate != null && saisonStart != null && startDate > saisonStart) {
                   mess.addMessage(
                           new GRIFMessageLog((Logical) log, Level.SEVERE, ResCvt.getString("CHECK_SAISONNAL_DATE")));
                   isCorrect.set(false);
               }
               LogTypeDefine logTypeDefine = mng.getLogTypeDefine(((Logical) log).getDataType());
               // This is checked only when the rotation frequency is shown for this type and the
               // logical is seasonal. Both values are converted to hours, and a rotation must last
               // strictly less than its frequency: 24 h every 24 h is an error.
               if (logTypeDefine.getProperty("delay_season").isVisible() &&  ((Logical) log).getBoolProperty("seasonal")) {
                   double rotationFrequency = 0;
                   double rotationDuration = 0;
                   try {
                       rotationFrequency = Utils.getUnitValue((Logical) log, "delay_season", "delay_season_unit", TimeUnit.HOUR);
                       rotationDuration = Utils.getUnitValue((Logical) log, "duration_season", "duration_season_unit", TimeUnit.HOUR);
                   } catch (Exception e) { }
                   if (rotationDuration >= rotationFrequency) {
                       mess.addMessage(new GRIFMessageLog((Logical) log, Level.SEVERE,
                               ResCvt.getString("CHECK_SAISONNAL_FREQUENCY")));
                       isCorrect.set(false);
                   }
               }
           });

        LocalDateTime modelStart = ((WDoc) mng.getDoc()).getModelStartDate() == null ? null : ((WDoc) mng.getDoc())
                                                                                                         .getModelStartDate()
                                                                                                         .atStartOfDay();

        mng.stream(WLogWTG.class, 604)
           .forEach(wtg -> {
               QLogTabProfils tabProdSpec = wtg.getLogicalUsed("prod_profil", QLogTabProfils.class);
               if (tabProdSpec != null) {
                   int rmax = tabProdSpec.getRowCount();
                   long wtgStartDatet = wtg.getMobilisationStartDate();
                   // The mobilisation date is stored as an epoch day and taken at midnight, like
                   // the model start.
                   LocalDateTime wtgStartDate = LocalDate.ofEpochDay(wtgStartDatet).atStartOfDay();

                   // This is the number of hours from model start to WTG mobilisation. Rows of the
                   // production profile before that instant must produce nothing. Example: a WTG
                   // mobilised two days after the model start gives 48, so every row with time
                   // below 48 must hold 0.
                   long dt = DateTimeUtility.getDurationHoursWithLeap(modelStart, wtgStartDate);
                   // A WTG mobilised at or before the model start has no rows to check.
                   if (dt > 0) {
                       try {
                           for (int i = 0; i < rmax; i++) {
                               double t = mng.getEvaluateHelper().evaluate(tabProdSpec.getArg(i, 0));
                               if (t < dt) {
                                   double v = mng.getEvaluateHelper().evaluate(tabProdSpec.getArg(i, 1));
                                   // Values up to 1e-12 count as zero, so rounding noise in
                                   // evaluated expressions is not reported.
                                   if (v > 1e-12) {
                                       mess.addMessage(
                                               new GRIFMessageLog(wtg,
                                                       ResCvt.msgFormat("CHECK_SPEC_WTG_PROFILE",
                                                               DateTimeUtility.getStrFromDateTime(wtgStartDate),
                                                               DateTimeUtility.getStrFromDateTime(modelStart),
                                                               dt)));
                                       isCorrect.set(false);
                                       // This return leaves only the current WTG. The stream goes
                                       // on with the next one, so each WTG gets at most one
                                       // message.
                                       return;
                                   }
                               }
                           }
                       } catch (Exception e) {
                           // An evaluation failure is reported on the table, not on the WTG.
                           mess.addMessage(new GRIFMessageLog(tabProdSpec, e.getMessage()));
                           isCorrect.set(false);
                           return;
                       }
                   }
               }
           });

        return isCorrect.get();
    }

    /**
     * Vérifie les dates de tous les logicals types en fonction de la date de début du calcul
     * C'est à dire vérifie qu'on a pas saisi de dates postérieures à la date de début du calcul
     * Si un ou plusieurs logical ont de telles dates, on les affiches dans la liste d'erreur à corriger
     * 
     * @param doc : WDoc à vérifier
     * @param mess : liste d'erreur à renseigner si un logical est incorrect
     * @param computeStartDate : date de démarrage de la simulation
     * @return un booléen valant true si tous les dates sont correctes
     */
    public static boolean verifyObsPeriod(WDoc doc, GRIFMessages mess, LocalDate computeStartDate) {
        DataManager mng = doc.getLogicalManager();

        // Récupérer tous les logicals des datatypes
        Collection<Integer> WlogClasses = WLogDefineFactory.getDefineFactory(15)
                                                           .getDefines()
                                                           .stream()
                                                           .filter(logTypeDefine -> logTypeDefine.getDataType() >= 600) // On ne garde que les datatypes >= 600
                                                           .map(LogTypeDefine::getDataType) // On ne garde que les datatypes
                                                           .collect(
                                                                   Collectors.toList());

        // Sélection des data types à vérifier, avec les propriétés de date qui les concernent
        Map<Integer, List<String>> classWithDateProps = getConcernedDataTypesWithPropKeys(WlogClasses, mng, WLogDefineFactory.logWithDate());

        // On vérifie que les dates saisies ne sont pas postérieures à la date de début du calcul
        AtomicBoolean isCorrect = new AtomicBoolean(true);
        // Date properties hold epoch days. A missing value is skipped, and only a date strictly
        // after computeStartDate is reported, once per logical and property.
        classWithDateProps.entrySet().stream()
                              .forEach(entry -> {
                                           int DataType = entry.getKey();
                                           LogTypeDefine logTypeDefine = mng.getLogTypeDefine(DataType);
                                           // Boucle sur toutes les props de dates des logicals
                                           for (String propKey : entry.getValue()) {
                                               // On récupère selon le types de logs les logicals sur le quels on va boucler
                                               mng.stream(logTypeDefine.getLogClass(), DataType).forEach(log -> {
                                                                                        // Valeur de la propriété de date (jour epoch)
                                                                                        Long propLong = log.getLongProperty(propKey);
                                                                                        if (propLong != null) {
                                                                                            LocalDate propDate = LocalDate.ofEpochDay(propLong);
                                                                                            if (computeStartDate.isBefore(propDate)) {
                                                                                                mess.addMessage(new GRIFMessageLog(log,
                                                                                                                                      ResCvt.msgFormat("CHECK_ANTERIOR_DATE",
                                                                                                                                                          ResCvt.getString(
                                                                                                                                                                           logTypeDefine.getProperty(propKey).getDescKey()),
                                                                                                                                                          DateUtility.getStrFromDate(propDate),
                                                                                                                                                          DateUtility.getStrFromDate(
                                                                                                                                                                           computeStartDate))));
                                                                                                isCorrect.set(false);
                                                                                            }
                                                                                        }
                                                                                    });
                                           }
                                       });

        return isCorrect.get();
    }

    /**
     * Associe à chaque data type concret les propriétés des sources dont sa classe hérite
     */
    public static Map<Integer, List<String>> getConcernedDataTypesWithPropKeys(Collection<Integer> candidates, DataManager mng,
                                                                                Map<Class<?>, String> propSources) {
        // Each data type gets the property of every source that is its class or a supertype of it,
        // in the iteration order of propSources. Types matching no source are dropped. toMap
        // throws IllegalStateException if candidates holds the same data type twice.
        return candidates.stream()
                         .filter(dataType -> {
                            Class<? extends Logical> clazz = mng.getLogTypeDefine(dataType).getLogClass();
                            // Only concrete classes are kept, so each kept data type maps to a
                            // class that can have instances.
                            return !clazz.isInterface()
                                   && !Modifier.isAbstract(clazz.getModifiers());
                          })
                         .map(dataType -> Map.entry(dataType,
                                          propSources.entrySet()
                                                     .stream()
                                                     .filter(entry -> entry.getKey()
                                                                           .isAssignableFrom(mng.getLogTypeDefine(dataType)
                                                                                                .getLogClass()))
                                                     .map(Map.Entry::getValue).toList()))
                         .filter(entry -> !entry.getValue().isEmpty())
                         .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * Any failure is thrown as a GrifException, so only the first problem of a table reaches the
     * caller.
     */
    public static <T> void qLogTabCheck(PLogTab log, String propDescKey, int colIdx, Class<T> type, int minRow, List<Integer> colPositiveOnly) throws GrifException {
        // A missing table is reported by throwing, with no logical attached to the exception.
        if (log == null) {
            throw new GrifLogException(log, ResCvt.msgFormat("CHECK_QLOGTAB_MISSING", ResCvt.getString(propDescKey)));
        }
        Map<Integer, List<ValueChecker>> checkers = new HashMap<>();
        // Each listed column gets both the required check and the positive-or-zero check.
        colPositiveOnly.forEach(c -> checkers.put(c, List.of(ValueChecker.requiredChecker, ValueChecker.positiveOrNullChecker)));
        checkOrderedTab(log, propDescKey,
                        log.getRowCount(),
                        (row, col) -> log.getArg(row, col).getText(),
                        colIdx, type, minRow,
                        checkers);
    }
    /** The date of the row (from 0), refused with the row (from 1) and the form it must have. */
    private static LocalDateTime parseDate(Logical log, String propDescKey, int row, String value) throws GrifLogException {
        try {
            return WeatherAndProdProfile.parseDate(value);
        } catch (DateTimeParseException e) {
            throw new GrifLogException(log, ResCvt.msgFormat("CHECK_QLOGTAB_DATE", ResCvt.getString(propDescKey), row + 1,
                                                             WeatherAndProdProfile.DATE_RENDERER_TIP, value));
        }
    }

    /**
     * Méthode générique qui vérifie le contenu d'un logicalType qui est organisé en liste
     */
    public static <T> void checkOrderedTab(Logical log, String propDescKey,
                                           int rowCount,
                                           BiFunction<Integer, Integer, String> valueProvider,
                                           int orderedValuesColIdx,
                                           Class<T> type,
                                           int minRow,
                                           Map<Integer, List<ValueChecker>> checkers) throws GrifException {
        // The row count is checked before any value is read.
        if (rowCount < minRow) {
            throw new GrifLogException(log, ResCvt.msgFormat("CHECK_QLOGTAB_SIZE", ResCvt.getString(propDescKey), minRow));
        }

        // On regarde que la colonne ordonnée est bien strictement croissante
        if (orderedValuesColIdx >= 0) {
            // Row 0 is read before the loop, so an ordered column needs at least one row. Every
            // caller here passes a minRow of at least 1.
            String valueLast = valueProvider.apply(0, orderedValuesColIdx);
            for (int i = 1; i < rowCount; ++i) {
                String value = valueProvider.apply(i, orderedValuesColIdx);
                // Dates are parsed with the profile's own format, and the messages show them to
                // the hour.
                if (type == LocalDateTime.class) {
                    LocalDateTime d2 = parseDate(log, propDescKey, i - 1, valueLast);
                    LocalDateTime d1 = parseDate(log, propDescKey, i, value);
                    boolean ordered = d1.isAfter(d2);
                    if (!ordered) {
                        throw new GrifLogException(log,
                                                   ResCvt.msgFormat("CHECK_QLOGTAB_ORDER",
                                                                    ResCvt.getString(propDescKey),
                                                                    DateTimeUtility.getStrFromDateTime("yyyy-MM-dd HH", d2),
                                                                    DateTimeUtility.getStrFromDateTime("yyyy-MM-dd HH", d1)));
                    }
                } else {
                    // Values compare as numbers, so "10" after "9" counts as ordered. The test is
                    // written as !(a > b), so equal values and values that parse to NaN fail too.
                    boolean ordered;
                    try {
                        ordered = Double.parseDouble(value) > Double.parseDouble(valueLast);
                    } catch (NumberFormatException e) {
                        ordered = false;
                    }
                    if (!ordered) {
                        throw new GrifLogException(log,
                                                   ResCvt.msgFormat("CHECK_QLOGTAB_ORDER",
                                                                    ResCvt.getString(propDescKey),
                                                                    valueLast,
                                                                    value));
                    }
                }
                valueLast = value;
            }
        }

        // The value checks run after the ordering check, column by column. The first failing check
        // throws.
        for (Map.Entry<Integer, List<ValueChecker>> integerListEntry : checkers.entrySet()) {
            int j = integerListEntry.getKey();
            List<ValueChecker> checkerList = integerListEntry.getValue();
            for (int i = 0; i < rowCount; ++i) {
                String value = valueProvider.apply(i, j);
                for (ValueChecker valueChecker : checkerList) {
                    valueChecker.check(EvaluateHelper.DOUBLE_HELPER, log, value, propDescKey);
                }
            }
        }
    }
}
