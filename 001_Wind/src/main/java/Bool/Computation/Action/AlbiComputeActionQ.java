/*
 * Drives one query-style Albizia computation through its phases: configuration, verification,
 * running and writing results. A subclass creates the AlbiComputeQ in createCompute.
 * configureCompute then copies the shared settings and four Aralia options into it. verify,
 * compute and writeResults each return at once when no compute was created, so an action whose
 * createCompute made nothing stays inert. A failed run becomes a ComputationException, and a stop
 * raised by the library becomes a ComputationStopException.
 */
package Bool.Computation.Action;

import Bool.Computation.AlbiziaMessages;

import Computation.ComputationException;
import Computation.ComputationStopException;

import Util.Appl.Option.OptionsToolsInterface;

import com.draririo.albizia.api.AlbiCompute;
import com.draririo.albizia.api.AlbiComputeQ;
import com.draririo.albizia.api.AlbiResultDefineHandler;
import com.draririo.albizia.api.AlbiStopComputeException;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.api.AlbiWriter;
import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import java.util.Set;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Generic Albizia action that compute a query.
 */
@Data
public abstract class AlbiComputeActionQ implements AlbiComputeAction {
    /**
     * Reference to the option tool.
     */
    @Getter @Setter
    @ToString.Exclude
    private OptionsToolsInterface options;
    /**
     * Reference to the ControlComputeProgressDisplayer.
     */
    @Setter
    @ToString.Exclude
    private AlbiControlComputeProgressDisplayer controller;
    /**
     * Reference to the computation object.
     */
    @Getter @Setter
    @ToString.Exclude
    private AlbiComputeQ compute;
    /**
     * Results stores.
     */
    @Getter @Setter
    private AlbiStore store;
    /**
     * Targets of the requests.
     */
    @Getter @Setter
    private Set<String> targets;
    /**
     * Requests times.
     */
    @Getter @Setter
    private Set<Double> times;
    /**
     * Number of try set by user for the request.
     */
    @Getter @Setter
    private long nbOFTries;
    /**
     * A generator of random number.
     */
    @Getter @Setter
    private Random random;
    /**
     * Number of quantiles computed.
     */
    @Getter @Setter
    private int quantiles;
    /**
     * Add the singular points in the result.
     */
    @Getter @Setter
    private boolean addSingularPoints;
    /**
     * Indicate if the compute has been already verified.
     */
    @Getter @Setter
    private boolean alreadyVerified;

    /**
     * Constructor for compute Q object.
     * @param options tools to get the compute parameters.
     * @param store that contain results.
     */
    protected AlbiComputeActionQ(OptionsToolsInterface options, AlbiStore store) {
        super();
        this.options = options;
        this.store = store;
    }

    protected AlbiComputeActionQ() {
        super();
    }

    @Override
    public abstract void createCompute(AlbiBDDProvider bddProvider);

    @Override
    public void configureCompute(AlbiBDDProvider bddProvider) {
        // A subclass may leave compute null when it has nothing to compute, so every phase checks
        // for null before touching it.
        if (compute == null) {
            return;
        }
        compute.setControlCompute(this.controller);

        compute.setTimes(times);
        compute.setSystems(targets);
        compute.setTries(nbOFTries);
        compute.setRandom(random);
        compute.setComputeQuantiles(quantiles);
        compute.setAddSingularPoints(addSingularPoints);

        // These four options must be set and must hold Long or Double values, since each is cast
        // directly and converted with toString before being passed on as a string property.
        Long additionnalFreedomDegree = (Long) options.getProperty("Aralia", "ObsUncertFreeDom");
        Long freedomDegreeNoObs = (Long) options.getProperty("Aralia", "ObsUncertFreeDomNoObs");
        compute.setProperty(AlbiCompute.PROP_RATECHI2_MODIFIER, additionnalFreedomDegree.toString());
        compute.setProperty(AlbiCompute.PROP_RATECHI2_NULL, freedomDegreeNoObs.toString());

        Double modAlpha = (Double) options.getProperty("Aralia", "RateBetaModAlpha");
        Double modBeta = (Double) options.getProperty("Aralia", "RateBetaModBeta");
        compute.setProperty(AlbiCompute.PROP_RATEBETA_MODIFIER_ALPHA, modAlpha.toString());
        compute.setProperty(AlbiCompute.PROP_RATEBETA_MODIFIER_BETA, modBeta.toString());
    }

    @Override
    public final boolean verify(GRIFMessages msgs) {
        // The flag is set before the null check, so an action without a compute is also marked as
        // verified.
        this.setAlreadyVerified(true);

        if (compute == null) {
            return false;
        }
        compute.verify();
        if (!compute.getErrorHandler().isEmpty()) {
            msgs.addMessages(new AlbiziaMessages(compute.getErrorHandler()));
        }

        // The result is the handler's withError flag, while a missing compute yields false.
        return compute.getErrorHandler().withError();
    }

    protected abstract String getComputeStep();

    @Override
    public void compute(AlbiBDDProvider bddProvider) throws ComputationException {
        if (compute == null) {
            return;
        }
        // A null step name starts no progress step, so the action is neither counted on the
        // display nor timed by the chrono.
        String step = getComputeStep();
        if (step != null) {
            getController().startStep(step);
        }

        // The stop check comes after the step has started and before run, so a stop requested
        // earlier ends the action quietly, without any exception.
        if (getController().requestStop()) {
            return;
        }
        try {
            // When run returns false, the error handler's messages are carried inside the thrown
            // exception.
            if (!compute.run()) {
                throw new ComputationException(new AlbiziaMessages(compute.getErrorHandler()));
            }
        } catch (IOException e) {
            throw new ComputationException(e);
        } catch (AlbiStopComputeException e) {
            // Keeping a separate exception type lets callers such as AlbiziaStoppableAction2.run
            // tell a user stop apart from a real failure.
            throw new ComputationStopException(e);
        }
    }

    @Override
    public void writeResults(AlbiWriter writer) throws ComputationException {
        if (compute == null) {
            return;
        }

        // A subclass that returns no handler makes this phase write nothing.
        AlbiResultDefineHandler handler = createAlbiResultDefineHandler(writer, store);
        if (handler == null) {
            return;
        }
        try {
            compute.displayResult(handler, Arrays.asList("Magnitude", "System"));
        } catch (IOException e) {
            throw new ComputationException(e);
        }
    }

    protected abstract AlbiResultDefineHandler createAlbiResultDefineHandler(AlbiWriter writer, AlbiStore store);
}
