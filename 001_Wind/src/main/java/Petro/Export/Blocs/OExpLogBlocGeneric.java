package Petro.Export.Blocs;

/**
 * Exporter of a user bloc: a copy of its Petri prototype.
 */
public class OExpLogBlocGeneric extends OExpLogRdp {
}
