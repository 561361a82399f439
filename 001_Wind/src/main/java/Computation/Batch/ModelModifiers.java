package Computation.Batch;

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
