package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogTypeDefine;
import Cvt.TableLog.Delegates.ModelTableLogBasic;

/**
 * Table of the actions of the model: the logicals of the data type the module defines under the
 * name of the panel (GLOBAL_ACTIONS). Without such a type the table stays empty.
 */
public class PanelEditLogAction extends PanelEditLog
{
	private static final long serialVersionUID = 1L;

	public PanelEditLogAction(Appl appl)
	{
		super(appl);
		setKeyTitle(Appl.PanelInfoAction);
	}

	@Override
	protected void createModelLog()
	{
		Document doc = m_appl == null ? null : m_appl.getDocument();
		DataManager mng = doc == null ? null : doc.getLogicalManager();
		if (mng != null)
			for (LogTypeDefine def : mng.getLogTypeDefines())
				if (Appl.PanelInfoAction.equals(def.getTypeNameKey()))
				{
					m_modelLog = def.createTableModel(m_appl, mng.getType());
					return;
				}
		m_modelLog = new ModelTableLogWithDelegates(m_appl, -1)
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void addDelegates()
			{
				addDelegate(new ModelTableLogBasic(this));
			}
		};
	}
}
