package Cvt.Util.Swing.table;

import Util.Bean.CvtBool;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import javax.swing.Icon;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Renderers of the tables of the application.
 */
public final class CvtJXTableUtils {

    private CvtJXTableUtils() {
    }

    /**
     * @param model model of the table
     * @param cl class of the column
     * @param selectable true if the text of the cells can be selected (no check box)
     * @return the renderer of a column of this class, null for the default renderer of the table
     * (check boxes, icons)
     */
    public static TableCellRenderer getColumnCellRenderer(TableModel model, Class<?> cl, boolean selectable) {
        if (!selectable && (cl == Boolean.class || cl == CvtBool.class || Icon.class.isAssignableFrom(cl))) {
            return null;
        }
        return new CvtTableCellRenderer();
    }
}
