package Cvt.Courbe;

import Computation.Case.CAResultNodeTree;
import Computation.Case.CaseAnalysis;
import Computation.ResultProvider;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.CvtOptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.function.IntConsumer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * Box of a chart of a page: its name and its curves (CourbeControleurTableModel: legend, summary
 * and the options of the style). A curve is added from a result of the displayed case of the
 * result bank, chosen in the tree of its results; edited as its kind of data allows.
 */
public class BoxCourbeControleur extends BoxDialogEX {

	private final Document _doc;
	private final CourbeControleur _ctrl;
	private final JTextField _title = new JTextField(30);
	private final CourbeControleurTableModel _model;
	private final JTable _table;

	/** Edits ctrl (a copy of the chart's controller) when OK. */
	public BoxCourbeControleur(Window parent, Document doc, CourbeControleur ctrl) {
		super(parent);
		_doc = doc;
		_ctrl = ctrl;
		_model = new CourbeControleurTableModel(ctrl);
		_table = new JTable(_model);
		// the colour of a curve is shown, not named
		_table.setDefaultRenderer(Color.class, (table, value, selected, focus, row, col) -> {
			JLabel swatch = new JLabel();
			swatch.setOpaque(true);
			swatch.setBackground((Color) value);
			return swatch;
		});
	}

	@Override
	protected void doCreate() {
		setTitle(ResCvt.getString("DLG_COURBE_WINDOW"));
		JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
		north.add(new JLabel(ResCvt.getString("GLOBAL_NAME")));
		north.add(_title);
		JScrollPane scroll = new JScrollPane(_table);
		scroll.setPreferredSize(new Dimension(500, 200));
		JPanel center = new JPanel(new BorderLayout());
		center.add(scroll, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(button("GLOBAL_ADD", row -> addCurve()));
		buttons.add(button("GLOBAL_EDIT", row -> _ctrl.getDataByIndex(row).edit(this)));
		buttons.add(button("GLOBAL_REMOVE", _ctrl::removeDataByIndex));
		center.add(buttons, BorderLayout.SOUTH);
		classicInit(north, center);
	}

	/** A button acting on the selected row (adding needs none), the table then shown again. */
	private JButton button(String key, IntConsumer onRow) {
		JButton b = new JButton(ResCvt.getString(key));
		b.addActionListener(e -> {
			int row = _table.getSelectedRow();
			if (row >= 0 || "GLOBAL_ADD".equals(key)) {
				onRow.accept(row);
				_model.fireTableDataChanged();
			}
		});
		return b;
	}

	/** A curve of the result chosen among the results of the displayed case. */
	private void addCurve() {
		CaseAnalysis ca = _doc.getResultBank().getDisplayedCase();
		ResultProvider provider = ca == null ? null : ca.createResultProvider();
		CourbeCA curve = ca == null ? null : ca.createCourbe();
		if (provider == null || curve == null) {
			CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_COURBE_NO_RESULT"));
			return;
		}
		JTree tree = new JTree(provider.getRoot());
		JScrollPane scroll = new JScrollPane(tree);
		scroll.setPreferredSize(new Dimension(350, 300));
		if (CvtOptionPane.showConfirmDialog(this, scroll, ResCvt.getString("GLOBAL_ADD"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION
				|| tree.getSelectionPath() == null || !((TreeNode) tree.getSelectionPath().getLastPathComponent()).isLeaf()) {
			return;
		}
		curve.setDoc(_doc);
		curve.setResultPath(CAResultNodeTree.convertPath(tree.getSelectionPath()));
		curve.setLegend(curve.getResume());
		_ctrl.addData(curve);
	}

	@Override
	protected void copyToCtrl() {
		_title.setText(_ctrl.getTitle());
	}

	@Override
	protected void copyFromCtrl() {
		_ctrl.setTitle(_title.getText().trim());
	}
}
