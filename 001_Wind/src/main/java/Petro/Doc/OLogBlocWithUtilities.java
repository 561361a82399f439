package Petro.Doc;

/**
 * Process bloc whose running depends on the utilities it is fed with.
 */
public abstract class OLogBlocWithUtilities extends OLogBlocWithFlow implements OComponentWithUtilities {
}
