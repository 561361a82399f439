/*
 * Bloc tool whose only own behaviour is its XML type "blocpo-tool".
 */
package Petro.Doc.Blocs;

import Petro.Doc.OToolBloc;

public class OToolBlocProcessOutput extends OToolBloc {

	@Override
	protected String getXMLType() {
		return "blocpo-tool";
	}
}
