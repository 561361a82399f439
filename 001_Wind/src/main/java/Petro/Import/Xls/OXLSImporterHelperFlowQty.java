/*
 * Imports the same flow table as its parent, but reads a separate JSON definition and takes its
 * leading column from the "cumul" code.
 */
package Petro.Import.Xls;

import Cvt.Document;

import Petri12.Box.QBoxEditOneTabProfil;

public class OXLSImporterHelperFlowQty extends OXLSImporterHelperFlow {

    public OXLSImporterHelperFlowQty(Document doc, QBoxEditOneTabProfil dlg) {
        super(doc, dlg);
        setXlsJsonFilepath("grif-xls-tabsprof-flow-qty.json");
    }

    @Override
    protected String getFirstColCode() {
        return "cumul";
    }

}
