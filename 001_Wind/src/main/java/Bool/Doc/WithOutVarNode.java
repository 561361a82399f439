package Bool.Doc;

/**
 * This interface is to be implemented by {@link DagVariable}s that have an output variable.
 */
public interface WithOutVarNode extends DagVariable {

    /**
     * Returns the name of the output variable.
     */
    String getOutVariableName();
}
