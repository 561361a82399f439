package Computation.Batch;

import Cvt.Cmd.AbstractCmdLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The changes of the model made for one case of a batch, applied in order before it is computed.
 */
public class ModelModifiers implements Cloneable {

    private final List<DefaultModelModifier> _modifiers = new ArrayList<>();

    public List<DefaultModelModifier> getModifiers() {
        return _modifiers;
    }

    public void addModifier(DefaultModelModifier modifier) {
        _modifiers.add(modifier);
    }

    /**
     * @return the changes of {@code modifiers}, an empty list when null
     */
    public static List<DefaultModelModifier> getmodifiers(ModelModifiers modifiers) {
        return modifiers == null ? Collections.emptyList() : modifiers.getModifiers();
    }

    /**
     * The change of the value of the constant named name of the model of doc, null when it has no
     * such constant.
     */
    public static DefaultModelModifier constantValue(Document doc, String name, double value) {
        if (!(doc.getLogicalManager().findByName(DataTypes.CST, name) instanceof LogCst cst)) {
            return null;
        }
        CvtNumber number = CvtNumber.createDefaultNumber(cst.getDomain());
        number.setValue(value);
        return new DefaultModelModifier(new CmdLogChgDataProperty(doc, cst, LogCst.PROP_INIT, number));
    }

    /**
     * Makes the changes in doc, the computed copy of the model: each on the logical of the same
     * type and name.
     */
    public void applyTo(Document doc) {
        for (DefaultModelModifier modifier : _modifiers) {
            CmdLogModifier cmd = modifier.getCommand();
            Logical log = cmd.getLogical();
            Logical copy = log == null ? null : doc.getLogicalManager().findByName(log.getDataType(), (String) log.getProperty(Logical.PROP_NAME));
            if (copy != null && cmd instanceof AbstractCmdLogModifier change) {
                copy.setProperty(change.getPropertyKey(), cmd.getNewProperty());
            }
        }
    }

    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<modifiers>\n");
        out.addIndent(1);
        for (DefaultModelModifier modifier : _modifiers) {
            modifier.writeExternalXML(out);
        }
        out.addIndent(-1);
        out.write("</modifiers>\n");
    }

    @Override
    public ModelModifiers clone() {
        ModelModifiers clone = new ModelModifiers();
        _modifiers.forEach(m -> clone._modifiers.add(m.clone()));
        return clone;
    }
}
