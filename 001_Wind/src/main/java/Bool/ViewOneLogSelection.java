package Bool;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.View;

/**
 * View of a model where one logical is the selected one (for instance the safety function whose
 * architecture is shown): selecting it shows its page and selects its graph.
 */
public class ViewOneLogSelection extends View {

	private Logical _selection;

	public ViewOneLogSelection(Appl appl) {
		super(appl);
	}

	/** The selected logical, null when none. */
	public Logical getSelection() {
		return _selection;
	}

	/**
	 * Selects the logical (none when null).
	 * @param refresh true to redraw the view at once
	 */
	public void setSelection(Logical log, boolean refresh) {
		_selection = log;
		Document doc = getDocument();
		if (doc != null) {
			if (doc.getCurrentPage() != null) {
				doc.getGraphicManager().setSelected(doc.getCurrentPage(), false);
			}
			ToolGraph tg = log == null ? null : doc.getMediator().getGraph(log);
			if (tg != null) {
				if (tg.getParentPage() != null) {
					doc.setCurrentPage(tg.getParentPage(), false);
				}
				doc.getGraphicManager().setSelected(tg, true, true);
			}
		}
		if (refresh) {
			updateAllView();
		}
	}
}
