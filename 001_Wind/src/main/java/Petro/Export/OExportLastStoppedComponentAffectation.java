/*
 * Generates the Petri net parts that track which components are currently stopped and which of
 * them is credited as contributing to a loss. createRdp adds a four-node loop for each component.
 * Its TO transition appends the component's ID to a shared 1-based global table when the state
 * enters one of four stopped states, and its FROM transition removes the ID once the state leaves
 * them. configureContribToLoss builds a contributor table for each block, sized from the logicals
 * of the affectable data types, and marks it or its entries as observed. It then adds a similar
 * loop whose TO transition credits the component at the head of the global table.
 */
package Petro.Export;

import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGroup;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamValue;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Moca.MocaOptions;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;
import Petri12.Utils.ExportUtils;

import Petro.Doc.ComponentState;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Doc.OLogBloc;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Math.TimeUnit;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utilitaires pour l'exportation ds les réseaux {@link #TAB_GLOBAL_LAST_FAILURE} et {@link #TAB_OVERLIMIT_CONTRIBUTORS}.
 * 
 */
public class OExportLastStoppedComponentAffectation extends OExportUtils {
  /**
   * Data types whose logicals get a slot in a contributor table; configureContribToLoss sizes the
   * table from their counts, and indexOf lays the slots out in this same order: 80, then 70, then
   * 69.
   */
  public static final int[] _dataTypesAffectable =
    new int[] { 80, 70, 69 };

  // --------------------------------------------------------------------------
  /**
   * Nom de la varaible du réseau désignant le tableau des indices des composants 
   * ({@code ID}) menant à l'arret des consommateurs de fluide:
   */
  public static final String TAB_GLOBAL_LAST_FAILURE = "_lastComponentStopped";
  /**
   * Taille du tableau de {@link #TAB_GLOBAL_LAST_FAILURE}.
   */
  public static final String TAB_GLOBAL_LAST_FAILURE_SIZE = "_lastComponentStoppedSize";
  /**
   * Variable globale parcourant les éléments du tableau de {@link #TAB_GLOBAL_LAST_FAILURE}.
   */
  public static final String VAR_GLOBAL_LAST_FAILURE_I = "_lastComponent_i";
  // --------------------------------------------------------------------------
  /**
   * Le préfixe de la sous partie des RDP: {@value}.
   */
  public static final String GRP_LAST_FAILURE = "lastComponentStoppedAffectation";
  /**
   * Préfixe des variables et transition pour déclarer l'arrêt d'un composant :
   * {@link OComponentWithStoppedAffectation}.
   */
  public static final String LAST_FAILURE_PREFIX = "lastStopped";
  /**
   * Layout of the four-node loops: NOT at (400, 70), TO at (100, 170), IN at (400, 270) and FROM
   * at (700, 170), which forms a diamond.
   */
  private static final double X0 = 400;
  private static final double Y0 = 70;
  private static final double DX = 300;
  private static final double DY = 100;
  // --------------------------------------------------------------------------
  /**
   * Nom de la varaible du réseau désignant le tableau des contributeurs à l'arret
   * :
   */
  public static final String TAB_OVERLIMIT_CONTRIBUTORS = "_contributors";
  /**
   * Le préfixe de la sous partie des RDP: {@value}.
   */
  private static final String GRP_CONTRIBUTORS = "_contributors";

  // --------------------------------------------------------------------------
  /**
   * Calcul l'index dans le tableau des contributeurs en sommant les
   * {@link #_dataTypesAffectable}.
   * 
   * @param log logical pour retrouver son index.
   */
  public static int indexOf(Logical log) {
    // Slots are 1-based and grouped by type, with each group offset by the counts of the groups
    // before it. For example, with 4 logicals of type 80 and 2 of type 70, a type-69 logical whose
    // indice is 3 gets 1 + 4 + 2 + 3 = 10.
    PetroManager mng = (PetroManager) log.getDoc().getLogicalManager();
    if(log.getDataType() == 80){
      return 1+mng.indice(80, log);
    }
    if(log.getDataType() == 70){
      return 1+mng.size(80)+
             mng.indice(70, log);
    }
    if(log.getDataType() == 69){
      return 1+mng.size(80)+
             mng.size(70)+
             mng.indice(69, log);
    }
    // Any other data type has no slot and yields -1.
    return -1;
  }

  // --------------------------------------------------------------------------
  /**
   * Création de la partie du RDP {@link #GRP_LAST_FAILURE} à ajouter dans
   * le graphe de page contenant le composant <i>log</i>.
   * 
   * @param qMng       le gestionnaire pour ajouter les nouvelles variables
   * @param comp       le composant que l'on exporte
   * @param dstPage    la page pour créer les outils
   */
  public void createRdp(PetroManager petroMng, QNetManager qMng, OComponentWithStoppedAffectation comp,
    Page dstPage, boolean contributionToLosses) {
    // Nothing is generated unless losses are being attributed, and also nothing when the document
    // holds no logical of type 85 and none of type 90.
    if(!contributionToLosses)
      return;
    if(petroMng.size(85) == 0 && petroMng.size(90) == 0){
      return;
    }
    QDoc qDoc = (QDoc) qMng.getDoc();
    Mediator med = qDoc.getMediator();
    LogNode log = (LogNode) comp;
    // Variables globales
    QLogTab varGlobalLastFailure = (QLogTab) qMng.findByName(105, TAB_GLOBAL_LAST_FAILURE);
    // The global table and its two counters are shared by every component, so only the first call
    // creates them and later calls find the table by name. The table starts empty and both
    // counters start at 0.
    if(varGlobalLastFailure == null){
      varGlobalLastFailure = ExportUtils.createTab(TAB_GLOBAL_LAST_FAILURE, new ArrayList(), CvtDomain.INT);
      addToManager(qMng, varGlobalLastFailure);
      QLogVar varSize = (QLogVar) createVar(TAB_GLOBAL_LAST_FAILURE_SIZE, CvtDomain.INT, "0");
      addToManager(qMng, varSize);
      QLogVar varIteration = (QLogVar) createVar(VAR_GLOBAL_LAST_FAILURE_I, CvtDomain.INT, "0");
      addToManager(qMng, varIteration);
    }
    // Partie du RDP correspondant au composant
    Petri12ToolFactory petriFactory = ((PetroDoc)petroMng.getDoc()).getExportData().getToolFactory();
    // The factory is initialized on the target document before any tool is created in it.
    petriFactory.initialize(qDoc);
    ToolGroup toolGroup = petriFactory.createGroup(dstPage, GRP_LAST_FAILURE, new Point2D.Double(10, 100));
    Group group = toolGroup.getGroup();
    QToolPlace plNot = petriFactory.createPlace(group, getVarNameFromRdp(log, LAST_FAILURE_PREFIX + "_NOT"), new Point2D.Double(X0, Y0));
    QLogPlace plNotLog = (QLogPlace) med.getLogical(plNot);
    // The single token in NOT means the component is not in the stopped list. It moves to IN when
    // TO fires and back when FROM fires, so TO and FROM alternate and an ID is appended at most
    // once until it is removed.
    plNotLog.setProperty("Init", new CvtLong(1L));
    QToolTrans trTo = petriFactory.createTrans(group, getVarNameFromRdp(log, LAST_FAILURE_PREFIX + "_TO"), new Point2D.Double(
      X0 - DX, Y0 + DY));
    QLogTrans trToLog = (QLogTrans) med.getLogical(trTo);
    configureTrTo(petriFactory, trToLog, comp);
    QToolPlace plIn = petriFactory.createPlace(group, getVarNameFromRdp(log, LAST_FAILURE_PREFIX + "_IN"), new Point2D.Double(
      X0, Y0 + 2 * DY));
    QToolTrans trFrom = petriFactory.createTrans(group, getVarNameFromRdp(log, LAST_FAILURE_PREFIX + "_FROM"), new Point2D.Double(
      X0 + DX, Y0 + DY));
    QLogTrans trFromLog = (QLogTrans) med.getLogical(trFrom);
    configureTrFrom(petriFactory, trFromLog, comp);
    // These four links close the cycle NOT, TO, IN, FROM, NOT that the token travels.
    petriFactory.createLink(plNot, trTo);
    petriFactory.createLink(trTo, plIn);
    petriFactory.createLink(plIn, trFrom);
    petriFactory.createLink(trFrom, plNot);
  }

  private void configureTrTo(Petri12ToolFactory petriFactory, QLogTrans tr, OComponentWithAttributs comp) {
    LawManager lawManager = LawManager.getManager("Delay12");
    Law delayLaw = lawManager.createLaw(0);
    // The delay parameter is 0, so the transition fires as soon as its guard holds.
    delayLaw.setParamAt(0, new ParamValue(0, lawManager, 0d));
    StringBuilder guard = new StringBuilder();
    // The guard is the OR of four equality tests on the state variable: critical failure, degraded
    // failure, repair and preventive maintenance.
    guard.append(eq(comp.getVarNameState(), String.valueOf(ComponentState.CriticalFailure.getValue())));
    guard.append(" | ");
    guard.append(eq(comp.getVarNameState(), String.valueOf(ComponentState.DegradedFailure.getValue())));
    guard.append(" | ");
    guard.append(eq(comp.getVarNameState(), String.valueOf(ComponentState.Reperation.getValue())));
    guard.append(" | ");
    guard.append(eq(comp.getVarNameState(), String.valueOf(ComponentState.PreventiveMaintenance.getValue())));
    
    StringBuilder affect = new StringBuilder();
    // _lastComponentStopped[_lastComponentStoppedSize+1]=ID;
    affect.append(TAB_GLOBAL_LAST_FAILURE);
    affect.append("[");
    affect.append(TAB_GLOBAL_LAST_FAILURE_SIZE);
    // The ID is written at size + 1 before size is incremented. For example, with size 2 holding
    // [7, 4], ID 9 goes to slot 3 and size becomes 3, giving [7, 4, 9].
    affect.append("+1]");
    affect.append("=");
    affect.append(getVarNameFromRdp((LogNode) comp, "ID"));
    affect.append(";\n");

    // _lastComponentStoppedSize=_lastComponentStoppedSize+1;
    affect.append(TAB_GLOBAL_LAST_FAILURE_SIZE);
    affect.append("=");
    affect.append(TAB_GLOBAL_LAST_FAILURE_SIZE);
    affect.append("+1;");
    petriFactory.configureTrans(tr, delayLaw, guard.toString(), affect.toString(), true, null);
  }

  /**
   * The FROM transition removes this component's ID from the global table and keeps the remaining
   * IDs in the order they were appended.
   */
  private void configureTrFrom(Petri12ToolFactory petriFactory, QLogTrans tr, OComponentWithStoppedAffectation comp) {
    LawManager lawManager = LawManager.getManager("Delay12");
    Law delayLaw = lawManager.createLaw(0);
    delayLaw.setParamAt(0, new ParamValue(0, lawManager, 0d));
    // The guard is the exact negation of the TO guard, an AND of four inequalities, so the token
    // cannot leave IN while the component is still in a stopped state.
    StringBuilder guard = new StringBuilder();
    guard.append(comp.getVarNameState());
    guard.append("!=");
    guard.append(ComponentState.CriticalFailure.getValue());
    guard.append(" & ");
    guard.append(comp.getVarNameState());
    guard.append("!=");
    guard.append(ComponentState.DegradedFailure.getValue());
    guard.append(" & ");
    guard.append(comp.getVarNameState());
    guard.append("!=");
    guard.append(ComponentState.Reperation.getValue());
    guard.append(" & ");
    guard.append(comp.getVarNameState());
    guard.append("!=");
    guard.append(ComponentState.PreventiveMaintenance.getValue());

    //cherche son index:
    //_lastComponent_i= 1;
    //while(_lastComponentStopped[_lastComponent_i]!=ID){
    //  _lastComponent_i=_lastComponent_i + 1;
    //}
    //while(_lastComponent_i < _lastComponentStoppedSize){
    //  _lastComponentStopped[_lastComponent_i] = _lastComponentStopped[_lastComponent_i + 1];
    //  _lastComponent_i=_lastComponent_i + 1;
    //}
    //_lastComponentStopped[_lastComponent_i]=0;
    //_lastComponentStoppedSize=_lastComponentStoppedSize-1;
    StringBuilder affect = new StringBuilder();
    // The search starting at slot 1 relies on the ID being present, which holds because FROM can
    // only fire after this component's TO appended it.
    appendVar(VAR_GLOBAL_LAST_FAILURE_I, "1", null, affect);    
    affect
    .append("while(" + neq(getTabVarReal(TAB_GLOBAL_LAST_FAILURE, VAR_GLOBAL_LAST_FAILURE_I), getVarNameFromRdp((LogNode) comp, "ID")) + "){\n");
    appendVar(VAR_GLOBAL_LAST_FAILURE_I, VAR_GLOBAL_LAST_FAILURE_I+"+1", null, affect, 1);    
    affect.append("}\n");
    // décalage des éléments suivants
    affect
    .append("while(" + lt(VAR_GLOBAL_LAST_FAILURE_I, TAB_GLOBAL_LAST_FAILURE_SIZE) + "){\n");
    // Every later entry is shifted one slot to the left, which overwrites the removed ID.
    appendVar(getTabVarReal(TAB_GLOBAL_LAST_FAILURE, VAR_GLOBAL_LAST_FAILURE_I), getTabVarReal(TAB_GLOBAL_LAST_FAILURE, VAR_GLOBAL_LAST_FAILURE_I+"+1"), null, affect, 1);    
    appendVar(VAR_GLOBAL_LAST_FAILURE_I, VAR_GLOBAL_LAST_FAILURE_I+"+1", null, affect, 1);
    affect.append("}\n");
    //dernier element du tab
    appendVar(getTabVarReal(TAB_GLOBAL_LAST_FAILURE, VAR_GLOBAL_LAST_FAILURE_I), "0", null, affect);    
    affect.append("\n");

    appendVar(TAB_GLOBAL_LAST_FAILURE_SIZE, TAB_GLOBAL_LAST_FAILURE_SIZE+"-1", null, affect);    
    petriFactory.configureTrans(tr, delayLaw, guard.toString(), affect.toString(), true, null);
  }

  // --------------------------------------------------------------------------
  public static void configureContribToLoss(
    QNetManager qMng,
    final OLogBloc log,
    Page dstPage, Point2D grpLoc,
    String pref,
    boolean configureTab,
    String trToPrio,
    String trToGuard,
    String trFromGuard) {
    // The table has one entry for each logical of the three affectable types, and every entry
    // starts at "0". For 4, 2 and 3 logicals, it has 9 entries.
    PetroManager petroMng = (PetroManager) log.getDoc().getLogicalManager();
    long size = 0;
    for(int dataType : _dataTypesAffectable){
      size += petroMng.size(dataType);
    }
    List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
    for(int i = 0; i < size; i++){
      vect.add(new FormatLogicals("0"));
    }
    // The caller's prefix is part of the name, so calls for the same block with different prefixes
    // create distinct tables and groups.
    QLogTab tab = ExportUtils.createTab(getVarNameFromRdp(log, pref + TAB_OVERLIMIT_CONTRIBUTORS), vect, CvtDomain.INT);
    // Depending on configureTab, either the table itself or one variable per entry is marked
    // observed.
    configureTab(petroMng, qMng, tab, log, qMng.getDoc().getDocOptions(), configureTab, pref);
    addToManager(qMng, tab);    
    createRdpContribToLoss(petroMng, qMng, log, dstPage, grpLoc, pref, trToPrio, trToGuard, trFromGuard);
  }
  
  private static void configureTab(PetroManager petroMng, QNetManager qMng, QLogTab tab, OLogBloc log, OptionsToolsInterface opts, boolean configureTab, String pref) {
    // The whole table is observed at a single instant, the maximum time in hours from the document
    // options. Of the seven TS switches, only TS3 is set.
    if(configureTab){
      tab.setProperty("TS1", new CvtBool(false));
      tab.setProperty("TS2", new CvtBool(false));
      tab.setProperty("TS3", new CvtBool(true));
      tab.setProperty("TS4", new CvtBool(false));
      tab.setProperty("TS5", new CvtBool(false));
      tab.setProperty("TS6", new CvtBool(false));
      tab.setProperty("TS7", new CvtBool(false));
      tab.setProperty("DefTime", new CvtBool(false));
      tab.setProperty("Time", "at" + " " + String.valueOf(MocaOptions.getMaxTimeInHours(opts)));
      tab.setProperty("TimeUnit", TimeUnit.HOUR.name());
      tab.setProperty("TimeType", new CvtLong(0L));
      tab.setProperty("Observed", new CvtBool(true));
    } else {
      // Otherwise, one INT variable for each affectable logical mirrors its table entry. It is
      // named from the block, the prefix and the logical's index from indexOf, and observed with
      // the same settings as the table above.
      Iterator it = petroMng.iterator(_dataTypesAffectable);
      while (it.hasNext()) {
        Logical bloc = (Logical) it.next();
        String idx = String.valueOf(indexOf(bloc));
        QLogVar varObs = (QLogVar) createVar(getVarNameFromRdp(log, pref + GRP_CONTRIBUTORS, idx), CvtDomain.INT,
          getTabVarReal(getVarNameFromRdp(log, pref + GRP_CONTRIBUTORS), idx));
        varObs.setProperty("TS1", new CvtBool(false));
        varObs.setProperty("TS2", new CvtBool(false));
        varObs.setProperty("TS3", new CvtBool(true));
        varObs.setProperty("TS4", new CvtBool(false));
        varObs.setProperty("TS5", new CvtBool(false));
        varObs.setProperty("TS6", new CvtBool(false));
        varObs.setProperty("TS7", new CvtBool(false));
        varObs.setProperty("DefTime", new CvtBool(false));
        varObs.setProperty("Time", "at" + " " + String.valueOf(MocaOptions.getMaxTimeInHours(opts)));
        varObs.setProperty("TimeUnit", TimeUnit.HOUR.name());
        varObs.setProperty("TimeType", new CvtLong(0L));
        varObs.setProperty("Observed", new CvtBool(true));
        addToManager(qMng, varObs);
      }      
    }
  }

  private static void createRdpContribToLoss(PetroManager petroMng,QNetManager qMng, OLogBloc log, Page dstPage, Point2D grpLoc, String pref, String trToPrio, String trToGuard, String trFromGuard) {
    QDoc qDoc = (QDoc) qMng.getDoc();
    Mediator med = qDoc.getMediator();
    // Partie du RDP correspondant au composant
    Petri12ToolFactory petriFactory = ((PetroDoc)petroMng.getDoc()).getExportData().getToolFactory();
    petriFactory.initialize(qDoc);
    // Builds the same four-node loop as createRdp, but the group is named from the prefix and
    // placed at grpLoc, and the guards and the TO priority come from the caller.
    String grpName = pref + GRP_CONTRIBUTORS;
    ToolGroup toolGroup = petriFactory.createGroup(dstPage, grpName, grpLoc);
    Group group = toolGroup.getGroup();
    QToolPlace plNot = petriFactory.createPlace(group, getVarNameFromRdp(log, pref + "_NOT"), new Point2D.Double(X0, Y0));
    QLogPlace plNotLog = (QLogPlace) med.getLogical(plNot);
    // As in createRdp, the token starting in NOT makes TO and FROM fire only in turn. A block's
    // contributor is therefore credited at most once until the FROM guard holds.
    plNotLog.setProperty("Init", new CvtLong(1L));
    QToolTrans trTo = petriFactory.createTrans(group, getVarNameFromRdp(log, pref + "_TO"), new Point2D.Double(
      X0 - DX, Y0 + DY));
    QLogTrans trToLog = (QLogTrans) med.getLogical(trTo);
    configureContributionTrTo(petriFactory, trToLog, log, pref, trToPrio, trToGuard);
    QToolPlace plIn = petriFactory.createPlace(group, getVarNameFromRdp(log, pref + "_IN"), new Point2D.Double(
      X0, Y0 + 2 * DY));
    QToolTrans trFrom = petriFactory.createTrans(group, getVarNameFromRdp(log, pref + "_FROM"), new Point2D.Double(
      X0 + DX, Y0 + DY));
    QLogTrans trFromLog = (QLogTrans) med.getLogical(trFrom);
    configureContributionTrFrom(petriFactory, trFromLog, log, pref, trFromGuard);
    petriFactory.createLink(plNot, trTo);
    petriFactory.createLink(trTo, plIn);
    petriFactory.createLink(plIn, trFrom);
    petriFactory.createLink(trFrom, plNot);
  }

  private static void configureContributionTrTo(Petri12ToolFactory petriFactory, QLogTrans tr, OLogBloc log, String pref, String prio, String guard) {
    LawManager lawManager = LawManager.getManager("Delay12");
    Law delayLaw = lawManager.createLaw(0);
    delayLaw.setParamAt(0, new ParamValue(0, lawManager, 0d));
        
    StringBuilder affect = new StringBuilder();
    // Slot 1 of the global table holds the oldest ID still stopped, because TO appends at the end
    // and FROM shifts entries left. That value is used directly as the index into this block's
    // contributor table, so an ID must be a valid position in it.
    affect.append("int lastCompID;\n");
    affect.append("lastCompID = ");
    affect.append(TAB_GLOBAL_LAST_FAILURE);
      affect.append("[1];\n");
    // 0 is what removal leaves in slot 1 once the last ID is gone, and in that case nothing is
    // credited.
    affect.append("if(lastCompID > 0){\n");
    affect.append("\t");
    affect.append(getVarNameFromRdp(log, pref + TAB_OVERLIMIT_CONTRIBUTORS));
    affect.append("[lastCompID] = ");
    affect.append(getVarNameFromRdp(log, pref + TAB_OVERLIMIT_CONTRIBUTORS));
    affect.append("[lastCompID] + 1;\n");
    affect.append("}");
    
    petriFactory.configureTrans(tr, delayLaw, guard.toString(), affect.toString(), true, prio);
  }

  private static void configureContributionTrFrom(Petri12ToolFactory petriFactory, QLogTrans tr, OLogBloc log, String pref, String guard) {
    LawManager lawManager = LawManager.getManager("Delay12");
    Law delayLaw = lawManager.createLaw(0);
    delayLaw.setParamAt(0, new ParamValue(0, lawManager, 0d));
    
    // FROM carries only the caller's guard and no affectation, so firing it just returns the token
    // to NOT.
    petriFactory.configureTrans(tr, delayLaw, guard.toString(), null, false, null);
  }
}
