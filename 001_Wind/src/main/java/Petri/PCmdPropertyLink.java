package Petri;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import Petri12.Cmd.QCmdPropertyLink;

/**
 * Edits an arc of a Petri net: its weight.
 */
public class PCmdPropertyLink extends QCmdPropertyLink {

	public PCmdPropertyLink(Document doc, ToolGraph tool) {
		super(doc, tool);
	}
}
