package Computation;

import Computation.Bank.ResultBank;
import Computation.Batch.BatchStoppableThread;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.ActionContainerSeriesWithResultDisplayer;

import Cvt.Appl;
import Cvt.Cmd.CmdCompute;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Util.Action.Action;
import Util.Action.ActionAdapter;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;
import Util.Action.ActionStoppableList;
import Util.Appl.Option.OptionProvider;
import Util.Cpt;
import Util.CvtEventQueue;
import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the computation. In fact, this class wraps a {@code ComputeDriver}.
 * This class is a singleton.
 */
public class ComputeManager implements Compute
{

    /**
     * Single shared instance: null until create() is first called, then kept for the life of the
     * application.
     */
    private static ComputeManager __computationManager = null;

    private OptionProvider _optionsProvider;
    private ComputeDriver _driver;

    /**
     * Creates the compute manager.
     * @return the compute manager
     */
    public static ComputeManager create() {
        // Builds the instance only on the first call; every later call returns that same object.
        if (__computationManager == null) {
            __computationManager = new ComputeManager();
        }
        return __computationManager;
    }

    /**
     * Gets the instance of the ComputeManager (null if not created yet).
     * @return compute manager
     */
    public static ComputeManager getInstance()
    {
        // Returns null until create() has run, so static helpers such as getEngine depend on
        // create() being called first.
        return __computationManager;
    }

    /**
     * Initializes the computation manager.
     * @param optionsProvider options provider
     */
    public void init(OptionProvider optionsProvider)
    {
        _optionsProvider = optionsProvider;
    }

    /**
     * Builds the driver on first use and starts it on its own thread named "ComputeDriver". init()
     * must have been called first, because the CPU count is read from the options provider.
     */
    private ComputeDriver getComputeDriver()
    {
        if (_driver == null)
        {
            // The option is read only once, when the driver is built. Later changes must go
            // through setNbCPUAllowed. The long value is narrowed to int.
            int nbCPUAllowed = (int) _optionsProvider.getApplOptions().getLongProperty("Compute","CPUAllowed");
            _driver = new ComputeDriver(nbCPUAllowed);
            new Thread(_driver, "ComputeDriver").start();
        }
        return _driver;
    }

    /**
     * Keyed by engine ID. Registering a second engine with the same ID replaces the first one.
     */
    private final Map<String, EngineManager> _engines = new HashMap<>();

    /**
     * Registers an engine manager.
     * @param engine engine manager
     */
    public void addEngineManager(EngineManager engine)
    {
        _engines.put(engine.getID(), engine);
    }

    /**
     * Gets engine manager.
     * @param engineID engine code
     * @return engine manager
     */
    public EngineManager getEngineManager(String engineID)
    {
        // Returns null when no engine is registered under that ID.
        return _engines.get(engineID);
    }

    /**
     * Gets engine manager.
     * @param engineID engine code
     * @return engine manager
     */
    public static EngineManager getEngine(String engineID)
    {
        // Throws NullPointerException if create() has not been called yet.
        return getInstance().getEngineManager(engineID);
    }

    /**
     * Gets registered engines.
     * @return engine managers
     */
    public Collection<EngineManager> getEngines()
    {
        // Read-only view of the registry. Engines registered later still appear in it.
        return Collections.unmodifiableCollection(_engines.values());
    }

    /**
     * Create action from parameters.
     * @param mng logicals containers
     * @param ca case analysis
     * @param helper compute helper
     * @return action to launch
     * @throws ComputationException computation error occured
     */
    public final ActionStoppable createAction(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper) throws ComputationException {
        // The case analysis's engine must be registered; otherwise em is null and this call
        // throws.
        EngineManager em = getEngineManager(ca.getEngineID());
        return em.createAction(mng, ca, helper);
    }

    /**
     * Launch readings of results.
     * @param ca case analysis
     * @param helper compute helper
     * @throws WrongResultsComputationException computation error occurred
     */
    public final void parseResult(CaseAnalysis ca, EngineComputeHelper helper, ResultBank bank) throws WrongResultsComputationException {
        EngineManager em = getEngineManager(ca.getEngineID());
        em.parseResult(ca, helper);
    }

    /**
     * With no holder, the error is shown in a dialog with no parent component.
     */
    private void addException(ComputeHolderError messageHolder, Exception e) {
        if (messageHolder != null) {
            messageHolder.addException(e);
        }
        else {
            CvtOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * With no holder, the command goes to the undo list of its own document.
     */
    private void addCommandUndo(ComputeHolderCmd cmdHolder, Command cmd) {
        if (cmdHolder != null) {
            cmdHolder.addCommandUndo(cmd);
        }
        else {
            cmd.getDoc().addCommandUndo(cmd);
        }
    }

    /**
     * Create action for computation.
     * @param doc source document
     * @param computeManager computation manager
     * @param caCompute CA to compute
     * @param caDest CA for storing model
     * @param messageHolder if action cannot be created an exception is stored here or an output message is displayed.
     * @return action to compute
     */
    public final Action createActionCompute(Document doc, ComputeManager computeManager, CaseAnalysis caCompute, CaseAnalysis caDest, ComputeHolderError messageHolder) {
        // On failure this returns null instead of throwing. The error is logged and then stored in
        // the holder or shown in a dialog.
        Action actionCompute = null;
        try {
            actionCompute = computeManager.createAction(doc.getLogicalManager(), caCompute, doc.getLogicalManager().getComputeHelper());
        } catch (ComputationException | GrifRuntimeException e) {
            Loggeur.log(e);
            addException(messageHolder, e);
            return null;
        }
        return actionCompute;
    }

    /**
     * Create action for parsing result
     * @param ca CA parsed
     * @param helper helper
     * @param messageHolder exceptions are stored here
     * @return action
     */
    public final Action createActionParse(CaseAnalysis ca, EngineComputeHelper helper, ComputeHolderError messageHolder) {
        // The chrono step is stopped in the finally block, so it ends even when parsing fails.
        ActionAdapter actionParse = new ActionAdapter(ResCvt.getString("DLG_COMPUTATION_CHRONO_READING_RESULTS")) {
            @Override
            protected boolean doAction() {
                ca.getChrono().startStep(ResCvt.getString("DLG_COMPUTATION_CHRONO_READING_RESULTS"));
                try {
                    parseResult(ca, helper, null);
                } catch (ComputationException e) {
                    // Returning false marks the action as failed.
                    addException(messageHolder, e);
                    return false;
                }
                finally
                {
                    ca.getChrono().stop();
                }
                return true;
            }
        };
        return actionParse;
    }

    /**
     * Create action for saving results
     * @param doc source document
     * @param parentComponent parent component (for dialog box)
     * @param caCompute CA which has been computed
     * @param caDest CA for storing results
     * @param messageHolder exceptions are stored here
     * @param cmdHolder store the commands here
     * @return action to save results
     */
    public final Action createActionSave(Document doc, Component parentComponent, CaseAnalysis caCompute, CaseAnalysis caDest,
                                         ComputeHolderError messageHolder, ComputeHolderCmd cmdHolder) {
        ActionAdapter actionSave = new ActionAdapter(ResCvt.getString("DLG_COMPUTATION_CHRONO_SAVING_RESULTS")) {
            @Override
            protected boolean doAction() {
                // The save command runs on the event queue through invokeAndWait, so this action's
                // thread blocks until the command and its undo registration are done.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        CmdSaveCaseAnalysis save = new CmdSaveCaseAnalysis(doc, parentComponent, caCompute, caDest);
                        save.firstdo();
                        addCommandUndo(cmdHolder, save);
                    }
                };
                try {
                    CvtEventQueue.invokeAndWait(r);
                } catch (Exception e) {
                    // Unlike addException, this path has no dialog fallback, so messageHolder must
                    // not be null here.
                    messageHolder.addException(e);
                    return false;
                }
                return true;
            }
        };
        return actionSave;
    }

    /**
     * Create action for computation and parse
     * @param mng logicals containers
     * @param ca case analysis
     * @param helper compute helper
     * @return action to launch
     * @throws ComputationException computation error occured
     */
    public final ActionStoppable createActionComputeAndParse(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper) throws ComputationException {
        // A null action from the engine is passed on as null, and no series is built.
        Action actionCompute = createAction(mng, ca, helper);
        if (actionCompute == null)
        {
            return null;
        }
        ActionContainerSeriesWithResultDisplayer actionComputeSeries = new ActionContainerSeriesWithResultDisplayer(actionCompute.getActionName());
        actionComputeSeries.addAction(actionCompute);
        // With the "LightBatch" parameter set, results are not parsed and the series holds only
        // the compute action.
        if (!ca.getParams().isProperty("Appl", "LightBatch"))
        {
            // A null holder means parse errors are shown in a dialog rather than collected.
            Action actionParse = createActionParse(ca, helper, null);
            actionComputeSeries.addAction(actionParse);
        }
        return actionComputeSeries;
    }

    /**
     * Gets options of automatically open result boxes at end of computation.
     * true : the result box of the computed case analysis can be open
     * false : no result box is open automatically
     * @return options of automatically open result boxes at end of computation
     */
    public boolean getAutoOpenResults()
    {
        OptionsTools options = Appl.getAppl().getApplOptions();
        return options.isProperty("Compute", "AutoOpenResults");
    }

    /**
     * Gets the option for synchronizing with the document bank.
     * @return true : a copy of the CA can be saved in the current CA of the document bank
     */
    public boolean getUseDefaultBank()
    {
        OptionsTools options = Appl.getAppl().getApplOptions();
        return options.isProperty("Compute", "UseDefaultCA");
    }

    /**
     * @return the "AlwaisVisible" compute option.
     */
    public boolean getAlwaisVisible() {
        OptionsTools options = Appl.getAppl().getApplOptions();
        return options.isProperty("Compute", "AlwaisVisible");
    }

    /**
     * @return the "HideOnFinish" compute option.
     */
    public boolean getHideOnFinish() {
        OptionsTools options = Appl.getAppl().getApplOptions();
        return options.isProperty("Compute", "HideOnFinish");
    }

    /**
     * Adds a listener on the compute driver.
     * @param listener listener to add
     */
    public void addComputeListener(ComputeDriverListener listener)
    {
        getComputeDriver().addComputeDriverListener(listener);
    }

    /**
     * Removes a listener from the compute driver.
     * @param listener listener to remove
     */
    public void removeComputeListener(ComputeDriverListener listener)
    {
        getComputeDriver().removeComputeDriverListener(listener);
    }

    /**
     * Adds a compute action to the compute manager.
     *
     * @param doc source document
     * @param action computational action
     */
    @Override
    public void addAction(Document doc, Action action) {
        getComputeDriver().addAction(doc, action);
    }

    /**
     * Launches an action directly and waits for its end.
     *
     * @param doc source document
     * @param action computation action
     * @return true if the action finished with a correct result
     */
    public static boolean launchActionAndWait(Document doc, Action action) {
        // Polls for completion every 100 ms on the calling thread. An interrupt restores the
        // thread's interrupt flag and returns false.
        action.launchAction();
        try {
            while (!action.isFinished()) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Loggeur.log(e);
            Thread.currentThread().interrupt();
            return false;
        } catch (Exception err) {
            Loggeur.log(err);
            return false;
        }
        return action.isResultOK();
    }

    /**
     * Creates an action preparing the parallelized computation of the given commands.
     * The commands are allowed to start only once all of them are prepared.
     *
     * @param cmdsByDocs commands of computation
     * @return an action to prepare parallelized computation
     */
    public ActionStoppable createActionComputeParallelized(Map<Document, List<CmdCompute>> cmdsByDocs)
    {
        // First pass blocks every command from starting and counts them. For example, two
        // documents with 3 and 2 commands give total = 5.
        int count = 0;
        for (List<CmdCompute> lst : cmdsByDocs.values())
        {
            for (CmdCompute cmd : lst)
            {
                cmd.setCondToStart(false);
                count++;
            }
        }
        final int total = count;
        final Cpt cpt = new Cpt();

        // Launching starts the per-document threads and then waits until all of them have prepared
        // their commands. Only then are all commands released together.
        ActionStoppableList actionGlobal = new ActionStoppableList("prepareCompute") {
            @Override
            public void launchAction() {
                super.launchAction();
                try
                {
                    // An interrupt ends the wait early, and the commands are released anyway.
                    while (cpt.getValue() < total)
                    {
                        Thread.sleep(100);
                    }
                }
                catch (InterruptedException e) {}
                for (Map.Entry<Document, List<CmdCompute>> entry : cmdsByDocs.entrySet())
                {
                    List<CmdCompute> cmds = entry.getValue();
                    for (CmdCompute cmd : cmds)
                    {
                        cmd.setCondToStart(true);
                    }
                }
            }
        };

        new GRIFMessages();
        for (Map.Entry<Document, List<CmdCompute>> entry : cmdsByDocs.entrySet())
        {
            Document doc = entry.getKey();
            List<CmdCompute> cmds = entry.getValue();

            // One thread per document. That document's commands are prepared one after another, in
            // list order.
            BatchStoppableThread actionForDoc = new BatchStoppableThread("prepareCompute for doc " + doc.getFileName()) {
                @Override
                public void run() {
                    for (CmdCompute cmd : cmds)
                    {
                        Document doc = cmd.getDoc();
                        CaseAnalysis caCompute = cmd.getCACompute();
                        launchCA(doc, caCompute, () -> {
                            cmd.firstdo();
                            doc.addCommandUndo(cmd);
                        });
                        // Counted once per command after launchCA returns. The global wait ends
                        // only when this count reaches total.
                        cpt.incValue();
                    }
                    // Messages gathered by this thread are shown together in one box after all of
                    // its commands are prepared.
                    if (!this.globalMsgs.isEmpty())
                    {
                       GRIFMessagesBox.showMessages(null, this.globalMsgs, null);
                    }
                }
            };
            actionGlobal.addAction(actionForDoc);
        }
        return actionGlobal;
    }

    /**
     * Removes an action from the manager.
     * @param action the action to remove
     * @return true if the action was removed, false otherwise
     */
    @Override
    public boolean removeAction(Action action) {
        return getComputeDriver().removeAction(action);
    }

    /**
     * Removes from the list every action that is finished.
     */
    @Override
    public void removeFinished() {
        getComputeDriver().removeFinished();
    }

    /**
     * Removes from the list every finished action of a document.
     *
     * @param doc source document
     */
    @Override
    public void removeFinished(Document doc) {
        getComputeDriver().removeFinished(doc);
    }

    /**
     * Stops the action {@code action}.
     *
     * @param action action to stop
     */
    @Override
    public void stopAction(ActionStoppable action) {
        getComputeDriver().stopAction(action);
    }

    /**
     * Stops every action of a document.
     *
     * @param doc source document
     * @param timeout how much time to wait
     * @return if the actions are stopped
     */
    @Override
    public boolean stopActions(Document doc, long timeout) {
        return getComputeDriver().stopActions(doc, timeout);
    }

    /**
     * Suspends the action {@code action}.
     *
     * @param action action to suspend
     */
    @Override
    public void suspendAction(ActionPausable action) {
        getComputeDriver().suspendAction(action);
    }

    /**
     * Resumes the action in parameter {@code action}.
     *
     * @param action action to resume
     */
    @Override
    public void resumeAction(ActionPausable action) {
        getComputeDriver().resumeAction(action);
    }

    @Override
    public int getNbCPUAllowed() {
        // Like every delegating method below, this starts the driver thread if it is not running
        // yet.
        return getComputeDriver().getNbCPUAllowed();
    }

    @Override
    public void setNbCPUAllowed(int nbCPUAllowed) {
        getComputeDriver().setNbCPUAllowed(nbCPUAllowed);
    }

    @Override
    public int getNbCPUUsed() {
        return getComputeDriver().getNbCPUUsed();
    }

    @Override
    public int getNbRunningActions() {
        return getComputeDriver().getNbRunningActions();
    }

    @Override
    public int getNbRunningActions(Document doc) {
        return getComputeDriver().getNbRunningActions(doc);
    }

    @Override
    public int getNbErrorsActions() {
        return getComputeDriver().getNbErrorsActions();
    }

    @Override
    public List<Action> getActions() {
        return getComputeDriver().getActions();
    }

    @Override
    public void setActions(List<Action> actions) {
        getComputeDriver().setActions(actions);
    }

    @Override
    public ComputeDriver.ActionInfo getInfo(Action action) {
        return getComputeDriver().getInfo(action);
    }

    @Override
    public void freeze() {
        getComputeDriver().freeze();
    }

    @Override
    public boolean isFrozen() {
        return getComputeDriver().isFrozen();
    }

    @Override
    public void unfreeze() {
        getComputeDriver().unfreeze();
    }
}
