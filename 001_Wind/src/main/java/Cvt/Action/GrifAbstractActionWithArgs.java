/*
 * Base class for actions that can be called with extra arguments; the expected count is fixed at
 * construction and reported by getNBSubArgs.
 */
package Cvt.Action;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class GrifAbstractActionWithArgs extends GrifAbstractAction {

    private final int nbArgs;

    public GrifAbstractActionWithArgs(String keyName, Icon icon, KeyStroke keyStroke, int nbArgs) {
        super(keyName, icon, keyStroke);
        this.nbArgs = nbArgs;
    }

    public GrifAbstractActionWithArgs(String name, int nbArgs) {
        super(name);
        this.nbArgs = nbArgs;
    }

    public GrifAbstractActionWithArgs(String name, Icon icon, int nbArgs) {
        super(name, icon);
        this.nbArgs = nbArgs;
    }

    /**
     * By default the arguments are ignored and the plain Swing actionPerformed runs; subclasses
     * override this to use them.
     */
    public void actionPerformed(ActionEvent ae, List<Object> args) {
        actionPerformed(ae);
    }

    @Override
    public int getNBSubArgs() {
        return nbArgs;
    }

}
