/*
 * A launch action that starts a WLaunchSimuThread when triggered. The thread carries the wind and
 * Petro documents alongside the inherited QDoc and parse-error holder, so the simulator can be
 * built from all three.
 */
package Wind.Simul;

import Cvt.Box.BoxParseFileError;

import Petri12.QDoc;
import Petri12.Simul.QLaunchSimuAction;

import Petro.Doc.PetroDoc;

import Wind.Doc.WDoc;

public class WLaunchSimuAction extends QLaunchSimuAction
{
    private WDoc    _wDoc;
    private PetroDoc  _oDoc;

    public WLaunchSimuAction(QDoc qdoc, PetroDoc oDoc, WDoc wDoc, BoxParseFileError boxError)
    {
        super(qdoc, boxError);
        _wDoc = wDoc;
        _oDoc = oDoc;
    }

    @Override
    public void launchAction()
    {
        _runnable = new WLaunchSimuThread(_wDoc, _oDoc, _qDoc, _boxError);
        _runnable.start();
    }
}
