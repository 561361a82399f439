package Cvt.Box;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Box editing the name, the ID and the description of a logical. The values read by copyFromCtrl
 * are checked (name free in the namespace, ID a positive number) and kept for the edit command.
 */
public class BoxEditLogNameIDDesc extends BoxDialogEX
{
	private static final long serialVersionUID = 1L;

	protected Logical log;
	protected DataManager mng;

	protected JTextField ctrlName;
	protected JTextField ctrlID;
	protected JTextArea ctrlDesc;

	private String _newName;
	private long _newID;
	private String _newDesc;

	public BoxEditLogNameIDDesc(Window parent)
	{
		super(parent);
	}

	public void setLog(Logical log)
	{
		this.log = log;
	}

	public void setMng(DataManager mng)
	{
		this.mng = mng;
	}

	public String getNewName()
	{
		return _newName;
	}

	public long getNewID()
	{
		return _newID;
	}

	public String getNewDesc()
	{
		return _newDesc;
	}

	/** Creates the name, ID and description fields (the name field as wide as the box makes it). */
	protected void createCtrlComponents()
	{
		ctrlName = new CvtJTextField();
		ctrlID = new CvtJTextField(6);
		ctrlDesc = new CvtJTextArea();
		ctrlDesc.setRows(3);
		ctrlDesc.setLineWrap(true);
	}

	/** The labelled name and ID fields, laid out with layout. */
	protected JComponent createNameIDPanel(GridLayout layout)
	{
		createCtrlComponents();
		JPanel panel = new JPanel(layout);
		panel.add(new JLabel(ResCvt.getString("GLOBAL_NAME")));
		panel.add(ctrlName);
		panel.add(new JLabel(ResCvt.getString("GLOBAL_ID")));
		panel.add(ctrlID);
		return panel;
	}

	/** The description field in a titled panel. */
	protected JPanel createDescPanel()
	{
		JPanel panel = new CvtJPanel();
		panel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_DESCRIPTION")));
		panel.add(new CvtJScrollPane(ctrlDesc), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		return panel;
	}

	/** Content of the box: the name and ID fields. */
	protected JComponent createPanel()
	{
		return createNameIDPanel(new GridLayout(2, 2, 5, 5));
	}

	@Override
	protected void doCreate()
	{
		classicInit(createPanel());
	}

	/** Title of the box: the kind and the name of the logical edited. */
	protected void updateTitle()
	{
		if (log != null && mng != null)
			setTitle(mng.getTypeName(log.getDataType()) + " " + log.getDisplayedName());
	}

	@Override
	protected void copyToCtrl()
	{
		updateTitle();
		ctrlName.setText(log.getDisplayedName());
		ctrlID.setText(String.valueOf(log.getID()));
		Object desc = log.getProperty(Logical.PROP_DESC);
		ctrlDesc.setText(desc == null ? "" : desc.toString());
	}

	@Override
	protected void copyFromCtrl() throws DialogException
	{
		String name = ctrlName.getText().trim();
		if (!name.equals(log.getDisplayedName()) && log.verifyName())
		{
			GRIFMessages msgs = new GRIFMessages();
			if (!mng.verifyName(msgs, log.getDataType(), name))
				throw new DialogException(msgs, ctrlName);
		}
		long id;
		try
		{
			id = Long.parseLong(ctrlID.getText().trim());
		}
		catch (NumberFormatException e)
		{
			id = -1;
		}
		if (id <= 0)
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_ID_ERROR") + " " + ctrlID.getText(), ctrlID);
		_newName = name;
		_newID = id;
		_newDesc = ctrlDesc.getText();
	}
}
