/*
 * Action labelled "Export Petri" that binds a Wind document, and optionally one logical, to
 * WExportAction; the one-argument constructor passes null.
 */
package Wind.Export.Petri;

import Cvt.Logical.Logical;

import Wind.Doc.WDoc;
import Wind.Export.WExportAction;
import Wind.Export.WExportDoc;

public class WExportActionPetri extends WExportAction {

	public WExportActionPetri(WDoc doc, Logical wLog) {
		super("Export Petri", doc, wLog);
	}

	public WExportActionPetri(WDoc doc) {
		this(doc, null);
	}

	@Override
	protected WExportDoc createExporter(WDoc srcDoc, Logical wLog) {
		return null;
	}
}
