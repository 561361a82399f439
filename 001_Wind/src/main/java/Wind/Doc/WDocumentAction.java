/*
 * Adjusts command enablement for a wind document, skipping read-only documents and refreshing the
 * application's simulation actions after the base update.
 */
package Wind.Doc;

import Cvt.Document;
import Cvt.DocumentAction;

import Wind.WAppl;

public class WDocumentAction extends DocumentAction {

    public WDocumentAction(Document document) {
        super(document);
    }

    @Override
	public void modifEnabledCommand() {
        WDoc doc = (WDoc) getDoc();
        if(doc.isReadOnly())
        {
            return;
        }
        super.modifEnabledCommand();
        WAppl app = (WAppl) getAppl();
        app.updateSimulActions();
        
        // An open form edit locks the application into read-only mode.
        if(doc.isEditing(false))
            app.setReadOnlyMode(true);
    }
}
