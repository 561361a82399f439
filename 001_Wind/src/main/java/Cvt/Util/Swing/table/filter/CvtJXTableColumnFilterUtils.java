package Cvt.Util.Swing.table.filter;

/**
 * Tools of the tables having a column filter.
 */
public class CvtJXTableColumnFilterUtils {

    private CvtJXTableColumnFilterUtils() {
    }

    /**
     * A table whose shown columns are given by a column filter.
     */
    public interface JTableWithColFilter {

        CvtJXTableColumnFilter getColumnFilter();
    }
}
