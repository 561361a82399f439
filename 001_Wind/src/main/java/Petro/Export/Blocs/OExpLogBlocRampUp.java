package Petro.Export.Blocs;

/**
 * Exporter of a ramp-up bloc: a copy of the "Rampup" prototype, whose constants named like the
 * bloc's delays take their values.
 */
public class OExpLogBlocRampUp extends OExpLogRdp {
}
