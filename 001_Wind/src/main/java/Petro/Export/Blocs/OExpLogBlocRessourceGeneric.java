package Petro.Export.Blocs;

/**
 * Exporter of a user resource bloc: a copy of its Petri prototype.
 */
public class OExpLogBlocRessourceGeneric extends OExpLogRdp {
}
