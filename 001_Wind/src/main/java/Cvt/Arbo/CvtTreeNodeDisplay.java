package Cvt.Arbo;

import java.awt.event.MouseEvent;

import javax.swing.Icon;

/**
 * What a tree shows of an object: a name, an icon and a tooltip.
 */
public interface CvtTreeNodeDisplay
{
    String getDisplayedName();

    default Icon getDisplayedIcon()
    {
        return null;
    }

    default String getToolTip(MouseEvent e)
    {
        return null;
    }
}
