/*
 * Builds completion for CvtJTextField fields: each public method wraps a word source in a
 * ListCompletion supplier, which is called again on every hint update, so the hints follow the
 * current model rather than a copy taken at install time. ListCompletion keeps the words starting
 * with the typed text, fills the popup list and, on acceptance, puts the chosen word in place of
 * the typed one before the caret.
 */
package Cvt.Util.Swing.textComponent;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Swing.CvtJTextField;
import Util.Swing.textComponent.AbstractTextCompletionList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.function.Supplier;

import javax.swing.text.JTextComponent;

/**
 * Installs on the text fields the completion of the word typed (names of the model, values
 * already given...).
 */
public final class CvtTextComponentFactory {

    private CvtTextComponentFactory() {
    }

    /**
     * Completion with the names of the data of the model (for formulas).
     */
    public static void init(CvtJTextField jtf, DataManager mng) {
        // A null manager gives a supplier returning null, which updateHints turns into no popup.
        jtf.setAutoCompletionManager(new ListCompletion(() -> mng == null ? null : mng.getCompletionList()));
    }

    /**
     * Completion with the values of property {@code propKey} of the logicals of this data type.
     */
    public static void setAutoCompletionManager(CvtJTextField jtf, DataManager mng, int dataType, String propKey) {
        jtf.setAutoCompletionManager(new ListCompletion(() -> {
            // The TreeSet sorts the property texts and drops duplicates, so two logicals valued
            // "P1" give one hint.
            Collection<Object> values = new TreeSet<>();
            if (mng != null) {
                Iterator<? extends Logical> it = mng.iterator(dataType);
                while (it.hasNext()) {
                    Object val = it.next().getProperty(propKey);
                    if (val != null && !val.toString().isEmpty()) {
                        values.add(val.toString());
                    }
                }
            }
            return values;
        }));
    }

    /**
     * Completion with the words of a list.
     */
    public static void setAutoCompletionManager(CvtJTextField jtf, List<Object> words) {
        jtf.setAutoCompletionManager(new ListCompletion(() -> words));
    }

    /**
     * Proposes the words of a list beginning with the word typed (ignoring case).
     */
    static class ListCompletion extends AbstractTextCompletionList {
        private final Supplier<Collection<Object>> _words;

        ListCompletion(Supplier<Collection<Object>> words) {
            _words = words;
        }

        @Override
        protected boolean updateHints(JTextComponent jTextComponent, String context, boolean forceShowPopup) {
            Collection<Object> words = _words.get();
            if (words == null) {
                return false;
            }
            // Both sides are lower-cased with Locale.ROOT, so the match ignores case whatever the
            // default locale; a null context is the empty prefix, which every word matches.
            String prefix = context == null ? "" : context.toLowerCase(Locale.ROOT);
            List<Object> hints = new ArrayList<>();
            for (Object word : words) {
                if (word.toString().toLowerCase(Locale.ROOT).startsWith(prefix)) {
                    hints.add(word);
                }
            }
            setListData(hints.toArray());
            // Words Alpha, beta, alps with context "AL" give Alpha and alps and true; with context
            // "" all three match, but true comes back only when forceShowPopup is set.
            return !hints.isEmpty() && (forceShowPopup || !prefix.isEmpty());
        }

        @Override
        protected void acceptHint(JTextComponent jTextComponent, Object selected) {
            if (selected == null || selected instanceof Cvt.Script.ScriptTextAssistChoice) {
                super.acceptHint(jTextComponent, selected);
                return;
            }
            String word = getContext(jTextComponent);
            int pos = jTextComponent.getCaretPosition();
            StringBuilder sb = new StringBuilder(jTextComponent.getText());
            // The context's length is replaced just before the caret: text "x+al", caret 4,
            // context "al", choice "Alpha" replace positions 2 to 4 and give "x+Alpha".
            sb.replace(pos - word.length(), pos, selected.toString());
            jTextComponent.setText(sb.toString());
            // The caret goes to the end of the inserted word: 2 + 5 = 7 in that example.
            jTextComponent.setCaretPosition(pos - word.length() + selected.toString().length());
        }
    }
}
