/*
 * Tree node that wraps a CvtTreeNodeDisplay as its user object and forwards name, icon and tooltip
 * requests to it. Each call casts the user object, so it must still be a CvtTreeNodeDisplay.
 */
package Cvt.Arbo;

import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class CvtDefaultMutableTreeNode extends DefaultMutableTreeNode implements CvtTreeNode  {


    public CvtDefaultMutableTreeNode(CvtTreeNodeDisplay node) {
        super(node);
    }

    @Override
    public String getDisplayedName() {
        return ((CvtTreeNodeDisplay)getUserObject()).getDisplayedName();
    }

    @Override
    public Icon getDisplayedIcon() {
        return ((CvtTreeNodeDisplay)getUserObject()).getDisplayedIcon();
    }

    public String getToolTip(MouseEvent e) {
        return ((CvtTreeNodeDisplay)getUserObject()).getToolTip(e);
    }
    
}
