package Petri12.Computation;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.CaseAnalysisTableModel;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdCompute;
import Cvt.Document;

import Petri12.Res.ResPetri12;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Prepares Monte Carlo computations of several cases of the result bank: the cases are listed in
 * a table (with the options a subclass shows), the user selects those to compute, and each is
 * computed (its results saved in it).
 */
public abstract class QComputePreparePanelAction extends DocGrifAbstractAction {
	private static final long serialVersionUID = 1L;

	protected QComputePreparePanelAction() {
		super("MENU_DATA_AND_COMPUTE_PREPARE");
	}

	/** The computation of the case caCompute, saved in caDest. */
	protected abstract CmdCompute getCmdCompute(Document doc, Window parent, CaseAnalysis caCompute, CaseAnalysis caDest);

	/** The table of the cases. */
	protected abstract CaseAnalysisTableModel getCATableModel();

	@Override
	public void actionPerformed(Document doc, ActionEvent ae) {
		CaseAnalysisTableModel model = getCATableModel();
		model.setDocument(doc);
		if (model.getRowCount() == 0)
			return;
		JTable table = new JTable(model);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(700, 300));
		Appl appl = doc.getAppl();
		Window parent = appl == null ? null : appl.getFrame();
		int answer = JOptionPane.showConfirmDialog(parent, scroll, ResPetri12.getString("DLG_COMPUTE_PREPARE_TITLE"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (answer != JOptionPane.OK_OPTION)
			return;
		int[] rows = table.getSelectedRows();
		for (int viewRow : rows) {
			CaseAnalysis ca = model.getCaseAnalysis(table.convertRowIndexToModel(viewRow));
			CmdCompute cmd = getCmdCompute(doc, parent, ca, ca);
			cmd.firstdo();
			if (!cmd.noEffect())
				doc.addCommandUndo(cmd);
		}
	}
}
