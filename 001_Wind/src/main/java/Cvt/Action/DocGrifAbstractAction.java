/*
 * Base class for actions that need the application's current document. The Swing entry point gets
 * the document through getDocument and calls the subclass's two-argument actionPerformed only when
 * one exists.
 */
package Cvt.Action;

import Cvt.Appl;
import Cvt.Document;

import Util.Logging.Loggeur;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class DocGrifAbstractAction extends GrifAbstractAction {
    public DocGrifAbstractAction(String name, Icon icon, KeyStroke keyStroke) {
        super(name, icon, keyStroke);
    }

    public DocGrifAbstractAction(String name, Icon icon) {
        super(name, icon);
    }

    public DocGrifAbstractAction(String name) {
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Document doc = getDocument();
        if (doc != null) {
            actionPerformed(doc, evt);
        }
    }

    public abstract void actionPerformed(Document doc, ActionEvent ae);

    /**
     * Handles a missing application as well as a missing document; in both cases it beeps and logs
     * a warning, then returns null, so callers must check the result.
     */
    protected Document getDocument() {
        Document doc = Appl.getAppl() == null ? null : Appl.getAppl().getDocument();
        if (doc == null) {
            Toolkit.getDefaultToolkit().beep();
            Loggeur.log(Level.WARNING, "There is no doc for run DocGrifAbstractAction");
            return null;
        }
        return doc;
    }
}
