/*
 * Bloc tool that differs from OToolBloc only by its XML type "blocr-timer-tool".
 */
package Petro.Doc.Blocs;

import Petro.Doc.OToolBloc;

public class OToolBlocRessourceTimer extends OToolBloc {

	@Override
	protected String getXMLType() {
		return "blocr-timer-tool";
	}
}
