package Petro.Doc;

/**
 * Component where flows leave the model: the quantities it receives (Qt), flow by flow, their sum
 * and their reference are the production results.
 */
public interface OComponentOutput extends OComponentWithFlow {

	String getVarNameQt();

	String getVarNameOutputFlow(int i);

	String getVarNameFlowSum();

	String getVarNameFlowRef();
}
