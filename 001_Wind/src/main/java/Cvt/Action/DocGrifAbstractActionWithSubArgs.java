/*
 * A document action that can also be called with a list of extra arguments whose expected count is
 * fixed at construction. A call without arguments falls back to the plain document action. A call
 * with arguments goes to the three-argument overload, which subclasses override, and
 * useFileFromArg helps them turn one argument into a file passed to a command.
 */
package Cvt.Action;

import Cvt.Cmd.Command;
import Cvt.Document;

import Util.File.DocFileFilter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class DocGrifAbstractActionWithSubArgs extends DocGrifAbstractAction {

    /**
     * Expected argument count, reported through getNBSubArgs.
     */
    private final int nbArgs;

    public DocGrifAbstractActionWithSubArgs(String name, int nbArgs) {
        super(name);
        this.nbArgs = nbArgs;
    }

    public DocGrifAbstractActionWithSubArgs(String name, Icon icon, int nbArgs) {
        super(name, icon);
        this.nbArgs = nbArgs;
    }

    public DocGrifAbstractActionWithSubArgs(String name, Icon icon, KeyStroke keyStroke, int nbArgs) {
        super(name, icon, keyStroke);
        this.nbArgs = nbArgs;
    }

    /**
     * Sans argument, execute l'action simple ; avec arguments, ne fait rien par
     * defaut.
     */
    public void actionPerformed(Document doc, ActionEvent ae, List<Object> args) {
        if (args == null || args.isEmpty())
            actionPerformed(doc, ae);

    }

    public void actionPerformed(ActionEvent ae, List<Object> args) {
        if (args == null || args.isEmpty()) {
            actionPerformed(ae);
        } else {
            // On this path the document from getDocument may be null, after a beep and a warning,
            // and it is passed on without a check.
            var doc = getDocument();
            actionPerformed(doc, ae, args);
        }
    }

    public <T extends Command> void useFileFromArg(List<Object> args, int posArg, String docfilter, T cmd,
            BiConsumer<T, File> doWithFile) {
        // Does nothing unless the list holds exactly nbArgs entries and posArg is below that
        // count; for example, with nbArgs 2, posArg 1 and two arguments, args.get(1) becomes the
        // file. The filter check is only an assert, so with assertions disabled it is skipped.
        if (posArg < nbArgs && args.size() == nbArgs) {
            String filePath = args.get(posArg).toString();

            var docFileFilter = new DocFileFilter(docfilter);
            var f = new File(filePath);
            assert (docFileFilter.accept(f));
            doWithFile.accept(cmd, f);
        }
    }

    @Override
    public int getNBSubArgs() {
        return nbArgs;
    }

}
