/*
 * A vertical list of cards, one per logical of a single data type in the document, rebuilt
 * whenever a relevant logical event arrives. Each rebuild discards all cards and builds a
 * CardPanel for every logical the data manager iterates for that type. The panel hides itself when
 * it is empty and copies its visibility onto the owning expandable panel. Additions and removals
 * of WLogNode also trigger a rebuild for two specific type codes, while modifications react only
 * to an exact type match.
 */
package Wind.Ui.Component;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;

import Wind.Log.WLogNode;

import com.formdev.flatlaf.FlatClientProperties;

import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

public class WLogDataPanel extends CvtJPanel implements LogListener, Stylable, LanguageChangeListener
{
    private final WithExpandablePanel _owner;
    /**
     * A single type code, compared by equality even though the constructor parameter is named
     * dataTypes.
     */
    private final int _dataType;
    private final Document _doc;
    private final boolean editable;

    public WLogDataPanel(WithExpandablePanel owner, Document doc, int dataTypes, boolean editable) {
        super();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle());
        // Starts hidden. The structureChange call at the end of the constructor, made after all
        // fields are set, decides the real visibility.
        setVisible(false);
        _owner = owner;
        _doc = doc;
        _dataType = dataTypes;
        this.editable = editable;
        structureChange(_dataType);
    }

    @Override
    public String getStyle() {
        return "cardType";
    }

    private boolean isTypeForMe(int type) {
        return _dataType == type;
    }

    private boolean isTypeForLink(Logical log) {
        // For these two type codes, adding or removing any WLogNode matters, whatever the node's
        // own type. modified does not use this test.
        return log instanceof WLogNode && (_dataType == 606 || _dataType == 605);
    }

    @Override
    public void added(LogEvent... evts) {
        if (evts == null)
            return;

        loop:
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            if (log == null)
                continue loop;
            if (isTypeForMe(log.getDataType()) || isTypeForLink(log)) {
                // A batch holding several matching events rebuilds once per match.
                structureChange(_dataType);
            }
        }
    }

    @Override
    public void removed(LogEvent... evts) {
        if (evts == null)
            return;

        loop:
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            if (log == null)
                continue loop;
            if (isTypeForMe(log.getDataType()) || isTypeForLink(log)) {
                structureChange(_dataType);
            }
        }
    }

    @Override
    public void modified(LogEvent... evts) {
        if (evts == null)
            return;

        loop:
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            if (log == null)
                continue loop;
            if (isTypeForMe(log.getDataType())) {
                structureChange(_dataType);
            }
        }
    }

    @Override
    public void structureChange(int type) {
        // Without a document there is no rebuild, and the panel keeps its current contents and
        // visibility.
        if (_doc == null)
            return;

        CardPanel cardPanel;

        DataManager mng = _doc.getLogicalManager();
        removeAll();
        // The rebuild always uses _dataType; the type argument is ignored.
        Iterator<Logical> it = (Iterator<Logical>) mng.iterator(_dataType);
        while (it.hasNext()) {
            cardPanel = new CardPanel(it.next(), editable);
            // Each card gets an 8-pixel left inset.
            cardPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
            add(cardPanel);
        }
        setVisible(getComponentCount() > 0);

        // Hiding the owner when there are no cards also hides the section title of an empty
        // section.
        if (_owner != null)
            _owner.setVisible(isVisible());

        revalidate();
        repaint();
    }

    @Override
    public void refreshUI()
    {
        // A language change rebuilds every card, so their texts are recreated.
        structureChange(_dataType);
    }
}
