package Cvt.Util.Swing.table;

import Util.Swing.Table.JTableWithOptionsTools;

/**
 * Table of the application whose column filter is kept in options.
 */
public interface CvtJXTableWithOptionsTools extends JTableWithOptionsTools {
}
