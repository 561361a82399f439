package Risk.Cmd;

import Cvt.Bloc.CmdOrganiseBlocPage;
import Cvt.Document;

/**
 * Lays out a page of a risk study from left to right, as the scenarios go: causes, barriers,
 * central events, barriers, consequences (see CmdOrganiseBlocPage).
 */
public class DCmdOrganisePage extends CmdOrganiseBlocPage {

	public DCmdOrganisePage(Document doc) {
		super(doc);
	}
}
