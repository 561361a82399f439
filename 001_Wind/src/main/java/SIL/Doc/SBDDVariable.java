package SIL.Doc;

import Bool.Doc.DagVariable;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;

/**
 * Interface for all SComposant variable or SOperator variable. It is a DAGVariable with some more specific methods.
 */
public interface SBDDVariable extends DagVariable {

  /** @return the parent component for this computation, maybe null for root variables.
   */
  public abstract SBDDVariable getParent();

  /**
   * return An identificator of the variable (used for generating BDD)
   */
  public abstract String getCode();
  
  /** Print DAG associated to this variable within internal part (generally component failure probability sheets)
   * @param out : out stream 
   * @param out2 : second out stream
   * @param eh : evaluate helper to use for substitute numerical value in failure expression, can be null
   * @param isFactorised : factorise mode used for generating calculation sheet
   * @param engineManager : engine manager
   * @param options : options
   * @throws IOException  
   */
  public abstract void printDAG(Appendable out, Appendable out2, EvaluateHelper eh, boolean isFactorised, final EngineManager engineManager, OptionsToolsInterface options) throws IOException;
  
  /** Print component and its mode (e.g DU) to disambigue links after BDD generatin 
   * @throws IOException  */
  public abstract void printDAGModeComponent(Appendable out)  throws IOException;
}
