/*
 * Base for graph nodes whose type information comes from a LogTypeDefine looked up by data-type
 * codes. The data type and base name are read from that define. XML output and format compilation
 * add the HasLogTypeDefine parts, and the displayed image is resolved with a per-node map of
 * proxies.
 */
package Wind.Log;

import Cvt.Graphic.ToolDrawImage;
import Cvt.Graphic.ToolDrawImageProvider;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import Wind.Log.Location.WithGPSPos;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class WLogNode extends LogNode
    implements
    HasLogTypeDefine,
    WLogical,
    WithGPSPos, WithIconCustom.Log, WithIconCustom.TypeDef, ToolDrawImageProvider {
    protected final LogTypeDefine define;
    /**
     * Kept for the node's lifetime and passed to ToolDrawImageProvider.getImageToDisplay on every
     * call.
     */
    private final Map<Class<? extends ToolDrawImage>, ToolDrawImage> proxies = new HashMap<>();

    /**
     * define is set before create() runs, so create can already reach getDefine.
     */
    private WLogNode(LogTypeDefine define) {
        this.define = define;
        create();
    }

    protected WLogNode(int dataType, int... dataManagerType) {
        // A lookup that finds no define fails here with NullPointerException instead of building a
        // node with no type.
        this(Objects.requireNonNull(HasLogTypeDefine.getDefine(dataType, dataManagerType)));
    }

    @Override
    public LogTypeDefine getDefine() {
        return define;
    }
    
    @Override
    public int getDataType() {
        return getDefine().getDataType();
    }
    @Override
    public String getBaseName() {
        return getDefine().getBaseName();
    }
    @Override
    public void writeExternalXML(IndentWriter out) throws IOException {
        // Uses the interface's external XML form rather than LogNode's.
        HasLogTypeDefine.super.writeExternalXML(out);
    }

    @Override
    public Logical getLogical() { return this; }

    /***** Image Provider ******/
    @Override
    public ToolDrawImage getImageToDisplay() {
        return ToolDrawImageProvider.getImageToDisplay(this, proxies);
    }
    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        HasLogTypeDefine.super.compilFormat(lfc);
    }
}
