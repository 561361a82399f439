package Cvt.Cmd;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.CmdSaveCaseAnalysis;
import Computation.ComputationException;
import Computation.ComputeDriver;
import Computation.ComputeDriverListener;
import Computation.ComputeHolderCmd;
import Computation.ComputeHolderError;
import Computation.ComputeManager;
import Computation.DefaultResultDisplayer;
import Computation.EngineComputeHelper;
import Computation.EngineManager;
import Computation.Ihm.ActionContainerSeriesWithResultDisplayer;
import Computation.ResultDisplayer;

import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;

import Util.Action.Action;
import Util.Action.ActionAdapter;
import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtEventQueue;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.Set;

/**
 * Computes a case analysis of the document: the engine action, the reading of its results and
 * their saving in the destination case run one after another in the compute manager (or at once
 * when blocking); the result displayer shows them at the end. Undo/redo replay the saving.
 */
public abstract class CmdCompute extends Command implements ComputeHolderError, ComputeHolderCmd
{
  protected Window _parent;
  /** Case computed; the destination case when none is given. */
  protected CaseAnalysis _caCompute;
  /** Case receiving the results; the default case of the engine in the bank when none is given. */
  protected CaseAnalysis _caDest;
  /** Options of the computation when they are not read from the document. */
  protected OptionsToolsInterface _options;
  protected boolean _updateOptionsFromDoc = true;
  protected boolean _blocking = false;
  protected boolean _noRefresh = false;
  /** Commands made by the computation (saving of the results), replayed by undo/redo. */
  protected CmdArray _cmds;
  /** Errors of the computation; shown at the end when not given by the caller. */
  protected GRIFMessages _msgs;
  private boolean _ownMessages = true;
  private volatile boolean _condToStart = true;
  /** Status of a computation that has ended (or left the compute manager before it started). */
  private static final Set<ComputeDriver.ActionStatus> ENDS = EnumSet.of(ComputeDriver.ActionStatus.FINISHED,
      ComputeDriver.ActionStatus.FAILED, ComputeDriver.ActionStatus.REMOVED);

  protected CmdCompute (Document doc)
  {
    this(doc, null, null, null);
  }

  protected CmdCompute (Document doc, Window parent)
  {
    this(doc, parent, null, null);
  }

  protected CmdCompute (Document doc, CaseAnalysis dest)
  {
    this(doc, null, null, dest);
  }

  protected CmdCompute (Document doc, Window parent, CaseAnalysis dest)
  {
    this(doc, parent, null, dest);
  }

  protected CmdCompute (Document doc, Window parent, CaseAnalysis caCompute, CaseAnalysis caDest)
  {
    super(doc);
    _parent = parent;
    _caCompute = caCompute;
    _caDest = caDest;
    _cmds = new CmdArray(doc);
    _msgs = new GRIFMessages();
  }

  /** Engine whose default case is computed when no case is given (null: first default case of the bank). */
  protected String getEngineID ()
  {
    return _caDest != null ? _caDest.getEngineID() : _caCompute != null ? _caCompute.getEngineID() : null;
  }

  /** Displayer of the results at the end of the computation. */
  protected ResultDisplayer getResultDisplayer (Document doc, CaseAnalysis caCompute, CaseAnalysis caDest)
  {
    return new DefaultResultDisplayer(doc, caCompute, caDest);
  }

  public void setCondToStart (boolean start)
  {
    _condToStart = start;
  }

  public CaseAnalysis getCACompute ()
  {
    return _caCompute;
  }

  public void setCACompute (CaseAnalysis ca)
  {
    _caCompute = ca;
  }

  public CaseAnalysis getCADest ()
  {
    return _caDest;
  }

  public void setOptions (OptionsToolsInterface options)
  {
    _options = options;
  }

  public void setUpdateOptionsFromDoc (boolean update)
  {
    _updateOptionsFromDoc = update;
  }

  public void setBlocking (boolean blocking)
  {
    _blocking = blocking;
  }

  public void setNoRefresh (boolean noRefresh)
  {
    _noRefresh = noRefresh;
  }

  /** The commands made by the computation go into the given array (not replayed by this command). */
  public void setCmdArray (CmdArray cmds)
  {
    _cmds = cmds;
  }

  /** The errors go into the given messages, left to the caller to show. */
  public void setGRIFMessages (GRIFMessages msgs)
  {
    _msgs = msgs;
    _ownMessages = false;
  }

  @Override
  public void addException (Exception e)
  {
    synchronized (_msgs)
    {
      _msgs.addException(e);
    }
  }

  @Override
  public void addCommandUndo (Command cmd)
  {
    _cmds.add(cmd);
  }

  /** Finds the cases and gives the options to the computed case; false when there is nothing to compute. */
  protected boolean prepareCases ()
  {
    if (_caDest == null)
    {
      ResultBank bank = _doc.getResultBank();
      String engineID = getEngineID();
      _caDest = engineID == null ? bank.getDefaultCaseAnalysis() : bank.getDefaultCaseAnalysis(engineID);
      if (_caDest == null && engineID != null)
      {
        EngineManager engine = ComputeManager.getEngine(engineID);
        if (engine == null)
          return false;
        _caDest = engine.createEmptyCaseAnalysis("default");
        bank.addDefautCaseAnalysis(_caDest, engineID);
      }
    }
    if (_caCompute == null)
      _caCompute = _caDest;
    if (_caCompute == null)
      return false;
    if (_updateOptionsFromDoc)
      _caCompute.getParams().copy(_doc.getDocOptions(), true);
    else if (_options != null)
      _caCompute.getParams().copy(_options, true);
    return true;
  }

  @Override
  public void firstdo ()
  {
    withoutEffect = true;
    if (!prepareCases())
      return;
    ComputeManager cm = ComputeManager.getInstance();
    EngineComputeHelper helper = _doc.getLogicalManager().getComputeHelper();
    final Action compute = cm.createActionCompute(_doc, cm, _caCompute, _caDest, this);
    if (compute == null)
    {
      showMessages();
      return;
    }
    withoutEffect = false;
    Action wait = new ActionAdapter(compute.getActionName())
    {
      @Override
      protected boolean doAction ()
      {
        try
        {
          while (!_condToStart)
            Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
          Thread.currentThread().interrupt();
          return false;
        }
        return true;
      }
    };
    Action parse = cm.createActionParse(_caCompute, helper, this);
    if (_blocking)
    {
      if (ComputeManager.launchActionAndWait(_doc, wait) && ComputeManager.launchActionAndWait(_doc, compute)
          && ComputeManager.launchActionAndWait(_doc, parse))
      {
        CmdSaveCaseAnalysis save = new CmdSaveCaseAnalysis(_doc, _parent, _caCompute, _caDest);
        save.firstdo();
        addCommandUndo(save);
      }
      addRunError(compute);
      showMessages();
      if (!_noRefresh)
        refresh();
      return;
    }
    ActionContainerSeriesWithResultDisplayer series = new ActionContainerSeriesWithResultDisplayer(compute.getActionName());
    series.addAction(wait);
    series.addAction(compute);
    series.addAction(parse);
    series.addAction(cm.createActionSave(_doc, _parent, _caCompute, _caDest, this, this));
    series.setResultDisplayer(getResultDisplayer(_doc, _caCompute, _caDest));
    // the errors met while the computation runs (the engine's among them) are shown at its end
    cm.addComputeListener(new ComputeDriverListener()
    {
      @Override
      public void statusChanged (Action action, ComputeDriver.ActionInfo info)
      {
        if (action != series || !ENDS.contains(info.status))
          return;
        cm.removeComputeListener(this);
        CvtEventQueue.invokeLater(() -> {
          addRunError(compute);
          showMessages();
        });
      }
    });
    cm.addAction(_doc, series);
  }

  /** After a failed run, the error the engine met, kept with the case, is an error of the computation. */
  private void addRunError (Action compute)
  {
    if (!compute.isFinished() || compute.isResultOK() || !_caCompute.withError())
      return;
    try
    {
      addException(new ComputationException(_caCompute, new GRIFMessages().addError(Files.readString(_caCompute.getFile("StdErr").toPath()))));
    }
    catch (IOException e)
    {
      addException(e);
    }
  }

  /** Shows the errors met, unless the caller gathers them. */
  protected void showMessages ()
  {
    if (_ownMessages && !_msgs.isEmpty())
      GRIFMessagesBox.showMessages(_parent, _msgs);
  }

  @Override
  public void undo ()
  {
    _cmds.undo();
    if (!_noRefresh)
      refresh();
  }

  @Override
  public void redo ()
  {
    _cmds.redo();
    if (!_noRefresh)
      refresh();
  }

  @Override
  public boolean isUndoable ()
  {
    return _cmds.isUndoable();
  }
}
