/*
 * Bloc tool whose only own behaviour is its XML type "blocps-tool".
 */
package Petro.Doc.Blocs;

import Petro.Doc.OToolBloc;

public class OToolBlocProcessSource extends OToolBloc {

	@Override
	protected String getXMLType() {
		return "blocps-tool";
	}
}
