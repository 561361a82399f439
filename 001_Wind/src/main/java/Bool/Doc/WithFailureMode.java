package Bool.Doc;

import Bool.BooleanReference;
import Bool.WithBooleanReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This interface is used for {@link Cvt.Logical.Logical}s that can provide a list of {@link FailureMode}s.
 * In the case where the {@link Bool.Doc.BoolLogCst} associated to the instance is linked to other FailureMode
 * the truth of that FailureMode this list is returned by {@link #getTrueFailureModes()}.
 */
public interface WithFailureMode {

    /**
     * The list of {@link FailureMode} associated to this {@link Cvt.Logical.Logical}.
     */
     default Collection<FailureMode> getFailureModes() {
        // Always returns a new mutable list: empty, or holding only this instance when it is
        // itself a FailureMode.
        List<FailureMode> fms = new ArrayList<>();

        if (this instanceof FailureMode fm) {
            fms.add(fm);
            return fms;
        }

        return fms;
    }

    /**
     * When the truth of {@code this} instance of {@link WithFailureMode} is connected to another {@link WithFailureMode}
     * the list of {@link FailureMode}s used to calculate the truth of the instance can be different than the ones explicitly
     * defined in {@code this}. This method returns the real list of {@link FailureMode}s used to calculate the truth.
     * @return The list of {@link FailureMode}s used to evaluate the truth of the instance.
     */
    default Collection<FailureMode> getTrueFailureModes() {

        // The lookup is recursive, so a chain of references resolves to the failure modes of its
        // last link.
        if (this instanceof WithBooleanReference wbr) {
            BooleanReference ref = wbr.getBooleanReference();

            if (ref != null) {
                if (ref instanceof WithFailureMode wfm) {
                    return wfm.getTrueFailureModes();
                }

                // A reference without its own failure modes yields only itself if it is a
                // FailureMode, otherwise an empty list; this instance's own modes are ignored in
                // both cases.
                List<FailureMode> lst = new ArrayList<>();
                if (ref instanceof FailureMode fm) {
                    lst.add(fm);
                }

                return lst;
            }
        }

        // With no reference, or a null one, the modes declared on this instance are used.
        return getFailureModes();
    }
}
