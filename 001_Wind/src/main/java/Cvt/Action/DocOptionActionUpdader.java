package Cvt.Action;

import Cvt.Document;

/**
 * Visitor that makes each DocOptionAction it visits reread its option value from the document
 * given at construction.
 */
public class DocOptionActionUpdader implements GrifUIActionVisitor {
	private final Document doc;

	public DocOptionActionUpdader(Document doc) {
		this.doc = doc;
	}

	@Override
	public void visit(GrifUIAction action) {
		if (action instanceof DocOptionAction) {
			var opt = (DocOptionAction) action;
			opt.readFromOption(this.doc);
		}
	}

}
