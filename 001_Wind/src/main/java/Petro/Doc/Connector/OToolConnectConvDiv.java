package Petro.Doc.Connector;

import Petro.Doc.OToolConnect;

/**
 * Graphic of a converging / diverging connector.
 */
public class OToolConnectConvDiv extends OToolConnect {
}
