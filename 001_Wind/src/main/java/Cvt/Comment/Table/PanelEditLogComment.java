package Cvt.Comment.Table;

import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;

/**
 * Table of the comments drawn on the pages (data type 102), with their page. They are edited
 * through their graph.
 */
public class PanelEditLogComment extends PanelEditLog {

	private static final long serialVersionUID = 1L;

	public PanelEditLogComment(Appl appl) {
		super(appl);
		setKeyTitle(Appl.PanelInfoComment);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new ModelTableLogWithDelegates(m_appl, DataTypes.COMMENT) {
			@Override
			protected void addDelegates() {
				addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.PAGE_ONLY));
			}
		};
	}
}
