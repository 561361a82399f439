/*
 * A clickable card that shows one logical: an icon on the left, the logical's readable name with
 * an optional info line in the middle, and an edition button on the right. Clicking the card opens
 * the logical's edit form through a CmdEditLogForm, whose save is recorded as an undoable document
 * command. The button opens a CardPanelPopupMenu beside the card.
 */
package Wind.Ui.Component;

import Cvt.Document;
import Cvt.Logical.LogSet;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Swing.CvtJPanel;

import Wind.Cmd.CmdEditLogForm;
import Wind.Log.WithFailure;
import Wind.Log.WithIconCustom;
import Wind.Res.Icons.FlatEditionIcon;
import Wind.Res.ResWindIcon;
import Wind.Ui.CardPanelPopupMenu;
import Wind.Ui.WFormDisplayer;

import com.formdev.flatlaf.icons.FlatHelpButtonIcon;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CardPanel extends CvtJPanel implements Stylable {

	private final Logical _log;
	
	public CardPanel(Logical log, boolean editable)
	{
		super();
		setLayout(new BorderLayout(5,0));
		putClientProperty( "FlatLaf.styleClass", getStyle());
		_log = log;
		final Document doc = _log.getDoc();

		// The 28 px icon is chosen in three tiers: the logical's own custom icon, then the icon
		// defined for its data type, then a help icon.
		Icon iconTmp = null;
		if(log instanceof WithIconCustom.Log withIcon) {
			iconTmp = withIcon.getIcon(28, ResWindIcon.__iconColorMapper);
		}
		if(iconTmp == null) {
			LogTypeDefine define = doc.getLogicalManager().getLogTypeDefine(_log.getDataType());
			iconTmp = ResWindIcon.getIcon(define.getIcon(), 28);
		}
		if (iconTmp == null)
			iconTmp = new FlatHelpButtonIcon();
		add(new JLabel(iconTmp), BorderLayout.WEST);

		String infos = getInfos(log);
		JPanel infoPanel = new CvtJPanel(new BorderLayout());
		infoPanel.setBackground(getBackground());
		
		JLabel title = new JLabel(_log.getUserUnderstandableName());
		title.putClientProperty( "FlatLaf.styleClass", getStyle() + ".title");
		// Without info text the title takes the center slot alone; otherwise it sits on top with
		// the info below it.
		infoPanel.add(title, infos == null ? BorderLayout.CENTER : BorderLayout.NORTH);
		
		if (infos != null)
		{
			JLabel content = new JLabel(infos);
			content.putClientProperty( "FlatLaf.styleClass", getStyle() + ".info");
			infoPanel.add(content, BorderLayout.CENTER);			
		}
		
		add(infoPanel, BorderLayout.CENTER);
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				CmdEditLogForm cmd = new CmdEditLogForm(doc, _log);
				cmd.setEditMode(editable);
				// The command reaches the document's undo stack only through this save action, not
				// when the form opens.
				cmd.setSaveAction(() -> doc.addCommandUndo(cmd));
				cmd.firstdo();
			}
		});

		JButton btnMenu = new JButton(new FlatEditionIcon());
		btnMenu.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
        btnMenu.addActionListener(e -> {
        	JButton btn = (JButton) e.getSource();
        	CardPanelPopupMenu menu = new CardPanelPopupMenu(doc.getAppl(), doc, log, editable);
        	// The menu opens one pixel past the card's right edge, level with the button.
        	WFormDisplayer.getInstance().displayPopup(CardPanel.this, getWidth() + 1, btn.getY(), menu);
        });
        // A read-only card keeps the button only for the export that the menu offers a logical
        // with failure modes.
        btnMenu.setVisible(editable || log instanceof WithFailure);
        add(btnMenu, BorderLayout.EAST);
	}
	
	@Override
	public String getStyle() {
		return "card";
	}

	protected String getInfos(Logical log)
	{
		if (log instanceof LogSet)
		{
			int size = ((LogSet)log).getLogChildren().size();
			// Example: a set with 1 child gives "1 occurrence" and one with 3 gives "3
			// occurrences". An empty set gives "0 occurrence", since only sizes above one are
			// pluralised.
			return size + " occurrence" + (size > 1 ? "s" : "");
		}
		return null;
	}
	
}
