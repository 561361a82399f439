package Bool.Computation;

import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithInitiator;
import Bool.Res.ResAralia;

import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import com.draririo.albizia.api.AlbiStore;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 *  Classe utilitaire de configuration des options MIF/UFI et cutsets
 */
public class UFIMIFOptionConfigurator
{
  /**
   *  Configuration UFI et MIF:<br>
   *  Retourne un ensemble d'evenements a prendre pour le calcul UFI sans initiateurs<br>
   *  Positionne les options pour les computers<br>
   *  Suivant les options du BA:
   *  - positionne les options de calcul de MCS/PI
   *  - explore les donnees pour calculer les options UFI/MIF [probaw, factormif, initiateurs, cutsets]<br>
   * @param boolManager
   * @param opts
   * @param selectionForDag
   * @return les evenements pour le calcul UFI sans initiateurs
   */
  public static Set<DagVariable> configureUFIMIFAndCutsets(
      BoolComputeHelper boolManager,
      OptionsToolsInterface opts,
      Set<DagVariable> selectionForDag)
  {
    boolean mif = opts.isProperty("Aralia", "Factormif");
    boolean ufi = opts.isProperty("Aralia", "Probaw");
    boolean cutsFM = opts.isProperty("Aralia", "ProductsFailureMode");
    boolean cutsComps = opts.isProperty("Aralia", "ProductsFailureComponent");
    boolean cutsSys = opts.isProperty("Aralia", "ProductsFailureSystems");
    boolean cutsetsComputation = cutsFM || cutsComps || cutsSys;
    // If none of MIF, UFI or cutset products is requested, nothing is flagged and an immutable
    // empty set is returned, so callers must not add to it.
    if (!mif && !ufi && !cutsetsComputation)
      return Set.of();
    
    // Only selected variables that implement WithInitiator and report isInitiator count; an empty
    // result makes withInitiator false.
    Set<DagVariable> initiators = selectionForDag.stream()
        .filter(log -> (log instanceof WithInitiator) && ((WithInitiator) log).isInitiator())
        .collect(Collectors.toSet());
    boolean withInitiator = !initiators.isEmpty();
    // Marque les descendants des initiateurs
    initiators.forEach(log -> log.flagDAGChildren(1L, true, opts));
    // Marque la partie negative
    boolManager.flagNegativPart(2L, true, opts);

    // Étude de la présence de la négation
    boolean withNegation = selectionForDag.stream().anyMatch(log -> ((Logical) log).matchFlag(2L));
    // This tests the initiators themselves for flag 2, not their flagged descendants.
    boolean negationInInitiator = initiators.stream().anyMatch(log -> ((Logical) log).matchFlag(2L));

    //choix automatique de l'algorithme de calcul de cut sets en fonction de la présence d'opérateurs NOT
    if (opts.isProperty("Aralia", "CutsetsAutoCfg"))
    {
      // A positive truncation order on either BDD or ZBDD forces MCS; PI is chosen only with NOT
      // operators and both orders zero or below.
      boolean bddTroncation = opts.getLongProperty("Aralia", "BDDTruncatedOrder") > 0;
      boolean zbddTroncation = opts.getLongProperty("Aralia", "ZBDDTruncatedOrder") > 0;
      opts.setProperty("Aralia", "CutsetsAlgo",
          (withNegation && (!bddTroncation && !zbddTroncation)) ? "PI" : "MCS");
    }

    if (!opts.isProperty("Aralia", "MIFManualAlgoMIF"))
    {
      // MIF type 2 is used when negation is present, type 1 otherwise.
      if (withNegation)
      {
        opts.setProperty("Aralia", "MIFTypeMIF", Long.valueOf(2L));
      }
      else
        opts.setProperty("Aralia", "MIFTypeMIF", Long.valueOf(1L));
    }

    if (!opts.isProperty("Aralia", "MIFManualAlgoUFINormal"))
    {
      if (withNegation)
      {
        opts.setProperty("Aralia", "UFINormNormal", true);
        opts.setProperty("Aralia", "MIFTypeUFINormal", Long.valueOf(2L));
      }
      else
      {
        opts.setProperty("Aralia", "UFINormNormal", false);
        opts.setProperty("Aralia", "MIFTypeUFINormal", Long.valueOf(1L));
      }
    }

    if (!opts.isProperty("Aralia", "MIFManualAlgoUFIInit"))// Algo auto
    {
      // Follows only the presence of initiators; the value is read back below, so a manual setting
      // is honoured there too.
      opts.setProperty("Aralia", "UFIWithoutInit", withInitiator);
      if (!withNegation)
      {
        opts.setProperty("Aralia", "UFINormInit", false);
        opts.setProperty("Aralia", "MIFTypeUFIInit", Long.valueOf(1L));
      }
      else//with Negation
      {
        // With negation, type 1 is kept only if initiators exist and none of them is in the
        // negative part.
        if (withInitiator && !negationInInitiator)
        {
          opts.setProperty("Aralia", "UFINormInit", false);
          opts.setProperty("Aralia", "MIFTypeUFIInit", Long.valueOf(1L));
        }
        else
        {
          opts.setProperty("Aralia", "UFINormInit", true);
          opts.setProperty("Aralia", "MIFTypeUFIInit", Long.valueOf(2L));
        }
      }
    }
    // Search logs for UFIWithout calculation
    Set<DagVariable> logsUFIWithout = new LinkedHashSet<>();
    // Variables carrying flag 1 descend from an initiator and are excluded; the LinkedHashSet
    // keeps selection order.
    if (opts.isProperty("Aralia", "UFIWithoutInit"))
    {
      selectionForDag.stream()
          .filter(log -> (log instanceof WithFailureMode) && !((Logical) log).matchFlag(1L))
          .collect(Collectors.toCollection(() -> logsUFIWithout));
    }
    // Restore flag
    initiators.forEach(log -> ((Logical) log).resetFlagBin(1L));
    return logsUFIWithout;
  }

  /**
   * Écriture de la commande permettant de positionner les attributs "UFI sans initiateurs".
   * <p>
   * On ne positionne ces attributs qu'au niveau des feuilles afin d'éviter de surcharger en commande inutile.
   * 
   * @param out
   * @param ufiWithoutLog
   * @param ca
   * @throws IOException
   */
  public static void writeAttributesUFIWithout(
      Appendable out,
      Set<DagVariable> ufiWithoutLog,BDDDefaultCaseAnalysis ca)
      throws IOException
  {
    if ((ufiWithoutLog == null) || ufiWithoutLog.isEmpty())
      return;
    // Engine ids shared by several failure modes are kept once, in first-seen order.
    Set<String> leaves = new LinkedHashSet<>();
    for (DagVariable logical :ufiWithoutLog)
    {
      if (!(logical instanceof WithFailureMode))
        continue;
      Collection<FailureMode>fms =((WithFailureMode) logical).getFailureModes();
      for (FailureMode fm:fms)
      {
        final List<String> engineIdsOfFM = ca.getEngineIds((Logical)fm);
        if (engineIdsOfFM != null)
          leaves.addAll(engineIdsOfFM);
      }
      final List<String> engineIds = ca.getEngineIds((Logical)logical);
      if (engineIds != null)
        leaves.addAll(engineIds);
    }
    if (leaves.isEmpty())
      return;
    StringBuilder ufiWithoutCmd = new StringBuilder();
    ufiWithoutCmd.append("\n");
    // Every leaf is first reset to false so values from an earlier command do not persist; only
    // the collected leaves are then set true.
    ufiWithoutCmd.append("set attribute ").append(AlbiStore.ATTR_UFI_WITHOUT).append(" leaves(*) false;\n");
    BooleanManagerUtils.printAttribut(ufiWithoutCmd, leaves, AlbiStore.ATTR_UFI_WITHOUT, "true");
    out.append(ufiWithoutCmd);
  }
  
  public static String getMIFAlgoName(Long algo)
  {
    switch (algo.intValue())
    {
    case 1: return ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_1");
    case 2: return ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_2");
    case 3: return ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_3");
    // Values other than 1 to 3 trip the assertion when enabled, otherwise give an empty name; a
    // null algo fails on unboxing.
    default: assert false; return "";
    }
  }
}
