/*
 * Holds a two-column mapping from application attribute names (column 0) to external field names
 * (column 1), with every cell typed as String. Column 0 is edited through an editable combo box.
 * Its choices are built from the document's attributes at the moment the editor is requested.
 */
package Plugins.DBCst.Table;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.Table.CvtDefaultTableModel;

import java.util.List;
import java.util.stream.Stream;

import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DBAttMappingModel extends CvtDefaultTableModel {

    public static final int COL_ATT_GRIF = 0;
    public static final int COL_ATT_EXTERNE = 1;

    private final Document doc;

    public DBAttMappingModel(Document doc) {
        super();
        this.doc = doc;

        addColumn(COL_ATT_GRIF, ResCvt.getString("DB_ATT_COL_ATT_NAME"), null);
        addColumn(COL_ATT_EXTERNE, ResCvt.getString("DB_ATT_COL_FIELD_NAME"), null);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public void addColumn(int colIdx, Object columnName, List<?> columnData) {
        super.addColumn(colIdx, columnName, columnData);
    }

    @Override
    public TableCellEditor getColumnCellEditor(int col) {
        switch (col) {
            case COL_ATT_GRIF:
                // Keeps attributes linked to CST data whose "Domain" is STRING, and drops names
                // already used in column 0. The empty entry is appended last. Example: if A and B
                // qualify and A is already mapped, the combo offers B and "".
                String[] attNames= Stream.concat(doc.getLogicalManager().getDataManager().stream(Logical.class, DataTypes.ATTRIBUT)
                        .filter(logical -> logical instanceof Attribut)
                        .filter(logical -> ((Attribut) logical).getLinkedDataTypes().contains(DataTypes.CST) && AttDomain.STRING.equals(logical.getProperty("Domain")))
                        .map(Logical::getDisplayedName)
                        .filter(s -> !getColumnDatas(COL_ATT_GRIF).contains(s)), Stream.of(""))
                        .toArray(String[]::new);

                ComboBoxCellEditor combo = new ComboBoxCellEditor(new JComboBox<>(attNames));
                // Being editable, the combo also accepts a typed name that is not in the list.
                combo.setEditable(true);
                return combo;
            default:
                return super.getColumnCellEditor(col);
        }
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int col) {
        return super.getColumnCellRenderer(col);
    }
}
