package Cvt.Script;

import Cvt.Document;
import Cvt.Graphic.Page;

/**
 * What a script of a graphic runs in: the page of the graphic and its document.
 */
public class ScriptContext {

	private Page _page;
	private Document _doc;

	public void setPage(Page page) {
		_page = page;
	}

	public void setDoc(Document doc) {
		_doc = doc;
	}
}
