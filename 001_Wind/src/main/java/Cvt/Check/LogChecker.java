package Cvt.Check;

import Cvt.Logical.Logical;

import com.draririo.grif.messages.GRIFMessages;

public interface LogChecker {

    /**
     *
     * @param log Logical to test
     * @return <code>true</code> if the check could be performed
     */
    default boolean canCheck(Logical log) {
        // By default every logical is checked. Implementations can narrow this, as
        // DefaultLogChecker does with its filters.
        return true;
    }

    /**
     * Check the value of a logical
     *
     * @param log Logical provided
     * @param msgs list of logs
     */
    void check(Logical log, GRIFMessages msgs);

} // end:interface
