/*
 * Fills the property box of a transition with twelve rows; the order of the addField calls is the
 * row order, since Form lays field i at grid row i.
 */
package Petri12.Cmd;

import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.JTALogModifier;
import Cvt.Box.Modifiers.JTFLogModifierLawQ;
import Cvt.Box.Modifiers.JTFLogModifierNumber;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import Petri12.Doc.QLogTrans;

/**
 * Edits a transition: name, description, delay law, fire law, guard, assignments, priority,
 * memory, equiprobability, limit of fires, sequential assignments and dynamic delay.
 */
public class QCmdPropertyTransition extends QCmdPropertyAbstract {

	public QCmdPropertyTransition(Document doc, ToolGraph tool) {
		super(doc, tool);
	}

	@Override
	protected String getTitleKey() {
		return "DLG_TRANS_TITLE_MF";
	}

	@Override
	protected void addFields(Form form) {
		form.addField("GLOBAL_NAME", new NameModifier());
		form.addField("GLOBAL_DESC", new JTALogModifier("Desc", 2));
		form.addField("DLG_TRANS_DELAY", new JTFLogModifierLawQ("Delay", JTFLogModifierLawQ.DELAYLAW));
		form.addField("DLG_TRANS_FIRE", new JTFLogModifierLawQ(QLogTrans.PROPERTY_FIRE, JTFLogModifierLawQ.FIRELAW));
		// Guard and assignments use targets 3 and 4, may be empty and are multi-line, so Form
		// wraps each in a scroll pane that grows with the box.
		form.addField("DLG_TRANS_GUARD", new CodeModifier(QLogTrans.PROPERTY_GUARD, 3, true, true));
		form.addField("DLG_TRANS_AFFECT", new CodeModifier(QLogTrans.PROPERTY_AFFECT, 4, true, true));
		// Priority and memory are one-line expressions (target 1) that may not be empty;
		// equiprobability is also an expression but may be left empty.
		form.addField("DLG_TRANS_PRIO", new CodeModifier(QLogTrans.PROPERTY_PRIO, 1, false, false));
		form.addField("DLG_TRANS_MEMORY", new CodeModifier(QLogTrans.PROPERTY_KEEP_MEMORY, 1, false, false));
		form.addField("DLG_TRANS_EQUIPROB", new CodeModifier(QLogTrans.PROPERTY_EQUIPROB, 1, true, false));
		form.addField("DLG_TRANS_LIMIT", new JTFLogModifierNumber(QLogTrans.PROPERTY_LIMIT_FIRE));
		form.addField("DLG_TRANS_SEQUENTIAL", new JCheckBoxLogModifier(QLogTrans.PROPERTY_SEQUENTIAL));
		form.addField("DLG_TRANS_DYNAMIC", new JCheckBoxLogModifier(QLogTrans.PROPERTY_DYNAMIC));
	}
}
