/*
 * Shows every page of a document's graphic manager in a filterable table and makes the chosen page
 * the document's current page. refreshDoc moves the panel's graph listener to the new manager and
 * rebuilds the rows. Page add, remove and modify events and the refresh button rebuild them again,
 * while graph events are ignored. A document change listener rebinds the panel only while its
 * window is visible.
 */
package Cvt.Box.Group;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBarActions;
import Cvt.Document;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTablePanel;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GroupSearchPanel extends CvtJXTablePanel implements GraphListener
{
	private Appl _appl;
	private GraphManager _grphMng = null;
	private ListOfGroupTableModel _model;
	private CvtJXTableRowFilterUtils _filterUtil;
	private CvtJToolBarActions buttons;
	private JPanel _topPanel;

	protected String ACTION_REFRESH = "Refresh";
	protected String ACTION_FILTER = "Filter";

	public GroupSearchPanel(Appl appl)
	{
		_appl = appl;
		_model = new ListOfGroupTableModel();
		doCreate();
	}

	@Override
	public void doCreate()
	{
		CvtJXTable tableLog = new CvtJXTable(_model);
		tableLog.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				showSelection();
			}
		});

		// Clicks and selection changes both jump to the page, so clicking a row that is already
		// selected still works.
		tableLog.getSelectionModel().addListSelectionListener(e -> showSelection());
		setTable(tableLog);

		buttons = new CvtJToolBarActions();

		// Follow the current document while the dialog is shown
		_appl.getDoc().addChangeListener(e -> {
			// A hidden dialog keeps its old binding until it is shown and rebound.
			if (!getParentWindow().isVisible())
				return;
			Document currentDoc = _appl.getDocument();
			refreshDoc(currentDoc);
		});

		// These overrides read the table and _topPanel each time they are called, because
		// _topPanel is still null at this point.
		_filterUtil = new CvtJXTableRowFilterUtils()
		{
			@Override
			protected JTableWithRowFilter getTable()
			{
				return GroupSearchPanel.this.getTable();
			}

			@Override
			protected Container getPanelContainer()
			{
				return _topPanel;
			}
		};

		buttons.declareAction(ACTION_REFRESH, createRefreshAction());
		buttons.declareAction(ACTION_FILTER, _filterUtil.createFilterAction(),
		                      GrifAbstractAction::createToggleButton);

		buttons.buildFromObjs(ACTION_REFRESH, ACTION_FILTER);

		add(buttons, new GBC(0, _y++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
		                             .setWeight(100, 0));

		_topPanel = new CvtJPanel();
		_topPanel.add(buttons, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setWeight(100, 0));

		add(_topPanel, new GBC(0, _y++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
		                               .setWeight(100, 0).setInsets(2));

		JScrollPane sp = new JScrollPane(tableLog);

		// The 1024 default width is split between the columns: 250 for the page column and 1024 -
		// 250 = 774 for the path column.
		int pageColWidth = 250;
		int tableDefaultWidth = 1024;
		tableLog.getColumnModel().getColumn(0).setPreferredWidth(pageColWidth);
		tableLog.getColumnModel().getColumn(1).setPreferredWidth(tableDefaultWidth - pageColWidth);

		tableLog.setPreferredScrollableViewportSize(new Dimension(tableDefaultWidth, 300));
		add(sp, new GBC(0, _y++).setFill(GridBagConstraints.BOTH));

		super.doCreate();
	}


	/**
	 * Unregistering from the old manager first keeps the panel from listening to two documents. A
	 * null document, or one without a manager, leaves the table empty.
	 */
	public void refreshDoc(Document currentDoc)
	{
		if (_grphMng != null)
			_grphMng.removeGraphListener(this);

		_grphMng = currentDoc == null ? null : currentDoc.getGraphicManager();
		if (_grphMng != null)
			_grphMng.addGraphListener(this);

		refreshTable();
		_filterUtil.requestFocusOnSearch();
	}

	/**
	 * Copies the pages into a fresh list on each call, so the model never holds the manager's own
	 * collection.
	 */
	private void refreshTable()
	{
		List<Page> modelPages = new ArrayList<>();

		if (_grphMng != null)
		{
			Iterator<Page> pages = _grphMng.pageIterator();
			while (pages.hasNext())
			{
				Page pg = pages.next();
				modelPages.add(pg);
			}
		}
		_model.setPages(modelPages);
		_model.fireTableDataChanged();

	}

	private GrifAbstractAction createRefreshAction()
	{
		return new GrifAbstractAction("GLOBAL_REFRESH", ResIcon.getIcon("REFRESH"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				refreshTable();
			}
		};
	}

	/**
	 * Only the first selected row, read in model indices, decides the page.
	 */
	private void showSelection()
	{
		int[] rows = CvtJXTable.getSelectedRowsInModel(getTable());
		if (rows.length == 0)
			return;
		Page pg = (Page)_model.getValueAt(rows[0], 0);
		_grphMng.getDocument().setCurrentPage(pg);
	}

	@Override
	public void copyToCtrl()
	{
		// Selecting the button does not run its action, so the action is fired by hand with the
		// button as its source.
		buttons.getButton(ACTION_FILTER).setSelected(true);
		buttons.getAction(ACTION_FILTER).actionPerformed(
		        new ActionEvent(buttons.getButton(ACTION_FILTER), ActionEvent.ACTION_PERFORMED, ""));
	}

	@Override
	public void addGraph(GraphEvent evt)
	{

	}

	@Override
	public void removeGraph(GraphEvent evt)
	{

	}

	@Override
	public void modifyGraph(GraphEvent evt)
	{

	}

	@Override
	public void addPage(GraphEvent evt)
	{
		refreshTable();
	}

	@Override
	public void removePage(GraphEvent evt)
	{
		refreshTable();
	}

	@Override
	public void modifyPage(GraphEvent evt)
	{
		refreshTable();
	}
}
