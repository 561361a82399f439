/*
 * Bloc tool whose only own behaviour is its XML type "blocgen-tool".
 */
package Petro.Doc.Blocs;

import Petro.Doc.OToolBloc;

public class OToolBlocGeneric extends OToolBloc {

	@Override
	protected String getXMLType() {
		return "blocgen-tool";
	}
}
