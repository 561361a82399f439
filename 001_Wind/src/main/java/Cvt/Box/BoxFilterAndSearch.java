/*
 * Builds a table filter from four rows, each a combo of columns and a text to find. The combo's
 * first entry stands for all columns, so a model column sits one index further down in the combo.
 * copyToCtrl fills the rows from the initial filter's first conditions, and copyFromCtrl turns the
 * rows that have text back into conditions.
 */
package Cvt.Box;

import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.BoxDialog.BoxDialogEX;
import Util.Filters;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Window;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Box making the user filter of a table: up to NB_CONDITIONS conditions, each a text that a column
 * (or any column) must contain. On OK, filtre holds the filter (null when no condition).
 */
public class BoxFilterAndSearch extends BoxDialogEX
{
	private static final long serialVersionUID = 1L;
	private static final int NB_CONDITIONS = 4;

	private final CvtJXTable _table;
	private final Filters _initial;
	private final JComboBox<String>[] _columns;
	private final CvtJTextField[] _texts = new CvtJTextField[NB_CONDITIONS];
	/** The filter made, read after OK. */
	public Filters filtre;

	@SuppressWarnings("unchecked")
	public BoxFilterAndSearch(Window parent, CvtJXTable table, Filters initial)
	{
		super(parent);
		_table = table;
		_initial = initial;
		_columns = new JComboBox[NB_CONDITIONS];
		setTitle(ResCvt.getString("DLG_FILTER_TITLE"));
	}

	@Override
	protected void doCreate()
	{
		// Entry 0 is "all columns" and model column i becomes entry i + 1; for example, a table of
		// 3 columns gives a combo of 4 entries.
		int nbCols = _table.getModel().getColumnCount();
		String[] names = new String[nbCols + 1];
		names[0] = ResCvt.getString("DLG_FILTER_ALL_COLUMNS");
		for (int i = 0; i < nbCols; i++)
			names[i + 1] = _table.getModel().getColumnName(i);
		CvtJPanel panel = new CvtJPanel();
		panel.add(new JLabel(ResCvt.getString("DLG_FILTER_COLUMN")), new GBC(0, 0).setInsets(5));
		panel.add(new JLabel(ResCvt.getString("DLG_FILTER_CONTAINS")), new GBC(1, 0).setInsets(5));
		for (int i = 0; i < NB_CONDITIONS; i++)
		{
			_columns[i] = new JComboBox<>(names);
			_texts[i] = new CvtJTextField(20);
			panel.add(_columns[i], new GBC(0, i + 1).setFill(GBC.HORIZONTAL).setInsets(5));
			panel.add(_texts[i], new GBC(1, i + 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		}
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl()
	{
		// Without an initial filter every row starts blank; conditions past the fourth are not
		// shown.
		List<Filters.Condition> conditions = _initial == null ? List.of() : _initial.getConditions();
		for (int i = 0; i < NB_CONDITIONS; i++)
		{
			Filters.Condition c = i < conditions.size() ? conditions.get(i) : null;
			// A column outside the model falls back to entry 0: with 3 columns, column 2 selects
			// entry 3, while column 3 or -1 selects entry 0.
			_columns[i].setSelectedIndex(c == null || c.column() < 0 || c.column() >= _columns[i].getItemCount() - 1 ? 0 : c.column() + 1);
			_texts[i].setText(c == null ? "" : c.text());
		}
	}

	@Override
	protected void copyFromCtrl()
	{
		Filters filters = new Filters();
		for (int i = 0; i < NB_CONDITIONS; i++)
			if (!_texts[i].getText().isEmpty())
				filters.add(_columns[i].getSelectedIndex() - 1, _texts[i].getText());
		// An empty filter is handed back as null.
		filtre = filters.isEmpty() ? null : filters;
	}
}
