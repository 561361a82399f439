package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * An edit table with, under it, the users of the selected logical: the logicals whose formulas
 * name it (they change when it is renamed, and keep it from being deleted safely).
 */
public abstract class PanelEditLogWithUsers extends PanelEditLog
{
	private static final long serialVersionUID = 1L;

	private final boolean _withUsers;
	private final boolean _displaySelectionButton;
	private JPanel _usersPanel;
	private final DefaultListModel<String> _users = new DefaultListModel<>();

	protected PanelEditLogWithUsers(Appl appl)
	{
		this(appl, true, true, true);
	}

	/**
	 * @param withUsers the users of the selection are shown
	 * @param displaySelectionButton the button showing the selection in the view is there
	 * @param withPopup the table has a contextual menu
	 */
	protected PanelEditLogWithUsers(Appl appl, boolean withUsers, boolean displaySelectionButton, boolean withPopup)
	{
		super(appl);
		_withUsers = withUsers;
		_displaySelectionButton = displaySelectionButton;
		_withPopup = withPopup;
	}

	@Override
	public void doCreate()
	{
		super.doCreate();
		_usersPanel = new JPanel(new java.awt.GridBagLayout());
		_usersPanel.add(new JLabel(ResCvt.getString("DLG_TABLE_USERS")), new GBC(0, 0).setAnchor(GridBagConstraints.WEST));
		JList<String> list = new JList<>(_users);
		list.setVisibleRowCount(3);
		_usersPanel.add(new CvtJScrollPane(list), new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
		_usersPanel.setVisible(_withUsers);
		add(_usersPanel, new GBC(0, _y + 1).setFill(GridBagConstraints.BOTH).setWeight(100, 20));
		if (!_displaySelectionButton && getButton(ACTION_DISPLAY_SELECTION) != null)
			getButton(ACTION_DISPLAY_SELECTION).setVisible(false);
	}

	/** Hides the list of the users. */
	public void hideUser()
	{
		if (_usersPanel != null)
			_usersPanel.setVisible(false);
	}

	@Override
	public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed)
	{
		super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
		_users.clear();
		Logical log = getSelectedLog();
		if (log == null)
			return;
		List<String> names = new ArrayList<>();
		for (Logical user : log.getParentUsers())
			names.add(user.getUserUnderstandableName());
		names.sort(String::compareToIgnoreCase);
		names.forEach(_users::addElement);
	}
}
