/*
 * Finds the word under the mouse in a formula field and, when a logical of the current document
 * has that name, returns that logical's user understandable name as the tooltip; otherwise it
 * gives no tooltip.
 */
package Cvt.Util.Swing.textComponent;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Swing.textComponent.ToolTipTextProvider;

import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * Tooltip of the text fields holding formulas: the data of the current document named by the word
 * under the mouse, with its description.
 */
public class JTextComponentToolTipEvaluator implements ToolTipTextProvider {

    @Override
    public String getToolTipText(JTextComponent comp, MouseEvent event) {
        String text = comp.getText();
        int pos = comp.viewToModel2D(event.getPoint());
        if (text == null || pos < 0 || pos > text.length()) {
            return null;
        }
        // The word grows both ways from the model position over letters, digits, '_' and '.': in
        // "a+b.x*2" at position 3, start stops at 2 and end at 5, giving "b.x".
        int start = pos;
        while (start > 0 && isWordChar(text.charAt(start - 1))) {
            start--;
        }
        int end = pos;
        while (end < text.length() && isWordChar(text.charAt(end))) {
            end++;
        }
        if (start == end) {
            return null;
        }
        Appl appl = Appl.getAppl();
        Document doc = appl == null ? null : appl.getDocument();
        Logical log = doc == null ? null : doc.getLogicalManager().findByName(text.substring(start, end), doc.getLogicalManager().getTypesLogical());
        return log == null ? null : log.getUserUnderstandableName();
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '.';
    }
}
