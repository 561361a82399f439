package Petri;

/**
 * Application of the Petri nets.
 */
public abstract class PAppl extends ApplSimulAbstract {
}
