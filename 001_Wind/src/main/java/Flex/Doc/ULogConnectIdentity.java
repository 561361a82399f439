/*
 * Connector with no properties of its own that supplies its tool class, the XML key "conex-id",
 * its data type and its exporter; clone builds a fresh instance and copies this one's state into
 * it.
 */
package Flex.Doc;

import Flex.Export.UExpLogConnectId;

import Petro.Doc.Connector.OToolConnectConvDiv;
import Petro.Doc.OLogConnect;
import Petro.Export.OComponentExportPetri12;

public class ULogConnectIdentity extends OLogConnect {

	@Override
	public ULogConnectIdentity clone() {
		final ULogConnectIdentity clone = new ULogConnectIdentity();
		clone.copy(this);
		return clone;
	}

	@Override
	public Class getToolClass() {
		return OToolConnectConvDiv.class;
	}

	@Override
	public String getXMLKey() {
		return "conex-id";
	}

	@Override
	public OComponentExportPetri12 getPetri12Exporter() {
		return new UExpLogConnectId();
	}

	@Override
	public int getDataType() {
		return 68;
	}
}
