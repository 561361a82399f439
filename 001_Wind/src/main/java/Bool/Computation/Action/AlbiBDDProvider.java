package Bool.Computation.Action;

import Bool.AraliaOptions;
import Bool.Computation.AlbiStoreUtils;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Doc.BoolBDDCache;
import Bool.Doc.ComputeCacheProvider;

import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputationStopException;

import Cvt.Appl;
import Cvt.Logging.GRIFMessagesBox;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.Loggeur;

import com.draririo.albizia.api.AlbiBDD;
import com.draririo.albizia.api.AlbiCCF;
import com.draririo.albizia.api.AlbiNode;
import com.draririo.albizia.api.AlbiStopComputeException;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.api.AlbiZBDD;
import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

/**
 * Classes utilitaires permettant de créer des {@link AlbiStore} ou {@link AlbiBDD} (
 * {@link AlbiBDD#computeBDD(Set)}).
 * <p>
 * Cet class abstraite est mère de trois classes : {@link AlbiBDDProviderFM},
 * {@link AlbiBDDProviderSystem} et {@link AlbiBDDProviderComponent}, pour la construction
 * d'un {@link AlbiBDD} sur les modes de défaillances, les systèmes et les composants.
 * <p>
 * La construction se fait en deux étapes : la création du BDD ({@link #build()}), éventuellement
 * reprise d'un {@link BoolBDDCache} si l'expression logique utilisée n'a pas changé, puis
 * le calcul ({@link #computeBDD(AlbiComputeSet)} et {@link #computeZBDD(AlbiComputeSet)}).
 * <p>
 * Lorsque la classe construit le BDD, elle enregistre les événements CCF collectés.
 * À la fin, il est nécessaire d'appeler {@link #clean()}, qui invalide le cache
 * si des événements CCF ont été collectés.
 */
public abstract class AlbiBDDProvider
{
  /** Le Cas d'analyse associe. */
  protected final CaseAnalysisWithDags    ca;

  /** Les options du cas d'analyse */
  protected final OptionsToolsInterface   options;

  /**
   * May be null; getCache then returns null and every BDD is built without cache.
   */
  private final ComputeCacheProvider cacheProvider;

  /** Index du reader sur la formule logique. */
  public static final int                 FULL_DAG_IDX   = 0;

  /** Index du reader sur la formule logique partielle. */
  public static final int                 PARTIAL_FORMULA_DAG_IDX   = 1;

  /** Index du reader sur les lois et les parametres partiels. */
  public static final int                 PARTIAL_LAW_DAG_IDX     = 2;

  /*** Index du reader sur la formule logique des composants.*/
  public static final int                 COMPONENTS_DAG_IDX = 3;
  
  /*** Index du reader sur la formule logique des systems.*/
  public static final int           SYSTEMS_DAG_IDX   = 4;

  /**
   * Les {@link Reader} sur les BA de travail, indexés par les constantes *_DAG_IDX.
   */
  protected final List<Reader>            dagsReaders;

  /** BDD interne du generateur de SP. */
  private AlbiBDD                         bdd;
  /**
   * Created by build(), so clean() and getCCFEvents() must only be used after build().
   */
  private List<AlbiCCF.Event>             ccf_events;

  /** ZBDD interne du generateur de SP. */
  private AlbiZBDD                        zbdd;

  /**
   * Constructeur.
   * 
   * @param ca le Cas d'analyse associé
   * @param cacheProvider
   * @param dagsReaders les readers sur les BA de travail
   */
  public AlbiBDDProvider(CaseAnalysisWithDags ca, ComputeCacheProvider cacheProvider, List<Reader> dagsReaders)
  {
    this.ca = ca;
    this.options = ca.getParams();
    this.cacheProvider = cacheProvider;
    this.dagsReaders = dagsReaders;
  }
  
  /**
   * Key under which the BDD is cached and whose formula file gives the CRC; the subclasses return
   * 0, 1 and 2.
   */
  public abstract long getTypeOfGeneration();

  /**
   * Construction du Bdd.
   * 
   * @throws ComputationException si la construction échoue ou produit des erreurs
   */
  public final void build() throws ComputationException
  {
    // build() runs once per provider; a second call trips the assertion when enabled.
    assert (bdd == null);
    GRIFMessages errors = new GRIFMessages();
    // The list exists before buildBDD so subclasses can pass getCCFEvents() as the list to fill.
    ccf_events = new ArrayList<>();
    bdd = buildBDD(errors);
    // A null BDD counts as failure even when no error was recorded.
    if ((bdd == null) || errors.containsErrors())
    {
      throw new ComputationException((CaseAnalysis)ca, errors);
    }
    else if (errors.containsWarnings())
    {
      Window parentWindow = (Appl.getAppl() == null) ? null : Appl.getAppl().getCurrentModal();
      int ret = GRIFMessagesBox.showMessages(parentWindow, errors);
      // Warnings are shown to the user; a return of -1 stops the whole computation.
      if (ret == -1) { throw new ComputationStopException(); }
    }
  }

  /**
   * Construction du Bdd interne sans calcul.
   * 
   * @param errors
   * @return
   */
  protected abstract AlbiBDD buildBDD(GRIFMessages errors);
  
  protected abstract String getComputeBDDStep();
  protected abstract String getComputeZBDDStep();
  
  public abstract int getComputeBDDStepCount();
  public abstract int getComputeZBDDStepCount();
  
  /**
   * Methode de calcul simple.
   * 
   * @throws AlbiStopComputeException
   * @throws ComputationException
   **/
  public abstract void computeBDD(AlbiComputeSet set) throws AlbiStopComputeException, ComputationException;

  /**
   * Méthode de calcul des ZBDD pour l'ensemble d'actions passé en paramètre.
   * <p>
   * Lors de l'appel à cette methode le front end doit afficher une étape de construction
   * ZBDD, si {@link AlbiZBDD} n'est pas nul, la méthode sort immédiatement.
   * 
   * @param set
   * @throws AlbiStopComputeException
   */
  public final void computeZBDD(AlbiComputeSet set) throws AlbiStopComputeException
  {
    AlbiZBDD hZBDD = getZBDD();
    // A ZBDD already built, for instance by the failure mode back computation, is reused and no
    // step is started.
    if (hZBDD != null)
    {
      return;
    }
    AlbiBDD bdd = getBDD();
    assert (bdd != null);
    AlbiStore store = bdd.getStore();
    AlbiControlComputeProgressDisplayer controller = set.getController();
    controller.startStep(getComputeZBDDStep());
    hZBDD = bdd.getBDDManager().createZBDD(store);
    hZBDD.setControlCompute(controller);

    int zbddTruncatedOrder = (int) options.getLongProperty("Aralia", "ZBDDTruncatedOrder");
    // Only the exact value "PI" selects prime implicants; any other value, unset included, gives
    // MCS.
    boolean primeImplicantAlgo = "PI".equals(options.getProperty("Aralia", "CutsetsAlgo"));
    Set<String> systemsForProducts = AlbiStoreUtils.getNodesStringList(store,
        AraliaOptions.getTarget(options, "TargetsProduct"));
    // Leaves are dropped, so products are computed only on gates; the null check below also covers
    // names absent from the store.
    systemsForProducts = AlbiStoreUtils.removeAllLeavesFromList(store, systemsForProducts);

    for (String system : systemsForProducts)
    {
      AlbiNode currentSystemNode = store.getVariable(system);
      if (currentSystemNode == null || currentSystemNode.isLeaf()) continue; 
      if (primeImplicantAlgo)
      {
        hZBDD.computePI(bdd, currentSystemNode, zbddTruncatedOrder);
      }
      else
      {
        hZBDD.computeMCS(bdd, currentSystemNode, zbddTruncatedOrder);
      }
    }
    // The early return above guarantees the ZBDD is still null, as setZBDD asserts.
    setZBDD(hZBDD);
  }
  
  /**
   * Methode de nettoyage du cache.
   */
  public void clean()
  {
    // The cache is invalidated whenever CCF events were collected, whether the BDD came from the
    // cache or was new.
    if(!ccf_events.isEmpty() && getCache() != null)
    {
      getCache().invalidComputeCache();
    }
  }
  
  /**
   * Retourne les CCF events associés au dag.
   *
   * @return
   */
  public List<AlbiCCF.Event> getCCFEvents()
  {
    return ccf_events;
  }

  /**
   * Changement du BDD calcule par le generateur de SP.
   * 
   * @param hBDD le BDD to set.
   */
  public void setBDD(AlbiBDD hBDD)
  {
    this.bdd = hBDD;
  }

  /**
   * Donne l'acces au BDD interne calcule par le generateur de SP.
   * 
   * @return le BDD.
   */
  public AlbiBDD getBDD()
  {
    return bdd;
  }

  /**
   * Affecte le ZBDD interne.
   * Le ZBDD doit être nul avant l'appel à cette méthode.
   * @param hZBDD
   */
  public void setZBDD(AlbiZBDD hZBDD)
  {
    assert (zbdd == null);
    this.zbdd = hZBDD;
  }

  /**
   * Donne l'acces au ZBDD interne calcule par le generateur de SP.
   * 
   * @return le ZBDD.
   */
  public AlbiZBDD getZBDD()
  {
    return zbdd;
  }

  /**
   * donne l'acces au store interne au bdd.
   * @return un {@link AlbiStore}
   */
  public AlbiStore getStore()
  {
    // Requires build() to have produced a BDD.
    return bdd.getStore();
  }

  /**
   * 
   * Factorisation de la fabrication d'un BDD à partir d'un BA.
   * Si un BDD compatible est en cache et que le Reader sur les lois et
   * parametres est fourni, celui-ci est charge dans le store du BDD en cache.
   * 
   * @param ca
   * @param fullDagReader The reader to load the BDD.
   * @param formulaReader
   * @param lawAndParametersReader The optional reader for loading parameters.
   * @param error
   * @param opts
   * @param ccf_events The list filled with the collected ccf events
   * @return
   */
  protected final AlbiBDD createBDD(CaseAnalysisWithDags ca, Reader fullDagReader, Reader formulaReader, Reader lawAndParametersReader,
      GRIFMessages error, OptionsToolsInterface opts, List<AlbiCCF.Event> ccf_events)
  {
    // Reset first so the flag is true only when a cached BDD is returned.
    ca.setComputedWithCachedBDD(false);
    BoolBDDCache cacheSet = getCache();
    // pas de cache : creation directe
    if (cacheSet == null) { return AlbiStoreUtils.createNewBDD(fullDagReader, opts, error, ccf_events); }
    final boolean isMine = cacheSet.lock();
    // If the cache is held elsewhere, a new BDD is built and not stored in the cache.
    if (!isMine) { return AlbiStoreUtils.createNewBDD(fullDagReader, opts, error, ccf_events); }
    final long typeOfGeneration = getTypeOfGeneration();
    // getCrc returns null on IOException; the BDD is then built without using the cache.
    final String crc = getCrc(ca, typeOfGeneration);
    if (crc == null) { return AlbiStoreUtils.createNewBDD(fullDagReader, opts, error, ccf_events); }
    assert (crc != null);
    BoolBDDCache.BoolBDDCacheTypeOfComputation cache= cacheSet.getCacheFor(typeOfGeneration);
    // A hit needs an entry for this generation type with the same formula file CRC.
    if ((cache != null) && cache.getCrc().equals(crc))
    {
      /*
       * le fichier BA Trace utilise pour creer le BDD en cache est identique a celui qui
       * va etre utilise, ca signifie qu'on peut lui appliquer les lois et les parametres
       * et recuperer le BDD pour avoir le meme resultat que si ca avait ete
       * re-fabrique.
       */
      Loggeur.log(Level.FINEST, "Cache compatible pour le type de génération " + typeOfGeneration);
      AlbiBDD cachedBDD = cache.getCachedBDD();
      AlbiStore storeOfComputedBDD = cachedBDD.getStore();
      // Without a law reader the cached BDD is returned with its current laws and parameters.
      if (lawAndParametersReader != null)
      {
        boolean loaded = AlbiStoreUtils.loadDag(storeOfComputedBDD, lawAndParametersReader, error, opts);
        if (!loaded)
        {
          error.addError("Partial Dag loading failed!");
          assert false : error.toString();
          return null;
        }
      }
      // Events recorded with the cached BDD are copied so clean() behaves the same on a hit as on
      // a fresh build.
      ccf_events.addAll(cache.getCcfEvents());
      ca.setComputedWithCachedBDD(true);
      return cachedBDD;
    }
    // Creation classique.
    Loggeur.log(Level.FINEST, "Creation d'un nouveau BDD pour le type de génération " + typeOfGeneration);
    AlbiBDD newBDD = AlbiStoreUtils.createNewBDD(fullDagReader, opts, error, ccf_events);
    if (newBDD == null) { return null; }
    // A failed build is never cached; a new BDD is stored under this type with its CRC and events.
    cacheSet.addToCache(typeOfGeneration, crc, newBDD, ccf_events);
    return newBDD;
  }
  

  /**
   * Récupère le crc du fichier associé à typeOfgeneration.
   * @param typeOfgeneration
   * @return
   */
  private String getCrc(CaseAnalysisWithDags ca, long typeOfgeneration)
  {
    String crc = null;
    try
    {
      File fileForumla = ca.getFileOfGenModeFormula(typeOfgeneration);
      crc = ca.getFileCRC(fileForumla);
    }
    catch (IOException e)
    {
      Loggeur.log(e);
    }
    return crc;
  }
  
  protected final BoolBDDCache getCache()
  {
    if (cacheProvider == null) { return null; }
    return (BoolBDDCache) cacheProvider.getCache();
  }
}
