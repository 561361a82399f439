package Petro.Export.Blocs;

/**
 * Exporter of a common cause of failure: a copy of the "CCF" prototype, whose constants named
 * like the bloc's properties (lambdaCCF, EtaCCF...) take their values.
 */
public class OExpLogBlocRessourceCCF extends OExpLogRdp {
}
