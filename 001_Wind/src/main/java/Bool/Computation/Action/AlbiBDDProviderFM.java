package Bool.Computation.Action;

import Bool.Computation.AlbiStoreUtils;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Doc.ComputeCacheProvider;
import Bool.Res.ResAralia;

import Computation.ComputationException;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.Loggeur;

import com.draririo.albizia.api.AlbiBDD;
import com.draririo.albizia.api.AlbiNode;
import com.draririo.albizia.api.AlbiStopComputeException;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.api.AlbiZBDD;
import com.draririo.grif.messages.GRIFMessages;

import java.io.Reader;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * Classe utilitaire permettant de créer des {@link AlbiStore} ou {@link AlbiBDD} (
 * {@link AlbiBDD#computeBDD(Set)}).
 * <p>
 * Cette classe est spécifiquement dédiée à la création d'un {@link AlbiBDD}
 * sur les modes de défaillances.
 */
public class AlbiBDDProviderFM extends AlbiBDDProvider
{
  /**
   * Constructeur.
   * 
   * @param ca Le cas d'analyse associe
   * @param cacheProvider Le cache de BDD
   * @param dagsReaders
   */
  public AlbiBDDProviderFM(CaseAnalysisWithDags ca, ComputeCacheProvider cacheProvider, List<Reader>dagsReaders)
  {
    super(ca, cacheProvider, dagsReaders);
  }
  
  @Override
  public long getTypeOfGeneration()
  {
    return 0L;
  }
  
  @Override
  protected String getComputeBDDStep()
  {
    return ResAralia.getString("DLG_COMPUTATION_CHRONO_BDD_CONSTRUCTION");
  }
  protected String getComputePBDDStep()
  {
    return ResAralia.getString("DLG_COMPUTATION_CHRONO_PBDD_CONSTRUCTION");
  }
  
  @Override
  protected String getComputeZBDDStep(){
    return ResAralia.getString("DLG_COMPUTATION_CHRONO_ZBDD_CONSTRUCTION");
  }
  protected String getComputeBDDBackStep(){
    return ResAralia.getString("DLG_COMPUTATION_CHRONO_BDDBACK_CONSTRUCTION");
  }
  
  @Override
  public int getComputeBDDStepCount()
  {
    OptionsToolsInterface options = ca.getParams();
    boolean troncation = options.getLongProperty("Aralia", "BDDTruncatedOrder") > 0;
    if (troncation)
    {
      boolean backComputation = options.isProperty("Aralia", "withBackSoP");
      // With truncation and back computation the steps are PBDD, ZBDD and back BDD; otherwise one
      // step.
      return (backComputation) ? 3 : 1;
    }
    else return 1;
  }
  
  @Override
  public int getComputeZBDDStepCount()
  {
    boolean troncation = options.getLongProperty("Aralia", "BDDTruncatedOrder") > 0;
    boolean backComputation = options.isProperty("Aralia", "withBackSoP");
    // One ZBDD step only when computeBDD builds the ZBDD itself, after which computeZBDD returns
    // early.
    return ((troncation && backComputation) ? 1 : 0);
  }

  /**
   * {@inheritDoc}
   * <p>
   * Si les readers partiels sont fournis, le BDD peut être repris du cache ;
   * sinon il est créé directement à partir de la formule complète.
   */
  @Override
  protected AlbiBDD buildBDD(GRIFMessages errors)
  {
    // The cache is used only when readers exist up to the law index; with fewer, the BDD comes
    // straight from the full formula.
    if (dagsReaders.size()>=PARTIAL_LAW_DAG_IDX+1)
    {
      return createBDD(ca, dagsReaders.get(FULL_DAG_IDX), dagsReaders.get(PARTIAL_FORMULA_DAG_IDX),
          dagsReaders.get(PARTIAL_LAW_DAG_IDX), errors, ca.getParams(), getCCFEvents());
    }  
    AlbiBDD bdd = AlbiStoreUtils.createNewBDD(dagsReaders.get(FULL_DAG_IDX), ca.getParams(),errors,getCCFEvents());
    // This path expects no cache provider.
    assert (getCache() == null);
    return bdd;
  }

  /**
   * Methode de calcul simple.
   * @throws AlbiStopComputeException 
   * @throws ComputationException
   */
  @Override
  public void computeBDD(AlbiComputeSet set) throws AlbiStopComputeException, ComputationException
  {
    AlbiBDD bdd = getBDD();
    AlbiStore store = bdd.getStore();
    OptionsToolsInterface options = ca.getParams();
    AlbiControlComputeProgressDisplayer controller = set.getController();

    bdd.setControlCompute(controller);

    Set<String> allTargetsFM = new LinkedHashSet<>();
    //this targets has been used to calculate PR, it can be reused here
    set.getActionsPR().forEach(action -> allTargetsFM.addAll(action.getTargets()));
    //this targets has been used to calculate IF, it can be reused here
    set.getActionsIF().forEach(action -> allTargetsFM.addAll(action.getTargets()));
    //this targets has been used for scaling, it can be reused here
    set.getActionsScale().forEach(action -> allTargetsFM.addAll(action.getTargets()));

    Set<String> allTargets = new LinkedHashSet<>(allTargetsFM);
    // Product targets join only the truncated computation; the exact BDD uses only PR, IF and
    // scale targets.
    List<AlbiComputeActionProduct> actionProducts = (List) set.getActionsProduct().get(this);
    if (actionProducts != null) actionProducts.forEach(action -> allTargets.addAll(action.getTargets()));
    long pBDDorder = options.getLongProperty("Aralia", "BDDTruncatedOrder");

    // Zero or a negative order means an exact BDD.
    if (pBDDorder <= 0)
    {
      controller.startStep(getComputeBDDStep());
      bdd.computeBDD(allTargetsFM);
    }
    else
    {
      controller.startStep(getComputePBDDStep());
      // The order is cast to short, so values above 32767 wrap.
      bdd.computePBDD(allTargets, (short) pBDDorder);
      if (options.isProperty("Aralia", "withBackSoP"))
      {
        controller.startStep(getComputeZBDDStep());
        AlbiZBDD hZBDD = bdd.getBDDManager().createZBDD(store);
        hZBDD.setControlCompute(controller);
        // MCS are computed for product targets too, truncated at the same order as the PBDD.
        for (String system : allTargets)
        {
          AlbiNode currentSystemNode = store.getVariable(system);
          if (currentSystemNode != null && !currentSystemNode.isLeaf())
            hZBDD.computeMCS(bdd, currentSystemNode, (int) pBDDorder);
        }
        setZBDD(hZBDD);
        controller.startStep(getComputeBDDBackStep());
        // Skipped leaves and unknown names still count in the denominator: 4 targets with one leaf
        // end at 0.75.
        int stepCount= allTargetsFM.size();
        int stepIdx = 0;
        controller.startProgress();
        // The BDD rebuilt from the sums of products replaces the truncated one, while the ZBDD
        // stays set.
        AlbiBDD hBDD = bdd.getBDDManager().createBDD(store);
        for (String system : allTargetsFM)
        {
          AlbiNode currentSystemNode = store.getVariable(system);
          if (currentSystemNode != null && !currentSystemNode.isLeaf())
          {
            Loggeur.log(Loggeur.FINEST, "Back computation with:" + hZBDD.countProducts(currentSystemNode) + ", cuts for " + system);
            hZBDD.generateSumOfProducts(currentSystemNode, hBDD);
            stepIdx++;
            controller.updateProgress((double)stepIdx /stepCount );
          }
        }
        setBDD(hBDD);
      }
    }
  }
}
