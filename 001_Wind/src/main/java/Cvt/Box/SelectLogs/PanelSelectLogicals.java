/*
 * Offers logicals in a list the user can narrow by typing. setDataTypes loads the candidate
 * logicals from the data manager into _logicals. refreshList then copies into the list model those
 * whose displayed name contains the filter text. The filter field's document listener calls
 * refreshList on every edit. copyToCtrl re-filters and clears the selection, copyFromCtrl saves
 * the chosen items, and the getters return that saved result.
 */
package Cvt.Box.SelectLogs;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Graphic.GraphManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel choosing logicals of some data types in a list, filtered by the text typed (part of the
 * name, case ignored).
 */
public class PanelSelectLogicals extends BoxDialogEXPanel
{
	private static final long serialVersionUID = 1L;

	private DataManager _mng;
	private final List<Logical> _logicals = new ArrayList<>();
	private final DefaultListModel<Logical> _listModel = new DefaultListModel<>();
	private final JList<Logical> _list = new JList<>(_listModel);
	private final CvtJTextField _filter = new CvtJTextField();
	private List<Logical> _selected = new ArrayList<>();

	public void init(GraphManager graphManager, DataManager mng)
	{
		_mng = mng;
	}

	/** The logicals of the types are offered. */
	public void setDataTypes(DataManager mng, int... types)
	{
		_mng = mng;
		_logicals.clear();
		// Takes every logical the manager yields for the given types, in the iterator's order.
		Iterator<? extends Logical> it = mng.iterator(types);
		while (it.hasNext())
			_logicals.add(it.next());
		// Refreshed at once so the list reflects the new candidates under the current filter.
		refreshList();
	}

	/** The logicals of the types the manager has tables of are offered. */
	public void setInTablesDataTypes(DataManager mng, int... types)
	{
		// A type is kept only when the manager has a definition for it or holds at least one
		// logical of it. For example, with types {3, 7} where type 7 has neither, only type 3 is
		// loaded.
		setDataTypes(mng, java.util.Arrays.stream(types).filter(t -> mng.getLogTypeDefine(t) != null || mng.size(t) > 0).toArray());
	}

	private void refreshList()
	{
		// Trimmed and lower-cased, so "  pum " matches "Main PUMP". An empty filter shows every
		// candidate.
		String txt = _filter.getText().trim().toLowerCase();
		// Rebuilding the model drops any selection the list had, so typing in the filter clears
		// the user's choice.
		_listModel.clear();
		for (Logical log : _logicals)
			if (txt.isEmpty() || log.getDisplayedName().toLowerCase().contains(txt))
				_listModel.addElement(log);
	}

	@Override
	public void doCreate()
	{
		_filter.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				refreshList();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				refreshList();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				refreshList();
			}
		});
		CvtJScrollPane jsp = new CvtJScrollPane(_list);
		// Preferred size of 300 by 300 keeps the list from collapsing when it is empty.
		jsp.setPreferredSize(new Dimension(300, 300));
		add(new JLabel(ResCvt.getString("GLOBAL_FILTER")), new GBC(0, 0).setInsets(5));
		add(_filter, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		add(jsp, new GBC(0, 1, 2, 1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
	}

	@Override
	public void copyToCtrl()
	{
		refreshList();
		// Each opening starts with nothing chosen, even if items were selected last time.
		_list.clearSelection();
	}

	@Override
	public void copyFromCtrl()
	{
		// Replaces the saved list with the selected items in list order; the list is empty when
		// nothing is selected.
		_selected = _list.getSelectedValuesList();
	}

	public List<Logical> getSelectedItems()
	{
		return _selected;
	}

	/** The first logical chosen, null when none. */
	public Logical getSelectedItem()
	{
		// Returns the first selected item in list order, which is the topmost one and not
		// necessarily the first clicked.
		return _selected.isEmpty() ? null : _selected.get(0);
	}
}
