package Wind.Tools;

import Cvt.Graphic.ToolDrawImage;
import Cvt.Graphic.ToolDrawImageProvider;
import Cvt.Logical.Logical;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

/**
 * Pairs a tool with an image source drawn as a small thumbnail around the tool's icon. Bounds stay
 * null until the owner lays the miniature out.
 */
public class ToolNodeMiniature {
    @Getter private final WToolWithIcon toolRef;
    @Getter private final boolean isToolNodeMiniature;
    private final ToolDrawImageProvider drawImageProvider;
    @Getter @Setter private Rectangle2D bounds;

    public ToolNodeMiniature(@NonNull WToolWithIcon toolRef) {
        this.toolRef = toolRef;
        // The tool is its own image provider, so this counts as a tool-node miniature.
        this.drawImageProvider = toolRef; // use itself
        this.isToolNodeMiniature = true;
    }

    /**
     * Miniature for an extra image provider of the tool; it never counts as a tool-node miniature.
     */
    public ToolNodeMiniature(@NonNull WToolWithIcon toolRef, @NonNull ToolDrawImageProvider drawImageProvider) {
        this.toolRef = toolRef;
        this.drawImageProvider = drawImageProvider;
        this.isToolNodeMiniature = false;
    }

    public ToolDrawImage getToolDrawImage() {
        return drawImageProvider.getImageToDisplay();
    }

    public Color getFillColor() {
        return toolRef.getBgColor(Color.white);
    }

    /**
     * Test if the graphic object is a tool-node miniature and if the tool is
     * the same as specified
     *
     * @param tool tool to compare with the referenced tool
     * @return true if this is a tool-node miniature of the given tool
     */
    protected boolean isToolNodeMiniature(WToolWithIcon tool) {
        // Reference comparison: true only for a one-argument miniature built on this very tool
        // instance.
        return isToolNodeMiniature && (toolRef == tool);
    }

    /**
     * As the WToolNodeMiniature can be composed of a WToolNode or a logical,
     * may return null
     *
     * @return logical corresponding to the miniature
     */
    protected Logical getLog() {
        // For an extra provider, a logical is returned only when the provider is itself a Logical,
        // otherwise null.
        return isToolNodeMiniature ?
                toolRef.getLogical() :
                ((drawImageProvider instanceof Logical) ? ((Logical) drawImageProvider) : null);
    }

}
