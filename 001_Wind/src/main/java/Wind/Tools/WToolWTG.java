/*
 * A tool node whose option key is "wtg". clone builds a new instance and copies this one's state
 * into it, and the draw images come unchanged from WToolNode.
 */
package Wind.Tools;

import Cvt.Graphic.ToolDrawImageProvider;

import java.util.Collection;

public class WToolWTG extends WToolNode {
    public static final String OPTION_KEY = "wtg";

    public WToolWTG() {
        super(604);
    }

    @Override
    public Object clone() {
        WToolWTG clone = new WToolWTG();
        clone.copy(this);
        return clone;
    }

    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }

    @Override
    public Collection<? extends ToolDrawImageProvider> getAdditionalDrawImages() {
        return super.getAdditionalDrawImages();
    }
}
