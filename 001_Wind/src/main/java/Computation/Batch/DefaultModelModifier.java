package Computation.Batch;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;

/**
 * A change of the model made for one case of a batch: a command giving a new value to a property
 * of a logical.
 */
public class DefaultModelModifier implements Cloneable {

    private final CmdLogModifier _command;

    public DefaultModelModifier(CmdLogModifier command) {
        _command = command;
    }

    public CmdLogModifier getCommand() {
        return _command;
    }

    /** @return "logical : new value" */
    public String getUserUnderstandableName() {
        Logical log = _command.getLogical();
        return (log == null ? "" : log.getUserUnderstandableName()) + " : " + _command.getNewProperty();
    }

    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<modifier");
        XMLUtils.writePropertyXML(out, "cmd", _command.getXMLID());
        Logical log = _command.getLogical();
        if (log != null) {
            XMLUtils.writePropertyXML(out, "log", log.getExport());
            XMLUtils.writePropertyXML(out, "type", log.getDataType());
        }
        XMLUtils.writePropertyXML(out, "value", _command.getNewProperty());
        out.write("/>\n");
    }

    @Override
    public DefaultModelModifier clone() {
        return new DefaultModelModifier(_command.clone());
    }
}
