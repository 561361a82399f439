package Petro.Doc;

/**
 * Process bloc that needs utilities and publishes its state and coefficients.
 */
public abstract class OLogBlocWithAttributsAndUtilities extends OLogBlocWithUtilities implements OComponentWithAttributs {
}
