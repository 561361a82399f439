package Cvt.Arbo;

import java.util.Collection;

/**
 * Object shown in a lazy tree: its children are asked for only when its node is expanded.
 */
public interface CvtTreeUserObject extends CvtTreeNodeDisplay
{
    Collection<CvtTreeUserObject> getChilds();
}
