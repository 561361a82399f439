/*
 * Mutable bundle of drawing flags passed to Page.draw. Lombok generates its accessors, equals and
 * hashCode.
 */
package Cvt.Graphic;

import lombok.Data;

@Data
public class DrawingInfos {
    private boolean selectionOnly = false;
    private boolean drawSelectionBounds = true;
    private Page originalPage = null;
    private boolean drawInfo = true;
    private boolean twoPassForRectSelect = false;
    private boolean passForRectSelect = false;
    private double zoom = 1;
    private int minimapContext = -1;

    public DrawingInfos() {
    }

    /**
     * Copies every field, so setters called on the copy leave the source unchanged, though both
     * share the same Page reference.
     */
    public DrawingInfos(DrawingInfos src) {
        this.selectionOnly = src.selectionOnly;
        this.drawSelectionBounds = src.drawSelectionBounds;
        this.originalPage = src.originalPage;
        this.drawInfo = src.drawInfo;
        this.twoPassForRectSelect = src.twoPassForRectSelect;
        this.passForRectSelect = src.passForRectSelect;
        this.zoom = src.zoom;
        this.minimapContext = src.minimapContext;
    }

    /**
     * Builds the copy through the copy constructor instead of Object.clone.
     */
    @Override
    public DrawingInfos clone() {
        return new DrawingInfos(this);
    }

}
