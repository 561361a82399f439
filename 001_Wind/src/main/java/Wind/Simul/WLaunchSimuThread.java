/*
 * A simulation launch thread whose only override, affectSimulator, hands the Moca simulator to the
 * wind data manager. It passes along the logical managers of the QDoc and the Petro document,
 * using the wind and Petro documents stored at construction.
 */
package Wind.Simul;

import Cvt.Box.BoxParseFileError;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;
import Petri12.Simul.QLaunchSimuThread;

import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;

import Wind.Doc.WDataManager;
import Wind.Doc.WDoc;

import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

public class WLaunchSimuThread extends QLaunchSimuThread
{
    private WDoc    _wDoc;
    private PetroDoc  _oDoc;

    public WLaunchSimuThread(WDoc wDoc, PetroDoc oDoc, QDoc qDoc, BoxParseFileError boxError)
    {
        super(qDoc, boxError);
        _wDoc = wDoc;
        _oDoc = oDoc;
    }

    @Override
    protected void affectSimulator(MocaSimulator sim) throws MocaException
    {
        // The casts require the wind document's logical manager to be a WDataManager and the
        // QDoc's to be a QNetManager; otherwise ClassCastException is thrown before any simulator
        // is built.
        WDataManager wDataManager = (WDataManager) _wDoc.getLogicalManager();
        PetroManager oMng = _oDoc.getLogicalManager();
        QNetManager qMng = (QNetManager) _qDoc.getLogicalManager();
        wDataManager.createSimulator(sim, qMng, oMng,wDataManager);
    }
}
