package Cvt.Courbe;

/**
 * A curve of a result of a case analysis of the result bank (see CourbeWithCase); a curve whose
 * case has no result only warns at the verification of its chart.
 */
public abstract class CourbeCA extends AbstractCourbeData implements CourbeWithCase {

    /** Parameters of the result in its case. */
    protected Object[] _resultPath = new Object[0];

    @Override
    public void setResultPath(Object[] path) {
        _resultPath = path;
    }
}
