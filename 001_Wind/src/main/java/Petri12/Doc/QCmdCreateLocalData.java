package Petri12.Doc;

import Cvt.Appl;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Document;
import Cvt.Graphic.ToolData;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Petri.Doc.PLogCst;

import Petri12.Res.ResPetri12;

import Util.Bean.CvtLong;

import javax.swing.JOptionPane;

/**
 * Adds the symbol of a local data to a net: the user chooses a variable or a constant, created
 * with a free number and name.
 */
public class QCmdCreateLocalData extends CmdCreateGraph {

	/** Data type of the data created (100 a variable, 101 a constant), 0 until chosen. */
	private int _dataType;

	public QCmdCreateLocalData(Document doc, ToolData graf) {
		this(doc, graf, 0);
	}

	/** @param dataType 100 a variable, 101 a constant, 0 to ask the user */
	public QCmdCreateLocalData(Document doc, ToolData graf, int dataType) {
		super(doc, graf);
		_dataType = dataType;
	}

	@Override
	public void firstdo() {
		if (_dataType == 0) {
			Appl appl = _doc.getAppl();
			String[] choices = { ResPetri12.getString("DLG_LOCAL_DATA_VAR"), ResPetri12.getString("DLG_LOCAL_DATA_CST") };
			int choice = JOptionPane.showOptionDialog(appl == null ? null : appl.getCurrentWindowFocusOwner(),
					ResPetri12.getString("DLG_LOCAL_DATA_CHOICE"), ResPetri12.getString("DLG_LOCAL_DATA_TITLE"),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
			if (choice < 0) {
				withoutEffect = true;
				return;
			}
			_dataType = choice == 0 ? DataTypes.VAR : DataTypes.CST;
		}
		super.firstdo();
	}

	/** A new variable or constant of the net, linked to the symbol. */
	@Override
	protected Logical createLogical() {
		DataManager mng = _doc.getLogicalManager();
		Logical log = newData(mng);
		long id = mng.getLastID(_dataType) + 1;
		log.setProperty("ID", new CvtLong(id));
		log.setProperty("Name", mng.findAvailableName(log.getBaseName(), _dataType, (int) id));
		log.setDoc(_doc);
		_doc.getMediator().addLogical(_graf, log);
		return log;
	}

	private Logical newData(DataManager mng) {
		LogTypeDefine define = mng.getLogTypeDefine(_dataType);
		if (define != null && define.getLogClass() != null) {
			try {
				return define.getLogClass().getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				// the logical classes of the nets have a public constructor without arguments
			}
		}
		return _dataType == DataTypes.VAR ? new QLogVar() : new PLogCst();
	}
}
