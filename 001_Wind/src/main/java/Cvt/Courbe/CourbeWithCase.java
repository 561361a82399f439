package Cvt.Courbe;

/**
 * A curve showing a result of a case analysis of the result bank.
 */
public interface CourbeWithCase {

    /**
     * @param path the parameters of the result in its case (see CaseAnalysis.getCAResult), empty
     * for no result
     */
    void setResultPath(Object[] path);
}
