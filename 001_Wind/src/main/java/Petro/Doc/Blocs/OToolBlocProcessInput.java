/*
 * Bloc tool whose only own behaviour is its XML type "blocpi-tool".
 */
package Petro.Doc.Blocs;

import Petro.Doc.OToolBloc;

public class OToolBlocProcessInput extends OToolBloc {

	@Override
	protected String getXMLType() {
		return "blocpi-tool";
	}
}
