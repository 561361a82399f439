package Cvt.Util.Swing.table;

import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

public interface TableModelWithRowFilter
{
  /**
   * @param col indice de la colonne
   * @return le filtre
   */
  default AbstractColumnFilter getFilter(int col)
  {
    // null means the column has no filter.
    return null;
  }
  
  /**
   * @param modelCol l'indice de la colonne
   * @return la condition
   */
  default boolean isColumnSearchable(int modelCol)
  {
    // By default every column takes part in searches.
    return true;
  }
}
