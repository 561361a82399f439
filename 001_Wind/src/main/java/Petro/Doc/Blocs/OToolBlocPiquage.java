/*
 * Bloc tool that differs from OToolBloc only by its XML type "bloc-piquage-tool".
 */
package Petro.Doc.Blocs;

import Petro.Doc.OToolBloc;

public class OToolBlocPiquage extends OToolBloc {

	@Override
	protected String getXMLType() {
		return "bloc-piquage-tool";
	}
}
