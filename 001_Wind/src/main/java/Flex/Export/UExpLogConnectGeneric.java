package Flex.Export;

import Petro.Export.Blocs.OExpLogRdp;

/**
 * Exporter of an equipment of the flexible mode: a copy of its prototype.
 */
public class UExpLogConnectGeneric extends OExpLogRdp {
}
