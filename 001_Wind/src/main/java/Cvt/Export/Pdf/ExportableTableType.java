package Cvt.Export.Pdf;

import Util.EnumWithDesc;

/** Table exportable dans le PDF */
public class ExportableTableType
   {
   /** Type de donnée (@see DataType) ou -1 si spécifique */
   private int _dataType;
   /** Table spécifique */
   private EnumWithDesc _specTable;
   /** Titre */
   private String _lbl;

   /** Constructeur standard */
   public ExportableTableType(int dataType, String lbl)
      {
      _dataType = dataType;
      _specTable = null;
      _lbl = lbl;
      }

   /** Constructeur standard */
   public ExportableTableType(EnumWithDesc specTable, String lbl)
      {
      // -1 marks a specific table; _specTable then identifies it.
      _dataType = -1;
      _specTable = specTable;
      _lbl = lbl;
      }

   /** @return Le lbl */
   public String toString()
      {
      return _lbl;
      }

   /** @return le dataType */
   public int getDataType()
      {
      return _dataType;
      }

   /** @return le specTable */
   public EnumWithDesc getSpecTable()
      {
      return _specTable;
      }

   /** Hash code */
   public int hashCode()
      {
      // The hash combines the data type with the string form of _specTable. Objects that are equal
      // always hash alike.
      StringBuffer sb = new StringBuffer();
      sb.append(_dataType);
      sb.append("_");
      sb.append(_specTable);
      return(sb.toString().hashCode());
      }
   
   /** Equals */
   public boolean equals(Object obj)
      {
      // The label is not part of equality. _specTable is compared by reference, so two distinct
      // but similar EnumWithDesc objects are not equal.
      if (obj == null)
         return(false);
      else if (obj instanceof ExportableTableType)
         {
         ExportableTableType param = (ExportableTableType) obj;
         if (param._dataType == _dataType
               && param._specTable == _specTable)
            return(true);
         else
            return(false);
         }
      else
         return(false);
      }
   }
