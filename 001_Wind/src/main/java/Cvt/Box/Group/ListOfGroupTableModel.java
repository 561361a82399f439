/*
 * Table model with two columns for a list of pages: the page object itself and its path. setPages
 * replaces the whole list, and callers fire the change event themselves.
 */
package Cvt.Box.Group;

import Cvt.Graphic.Page;
import Cvt.Res.ResCvt;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ListOfGroupTableModel extends AbstractTableModel
{
	public final static int PAGE_IDX = 0;
	public final static int PATH_IDX = 1;

	private List<Page> _pages = null;

	/**
	 * Keeps the caller's list by reference and fires no change event.
	 */
	public void setPages(List<Page> pages)
	{
		_pages = pages;
	}

	@Override
	public int getRowCount()
	{
		// Before any call to setPages the table has zero rows.
		if (_pages == null)
			return 0;
		return _pages.size();
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		switch (columnIndex)
		{
		case PAGE_IDX:
			return Page.class;
		case PATH_IDX:
			return String.class;
		}

		return super.getColumnClass(columnIndex);
	}

	@Override
	public String getColumnName(int column)
	{
		switch (column)
		{
		case PAGE_IDX:
			return ResCvt.getString("GLOBAL_PAGE");
		case PATH_IDX:
			return ResCvt.getString("GLOBAL_LOCALIZATION");
		}
		return "";
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Page pg = _pages.get(rowIndex);

		switch (columnIndex)
		{
		case PAGE_IDX:
			return pg;
		case PATH_IDX:
			return pg.getPath();
		}
		return "";
	}

}
