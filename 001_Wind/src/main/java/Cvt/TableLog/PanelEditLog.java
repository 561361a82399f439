package Cvt.TableLog;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Ctrl.ToolBar.CvtJToolBarActions;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Action.DuplicateAction;
import Cvt.TableLog.Action.RemoveAction;
import Cvt.Util.Swing.table.CvtJXTablePanel;

import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * The edit table of one kind of logicals: one row per logical, edited in the cells, with a tool
 * bar of actions (add, edit, remove, duplicate, columns...). Subclasses give the model
 * (createModelLog) and may replace the actions (create...Action, null for none). init builds the
 * panel; by default the table follows the document shown by the application.
 */
public abstract class PanelEditLog extends CvtJXTablePanel
{
	private static final long serialVersionUID = 1L;

	public static final String ACTION_ADD = "ACTION_ADD";
	public static final String ACTION_EDIT = "ACTION_EDIT";
	public static final String ACTION_REMOVE = "ACTION_REMOVE";
	public static final String ACTION_DUPLICATE = "ACTION_DUPLICATE";
	public static final String ACTION_ADD_MULTIPLE = "ACTION_ADD_MULTIPLE";
	public static final String ACTION_COLS = "ACTION_COLS";
	public static final String ACTION_FIND_REPLACE = "ACTION_FIND_REPLACE";
	public static final String ACTION_SWITCH = "ACTION_SWITCH";
	public static final String ACTION_MULTI = "ACTION_MULTI";
	public static final String ACTION_HISTO_PREV = "ACTION_HISTO_PREV";
	public static final String ACTION_HISTO_NEXT = "ACTION_HISTO_NEXT";
	public static final String ACTION_OPEN = "ACTION_OPEN";
	public static final String ACTION_DISPLAY_SELECTION = "DisplaySelection";

	protected final Appl m_appl;
	protected ModelTableLog m_modelLog;
	/** Whether the table has a contextual menu of the actions. */
	protected boolean _withPopup = true;
	private boolean _editable = true;
	/** Preferred number of visible rows. */
	private final int _visibleRows;
	private final CvtJToolBarActions _toolBar = new CvtJToolBarActions();
	private boolean _activateHistory = false;
	private final LinkedList<Logical> _histoPrev = new LinkedList<>();
	private final LinkedList<Logical> _histoNext = new LinkedList<>();
	private boolean _inHistoMove = false;

	protected PanelEditLog(Appl appl)
	{
		this(appl, 10);
	}

	protected PanelEditLog(Appl appl, int visibleRows)
	{
		m_appl = appl;
		_visibleRows = visibleRows;
	}

	/** Makes the model of the table into m_modelLog. */
	protected abstract void createModelLog();

	/** A built panel of the table the model gives, titled by the key (the panels of the data of a module). */
	public static PanelEditLog createInfoPanel(String key, Appl appl, Function<Appl, ModelTableLog> model)
	{
		PanelEditLog panel = new PanelEditLog(appl)
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void createModelLog()
			{
				m_modelLog = model.apply(m_appl);
			}
		};
		panel.setKeyTitle(key);
		panel.init();
		panel.putClientProperty("Cvt.Frame.defSize", new Dimension(400, 300));
		return panel;
	}

	/** Builds the panel (doCreate) and has it follow the document shown. */
	public void init()
	{
		doCreate();
		registerDocListener();
		doUpdateActions();
	}

	/** Makes the table showing the model. */
	protected void createCtrlLog()
	{
		CvtJXTableLog table = new CvtJXTableLog(m_modelLog, m_appl);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setPreferredScrollableViewportSize(new Dimension(400, table.getRowHeight() * _visibleRows));
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting())
			{
				keepHistory();
				doUpdateActions(true);
			}
		});
		setTable(table);
		if (m_appl != null && m_appl.getApplOptions() != null && m_appl.getApplOptions().contains("Options", "Columns.Resize"))
			setColsPolicy((int) m_appl.getApplOptions().getLongProperty("Options", "Columns.Resize"));
	}

	/** The table follows the document shown by the application. */
	protected void registerDocListener()
	{
		if (m_appl != null && m_appl.getDoc() != null)
			m_appl.getDoc().addChangeListener(e -> changeDoc(m_appl.getDocument()));
	}

	public void changeDoc(Document doc)
	{
		_histoPrev.clear();
		_histoNext.clear();
		m_modelLog.changeDoc(doc);
		doUpdateActions();
	}

	/** Builds the model, table and actions when not yet built (a form embedding the table calls this alone), then lays them out. */
	@Override
	public void doCreate()
	{
		if (getTable() == null)
		{
			createModelLog();
			Document doc = m_appl == null ? null : m_appl.getDocument();
			if (doc != null && m_modelLog.getDataManager() == null)
				m_modelLog.setDataManager(doc.getLogicalManager());
			m_modelLog.init();
			createCtrlLog();
			createActions();
		}
		add(createButtonsPanel(), new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		add(new CvtJScrollPane(getTable()), new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
		_y = 2;
		super.doCreate();
	}

	// ---------------------------------------------------------------- model

	@Override
	public ModelTableLog getModel()
	{
		return m_modelLog;
	}

	public DataManager getManager()
	{
		return m_modelLog == null ? null : m_modelLog.getDataManager();
	}

	/** The document of the table, or else the one shown by the application. */
	public Document getDocument()
	{
		Document doc = m_modelLog == null ? null : m_modelLog.getDoc();
		if (doc == null && m_appl != null)
			doc = m_appl.getDocument();
		return doc;
	}

	public boolean isTypeForMe(int type)
	{
		return m_modelLog != null && m_modelLog.isTypeForMe(type);
	}

	public List<Logical> getSelectedLogs()
	{
		List<Logical> res = new ArrayList<>();
		if (getTable() == null)
			return res;
		for (int row : getTable().getSelectedRows())
		{
			Logical log = m_modelLog.getLogical(getTable().convertRowIndexToModel(row));
			if (log != null)
				res.add(log);
		}
		return res;
	}

	/** The selected logical when exactly one is selected. */
	public Logical getSelectedLog()
	{
		List<Logical> logs = getSelectedLogs();
		return logs.size() == 1 ? logs.get(0) : null;
	}

	/** Selects the row of the logical; false when it is not shown. */
	public boolean select(Logical log)
	{
		int row = m_modelLog.indexOf(log);
		if (row < 0)
			return false;
		int viewRow = getTable().convertRowIndexToView(row);
		if (viewRow < 0)
			return false;
		getTable().getSelectionModel().setSelectionInterval(viewRow, viewRow);
		getTable().scrollRectToVisible(getTable().getCellRect(viewRow, 0, true));
		return true;
	}

	// ---------------------------------------------------------------- actions

	protected void declareAction(String id, GrifAbstractAction action)
	{
		_toolBar.declareAction(id, action);
	}

	protected void declareAction(String id, GrifAbstractAction action, Function<GrifAbstractAction, AbstractButton> buttonCreator)
	{
		_toolBar.declareAction(id, action, buttonCreator);
	}

	public AbstractButton getButton(String id)
	{
		return _toolBar.getButton(id);
	}

	protected void enableAction(String id, boolean enable)
	{
		GrifAbstractAction action = _toolBar.getAction(id);
		if (action != null)
			action.setEnabled(enable);
	}

	protected void createActions()
	{
		declareAction(ACTION_ADD, createAddAction());
		declareAction(ACTION_ADD_MULTIPLE, createAddMultipleAction());
		declareAction(ACTION_EDIT, createEditAction());
		declareAction(ACTION_DUPLICATE, createDuplicateAction());
		declareAction(ACTION_REMOVE, new RemoveAction(this));
		declareAction(ACTION_OPEN, createImportAction());
		declareAction(ACTION_FIND_REPLACE, createFindReplaceAction());
		declareAction(ACTION_SWITCH, createSwitchAction());
		declareAction(ACTION_MULTI, createMultiActionAction());
		declareAction(ACTION_COLS, createColsAction());
		declareAction(ACTION_HISTO_PREV, createHistoPrevAction());
		declareAction(ACTION_HISTO_NEXT, createHistoNextAction());
		declareAction(ACTION_DISPLAY_SELECTION, createDisplaySelectionAction(), GrifAbstractAction::createToggleButton);
	}

	/** Adds a logical; none by default (the model does not know how to make one). */
	protected GrifAbstractAction createAddAction()
	{
		return null;
	}

	/**
	 * An action running on the document the command made for it (none when null); the command is
	 * kept for undo when it has an effect.
	 */
	protected GrifAbstractAction createCommandAction(String key, String iconKey, Function<Document, Command> cmdMaker)
	{
		return new GrifAbstractAction(key, ResIcon.getIcon(iconKey))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				Document doc = getDocument();
				Command cmd = doc == null ? null : cmdMaker.apply(doc);
				if (cmd == null)
					return;
				cmd.firstdo();
				if (!cmd.noEffect())
					doc.addCommandUndo(cmd);
			}
		};
	}

	protected GrifAbstractAction createAddMultipleAction()
	{
		return null;
	}

	/** Edits the selected logical through its graph. */
	protected GrifAbstractAction createEditAction()
	{
		return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				Logical log = getSelectedLog();
				Document doc = getDocument();
				if (log == null || doc == null)
					return;
				ToolGraph tg = doc.getMediator().getGraph(log);
				if (tg != null && tg.isPropertiesModificable())
					tg.setProperties();
			}
		};
	}

	protected GrifAbstractAction createDuplicateAction()
	{
		return new DuplicateAction(this);
	}

	protected GrifAbstractAction createImportAction()
	{
		return null;
	}

	protected GrifAbstractAction createFindReplaceAction()
	{
		return null;
	}

	protected GrifAbstractAction createSwitchAction()
	{
		return null;
	}

	protected GrifAbstractAction createMultiActionAction()
	{
		return null;
	}

	/** Chooses the columns shown. */
	protected GrifAbstractAction createColsAction()
	{
		return new GrifAbstractAction("DLG_COLUMN_MANAGER_TITLE", ResIcon.getIcon("cols.gif"))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionColsChange();
			}
		};
	}

	protected GrifAbstractAction createHistoPrevAction()
	{
		return new GrifAbstractAction("GLOBAL_PREVIOUS", ResIcon.getIcon("histo-prev.gif"))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				moveHisto(_histoPrev, _histoNext);
			}
		};
	}

	protected GrifAbstractAction createHistoNextAction()
	{
		return new GrifAbstractAction("GLOBAL_NEXT", ResIcon.getIcon("histo-next.gif"))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				moveHisto(_histoNext, _histoPrev);
			}
		};
	}

	/** Shows the graph of the selected rows in the view when on. */
	protected GrifAbstractAction createDisplaySelectionAction()
	{
		return new GrifAbstractAction("DLG_TABLE_DISPLAY_SELECTION", ResIcon.getIcon("view.gif"))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (getTable() instanceof CvtJXTableLog table && e.getSource() instanceof AbstractButton b)
					table.setDisplaySelection(b.isSelected());
			}
		};
	}

	protected JPanel createButtonsPanel()
	{
		CvtJToolBarAlignBuilder builder = CvtJToolBarAlignBuilder.getInstance(_toolBar, CvtJToolBar.GLUE);
		addLeftActions(builder);
		addMidActions(builder);
		addRightActions(builder);
		_toolBar.buildFromObjs(builder.createList().toArray());
		JPanel panel = new JPanel(new GridLayout(1, 1));
		panel.add(_toolBar);
		return panel;
	}

	protected void addLeftActions(CvtJToolBarAlignBuilder builder)
	{
		builder.addLeftAction(ACTION_ADD);
		builder.addLeftAction(ACTION_ADD_MULTIPLE);
		builder.addLeftAction(ACTION_EDIT);
		builder.addLeftAction(ACTION_DUPLICATE);
		builder.addLeftAction(ACTION_REMOVE);
		builder.addLeftAction(ACTION_OPEN);
	}

	protected void addMidActions(CvtJToolBarAlignBuilder builder)
	{
		builder.addMidAction(ACTION_FIND_REPLACE);
		builder.addMidAction(ACTION_SWITCH);
		builder.addMidAction(ACTION_MULTI);
	}

	protected void addRightActions(CvtJToolBarAlignBuilder builder)
	{
		builder.addRightAction(ACTION_DISPLAY_SELECTION);
		builder.addRightAction(ACTION_HISTO_PREV);
		builder.addRightAction(ACTION_HISTO_NEXT);
		builder.addRightAction(ACTION_COLS);
	}

	/** Whether the document of the table may be changed. */
	protected boolean isModificationAllowed()
	{
		Document doc = getDocument();
		return _editable && doc != null && !doc.isReadOnly();
	}

	/** Whether the table and its actions may change the logicals. */
	public void setEditable(boolean editable)
	{
		_editable = editable;
		getTable().setEditable(editable);
		doUpdateActions();
	}

	public void doUpdateActions()
	{
		doUpdateActions(false);
	}

	public void doUpdateActions(boolean fromRowSelectionListener)
	{
		int nb = getTable() == null ? 0 : getTable().getSelectedRowCount();
		updateActions(fromRowSelectionListener, nb, isModificationAllowed());
	}

	/** Enables the actions for the selection. */
	public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed)
	{
		enableAction(ACTION_ADD, modificationAllowed);
		enableAction(ACTION_ADD_MULTIPLE, modificationAllowed);
		enableAction(ACTION_OPEN, modificationAllowed);
		enableAction(ACTION_EDIT, nbRowSelected == 1);
		enableAction(ACTION_DUPLICATE, modificationAllowed && nbRowSelected >= 1);
		enableAction(ACTION_REMOVE, modificationAllowed && nbRowSelected >= 1);
		enableAction(ACTION_FIND_REPLACE, modificationAllowed);
		enableAction(ACTION_SWITCH, modificationAllowed && nbRowSelected >= 1);
		enableAction(ACTION_MULTI, modificationAllowed && nbRowSelected >= 1);
		enableAction(ACTION_HISTO_PREV, _activateHistory && !_histoPrev.isEmpty());
		enableAction(ACTION_HISTO_NEXT, _activateHistory && !_histoNext.isEmpty());
		if (getTable() instanceof CvtJXTableLog table)
			table.setEditable(modificationAllowed);
	}

	// ---------------------------------------------------------------- history of the selection

	public void setActivateHistory(boolean activate)
	{
		_activateHistory = activate;
		AbstractButton prev = getButton(ACTION_HISTO_PREV), next = getButton(ACTION_HISTO_NEXT);
		if (prev != null)
			prev.setVisible(activate);
		if (next != null)
			next.setVisible(activate);
	}

	private Logical _lastSelected;

	private void keepHistory()
	{
		Logical log = getSelectedLog();
		if (!_activateHistory || _inHistoMove || log == null || log == _lastSelected)
			return;
		if (_lastSelected != null)
			_histoPrev.push(_lastSelected);
		_histoNext.clear();
		_lastSelected = log;
	}

	private void moveHisto(LinkedList<Logical> from, LinkedList<Logical> to)
	{
		while (!from.isEmpty())
		{
			Logical log = from.pop();
			if (m_modelLog.indexOf(log) < 0)
				continue;
			if (_lastSelected != null)
				to.push(_lastSelected);
			_lastSelected = log;
			_inHistoMove = true;
			try
			{
				select(log);
			}
			finally
			{
				_inHistoMove = false;
			}
			break;
		}
		doUpdateActions();
	}

	// ---------------------------------------------------------------- columns

	/** Resize policy of the columns (option Options/Columns.Resize): a JTable.AUTO_RESIZE_* mode, 0 off to 4 all. */
	public void setColsPolicy(int policy)
	{
		if (getTable() != null)
			getTable().setAutoResizeMode(policy);
	}

	/** Sorting and filtering of the rows by the user (the headers' filters). */
	public void setSortAndFilter(boolean sortAndFilter)
	{
		setAppyFilter(sortAndFilter);
	}

	/** Lets the user choose the columns shown, among the visible columns of the model. */
	public void actionColsChange()
	{
		List<JCheckBox> boxes = new ArrayList<>();
		List<Integer> cols = new ArrayList<>();
		JPanel panel = new JPanel(new GridLayout(0, 1));
		for (int c = 0; c < m_modelLog.getColumnCount(); c++)
		{
			if (!m_modelLog.isVisible(c))
				continue;
			JCheckBox box = new JCheckBox(m_modelLog.getColumnName(c), isVisible(c));
			boxes.add(box);
			cols.add(c);
			panel.add(box);
		}
		if (CvtOptionPane.showConfirmDialog(this, new CvtJScrollPane(panel)) != JOptionPane.YES_OPTION)
			return;
		showAllColumns();
		for (int i = boxes.size() - 1; i >= 0; i--)
			if (!boxes.get(i).isSelected())
				hideColum(cols.get(i));
	}
}
