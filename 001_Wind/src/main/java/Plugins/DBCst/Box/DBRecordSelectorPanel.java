/*
 * Shows the records of one Database in a table, with a filter toggle above it, and lets the user
 * pick one record or several. Callers set the public fields bdd and selectedRecords before
 * copyToCtrl, which builds a table model and preselects those records. copyFromCtrl replaces
 * selectedRecords with the records behind the selected rows. A model is set only when bdd is
 * non-null and ready.
 */
package Plugins.DBCst.Box;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.Database;
import Plugins.DBCst.Table.DBRecordsTableModel;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.ToolBarButtonUtils;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;

import lombok.Getter;

public class DBRecordSelectorPanel extends BoxDialogEXPanel {

	public Database bdd;
	public List<BDDRecord> selectedRecords;

	/**
	 * Fixed at construction; copyToCtrl passes a selection mode chosen from it to the table.
	 */
	private final boolean _multipleSel;
	@Getter private CvtJXTable _table;
	private JPanel _buts;

	public DBRecordSelectorPanel(final boolean multipleSel) {
		_multipleSel = multipleSel;
	}

	@Override
	public void doCreate() {
		_buts = new CvtJPanel();
		final JToggleButton btn = createFilterAction().createToggleButton();
		ToolBarButtonUtils.configureSize(btn);
		btn.setBackground(getBackground());
		btn.setText(null);
		btn.setBorder(null);
		_buts.add(btn, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(2));
		_table = new CvtJXTable();
		add(_buts, new GBC(0, 0).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL));
		add(new JScrollPane(_table), new GBC(0, 1).setWeight(100, 100).setFill(GridBagConstraints.BOTH));
	}

	@Override
	public void copyToCtrl() {
		// Without multiple selection, at most one record may be preselected.
		assert _multipleSel || selectedRecords == null || selectedRecords.size() <= 1;
		_table.setSelectionModeCvt(_multipleSel ? 2 : 1);
		final ListSelectionModel selectionModel = _table.getSelectionModel();
		// The selection is cleared even when bdd is null or not ready; the table then keeps its
		// previous model with nothing selected.
		selectionModel.clearSelection();
		if (bdd != null && bdd.isReady()) {
			_table.setModel(new DBRecordsTableModel(bdd));
			if (selectedRecords != null) {
				final GRIFMessages msgs = new GRIFMessages();
				for (final BDDRecord rec : selectedRecords) {
					final Object id = rec.getID();
					// Records are located by ID in the database's record list; any not found, with
					// an index below zero, are skipped.
					final int rowIndex = bdd.getRecords().getIndexOf(id);
					if (rowIndex >= 0) {
						selectionModel.addSelectionInterval(rowIndex, rowIndex);
					}
				}
				GRIFMessagesBox.showMessages(this, msgs, null);
			}
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// Always a new list, empty when no ready database is set, so selectedRecords is never null
		// after this call.
		selectedRecords = new ArrayList<>();
		if (bdd != null && bdd.isReady()) {
			final int[] selectedRows = _table.getSelectedRows();
			for (final int selectedRow : selectedRows) {
				// View rows are converted to model indices because the filter may hide or reorder
				// rows.
				selectedRecords.add(bdd.getRecords().getRecord(_table.convertRowIndexToModel(selectedRow)));
			}
		}
	}

	@Override
	public String getJavaHelpID() {
		return "datamanager.Data.Utilisation";
	}

	protected GrifAbstractAction createFilterAction() {
		// The overrides read _table and _buts only when called, so the action works even though
		// doCreate builds it before _table is assigned.
		final CvtJXTableRowFilterUtils filterUtils = new CvtJXTableRowFilterUtils() {

			@Override
			protected CvtJXTable getTable() {
				return _table;
			}

			@Override
			protected Container getPanelContainer() {
				return _buts;
			}
		};
		return filterUtils.createFilterAction();
	}

	public LinkedList<String> getAttNames() {
		// Returns null until copyToCtrl has installed a DBRecordsTableModel.
		if (_table != null && _table.getModel() instanceof DBRecordsTableModel) {
			return ((DBRecordsTableModel) _table.getModel()).getAttributeNames();
		}
		return null;
	}

}
