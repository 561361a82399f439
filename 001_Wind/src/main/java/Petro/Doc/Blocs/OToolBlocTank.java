/*
 * Bloc tool whose only own behaviour is its XML type "bloc-tank-tool".
 */
package Petro.Doc.Blocs;

import Petro.Doc.OToolBloc;

public class OToolBlocTank extends OToolBloc {

	@Override
	protected String getXMLType() {
		return "bloc-tank-tool";
	}
}
