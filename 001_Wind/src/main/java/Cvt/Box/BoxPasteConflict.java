/*
 * init files each conflict under the logical met, in the order given, into parallel maps: its
 * conflict, a proposed new name and a flag for using the document's logical, which starts true.
 * Three radio buttons pick the mode. The table edits the flags and names and is enabled only in
 * manual mode. On OK, copyFromCtrl checks the names typed in manual mode. Callers then ask,
 * logical by logical, whether to connect to the document's one, which one that is, and under which
 * name to copy.
 */
package Cvt.Box;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.ConflictRename;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Box settling the names met twice when logicals are pasted (or imported) into a document: the
 * logicals of the document are used, or copies are made under new names, or the user chooses for
 * each name. The keys of the conflicts are the logicals met; the document's one has the same name.
 */
public class BoxPasteConflict extends BoxDialogEX
{
	private static final long serialVersionUID = 1L;

	private DataManager _mng;
	private final List<Logical> _logs = new ArrayList<>();
	private final Map<Logical, ConflictRename> _conflicts = new LinkedHashMap<>();
	private final Map<Logical, String> _newNames = new LinkedHashMap<>();
	private final Map<Logical, Boolean> _useExisting = new LinkedHashMap<>();
	private final JRadioButton _rbUseExisting = new JRadioButton();
	private final JRadioButton _rbCopy = new JRadioButton();
	private final JRadioButton _rbManual = new JRadioButton();
	private final ConflictTableModel _tableModel = new ConflictTableModel();
	private JTable _table;

	public BoxPasteConflict(Window parent)
	{
		super(parent);
	}

	/**
	 * The conflicts met and the names already promised to the logicals created with them (a new
	 * name is not one of them).
	 */
	public void init(Document doc, Map<Logical, ConflictRename> conflicts, Map<Logical, String> newLogsWithPretendedNames)
	{
		_mng = doc.getLogicalManager();
		_logs.clear();
		_conflicts.clear();
		_newNames.clear();
		_useExisting.clear();
		// Each proposed name joins taken before the next conflict, so later getNewName calls are
		// given it along with the names already promised.
		Set<String> taken = new HashSet<>(newLogsWithPretendedNames.values());
		for (Map.Entry<Logical, ConflictRename> e : conflicts.entrySet())
		{
			ConflictRename c = e.getValue();
			String name = _mng.getNewName(c.getName(), c.getDataType(), taken);
			taken.add(name);
			_logs.add(e.getKey());
			_conflicts.put(e.getKey(), c);
			_newNames.put(e.getKey(), name);
			// Every row starts on the document's logical, matching the mode selected by default.
			_useExisting.put(e.getKey(), true);
		}
		_rbUseExisting.setSelected(true);
	}

	protected String getLblTitle()
	{
		return ResCvt.getString("DLG_PASTE_CONFLICT_TITLE");
	}

	protected String getLblDesc()
	{
		return ResCvt.getString("DLG_PASTE_CONFLICT_DESC");
	}

	protected String getLblUseExisting()
	{
		return ResCvt.getString("DLG_PASTE_CONFLICT_USE_EXISTING");
	}

	protected String getLblUseExistingTooltip()
	{
		return ResCvt.getString("DLG_PASTE_CONFLICT_USE_EXISTING_TOOLTIP");
	}

	protected String getLblCopy()
	{
		return ResCvt.getString("DLG_PASTE_CONFLICT_COPY");
	}

	protected String getLblCopyTooltip()
	{
		return ResCvt.getString("DLG_PASTE_CONFLICT_COPY_TOOLTIP");
	}

	protected String getLblManual()
	{
		return ResCvt.getString("DLG_PASTE_CONFLICT_MANUAL");
	}

	@Override
	protected void doCreate()
	{
		setTitle(getLblTitle());
		_rbUseExisting.setText(getLblUseExisting());
		_rbUseExisting.setToolTipText(getLblUseExistingTooltip());
		_rbCopy.setText(getLblCopy());
		_rbCopy.setToolTipText(getLblCopyTooltip());
		_rbManual.setText(getLblManual());
		ButtonGroup grp = new ButtonGroup();
		grp.add(_rbUseExisting);
		grp.add(_rbCopy);
		grp.add(_rbManual);
		_table = new JTable(_tableModel);
		// The listener follows changes only, so copyToCtrl sets the table's state again on each
		// display.
		_rbManual.addChangeListener(e -> _table.setEnabled(_rbManual.isSelected()));
		CvtJScrollPane jsp = new CvtJScrollPane(_table);
		jsp.setPreferredSize(new Dimension(450, 150));
		CvtJPanel panel = new CvtJPanel();
		int y = 0;
		panel.add(new JLabel(getLblDesc()), new GBC(0, y++).setAnchor(GBC.WEST).setInsets(5));
		panel.add(_rbUseExisting, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5));
		panel.add(_rbCopy, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5));
		panel.add(_rbManual, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5));
		panel.add(jsp, new GBC(0, y).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl()
	{
		// Rows are read again from the maps, which init may have refilled since the last display.
		_tableModel.fireTableDataChanged();
		_table.setEnabled(_rbManual.isSelected());
	}

	@Override
	protected void copyFromCtrl() throws DialogException
	{
		// Commits a cell still being edited, so its trimmed name reaches _newNames before the
		// check.
		if (_table.isEditing())
			_table.getCellEditor().stopCellEditing();
		// In the other two modes the names proposed by init are used as they are and nothing is
		// checked.
		if (!_rbManual.isSelected())
			return;
		// Catches a name typed twice in the table; verifyName checks it against the document for
		// the data type.
		Set<String> names = new HashSet<>();
		for (Logical log : _logs)
		{
			// A row kept on the document's logical needs no new name.
			if (_useExisting.get(log))
				continue;
			String name = _newNames.get(log);
			GRIFMessages msgs = new GRIFMessages();
			// When names.add fails, verifyName is skipped and msgs stays empty, so the generic
			// message is used: two rows renamed "X" fail on the second with "already exists".
			if (!names.add(name) || !_mng.verifyName(msgs, _conflicts.get(log).getDataType(), name))
				throw new DialogException(msgs.isEmpty() ? ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS") : msgs.getMessages(), _table);
		}
	}

	/** Copies are made for all the names met. */
	public boolean useDuplicate()
	{
		return _rbCopy.isSelected();
	}

	/** The logical met is replaced by the document's one of the same name. */
	public boolean isConnectToDest(Logical log)
	{
		// True for every logical in the first mode and false for every one in copy mode; in manual
		// mode the row's flag decides, and a logical absent from the conflicts gives false.
		return _rbUseExisting.isSelected() || (_rbManual.isSelected() && Boolean.TRUE.equals(_useExisting.get(log)));
	}

	/** The document's logical with the name of the logical met. */
	public Logical getExistingLog(Logical log)
	{
		ConflictRename c = _conflicts.get(log);
		// The lookup uses the conflict's data type and name in the document at call time; a
		// logical absent from the conflicts gives null.
		return c == null ? null : _mng.findByNamespace(c.getDataType(), c.getName());
	}

	/** The name of the copy of the logical met. */
	public String getNewName(Logical log)
	{
		// The name proposed by init unless it was edited in manual mode; null for a logical absent
		// from the conflicts.
		return _newNames.get(log);
	}

	/** One row per name met: the name, whether the document's logical is used, the new name. */
	private class ConflictTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount()
		{
			return _logs.size();
		}

		@Override
		public int getColumnCount()
		{
			return 3;
		}

		@Override
		public String getColumnName(int column)
		{
			// Column 0 is the name, column 1 the flag, and any other column the new name.
			return ResCvt.getString(column == 0 ? "GLOBAL_NAME" : column == 1 ? "DLG_PASTE_CONFLICT_USE_EXISTING" : "DLG_DUPLICATE_ENTER_NEW_NAME");
		}

		@Override
		public Class<?> getColumnClass(int column)
		{
			return column == 1 ? Boolean.class : String.class;
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			// Unticking a row's flag makes its new name editable; the name met is never editable.
			return column == 1 || (column == 2 && !_useExisting.get(_logs.get(row)));
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			Logical log = _logs.get(row);
			return column == 0 ? _conflicts.get(log).getName() : column == 1 ? _useExisting.get(log) : _newNames.get(log);
		}

		@Override
		public void setValueAt(Object value, int row, int column)
		{
			Logical log = _logs.get(row);
			if (column == 1)
				_useExisting.put(log, (Boolean) value);
			else if (column == 2)
				_newNames.put(log, value.toString().trim());
			// Redraws the row so it shows the stored value.
			fireTableRowsUpdated(row, row);
		}
	}
}
