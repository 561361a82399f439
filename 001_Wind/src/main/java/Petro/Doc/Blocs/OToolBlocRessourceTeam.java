/*
 * Bloc tool that differs from OToolBloc only by its XML type "blocr-team-tool".
 */
package Petro.Doc.Blocs;

import Petro.Doc.OToolBloc;

public class OToolBlocRessourceTeam extends OToolBloc {

	@Override
	protected String getXMLType() {
		return "blocr-team-tool";
	}
}
