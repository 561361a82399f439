package Risk.Cmd;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;

import ETree.Doc.StateCharacter;

import Risk.Doc.DLogState;

/**
 * Changes the character (safe, dangerous) of a state of the risk study.
 */
public class DCmdLogModifierStateCharacter extends CmdLogChgDataProperty {

	public DCmdLogModifierStateCharacter(Document doc, DLogState state, StateCharacter character) {
		super(doc, state, DLogState.PROP_CHARACTER, character);
	}
}
