package Petro.Doc;

/**
 * Component whose stops are recorded in the global list of stopped components, so that losses can
 * be credited to the earliest one still stopped.
 */
public interface OComponentWithStoppedAffectation extends OComponentWithAttributs {
}
