/*
 * Data-property change command whose refresh, in place of the base one, recomputes everything on
 * the page through the document's GPS computer. It reports its own class name as its XML
 * identifier.
 */
package Wind.Cmd;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.Logical;

import Wind.Doc.WDoc;

public class WCmdLogChgDataProperty extends CmdLogChgDataProperty {

    public WCmdLogChgDataProperty(Document doc, Logical log, String key, Object newVal, boolean updateData) {
        super(doc, log, key, newVal, updateData);
    }

    public WCmdLogChgDataProperty(Document doc, Logical log, String key, Object val) {
        super(doc, log, key, val);
    }

    public WCmdLogChgDataProperty(Document doc) {
        super(doc);
    }

    @Override
    protected void refresh() {
        WDoc doc = (WDoc) getDoc();
        doc.getGPSComputer().reComputeAll(_page, true, true);
    }

    @Override
    public String getXMLID() {
        return "Wind.Cmd.WCmdLogChgDataProperty";
    }
}
