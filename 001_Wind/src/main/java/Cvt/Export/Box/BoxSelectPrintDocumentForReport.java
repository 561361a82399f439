/*
 * Dialog that edits a document's print options through a BoxSelectPrintPropertiesPanel. Set _doc
 * and _options before the dialog fills its controls, because copyToCtrl hands both to the panel's
 * init.
 */
package Cvt.Export.Box;

import Cvt.Document;
import Cvt.Export.PrintOptions;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.awt.Window;

/**
 * Box editing the print options of a document before a report is written.
 */
public class BoxSelectPrintDocumentForReport extends BoxDialogEX {

    public Document _doc;
    public PrintOptions _options;
    private BoxSelectPrintPropertiesPanel _panel;

    public BoxSelectPrintDocumentForReport(Window parent) {
        super(parent);
        setTitle(ResCvt.getString("GLOBAL_EXPORT"));
    }

    @Override
    protected void doCreate() {
        _panel = new BoxSelectPrintPropertiesPanel();
        _panel.doCreate();
        // The panel has to be built before classicInit, which receives it.
        classicInit(_panel);
    }

    @Override
    protected void copyToCtrl() {
        _panel.init(_doc, _options);
        _panel.copyToCtrl();
    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        _panel.copyFromCtrl();
    }
}
