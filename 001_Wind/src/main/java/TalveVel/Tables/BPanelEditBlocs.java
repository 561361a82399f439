package TalveVel.Tables;

import TalveVel.Doc.BLogBloc;
import TalveVel.Doc.BLogDefineFactory;

import Cvt.Appl;
import Cvt.TableLog.ModelTableLogFromDefine;
import Cvt.TableLog.PanelEditLog;

/**
 * Table of the blocs of a block diagram: their names, laws, behaviours, sources and targets.
 */
public class BPanelEditBlocs extends PanelEditLog {
	private static final long serialVersionUID = 1L;

	public BPanelEditBlocs(Appl appl) {
		super(appl);
		setKeyTitle("GLOBAL_BLOCS");
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new ModelTableLogFromDefine(m_appl, BLogDefineFactory.MNG_TYPE, BLogBloc.DATA_TYPE);
	}
}
