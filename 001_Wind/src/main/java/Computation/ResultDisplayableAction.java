/*
 * An action that carries the displayer used to show its results.
 */
package Computation;

import Util.Action.Action;

public interface ResultDisplayableAction extends Action {

    void setResultDisplayer(ResultDisplayer displayer);
    ResultDisplayer getResultDisplayer();
}
