package Cvt.Action;

import Cvt.Appl;

import java.util.HashSet;
import java.util.Set;

/**
 * Enables only the actions that do not modify the document, for documents open read-only.
 */
public class ReadOnlyActionEnabler implements GrifUIActionVisitor
{
	/** Keys of the actions kept enabled on a read-only document. */
	private static final String[] AUTORIZED = {
		"new", "open", "close", "saveAs", "recentFile", "exit", "currentDoc", "next-doc", "previous-doc",
		"copy", "selectAll", "selectNone", "connexSelect", "amontSelect", "avalSelect", "infoselect",
		"page-combo-select", "page-group-combo-select", "page-breadcrumb", "zoom-combo-select", "zoom-global",
		"refreshPage", "drawToggleBar", "drawMiniMap", "statistics", "generalInfo",
		"alldata", "atts", "vars", "csts", "tabs", "tabsProfil", "assumptions", "actions", "Comments",
		"toolbar-pages", "toolbar-files", "toolbar-undo", "toolbar-edit", "toolbar-align", "toolbar-zoom", "toolbar-group",
		"about", "help", "helpContext", "sendLogs", "languageFR", "languageEN", "tools", "modes"};

	protected final Appl _appl;
	protected final Set<GrifUIAction> _autorizedActions = new HashSet<>();
	private boolean _initialised = false;

	public ReadOnlyActionEnabler(Appl appl)
	{
		_appl = appl;
	}

	/** Collects the authorised actions of the map. */
	public void init(GrifActionMap map)
	{
		for (String key : AUTORIZED)
		{
			GrifUIAction action = map.getAction(key);
			if (action != null)
				_autorizedActions.add(action);
		}
	}

	@Override
	public void visit(GrifUIAction action)
	{
		if (!_initialised)
		{
			_initialised = true;
			init(_appl.getActionMap());
		}
		action.setEnabled(_autorizedActions.contains(action));
	}
}
