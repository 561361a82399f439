/*
 * Replaces the distribution of store leaves with a constant law built from each leaf's computed
 * mean PR and mean UFI. The constructor targets every leaf with both magnitudes and no tries,
 * quantiles or listener. With precompute set, it also writes the last computation time into the
 * @COMPUTATIONTIMESFORPROBA option, so later getComputationTimes calls return only that time.
 * compute runs the inherited computation, then reads the results through MyResultHandler into two
 * maps of means, and rewrites every leaf that has both means. writeResults is empty, so the only
 * effect is on the store's leaf distributions.
 */
package Bool.Computation.Action;

import Bool.Computation.AlbiStoreUtils;
import Bool.Computation.BDDComputeTypes;

import Computation.ComputationException;

import Cvt.Option.NumberListOption;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.Loggeur;

import com.draririo.albizia.api.AlbiComputePr;
import com.draririo.albizia.api.AlbiNode;
import com.draririo.albizia.api.AlbiResultHandler;
import com.draririo.albizia.api.AlbiResultMagn;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.api.AlbiWriter;
import com.draririo.albizia.expression.Expression;
import com.draririo.albizia.expression.ExpressionBuiltIn;
import com.draririo.albizia.expression.ExpressionConstant;
import com.draririo.albizia.store.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * This action makes an Albizia Compute to compute the probabilities or
 * frequencies of a target.<br>
 * Compute specialized for quantiles and tries.
 */
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class AlbiComputeActionPRWithLawsCsts extends AlbiComputeActionPR {

  /**
   * Constructor by configuration options/store.
   *
   * @param options    Configuration Options
   * @param store      The store
   * @param precompute if the computation times must be restricted to the last time
   */
  public AlbiComputeActionPRWithLawsCsts(final OptionsToolsInterface options, final AlbiStore store, final boolean precompute) {
    // The two-argument parent constructor leaves every field at its default value; all of them are
    // set below.
    super(options, store);
    
    // Read before the option may be overwritten, so this action keeps the full time set while
    // later readers see only the last time.
    final TreeSet<Double> times = AlbiComputeActionPR.getComputationTimes(options);
    final Set<String> targets = AlbiStoreUtils.getLeavesStringList(store);
    final Set<AlbiComputePr.PrMagnitude> magnitudes = new LinkedHashSet<>();
    magnitudes.add(AlbiComputePr.PrMagnitude.PR);
    magnitudes.add(AlbiComputePr.PrMagnitude.UFI);
    
    this.setInitiator(false);
    this.setTimes(times);
    this.setTargets(targets);
    this.setMagnitudes(magnitudes);
    this.setNbOFTries(0);
    this.setRandom(null);
    this.setQuantiles(0);
    this.setAddSingularPoints(false);
    this.setTrieListener(null);
    
    if(precompute) {
      final List<Double> lastTimes = new ArrayList<>();
      lastTimes.add(times.last());
      this.getOptions().setProperty("Aralia", "@COMPUTATIONTIMESFORPROBA", new NumberListOption<>(lastTimes));
    }
  }

  /**
   * Calcul de la PR.
   *
   * @param bddProvider The BDDProvider with the bdd
   * @throws ComputationException If error occurred during computation
   */
  @Override
  public void compute(final AlbiBDDProvider bddProvider) throws ComputationException {
    // Reading the results and rewriting leaves sit in finally, so they follow the inherited
    // compute even when it throws.
    try {
      super.compute(bddProvider);
    } finally {
      final MyResultHandler resultHandler = new MyResultHandler();
      try {
        // Grouping by Magnitude, then System, makes each Magnitude element enclose its System
        // entries, which is the order MyResultHandler depends on.
        this.getCompute().displayResult(resultHandler, Arrays.asList("Magnitude", "System"));
      } catch(final IOException e) {
        throw new ComputationException(e);
      }
      
      for (final String leaf : this.getTargets()) {
        final AlbiNode albiNode = bddProvider.getStore().getVariable(leaf);
        if(albiNode.isLeaf() && albiNode instanceof Node
            && resultHandler.QMean.get(leaf) != null && resultHandler.WMean.get(leaf) != null) {
          // A leaf is rewritten only when both a PR and a UFI mean are recorded for it.
          // Argument order is PR mean, then UFI mean.
          final Expression newDistrib = new ExpressionBuiltIn(ExpressionBuiltIn.Type.CST, 
            new Expression[] {
              new ExpressionConstant(resultHandler.QMean.get(leaf).doubleValue()),
              new ExpressionConstant(resultHandler.WMean.get(leaf).doubleValue())
            }
          );
          // The old and new laws are logged at FINEST before the distribution is replaced; the
          // cast is valid because of the instanceof Node check above.
          Loggeur.log(Level.FINEST, "Change distrib of " + leaf +
            " from " + albiNode.getDistribution().toString() +
            " to " + newDistrib.toString());
          ((Node) albiNode).setDistribution(newDistrib);
        }
      }
    }
  }

  /**
   * <p>Nothing to write</p>
   *
   * @throws Computation.ComputationException If error occurred during write of the result
   */
  @Override
  public void writeResults(final AlbiWriter writer) throws ComputationException {
  }

  @Override
  protected String getComputeStep() {
    // A fixed step label replaces the magnitude-based one of the parent class.
    return "Compute Constants laws";
  }
  
  /**
   * Collects mean values per system. Values are routed into QMean for PR and into WMean for UFI;
   * values under any other magnitude are dropped.
   */
  private class MyResultHandler implements AlbiResultHandler {

    /**
     * The last System parameter seen, used as the key for the next value.
     */
    private String _syst;
    /**
     * Null outside a PR or UFI Magnitude element, which makes playValue ignore the value.
     */
    private Map<String, Double> _currentMap;
    
    public Map<String, Double> QMean = new HashMap<>();
    public Map<String, Double> WMean = new HashMap<>();

    @Override
    public void startDocument() throws IOException {
      //-- Nothing to perform
    }

    @Override
    public void startElement(final String element, final Object param) throws IOException {
      if(element.equals("Magnitude")) {
        // A type other than PR or UFI leaves the map null, because endElement cleared it after the
        // previous Magnitude.
        final BDDComputeTypes type = BDDComputeTypes.getAraliaComputeType(param.toString());
        if(type == BDDComputeTypes.PR) {
          this._currentMap = this.QMean;
        }
        else if(type == BDDComputeTypes.UFI) {
          this._currentMap = this.WMean;
        }
      }
      else if(element.equals("System")) {
        this._syst = (String) param;
      }
    }

    @Override
    public void playValue(final AlbiResultMagn result) throws IOException {
      if(this._currentMap != null) {
        // A later value for the same system overwrites the earlier one.
        this._currentMap.put(this._syst, result.getMeanValue());
      }
    }

    @Override
    public void endElement(final String element, final Object param) throws IOException {
      if(element.equals("Magnitude")) {
        // Clearing here stops values from leaking into the previous magnitude's map.
        this._currentMap = null;
      }
    }

    @Override
    public void endDocument() throws IOException {
      //-- Nothing to perform
    }
    
    @Override
    public boolean withDisplay(final Displayable dsp) {
      // Only the mean is requested from the compute, since that is the only value the leaf rewrite
      // uses.
      switch (dsp) {
      case MEAN:
        return true;
      default:
        return false;
      }
    }
  }

}
