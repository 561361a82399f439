package Moca;

/**
 * A data whose values a sequence generation of the Monte Carlo computation may target (the
 * sequences leading to it are gathered).
 */
public interface SeqGenTarget {
}
