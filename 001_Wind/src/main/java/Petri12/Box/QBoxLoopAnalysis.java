package Petri12.Box;

import Cvt.Document;
import Cvt.Logical.Logical;

import Petri12.Res.ResPetri12;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Analysis of a loop the Monte Carlo engine met (transitions firing again and again without the
 * time moving): the report of the engine and the transitions of the loop, with their guard and
 * assignments, to find why they keep being enabled.
 */
public class QBoxLoopAnalysis extends BoxDialogEX {
	private static final long serialVersionUID = 1L;

	private static final Pattern QUOTED = Pattern.compile("'([^']*)'");

	protected final Document _doc;
	private String _report = "";
	private JTextArea _reportCtrl;
	private final DefaultListModel<String> _trans = new DefaultListModel<>();

	public QBoxLoopAnalysis(Window parent, Document doc) {
		super(parent);
		_doc = doc;
	}

	/** The report of the engine ("Loop: ... among 'T1', 'T2'"). */
	public void setReport(String report) {
		_report = report == null ? "" : report;
	}

	/** The transitions of the net of doc a report of the engine names. */
	public static List<Logical> getLoopTransitions(Document doc, String report) {
		List<Logical> res = new ArrayList<>();
		Matcher m = QUOTED.matcher(report);
		while (m.find()) {
			Logical tr = doc.getLogicalManager().findByName(4, m.group(1));
			if (tr != null && !res.contains(tr))
				res.add(tr);
		}
		return res;
	}

	@Override
	protected void doCreate() {
		setTitle(ResPetri12.getString("DLG_LOOP_ANALYSIS_TITLE"));
		CvtJPanel panel = new CvtJPanel();
		_reportCtrl = new JTextArea(3, 50);
		_reportCtrl.setEditable(false);
		_reportCtrl.setLineWrap(true);
		panel.add(new JScrollPane(_reportCtrl), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 20));
		JList<String> list = new JList<>(_trans);
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(500, 250));
		panel.add(scroll, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 80));
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl() {
		_reportCtrl.setText(_report);
		_trans.clear();
		for (Logical tr : getLoopTransitions(_doc, _report)) {
			StringBuilder sb = new StringBuilder(tr.getExport());
			Object guard = tr.getProperty("MsgIn");
			Object affect = tr.getProperty("MsgOut");
			if (guard != null && !guard.toString().isBlank())
				sb.append("   ?? ").append(guard);
			if (affect != null && !affect.toString().isBlank())
				sb.append("   !! ").append(affect.toString().replace('\n', ' '));
			_trans.addElement(sb.toString());
		}
	}
}
