/*
 * Panel where the user picks one exportable data table and gives it a title. Call doCreate first
 * to build the controls, then one of the init overloads to load the provider's choices into the
 * combo and keep the wanted type and title in _selected and _titleValue, then copyToCtrl to show
 * them. copyFromCtrl reads the controls back and builds the PrintOptionDataTable that
 * getPrintOptionTable returns.
 */
package Cvt.Export.Box;

import Cvt.Document;
import Cvt.Export.Pdf.ExportableTableType;
import Cvt.Export.Pdf.TableProviderExport;
import Cvt.Export.PrintOptionDataTable;
import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel choosing one table of data printed or exported, and its title.
 */
public class BoxSelectPrintDataPanel extends CvtJPanel {

    /**
     * Items come from the provider in fill; the one shown is the user's current choice.
     */
    private JComboBox<ExportableTableType> _types;
    private JTextField _title;
    /**
     * Choice and title held between init and copyToCtrl, and again after copyFromCtrl.
     */
    private ExportableTableType _selected;
    private String _titleValue = "";
    /**
     * Stays null until copyFromCtrl runs, or after it when nothing is selected.
     */
    private PrintOptionDataTable _table;

    public void doCreate() {
        _types = new JComboBox<>();
        _title = new JTextField(30);
        // A chosen item's text is copied into the title only while the title is empty, so a title
        // the user typed is kept.
        _types.addActionListener(e -> {
            if (_types.getSelectedItem() != null && _title.getText().isEmpty()) {
                _title.setText(_types.getSelectedItem().toString());
            }
        });
        add(new JLabel(ResCvt.getString("GLOBAL_DATA")), new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(5));
        add(_types, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
        add(new JLabel(ResCvt.getString("GLOBAL_NAME")), new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setInsets(5));
        add(_title, new GBC(1, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
    }

    private void fill(TableProviderExport provider) {
        // Clears the items first, so calling an init overload again does not add the provider's
        // types twice.
        _types.removeAllItems();
        for (ExportableTableType type : provider.getExportables()) {
            _types.addItem(type);
        }
    }

    /**
     * Returns the first item with this data type whose spec table is the same object as specTable;
     * a null specTable matches any spec table. For example find(-1, spec) matches only an item
     * whose data type is -1. Returns null when nothing matches.
     */
    private ExportableTableType find(int dataType, EnumWithDesc specTable) {
        for (int i = 0; i < _types.getItemCount(); i++) {
            ExportableTableType type = _types.getItemAt(i);
            if (type.getDataType() == dataType && (specTable == null || specTable == type.getSpecTable())) {
                return type;
            }
        }
        return null;
    }

    /** Shows the table already chosen. */
    public void init(Document doc, TableProviderExport provider, PrintOptionDataTable table) {
        fill(provider);
        _selected = find(table.getDataType(), table.getSpecTable());
        _titleValue = table.getTitle();
    }

    /** Shows a new table of this kind. */
    public void init(Document doc, TableProviderExport provider, ExportableTableType type) {
        fill(provider);
        _selected = type;
        _titleValue = type == null ? "" : type.toString();
    }

    /** Shows a new specific table. */
    public void init(Document doc, TableProviderExport provider, EnumWithDesc specTable, String title) {
        fill(provider);
        _selected = find(-1, specTable);
        _titleValue = title;
    }

    /** Shows a new table of this data type. */
    public void init(Document doc, TableProviderExport provider, int dataType, String title) {
        fill(provider);
        _selected = find(dataType, null);
        _titleValue = title;
    }

    public void copyToCtrl() {
        // A null _selected leaves the combo with no selection. The title is set after the
        // selection so it replaces anything the combo's listener wrote.
        _types.setSelectedItem(_selected);
        _title.setText(_titleValue);
    }

    public void copyFromCtrl() {
        _selected = (ExportableTableType) _types.getSelectedItem();
        _titleValue = _title.getText();
        // The table is rebuilt from the selected item's data type and spec table, with the title
        // as typed, which may be empty.
        _table = _selected == null ? null : new PrintOptionDataTable(_selected.getDataType(), _selected.getSpecTable(), _titleValue);
    }

    /** @return the table chosen (after copyFromCtrl) */
    public PrintOptionDataTable getPrintOptionTable() {
        return _table;
    }

    /**
     * Reads the combo as it is now, not the value saved by copyFromCtrl.
     */
    public ExportableTableType getSelectedType() {
        return (ExportableTableType) _types.getSelectedItem();
    }
}
