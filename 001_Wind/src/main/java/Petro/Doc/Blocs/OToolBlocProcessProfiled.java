/*
 * Bloc tool that differs from OToolBloc only by its XML type "bloc-prof-tool".
 */
package Petro.Doc.Blocs;

import Petro.Doc.OToolBloc;

public class OToolBlocProcessProfiled extends OToolBloc {

	@Override
	protected String getXMLType() {
		return "bloc-prof-tool";
	}
}
