/*
 * Bloc tool whose only own behaviour is its XML type "blocr-gen-tool".
 */
package Petro.Doc.Blocs;

import Petro.Doc.OToolBloc;

public class OToolBlocRessourceGeneric extends OToolBloc {

	@Override
	protected String getXMLType() {
		return "blocr-gen-tool";
	}
}
