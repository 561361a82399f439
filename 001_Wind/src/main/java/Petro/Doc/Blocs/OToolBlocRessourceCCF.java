/*
 * Bloc tool whose only own behaviour is its XML type "blocr-ccf-tool".
 */
package Petro.Doc.Blocs;

import Petro.Doc.OToolBloc;

public class OToolBlocRessourceCCF extends OToolBloc {

	@Override
	protected String getXMLType() {
		return "blocr-ccf-tool";
	}
}
