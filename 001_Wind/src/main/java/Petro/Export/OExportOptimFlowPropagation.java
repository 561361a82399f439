/*
 * Works out which flow attributes can actually reach each node, then lets the exporter of each
 * process-mode component simplify its formulas. Each attribute gets one bit. Node flags are reset,
 * and bits are pushed downstream from every process input. A separator clears a bit for a branch
 * when its coefficient toward that branch is constant 0. An input clears a bit when its profile
 * column is all zero.
 */
package Petro.Export;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Moca.MocaOptions;

import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QNetManager;
import Petri12.QVerifyUtils;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Util.OTabProfilsUtils;

import Util.Action.WithProgressDisplayer;
import Util.Exception.GrifException;

import java.util.Iterator;
import java.util.List;

/**
 * Optimisation de la propagation des formules. Chaque {@link OLogConnectSep} ne propage les flux
 * demandés pour ses attributs que si les {@link FormatLogicals} de ses coefficients sont non nuls. 
 * 
 *
 */
public class OExportOptimFlowPropagation {
  public static void run(WithProgressDisplayer displayer, PetroManager petroManager, QNetManager qManager) throws GrifException, InterruptedException {
    // Documents in flex mode skip this optimization entirely.
    if(((PetroDoc)petroManager.getDoc()).isFlexMode())
      return;
    displayer.startStep(ResPetro.getString("MSG_EXPORT_STEP_SIMPLIFY_FORMS"));
    //trouve les connecteurs separator qui propage 0 pour certains fluides
    long []flags = propage0ConnectorSep(petroManager);    
    PetroDoc doc = (PetroDoc)petroManager.getDoc();
    OExportPetri12DocumentData data = doc.getExportData();
    // Progress advances once per logical, including the logicals that are skipped.
    for(Iterator it = petroManager.iterator(0); it.hasNext();){
      Logical log = (Logical) it.next();
      if(!(log instanceof OComponentWithFlow)){
        displayer.incProgress();
        continue;
      }
      OComponentWithFlow comp = (OComponentWithFlow)log;
      OComponentExportPetri12.ExportMode mode = OExportPetri12.getExportMode(comp);
      if(mode == OComponentExportPetri12.ExportMode.PETRO_PROCESS){
        OComponentExportPetri12 exporter = 
          data.getPetri12Exporter((OComponent) log);
        exporter.optimFlowPropagation(qManager, mode, (OComponentWithFlow)log, flags);
      }
      displayer.incProgress();
    }
  }
  /**
   * Propage en partant des {@link OLogBlocProcessInput} et retire les flags des attributs
   * dont les coefficients des {@link OLogConnectSep} ou les profils d'entrée sont nuls.
   * @param petroManager le document Petro.
   * @return les flags binaires de chaque attribut, en fonction de l'indice dans le tableau qui
   * correspond à l'attribut.
   * @throws GrifException
   */
  public static long[] propage0ConnectorSep(PetroManager petroManager) throws GrifException {
    // Each attribute gets one bit: attribute i gets 2^i, so three attributes give 1, 2 and 4.
    final int flowSize = petroManager.size(89);
    long []flags = new long[flowSize];
    for(int i = 0; i < flowSize; i++){
      flags[i] = (long)Math.pow(2, i);
    }
    // Flags are cleared first, so that bits left from an earlier pass do not make nodes look
    // already reached and stop the propagation early.
    petroManager.setFlagLogicals(0);
    Iterator<OLogBlocProcessInput> itInputs = 
      (Iterator<OLogBlocProcessInput>)petroManager.iterator(71);
    double maxTime = MocaOptions.getMaxTimeInHours(petroManager.getDoc().getDocOptions());
    while(itInputs.hasNext()){
      OLogBlocProcessInput input = itInputs.next();
      propage0ConnectorSepRec(petroManager, input, flags, maxTime);
    }
    return flags;
  }
  
  /**
   * 
   * @param flags les flags à rajouter si le flot est conservé.
   * @throws GrifException
   */
  private static void propage0ConnectorSepRec(PetroManager petroManager, LogNode node, long[]flags, double maxTime) throws GrifException {
    // changed becomes true if any of the incoming bits was newly added to this node.
    boolean changed = false;
    for(int i = 0; i < flags.length; i++){
      changed |= node.incFlagBin(flags[i]);
    }
    // Recursion stops once a node gains nothing new, so a node reached again with the same bits is
    // not walked a second time.
    if(!changed){
      return;
    }
    List<LogNode> avalNodes = node.getNextNodes();
    for(int i = 0; i < avalNodes.size(); i++){
      LogNode avalNode = avalNodes.get(i);
      // Every downstream node is cast to a flow component, so the graph reached from the inputs
      // must contain only such nodes.
      OComponentWithFlow aval = (OComponentWithFlow)avalNode;
      // Only separators and inputs filter bits; any other node passes its bits unchanged to every
      // branch.
      if(node instanceof OLogConnectSep){//& avalNode est un composant
        long []newflags = getNewFlags(petroManager, (OLogConnectSep)node, aval, flags);
        propage0ConnectorSepRec(petroManager, avalNode, newflags, maxTime);
      } else if(node instanceof OLogBlocProcessInput){
        long []newflags = getNewFlags(petroManager, (OLogBlocProcessInput)node, aval, flags, maxTime);
        propage0ConnectorSepRec(petroManager, avalNode, newflags, maxTime);
      } else {
        propage0ConnectorSepRec(petroManager, avalNode, flags, maxTime);
      }
    }
  }
  private static long[] getNewFlags(PetroManager petroManager, OLogConnectSep sep, OComponentWithFlow aval, long[] flags) {
    List<FormatLogicals> coeffs = sep.getCoeffs(aval);
    long []newFlags = new long[flags.length];
    // A separator has one coefficient per attribute toward each branch, in attribute order.
    assert(coeffs.size() == flags.length);
    for(int j = 0; j < (coeffs.size()); j++){
      Double val = QVerifyUtils.getCstValueIfPossible(petroManager, coeffs.get(j).toString());
      // A coefficient whose constant value is 0 clears its bit for this branch; any other value
      // keeps the bit.
      newFlags[j] = (val==0)? 0l : flags[j];        
    }
    return newFlags;
  }
  private static long[] getNewFlags(PetroManager petroManager, OLogBlocProcessInput bloc, OComponentWithFlow aval, long[] flags, double maxTime) {
    OTabProfile tabProfils = bloc.getTabProfils();
    // With no profile, an empty profile or an empty normalized table, every bit passes unchanged.
    if(tabProfils == null)
      return flags;
    QLogTabProfils profils = tabProfils.getTabProfils();
    if(profils == null || profils.isEmpty())
      return flags;
    double [][]tabDouble = OTabProfilsUtils.normalizeProfile(profils, maxTime);
    if(tabDouble.length == 0)
      return flags;
    long []newFlags = new long[flags.length]; 
    // Column c holds attribute c - 1, and attributes with no column stay 0. A bit is cleared only
    // when row 0, column 0 is 0 and all of column c is 0. For example, with rows [0, 0, 5] and [1,
    // 0, 2], attribute 0 is cleared and attribute 1 is kept.
    for(int c = 1; c < tabDouble[0].length; c++){
      boolean sameValues = false;
      if(tabDouble[0][0] == 0.0 && tabDouble[0][c] == 0.0d){
        sameValues = true;
        for(int r = 0; r < tabDouble.length; r++){
          if(tabDouble[r][c] != 0.d){
            sameValues = false;
            break;
          }
        }
        newFlags[c-1] = sameValues? 0 : flags[c-1];        
      } else {
        newFlags[c-1] = flags[c-1];        
      }
    }
    return newFlags;
  }
}
