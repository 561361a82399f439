package Petro.Doc;

/**
 * A cost logical: it provides the periods over which its "Periods" set applies.
 */
public interface OLogCost {
}
