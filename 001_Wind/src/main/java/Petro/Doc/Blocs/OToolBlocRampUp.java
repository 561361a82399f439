/*
 * Bloc tool that differs from OToolBloc only by its XML type "bloc-rampup-tool".
 */
package Petro.Doc.Blocs;

import Petro.Doc.OToolBloc;

public class OToolBlocRampUp extends OToolBloc {

	@Override
	protected String getXMLType() {
		return "bloc-rampup-tool";
	}
}
