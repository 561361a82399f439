package Petro.Box;

import Cvt.Document;

import Petri12.Box.QBoxLoopAnalysis;

import java.awt.Window;

/**
 * Analysis of the loops of the net generated from a production flow model. Declares no members;
 * behaves exactly as QBoxLoopAnalysis under the Petro type.
 */
public class OBoxLoopAnalysis extends QBoxLoopAnalysis {

	public OBoxLoopAnalysis(Window parent, Document doc) {
		super(parent, doc);
	}
}
