package Bool.Computation.Action;

import Bool.Computation.CaseAnalysisWithDags;
import Bool.Doc.ComputeCacheProvider;
import Bool.Res.ResAralia;

import Computation.ComputationException;

import com.draririo.albizia.api.AlbiBDD;
import com.draririo.albizia.api.AlbiStopComputeException;
import com.draririo.grif.messages.GRIFMessages;

import java.io.Reader;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Fournisseur de {@link AlbiBDD} construit sur la formule logique des systèmes.
 *
 */
public class AlbiBDDProviderSystem extends AlbiBDDProvider
{
  /**
   * Constructeur.
   * 
   * @param ca Le cas d'analyse associe
   * @param cacheProvider Le cache de BDD
   * @param dagsReaders
   */
  public AlbiBDDProviderSystem(CaseAnalysisWithDags ca, ComputeCacheProvider cacheProvider, List<Reader>dagsReaders)
  {
    super(ca, cacheProvider, dagsReaders);
  }

  /**
   * {@inheritDoc}
   * <p>
   * Le BDD est construit a partir du reader de la formule des systemes.
   */
  @Override
  protected AlbiBDD buildBDD(GRIFMessages errors)
  {
    // Built from the systems formula with no partial readers, so a cache hit returns the cached
    // BDD unchanged; no CCF events are expected.
    AlbiBDD bdd= createBDD(ca, dagsReaders.get(SYSTEMS_DAG_IDX),null,null, errors, options,getCCFEvents());
    assert (getCCFEvents().isEmpty());
    return bdd;
  }

  @Override
  public long getTypeOfGeneration()
  {
    // Distinct from failure modes (0) and components (1) so their cached BDDs never mix.
    return 2L;
  }
  
  @Override
  protected String getComputeBDDStep()
  {
    return ResAralia.getString("DLG_COMPUTATION_CHRONO_CUT_SYSTEMS_BDD");
  }
    
  @Override
  protected String getComputeZBDDStep(){
    return ResAralia.getString("DLG_COMPUTATION_CHRONO_CUT_SYSTEMS_BDD");
  }
  
  @Override
  public int getComputeBDDStepCount()
  {
    return 1;
  }
  
  @Override
  public int getComputeZBDDStepCount()
  {
    return 1;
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
    AlbiControlComputeProgressDisplayer controller = set.getController();
    controller.startStep(getComputeBDDStep());
    
    bdd.setControlCompute(controller);
    
    Set<String> systemsForProduct = new LinkedHashSet<>();
    // cibles des actions de produits
    ((List) set.getActionsProduct().get(this))
        .forEach((Consumer<AlbiComputeActionProduct>) action -> systemsForProduct.addAll(action.getTargets()));
    long pBDDorder = options.getLongProperty("Aralia", "BDDTruncatedOrder");
    
    // Zero or a negative order means an exact BDD; otherwise the order is cast to short for the
    // truncated PBDD.
    if (pBDDorder<=0)
      bdd.computeBDD(new LinkedHashSet<>(systemsForProduct));
    else
      bdd.computePBDD(new LinkedHashSet<>(systemsForProduct), (short) pBDDorder);
  }
}
