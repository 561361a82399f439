package Bool.Computation.Action;

import Bool.Computation.CaseAnalysisWithDags;
import Bool.Doc.ComputeCacheProvider;
import Bool.Res.ResAralia;

import com.draririo.albizia.api.AlbiBDD;
import com.draririo.grif.messages.GRIFMessages;

import java.io.Reader;
import java.util.List;

/**
 * Fournisseur de {@link AlbiBDD} construit sur la formule logique des composants.
 *
 */
public class AlbiBDDProviderComponent extends AlbiBDDProviderSystem
{
  /**
   * Constructeur.
   * 
   * @param ca Le cas d'analyse associe
   * @param cacheProvider Le cache de BDD
   * @param dagsReaders
   */
  public AlbiBDDProviderComponent(CaseAnalysisWithDags ca, ComputeCacheProvider cacheProvider, List<Reader>dagsReaders)
  {
    // Inherits computeBDD and single-step counts from the systems provider.
    super(ca, cacheProvider,dagsReaders);
  }

  /**
   * {@inheritDoc}
   * <p>
   * Le BDD est construit a partir du reader de la formule des composants.
   */
  @Override
  protected AlbiBDD buildBDD(GRIFMessages errors)
  {
    // No partial readers, so a cache hit returns the cached BDD unchanged; the component formula
    // must yield no CCF events.
    AlbiBDD bdd = createBDD(ca, dagsReaders.get(COMPONENTS_DAG_IDX), null, null, errors, options, getCCFEvents());
    assert (getCCFEvents().isEmpty());
    return bdd;
  }

  @Override
  public long getTypeOfGeneration()
  {
    // Distinct from failure modes (0) and systems (2) so their cached BDDs never mix.
    return 1L;
  }

  @Override
  protected String getComputeBDDStep()
  {
    return ResAralia.getString("DLG_COMPUTATION_CHRONO_CUT_COMPONENTS_BDD");
  }
  
  @Override
  protected String getComputeZBDDStep()
  {
    return ResAralia.getString("DLG_COMPUTATION_CHRONO_CUT_COMPONENTS_BDD");
  }
}
