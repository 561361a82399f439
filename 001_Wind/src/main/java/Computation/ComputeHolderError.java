package Computation;

/**
 * Collects the errors met while a computation is prepared, launched or read, instead of showing
 * each one in a dialog.
 */
public interface ComputeHolderError {

    void addException(Exception e);
}
