package Cvt.Util.Swing.table;

import javax.swing.table.TableModel;

public interface TableModelWithColFilter extends TableModel
{
  /**
   * @param col indice de la colonne
   * @return faut-il permettre le tri 
   */
  default boolean isSortable(int col)
  {
    return true;
  }
  
  /**
   * @return la colonne sur laquelle le tri est effectué par défaut
   */
  default int getDefaultColSorted()
  {
    // -1 means no column is sorted by default.
    return -1;
  }
  
  /**
   * @return la liste des colonnes par défaut (ordre + contenu)
   */
  default int[] getDefaultCols()
  {
    // Identity order: 3 columns give {0, 1, 2}.
    int colsCount = this.getColumnCount();
    int[] cols = new int[colsCount];
    for (int j = 0; j < colsCount; j++)
    {
      cols[j] = j;
    }
    return cols;
  }
  
  /**
   * @param column la colonne
   * @return la condition
   */
  default boolean isVisible(int column)
  {
    return true;
  }

  /**
   * @return liste des colonnes sélectionnées non modifiables
   */
  default int[] getUnmodifiableSelColumns()
  {
    // Returns null rather than an empty array, so callers must handle null.
    return null;
  }

  /**
   * @return liste des colonnes non sélectionnées non modifiables
   */
  default int[] getUnmodifiableUnselColumns()
  {
    return null;
  }
}
