/*
 * Column model for a cable's destination node. Its predicate rejects a candidate that is the
 * cable's own source. Its combo renderer shows nodes that already have previous nodes in italics
 * and appends those nodes' names.
 */
package Wind.Ui.WCable.Tables;

import Cvt.Logical.LogNode;
import Cvt.Logical.LogPropDefine;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Swing.combo.CvtComboBoxRenderer;

import Wind.Log.Cable.WLogCable;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;

public class WModelTableCableDst extends WModelTableCableNode
{
	public WModelTableCableDst(ModelTableLogAbstract baseTableModel, LogPropDefine define)
	{
		super(baseTableModel, define);
		// Returns true when the row cable is null; otherwise it returns false only when the
		// candidate is the same object as that cable's source.
		setPredicate((rawLog, selectedLog) -> {
			return rawLog == null || ((WLogCable) rawLog).getSrc() != selectedLog;
		});
		setCboRenderer(getRenderer());
	}

	static public CvtComboBoxRenderer getRenderer()
	{
		return new CvtComboBoxRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				// getCountPrev() > 0 marks nodes that already have previous nodes; a node whose
				// previous nodes are A and B gets its name followed by the CABLE_CONNECTED_TO
				// message filled with "A, B".
				if (value instanceof LogNode ln && ln.getCountPrev() > 0)
				{
					lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
					lbl.setText(lbl.getText() + " " + ResCvt.msgFormat("CABLE_CONNECTED_TO", getSringConnexion(ln.getPreviousNodes())));
				}

				return lbl;
			}

		};
	}
}
