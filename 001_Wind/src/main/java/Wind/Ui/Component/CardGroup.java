/*
 * A vertically stacked panel that builds one expandable WLogDataPanel for each data type given at
 * construction. registerDoc creates each panel, subscribes it to the document's logical manager
 * and adds it to the group. unregisterDoc unsubscribes those panels from the manager of the
 * document it receives and then empties the group, so it should be given the same document.
 */
package Wind.Ui.Component;

import Cvt.Document;
import Cvt.Logical.LogTypeDefine;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;

public class CardGroup extends CvtJPanel implements Stylable, LanguageChangeListener {

	private final int[] _dataTypes;
	private final List<WLogDataPanel> _panels = new ArrayList<>();
	private final boolean editable;
	
	public CardGroup(boolean editbale, int... dataTypes)
	{
		super();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		putClientProperty( "FlatLaf.styleClass", getStyle());
		_dataTypes = dataTypes;
		editable = editbale;
	}
	
	public void unregisterDoc(Document doc)
	{
		_panels.forEach(p -> doc.getLogicalManager().removeLogicalListener(p));
		_panels.clear();
		removeAll();
	}
	
	public void registerDoc(Document doc)
	{
		// A null document leaves the group untouched.
		if (doc == null)
			return;
		
		// Calling this again without unregisterDoc appends a second set of panels.
		for(int dataType : _dataTypes)
		{
			WithExpandablePanel expandablePanel = new WithExpandablePanel();
			WLogDataPanel dataPanel = new WLogDataPanel(expandablePanel, doc, dataType, editable);
			doc.getLogicalManager().addLogicalListener(dataPanel);
			_panels.add(dataPanel);
			LogTypeDefine define = doc.getLogicalManager().getLogTypeDefine(dataType);
			// The type's name key fills both text arguments of the expandable wrapper.
			expandablePanel.setPanel(dataPanel, define.getTypeNameKey(), define.getTypeNameKey(), 1);
			add(expandablePanel);
		}
		
		revalidate();
	}
	
	@Override
	public String getStyle() {
		return "cardGroup";
	}

	@Override
	public void refreshUI() {
		_panels.forEach(WLogDataPanel::refreshUI);
	}

}
