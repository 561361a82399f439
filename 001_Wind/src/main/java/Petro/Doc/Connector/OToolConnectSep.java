/*
 * Connector tool that differs from OToolConnect only by its XML type "connect-sep".
 */
package Petro.Doc.Connector;

import Petro.Doc.OToolConnect;

/**
 * Graphic of a separator.
 */
public class OToolConnectSep extends OToolConnect {

	@Override
	protected String getXMLType() {
		return "connect-sep";
	}
}
