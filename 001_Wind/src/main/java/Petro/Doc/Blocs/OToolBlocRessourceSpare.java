/*
 * Bloc tool that differs from OToolBloc only by its XML type "blocr-spare-tool".
 */
package Petro.Doc.Blocs;

import Petro.Doc.OToolBloc;

public class OToolBlocRessourceSpare extends OToolBloc {

	@Override
	protected String getXMLType() {
		return "blocr-spare-tool";
	}
}
